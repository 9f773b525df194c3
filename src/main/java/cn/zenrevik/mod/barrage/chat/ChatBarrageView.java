/*
 * Stacks IChatItemView children from the bottom upward and runs their enter, stay and exit steps
 * on every frame. prepare creates the DanmakuDispatcher. showDanmaku builds a view through the
 * BaseItemViewHolder and adds it, and onViewAdded places it in inAnimViews and starts the update
 * loop. On each frame a Choreographer callback posts ANIM_UPDATE to a main-looper handler, which
 * steps entering views, moves views whose stay has ended to outAnimViews, fades those out, and
 * removes and caches the finished ones. quitFlag stops the loop and addAndShowFlag blocks new
 * danmakus. The listener receives status codes 1 (added), 2 (stay ended), 3 (exiting) and 4
 * (removed).
 */
package cn.zenrevik.mod.barrage.chat;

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

import cn.zenrevik.base.uilib.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import danmaku.engine.core.base.model.Danmaku;


/**
 * 聊天式弹幕容器，子View从底部开始向上排列
 */

public class ChatBarrageView extends ViewGroup implements IChatBarrageController {

    /**
     * Before each send, pending messages with this code are removed, so at most one update is
     * queued at a time.
     */
    private static final int ANIM_UPDATE = 1;//弹幕重绘消息标记码

    /**
     * ************************* 状态变量值 ****************************
     **/

    // 是否停止动画刷新
    private boolean quitFlag = true;

    // 是否允许添加和显示
    private boolean addAndShowFlag = true;

    // 轮播listener
    private OnChatBarrageListener mListener;

    /**
     * Holds the newest child, which onViewAdded passes to the listener as the previous view;
     * removing that view does not clear it.
     */
    private IChatItemView mLastAddView = null;

    /**
     * ************************* 弹幕相关的变量值 ****************************
     **/

    private BaseItemViewHolder itemViewHolder;

    /**
     * Created lazily in prepare; every call that goes to the dispatcher does nothing while it is
     * null.
     */
    private DanmakuDispatcher danmakuMgr;

