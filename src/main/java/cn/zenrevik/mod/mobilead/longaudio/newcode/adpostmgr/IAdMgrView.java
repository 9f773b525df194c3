/*
 * Contract for a rendered ad view: host lifecycle hooks, playback control and status, and moving
 * the view between containers. AdMgrHelper.inflaterAdView calls detachAdView on a previous view
 * before building a replacement for most view types.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.service.PlayProxy;

/*
 * Description:
 * 1、管理 自己的 view，例如UI容器位置
 * 2、管理 平台类型
 * 3、播放状态管理。
 */
public interface IAdMgrView {
    int DEFAULT = 0;
    int HOME_VIDEO = 1;
    int MINIBAR_VIDEO = 2;
    int NOWPLAY_VIDEO = 3;

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    PlayProxy.Status getStatus();

    void startPlay();

    void stopPlay();

    void pausePlay();

    void resumePlay();

    int getCurrentPos();

    int getDuration();

    /**
     * 从父容器中 分离
     */
    void detachAdView();


    /** 重新放置
     * @param container：要嵌入的父view
     */
    void attacheAdView(@Nullable ViewGroup container,int uiPos);

    /**     * 获当前的 显示类型*
     * @return
     */
    int getUIType();
}
