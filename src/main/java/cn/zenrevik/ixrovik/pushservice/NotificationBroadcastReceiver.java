/*
 * Handles taps on and dismissals of notifications posted by PushIntentService. Each broadcast may
 * first report an app start to MobclickAgent and PushAgent, sampled by the "pushInfoProb"
 * percentage, then cancels the notification whose id arrives in NOTICE_EXTRA_KEY. It rebuilds a
 * minimal UMessage from the extras so UTrack can record the click or dismissal. A click also
 * forwards the extras to MainActivity when that activity tops a running task, and to EntryActivity
 * otherwise.
 */
package cn.zenrevik.ixrovik.pushservice;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.util.ConfigUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 调用notification的广播
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String NOTICE_EXTRA_KEY = "sa_notice_receiver"; //从广播传来的需要被cancel的notification id

    private final String mainActivityClassName = "cn.zenrevik.player.activities.MainActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // With the default "100", Math.random()*100 lies in [0,100) and always passes. A value
            // of 30 passes about 30% of the time. A non-numeric value throws and is caught below,
            // which skips only the report.
            int prop = Integer.valueOf(ConfigUtils.getString("pushInfoProb", "100"));
            if ((Math.random() * 100) <= prop){
                MobclickAgent.onResume(context);
                PushAgent mPushAgent = PushAgent.getInstance(context);
                mPushAgent.onAppStart();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String action = intent.getAction();
        int rec = intent.getIntExtra(NOTICE_EXTRA_KEY, -1);
        // -1 means the extra was absent, so nothing is cancelled.
        if(rec != -1){//是否cancel notification
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(rec);
        }

        // 取出需要添加的bundle中的字段：
        //msg_id、random_min、display_type、body中的custom值
        UMessage msgAdd = null;
        // If building the JSON fails, msgAdd stays null and is still handed to UTrack below.
        try {
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("msg_id", intent.getStringExtra("msg_id"));
            bundle.put("random_min", intent.getLongExtra("random_min", 0L));
            bundle.put("display_type", "custom");
            bundle.put("body", new JSONObject("{\"custom\":\"\"}"));

            JSONObject msgJson = new JSONObject(bundle);
            msgAdd = new UMessage(msgJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any other action ends after the cancel above.
        if(action.equals(PushIntentService.ACTION_NOTIFICATION_CLICKED)){
            // Missing extras fall back to 0. Intents from showNotification carry only "data" and
            // "type", so jump, bibiMsgType and pvid arrive as 0.
            Bundle bundle = new Bundle();
            bundle.putInt("type", intent.getIntExtra("type", 0));
            bundle.putInt("jump", intent.getIntExtra("jump", 0));
            bundle.putInt("bibiMsgType", intent.getIntExtra("bibiMsgType", 0));
            bundle.putInt("pvid", intent.getIntExtra("pvid", 0));
            bundle.putString("data", intent.getStringExtra("data"));

            Intent it = null;
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            if(isMainActivityOnTop()) {//MainActivity在前台
                it = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                it = new Intent(context, EntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            it.putExtras(bundle);
            context.startActivity(it);

            // 点击通知栏 -> 友盟统计
            UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msgAdd);

        }else if(action.equals(PushIntentService.ACTION_NOTIFICATION_CANCELLED)){
            // 移除通知 -> 友盟统计
            UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(msgAdd);
        }
    }

    /**
     * Checks the top activity of every task from getRunningTasks against mainActivityClassName and
     * returns true on the first match. It returns false when the service is missing, the list is
     * null or nothing matches.
     */
    private boolean isMainActivityOnTop() {
        App application = App.getInstance();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        } else {
            List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (runningTasks != null) {
                for (RunningTaskInfo info : runningTasks) {
                    if (mainActivityClassName.equals(info.topActivity.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
