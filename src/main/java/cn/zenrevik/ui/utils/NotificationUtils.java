/*
 * Builds and posts Android system notifications and manages their channels. Each builder passes
 * through buildChannelId, which on Android 8.0+ makes sure one low-importance channel named after
 * the package exists before it is attached. notifyDownLoad, sendFeedbackNotify and sendNotifyNoPic
 * each build a notification and hand it to the NotificationManager from getNotificationManager.
 * The integer IDs choose which earlier notification a new one replaces. A separate high-importance
 * lock-screen channel lets the user's importance setting turn the lock-screen feature on or off.
 */
package cn.zenrevik.ui.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.push.PushMsgBody;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;

import com.qq.e.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lint's API-level check is off for the whole class, so callers of Oreo-only methods must check
 * the level themselves; buildChannelId and isLockScreenEnable do this through
 * DisplayUtils.hasOreo.
 */
@SuppressLint("NewApi")
public class NotificationUtils {
    public static final boolean DEBUG = false;
    /**
     * Posting with an ID that is already showing replaces that notification, so each constant is
     * one replaceable slot.
     */
    public static final int NOTIFICATION_ID_PLAY = 67329;
    public static final int NOTIFICATION_ID_DOWNLOAD = 67330;
    public static final int NOTIFICATION_ID_LOGIN = 67331;
    public static final int NOTIFICATION_ID_WIFISHARE = 67332;
    public static final int NOTIFICATION_ID_PUSHMSG_PLIST = 67333;
    public static final int NOTIFICATION_ID_PUSHMSG_SONG = 67334;
    public static final int NOTIFICATION_ID_PUSHMSG_SKIN = 67335;
    public static final int NOTIFICATION_ID_PUSHMSG_ALBUM = 67336;
    public static final int NOTIFICATION_ID_REALPUSH = 67337;
    /**
     * Same value as NOTIFICATION_ID_REALPUSH, so notifications posted under either constant
     * replace each other.
     */
    public static final int NOTIFICATION_ID_XM_PUSH = 67337;
    public static final int NOTIFICATION_ID_DOWNLOAD_GAME = 67338;
    public static final int NOTIFICATION_ID_COMMENT = 67339;
    public static final int NOTIFICATION_ID_CHORUSINVITE = 67340;
    public static final int NOTIFICATION_ID_CHORUS = 67341;
    public static final int NOTIFICATION_ID_FOLLOW = 67342;
    public static final int NOTIFICATION_ID_RECALL = 67343;
    public static final int NOTIFICATION_ID_VIP_H5 = 67344;
    public static final int NOTIFICATION_ID_VIP_ALBUM = 67345;
    public static final int NOTIFICATION_ID_SHOW_SINGER = 67346;
    public static final int NOTIFICATION_ID_SIGN_LOCAL = 67347;
    public static final int NOTIFICATION_ID_APPLY_JOIN_FAMILY = 67348;
    public static final int NOTIFICATION_ID_JOIN_FAMILY_SUC = 67349;
    public static final int NOTIFICATION_ID_JOIN_FAMILY_FAIL = 67350;
    public static final int NOTIFICATION_ID_SHOW_H5 = 67351;
    public static final int NOTIFICATION_ID_RECEIVE_GIFT = 67352;

    /**
     * Below Oreo the builder is left as it is. On 8.0+ the channel ID is the package name and its
     * label is the app_name string, and the application context is used whatever the caller holds.
     */
    public static void buildChannelId(NotificationCompat.Builder builder) {
        if (DisplayUtils.hasOreo()) {
            Context context = App.getInstance().getApplicationContext();
            String channelId = context.getPackageName();
            String channelName = context.getString(R.string.app_name);

            final NotificationManager notifyMgr = getNotificationManager(context);
            // getNotificationChannel returns null until the channel exists, so the channel is
            // created only once, and an existing channel keeps whatever settings the user gave it.
            NotificationChannel channel = notifyMgr.getNotificationChannel(channelId);
            if (channel == null) {
                NotificationUtils.createChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            }
            builder.setChannelId(channelId);
        }
    }

    /**
     * Same steps as the NotificationCompat overload, for the framework Notification.Builder.
     */
    public static void buildChannelId(Notification.Builder builder) {
        if (DisplayUtils.hasOreo()) {
            Context context = App.getInstance().getApplicationContext();
            String channelId = context.getPackageName();
            String channelName = context.getString(R.string.app_name);

            final NotificationManager notifyMgr = getNotificationManager(context);
            NotificationChannel channel = notifyMgr.getNotificationChannel(channelId);
            if (channel == null) {
                NotificationUtils.createChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            }
            builder.setChannelId(channelId);
        }
    }