    /**
     * 内部ItemView点击事件
     */
    private View.OnClickListener innerItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null && v instanceof IChatItemView) {
                mListener.onItemViewClick((IChatItemView) v);
            }
        }
    };

    /**
     * One callback instance is reused so that onDetachedFromWindow can remove the same object it
     * posted.
     */
    private FrameCallback mFrameCallback = new FrameCallback();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The frame is turned into a handler message instead of being updated here, so
            // duplicate frames collapse into one pending update.
            animHandler.removeMessages(ANIM_UPDATE);
            animHandler.sendEmptyMessage(ANIM_UPDATE);
        }
    }

    /**
     * 正在in animation 中的view
     */
    private List<IChatItemView> inAnimViews = new ArrayList<IChatItemView>(10);

    /**
     * Holds views whose stay has ended: those at status 2 wait for isShowEnd, and those at status
     * 3 are stepping out.
     */
    private List<IChatItemView> outAnimViews = new ArrayList<IChatItemView>(10);

    /**
     * 动画刷新Handler
     */
    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so all view changes in the update loop run on
        // the UI thread.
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
    private Paint debugPaint;

    public ChatBarrageView(Context context) {
        super(context);
        init(context);
    }

    public ChatBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 按下item的放大值
     */
    private int pressedScaleVal;

    private void init(Context context) {
        // Converted from 1.5dp to pixels; onLayout uses it to inset a pressed child on every side.
        pressedScaleVal = DensityUtils.dp2px(1.5f);
        // 设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(ChatBarrageView.this);
                }
            }
        });
    }

    /**
     * 父view向上添加view的最后一个
     */
    private void lastViewAnimIn() {
        if (inAnimViews.size() < 1) {
            return;
        }
        // An explicit iterator is used so that finished views can be removed while looping.
        Iterator<IChatItemView> it = inAnimViews.iterator();
        while (it.hasNext()) {
            IChatItemView view = it.next();
            // The stay check comes first, so a view whose stay has ended moves to outAnimViews
            // with status 2 whatever its enter progress.
            if (view.isStayEnd()) {
                view.setStatus(2);
                // 状态变更
                if (mListener != null) {
                    mListener.onItemStatusChanaged(view, 2);
                }
                outAnimViews.add(view);
                it.remove();
                // 请求重绘自己
                requestLayout();
                continue;
            }
            // 进场动画结束变为停留
            if (view.getStatus() != 5 && view.isInAnimEnd()) {
                view.setStatus(5);
                continue;
            }
            view.animInStep();
            // 请求重绘自己
            requestLayout();
        }
    }

    private void showLog(String msg) {
        Log.d("ChatView", msg);
    }

    private void showViewAnimOut() {
        if (outAnimViews.size() < 1) {
            return;
        }
        Iterator<IChatItemView> it = outAnimViews.iterator();

        while (it.hasNext()) {
            IChatItemView view = it.next();
            // Status 3 views step toward their end. Status 2 views only wait for isShowEnd and
            // then become 3 on that frame.
            if (view.getStatus() == 3) {
                view.animOutStep();
                if (view.isOutAnimEnd()) {
                    // 状态变更
                    if (mListener != null) {
                        mListener.onItemStatusChanaged(view, 4);
                    }

                    // The view is dropped from the list and detached before it is cached, so
                    // buildChatItemView never hands out a view that still has a parent.
                    it.remove();
                    removeView(view.getView());
                    // 放到pool中
                    if (itemViewHolder != null) {
                        itemViewHolder.addViewToCache(view.getView());
                    }
                }
                // 动画刷新
                postInvalidate();
                continue;
            }
            // 动画结束后变为out
            if (view.isShowEnd()) {
                view.setStatus(3);

                // 状态变更
                if (mListener != null) {
                    mListener.onItemStatusChanaged(view, 3);
                }

                // 动画刷新
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against this view's own specs, and the view's own size comes from
        // the default View measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 摆放子view
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();
        // 顺序摆放，从底部开始向上滚动
        int usedHeight = 0;
        // The loop runs from the last (newest) child back, so the newest sits at the bottom. For
        // example, with parentHeight 200, zero margins and no scaling, a newest child 30 tall gets
        // top 170 and bottom 200, and the child before it, 40 tall, gets top 130 and bottom 170.
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            // This cast assumes each child was added with MarginLayoutParams, which showDanmaku
            // supplies.
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            if (view instanceof IChatItemView) {
                // 判断类型
                IChatItemView itemView = (IChatItemView) view;
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeigth = view.getMeasuredHeight();
                // 中间状态做平滑处理
                if (itemView.getStatus() == 1) {
                    ViewGroup group = (ViewGroup) view;
                    int childCount1 = group.getChildCount();
                    float scaleX = itemView.getScaleX();
                    if (scaleX > 1
                            || Math.abs(1.f - scaleX) < 1e-05F) {
                        // 放大后，改缩小为正常的大小
                        scaleX = 1.0f;
                    }
                    for (int j = 0; j < childCount1; j++) {
                        View v = group.getChildAt(j);
                        v.setPivotX(10);
                        v.setPivotY(measuredHeigth);
                        v.setScaleX(scaleX);
                        v.setScaleY(scaleX);
                        v.setAlpha(scaleX);
                    }
                }

                // scale
                measuredWidth = (int) (measuredWidth * itemView.getScaleX());
                measuredHeigth = (int) (measuredHeigth * itemView.getScaleY());
                measuredWidth += lp.leftMargin + lp.rightMargin;
                measuredHeigth += lp.topMargin + lp.bottomMargin;

                // 加上本View的高度
                usedHeight += measuredHeigth;
                // 放在最底下的位置
                int l1 = lp.rightMargin;
                int t1 = parentHeight - usedHeight - lp.bottomMargin;
                // Adding the margins and then taking them away again leaves r1 - l1 equal to the
                // scaled measured width, and b1 - t1 equal to the scaled height.
                int r1 = l1 + measuredWidth - lp.leftMargin - lp.rightMargin;
                int b1 = t1 + measuredHeigth - lp.topMargin - lp.bottomMargin;
                // A pressed child shrinks by pressedScaleVal on each side while keeping its
                // centre.
                if (view.isPressed()) {
                    l1 += pressedScaleVal;
                    t1 += pressedScaleVal;
                    r1 -= pressedScaleVal;
                    b1 -= pressedScaleVal;
                }
                view.layout(l1, t1, r1, b1);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        // The type check runs before the super call, so a wrong child throws before any
        // bookkeeping.
        if (!(child instanceof IChatItemView)) {
            throw new ClassCastException("please add view implements IChatItemView");
        }
        super.onViewAdded(child);
        // Every new child enters inAnimViews. This makes isDanmakuAdding true and blocks
        // showDanmaku until the child's stay has ended.
        inAnimViews.add((IChatItemView) child);

        // 设置itemView点击事件
        child.setOnClickListener(innerItemViewClickListener);

        if (mListener != null) {
            mListener.onViewAdded((IChatItemView) child, mLastAddView);

            // 设置状态为进入中
            mListener.onItemStatusChanaged((IChatItemView) child, 1);
        }

        // 设置lastView
        mLastAddView = (IChatItemView) child;

        // 有新进子View，开启定时重绘
        startUpdateAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        quitFlag = true;
        if (mFrameCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        super.onDetachedFromWindow();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateInChoreographer() {
        // The next frame is requested before the steps run, so the loop repeats every frame until
        // quitFlag is set; the next update after that returns without posting again.
        if (quitFlag) {
            return;
        }
        // 1,注册下一帧回调
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
        // 2,inview动画
        lastViewAnimIn();
        // 3,outview动画
        showViewAnimOut();
        // 弹幕时间更新
        updateDanmakuTime();
    }

    /**
     * 弹幕刷新
     */
    private void updateDanmakuTime() {
        // While the view is hidden, dispatcher time is not advanced, but the enter and exit steps
        // above still ran.
        if (!isShown()) {
            return;
        }
        if (danmakuMgr != null) {
            danmakuMgr.updateTime();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // ============= 弹幕接口 start =============

    public void addDanmaku(Danmaku danmaku) {
        if (!addAndShowFlag) {
            return;
        }
        if (danmakuMgr != null) {
            danmakuMgr.addDanmaku(danmaku);
        }
    }

    /**
     * clearScreen removes views at once, with no exit animation; the update loop is left with
     * quitFlag cleared by clearScreenDanmakus.
     */
    public void clearAllDanmakus(boolean clearScreen) {
        // 停止updateAnim
        quitFlag = true;
        if (danmakuMgr != null) {
            danmakuMgr.clearAllDanmakus();
        }
        if (clearScreen) {
            clearScreenDanmakus(false);
        }
    }

    public void clearLiveDanmakus() {
        if (danmakuMgr != null) {
            danmakuMgr.clearLiveDanmakus();
        }
    }

    public void clearScreenDanmakus(boolean animOut) {
        // 停止updateAnim
        quitFlag = true;
        // With animOut, every entering view joins outAnimViews and all of them are set to status
        // 3, so they fade out on the next frames; no status callback is sent for this change.
        if (animOut) {
            if (inAnimViews.size() > 0) {
                for (int i = 0; i < inAnimViews.size(); i++) {
                    outAnimViews.add(inAnimViews.get(i));
                }
                inAnimViews.clear();
            }

            if (outAnimViews.size() > 0) {
                for (int i = 0; i < outAnimViews.size(); i++) {
                    outAnimViews.get(i).setStatus(3);
                }
            }
        } else {
            // Views removed here are not put into the holder cache.
            inAnimViews.clear();
            outAnimViews.clear();
            removeAllViews();
        }
        // quitFlag is cleared in both branches, but an update is posted only for animOut.
        quitFlag = false;
        if (animOut) {
            startUpdateAnim();
        }
    }

    public OnChatBarrageListener getListener() {
        return mListener;
    }

    public int getLiveDanmakuSize() {
        if (danmakuMgr != null) {
            return danmakuMgr.getLiveDanamkuSize();
        }
        return 0;
    }

    @Override
    public boolean isDanmakuAdding() {
        // This stays true for a view's whole enter and stay phases, not only its enter animation.
        return inAnimViews.size() > 0;
    }

    public boolean isPrepared() {
        return danmakuMgr != null && danmakuMgr.isPrepared();
    }

    public void pause() {
        if (danmakuMgr != null) {
            danmakuMgr.pause();
        }
        // After the dispatcher pauses, the items on screen are animated out.
        clearScreenDanmakus(true);
    }

    /**
     * prepare can be called more than once; the dispatcher is created and prepared only once.
     */
    public void prepare() {
        if (danmakuMgr == null) {
            danmakuMgr = new DanmakuDispatcher(this);
        }
        // 准备工作
        if (!danmakuMgr.isPrepared()) {
            danmakuMgr.prepare();
        }
    }

    public void seek(long msec) {
        if (danmakuMgr != null) {
            danmakuMgr.seekTo(msec);
        }
        // Adding is re-enabled and the loop restarted even when there is no dispatcher.
        addAndShowFlag = true;
        startUpdateAnim();
    }

    public void setItemViewHolder(BaseItemViewHolder itemViewHolder) {
        this.itemViewHolder = itemViewHolder;
    }

    public void setListener(OnChatBarrageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean showDanmaku(Danmaku danmaku) {
        if (!addAndShowFlag) {
            return false;
        }
        // Only one view may be in its enter or stay phase at a time; any other danmaku is refused
        // until then.
        if (isDanmakuAdding()) {
            // 上一个允许还没有完成，此弹幕显示失败
            return false;
        }

        if (itemViewHolder != null) {
            // 构造 ChatItemView
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View createView = itemViewHolder.buildChatItemView(inflater, danmaku);
            // 使用已有的LayoutParams，没有则新建
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) createView.getLayoutParams();
            if (lp == null) {
                lp = itemViewHolder.buildChatItemLP();
            }
            // addView triggers onViewAdded, which registers the view for animation and starts the
            // loop.
            addView(createView, lp);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Without a prepared dispatcher the danmaku is dropped and the loop is not restarted.
     */
    public void showSelfDanmaku(Danmaku danmaku) {
        if (danmakuMgr != null) {
            danmakuMgr.addLiveDanmaku(danmaku);
            startUpdateAnim();
        }
    }

    public void startUpdateAnim() {
        quitFlag = false;
        // 移除未处理的刷新消息
        animHandler.removeMessages(ANIM_UPDATE);
        // 通知
        animHandler.sendEmptyMessage(ANIM_UPDATE);
    }

    /**
     * The frame callback stays registered; the next update sees quitFlag and returns without
     * posting another frame.
     */
    public void stop() {
        if (danmakuMgr != null) {
            danmakuMgr.stop();
        }
        quitFlag = true;
    }

    public void syncDanmakuTime(long msec) {
        if (danmakuMgr != null) {
            danmakuMgr.syncDanmakuTime(msec);
        }
    }

    /**
     * 实时更新弹幕显示
     *
     * @param danmaku
     */
    @Override
    public void updateDanmakuView(Danmaku danmaku) {
        // 寻找指定danmakuView
        if (
                mLikeUserClickView == null
                        || mLikeUserClickView.getDanmaku() != danmaku
                ) {
            // On a cache miss the children are searched by danmaku identity (==), and the first
            // match becomes the new cache.
            mLikeUserClickView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof IChatItemView) {
                    if (((IChatItemView) childAt).getDanmaku() == danmaku) {
                        mLikeUserClickView = ((IChatItemView) childAt);
                        break;
                    }
                }
            }
            // 重新绑定
            if (mLikeUserClickView != null && itemViewHolder != null) {
                // Rebinding happens only when a child showing this danmaku is found.
                itemViewHolder.onBindItemView(mLikeUserClickView.getView(), danmaku);
            }
        } else if (itemViewHolder != null) {
            // 重新绑定
            itemViewHolder.onBindItemView(mLikeUserClickView.getView(), danmaku);
        }
    }

    /**
     * 上次更新的ChatView
     */
    private IChatItemView mLikeUserClickView;

    // ============= 弹幕接口 end =============

    public interface OnChatBarrageListener {

        void onViewClick(View view);

        void onViewAdded(IChatItemView child, IChatItemView lastView);

        /**
         * This class sends status 1 when a view is added, 2 when its stay ends, 3 when it starts
         * exiting, and 4 when it is removed.
         */
        void onItemStatusChanaged(IChatItemView child, int status);

        void onItemViewClick(IChatItemView itemView);
    }
}
