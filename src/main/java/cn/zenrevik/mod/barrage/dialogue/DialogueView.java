/*
 * Shows danmaku as chat bubbles: each one enters at the bottom, climbs up to park below a top
 * edge, then hangs and animates out before it is removed and given back to the item holder's
 * cache. A DanmakuDispatcher, created in prepare() with this view as its controller, adds bubbles
 * through showDanmaku one at a time. Every child must implement IChatItemView; it starts in
 * inAnimViews and moves to outAnimViews once its show ends. A main-thread Handler and a
 * Choreographer frame callback form a per-frame loop, started by startUpdateAnim and halted by
 * quitFlag, that steps item animations, moves their integer status and requests layout. onLayout
 * then places each child according to that status, and the listener is told about additions,
 * clicks and status changes.
 */
package cn.zenrevik.mod.barrage.dialogue;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.barrage.chat.DanmakuDispatcher;
import cn.zenrevik.mod.barrage.chat.IChatBarrageController;
import cn.zenrevik.mod.barrage.chat.IChatItemView;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import danmaku.engine.core.base.model.Danmaku;

public class DialogueView extends ViewGroup implements IChatBarrageController {
    /**
     * Only message handled by animHandler; one pending copy at a time, because each send first
     * removes any queued one.
     */
    private static final int ANIM_UPDATE = 0x01;
    /**
     * Pixels a moving (status 2) or hanging (status 3) item rises per layout pass; set to 3dp in
     * init.
     */
    private int scrollYSpeed;


    private DanmakuDispatcher danmakuMgr;//弹幕管理器

    /**
     * Starts true, so the frame loop stays idle until startUpdateAnim clears it; while true,
     * updateInChoreographer returns without posting another frame.
     */
    private boolean quitFlag = true;
    private boolean addAndShowFlag = true;
    private Paint debugPaint;
    /**
     * Upper limit for parked items: getTopViewBottom never returns less than this 50dp value.
     */
    private int TOP_EDGE = DensityUtils.dp2px(50);
    /**
     * Passed to the listener as the previous item when the next child is added.
     */
    private IChatItemView mLastAddView = null;
    private OnChatBarrageListener mListener;
    private DialogueItemHolder itemViewHolder;
    private int pressedScaleVal;
    /**
     * 上一个弹幕的用户id
     */
    private String lastDanmakuUserId = null;