    public static void cancel(Context context, int id) {
        NotificationManager manager = getNotificationManager(context);
        manager.cancel(id);
    }

    /**
     * Always registers through the application context; on 8.0+, registering an ID that already
     * exists does not change the importance it already has.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        final NotificationManager notifyMgr = getNotificationManager(App.getInstance().getApplicationContext());
        notifyMgr.createNotificationChannel(channel);
    }

    /**
     * Returns the decoded resource or null. loadBitmap already turns an OutOfMemoryError into
     * null, and an error that still escapes gets one more decode attempt before null is returned.
     */
    public static Bitmap getBitmap(Resources resources, int resId) {
        try {
            return loadBitmap(resources, resId);
        } catch (OutOfMemoryError e) {
            try {
                return loadBitmap(resources, resId);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }
    }

    /**
     * Registers the package-named low-importance channel without first checking whether it exists,
     * and returns its ID.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static String getChannelId(Context context) {
        String channelId = context.getPackageName();
        String channelName = context.getString(R.string.app_name);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        getNotificationManager(context).createNotificationChannel(notificationChannel);
        return channelId;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel getLockScreenChannel() {
        NotificationManager notificationManager = getNotificationManager(App.getInstance());
        if (notificationManager != null) {
            String channelId = "KwLockScreenChannel";
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                createChannel(channelId, "锁屏", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel = notificationManager.getNotificationChannel(channelId);
            }
            return notificationChannel;
        }
        return null;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Maps the push message type to a notification slot: 12 goes to VIP_H5, 13 to VIP_ALBUM, 14 to
     * SHOW_SINGER, 15 to SIGN_LOCAL and 19 to SHOW_H5. Any other type, e.g. 16, falls back to
     * REALPUSH, so all such pushes replace one another. body must not be null.
     */
    public static int getPushId(PushMsgBody body) {
        int id = NOTIFICATION_ID_REALPUSH;
        int cmd = body.getmType();
        if (cmd == 12) {
            return NOTIFICATION_ID_VIP_H5;
        }
        if (cmd == 13) {
            return NOTIFICATION_ID_VIP_ALBUM;
        }
        if (cmd == 14) {
            return NOTIFICATION_ID_SHOW_SINGER;
        }
        if (cmd == 15) {
            return NOTIFICATION_ID_SIGN_LOCAL;
        }
        if (cmd == 19) {
            return NOTIFICATION_ID_SHOW_H5;
        }
        return id;
    }

    private static boolean hasPic(PushMsgBody msg) {
        return msg != null && !TextUtils.isEmpty(msg.getmPic()) && msg.getmPic().toLowerCase().startsWith("http://");
    }

    /**
     * On Oreo and later the setting lives in the lock-screen channel: it is enabled only while
     * that channel's importance is still HIGH, so lowering it in system settings turns the feature
     * off. If the channel can't be obtained the result is false. Earlier versions always report
     * true.
     */
    public static boolean isLockScreenEnable() {
        if (DisplayUtils.hasOreo()) {
            NotificationChannel lockScreenChannel = getLockScreenChannel();
            if (lockScreenChannel != null) {
                if (lockScreenChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null when decoding throws OutOfMemoryError; decodeResource may also return null by
     * itself for an undecodable resource.
     */
    private static Bitmap loadBitmap(Resources resources, int resId) {
        Bitmap dst = null;
        try {
            dst = BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
        }
        return dst;
    }

    /**
     * With cancle set, the old notification under this ID is removed first, so the new one is
     * posted fresh instead of updating it in place. Exceptions from the manager are swallowed, so
     * a failed post gives the caller no signal.
     */
    public static void notify(Context context, int id, Notification notification, boolean cancle) {
        if (cancle) {
            cancel(context, id);
        }
        try {
            NotificationManager manager = getNotificationManager(context);
            manager.notify(id, notification);
        } catch (Exception e) {

        }
    }

    /**
     * A null item is ignored. Otherwise the item's content is posted, and the fixed message passed
     * in the appName slot becomes the notification title.
     */
    public static void notifyContentPushMsg(Context context, PendingIntent pendingIntent, ContentFeedbackItem item, boolean closeBell) {
        if (item == null) {
            return;
        }
        sendFeedbackNotify(context, pendingIntent, item.getrContent(), "您要的歌在这里哦~", closeBell);
    }

    /**
     * Posts a download progress notification under the given ID and returns the builder so callers
     * can post updates. The bar is out of 100: a progress of 0 shows an indeterminate bar, and any
     * other value a determinate one, e.g. 40 fills 40 of 100.
     */
    public static NotificationCompat.Builder notifyDownLoad(Context context, int id, String title, String content, boolean replace, String frontText, int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.notify_download);
        Bitmap bm = getBitmap(context.getResources(), cn.zenrevik.ixrovik.R.drawable.notify_download_big);
        // The large icon is set only when decoding succeeded, so a failed decode leaves just the
        // small icon.
        if (bm != null) {
            b.setLargeIcon(getBitmap(context.getResources(), cn.zenrevik.ixrovik.R.drawable.notify_download_big));
        }
        b.setContentTitle(title);
        b.setContentText(content);
        b.setTicker(frontText);
        b.setContentIntent(pendingIntent);
        if (progress == 0) {
            b.setProgress(100, progress, true);
        } else {
            b.setProgress(100, progress, false);
        }
        // Not ongoing, so the user can swipe the notification away.
        b.setOngoing(false);
        buildChannelId(b);
        // replace is passed as notify's cancel flag: true removes the previous notification with
        // this ID before posting.
        notify(context, id, b.build(), replace);
        return b;
    }

    public static void notifyPushMsg(Context context, PendingIntent pendingIntent, PushMsgBody body, boolean closeBell, Bitmap pic) {
    }

    /**
     * Posts a text notification always under NOTIFICATION_ID_REALPUSH, so it replaces any earlier
     * notification in that slot. An empty appName, or the literal "def", falls back to the
     * built-in app title. Any Throwable, including a null manager, is swallowed.
     */
    public static void sendFeedbackNotify(Context context, PendingIntent intent, String content, String appName, boolean closeBell) {
        try {
            boolean showSound;
            if (TextUtils.isEmpty(appName) || "def".toLowerCase().equals(appName)) {
                appName = "悦音FM";
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(appName);
            builder.setContentText(content);
            builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(intent);
            buildChannelId(builder);
            Notification notification = builder.build();
            // The flag is OR-ed onto the built notification, so flags the builder already set are
            // kept.
            notification.flags |= 16;
            NotificationManager mNotificationManager = getNotificationManager(context);
            // With closeBell true, neither default bit below is added; with false, both are OR-ed
            // into whatever defaults the builder set.
            if (closeBell) {
                showSound = false;
            } else {
                showSound = true;
            }
            if (showSound) {
                notification.defaults |= 2;
                notification.defaults |= 1;
            }
            mNotificationManager.notify(NOTIFICATION_ID_REALPUSH, notification);
        } catch (Throwable th) {
        }
    }

    /**
     * Works like sendFeedbackNotify, with three differences. It posts under the caller's id and
     * adds the MIUI badge count. The bit-2 default is always set, and closeSound only controls bit
     * 1.
     */
    public static void sendNotifyNoPic(Context context, PendingIntent intent, String content, String appName, boolean closeSound, int id) {
        try {
            boolean showSound;
            if (TextUtils.isEmpty(appName) || "def".toLowerCase().equals(appName)) {
                appName = "悦音FM";
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(appName);
            builder.setContentText(content);
            builder.setSmallIcon(cn.zenrevik.ixrovik.R.drawable.logo);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(intent);
            buildChannelId(builder);
            Notification notification = builder.build();
            notification.flags |= 16;
            // Must run after build() and before notify(), because it changes the built
            // Notification object that gets posted.
            showXiaoMiDeskRed(notification);
            NotificationManager mNotificationManager = getNotificationManager(context);
            if (closeSound) {
                showSound = false;
            } else {
                showSound = true;
            }
            if (showSound) {
                notification.defaults |= 1;
            }
            notification.defaults |= 2;
            mNotificationManager.notify(id, notification);
        } catch (Throwable th) {
        }
    }

    /**
     * Runs only when the appconfig flag xiaomi_red_open is true and the ROM is MIUI. It reads the
     * Notification's extraNotification field by reflection and calls its setMessageCount with 1.
     * If the field or method is missing, or access is refused, the error is printed and the
     * notification is posted unchanged.
     */
    private static void showXiaoMiDeskRed(Notification notification) {
        if (ConfigStore.getBoolValue("appconfig", "xiaomi_red_open", false) && DisplayUtils.isMiui()) {// 小米手机显示桌面icon消息数字
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 1);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
