/*
 * Runs a background service whose PollThread wakes every ten minutes to drive push notifications.
 * Two due times are kept in preferences as serialized PushTime strings: a daily slot for
 * favorite-update notices and a delayed slot for queued pushes. Each pass runs PushScheduler
 * first. Then, while the push switch preference is on, it sends a queued push once the delayed
 * time has passed and the network is up, and it checks favorites once the daily time has passed.
 * onStartCommand requests an immediate queue run, and onDestroy interrupts the thread and starts
 * the service again.
 */
package cn.zenrevik.ixrovik.pushservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.data.FavoriteStore;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.ixrovik.util.NetworkUtil;
import cn.zenrevik.ixrovik.util.PrefKeys;
import cn.zenrevik.ixrovik.util.PrefUtil;
import cn.zenrevik.ixrovik.util.PushScheduler;
import cn.zenrevik.ixrovik.util.PushTime;
import cn.zenrevik.ixrovik.util.StatsUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.ui.utils.NotificationUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageService extends Service {

    /**
     * Put under the "type" extra of the update notification's Intent; the promo notification uses
     * 1 there instead.
     */
    public static final int messageType = 1000;
    public static MessageService instance;

    private static final String messageServiceAction = "cn.zenrevik.ixrovik.intent.action.MESSAGE_SERVICE";
    private static String logTag = "MessageService";
    private static NotificationManager notificationManager;
    /**
     * Id for the next notification. Each show posts under it, cancels id - 1 and then increments,
     * so only the newest one stays visible. Starting at 1000, the first show posts 1000 and
     * cancels 999.
     */
    private static int notificationId = 1000;
    /**
     * Minutes since midnight, as they are compared with hours * 60 + minutes: 420 is 07:00, 720 is
     * 12:00 and 1260 is 21:00. They must stay ascending, because the first one later than now is
     * taken.
     */
    private static final int[] pushMinutes = new int[]{420, 720, 1260};
    private PollThread pollThread = null;
    private Intent launchIntent = null;
    private PendingIntent contentIntent = null;

    private final long pollIntervalMs = 10 * 60 * 1000;
    /**
     * Set by onStartCommand and cleared by PollThread, so the next pass calls processQueue once
     * instead of pollAfter.
     */
    private boolean pendingCheck = false;

    private PushQueue pushQueue = new PushQueue();

    /**
     * Stores and returns the next daily slot. At 09:30 nowMinutes is 570, so 720 is the first
     * later slot and the difference 150 is passed to add(60, ...). After 21:00 no slot is later,
     * so the time is set to hour 7 with zero minutes and then add(86400, 1) is applied.
     */
    public static PushTime scheduleNextDaily() {
        PushTime pushTime = new PushTime();
        int nowMinutes = pushTime.getHours() * 60 + pushTime.getMinutes();
        int tomorrowMinutes = 0;
        boolean notFound = true;
        for (int minutes : pushMinutes) {
            if (minutes > nowMinutes) {
                pushTime.add(60, minutes - nowMinutes);
                notFound = false;
                PrefUtil.set(PrefKeys.DAILY_PUSH_TIME, pushTime.serialize());
                break;
            }
        }

        if (notFound) {
            pushTime.setHours(pushMinutes[0] / 60);
            pushTime.setMinutes(tomorrowMinutes);
            pushTime.add(86400, 1);
            PrefUtil.set(PrefKeys.DAILY_PUSH_TIME, pushTime.serialize());
        }
        return pushTime;
    }

    /**
     * Stores under DELAYED_PUSH_TIME the current time advanced by add(3600, 1) and then add(60,
     * minutes); callers pass 0 when no queued message supplies a delay.
     */
    public static PushTime scheduleAfterMinutes(int minutes) {
        PushTime pushTime = new PushTime();
        pushTime.add(3600, 1);
        pushTime.add(60, minutes);
        PrefUtil.set(PrefKeys.DELAYED_PUSH_TIME, pushTime.serialize());
        return pushTime;
    }

    /**
     * Its handleMessage ignores every message; it only serves as the target handed to
     * ObserverManager.post in checkFavUpdates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Builds the ticker and content text. One favorite yields its name and updateCount; several
     * are joined with "、" and end with "更新了" with no count, so A and B give "你订阅的A、B更新了". A null
     * list, or a null single entry, gives an empty string. Its only caller passes a non-empty
     * list.
     */
    private String buildUpdateText(List<FavEntity> favs) {
        if (favs == null) {
            return StringUtils.EMPTY;
        }
        if (favs.size() == 1) {
            FavEntity fav = favs.get(0);
            if (fav == null) {
                return StringUtils.EMPTY;
            }
            return String.format(Locale.getDefault(), "你订阅的%s更新了%d集", fav.name, fav.updateCount);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("你订阅的").append(favs.get(0).name);
        for (int i = 1; i < favs.size(); i++) {
            builder.append("、").append(favs.get(i).name);
        }
        return builder.append("更新了").toString();
    }

    /**
     * Targets notificationId - 1 because the id was already advanced past the last posted
     * notification; manager exceptions are printed and ignored.
     */
    public static void cancelNotification() {
        if (notificationManager != null) {
            try {
                notificationManager.cancel(notificationId - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the update notification that opens MainActivity with the launch extra and a type of
     * messageType. Request code 0 with FLAG_CANCEL_CURRENT replaces an earlier pending intent for
     * the same activity, so the latest extras are delivered. Any exception is printed and
     * swallowed.
     */
    private void showUpdateNotification(List<FavEntity> updates) {
        try {
            launchIntent = new Intent(this, MainActivity.class);
            String ticker = buildUpdateText(updates);
            launchIntent.putExtra(PrefKeys.LAUNCH_EXTRA_KEY, PrefKeys.LAUNCH_EXTRA_VALUE);
            Bundle bundle = new Bundle();
            bundle.putInt("type", messageType);
            launchIntent.putExtras(bundle);

            contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name) + "更新通知")
                    .setVibrate(new long[]{0, 100, 200, 500})
                    .setContentText(ticker);
            builder.setAutoCancel(true);
            builder.setTicker(ticker);
            if (NotificationUtils.getBitmap(getResources(),
                    R.drawable.logo) != null) {
                builder.setLargeIcon(BitmapFactory.decodeResource(
                        getResources(), R.drawable.logo));
            }

            builder.setContentIntent(contentIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.getNotification());
            notificationManager.cancel(notificationId - 1);
            notificationId++;
            MobclickAgent.onResume(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects favorites whose updateCount is above zero. When there are none it returns without
     * rescheduling, so the stored daily time stays in the past and the next poll checks again.
     * Otherwise the next daily slot is stored before the notification task is posted.
     */
    private void checkFavUpdates() {

        final List<FavEntity> updates = new ArrayList<FavEntity>();
        List<FavEntity> favs = FavoriteStore.getInstance().getFavorites();
        if (favs != null) {
            for (int i = 0; i < favs.size(); i++) {
                if (favs.get(i).updateCount > 0) {
                    updates.add(favs.get(i));
                }
            }
        }
        if (updates.size() == 0) {
            return;
        }
        scheduleNextDaily();
        ObserverManager.getInstance().post(handler, new ObserverManager.ObserverTask() {
            @Override
            public void call() {
                // The switch is read again when the task runs, so turning it off after the poll
                // still suppresses the notification.
                if (PrefUtil.get("sp_push_service_control", true)) {
                    showUpdateNotification(updates);
                    StatsUtil.eventDetail("PushNotification", "pop_msg");
                }
            }
        });
    }

    /**
     * An empty queue only pushes the delayed time ahead. Otherwise the delay comes from the
     * message, and the message is marked sent after the new time is stored.
     */
    private void sendQueuedPush() {
        PushMessage message = pushQueue.poll();
        if (message == null) {
            scheduleAfterMinutes(0);
            return;
        }
        scheduleAfterMinutes(message.delayMinutes);
        message.markSent();
    }

    class PollThread extends Thread {
        @Override
        public void run() {
            // The loop exits when interrupted. Any other Throwable is only counted, and the loop
            // continues after the poll interval.
            while (true) {
                try {
                    // The flag is cleared before processQueue, so a start request that arrives
                    // during the call sets it again and is handled on the next pass.
                    if (pendingCheck) {
                        pendingCheck = false;
                        PushScheduler.getInstance().processQueue();
                    } else {
                        PushScheduler.getInstance().pollAfter(600);
                    }
                    if (!PrefUtil.get("sp_push_service_control", true)) { // 推送开关关闭时只等待，不推送
                        Thread.sleep(pollIntervalMs);
                        continue;
                    }
                    // The network test comes first, so isDelayedPushDue, which may store a new
                    // time when none exists, is only evaluated when the network is available.
                    if (NetworkUtil.isNetworkAvailable() && isDelayedPushDue()) {
                        sendQueuedPush();
                    }
                    if (isDailyPushDue()) {
                        checkFavUpdates();
                    }
                    Thread.sleep(pollIntervalMs);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    StatsUtil.eventDetail("PushNotification", "exp_sleep");
                    return;
                } catch (Throwable e) {
                    StatsUtil.eventDetail("PushNotification", "exp_unknown");
                    try {
                        Thread.sleep(pollIntervalMs);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LogUtils.debug("KwRating", "MessageService onCreate");
        pollThread = new PollThread();
        pollThread.start();
        instance = this;
        StatsUtil.init(this);
        StatsUtil.event("ServiceLaunch");
    }

    @Override
    public final void onDestroy() {
        if (pollThread != null) {
            pollThread.interrupt();
        }
        // 被销毁时重新拉起自身
        try {
            this.startService(new Intent(this, MessageService.class));
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Returns true once the current time is after the stored daily time. When nothing is stored,
     * or the switch was turned off since the earlier check in the same pass, it stores the next
     * slot and returns false.
     */
    private boolean isDailyPushDue() {
        String dailyPushTimeStr = PrefUtil.get(PrefKeys.DAILY_PUSH_TIME, StringUtils.EMPTY);
        boolean notificationPromptsControl = PrefUtil.get("sp_push_service_control", true);
        if (StringUtils.isEmpty(dailyPushTimeStr) || !notificationPromptsControl) {
            scheduleNextDaily();
            return false;
        }
        PushTime pushTime = new PushTime(dailyPushTimeStr);
        return new PushTime().after(pushTime);
    }

    /**
     * Returns true once the stored delayed time has passed. With nothing stored it first stores a
     * new time and still returns true, so the very first check sends a queued push at once.
     */
    private boolean isDelayedPushDue() {
        String delayedPushTimeStr = PrefUtil.get(PrefKeys.DELAYED_PUSH_TIME, StringUtils.EMPTY);
        if (StringUtils.isEmpty(delayedPushTimeStr)) {
            scheduleAfterMinutes(0);
            return true;
        }
        PushTime pushTime = new PushTime(delayedPushTimeStr);
        return new PushTime().after(pushTime);
    }

    /**
     * Posts a fixed notification with a hard-coded JSON string under "data" and type 1; it uses
     * the same id sequence, so it also replaces the previous notification.
     */
    private void showPromoNotification() {
        try {
            launchIntent = new Intent(this, MainActivity.class);
            launchIntent.putExtra("data", "{" + "\"Id\":100102730" + "," + "\"Name\":\"欢乐集结号\"" + "," + "\"Artist\":\"示例作者\"" + "," + "\"User\":\"示例作者\"" + "}");
            launchIntent.putExtra("type", 1);

            contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(App.getInstance().getString(R.string.app_name))
                    .setVibrate(new long[]{0, 100, 200, 500})
                    .setContentText("走到哪，听到哪...");
            builder.setAutoCancel(true);
            builder.setTicker("走到哪，听到哪...");
            if (NotificationUtils.getBitmap(getResources(),
                    R.drawable.logo) != null) {
                builder.setLargeIcon(BitmapFactory.decodeResource(
                        getResources(), R.drawable.logo));
            }

            builder.setContentIntent(contentIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.getNotification());
            notificationManager.cancel(notificationId - 1);
            notificationId++;
            MobclickAgent.onResume(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String mainActivityClass = "cn.zenrevik.ixrovik.view.MainActivity";

    /**
     * True when any running task's top activity has the class name in mainActivityClass; a missing
     * ActivityManager or task list gives false.
     */
    private boolean isMainActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
        if (taskList == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (mainActivityClass.equals(info.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pendingCheck = true;
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (action != null && action.equalsIgnoreCase(messageServiceAction)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("source")) {
                            StatsUtil.eventDetail("ThirdpartyLaunch", bundle.getString("source"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtils.info(logTag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
