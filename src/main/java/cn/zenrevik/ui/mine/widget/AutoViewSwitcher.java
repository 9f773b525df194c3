/*
 * A ViewSwitcher that cycles through the items of an AutoViewSwitcherAdapter on a timer.
 * setAdapter installs the adapter as the view factory, binds item 0 into the hidden child and
 * shows it. startScroll then posts a self-repeating runnable that binds the next item into the
 * hidden child and flips to it with slide animations. mIndex is shared by these steps and always
 * holds the index of the item to bind next, wrapped by the adapter count before use; stopScroll
 * cancels the pending tick.
 */
package cn.zenrevik.ui.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.motor.adapter.AutoViewSwitcherAdapter;
import cn.zenrevik.ui.mine.motor.adapter.MineAdAdapter;
import cn.zenrevik.ui.mine.motor.bean.Carouse;

public class AutoViewSwitcher  extends ViewSwitcher {
    private int mIndex;// 当前显示下标
    private AutoViewSwitcherAdapter mAdapter;// 适配器
    private Runnable mAutoScrollRunnable;// 自动滚动
    private boolean mAutoScroll = true;// 是否自动滚动，默认滚动
    private long mDuration;// 每张时间
    private boolean mSendVisiableLog = false; //是否发送显示的点，当Adapter中只有一个item的时候，没有滚动，没有发显示的点
    private Animation mInAnimation,mOutAnimation; //进，出场动画，不支持动画设置

    public AutoViewSwitcher(Context context) {
        this(context,null);
    }

    public AutoViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitcher();
        // The slide animations are attached to the switcher only inside the scroll runnable, so
        // the item shown by setAdapter appears without them, as setAnimateFirstView(false) also
        // ensures.
        mInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        mOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
    }

    private void initSwitcher() {
        setAnimateFirstView(false);
    }

    public AutoViewSwitcherAdapter getAdapter() {
        return this.mAdapter;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public boolean isAutoScroll() {
        return this.mAutoScroll;
    }

    /**
     * Rebinds the item already on screen into the visible child. mIndex sits one past that item,
     * so it is stepped back one and post-incremented again; e.g. count 3 and mIndex 2 rebinds item
     * 1. The case mIndex 0 is mapped to count - 1 by hand because Java's % would give -1.
     */
    public void notifyDataSetChanged() {
        View localView = getCurrentView();
        if (this.mIndex == 0)
            this.mIndex = (-1 + this.mAdapter.getCount());
        else
            this.mIndex = ((-1 + this.mIndex) % this.mAdapter.getCount());
        this.mAdapter.updateView(this.mIndex++, localView, this);
    }

    /**
     * Resets to item 0 and cancels any pending tick. Children are removed first because setFactory
     * asks the adapter for the two views a ViewSwitcher holds. Item 0 is then bound into the
     * hidden one and shown, leaving mIndex at 1.
     */
    public void setAdapter(AutoViewSwitcherAdapter paramAdapter) {
        this.mAdapter = paramAdapter;
        this.mIndex = 0;
        stopScroll();
        removeAllViews();
        setFactory(this.mAdapter);
        if (this.mAdapter.getCount() > 0) {
            this.mIndex = (this.mIndex % this.mAdapter.getCount());
            this.mAdapter.updateView(this.mIndex++, getNextView(), this);
            showNext();
        }
    }

    public void setAutoScroll(boolean paramBoolean) {
        this.mAutoScroll = paramBoolean;
    }

    public void setDuration(int paramLong){
        this.mDuration = paramLong;
    }

    public void setSendVisiableLog(boolean send){
        this.mSendVisiableLog = send;
    }
    /**
     * Must follow setAdapter, since it reads the adapter. The first flip comes after mDuration.
     * Later flips wait mDuration plus the longer of the two animations, e.g. 3000 + max(500, 400)
     * = 3500 ms, so a flip starts only after the previous transition ends. Until the runnable has
     * set the animations, both lookups give 0 and the period equals mDuration.
     */
    public void startScroll() {
        stopScroll();
        if ((this.mAdapter.getCount() > 1) && (this.mAutoScroll)) {
            final long paramLong = mDuration + Math.max(getInAnimation() == null ? 0 : getInAnimation().getDuration(),
                    getOutAnimation() == null ? 0 : getOutAnimation().getDuration());
            this.mAutoScrollRunnable = new Runnable() {
                public void run() {
                    View localView = getNextView();
                    AutoViewSwitcher.this.setInAnimation(AutoViewSwitcher.this.mInAnimation);
                    AutoViewSwitcher.this.setOutAnimation(AutoViewSwitcher.this.mOutAnimation);
                    // Wraps the next index before it is used, e.g. count 3 and mIndex 3 gives item
                    // 0, and keeps it in range if getCount changed since the last tick.
                    mIndex = (mIndex % AutoViewSwitcher.this.mAdapter.getCount());
                    mAdapter.setSendVisiableLog(mSendVisiableLog);
                    AutoViewSwitcher.this.mAdapter.updateView(AutoViewSwitcher.this.mIndex++, localView, AutoViewSwitcher.this);
                    AutoViewSwitcher.this.showNext();
                    // The runnable re-posts itself only while mAutoScroll holds, so
                    // setAutoScroll(false) ends the chain after the tick already queued.
                    if (mAutoScroll) {
                        postDelayed(AutoViewSwitcher.this.mAutoScrollRunnable, paramLong);
                    }
                }
            };
            postDelayed(this.mAutoScrollRunnable, mDuration);
        }else if((this.mAdapter.getCount() == 1) && (mSendVisiableLog)){
            Object temp = this.mAdapter.getDatas().get(0);
            if(temp != null && temp instanceof Carouse){
                Carouse carouse = (Carouse)temp;
                if (!MineAdAdapter.hasSendShowLog(carouse)) {
                    MineAdAdapter.sendShowLog(carouse);
                }
            }

        }
    }

    /**
     * The runnable object is kept, so a later startScroll removes the pending post before building
     * a new one.
     */
    public void stopScroll()
    {
        if (this.mAutoScrollRunnable != null)
            removeCallbacks(this.mAutoScrollRunnable);
    }
}
