package cn.zenrevik.mod.barrage.chat;

import danmaku.engine.core.base.model.Danmaku;

/**
 * 弹幕浮层View的接口，直接操作弹幕浮层
 *
 */
public interface IChatDanmakuView {
    /**
     * 添加弹幕
     */
    public void addDanmaku(Danmaku danmaku);

    /**
     * 获取当前播放时间
     */
    public long getCurrentTime();

    /**
     * 隐藏弹幕
     */
    public void hide();

    /**
     * 是否弹幕已暂停
     */
    public boolean isPaused();

    /**
     * 是否已准备好
     */
    public boolean isPrepared();

   /**
     * 暂停弹幕
     */
    public void pause();

    /**
     * 准备
     */
    public void prepare();

    /**
     * 释放相关资源
     */
    public void release();

    /**
     * 清除弹幕
     */
    public void removeAllDanmakus(boolean clearAll);

    /**
     * 继续弹幕
     */
    public void resume();

    /**
     * 跳到指定进度
     */
    public void seekTo(Long pos);

    /**
     * 开启弹幕
     */
    public void show();

    /**
     * 开始播放
     */
    public void start();

    /**
     * 从指定位置开始播放
     */
    public void start(long position);

    /**
     * 停止弹幕
     */
    public void stop();

    /**
     * 切换隐藏/显示弹幕
     */
    public void toggle();

}
