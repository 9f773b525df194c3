/*
 * Builds and posts the app's status-bar notifications: the ongoing playback control with custom
 * collapsed and expanded views, music download progress, music-quality upgrade progress and
 * completion, and a lock-screen full-screen notification. Each kind is posted through one shared
 * NotificationManager under a fixed id, so a new post replaces the old one and the clear methods
 * cancel by that id. Playback views are themed by setViewTheme, which combines the system night
 * mode, ROM checks from DisplayUtils and a probe of the default notification text colour. Download
 * and upgrade progress share one timestamp, so either can hold back the other for five seconds.
 */
package cn.zenrevik.mod.notification.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.lockscreen.LockScreenActivity;
import cn.zenrevik.ui.utils.NotificationUtils;

import com.qq.e.R;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.core.mod.manager.UserManager;

import java.util.LinkedList;

/**
 * Holds no state beyond the progress timestamp, so one instance can serve all callers; every
 * public method posts or cancels by a fixed id rather than keeping Notification objects.
 */
public class KwNotificationManager {

    //notify ids
    public static final int NOTIFICATION_ID_UPGRADE = 67329;   // 音质升级
    /**
     * Ids are distinct so each kind of notification replaces only its own earlier post; the fail
     * ticker also reuses the download id, which replaces any progress notification still shown.
     */
    private static final int NOTIFICATION_ID_DOWNLOAD = 67330;  // 下载通知ID
    private static final int NOTIFICATION_ID_PLAY = 67331;  // 播放通知ID
    private static final int NOTIFICATION_ID_GAMEDOWNLOAD = 67332;   // 下载游戏通知ID
    public static final int NOTIFICATION_ID_APP_DOWNLOAD = 67340;  // 应用下载通知id
    public static final int NOTIFICATION_ID_APP_DOWNLOAD_1 = 67341;  // 应用下载2通知id
    public static final int NOTIFICATION_ID_APP_DOWNLOAD_2 = 67342;  // 应用下载3通知id
    public static final int NOTIFICATION_ID_BURN_FINISH = 67489;
    public static final int NOTIFICATION_ID_BURN_REMAIND = 67490;
    private static final int NOTIFICATION_ID_LOCKSCREEN = 67494;  // 锁屏通知

    //PendingIntends ids
    public static final int PENDING_INTENT_GO_KW = 67333;    // 打开应用
    public static final int PENDING_INTENT_PRE = 67334;      // 上一曲
    public static final int PENDING_INTENT_NEXT = 67335;     // 下一首
    public static final int PENDING_INTENT_PALYING = 67336;  // 播放或者暂停
    public static final int PENDING_INTENT_LRC = 67337;  // 桌面歌词
    public static final int PENDING_INTENT_GO_GAMEHALL = 67338;   // 打开游戏大厅
    public static final int PENDING_INTENT_APP_EXIT = 67343;  // 应用完全退出

    public static final int COLOR_TYPE_WHITE = 0;
    public static final int COLOR_TYPE_BLACK = 1;

    /**
     * Minimum gap in milliseconds between two progress posts; sendRunningNotification and
     * getUpgradeNotification both compare against mLastMusicProgressTime with it.
     */
    private static final int notify_progress_timespan = 5000;
    public static final String CHANNEL_ID_PLAYCONTROL = "KwPlayControlChannel";
    public static final String CHANNEL_ID_LOCKSCREEN = "KwLockScreenChannel";

