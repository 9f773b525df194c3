/*
 * A LinearLayout that acts as one chat barrage item. It forwards every IChatItemView call to a
 * ChatItemAnimProxy created in each constructor, and returns itself as the item's view. Only
 * isShowEnd adds a rule of its own, based on the layout position.
 */
package cn.zenrevik.mod.barrage.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import danmaku.engine.core.base.model.Danmaku;

public class ChatItemLinearLayout extends LinearLayout implements IChatItemView {

	private ChatItemAnimProxy animProxy;

	public ChatItemLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public ChatItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * All three constructors end here, so animProxy is set before any interface method can run.
	 */
	private void init(Context context){
		animProxy = new ChatItemAnimProxy(this);
	}
	
	@Override
	public void animInStep() {
		animProxy.animInStep();
	}

	@Override
	public void animOutStep() {
		animProxy.animOutStep();
	}

	@Override
	public Danmaku getDanmaku() {
		return animProxy.getDanmaku();
	}

	@Override
	public long getDuration() {
		return animProxy.getDuration();
	}

	/**
	 * Overrides View.getScaleX and getScaleY, so anything reading this view's scale gets the
	 * proxy's values instead of the scale stored on the view.
	 */
	@Override
	public float getScaleX() {
		return animProxy.getScaleX();
	}

	@Override
	public float getScaleY() {
		return animProxy.getScaleY();
	}

	@Override
	public int getStatus() {
		return animProxy.getStatus();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean isInAnimEnd() {
		return animProxy.isInAnimEnd();
	}

	@Override
	public boolean isOutAnimEnd() {
		return animProxy.isOutAnimEnd();
	}

	@Override
	public boolean isShowEnd() {
		boolean showEnd = animProxy.isShowEnd();
		// Also reports finished once the top edge is less than 1.5 item heights from the parent's
		// top, even if the proxy says no. For example, height 40 and top 55 gives 55 < 60, so the
		// result is true.
		if(!showEnd && getTop() < getHeight() * 1.5f) {
			showEnd = true;
		}
		return showEnd;
	}

	@Override
	public boolean isStayEnd() {
		return animProxy.isStayEnd();
	}

	@Override
	public boolean isTopEnd() {
		return animProxy.isTopEnd();
	}

	@Override
	public void reset() {
		animProxy.reset();
	}

	@Override
	public void setDanmaku(Danmaku danmaku) {
		animProxy.setDanmaku(danmaku);
	}

	@Override
	public void setDuration(long duration) {
		animProxy.setDuration(duration);
	}

	@Override
	public void setStatus(int status) {
		animProxy.setStatus(status);
	}

}
