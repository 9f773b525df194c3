/*
 * Hosts audio playback as a foreground service. onCreate registers one receiver for the prev,
 * next, play, pause, stop, seek and exit actions and for media removal or unmounting. It also
 * wires a PlayerController to the play-state, progress and control callbacks, creates the
 * PlayQueue, and listens to call state and headset plugging. requestAudioFocus, stopPlayback and
 * resumePlayback are final package-private helpers; the last two do nothing until playbackEngine
 * is set. onStartCommand puts the service in the foreground, and onDestroy releases the controller
 * and ends the process.
 */
package cn.zenrevik.ixrovik.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.NotificationUtil;
import cn.zenrevik.mod.playcontrol.HeadsetReceiver;
import cn.zenrevik.video.PlayStateListener;

/**
 * 类描述：播放业务服务
 */
public class PlayService extends Service {

	/**
	 * 标识当前Service是否在运行
	 */
	public static boolean is_service_on = false;

	/**
	 * 播放队列
	 */
	PlayQueue playQueue;

	/**
	 * 播放引擎
	 */
	PlaybackEngine playbackEngine;

	/**
	 * Internal listeners, handed to the PlayerController in onCreate. The non-private
	 * clientStateListener and progressListener below are not registered in this class.
	 */
	private ProgressListener statusListener = new ProgressCallback(this);
	private ControlListener controlListener = new ControlCallback(this);
	
	PlayStateListener clientStateListener;
	ProgressListener progressListener;
	
	private AudioManager  audioManager;
	private AudioFocusListener audioFocusListener;
	
	/**
	 * 播放状态监听器
	 */
	private PlayStateListener playStateListener = new PlayStateCallback(this);

	/**
	 * 播放控制器
	 */
	PlayerController playerController;
	
	/**
	 * 命令接收器
	 */
	private BroadcastReceiver commandReceiver = new PlayCommandReceiver(this);
	private final HeadsetReceiver headsetReceiver = new HeadsetReceiver(this); 

	/**
	 * 请求焦点
	 */
	final void requestAudioFocus() {
		// Audio focus was added in API level 8, so older devices skip the request entirely.
		if (Build.VERSION.SDK_INT >= 8) {
			LogUtil.debug("PlayService", "Request audio focus");

			// The manager and listener are created lazily and then reused. A repeated request
			// therefore updates the same focus registration instead of stacking new ones.
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}

			if (audioFocusListener == null) {
				audioFocusListener = new AudioFocusListener(this);
			}
			
			int audioFocusCode = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// A refused request is only logged. Playback is not stopped here, so callers carry on
			// either way.
			if (audioFocusCode != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				LogUtil.debug("PlayService", "请求焦点失败. " + String.valueOf(audioFocusCode));
				LogUtil.warn("PLAY_ERROR_TEST", "竞争资源请求焦点失败." + String.valueOf(audioFocusCode));
			} else {
				LogUtil.debug("PlayService", "请求焦点结果. " + String.valueOf(audioFocusCode));
				LogUtil.warn("PLAY_ERROR_TEST", "竞争资源请求焦点结果." + String.valueOf(audioFocusCode));
			}
		}
	}


	/**
	 * 控制停止播放
	 */
	final void stopPlayback() {
		if ( playbackEngine != null) {
			this.playbackEngine.stop();
			LogUtil.warn("PLAY_ERROR_TEST", "播放前先切歌");
		}
	}

	/**
	 * 恢复播放
	 */
	final void resumePlayback() {
		if (playbackEngine != null)
			playbackEngine.resume();
	}

	/**
	 * 播放控制
	 */
	protected final PlayBinder playBinder = new PlayBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		PlayBinder localPlayBinder = null;

		if (this.playBinder == null) {
			localPlayBinder = this.playBinder;
		} else {
			localPlayBinder = new PlayBinder(this);
		}
		return localPlayBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.info("PlayService", "onCreate()");

		is_service_on = true;

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("kw.ixrovik.prev");
		localIntentFilter.addAction("kw.ixrovik.next");
		localIntentFilter.addAction("kw.ixrovik.play");
		localIntentFilter.addAction("kw.ixrovik.pause");
		localIntentFilter.addAction("kw.ixrovik.stop");
		localIntentFilter.addAction("kw.ixrovik.seek");
		localIntentFilter.addAction("kw.ixrovik.exit");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.commandReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.commandReceiver, localIntentFilter);
		}
		// Media broadcasts carry a file: uri, so they match only a filter with that data scheme.
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addDataScheme("file");
		// The command filter and this media filter share one receiver instance, so it must tell
		// media events from commands by their action. The single unregisterReceiver call in
		// onDestroy removes both registrations.
		registerReceiver(this.commandReceiver, mediaFilter);

		playerController = new PlayerController();
		playerController.setPlayStateListener(playStateListener);
		playerController.setProgressListener(statusListener);
		playerController.setControlListener(controlListener);
		this.playQueue = new PlayQueue();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		// Call-state changes go to a CallStateListener built with this service.
		tm.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
		
		registerReceiver(headsetReceiver,new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		is_service_on = false;
		unregisterReceiver(this.commandReceiver);
		
		 if(playerController != null){
		 	this.playerController.release();
		 }

		// Removes the notification started in onStartCommand before the process is ended.
		stopForeground(true);
		// Ends the whole process, so every thread in it stops along with this service.
		android.os.Process.killProcess(android.os.Process.myPid());
		LogUtil.warn("PLAY_ERROR_TEST", "PlayService.onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command posts the same notification id again, so repeated starts update one
		// notification rather than adding more.
		this.startForeground(67329, NotificationUtil.buildNotification((String) null));
		// The return value comes from the default Service behaviour, which decides how the service
		// is restarted after the system kills it.
		return super.onStartCommand(intent, flags, startId);
	}

}
