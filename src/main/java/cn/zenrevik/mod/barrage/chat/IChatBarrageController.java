/*
 * Callback through which DanmakuDispatcher offers an item for display; showDanmaku returning true
 * marks it as shown.
 */
package cn.zenrevik.mod.barrage.chat;

import danmaku.engine.core.base.model.Danmaku;

public interface IChatBarrageController {

	/**
	 * 显示弹幕
	 */
	boolean showDanmaku(Danmaku danmaku);

	void updateDanmakuView(Danmaku danmaku);

	/**
	 * 添加中
	 */
	boolean isDanmakuAdding();
}
