/*
 * Handles the click and dismiss broadcasts that UmPushService attaches to its push notifications.
 * Each broadcast first cancels the notification whose id it carries. It then rebuilds a minimal
 * UMessage from the copied extras so the push SDK can record the event. On a click it opens
 * MainActivity if that activity is on top of a running task, otherwise EntryActivity, passing all
 * extras along, and records the click. On a dismissal it only records the dismissal.
 */
package cn.zenrevik.tingshuweb.pushservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UmNotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTICE_RECEIVER = "notice_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A value of -1 means the intent carries no notification id, so nothing is cancelled in
        // that case.
        int notificationId  = intent.getIntExtra(EXTRA_NOTICE_RECEIVER, -1);
        if (notificationId != -1) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        // If building the JSON fails, msg stays null and is passed to the tracking call as is.
        UMessage msg = null;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // These three keys mirror the extras UmPushService puts in every notification's
            // Bundle, which let the message be identified again.
            params.put("display_type", intent.getStringExtra("display_type"));
            params.put("msg_id", intent.getStringExtra("msg_id"));
            // The body carries only an empty custom field, because the tracking calls need the
            // message identity and not its content.
            params.put("body", new JSONObject("{\"custom\":\"\"}"));
            params.put("random_min", intent.getLongExtra("random_min", 0));
            JSONObject json = new JSONObject(params);

            msg = new UMessage(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any other action only cancels the notification and tracks nothing.
        if (UmPushService.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Bundle extras = intent.getExtras();
            Intent newIntent;
            if (isMainActivityRunning()) {
                newIntent = new Intent(context, MainActivity.class).addFlags(268435456);
            } else {
                newIntent = new Intent(context, EntryActivity.class).addFlags(268435456);
            }

            // The forwarded extras include the action, jumpUrl and custom values the service
            // added, so the opened activity can act on the push.
            if (extras != null) {
                newIntent.putExtras(extras);
            }

            context.startActivity(newIntent);

            UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
        } else if (UmPushService.ACTION_NOTIFICATION_CANCELLED.equals(action)) {
            UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(msg);
        }
    }

    /**
     * Returns true only when some running task has MainActivity as its top activity, matched by
     * class name. A missing service, a null task list or any exception all count as not running.
     */
    private boolean isMainActivityRunning() {
        try {
            ActivityManager activityManager = ((ActivityManager)
                    App.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
            if (activityManager == null) {
                return false;
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
                if (taskInfo == null) {
                    return false;
                }

                for (ActivityManager.RunningTaskInfo info : taskInfo) {
                    if (MAIN_ACTIVITY_CLASS.equals(info.topActivity.getClassName())) {
                        return true;
                    }
                }

                return false;
            }
        } catch(Exception ex) {
            return false;
        }
    }


    /**
     * Must equal MainActivity's fully qualified class name, because the check compares strings and
     * not classes.
     */
    private static final String MAIN_ACTIVITY_CLASS = "cn.zenrevik.player.activities.MainActivity";
}
