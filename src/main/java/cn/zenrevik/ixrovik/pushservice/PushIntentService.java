/*
 * Receives pass-through push messages and turns those with display_type "notification" into system
 * notifications wired back to NotificationBroadcastReceiver. onMessage marks push as active and
 * may report an app start, using the same "pushInfoProb" sampling as the receiver. It drops every
 * message while the "sp_push_message_control" preference is off. showNotification attaches click
 * and delete broadcasts that carry the current notificationId, posts the notification, cancels the
 * one before it, then advances the shared counter. downloadBitmap supplies an optional large
 * image.
 */
package cn.zenrevik.ixrovik.pushservice;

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

import cn.zenrevik.base.log.PushStatus;
import cn.zenrevik.mod.push.PushServiceUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.log.AppLogger;
import cn.zenrevik.ixrovik.util.ConfigUtils;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.ixrovik.util.TextUtil;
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

import org.json.JSONObject;

/**
 * 
 * @Description: 用于处理接收到透传消息
 */
public class PushIntentService extends UmengMessageService {
	private final static String LOG_TAG = "SAPushIntentService";

	/**
	 * These are the actions NotificationBroadcastReceiver switches on to tell a tap from a
	 * swipe-away.
	 */
	public static final String ACTION_NOTIFICATION_CLICKED = "bibi_notification_clicked", ACTION_NOTIFICATION_CANCELLED = "bibi_notification_cancelled";

	/**
	 * Process-wide counter that is static and not persisted, so a new process starts again at
	 * 137490.
	 */
	private static int notificationId = 137_490;
	private static NotificationManager notificationManager;
	
	@Override
	public void onMessage(Context context, Intent intent) {
		// 获取消息后请求IP域名库
        PushServiceUtils.doIpdomainRequest(3);
        PushStatus.setPushActive(true);

        try {
            int prop = Integer.valueOf(ConfigUtils.getString("pushInfoProb", "100"));
            // Only NumberFormatException is caught here, so a non-numeric config value skips the
            // report without stopping the message.
            if ((Math.random() * 100) <= prop){
                MobclickAgent.onResume(getApplicationContext());
                PushAgent mPushAgent = PushAgent.getInstance(context);
                mPushAgent.onAppStart();
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
		AppLogger.d(LOG_TAG, "Push来了");

		// Defaults to true, so messages are shown unless the user has turned this preference off.
		boolean bRing = PreferenceUtils.getBoolean("sp_push_message_control", true);
		if (bRing) {
			try {
				// A missing or malformed body makes the parse throw, and the catch below drops the
				// message.
				String message = intent.getStringExtra("body"); // 获取消息内容
				UMessage msg = new UMessage(new JSONObject(message));

				String display_type = msg.display_type; //message为对端传输的字符串
				// Only "notification" messages produce output. Their custom payload travels as the
				// "data" extra with type fixed at 1, which the receiver passes on to the launched
				// activity.
				if("custom".equals(display_type)){
					// 处理自定义消息的业务，没有自定义字段，不会在这里处理
				} else if("notification".equals(display_type)){
					// 处理弹出通知的业务
					Bundle bundle = new Bundle();
					bundle.putString("data", msg.custom);
					bundle.putInt("type", 1);
					showNotification(bundle, msg.title, msg.text, msg.ticker,msg.play_sound,msg.play_lights,msg.play_vibrate,msg.img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showNotification(Bundle data, String title, String desc, String ticker,boolean soundType,boolean lightType,boolean vibrationType,String  pictarget ) {
		Context context = this;
		// setVibrate pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 500 ms.
		long[] vibrate = {0, 100, 200, 500};

			// notification 点击事件
		Intent it = new Intent(this, NotificationBroadcastReceiver.class);			
		it.setAction(ACTION_NOTIFICATION_CLICKED);
		it.putExtra(NotificationBroadcastReceiver.NOTICE_EXTRA_KEY, notificationId);
		it.putExtras(data);
		// Click and delete intents share the notification id as request code, so each push keeps
		// its own. Their different actions keep the two PendingIntents distinct.
		PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, it, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// 通知移除事件
		Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
		cancelIntent.setAction(ACTION_NOTIFICATION_CANCELLED);
		cancelIntent.putExtra(NotificationBroadcastReceiver.NOTICE_EXTRA_KEY, notificationId);
		cancelIntent.putExtras(data);
		// FLAG_UPDATE_CURRENT replaces the extras of a still-pending matching intent, and
		// FLAG_ONE_SHOT lets each intent fire once.
		PendingIntent cancelPI = PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
              .setSmallIcon(R.drawable.app_logo_small)
              .setContentTitle(title)
              .setContentText(desc)
              .setTicker(ticker)
              .setContentIntent(pi)
              .setDeleteIntent(cancelPI);
		if(soundType){
		nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		if(lightType){
		nb.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		if(vibrationType){
		nb.setVibrate(vibrate);
		}
		// The bundled logo is the default large icon. A non-empty pictarget replaces it with the
		// downloaded image, and the logo returns when the download yields null.
		Bitmap mNotifcationImage = NotificationUtils.getBitmap(getResources(),R.drawable.logo);
		if(!TextUtil.isEmpty(pictarget)){
			mNotifcationImage = downloadBitmap(pictarget);
			if(mNotifcationImage == null){
				mNotifcationImage = NotificationUtils.getBitmap(getResources(),R.drawable.logo);
    		}
		}
		if(mNotifcationImage != null){
			nb.setLargeIcon(mNotifcationImage);
		}
		// Each post cancels the previous id. For example, posting 137491 removes 137490, so only
		// the newest notification from this process stays. The first post cancels 137489, which
		// was never posted.
		notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       //构建 notification 
		notificationManager.notify(notificationId, nb.build());
		// 清空上一个消息 
	     notificationManager.cancel(notificationId - 1);
		// The counter advances only after posting, so the click and delete intents and the
		// notification all use the same id.
		notificationId ++;
		MobclickAgent.onResume(getApplicationContext());
	}
	
	/**
	 * 下载图片，失败时返回null
	 */
	public Bitmap downloadBitmap(String url) {
		URL myFileUrl = null;
		try {
			// A malformed URL leaves myFileUrl null and returns null before any connection is
			// made.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return null;
		}
		HttpURLConnection conn = null;
		Bitmap sbitmap = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			// Connect timeout is 10 s and read timeout 15 s. An IOException leaves sbitmap null,
			// and decodeStream also returns null when the data is not an image.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.connect();
			InputStream is = conn.getInputStream();
			sbitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sbitmap;
	}

}