    /**
     * Shared by every added item, so an item click is reported as onItemViewClick, separate from
     * onViewClick on the container.
     */
    private OnClickListener innerItemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null && v instanceof IChatItemView) {
                mListener.onItemViewClick((IChatItemView) v);
            }
        }
    };

    /**
     * Runs once per posted vsync and routes the frame back to animHandler, so each step runs
     * inside handleMessage on the main looper.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements Choreographer.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            animHandler.removeMessages(ANIM_UPDATE);
            animHandler.sendEmptyMessage(ANIM_UPDATE);
        }
    }

    private FrameCallback mFrameCallback = new FrameCallback();

    /**
     * Items entering or staying near the bottom (status 1, 5, or 2 before their show ends); a
     * non-empty list blocks showDanmaku.
     */
    private List<IChatItemView> inAnimViews = new ArrayList<IChatItemView>(10);
    /**
     * Items that finished showing, in the order they finished, so index 0 is the oldest; holds
     * parked (6), moving (2) and hanging (3) items.
     */
    private List<IChatItemView> outAnimViews = new ArrayList<IChatItemView>(10);
    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIM_UPDATE:
                    updateInChoreographer();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public DialogueView(Context context) {
        super(context);
        init(context);
    }

    public DialogueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scrollYSpeed = DensityUtils.dp2px(3);
        pressedScaleVal = DensityUtils.dp2px(1.5f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(DialogueView.this);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here because onLayout and the in-animation placement read their
        // measured width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        if (childCount > 0) {
            int thisWidth = getMeasuredWidth();
            int thisHeight = getMeasuredHeight();
            IChatItemView childItemView;
            View childImplView;
            // Walks from the last added child back to the first; only IChatItemView children are
            // placed, so any other child keeps its old bounds.
            for (int i = childCount - 1; i >= 0; i--) {
                childImplView = getChildAt(i);
                if (childImplView instanceof IChatItemView) {
                    childItemView = (IChatItemView) childImplView;
                    changeChildLayoutByStatus(thisWidth, thisHeight, childItemView, childImplView);
                }
            }
        }
    }

    /**
     * 更新子view的layout
     */
    private void changeChildLayoutByStatus(int thisWidth, int thisHeight, IChatItemView childItemView, View childImplView) {
        // The measured size is unscaled; status 1 scales it by the item's own scale, while the
        // other statuses reuse the current left and top with the measured size.
        int childW = childImplView.getMeasuredWidth();
        int childH = childImplView.getMeasuredHeight();
        int left = 0, top = 0, right = 0, bottom = 0;
        int status = childItemView.getStatus();
        switch (status) {
            // Status 1 (entering): the layout type stored in the margin start chooses the side,
            // and the bubble's bottom edge sits near the container bottom.
            case 1:
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childImplView.getLayoutParams();
                if (lp.getMarginStart() == DialogueItemHolder.TYPE_LEFT_DIALOGUE) {
                    animLeftToIn(thisHeight, childItemView, childImplView, childW, childH, 0,lp);
                } else {
                    animRightToIn(thisWidth, thisHeight, childItemView, childImplView, childW, childH,0,lp);
                }
                break;
            // Status 5 (staying) and status 6 (parked) keep the child where it already is, only
            // refreshing its size.
            case 5:
                left = childImplView.getLeft();
                right = childW + left;
                top = childImplView.getTop();
                bottom = top + childImplView.getMeasuredHeight();
                childImplView.layout(left, top, right, bottom);
                break;
            // Example with scrollYSpeed 9px: a top of 500 becomes 491 this pass; if the parking
            // line is 495, the top snaps to 495 and the item becomes parked (6) without a listener
            // call.
            case 2:
                //循环动画,向上提动
                left = childImplView.getLeft();
                right = childW + left;
                top = childImplView.getTop() - scrollYSpeed;
                bottom = top + childImplView.getMeasuredHeight();

                // Capped at the container height, so a parked item lower than the container cannot
                // push the stop line below the view.
                int topViewBottom = getTopViewBottom();
                if (topViewBottom > thisHeight) {
                    topViewBottom = thisHeight;
                }
                if (top < topViewBottom) {
                    top = topViewBottom;
                    bottom = top + childImplView.getMeasuredHeight();
                    childItemView.setStatus(6);
                }
                childImplView.layout(left, top, right, bottom);
                break;
            // Status 3 (hanging) keeps rising with no floor while its out-animation runs in
            // showViewAnimOut.
            case 3:
                //悬空的动画
                left = childImplView.getLeft();
                right = childW + left;
                top = childImplView.getTop() - scrollYSpeed;
                bottom = top + childImplView.getMeasuredHeight();
                childImplView.layout(left, top, right, bottom);
                break;
            case 6:
                left = childImplView.getLeft();
                right = childW + left;
                top = childImplView.getTop();
                bottom = top + childImplView.getMeasuredHeight();
                childImplView.layout(left, top, right, bottom);
                break;
        }
    }

    /**
     * orientation is an extra offset subtracted from the top; onLayout always passes 0.
     */
    private void animLeftToIn(int thisHeight, IChatItemView childItemView, View childImplView, int childW, int childH, int orientation ,RelativeLayout.LayoutParams rl) {
        float alphaVal;
        ViewGroup childViewGroup = (ViewGroup) childImplView;
        int childCount = childViewGroup.getChildCount();
        alphaVal = childItemView.getScaleX();
        // The item's scaleX doubles as the alpha value; values above 1 or within 0.00001 of 1
        // become exactly 1, so grown items stay fully opaque.
        if (alphaVal > 1 || Math.abs(1 - alphaVal) < 0.00001f) {
            alphaVal = 1;
        }
        for (int i = 0; i < childCount; i++) {
            View data = childViewGroup.getChildAt(i);
            // The pivot at the inner views' bottom-left corner makes a left bubble grow up and to
            // the right from its corner.
            data.setPivotX(0);
            data.setPivotY(childH);
            data.setScaleX(alphaVal);
            data.setScaleY(alphaVal);
            data.setAlpha(alphaVal);
        }

        // Example: leftMargin 10, childW 200, scaleX 0.5, rightMargin 10 gives left 10 and right
        // 10 + 100 + 10 + 10 = 130.
        int left = rl.leftMargin;
        int right = left + (int) (childW * childItemView.getScaleX())+rl.leftMargin+rl.rightMargin;
        // scaled height including vertical margins
        int itemHeight = (int) (childH * childItemView.getScaleY()) + rl.topMargin + rl.bottomMargin;
        // Example: height 1000, childH 100, scaleY 0.5, top and bottom margins 10: itemHeight = 50
        // + 20 = 70, top = 1000 - (10 + 70 + 0 + 10) - 10 = 900, bottom 970.
        int top = thisHeight - (rl.topMargin + itemHeight + orientation + rl.bottomMargin) - rl.bottomMargin;
        int bottom = top + itemHeight;
        // An entering bubble that would reach above the parking line is held at it, and the parked
        // items are pushed on through changeTopViewStatus.
        if (top < getTopViewBottom()) {
            top = getTopViewBottom();
            bottom = top + itemHeight;
            changeTopViewStatus();
        }
        childImplView.layout(left, top, right, bottom);
    }

    private void animRightToIn(int thisWidth, int thisHeight, IChatItemView childItemView, View childImplView, int childW, int childH,int orientation ,RelativeLayout.LayoutParams rl) {
        float alphaVal;
        ViewGroup childViewGroup = (ViewGroup) childImplView;
        int childCount = childViewGroup.getChildCount();
        alphaVal = childItemView.getScaleX();
        if (alphaVal > 1 || Math.abs(1 - alphaVal) < 0.00001f) {
            alphaVal = 1;
        }
        for (int i = 0; i < childCount; i++) {
            View data = childViewGroup.getChildAt(i);
            // The pivot at bottom-right makes a right bubble grow toward the left from its corner.
            data.setPivotX(childW);
            data.setPivotY(childH);
            data.setScaleX(alphaVal);
            data.setScaleY(alphaVal);
            data.setAlpha(alphaVal);
        }
        // scaled width including horizontal margins
        int itemWidth = (int) (childW * childItemView.getScaleX())+rl.leftMargin+rl.rightMargin;
        // scaled height including vertical margins
        int itemHeight = (int) (childH * childItemView.getScaleY()) + rl.topMargin + rl.bottomMargin;
        // Example: width 1080, itemWidth 130, rightMargin 10 gives left 940 and right 1070.
        int left = thisWidth - itemWidth - rl.rightMargin;
        int right = left + itemWidth;
        int top = thisHeight - (rl.topMargin + itemHeight + orientation + rl.bottomMargin)-rl.bottomMargin;
        int bottom = top + itemHeight;
        if (top < getTopViewBottom()) {
            top = getTopViewBottom();
            bottom = top + itemHeight;
            changeTopViewStatus();
        }
        childImplView.layout(left, top, right, bottom);
    }

    /**
     * With more than one parked (status 6) view, the oldest parked entry in outAnimViews starts
     * hanging (3) and every other entry not already hanging is set to move up (2).
     */
    private void changeTopViewStatus() {
        // With zero or one parked item nothing changes, so a single parked bubble stays in place.
        int topViewCount = getTopViewCount();
        if (topViewCount > 1) {
            //大于一个 将以前的顶部弹幕的状态改为悬挂
            boolean hung = false;
            // Example: statuses [6, 6, 2] become [3, 2, 2]: the oldest parked item starts hanging
            // and the rest move up toward the freed space.
            for (int i = 0; i < outAnimViews.size(); i++) {
                IChatItemView item = outAnimViews.get(i);
                if (item.getStatus() == 3) {
                    continue;
                }
                if (!hung && item.getStatus() == 6) {
                    item.setStatus(3);
                    hung = true;
                } else {
                    item.setStatus(2);
                }
            }
        }
    }

    /**
     * Counts parked (status 6) items in outAnimViews.
     */
    private int getTopViewCount() {
        int result = 0;
        for (int i = 0; i < outAnimViews.size(); i++) {
            if (outAnimViews.get(i).getStatus() == 6) {
                result++;
            }
        }
        return result;
    }

    /**
     * Gives the y where the next item may park: 20px below the newest parked item, but never above
     * TOP_EDGE. Example: with that bottom at 80 and TOP_EDGE 150, the result is 150.
     */
    private int getTopViewBottom() {
        if (outAnimViews.size() > 0) {
            IChatItemView view;
            for (int i = outAnimViews.size() - 1; i >= 0; i--) {
                view = outAnimViews.get(i);
                if (view.getStatus() == 6) {
                    return Math.max(view.getView().getBottom() + 20, TOP_EDGE);
                }
            }
        }
        return TOP_EDGE;
    }

    public void setItemViewHolder(DialogueItemHolder holder) {
        this.itemViewHolder = holder;
    }

    @Override
    public void onViewAdded(View child) {
        // Rejects any child that is not an IChatItemView before it joins the hierarchy, because
        // the animation lists and layout cast every child to that type.
        if (!(child instanceof IChatItemView)) {
            throw new ClassCastException("please add view implements IChatItemView");
        }
        super.onViewAdded(child);
        // Runs before the new child is added to inAnimViews, so a crowd of parked items starts
        // moving as soon as a new bubble arrives.
        changeTopViewStatus();
        inAnimViews.add((IChatItemView) child);
        child.setOnClickListener(innerItemViewClickListener);

        if (mListener != null) {
            mListener.onViewAdded((IChatItemView) child, mLastAddView);
            // Reports status 1 without setting it; the item's status is read from the item itself.
            mListener.onItemStatusChanaged((IChatItemView) child, 1);
        }
        mLastAddView = (IChatItemView) child;
        startUpdateAnim();
    }

    private void showLog(String msg) {
        Log.d("ChatView", msg);
    }

    /**
     * One animation step: re-post the frame callback first so the loop keeps running, step items
     * in and out, then relayout so positions follow the new statuses.
     */
    @TargetApi(16)
    private void updateInChoreographer() {
        if (quitFlag) {
            return;
        }
        Choreographer.getInstance().postFrameCallback(mFrameCallback);

        lastViewAnimIn();

        showViewAnimOut();

        // With both lists empty the step skips requestLayout, but the frame callback keeps firing
        // until quitFlag is set.
        if (outAnimViews.size() > 0 || inAnimViews.size() > 0) {
            requestLayout();
        }

        updateDanmakuTime();
    }

    private void updateDanmakuTime() {
        // Dispatcher time only advances while the view is shown on screen, though the animation
        // steps still run.
        if (!isShown()) {
            return;
        }
        if (danmakuMgr != null) {
            danmakuMgr.updateTime();
            invalidate();
        }
    }

    private void lastViewAnimIn() {
        if (inAnimViews.size() < 1) {
            return;
        }
        Iterator<IChatItemView> iterator = inAnimViews.iterator();
        while (iterator.hasNext()) {
            IChatItemView data = iterator.next();
            // An item whose show has ended goes straight to parked and moves to outAnimViews,
            // whatever status it had.
            if (data.isShowEnd()) {
                data.setStatus(6);
                if (mListener != null) {
                    mListener.onItemStatusChanaged(data, 6);
                }
                outAnimViews.add(data);
                iterator.remove();
                continue;
            }
            // Staying (5) turns into moving up (2) once the stay time ends; the item remains in
            // inAnimViews until its show ends.
            if (data.getStatus() == 5 && data.isStayEnd()) {
                //开始外拓动画
                data.setStatus(2);
                if (mListener != null) {
                    mListener.onItemStatusChanaged(data, 2);
                }
                continue;
            }

            // Entering (1) turns into staying (5) when the in-animation ends.
            if (data.getStatus() == 1) {
                if (data.isInAnimEnd()) {
                    data.setStatus(5);
                    if (mListener != null) {
                        mListener.onItemStatusChanaged(data, 5);
                    }
                    continue;
                }
            }
            // Any item not changed this frame gets one more in-animation step.
            data.animInStep();
        }
    }

    private void showViewAnimOut() {
        if (outAnimViews.size() < 1) {
            return;
        }
        IChatItemView data;
        boolean anim = false;
        Iterator<IChatItemView> iterator = outAnimViews.iterator();
        while (iterator.hasNext()) {
            data = iterator.next();
            // Hanging items advance their out-animation; once it ends the listener hears status 4,
            // and the item leaves both the list and the view hierarchy.
            if (data.getStatus() == 3) {
                data.animOutStep();
                if (data.isOutAnimEnd()) {
                    if (mListener != null) {
                        mListener.onItemStatusChanaged(data, 4);
                    }
                    iterator.remove();
                    //回收或销毁
                    final View itemImpl = data.getView();
                    removeView(itemImpl);
                    // The removed view is handed to the holder's cache only when a holder is set.
                    if (itemViewHolder != null) {
                        itemViewHolder.addViewToCache(itemImpl);
                    }
                }
                continue;
            }

            // An item reaching the top starts hanging, and the flag marks that the rest of the
            // stack may follow.
            if (data.isTopEnd()) {
                //开始悬挂动画
                data.setStatus(3);
                anim = true;
                if (mListener != null) {
                    mListener.onItemStatusChanaged(data, 3);
                }
                continue;
            }

            // Only parked items after the one that started hanging in this pass are set moving;
            // earlier entries stay put.
            if (anim && data.getStatus() == 6) {
                //后续View进行移动
                data.setStatus(2);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop and drops any pending frame callback so no step runs after detach.
        quitFlag = true;
        if (mFrameCallback != null && android.os.Build.VERSION.SDK_INT >= 16) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        super.onDetachedFromWindow();
    }

    /**
     * True while any bubble is entering or staying, which makes showDanmaku refuse new items.
     */
    @Override
    public boolean isDanmakuAdding() {
        return inAnimViews.size() > 0;
    }

    @Override
    public void updateDanmakuView(Danmaku danmaku) {

    }

    /**
     * Creates the dispatcher once, bound to this view, and prepares it only if it is not already
     * prepared.
     */
    public void prepare() {
        if (danmakuMgr == null) {
            danmakuMgr = new DanmakuDispatcher(this);
        }
        if (!danmakuMgr.isPrepared()) {
            danmakuMgr.prepare();
        }
    }

    public boolean isPrepared() {
        return danmakuMgr != null && danmakuMgr.isPrepared();
    }


    public void stop() {
        if (danmakuMgr != null) {
            danmakuMgr.stop();
        }
        quitFlag = true;
    }

    /**
     * Pausing also sends every bubble on screen into its hanging out-animation.
     */
    public void pause() {
        if (danmakuMgr != null) {
            danmakuMgr.pause();
        }
        clearScreenDanmakus(true);
    }

    public void seek(long ms) {
        if (danmakuMgr != null) {
            danmakuMgr.seekTo(ms);
        }
        // Re-enables showing and restarts the frame loop after the dispatcher seeks.
        addAndShowFlag = true;
        startUpdateAnim();
    }

    /**
     * 清除全部弹幕
     */
    public void clearAllDanmakus(boolean animRemove) {
        // Stops the frame loop; when animRemove is true the bubbles are removed at once through
        // clearScreenDanmakus(false), and the loop stays stopped.
        quitFlag = true;
        if (danmakuMgr != null) {
            danmakuMgr.clearAllDanmakus();
        }
        if (animRemove) {
            clearScreenDanmakus(false);
        }
    }

    public void clearLiveDanmakus() {
        if (danmakuMgr != null) {
            danmakuMgr.clearLiveDanmakus();
        }
    }

    /**
     * 清除全部屏幕上弹幕
     */
    public void clearScreenDanmakus(boolean anim) {
        // quitFlag is held true while the lists change, so a queued step returns early until the
        // loop is restarted at the end.
        quitFlag = true;
        if (anim) {
            //将进入动画的控件添加到出场的view中，并且修改状态
            if (inAnimViews.size() > 0) {
                // Entering items are moved over so they too hang and animate out.
                for (int i = 0; i < inAnimViews.size(); i++) {
                    outAnimViews.add(inAnimViews.get(i));
                }
                inAnimViews.clear();
            }

            if (outAnimViews.size() > 0) {
                //上浮下浮的view，都添加悬浮动画
                for (int i = 0; i < outAnimViews.size(); i++) {
                    outAnimViews.get(i).setStatus(3);
                }
            }

        } else {
            // Without animation the lists are emptied and every child removed; these views are not
            // passed to the holder cache.
            inAnimViews.clear();
            outAnimViews.clear();
            removeAllViews();
        }
        // Clears the stop flag, but only the animated path restarts the loop.
        quitFlag = false;
        if (anim) {
            startUpdateAnim();
        }
    }

    public void syncDanmakuTime(long totalTimeMills) {
        if (danmakuMgr != null) {
            danmakuMgr.syncDanmakuTime(totalTimeMills);
        }
    }

    public void addDanmaku(Danmaku danmaku) {
        // While showing is disabled, incoming danmaku are dropped instead of queued.
        if (!addAndShowFlag) {
            return;
        }
        if (danmakuMgr != null) {
            danmakuMgr.addDanmaku(danmaku);
        }
    }

    @Override
    public boolean showDanmaku(Danmaku danmaku) {
        if (!addAndShowFlag)
            return false;
        // Only one bubble enters at a time; returning false signals the item was not shown.
        if (isDanmakuAdding()) {
            return false;
        }
        if (itemViewHolder != null) {

            final String userId = danmaku.userId;
            // The first danmaku is placed on the left; after that the holder switches side each
            // time the user id differs from the previous one.
            if (lastDanmakuUserId == null) {
                itemViewHolder.setLayoutType(DialogueItemHolder.TYPE_LEFT_DIALOGUE);
            } else if (!lastDanmakuUserId.equals(userId)) {
                itemViewHolder.changeLayoutType();
            }
            AppLogger.logToDebugFile("typeLR", danmaku.getId()+":"+danmaku.userId+"/"+lastDanmakuUserId+"-->"+ itemViewHolder.getLayoutType());
            lastDanmakuUserId = userId;
            View view = itemViewHolder.buildChatItemView(LayoutInflater.from(getContext()), danmaku);
            // A reused view keeps its params, so the margin start is overwritten with the current
            // layout type; onLayout reads that value to pick the side.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = itemViewHolder.buildChatItemLP();
                AppLogger.logToDebugFile("typeLR", danmaku.getId()+":"+danmaku.userId+"-新建->"+ lp.getMarginStart());
            }else{
                lp.setMarginStart(itemViewHolder.getLayoutType());
                AppLogger.logToDebugFile("typeLR", danmaku.getId()+":"+danmaku.userId+"-复用->"+ lp.getMarginStart());
            }
            addView(view, lp);
            return true;
        }
        return false;
    }

    public void setListener(OnChatBarrageListener mListener) {
        this.mListener = mListener;
    }

    public OnChatBarrageListener getListener() {
        return mListener;
    }

    public interface OnChatBarrageListener {

        void onViewAdded(IChatItemView view, IChatItemView lastView);

        void onItemViewClick(IChatItemView view);

        void onItemStatusChanaged(IChatItemView view, int status);

        void onViewClick(View view);
    }

    /**
     * 将一条弹幕加入实时队列并启动动画更新
     */
    public void showSelfDanmaku(Danmaku danmaku) {
        if (danmakuMgr != null) {
            danmakuMgr.addLiveDanmaku(danmaku);
            startUpdateAnim();
        }
    }

    public void startUpdateAnim() {
        quitFlag = false;
        // Clears the stop flag and replaces any queued step with a fresh one, which restarts the
        // per-frame chain.
        animHandler.removeMessages(ANIM_UPDATE);
        animHandler.sendEmptyMessage(ANIM_UPDATE);
    }

    /**
     * Returns 0 before prepare() has created the dispatcher.
     */
    public int getLiveDanmakuSize() {
        if (danmakuMgr != null) {
            return danmakuMgr.getLiveDanamkuSize();
        }
        return 0;
    }
}
