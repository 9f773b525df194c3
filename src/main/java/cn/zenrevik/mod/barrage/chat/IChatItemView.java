/*
 * Contract for one animated barrage item. It defines status codes for the item's phases and a
 * default UI update interval. It also has step methods for the in and out animations, checks for
 * the end of each phase, and the bound danmaku and duration. The codes are plain values, not bit
 * flags: STATUS_OUT 0x3 equals STATUS_IN | STATUS_SHOW.
 */
package cn.zenrevik.mod.barrage.chat;

import android.view.View;

import danmaku.engine.core.base.model.Danmaku;

public interface IChatItemView {
	// 弹幕状态
	/** 进场中 */
	public static final int STATUS_IN = 0x1;
	/** 出场中 */
	public static final int STATUS_OUT = 0x3;
	/** 待出场 */
	public static final int STATUS_SHOW = 0x2;
	/** 消失 */
	public static final int STATUS_REMOVE = 0x4;

	/** 悬停状态 */
	public static final int STATUS_STAY = 0x5;
	
	public static final int STATUS_TOP = 0x6;


	/** 默认UI更新间隔 */
    public static final int UPDATE_TIME_DEF = 20;

	void animInStep();
	void animOutStep();
	Danmaku getDanmaku();
	long getDuration();
	float getScaleX();
	float getScaleY();
	int getStatus();
	View getView();
	boolean isInAnimEnd();
	boolean isOutAnimEnd();
	boolean isShowEnd();
	boolean isStayEnd();
	boolean isTopEnd();
	void reset();
	void setDanmaku(Danmaku danmaku);
	void setDuration(long duration);
	void setStatus(int status);
	
}