    /**
     * 更新界面的通知的间隔时间,每隔一段时间更新通知Ui
     */
    private long mLastMusicProgressTime = 0;
    private long mLastGameProgressTime = 0;
    /**
     * Taken from the App singleton at construction, so App must be set up before this class is
     * created.
     */
    private final Context mContext;
    /**
     * Used in getPlayNotification to turn the PENDING_INTENT_* codes into PendingIntents for the
     * content tap and the control buttons.
     */
    private final INotificationIntentBuilder mBuilder;
    private final NotificationManager mNotificationManager;
    public static final String TAG = "DownloadNotificationManager";
    public KwNotificationManager() {
         mContext = App.getInstance().getApplicationContext();
        mBuilder = new NotificationIntentBuilderImpl();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null instead of throwing when decoding the resource runs out of memory; callers pass
     * that null straight into the image view.
     */
    private Bitmap loadBitmap(Resources resources, int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    /**
     * If an OutOfMemoryError reaches this level, it requests a garbage collection and tries once
     * more, returning null if that also fails.
     */
    private Bitmap getBitmap(Resources resources, int resId) {
        try {
            return loadBitmap(resources, resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return loadBitmap(resources, resId);
            } catch (OutOfMemoryError e1) {
                return null;
            }
        }
    }

    /**
     * Builds the playback notification in two steps: the builder gets the collapsed view, then the
     * expanded view is set on the built Notification, because bigContentView is a field of the
     * Notification and not a builder setting. Returns null if build() throws; every caller checks
     * for that before posting.
     */
    private Notification getPlayNotification(Bitmap albumart, String name, String album, String title) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        PendingIntent gokw = mBuilder.buildIntent(PENDING_INTENT_GO_KW, mContext);
        PendingIntent pre = mBuilder.buildIntent(PENDING_INTENT_PRE, mContext);
        PendingIntent next = mBuilder.buildIntent(PENDING_INTENT_NEXT, mContext);
        PendingIntent playing = mBuilder.buildIntent(PENDING_INTENT_PALYING, mContext);
        PendingIntent exit = mBuilder.buildIntent(PENDING_INTENT_APP_EXIT, mContext);
        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
        builder.setContentTitle(name);
        builder.setContentText(album);
        // An empty or null title leaves the ticker unset instead of showing an empty ticker.
        if (!TextUtils.isEmpty(title)) {
            builder.setTicker(title);
        }
        builder.setContentIntent(gokw);
        // Ongoing keeps the player control from being swiped away while the service runs.
        builder.setOngoing(true);
        buildChannelId(builder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // The play-control channel id string is used here only as a group key; the real channel
        // comes from buildChannelId.
        builder.setGroup(CHANNEL_ID_PLAYCONTROL);

        if (Build.VERSION.SDK_INT >= 11) {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), cn.zenrevik.ixrovik.R.layout.statusbar);
            // A missing or recycled album bitmap is replaced by the default logo, since a recycled
            // bitmap can't be drawn into RemoteViews.
            if (albumart == null || albumart.isRecycled()) {
                remoteViews.setImageViewBitmap(cn.zenrevik.ixrovik.R.id.albumart,
                        getBitmap(mContext.getResources(), cn.zenrevik.ixrovik.R.drawable.notify_default_logo));
            } else {
                // Some devices need a copy of the album bitmap (per
                // DisplayUtils.needCopyNotifyBitmap), so the view holds its own bitmap rather than
                // the player's one.
                remoteViews.setImageViewBitmap(cn.zenrevik.ixrovik.R.id.albumart, DisplayUtils.needCopyNotifyBitmap()
                        ? albumart.copy(albumart.getConfig(), albumart.isMutable()) : albumart);
            }
            remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.trackname, name);
            remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.artistalbum, album);
            setViewTheme(remoteViews, false);
            // The collapsed view wires only play/pause, next and exit; previous is wired only in
            // the expanded view below.
            remoteViews.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.playpause, playing);
            remoteViews.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.next, next);
            remoteViews.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.notification_exit_button, exit);
            builder.setContent(remoteViews);
            builder.setContentIntent(gokw);

        }
        Notification notification = null;
        try {
            notification = builder.build();
        } catch (Exception e) {
            return null;
        }

        // Reached only when build() succeeded, so notification is non-null here; the expanded view
        // repeats the art and text setup and adds the previous button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigView = new RemoteViews(mContext.getPackageName(), cn.zenrevik.ixrovik.R.layout.big_statusbar);
            if (albumart == null || albumart.isRecycled()) {
                bigView.setImageViewBitmap(cn.zenrevik.ixrovik.R.id.albumart,
                        getBitmap(mContext.getResources(), cn.zenrevik.ixrovik.R.drawable.notify_default_logo));
            } else {
                bigView.setImageViewBitmap(cn.zenrevik.ixrovik.R.id.albumart, DisplayUtils.needCopyNotifyBitmap()
                        ? albumart.copy(albumart.getConfig(), albumart.isMutable()) : albumart);
            }
            bigView.setTextViewText(cn.zenrevik.ixrovik.R.id.trackname, name);
            bigView.setTextViewText(cn.zenrevik.ixrovik.R.id.artistalbum, album);
            bigView.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.prev, pre);
            bigView.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.playpause, playing);
            bigView.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.next, next);
            bigView.setOnClickPendingIntent(cn.zenrevik.ixrovik.R.id.notification_exit_button, exit);
            // Themed after the click targets are set; setViewTheme also sets the play/pause icon
            // from the current play status.
            setViewTheme(bigView, true);
            notification.bigContentView = bigView;
            notification.contentIntent = gokw;
        }
        return notification;

    }

    /**
     * Creates a low-importance channel whose id is the package name and whose label is the
     * app_name string, with no badge. Creating a channel whose id already exists does not reset
     * the user's importance choice, so calling this before every build keeps reusing the same
     * channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String getChannelId(Context context) {
        String id = context.getPackageName();
        String name = context.getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        if (this.mNotificationManager != null) {
            this.mNotificationManager.createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * Returns null for a null task; otherwise task.music must be non-null, since its name and
     * artist form the title as "name-artist".
     */
    private Notification getDownLoadNotification(RemoteViews remoteViews, DownloadTask task, String speed) {

        if (task == null)
            return null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        String name = task.music.name + "-" + task.music.artist;
        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.notify_download);
        builder.setContentTitle(name);
        builder.setContentText(speed);
        // Not ongoing, so the user can dismiss a download notification while the download
        // continues.
        builder.setOngoing(false);
        buildChannelId(builder);
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_state, speed);
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_name, name);
        // task.progress is treated as a fraction from 0 to 1: with 0.456 the bar (max 1000) shows
        // 456 and the label shows 45%, since the int casts truncate.
        remoteViews.setProgressBar(cn.zenrevik.ixrovik.R.id.down_progress_bar, 1000, (int) (task.progress * 1000), false);
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_percentage, ((int) (task.progress * 100)) + "%");
        builder.setContent(remoteViews);
        Notification notification = null;
        try {
            notification = builder.build();
        } catch (Exception e) {
            return null;
        }

        return notification;
    }

    /**
     * With isClear set, the old notification under the same id is cancelled before the new one is
     * posted; any exception from posting is dropped.
     */
    private void notify(int notifyid, Notification notify, boolean isClear) {
        if (isClear) {

            clearNotifcation(notifyid);
        }
        try {
            mNotificationManager.notify(notifyid, notify);
        } catch (Exception e) {
        }

    }

    /**
     * Posts under the download id, so each refresh overwrites the previous progress view; a null
     * task or a failed build posts nothing.
     */
    public void refrushNotification(RemoteViews remoteViews, DownloadTask task, String speed) {
        Notification notification = getDownLoadNotification(remoteViews, task, speed);
        if (notification == null)
            return;
        try {
            mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause, finish, error and cancel all remove the download notification the same way; the task
     * argument is not read.
     */
    public void sendPauseNotification(DownloadTask task) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    /**
     * Throttled: if the last post was at 10,000 ms, a call at 13,000 returns at once and one at
     * 15,000 posts. The timestamp is updated even when refrushNotification posted nothing.
     */
    public void sendRunningNotification(DownloadTask task) {
        long mTime = System.currentTimeMillis();
        if (mTime - mLastMusicProgressTime < notify_progress_timespan) {
            return;
        }
        String speed = DensityUtils.getDownloadText(task.music.downSize, task.music.fileSize);
        // A fresh RemoteViews is built each time so that no earlier view actions pile up on the
        // same object.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), cn.zenrevik.ixrovik.R.layout.download_notification);
        refrushNotification(remoteViews, task, speed);
        mLastMusicProgressTime = mTime;
    }


    public void sendFinishNotification(DownloadTask task) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    /**
     * A failure is shown only as a short ticker message; any progress notification under the
     * download id is replaced and then cancelled by notifyOnlyTicker.
     */
    public void sendFailNotification(DownloadTask task) {
        if (task == null) {
            return;
        }
        String name = task.music.name + "-" + task.music.artist + " 下载失败";
        notifyOnlyTicker(name);
    }

    public void sendErrorNotification(DownloadTask task) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    public void sendCancelNotification(DownloadTask task) {
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    public void showNotification(IContent content, String title) {
        Bitmap bitmap = null;
        // Album art comes from the talk-book player for CD, KSING and IXROVIK content. For
        // TME_VIDEO it is the ad's own bitmap when there is one, falling back to the talk-book
        // player. All other content uses the music player.
        PlayDelegate.PlayContent playcontent = UserManager.getPlayControl().getContentType();
        if (playcontent == PlayDelegate.PlayContent.CD || playcontent == PlayDelegate.PlayContent.KSING) {
            bitmap = UserManager.getIxrovikPlayer().getHeadPic();
        } else if (playcontent == PlayDelegate.PlayContent.IXROVIK) {
            bitmap = UserManager.getIxrovikPlayer().getHeadPic();
        } else if (playcontent == PlayDelegate.PlayContent.TME_VIDEO) {
            if (content instanceof LongAudioAdData) {
                bitmap = ((LongAudioAdData) content).getBitmap();
            }

            if (bitmap == null) {
                bitmap = UserManager.getIxrovikPlayer().getHeadPic();
            }
        } else {
            bitmap = UserManager.getMusicPlayer().getHeadPic();
        }
        // The bitmap chosen above is used only when content is non-null; the empty notification
        // always falls back to the default logo.
        Notification notification = null;
        // 无音乐播放,显示空通知
        if (content == null) {
            notification = getPlayNotification(null, mContext.getString(cn.zenrevik.ixrovik.R.string.notification_default),
                    mContext.getString(cn.zenrevik.ixrovik.R.string.main_titletip), title);
        } else {
            String name = content.getName();
            // While a reward video is playing, the track name gets a prefix saying it unlocks
            // after the ad.
            if (UserManager.getRewardVideoManager().isPlayRewardVideo()) {
                name = "广告后解锁" + name;
            }
            notification = getPlayNotification(bitmap, name, content.getSonger(), title);
        }
        // Null means build() failed inside getPlayNotification; nothing is posted and the previous
        // playback notification stays as it was.
        if (notification == null)
            return;
        // Throwable, not Exception, is caught so that any failure from the system service is
        // logged instead of reaching the player.
        try {
            mNotificationManager.notify(NOTIFICATION_ID_PLAY, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the service in the foreground with the default empty playback notification under the
     * play id, so later showNotification calls with that id replace its content. A null service,
     * or a failed build, leaves the service in its current state.
     */
    public void startForegroundNotify(Service service) {
        if (service != null) {
            System.out.println(1);
            Notification notification = getPlayNotification(null, mContext.getString(cn.zenrevik.ixrovik.R.string.notification_default),
                    mContext.getString(cn.zenrevik.ixrovik.R.string.main_titletip), "悦听电台");
            if (notification == null) {
                System.out.println(2);
                return;
            }
            try {
                service.startForeground(NOTIFICATION_ID_PLAY, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always cancels any existing lock-screen notification first, so turning the feature off takes
     * effect on the next call even though nothing new is posted.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public void showLockScreenNotification() {
        cancelLockScreenNotification();
        if (!NotificationUtils.isLockScreenEnable()){
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // On Oreo and above the channel comes from NotificationUtils; if it returns null, no
        // channel id is set on the builder.
        if (DisplayUtils.isOreoOrAbove()){
            NotificationChannel channel = NotificationUtils.getLockScreenChannel();
            if (channel != null){
                builder.setChannelId(channel.getId());
            }
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, LockScreenActivity.class));
        intent.setFlags(0x10440000);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the lock-screen
        // activity and refreshes it on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // The full-screen intent with highPriority false is what opens the lock-screen activity;
        // the title and text only describe it in the shade.
        builder.setFullScreenIntent(pendingIntent, false);
        builder.setGroup(CHANNEL_ID_LOCKSCREEN);
        builder.setContentText("锁屏写真");
        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
        builder.setContentTitle(mContext.getResources().getString(R.string.app_name));
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), cn.zenrevik.ixrovik.R.drawable.logo);
        builder.setLargeIcon(bitmap);
        try {
            mNotificationManager.notify(NOTIFICATION_ID_LOCKSCREEN, builder.build());
        } catch (Exception e) {

        }
    }

    /**
     * Any Throwable from cancel is dropped, since this also runs at the start of every
     * showLockScreenNotification call.
     */
    public void cancelLockScreenNotification() {
        try {
            mNotificationManager.cancel(NOTIFICATION_ID_LOCKSCREEN);
        } catch (Throwable e) {
        }
    }

    /**
     * Builds a minimal notification with only the icon, ticker text and a content intent wrapping
     * an empty Intent. It is posted under the download id with a clear first and cancelled right
     * after, so it does not stay listed.
     */
    private void notifyOnlyTicker(String name) {
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
        builder.setTicker(name);
        builder.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        notification = null;
        try {
            notification = builder.build();
        } catch (Exception e) {

        }
        notify(NOTIFICATION_ID_DOWNLOAD, notification, true);
        clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
    }

    /**
     * Not wrapped in try; callers that must not fail, such as clearAllNotfication, add their own
     * catch. Cancelling an id that is not showing does nothing.
     */
    public void clearNotifcation(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    /**
     * Clears only the play, download and upgrade ids; the lock-screen and app-download
     * notifications are left in place.
     */
    public void clearAllNotfication() {

        try {
            clearNotifcation(NOTIFICATION_ID_PLAY);
            clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
            clearNotifcation(NOTIFICATION_ID_UPGRADE);
        }catch (Throwable e){
        }
    }

    /**
     * Shares mLastMusicProgressTime with sendRunningNotification, so a download update within the
     * last five seconds also skips an upgrade update, and the reverse.
     */
    public void getUpgradeNotification(int numComplete, int mNum) {
        long mTime = System.currentTimeMillis();
        if (mTime - mLastMusicProgressTime < notify_progress_timespan) {
            return;
        }
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), cn.zenrevik.ixrovik.R.layout.upgrade_music_quality_notification);

        Intent upgradeService = new Intent(mContext, EntryActivity.class);
        upgradeService.putExtra("UPGRADE_MUSIC_PROGRESS", true);
        // Request code 2 and the EntryActivity component are shared with showCompleteNotification;
        // extras do not tell PendingIntents apart, so with FLAG_UPDATE_CURRENT whichever was built
        // last supplies the extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 2, upgradeService,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.notify_download);
        builder.setContentTitle("正在升级音质");
        builder.setContentText(numComplete + "/" + mNum);
        builder.setOngoing(false);
        buildChannelId(builder);
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_state, numComplete + "/" + mNum);
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_name, "正在升级音质");
        remoteViews.setProgressBar(cn.zenrevik.ixrovik.R.id.down_progress_bar, mNum, numComplete, false);
        // Float division gives the percentage: 3 of 8 shows 37%. With mNum 0, 0/0 gives NaN, which
        // casts to 0%, and a non-zero count over 0 gives infinity, which casts to
        // Integer.MAX_VALUE.
        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_percentage, ((int) (numComplete * 100.0F / mNum)) + "%");
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        try {
            mNotificationManager.notify(NOTIFICATION_ID_UPGRADE, builder.build());
        } catch (Exception e) {
        }
        // Set only after posting, so an update that was skipped by the throttle never moves the
        // window forward.
        mLastMusicProgressTime = mTime;
    }

    /**
     * Not throttled; posting under the upgrade id replaces the progress notification with the
     * "upgraded N songs" message.
     */
    public void showCompleteNotification(int num) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), cn.zenrevik.ixrovik.R.layout.upgrade_music_complete_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Intent upgradeServiceip = new Intent(mContext, EntryActivity.class);
        upgradeServiceip.putExtra("UPGRADE_MUSIC", true);
        upgradeServiceip.putExtra("num", num);
        // The extras carry the completion flag and the song count to EntryActivity when the
        // notification is tapped.
        PendingIntent pendingIntenthome = PendingIntent.getActivity(mContext, 2, upgradeServiceip, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
        builder.setContentText("升级音质");

        remoteViews.setTextViewText(cn.zenrevik.ixrovik.R.id.down_name, "已成功升级" + num + "首歌曲");
        builder.setOngoing(false);
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntenthome);
        buildChannelId(builder);
        Notification cmpleteNotification = null;
        try {
            cmpleteNotification = builder.build();
        } catch (Exception e) {
            return;
        }
        try {
            mNotificationManager.notify(NOTIFICATION_ID_UPGRADE, cmpleteNotification);
        } catch (Exception e) {
        }
    }

    /**
     * Finds the system notification text colour by building an empty default notification,
     * inflating its content layout and reading the title TextView, or searching the tree when
     * there is no title. Any exception, including a missing content view, gives 0.
     */
    public static int getNotificationColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        int color = 0;
        try {
            Notification notification = builder.build();
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup systemView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (systemView.findViewById(android.R.id.title) != null) {
                color = ((TextView) systemView.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                color = findColor(systemView);
            }
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Walks the tree breadth-first, using the LinkedList as a queue, and keeps the colour of the
     * last TextView whose colour is not -1 (opaque white); with no such TextView it returns 0.
     */
    private static int findColor(ViewGroup viewGroup) {
        int color = 0;
        LinkedList<ViewGroup> viewList = new LinkedList<ViewGroup>();
        viewList.add(viewGroup);
        while (viewList.size() > 0) {
            ViewGroup v = viewList.getFirst();
            for (int i = 0; i < v.getChildCount(); i++) {
                if (v.getChildAt(i) instanceof ViewGroup) {
                    viewList.add((ViewGroup) v.getChildAt(i));
                } else if (v.getChildAt(i) instanceof TextView) {
                    if (((TextView) v.getChildAt(i)).getCurrentTextColor() != -1) {
                        color = ((TextView) v.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // The head is removed only after its children are queued; since it was read with
            // getFirst, remove(v) drops that same head.
            viewList.remove(v);
        }
        return color;
    }

    /**
     * Only an explicit night-on or night-off setting triggers a repost; an undefined night mode is
     * ignored. Reposting the current chapter rebuilds the views, so the theme checks run again
     * with the new configuration.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentNightMode == Configuration.UI_MODE_NIGHT_NO || currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                try {
                    UserManager.getNotifyManager().notifyPlay(UserManager.getPlayControl().getCurChapter(), null);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * True only when the desk_lrc_click setting reads false, the model and AppInfo2.osVersion are
     * both non-empty, the model contains "MI" and the SDK is above Ice Cream Sandwich.
     */
    private boolean isV5System() {

        boolean isRelease = false;
        if (!ConfigStore.getBoolean("", "desk_lrc_click", isRelease)) {
            if (!TextUtils.isEmpty(DeviceInfoMonitor.getModel())
                    && !TextUtils.isEmpty(AppInfo2.osVersion)) {
                if (DeviceInfoMonitor.getModel().contains("MI")
                        && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Alpha is forced to opaque so only RGB counts, then the straight-line RGB distance is
     * compared with 180. Black vs 0x606060 gives about 166 (similar); black vs 0x808080 gives
     * about 222 (not similar).
     */
    private static boolean isSimilarColor(int baseColor, int color) {

        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0;
    }

    /**
     * Reads the night-mode bits from the App resources, not from a Configuration passed in, so it
     * reflects the configuration the app currently holds.
     */
    private static boolean isSysDark() {
        return (App.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }


    /**
     * Light text implies a dark panel: a probed colour far from black means dark. When the probe
     * fails it returns 0, which counts as black, so a light background is assumed.
     */
    public static boolean isBgDarkTheme(Context context) {
        int color = getNotificationColor(context);
        return !isSimilarColor(Color.BLACK, color);
    }

    /**
     * The play/pause icon and its description come from the play status at build time; the
     * notification shows a new state only after it is rebuilt. Only the black branch sets the
     * background: transparent for notify style type 3, white otherwise.
     */
    private void setIconTheme(RemoteViews remoteViews, boolean isBigView, int type) {
        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        if (type == COLOR_TYPE_WHITE) {
            remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.notification_exit_button, cn.zenrevik.ixrovik.R.drawable.play_notify_close_white);
            remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.next, cn.zenrevik.ixrovik.R.drawable.play_notify_next_white);
            // The previous button is themed only in the expanded view, matching that only the
            // expanded view has a previous click target.
            if (isBigView) {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.prev, cn.zenrevik.ixrovik.R.drawable.play_notify_pre_white);
            }
            if (PlayProxy.Status.PLAYING == status) {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.playpause, cn.zenrevik.ixrovik.R.drawable.play_notify_pause_white);
                remoteViews.setContentDescription(cn.zenrevik.ixrovik.R.id.playpause, "暂停");
            } else {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.playpause, cn.zenrevik.ixrovik.R.drawable.play_notify_play_white);
                remoteViews.setContentDescription(cn.zenrevik.ixrovik.R.id.playpause, "播放");
            }
        } else {
            if (DisplayUtils.getNotifyStyleType(mContext) == 3) {
                remoteViews.setInt(cn.zenrevik.ixrovik.R.id.notificationbg, "setBackgroundColor", Color.TRANSPARENT);
            } else {
                remoteViews.setInt(cn.zenrevik.ixrovik.R.id.notificationbg, "setBackgroundColor", Color.WHITE);
            }
            remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.notification_exit_button, cn.zenrevik.ixrovik.R.drawable.play_notify_close_black);
            remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.next, cn.zenrevik.ixrovik.R.drawable.play_notify_next_black);
            if (isBigView) {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.prev, cn.zenrevik.ixrovik.R.drawable.play_notify_pre_black);
            }
            if (PlayProxy.Status.PLAYING == status) {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.playpause, cn.zenrevik.ixrovik.R.drawable.play_notify_pause_black);
                remoteViews.setContentDescription(cn.zenrevik.ixrovik.R.id.playpause, "暂停");
            } else {
                remoteViews.setImageViewResource(cn.zenrevik.ixrovik.R.id.playpause, cn.zenrevik.ixrovik.R.drawable.play_notify_play_black);
                remoteViews.setContentDescription(cn.zenrevik.ixrovik.R.id.playpause, "播放");
            }
        }
    }

    /**
     * White text pairs a full-white track name with a white70 artist line; black uses black80 and
     * black40, so the artist line stays the weaker one in both themes.
     */
    private void setTextTheme(RemoteViews remoteViews, boolean isBigView, int type) {
        if (type == COLOR_TYPE_WHITE) {
            remoteViews.setInt(cn.zenrevik.ixrovik.R.id.trackname, "setTextColor", App.getInstance().getResources().getColor(cn.zenrevik.ixrovik.R.color.white));
            remoteViews.setInt(cn.zenrevik.ixrovik.R.id.artistalbum, "setTextColor", App.getInstance().getResources().getColor(cn.zenrevik.ixrovik.R.color.white70));
        } else {
            remoteViews.setInt(cn.zenrevik.ixrovik.R.id.trackname, "setTextColor", App.getInstance().getResources().getColor(cn.zenrevik.ixrovik.R.color.black80));
            remoteViews.setInt(cn.zenrevik.ixrovik.R.id.artistalbum, "setTextColor", App.getInstance().getResources().getColor(cn.zenrevik.ixrovik.R.color.black40));
        }
    }

    /**
     * In system dark mode, ROM checks pick the colours: one ROM kind gets black text with white
     * icons, light-panel ROMs get all black, and all others get all white. Outside dark mode only
     * the probed colour decides.
     */
    private void setViewTheme(RemoteViews remoteViews, boolean isBigView) {
        boolean isDarkTheme = isBgDarkTheme(mContext);
        if (isSysDark()) {
            // 部分系统在深色模式下通知栏背景仍为浅色，需单独适配
            if (DisplayUtils.isHighOsVersion() && DisplayUtils.isWhiteIconDarkRom()) {
                setTextTheme(remoteViews, isBigView, COLOR_TYPE_BLACK);
                setIconTheme(remoteViews, isBigView, COLOR_TYPE_WHITE);
                return;
            }
            if ((DisplayUtils.isLightNotifyRom()) ||
                    (DisplayUtils.isHighOsVersion() && DisplayUtils.isLightPanelRom()) ||
                    (DisplayUtils.isHighOsVersion() && DisplayUtils.isLightShadeRom())) {
                setTextTheme(remoteViews, isBigView, COLOR_TYPE_BLACK);
                setIconTheme(remoteViews, isBigView, COLOR_TYPE_BLACK);
                return;
            }
            setTextTheme(remoteViews, isBigView, COLOR_TYPE_WHITE);
            setIconTheme(remoteViews, isBigView, COLOR_TYPE_WHITE);
        } else {
            if (isDarkTheme) {
                setTextTheme(remoteViews, isBigView, COLOR_TYPE_WHITE);
                setIconTheme(remoteViews, isBigView, COLOR_TYPE_WHITE);
            } else {
                setTextTheme(remoteViews, isBigView, COLOR_TYPE_BLACK);
                setIconTheme(remoteViews, isBigView, COLOR_TYPE_BLACK);
            }
        }

    }

    /**
     * On Oreo and above a channel id is required for the notification to show, so each builder
     * calls this, which creates the package-named channel if it does not yet exist.
     */
    private void buildChannelId(NotificationCompat.Builder builder) {
        if (DisplayUtils.isOreoOrAbove()){
            builder.setChannelId(getChannelId(App.getInstance().getApplicationContext()));
        }
    }
}
