/*
 * Shows chat-style danmaku as bubble child views that grow in at the left or right edge, rise
 * until they stack under the top, and scroll off once pushed out. A DanmakuDispatcher created in
 * prepare() holds the queue. showDanmaku builds an item through the DialogueItemHolder and adds
 * it, and onViewAdded puts it on inAnimViews and starts a frame loop. animHandler calls
 * updateInChoreographer, which posts a Choreographer callback that sends the next message, until
 * quitFlag is set. Each tick steps item statuses (1 entering, 2 rising, 6 resting, 3 leaving)
 * across inAnimViews and outAnimViews, then requestLayout lets onLayout place every child from its
 * status.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import danmaku.engine.core.base.model.Danmaku;


/**
 * 对话式 view
 *
 */
public class DialogueView2 extends ViewGroup implements IChatBarrageController {

    /**
     * Message code for one animation tick; the handler and FrameCallback both remove a pending
     * copy before sending, so at most one tick waits in the queue.
     */
    private static final int ANIM_UPDATE = 1;
    private DanmakuDispatcher danmakuMgr;
    private DialogueItemHolder itemViewHolder;
    private DialogueView.OnChatBarrageListener mListener;

    private int pressedScaleVal;

    /**
     * Starts true, so no loop runs until startUpdateAnim; stop, the clear methods and detaching
     * set it again, and updateInChoreographer then returns without posting the next frame, which
     * ends the loop.
     */
    private boolean quitFlag = true;
    /**
     * While false, addDanmaku and showDanmaku refuse input; seek sets it back to true.
     */
    private boolean addAndShowFlag = true;

    /**
     * Smallest y at which onLayout starts stacking items when no leaving item lies lower.
     */
    private int TOP_EDGE = DensityUtils.dip2px(20.0f);
    private int item_space = DensityUtils.dip2px(10.0f);

