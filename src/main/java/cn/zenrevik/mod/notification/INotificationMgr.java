/*
 * Contract for the notification module: the playback notification, upgrade progress and
 * completion, per-task download states, clearing, starting a service in the foreground, and an API
 * 29 lock-screen notification. It extends UserInfoSource, whose init and release the
 * implementation uses to attach and detach its observers.
 */
package cn.zenrevik.mod.notification;

import android.annotation.TargetApi;
import android.app.Service;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;

import app.core.mod.manager.UserInfoSource;

public interface INotificationMgr extends UserInfoSource {
    /**
     * 发送播放通知
     */
    void notifyPlay(IContent info, String additionInfo);

    /**
     * 升级相关的通知
     */
    void upgradeMusicProgress(int progress, int total);

    void upgradeMusicComplete(int id);

    /**
     * 下载相关的通知
     */
    void downloadPause(DownloadTask task);

    void downloadFinish(DownloadTask task);

    void downloadError(DownloadTask task);

    void downloadCancel(DownloadTask task);

    void downloadFail(DownloadTask task);

    void downloadRunning(DownloadTask task);

    /**
     * 清空相关notification
     */
    void clearNotification(int msgId);

    void clearAllNotification();

    /**
     * 以前台通知的方式启动服务
     */
    void startServiceNotify(Service service);


    /**
     * android Q显示息屏通知
     */
    @TargetApi(29)
    void showLockScreenNotification();


    /**
     * 消除息屏通知
     */
    void cancelLockScreenNotification();

}
