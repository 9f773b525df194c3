/*
 * Receives push payloads from the push SDK and turns them into system notifications. Each push
 * first triggers a domain request, usage statistics and the SDK app-start call, and then stops if
 * the user preference "sp_push_message_control" is off. The body JSON is parsed into a UMessage. A
 * "notification" push is flattened into one JSON object, while a "custom" push uses its own custom
 * JSON and is shown only when its action is URL. prepareNotification reads that JSON into
 * NotificationParams plus extras. showNotification then posts the notification with click and
 * delete broadcasts aimed at UmNotificationBroadcastReceiver, using a static id counter shared
 * across calls.
 */
package cn.zenrevik.tingshuweb.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.zenrevik.mod.push.PushServiceUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.PrefsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.utils.NotificationUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class UmPushService extends UmengMessageService {

    private static final String TAG = "SAPushIntentService";

    /**
     * 当接收到通知时执行的函数。
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        PushServiceUtils.doIpdomainRequest(3);//收到推送时,启动IP domain解析
        MobclickAgent.onResume(getApplicationContext()); //统计时长
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();

        cn.zenrevik.ixrovik.util.LogUtils.debug(TAG, "Push来了");
        // Defaults to true, so pushes are shown unless the preference was explicitly turned off.
        // The statistics calls above still run when it is off.
        boolean pushMessageSwitch = PrefsUtils.getBoolean("sp_push_message_control", true);
        if(!pushMessageSwitch) return;
        try {
            String message = intent.getStringExtra("body");
            // A missing or malformed body throws here, and the catch below drops the push
            // silently.
            JSONObject msgJson = new JSONObject(message);

            UMessage msg = new UMessage(msgJson);
            String displayType = msg.display_type;

            // These ids travel through both PendingIntents so the receiver can rebuild a UMessage
            // for click and dismiss tracking.
            Bundle extras = new Bundle();
            extras.putString("display_type", msg.display_type);
            extras.putString("msg_id", msg.msg_id);
            extras.putLong("random_min", msg.random_min);

            if ("notification".equals(displayType)) {
                HashMap<String, Object> paraMap = new HashMap<String, Object>();
                // A URL takes precedence over custom. If both are empty, no action key is set and
                // prepareNotification stores an empty action.
                if (!TextUtils.isEmpty(msg.url)) {
                    paraMap.put("action", PushActionType.URL);
                    paraMap.put("url", msg.url);
                } else if (!TextUtils.isEmpty(msg.custom)) {
                    paraMap.put("action", PushActionType.CUSTOM);
                    paraMap.put("custom", msg.custom);
                }
                paraMap.put("title", msg.title);
                paraMap.put("content", msg.text);
                paraMap.put("ticker", msg.ticker);
                paraMap.put("img", msg.img);
                paraMap.put("play_sound", msg.play_sound);
                paraMap.put("play_lights", msg.play_lights);
                paraMap.put("play_vibrate",msg.play_vibrate);
                JSONObject paraJson = new JSONObject(paraMap);

                this.prepareNotification(paraJson, extras);
            } else if ("custom".equals(displayType)) {
                // msg.custom must itself be JSON text, and any action other than URL is ignored
                // without a notification.
                JSONObject custom = new JSONObject(msg.custom);
                String action = custom.optString("action");
                if (PushActionType.URL.equals(action)) {
                    this.prepareNotification(custom, extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void prepareNotification(JSONObject custom, Bundle extras) {
        // optString yields an empty string for any absent key, so every extra below is non-null.
        String action = custom.optString("custom");
        String url = custom.optString("url");
        extras.putString("action", custom.optString("action"));
        extras.putString("jumpUrl", url);
        extras.putString("custom", action);
        String title = custom.optString("title");
        String content = custom.optString("content");
        String ticker = custom.optString("ticker");
        String img = custom.optString("img");
        // A missing flag reads as false, so a custom payload must set these keys explicitly to get
        // sound, lights or vibration.
        boolean playSound = custom.optBoolean("play_sound");
        boolean playLights = custom.optBoolean("play_lights");
        boolean playVibrate = custom.optBoolean("play_vibrate");
        NotificationParams params = new NotificationParams(title, content, ticker, img, playSound, playLights, playVibrate, extras);
        // Failures while building or downloading are swallowed, so one bad push does not escape
        // onMessage.
        try {
            showNotification(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter starts at this value again whenever the process restarts.
     */
    private static int notificationId = 137490;//用于标记发出的通知。
    /**
     * 显示通知。
     * @param params 通知参数。
     */
    private void showNotification(NotificationParams params) {
        Intent onClickIntent = new Intent(this, UmNotificationBroadcastReceiver.class);
        onClickIntent.setAction(ACTION_NOTIFICATION_CLICKED);
        onClickIntent.putExtra(UmNotificationBroadcastReceiver.EXTRA_NOTICE_RECEIVER, notificationId);
        onClickIntent.putExtras(params.extras);
        // The click and dismiss intents differ only by action, which keeps them separate
        // PendingIntents; the notification id as request code keeps each push's own. FLAG_ONE_SHOT
        // lets each be sent only once.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notificationId, onClickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent onCancelIntent = new Intent(this, UmNotificationBroadcastReceiver.class);

        onCancelIntent.setAction(ACTION_NOTIFICATION_CANCELLED);
        onCancelIntent.putExtra(UmNotificationBroadcastReceiver.EXTRA_NOTICE_RECEIVER, notificationId);
        onCancelIntent.putExtras(params.extras);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(this, notificationId, onCancelIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_logo_small)
                    .setContentTitle(params.title)
                    .setContentText(params.text)
                    .setTicker(params.ticker)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent);

        if (params.playSound) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        if (params.playLights) {
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        if(params.playVibrate) {
            // The pattern alternates wait and vibrate times in milliseconds: start at once,
            // vibrate 100, pause 200, vibrate 500.
            mBuilder.setVibrate(new long[]{0, 100, 200, 500});
        }

        // The bundled logo is the default. A given image address replaces it, and a failed
        // download falls back to the logo again.
        Bitmap bmp = NotificationUtils.getBitmap(this.getResources(), R.drawable.logo);
        if (!StringUtils.isEmpty(params.imageUrl)) {
            // The download runs synchronously on the calling thread before the notification is
            // posted.
            bmp = downloadBitmap(params.imageUrl);
            if (null == bmp) {
                bmp = NotificationUtils.getBitmap(this.getResources(), R.drawable.logo);
            }
        }

        if (null != bmp) {
            mBuilder.setLargeIcon(bmp);
        }

        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // The first push posts id 137490 and cancels 137489. The next posts 137491 and cancels
            // 137490, so only the newest notification from this counter stays visible.
            mNotificationManager.notify(notificationId, mBuilder.build());
            mNotificationManager.cancel(notificationId - 1);
            // The counter advances only when a notification was actually posted.
            notificationId++;
        }
    }

    // Downloads the image at the given address; returns null on failure.
    public Bitmap downloadBitmap(String urlStr) {
        URL url = null;
		try {
			url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed address leaves url null and ends the download early.
        if (url == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            HttpURLConnection conn  = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is  = conn.getInputStream();
            // decodeStream returns null when the bytes are not an image, and the caller then falls
            // back to the logo.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The receiver compares incoming broadcast actions against these two strings to tell a click
     * from a dismissal.
     */
    public static final String ACTION_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";
}