    private IChatItemView mLastAddView = null;
    /**
     * Pixels that rising (2) and leaving (3) items move up per layout pass, so the scroll speed
     * follows the frame rate.
     */
    private int scrollYSpeed = DensityUtils.dip2px(3f);
    /**
     * User id of the last shown danmaku, null until the first one; it decides which side the next
     * bubble uses.
     */
    private String lastDanmakuUserId = null;
    /**
     * Forwards taps on an item to the listener; onViewAdded attaches it to each added item.
     */
    private View.OnClickListener innerItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null && v instanceof IChatItemView) {
                mListener.onItemViewClick((IChatItemView) v);
            }
        }
    };
    private FrameCallback mFrameCallback;
    /**
     * Items in status 1 or 2 that have not reached isShowEnd; lastViewAnimIn then moves them to
     * outAnimViews.
     */
    private List<IChatItemView> inAnimViews;
    /**
     * Items resting, rising again or leaving, kept in the order they arrived, which
     * changeTopViewStatus uses to pick the oldest one to send out.
     */
    private List<IChatItemView> outAnimViews;
    private Paint debugPaint;
    /**
     * Bound to the main Looper, so each tick runs on the UI thread whichever thread sent the
     * message.
     */
    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIM_UPDATE:
                    updateInChoreographer();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public DialogueView2(Context context) {
        this(context, null);
    }

    public DialogueView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogueView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFrameCallback = new FrameCallback();
        inAnimViews = new ArrayList<>(2);
        outAnimViews = new ArrayList<>(10);
        init(context);
    }

    /**
     * Grows a left-side item upward from a fixed bottom line at topBound + h. Example with zero
     * margins: topBound 100, h 80, item scaleY 0.5 gives height 40, top 140 and bottom 180; at
     * scale 1 it fills 100 to 180.
     */
    private void animLeftToIn(int topBound, int bottomBound, IChatItemView item, View childView, int w, int h, RelativeLayout.LayoutParams lp) {
        ViewGroup v = (ViewGroup) childView;
        int count = v.getChildCount();
        float scale = item.getScaleX();
        // Values above 1 or within 1e-5 of 1 count as 1, so inner content is never scaled past
        // full size or faded past opaque, while the bounds below still use the raw item scale.
        if (scale > 1f || Math.abs(1 - scale) < 1e-5f) {
            scale = 1f;
        }
        // Scale and alpha go on the bubble's own children, pivoting on the left edge, so the
        // content fades in together with the growing bounds.
        for (int a = 0; a < count; a++) {
            View child = v.getChildAt(a);
            child.setPivotX(0);
            child.setPivotY(topBound + h);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
        }
        int width = (int) (w * item.getScaleX()) + lp.leftMargin + lp.rightMargin;
        int height = (int) (h * item.getScaleY()) + lp.topMargin + lp.bottomMargin;
        int left = lp.leftMargin;
        int right = left + width;
        int top = topBound + h - height + lp.topMargin;
        int bottom = top + height - lp.bottomMargin;
        childView.layout(left, top, right, bottom);
    }

    /**
     * Same growth as animLeftToIn, but anchored to the right edge rr: right is rr minus
     * rightMargin and the width extends leftward from there.
     */
    private void animRightToIn(int topBound, int bottomBound, int rr, IChatItemView item, View childView, int w, int h, RelativeLayout.LayoutParams lp) {
        ViewGroup v = (ViewGroup) childView;
        int count = v.getChildCount();
        float scale = item.getScaleX();
        if (scale > 1f || Math.abs(1 - scale) < 1e-5f) {
            scale = 1f;
        }
        for (int a = 0; a < count; a++) {
            View child = v.getChildAt(a);
            child.setPivotX(rr);
            child.setPivotY(topBound + h);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
        }
        int width = (int) (w * item.getScaleX()) + lp.leftMargin + lp.rightMargin;
        int height = (int) (h * item.getScaleY()) + lp.topMargin + lp.bottomMargin;
        int right = rr - lp.rightMargin;
        int left = right - width;
        int top = topBound + h - height + lp.topMargin;
        int bottom = top + height - lp.bottomMargin;
        childView.layout(left, top, right, bottom);
    }

    /**
     * Once more than two items rest (status 6), the oldest in outAnimViews starts leaving and
     * every later entry is set to 2 so it rises into the freed space; this runs before the new
     * item joins inAnimViews.
     */
    private void changeTopViewStatus() {
        if (getTopViewCount() > 2) {
            outAnimViews.get(0).setStatus(3);
            for (int a = 1; a < outAnimViews.size(); a++) {
                outAnimViews.get(a).setStatus(2);
            }
        }
    }

    /**
     * Walks from the newest end and uses the first leaving item found: its bottom plus item_space,
     * but never above TOP_EDGE. Example: bottom 10, item_space 30, TOP_EDGE 60 gives 60.
     */
    private int getOutViewBottom() {
        if (outAnimViews.size() > 0) {
            for (int a = outAnimViews.size() - 1; a >= 0; a--) {
                IChatItemView item = outAnimViews.get(a);
                if (item.getStatus() == 3) {
                    return Math.max(item.getView().getBottom() + item_space, TOP_EDGE);
                }
            }
        }
        return TOP_EDGE;
    }

    private int getTopViewBottom() {
        if (outAnimViews.size() > 0) {
            for (int a = outAnimViews.size() - 1; a >= 0; a--) {
                IChatItemView item = outAnimViews.get(a);
                if (item.getStatus() == 6) {
                    return Math.max(item.getView().getBottom() + 20, TOP_EDGE);
                }
            }
        }
        return TOP_EDGE;
    }

    private int getTopViewCount() {
        int count = 0;
        for (int a = 0; a < outAnimViews.size(); a++) {
            IChatItemView item = outAnimViews.get(a);
            if (item.getStatus() == 6) {
                count++;
            }
        }
        return count;
    }

    private void init(Context context) {
        pressedScaleVal = DensityUtils.dip2px(1.5f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(DialogueView2.this);
                }
            }
        });
    }

    /**
     * Each tick, an entering item either finishes its show and moves to outAnimViews as resting,
     * switches from 1 to 2 when its grow animation ends, or advances one animation step; the
     * iterator's remove avoids a ConcurrentModificationException.
     */
    private void lastViewAnimIn() {
        if (inAnimViews.size() < 1) return;

        Iterator<IChatItemView> it = inAnimViews.iterator();
        while (it.hasNext()) {
            IChatItemView item = it.next();
            if (item.isShowEnd()) {
                item.setStatus(6);
                if (mListener != null) {
                    mListener.onItemStatusChanaged(item, 6);
                }
                outAnimViews.add(item);
                it.remove();
            } else if (item.getStatus() == 1 && item.isInAnimEnd()) {
                item.setStatus(2);
                if (mListener != null) {
                    mListener.onItemStatusChanaged(item, 2);
                }
            } else {
                item.animInStep();
            }
        }
    }

    private void showLog(String msg) {
        Log.d("ChatView", msg);
    }

    /**
     * Leaving items step their out-animation and, when it ends, are reported as status 4, dropped
     * from the list, detached and handed to the holder's cache; a resting item whose isTopEnd is
     * true starts leaving instead.
     */
    private void showViewAnimOut() {
        if (outAnimViews.size() < 1) return;
        Iterator<IChatItemView> it = outAnimViews.iterator();
        boolean topStatusFlag = false;
        while (it.hasNext()) {
            IChatItemView item = it.next();
            if (item.getStatus() == 3) {
                item.animOutStep();
                if (item.isOutAnimEnd()) {
                    if (mListener != null) {
                        mListener.onItemStatusChanaged(item, 4);
                    }
                    it.remove();
                    // Detached first, so the view is no longer a child of this layout when it goes
                    // into the cache.
                    removeView(item.getView());
                    if (itemViewHolder != null) {
                        itemViewHolder.addViewToCache(item.getView());
                    }
                }
            } else if (item.isTopEnd()) {
                item.setStatus(3);
                if (mListener != null) {
                    mListener.onItemStatusChanaged(item, 3);
                }
                topStatusFlag = true;
            } else if (topStatusFlag && item.getStatus() == 6) {
                item.setStatus(2);
            }
        }
    }

    private void updateDanmakuTime() {
        // Skips dispatcher timing while the view is not shown on screen.
        if (!isShown()) return;
        if (danmakuMgr != null) {
            danmakuMgr.updateTime();
            invalidate();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateInChoreographer() {
        if (quitFlag) return;
        // The next frame is posted before this frame's work, so the loop keeps going each vsync
        // until the quitFlag check above stops it.
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
        showViewAnimOut();
        lastViewAnimIn();
        // A new layout pass is requested only while some item is tracked; with both lists empty
        // onLayout is not rerun and children stay put.
        if (outAnimViews.size() > 0 || inAnimViews.size() > 0) {
            requestLayout();
        }
        updateDanmakuTime();
    }

    /**
     * 仅入队列
     */
    public void addDanmaku(Danmaku danmaku) {
        if (!addAndShowFlag) return;
        if (danmakuMgr != null) {
            danmakuMgr.addDanmaku(danmaku);
        }
    }

    /**
     * Stops the loop and empties the dispatcher; with forceAnim true it also removes all on-screen
     * items at once through clearScreenDanmakus(false), with no out-animation.
     */
    public void clearAllDanmakus(boolean forceAnim) {
        quitFlag = true;
        if (danmakuMgr != null) {
            danmakuMgr.clearAllDanmakus();
        }
        if (forceAnim) {
            clearScreenDanmakus(false);
        }
    }

    /**
     * 移除所有直播弹幕
     */
    public void clearLiveDanmakus() {
        if (danmakuMgr != null) {
            danmakuMgr.clearLiveDanmakus();
        }
    }

    /**
     * 清理屏幕中的所有弹幕信息
     */
    public void clearScreenDanmakus(boolean animFlag) {
        // The loop is stopped while the lists are rewritten.
        quitFlag = true;
        if (animFlag) {
            if (inAnimViews.size() > 0) {
                for (int a = 0; a < inAnimViews.size(); a++) {
                    // Entering items join outAnimViews so showViewAnimOut animates them off with
                    // the rest.
                    outAnimViews.add(inAnimViews.get(a));
                }
                inAnimViews.clear();
            }
            if (outAnimViews.size() > 0) {
                for (int a = 0; a < outAnimViews.size(); a++) {
                    outAnimViews.get(a).setStatus(3);
                }
            }
        } else {
            // Without animation every item is dropped and detached at once, and none is reported
            // to the listener or cached.
            inAnimViews.clear();
            outAnimViews.clear();
            removeAllViews();
        }
        // The flag is cleared either way, but the loop restarts only in the animated case;
        // otherwise the next startUpdateAnim resumes it.
        quitFlag = false;
        if (animFlag) {
            startUpdateAnim();
        }
    }

    public DialogueView.OnChatBarrageListener getListener() {
        return mListener;
    }

    /**
     * Returns 0 when prepare has not created a dispatcher yet.
     */
    public int getLiveDanmakuSize() {
        if (danmakuMgr != null) {
            return danmakuMgr.getLiveDanamkuSize();
        }
        return 0;
    }

    @Override
    public boolean isDanmakuAdding() {
        // True while any entering item is still in status 1; showDanmaku uses it so only one
        // bubble grows in at a time.
        if (inAnimViews.size() < 1) return false;

        boolean flag = false;
        for (int a = 0; a < inAnimViews.size(); a++) {
            IChatItemView item = inAnimViews.get(a);
            if (item.getStatus() == 1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public boolean isPrepared() {
        return danmakuMgr != null && danmakuMgr.isPrepared();
    }

    @Override
    protected void onDetachedFromWindow() {
        quitFlag = true;
        // Drops the pending frame callback so no new tick is posted for a view that is no longer
        // attached.
        if (mFrameCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in child order, and each non-leaving child pushes topMargin down by
        // its height plus item_space, so later items stack beneath earlier ones.
        int count = getChildCount();
        if (count > 0) {
            int rr = getMeasuredWidth();
            int bb = getMeasuredHeight();
            int topMargin = getOutViewBottom();
            for (int a = 0; a < count; a++) {
                View v = getChildAt(a);
                if (v instanceof IChatItemView) {
                    IChatItemView item = (IChatItemView) v;
                    int w = v.getMeasuredWidth();
                    int h = v.getMeasuredHeight();
                    int st = item.getStatus();
                    switch (st) {
                        case 1:
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            // The side comes from marginStart, which showDanmaku sets to the
                            // holder's layout type.
                            if (lp.getMarginStart() == DialogueItemHolder.TYPE_LEFT_DIALOGUE) {
                                animLeftToIn(topMargin, bb, item, v, w, h, lp);
                            } else {
                                animRightToIn(topMargin, bb, rr, item, v, w, h, lp);
                            }
                            topMargin += h + item_space; // 计算距离
                            break;
                        case 2:
                            // 底部排列
                            int l1 = v.getLeft();
                            int r1 = l1 + v.getMeasuredWidth();
                            // Rising items move up by scrollYSpeed but stop at topMargin and
                            // become resting. Example: top 200, speed 9, topMargin 195 gives 191,
                            // so it is clamped to 195 and set to status 6.
                            int t1 = v.getTop() - scrollYSpeed;
                            int b1 = t1 + v.getMeasuredHeight();
                            if (t1 < topMargin) {
                                t1 = topMargin;
                                b1 = t1 + v.getMeasuredHeight();
                                item.setStatus(6);
                            }
                            topMargin += h + item_space; // 计算距离
                            v.layout(l1, t1, r1, b1);
                            break;
                        case 3:
                            // 移去屏幕
                            int l = v.getLeft();
                            int r = l + v.getMeasuredWidth();
                            // Leaving items keep rising and add nothing to topMargin, so the items
                            // below can take their slot.
                            int t = v.getTop() - scrollYSpeed;
                            int b = t + v.getMeasuredHeight();
                            v.layout(l, t, r, b);
                            // 不增加距离
                            break;
                        case 6:
                            // 不移动
                            l = v.getLeft();
                            r = l + v.getMeasuredWidth();
                            // Resting items are pinned at the running topMargin, so they close up
                            // as items above leave.
                            t = topMargin;
                            b = t + v.getMeasuredHeight();
                            v.layout(l, t, r, b);
                            topMargin += h + item_space; // 计算距离
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs before super.onMeasure sizes this view
        // from the same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onViewAdded(View child) {
        // Only IChatItemView children are accepted, since the animation lists and onLayout read
        // item status from every child.
        if (!(child instanceof IChatItemView)) {
            throw new ClassCastException("please add view implements IChatItemView");
        }
        super.onViewAdded(child);
        // Runs before the new item is counted, so with three resting items the oldest starts
        // leaving as the fourth arrives.
        changeTopViewStatus();
        IChatItemView item = (IChatItemView) child;
        inAnimViews.add(item);
        child.setOnClickListener(innerItemViewClickListener);
        if (mListener != null) {
            // The listener gets the new item together with the one added before it, which is null
            // for the first.
            mListener.onViewAdded(item, mLastAddView);
            mListener.onItemStatusChanaged(item, 1);
        }
        mLastAddView = item;
        startUpdateAnim();
    }

    /**
     * Pauses the dispatcher and then animates every on-screen item off, which restarts the frame
     * loop.
     */
    public void pause() {
        if (danmakuMgr != null) {
            danmakuMgr.pause();
        }
        clearScreenDanmakus(true);
    }

    /**
     * Creates the dispatcher once; a repeat call reuses it and skips prepare when it is already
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

    /**
     * Moves the dispatcher to the given second, re-enables showing and restarts the frame loop.
     */
    public void seek(long second) {
        if (danmakuMgr != null) {
            danmakuMgr.seekTo(second);
        }
        addAndShowFlag = true;
        startUpdateAnim();
    }

    public void setItemViewHolder(DialogueItemHolder holder) {
        this.itemViewHolder = holder;
    }

    public void setListener(DialogueView.OnChatBarrageListener listener) {
        mListener = listener;
    }

    @Override
    public void updateDanmakuView(Danmaku danmaku) {
    }

    @Override
    public boolean showDanmaku(Danmaku danmaku) {
        // Returns false without building a view when showing is disabled, another item is still
        // growing in, or no holder is set.
        if (!addAndShowFlag) return false;
        if (isDanmakuAdding()) {
            return false;
        }
        if (itemViewHolder != null) {
            String userId = danmaku.userId;
            // The very first item goes on the left side. After that, the side flips whenever the
            // value read from danmaku.userId differs from the previous one.
            if (lastDanmakuUserId == null) {
                itemViewHolder.setLayoutType(DialogueItemHolder.TYPE_LEFT_DIALOGUE);
            } else if (!lastDanmakuUserId.equals(userId)) {
                itemViewHolder.changeLayoutType();
            }
            lastDanmakuUserId = userId;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = itemViewHolder.buildChatItemView(inflater, danmaku);
            // When the built view already has params, marginStart is overwritten with the current
            // layout type so onLayout picks the same side the holder used.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            if (lp == null) {
                lp = itemViewHolder.buildChatItemLP();
            } else {
                lp.setMarginStart(itemViewHolder.getLayoutType());
            }
            addView(itemView, lp);
            return true;
        }
        return false;
    }

    /**
     * 添加自己的聊天弹幕
     */
    public void showSelfDanmaku(Danmaku danmaku) {
        // Queues the user's own message as a live danmaku and restarts the loop; nothing happens
        // before prepare.
        if (danmakuMgr != null) {
            danmakuMgr.addLiveDanmaku(danmaku);
            startUpdateAnim();
        }
    }

    /**
     * 重新开始滚动
     */
    public void startUpdateAnim() {
        // Clears quitFlag and replaces any pending tick with a fresh one, so repeat calls still
        // queue at most one tick.
        quitFlag = false;
        animHandler.removeMessages(ANIM_UPDATE);
        animHandler.sendEmptyMessage(ANIM_UPDATE);
    }

    /**
     * The frame callback is not removed here; the loop ends at the next tick, when
     * updateInChoreographer sees quitFlag.
     */
    public void stop() {
        if (danmakuMgr != null) {
            danmakuMgr.stop();
        }
        quitFlag = true;
    }

    public void syncDanmakuTime(long time) {
        if (danmakuMgr != null) {
            danmakuMgr.syncDanmakuTime(time);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            animHandler.removeMessages(ANIM_UPDATE);
            animHandler.sendEmptyMessage(ANIM_UPDATE);
        }
    }
}
