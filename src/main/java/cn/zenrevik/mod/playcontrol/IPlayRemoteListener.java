/*
 * Callbacks a listener gets from the player for progress, preparation and real start, stop,
 * failure, restart, seek, buffering, download completion and changes of play content.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.service.PlayDelegate;

/**
 * 用户监听播放器的相关回调事件
 */
public interface IPlayRemoteListener {


    /**
     * 播放进度回调
     */
    void onPlayProgress(int position, int duration, int bufferPos);

    /**
     * 开始准备播放时回调
     */
    void onPreStart(boolean alwaysPlay);

    /**
     * 真正开始播放时回调
     */
    void onRealStart(long costTime);

    /**
     * 音乐播放结束时回调该方法
     */
    void onStop(boolean success, String statusMsg, int wholeplayedTime);

    void onFailed(PlayDelegate.ErrorCode errCode, HttpResult errResult);

    void onOnRestart();

    void onSeekSuccess(int oldPosition, int newPosition);

    void onBeforeChangePlayContent();

    void onDownloadFinished(String path, long size);

    /**
     * A separate listener for switches of play content kind; it also reports the content it
     * currently holds, and it is notified through onRecyle.
     */
    interface OnPlayContentChangedListener {
        /**
         * 播放内容变化事件触发
         */
        void onPlayContentChanged(PlayDelegate.PlayContent content);

        PlayDelegate.PlayContent getCurPlayContent();

        void onRecyle();
    }

    /**
     * 开始缓冲事件回调
     */
    void onWaitForBuffering();

    /**
     * 缓冲结束事件回调
     */
    void onWaitForBufferingFinish();

}
