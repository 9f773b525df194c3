package cn.zenrevik.mod.barrage.dialogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.mod.barrage.chat.IChatItemView;
import danmaku.engine.core.base.model.Danmaku;


/**
 * Item view that hands every IChatItemView call to a DialogueItemAnimProxy bound to itself, so the
 * animation state stays with the view and is reused along with it.
 */
public class DialogueItemLinearLayout extends LinearLayout implements IChatItemView {
    private IChatItemView animProxy;


    public DialogueItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogueItemLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public DialogueItemLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from every constructor so the proxy exists however the view is created; the proxy's
     * reset sets this view's alpha to 1.
     */
    private void init(Context context) {
        animProxy = new DialogueItemAnimProxy(this);
    }

    /**
     * in动画步骤
     */
    @Override
    public void animInStep() {
        animProxy.animInStep();
    }

    /**
     * out动画步骤
     */
    @Override
    public void animOutStep() {
        animProxy.animOutStep();
    }

    /**
     * 获取一条弹幕
     *
     * @return 弹幕
     */
    @Override
    public Danmaku getDanmaku() {
        return animProxy.getDanmaku();
    }

    /**
     * 获取动画过程时长
     *
     * @return 动画过程时长
     */
    @Override
    public long getDuration() {
        return animProxy.getDuration();
    }

    /**
     * 获取动画过程x轴缩放比例
     *
     * @return 动画过程x轴缩放比例
     */
    @Override
    public float getScaleX() {
        // Overrides View.getScaleX to return the proxy's animated scale rather than this view's
        // scale property; setScaleX is not overridden.
        return animProxy.getScaleX();
    }

    /**
     * 获取动画过程y轴缩放比例
     *
     * @return 动画过程y轴缩放比例
     */
    @Override
    public float getScaleY() {
        // Likewise returns the proxy's animated scale, not this view's scale property.
        return animProxy.getScaleY();
    }

    /**
     * 获取状态
     *
     * @return 状态
     */
    @Override
    public int getStatus() {
        return animProxy.getStatus();
    }

    /**
     * 获取view
     *
     * @return view
     */
    @Override
    public View getView() {
        // Returns this view itself, the same view the proxy targets.
        return this;
    }

    /**
     * in 动画结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isInAnimEnd() {
        return animProxy.isInAnimEnd();
    }

    /**
     * out 动画结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isOutAnimEnd() {
        return animProxy.isOutAnimEnd();
    }

    /**
     * 展示结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isShowEnd() {
        return animProxy.isShowEnd();
    }

    /**
     * 停留后结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isStayEnd() {
        return animProxy.isStayEnd();
    }

    /**
     * 置顶结束
     *
     * @return true 结束; false 未结束
     */
    @Override
    public boolean isTopEnd() {
        return animProxy.isTopEnd();
    }

    /**
     * 初始化
     */
    @Override
    public void reset() {
        animProxy.reset();
    }

    /**
     * 设置一条弹幕
     *
     * @param danmaku 弹幕
     */
    @Override
    public void setDanmaku(Danmaku danmaku) {
        animProxy.setDanmaku(danmaku);
    }

    /**
     * 设置动画过程时长
     *
     * @param duration 动画过程时长
     */
    @Override
    public void setDuration(long duration) {
        animProxy.setDuration(duration);
    }

    /**
     * 状态
     *
     * @param status 状态
     */
    @Override
    public void setStatus(int status) {
        animProxy.setStatus(status);
    }


}
