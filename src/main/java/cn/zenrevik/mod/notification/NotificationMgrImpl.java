/*
 * Keeps the playback notification in step with the player and forwards download, upgrade, clearing
 * and lock-screen requests. Every INotificationMgr method delegates to one KwNotificationManager
 * built in the constructor. Observers attached in init respond to play-control, play-message and
 * lyric events by fetching the now-playing content and passing it to notifyPlay. These refreshes
 * start only after init has run, and release detaches exactly the set that init attached.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.LyricObserver;
import lib.main.core.observers.ext.PlayMessageObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.List;

public class NotificationMgrImpl implements INotificationMgr, LyricObserver {

    private static final String TAG = "NotificationMgrImpl";

    private KwNotificationManager notificationManager;

    public NotificationMgrImpl() {
        notificationManager = new KwNotificationManager();
    }

    @Override
    public void init() {
        // The same playControlObserver is registered under four control types, so callbacks from
        // any of those channels drive the same refresh logic.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAY_MESSAGE, mPlayMsgObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LYRICS, this);
    }

    @Override
    public void release() {
        // Must mirror init type for type; a registration added there but not removed here stays
        // attached after release.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAY_MESSAGE, mPlayMsgObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LYRICS, this);
    }


    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_PreSart(boolean isTry) {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            String additionInfo = null;
            // A trial start adds a buffering label as the extra text; otherwise the notification
            // is redrawn with null extra text.
            if (isTry) {
                additionInfo = "正在缓冲";
            }

            notifyPlay(info, additionInfo);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }

        @Override
        public void IPlayControlObserver_Play() {
            UserManager.getPlayControl().getNowPlayingContent();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            IContent content = UserManager.getPlayControl().getNowPlayingContent();
            // Unlike the other handlers, this one returns without redrawing when content is null.
            // The extra text joins singer and name, so singer "A" and name "B" give "A-B".
            if (content == null) {
                return;
            }

            String additionInfo = content.getSonger() + "-" + content.getName();
            notifyPlay(content, additionInfo);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            // A redraw happens only when the current list is null, and it passes null for both
            // content and extra text.
            if (UserManager.getPlayControl().getNowPlayingList() == null) {
                notifyPlay(null, null);
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }
    };

    /**
     * Head-picture events from all three sources make the same call, redrawing the current content
     * with no extra text.
     */
    private PlayMessageObserver mPlayMsgObserver = new PlayMessageObserver() {
        @Override
        public void IPlayMessageObserver_GetKSingHeadPic() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }

        @Override
        public void IPlayMessageObserver_GetIxrovikHeadPic() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }

        @Override
        public void IPlayMessageObserver_GetCDHeadPic() {
            IContent info = UserManager.getPlayControl().getNowPlayingContent();
            notifyPlay(info, null);
        }
    };

    /**
     * Of the LyricObserver callbacks, only ILyricObserver_HeadPic acts; the rest have empty
     * bodies.
     */
    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus dlStatus,
                                          List<LyricsDefine.LyricsListItem> list) {
    }

    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus dlStatus,
                                      ILyrics lyrics, ILyrics trans_lyrics, boolean isTimely) {
    }

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus dlStatus, Bitmap bmp) {
        // A null bitmap leaves the notification unchanged; any other bitmap triggers a redraw of
        // the current content.
        if (bmp == null) {
            return;
        }

        IContent info = UserManager.getPlayControl().getNowPlayingContent();
        notifyPlay(info, null);
    }

    @Override
    public void ILyricObserver_ArtistPicList(LyricsDefine.DownloadStatus dlStatus,
                                             List<String> artistPicList) {
    }

    @Override
    public void ILyricObserver_AutoDownloadFinished(Music music) {
    }

    @Override
    public void ILyricObserver_AutoDownloadNotify(int bytes_read,
                                                  int bytes_total) {
    }

    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus dlStatus,
                                             Bitmap bmp, boolean isTimely) {
    }

    /**
     * Every playback refresh in this class ends here, handing content and extra text, either of
     * which may be null, to showNotification.
     */
    @Override
    public void notifyPlay(final IContent info, final String additionInfo) {
        notificationManager.showNotification(info, additionInfo);
    }

    @Override
    public void upgradeMusicProgress(int progress, int total) {
        // Progress and total reach the manager's upgrade notification unchanged.
        notificationManager.getUpgradeNotification(progress, total);
    }

    @Override
    public void upgradeMusicComplete(int id) {
        notificationManager.showCompleteNotification(id);
    }


    @Override
    public void downloadPause(DownloadTask task) {
        notificationManager.sendPauseNotification(task);
    }

    @Override
    public void downloadFinish(DownloadTask task) {
        notificationManager.sendFinishNotification(task);
    }

    @Override
    public void downloadError(DownloadTask task) {
        notificationManager.sendErrorNotification(task);
    }

    @Override
    public void downloadCancel(DownloadTask task) {
        notificationManager.sendCancelNotification(task);
    }

    @Override
    public void downloadFail(DownloadTask task) {
        notificationManager.sendFailNotification(task);
    }

    @Override
    public void downloadRunning(DownloadTask task) {

    }

    /**
     * 清空相关notification
     */
    @Override
    public void clearNotification(int msgId) {
        notificationManager.clearNotifcation(msgId);
    }

    @Override
    public void clearAllNotification() {
        notificationManager.clearAllNotfication();
    }

    /**
     * 以前台通知的方式启动服务
     */
    @Override
    public void startServiceNotify(Service service) {
        // The given service is handed to the manager so it can be started in the foreground with a
        // notification.
        notificationManager.startForegroundNotify(service);
    }

    @Override
    public void showLockScreenNotification() {
        notificationManager.showLockScreenNotification();
    }



    /**
     * 消除息屏通知
     */
    @Override
    public void cancelLockScreenNotification() {
        notificationManager.cancelLockScreenNotification();
    }

}
