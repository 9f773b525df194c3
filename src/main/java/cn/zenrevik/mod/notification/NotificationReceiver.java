/*
 * Handles broadcasts from notification controls: previous, next, play/pause toggle and app exit.
 * Every broadcast is first reported to FragmentNavigator. Playback actions are then refused while
 * the room live-stream process runs or ksing recording is active, each with a toast, and refused
 * silently while a reward video plays. Actions that pass go to the TME video controller when the
 * content type is TME_VIDEO, and to the play control otherwise. Desktop-lyric actions are accepted
 * and ignored.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.common.KwDialog;

import app.user.social.SocialUtils;
import app.core.mod.manager.UserManager;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * These strings are matched against intent.getAction(); SEND_KSING_EXIT is the only one this
     * class sends rather than handles.
     */
    public static final String RECEIVER_PLAY_PRE = "kuwo.ixrovik.play.pre";
    public static final String RECEIVER_PLAY_NEXT = "kuwo.ixrovik.play.next";
    public static final String RECEIVER_PLAY_PLAYING = "kuwo.ixrovik.play.playing";
    public static final String RECEIVER_PLAY_GO_KW = "kuwo.ixrovik.go.main";
    public static final String RECEIVER_DESK_LYRIC_LOCK = "kuwo.ixrovik.desklrc.lock";
    public static final String RECEIVER_DESK_LRC_ENABLE = "kuwo.ixrovik.desklrc.enable";
    public static final String RECEIVER_EXIT = "kuwo.ixrovik.app.exit";
    public static final String SEND_KSING_EXIT = "kuwo.ixrovik.app.ksing.exit";

    private KwDialog mWindowDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before dispatch, so it fires for every action, including the ignored
        // desk-lyric ones and actions that a guard later stops.
        FragmentNavigator.getInstance().onNotificationAction();
        String action = intent.getAction();
        if (action.equals(RECEIVER_DESK_LYRIC_LOCK)
                || action.equals(RECEIVER_DESK_LRC_ENABLE)) {
            // 桌面歌词相关的广播不做处理
        } else if (action.equals(RECEIVER_PLAY_NEXT)) {
            // The guards run in a fixed order: show process, ksing recording, reward video, and
            // the first match ends handling; play/pause and previous repeat the same order.
            if (checkIsInShow()) {
                ToastUtils.showToast("当前正在进行房间直播，请先退出房间");
                return;
            }

            if (SocialUtils.isKsingProcess()) {
                ToastUtils.showToast("当前正在进行k歌录制");
                return;
            }

            if (UserManager.getRewardVideoManager().isPlayRewardVideo()) {
                return;
            }

            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                UserManager.getTmeVideoControl().playNext();
            } else {
                UserManager.getPlayControl().publicPlayNext();
            }
        } else if (action.equals(RECEIVER_PLAY_PLAYING)) {
            if (checkIsInShow()) {
                ToastUtils.showToast("当前正在进行房间直播，请先退出房间");
                return;
            }

            if (SocialUtils.isKsingProcess()) {
                ToastUtils.showToast("当前正在进行k歌录制");
                return;
            }

            if (UserManager.getRewardVideoManager().isPlayRewardVideo()) {
                return;
            }

            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                IPlayControl palyer = UserManager.getPlayControl();
                // status is read once, so at most one branch runs per broadcast. For TME video,
                // PAUSE or STOP calls playContent, PLAYING pauses, and INIT does nothing.
                PlayProxy.Status status = palyer.getStatus();
                if (PlayProxy.Status.PAUSE == status || PlayProxy.Status.STOP == status) {
                    UserManager.getTmeVideoControl().playContent();
                }
                if (PlayProxy.Status.PLAYING == status) {
                    palyer.pause("ZT");
                }
            } else {
                IPlayControl palyer = UserManager.getPlayControl();
                // For other content PAUSE, STOP and INIT all resume through publicContinuePlay,
                // and only PLAYING pauses, with the same "ZT" argument as the video branch.
                PlayProxy.Status status = palyer.getStatus();
                if (PlayProxy.Status.PAUSE == status) {
                    palyer.publicContinuePlay();
                }
                if (PlayProxy.Status.PLAYING == status) {
                    palyer.pause("ZT");
                }
                if (PlayProxy.Status.STOP == status) {
                    palyer.publicContinuePlay();
                }
                if (PlayProxy.Status.INIT == status) {
                    palyer.publicContinuePlay();
                }
            }
        } else if (action.equals(RECEIVER_PLAY_PRE)) {
            if (checkIsInShow()) {
                ToastUtils.showToast("当前正在进行房间直播，请先退出房间");
                return;
            }

            if (SocialUtils.isKsingProcess()) {
                ToastUtils.showToast("当前正在进行k歌录制");
                return;
            }

            if (UserManager.getRewardVideoManager().isPlayRewardVideo()) {
                return;
            }

            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                UserManager.getTmeVideoControl().playPre();
            } else {
                UserManager.getPlayControl().publicPlayPre();
            }
        } else if (action.equals(RECEIVER_EXIT)) {
            // Exit checks only the show process, not ksing recording or a reward video, and asks
            // the ksing process to quit before App.exitApp.
            if (checkIsInShow()) {
                ToastUtils.showToast("当前正在进行房间直播，请先退出房间");
                return;
            }

            killKSingProcess();
            App.exitApp();
        }
    }

    // k歌进程在运行时，广播通知其退出
    private void killKSingProcess() {
        // The ksing process is asked to exit by broadcast, not killed, and only when it is running
        // and App.getInstance() is non-null.
        if (PackageUtils.isProcessRunning("cn.zenrevik.ixrovik:ksing")) {
            if (App.getInstance() != null){
                Intent intent = new Intent(SEND_KSING_EXIT);
                App.getInstance().sendBroadcast(intent);
            }
        }
    }

    /**
     * 是否判断在房间直播中
     */
    private boolean checkIsInShow() {
        // The live-stream state is taken only from whether the ":show" process is running.
        if (PackageUtils.isProcessRunning("cn.zenrevik.ixrovik:show")) {
            return true;
        }
        return false;
    }
}
