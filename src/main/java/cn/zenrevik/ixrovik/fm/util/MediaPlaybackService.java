/*
 * Runs a bound, sticky Android service that streams one radio channel URL through an FMediaPlayer
 * and reports state changes to registered IPlayStateListener callbacks. A client sets a
 * ChannelFile and calls play: onPlay resets the player, loads the URL and prepares it
 * asynchronously, the prepared callback calls startAudio, a worker thread starts the player, and
 * the main-thread handler then fades the volume in and announces the playing state. mPlayState
 * holds the playback state that these callbacks share, and mMediaplayerHandler runs listener
 * notifications and volume fades one message at a time. A second handler stops the service after
 * 60 seconds with no client and no playback, and a phone-state listener stops playback during
 * calls and restarts it afterwards.
 */
package cn.zenrevik.ixrovik.fm.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.fm.util.FMediaPlayer.OnCompletionListener;
import cn.zenrevik.ixrovik.fm.util.FMediaPlayer.OnErrorListener;
import cn.zenrevik.ixrovik.fm.util.FMediaPlayer.OnInfoListener;
import cn.zenrevik.ixrovik.fm.util.FMediaPlayer.OnPreparedListener;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 主要功能：音频播放
 */
@SuppressLint("NewApi")
public class MediaPlaybackService extends Service {
	private static final String LOGTAG = "MediaPlaybackService";

	/**
	 * Created in onCreate and set to null only in onDestroy; after that the null checks here turn
	 * player calls into no-ops.
	 */
	FMediaPlayer mPlayer;

	/**
	 * Latest start id from onStartCommand, passed to stopSelf so the service stops only if no
	 * newer start request has arrived; stays -1 if the service was only bound, never started.
	 */
	int mServiceStartId = -1;

	/**
	 * Binder returned to every client from onBind; it holds the service weakly, see ServiceStub.
	 */
	private final IBinder mBinder = new ServiceStub(this);

	/**
	 * True from onBind or onRebind until onUnbind; while true the delayed idle check leaves the
	 * service running.
	 */
	boolean mServiceInUse = false;

	// 等待60s没有播放service
	private static final int IDLE_DELAY = 60 * 1000;

	/**
	 * Partial wake lock taken in onCreate; it is not reference counted, so a single release frees
	 * it however many acquire calls came before.
	 */
	PowerManager.WakeLock mWakeLock;

	private boolean mError = true;

	// 当前电台的对象
	ChannelFile mCurrentChannelFile = null;

	/**
	 * Denominator of the fade ratio: the STREAM_MUSIC volume index read when a fade starts.
	 */
	int mCurrentAudio = 0;

	/**
	 * Fade step counter, counting up from 0 in a fade-in and down from mCurrentAudio in a
	 * fade-out; the gain applied is mDelayAudio / mCurrentAudio.
	 */
	int mDelayAudio = 0;

	/**
	 * Set in audio_playing once playback is running and cleared to 0 in onStop.
	 */
	private long mStartPlayTime = 0;

	private long mEndPlayTime = 0;

	private static final int BACKUPRELOADNUM = 6;

	private static final int RELOADNUM = 3;

	/**
	 * The IDLE, PAUSED, PLAYING and two buffering STATE_ values also serve as message codes for
	 * mMediaplayerHandler; values 1 and 2 are handled as RELEASE_WAKELOCK and FADEIN, so
	 * STATE_PREPARING and STATE_PREPARED cannot be sent as notifications.
	 */
	private static final int STATE_IDLE = 0;

	private static final int STATE_PREPARING = 1;

	private static final int STATE_PREPARED = 2;

	private static final int STATE_PLAYING = 3;

	private static final int STATE_PAUSED = 4;

	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private static final int STATE_SUSPEND = 6;

	private static final int STATE_RESUME = 7;

	private static final int STATE_SUSPEND_UNSUPPORTED = 8;

	private static final int STATE_BUFFERINGSTART = 9;

	private static final int STATE_BUFFERINGEND = 10;

	// 播放出错后重新加载当前频道
	private static final int RETRY = 1029;

	/**
	 * Posted from the audio thread after a successful start, so that audio_playing runs on the
	 * handler's thread.
	 */
	private static final int AUDIO_RUNNING = 1030;

	/**
	 * Retry counter; onPlay and onStop both reset it to 0.
	 */
	private int reload = 0;

	// 表示当前播放状态
	int mPlayState = STATE_IDLE;
	
	// 来电结束后是否恢复播放
	boolean mResumeAfterCall = false;
	
	/**
	 * Time playback was requested; the audio thread logs the seconds from here to a successful
	 * start.
	 */
	long mBufferTimeBegin = 0;
	
	/**
	 * True from a buffering-start info event until buffering ends, an error arrives or the user
	 * stops; mBlockTimeBegin marks the start so the stall length can be logged.
	 */
	boolean mBlock = false;
	
	long mBlockTimeBegin = 0;

	// 回调的监听事件列表
	ArrayList mListeners = new ArrayList();

	// 释放WakeLock
	private static final int RELEASE_WAKELOCK = 1;

	// 根据audioFadeIn audioFadeOut实现音量的渐入渐出
	private static final int FADEIN = 2;

	private static final int FADEOUT = 771;

	/**
	 * Source of the system music volume that sets the number of fade steps, and the target of
	 * setAudioVolume.
	 */
	private AudioManager mAudioManager;

	// 处理播放器的状态
	@SuppressLint("HandlerLeak")
	Handler mMediaplayerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created without a Looper argument while the service is being
			// constructed, so it runs on the main thread; every listener notification and fade
			// step below runs there, one message at a time.
			switch (msg.what) {
			case RELEASE_WAKELOCK:
				// One call frees the wake lock because it is not reference counted.
				mWakeLock.release();
				break;
			case FADEIN:
				// Fade-in step: with a music volume of 15, mDelayAudio runs 0, 1, ..., 15, giving
				// gains from 0/15 to 15/15 at 80 ms intervals, so full gain arrives after about
				// 1.2 s. The ratio scales the player gain, not the system volume.
				float volume = (float) mDelayAudio / (float) mCurrentAudio;
				KGLog.d("playfragment", "Fadein volume " + volume);
				if (volume >= 1.0f) {
					setVolume(1.0f, 1.0f);
				} else {
					if (volume <= 0.0f) {
						volume = 0.0f;
					}
					setVolume(volume, volume);
					mDelayAudio++;
					// Reposting keeps the ramp going until the ratio reaches 1.0; audioFadeIn and
					// audioFadeOut stop it by removing pending FADEIN messages.
					sendEmptyMessageDelayed(FADEIN, 40 * 2);
				}
				break;
			case FADEOUT:
				// 渐出
				volume = (float) mDelayAudio / (float) mCurrentAudio;
				KGLog.d("playfragment", "Fadeout volume " + volume);
				// Fade-out step: starting with mDelayAudio equal to mCurrentAudio, say 15, the
				// gain falls by 1/15 every 5 ms and reaches silence after about 75 ms.
				if (volume <= 0.0f) {
					setVolume(0.0f, 0.0f);
				} else {
					if (volume >= 1.0f) {
						volume = 1.0f;
					}
					setVolume(volume, volume);
					mDelayAudio--;
					sendEmptyMessageDelayed(FADEOUT, 5);
				}
				break;
			case RETRY:
				// Stops and resets, then reloads the same channel URL and prepares again; with no
				// current channel the player is simply left reset.
				mPlayer.stop();
				mPlayer.reset();
				if (mCurrentChannelFile != null) {
					loadDataSource();
					mPlayer.prepareCheckAsync();
				}
				break;
			case STATE_IDLE:
				try {
					// Each loop calls the listener in the update clause of an empty for; a
					// RemoteException from one listener ends the loop, so listeners after it miss
					// that event.
					for (Iterator iterator = mListeners.iterator(); iterator
							.hasNext(); ((IPlayStateListener) iterator.next())
							.onCompletion())
						;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case STATE_PAUSED:
				try {
					for (Iterator iterator = mListeners.iterator(); iterator
							.hasNext(); ((IPlayStateListener) iterator.next())
							.onPause())
						;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case STATE_PLAYING:
				try {
					for (Iterator iterator = mListeners.iterator(); iterator
							.hasNext(); ((IPlayStateListener) iterator.next())
							.onPlay())
						;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case STATE_BUFFERINGSTART:
				try {
					for (Iterator iterator = mListeners.iterator(); iterator
							.hasNext(); ((IPlayStateListener) iterator.next())
							.onBufferingStart())
						;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case STATE_BUFFERINGEND:
				try {
					for (Iterator iterator = mListeners.iterator(); iterator
							.hasNext(); ((IPlayStateListener) iterator.next())
							.onBufferingEnd())
						;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case AUDIO_RUNNING:
				try {
					// Runs audio_playing on this thread after the audio thread has started the
					// player.
					audio_playing();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	// 等待60s无动作，停止service
	@SuppressLint("HandlerLeak")
	private Handler mDelayedStopHandler = new Handler() {
		// Posted IDLE_DELAY after onCreate and after each onStartCommand, and cleared by binding;
		// when it fires, the service stops only if it is neither playing nor bound.
		@Override
		public void handleMessage(Message msg) {
			// 已经放在后台了，没有等待时停止
			if (!isPlaying() && !mServiceInUse) {
				stopSelf(mServiceStartId);
			}
		}
	};

	/**
	 * 开启一个播放线程播放
	 */
	private Runnable audioRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.debug("ServiceStub", "【开始播放】");
			try {
				// Runs on a fresh worker thread from startAudio, so the player's start call
				// happens off the main thread; muting first makes the fade-in begin from silence.
				setVolume(0.0f, 0.0f);
				// When start returns false, a STATE_IDLE message is sent, which reports
				// onCompletion to listeners.
				if (mPlayer != null && !mPlayer.start()) {
					mMediaplayerHandler.sendEmptyMessage(STATE_IDLE);
				} else {
					KGLog.e("xhc", "onplay  首次缓冲 " + (System.currentTimeMillis() - mBufferTimeBegin) / 1000F);
					LogUtil.debug("ServiceStub", "【开始播放执行】");
					// Removing before sending leaves at most one AUDIO_RUNNING pending.
					mMediaplayerHandler.removeMessages(AUDIO_RUNNING);
					mMediaplayerHandler.sendEmptyMessage(AUDIO_RUNNING);
					audioFadeIn();
					// mPlayState becomes PLAYING only here, on the worker thread, after start has
					// succeeded.
					mPlayState = STATE_PLAYING;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// 清空之前的等待动作，如果activity结束之前是放在后台的话
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		// Marks the service as in use so that the idle handler and onUnbind keep it alive.
		mServiceInUse = true;
		return mBinder;
	}
	
	/**
	 * Called in place of onBind for later clients because onUnbind returns true; it repeats
	 * onBind's bookkeeping.
	 */
	@Override
	public void onRebind(Intent intent) {
		// 清空之前的等待动作，如果activity结束之前是放在后台的话
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mServiceInUse = true;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeping the newest id means stopSelf(mServiceStartId) will not stop the service while a
		// later start request is still being handled.
		mServiceStartId = startId;
		// 清空之前的等待动作，如果activity结束之前是放在后台的话
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		Message msg = mDelayedStopHandler.obtainMessage();
		// Each start re-arms the 60 s idle check; START_STICKY asks the system to recreate the
		// service if its process is killed.
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding while not playing stops the service at once instead of waiting for the idle
		// delay; returning true makes the system call onRebind for the next client.
		mServiceInUse = false;
		/**
		 * 已经放到后台了，没有等待后，就关闭service
		 */
		if (!isPlaying()) {
			stopSelf(mServiceStartId);
		}
		return true;
	}

	@Override
	public void onCreate() {
		LogUtil.info("MediaPlaybackService", "onCreate()");
		super.onCreate();
		// The player and its four listeners are set up here, before any binder call can reach
		// them.
		initMediaPlayer();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
				.getClass().getName());
		mWakeLock.setReferenceCounted(false);

		// Held for the whole life of the service, until onDestroy or a RELEASE_WAKELOCK message.
		mWakeLock.acquire();

		// First idle check: a service that is created but never bound and never played stops after
		// 60 s.
		Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		
		try {
			// Call-state listening is registered only when READ_PHONE_STATE is granted; a
			// SecurityException leaves the service running without call handling.
			if (getPackageManager().checkPermission(
					"android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tmgr = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (SecurityException ex) {
			
		}
		registerMediaButtonEventReceiver();
	}

	@Override
	public void onDestroy() {
		if (isPlaying()) {
			LogUtil.warn("MediaPlaybackService",
					"Service being destroyed while still playing.");
		}
		if (mPlayer != null) {
			// The player is released and mPlayer nulled, so a stop thread still running from
			// onMediaStop skips its calls.
			mPlayer.release();
		}
		mPlayer = null;
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		// Clearing pending messages keeps queued fade steps and notifications from running after
		// teardown.
		mMediaplayerHandler.removeCallbacksAndMessages(null);
		mWakeLock.release();
		mListeners.clear();
		TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// LISTEN_NONE stops call callbacks; any exception is ignored so the rest of the
			// teardown still runs.
			tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}catch(Exception e) {
			
		}
		super.onDestroy();
		unRegisterMediaButtonEventReceiver();
		// false ends foreground state but leaves any notification on screen.
		stopForeground(false);
	}
	
	
	/**
	 * 当前状态是否在播放
	 * 
	 * @return
	 */
	final boolean isPlaying() {
		// Only STATE_PLAYING counts; buffering, paused, completed and idle all give false, so the
		// idle handler and onUnbind may stop the service during a stall.
		return (mPlayState == STATE_PLAYING);
	}

	final boolean isBuffering() {
		// True only from a buffering start until the next state change; onBufferingEnd moves
		// straight on to STATE_PLAYING.
		return mPlayState == STATE_BUFFERINGSTART;
	}

	/**
	 * 开始播放
	 */
	final void onPlay() {
		KGLog.d("playfragment", "mediaService onPlay");
		// Cancels a pending retry and clears stall tracking so each play starts fresh.
		mMediaplayerHandler.removeMessages(RETRY);
		reload = 0;
		mBlock = false;
		if (mPlayer != null) {
			if (mCurrentChannelFile != null) {
				// While buffering, a repeated play is ignored so that a prepare already under way
				// is not reset.
				if (mPlayState != STATE_BUFFERINGSTART) {
					LogUtil.debug("ServiceStub", "play[STATE_PREPARING]");
					mBufferTimeBegin = System.currentTimeMillis();
					KGLog.e("xhc","开始播放");
					mPlayer.reset();
					loadDataSource();
					// Asynchronous prepare: onPreparedListener calls startAudio when the stream is
					// ready, and failures come back through onErrorListener.
					mPlayer.prepareCheckAsync();
					/**
					 * 开始播放前，进行缓冲。并发送消息
					 */
					mPlayState = STATE_BUFFERINGSTART;
					mMediaplayerHandler.sendEmptyMessage(STATE_BUFFERINGSTART);
				}
			} else {
				// With no channel set, or one cleared by an empty URL in setDataSource, play
				// reports MEDIA_ERROR_CHANNLE_NULL instead of starting.
				onPlayerError(MEDIA_ERROR_CHANNLE_NULL);
			}
		}
	}

	/**
	 * 同步开始播放
	 */
	final synchronized void startAudio() {
		// Skipped when already playing; otherwise each call starts a new thread that runs
		// audioRunnable.
		if (mPlayState != STATE_PLAYING) {
			new Thread(audioRunnable).start();
		}
	}

	/**
	 * 开始播放中,通知下一次更新进度
	 */
	final void audio_playing() {
		// 由于播放无缓冲，所以在第一次播放的进度出来的前一刻通知调通知播放开始
		mStartPlayTime = System.currentTimeMillis();
		// 在audio线程那边其实不断postRunable也可以实现
		audioFadeIn();
		// Listeners get onPlay only through this message, after the audio thread has posted
		// AUDIO_RUNNING.
		mMediaplayerHandler.sendEmptyMessage(STATE_PLAYING);
	}

	/**
	 * service暂停播放
	 */
	public void onPause() {
		// The pause is followed by a STATE_PAUSED message so listeners get onPause on the main
		// thread; the state becomes PAUSED even without a player.
		if (mPlayer != null) {
			mPlayer.pause();
			mMediaplayerHandler.sendEmptyMessage(STATE_PAUSED);
		}
		if (mPlayState != STATE_PAUSED) {
			mPlayState = STATE_PAUSED;
		}
	}
	
	/**
	 * 用户手动停止状态，将自动退出前台
	 */
	public void onStop() {
		// Stopping during a stall logs how long the stall lasted, in seconds.
		if (mBlock) {
			float _time =  ((float)(System.currentTimeMillis()-mBlockTimeBegin))/1000F;
			mBlock = false;
			KGLog.e("xhc","onStop  用户手动停止"+_time);
		}
		// true ends foreground state and removes its notification too.
		stopForeground(true);
		mError = true;
		mMediaplayerHandler.removeMessages(RETRY);
		reload = 0;
		// Fade-out, stop and the duration hook run only when a player exists; mStartPlayTime is
		// cleared either way.
		if (mPlayer != null) {
			// 淡出
			audioFadeOut();
			onMediaStop();
			onEventDuration();
		}
		mStartPlayTime = 0;
	}

	private void onEventDuration() {
		
	}

	/**
	 * 使播放引擎停止播放
	 */
	public void onMediaStop() {
		if (mPlayer != null) {
				// Muting first silences output at once while stop and reset run on a separate
				// thread.
				setVolume(0.0f, 0.0f);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Read again on the worker thread because onDestroy may have nulled
							// the field in the meantime; exceptions from the player are swallowed.
							if (mPlayer != null) {
								mPlayer.stop();
								mPlayer.reset();
							}
						} catch (Exception e) {}
					}
				}).start();
				/**
				 * onCompletion不一定会调回来
				 */
				mMediaplayerHandler.sendEmptyMessage(STATE_IDLE);
			}
		if (mPlayState != STATE_IDLE) {
			mPlayState = STATE_IDLE;
		}
	}

	/**
	 * 清除播放引擎
	 */
	public void onRelease() {
		if (mPlayer != null) {
			// The player object is kept after release, and the state becomes STATE_RESUME, which
			// isPlaying and isBuffering both treat as not playing.
			mPlayer.release();
		}
		if (mPlayState != STATE_RESUME) {
			mPlayState = STATE_RESUME;
		}
	}

	/**
	 * 重置播放引擎
	 */
	public void onReset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/**
	 * 播放缓冲开始
	 */
	public void onBufferingStart() {
		if (mPlayer != null) {
			// Listeners are told only when a player exists, but the state is updated either way.
			mMediaplayerHandler.sendEmptyMessage(STATE_BUFFERINGSTART);
		}
		if (mPlayState != STATE_BUFFERINGSTART) {
			mPlayState = STATE_BUFFERINGSTART;
		}
	}

	/**
	 * 播放缓冲结束
	 */
	public void onBufferingEnd() {
		if (mPlayer != null) {
			mMediaplayerHandler.sendEmptyMessage(STATE_BUFFERINGEND);
		}
		if (mPlayState != STATE_BUFFERINGEND) {
			mPlayState = STATE_BUFFERINGEND;
		}
		// The state passes through BUFFERINGEND and ends as STATE_PLAYING, so isPlaying is true
		// again once a stall is over.
		mPlayState = STATE_PLAYING;
	}

	/**
	 * 播放完毕
	 */
	public void onPlayerCompletion() {
		try {
			// Notifies listeners directly on the calling thread rather than through the handler.
			for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); ((IPlayStateListener) iterator
					.next()).onCompletion()) {
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (mPlayState != STATE_PLAYBACK_COMPLETED) {
			mPlayState = STATE_PLAYBACK_COMPLETED;
		}
	}

	/**
	 * 处理错误回调
	 * 
	 * @param error
	 */
	public void onPlayerError(int error) {
		try {
			// Runs on the calling thread; the code is either a MEDIA_ERROR_ constant of this class
			// or the player's framework_err.
			for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); ((IPlayStateListener) iterator
					.next()).onError(error)) {
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public long getCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0L;
	}

	/**
	 * 获取网络电台无意义
	 * 
	 * @return
	 */
	public long getDuration() {
		if (mPlayer != null) {
			mPlayer.getDuration();
		}
		return 0L;
	}

	/**
	 * 获取缓冲进度
	 * 
	 * @return
	 */
	public int getBufferProgress() {
		if (mPlayer != null) {
		}
		return 0;
	}

	/**
	 * 设置音频缓冲区大小
	 * 
	 * @param size
	 */
	public void setBufferSize(int size) {
		if (mPlayer != null) {
		}
	}

	
	/**
	 * 设置跳到指定播放进度
	 * 
	 * @param msec
	 *            ms
	 */
	public void seekTo(long msec) {
		if (mPlayer != null) {
			// The cast keeps only the low 32 bits, so positions beyond Integer.MAX_VALUE ms, about
			// 24.8 days, wrap around.
			mPlayer.seekTo((int) msec);
		}
	}

	/**
	 * 设置音道
	 * 
	 * @param channelConfig
	 *            声道
	 */
	public void setAudioTrack(int channelConfig) {
		if (mPlayer != null) {
		}
	}

	/**
	 * 设置播放音量
	 * 
	 * @param left
	 *            0-1
	 * @param right
	 *            0-1
	 */
	public void setVolume(float left, float right) {
		if (mPlayer != null) {
			// Player gain from 0.0 to 1.0, applied on top of the system STREAM_MUSIC volume; the
			// fades drive this value.
			mPlayer.setVolume(left, right);
		}
	}

	public void setWakeMode(int mode) {
		if (mPlayer != null) {
			mPlayer.setWakeMode(getApplicationContext(), mode);
		}
	}

	/**
	 * add声音慢慢变大
	 */
	public void audioFadeIn() {
		// A fade-in already under way is cancelled and restarted from silence, and a pending
		// fade-out is cancelled, so two ramps never run at once.
		if (mMediaplayerHandler.hasMessages(FADEIN)) {
			mMediaplayerHandler.removeMessages(FADEIN);
			setVolume(1, 1);
			KGLog.d("playfragment", "声音淡入hasMessages(FADEIN)");
		} else if (mMediaplayerHandler.hasMessages(FADEOUT)) {
			KGLog.d("playfragment", "声音淡入hasMessages(FADEOUT),remove Message");
			mMediaplayerHandler.removeMessages(FADEOUT);
		}
		// The music volume index becomes the step count, so a volume of 15 gives 15 steps.
		// audioRunnable and audio_playing both call this for one start, so whichever runs second
		// restarts the ramp.
		mCurrentAudio = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mDelayAudio = 0;
		setVolume(0.0f, 0.0f);
		mMediaplayerHandler.sendEmptyMessage(FADEIN);
	}

	/**
	 * 声音慢慢变小
	 */
	public void audioFadeOut() {
		// A second call while a fade-out is pending cancels it and does not start a new one.
		if (mMediaplayerHandler.hasMessages(FADEOUT)) {
			KGLog.d("playfragment", "---声音淡出hasMessages(FADEOut)");
			mMediaplayerHandler.removeMessages(FADEOUT);
		} else {
			if (mMediaplayerHandler.hasMessages(FADEIN)) {
				KGLog.d("playfragment", "---声音淡出hasMessages(FADEIN)");
				mMediaplayerHandler.removeMessages(FADEIN);
			}
			// Starts at full gain with mDelayAudio equal to the step count, so the ratio counts
			// down from 1.0.
			mCurrentAudio = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			setVolume(1.0f, 1.0f);
			mDelayAudio = mCurrentAudio;
			mMediaplayerHandler.sendEmptyMessage(FADEOUT);
		}
	}

	/**
	 * 获取手机系统的播放设置
	 * 
	 * @return
	 */
	public int getAudioVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 设置手机系统的播放设置音量
	 * 
	 * @param audioVolume
	 */
	public void setAudioVolume(int audioVolume) {
		// Flag 0 changes the system volume without showing the volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioVolume, 0);
	}

	/**
	 * Codes passed to IPlayStateListener.onError, next to the player's own framework codes.
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 0;

	/**
	 * 电台地址无效
	 */
	public static final int MEDIA_ERROR_CHANNLE_INVALID = 2;

	/**
	 * 网络异常
	 */
	public static final int MEDIA_ERROR_NETWORK = 3;

	/**
	 * 电台空引用
	 */
	public static final int MEDIA_ERROR_CHANNLE_NULL = 4;

	/**
	 * 设置电台播放地址
	 * 
	 * @param channel
	 *            频道
	 */
	public void setDataSource(ChannelFile channel) {
		KGLog.d("playfragment", "mediaService setDataSource" + channel.getUrl());
		// An empty or null URL clears the current channel, so the next play reports
		// MEDIA_ERROR_CHANNLE_NULL instead of replaying the old channel.
		if (TextUtils.isEmpty(channel.getUrl())) {
			mCurrentChannelFile = null;
			LogUtil.info("MediaPlaybackServie", "Url is empty");
			onPlayerError(MEDIA_ERROR_CHANNLE_INVALID);
		} else {
			mCurrentChannelFile = channel;
		}
	}
	
	public void loadDataSource() {
		if (mPlayer != null) {
			try {
				// Needs a non-null mCurrentChannelFile, which onPlay and the RETRY path check
				// first. Only IllegalArgumentException and IllegalStateException are caught, and
				// callers go on to prepare regardless.
				mPlayer.setDataSource(mCurrentChannelFile.getUrl());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取当前频道ID
	 * 
	 * @return
	 */
	public long getCurrentChannelId() {
		// -1 means no channel is set; the binder stub returns 0 instead when the service object is
		// gone.
		return mCurrentChannelFile != null ? mCurrentChannelFile
				.getRadioKey() : -1L;
	}

	/**
	 * 添加状态监听
	 * 
	 * @param l
	 */
	public void addPlayStateListener(IPlayStateListener l) {
		// Duplicates by equals are ignored, so each listener is called once per event.
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	/**
	 * 取消状态监听
	 * 
	 * @param l
	 */
	public void removePlayStateListener(IPlayStateListener l) {
		if (mListeners.contains(l)) {
			mListeners.remove(l);
		}
	}

	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(FMediaPlayer mp) {
			LogUtil.debug("ServiceStub", "onPrepared()");
			if (mPlayer != null) {
				// The prepared callback hands off to startAudio, which starts playback on a worker
				// thread.
				startAudio();
			}
		}
	};

	private OnErrorListener onErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(FMediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.debug("ServiceStub", "onError()");
			if (mBlock) {
				float _time =  ((float)(System.currentTimeMillis()-mBlockTimeBegin))/1000F;
				mBlock = false;
				KGLog.e("xhc","onError  缓冲失败"+_time);
			}
			// impl_err 101 pauses playback and reports framework_err to listeners; other
			// errors return the state to idle and report framework_err.
			if (impl_err == 101) {
				final HashMap<String, String> errorMap = new HashMap<String, String>();
				errorMap.put("framework_err", String.valueOf(framework_err));
				errorMap.put("impl_err", String.valueOf(impl_err));
				onPause();
				onPlayerError(framework_err);
			} else {
				mPlayState = STATE_IDLE;
				onPlayerError(framework_err);
			}
			return true;
		}

	};

	private OnInfoListener onInfoListener = new OnInfoListener() {

		@Override
		public boolean onInfo(FMediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始播放缓冲
				LogUtil.debug("ServiceStub", "onBufferingStart()");
				// The stall start time is taken here so that the end case, onStop and onError can
				// log how long it lasted.
				mBlockTimeBegin = System.currentTimeMillis();
				mBlock = true;
				onBufferingStart();
				KGLog.e("xhc","onBufferingStart ");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲区结束
				LogUtil.debug("ServiceStub", "onBufferingEnd()");
				onBufferingEnd();
				//缓冲耗时
				float _time =  ((float)(System.currentTimeMillis()-mBlockTimeBegin))/1000F;
				// Example: a stall from 10,000 ms to 12,500 ms logs 2.5 seconds.
				mBlock = false;
				KGLog.e("xhc","onBufferingEnd  缓冲结束"+_time);
				break;
			}
			return true;
		}

	};

	private OnCompletionListener onCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(FMediaPlayer mp) {
			LogUtil.debug("MediaPlaybackService", "onCompletion()");

		}

	};
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// The OR keeps the flag true from RINGING into OFFHOOK: playback stopped when the
				// phone rang, so isPlaying is false once the call is answered, but the flag still
				// says to resume.
				mResumeAfterCall = (isPlaying() || mResumeAfterCall);
				if (isPlaying())
					onStop();
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				mResumeAfterCall = (isPlaying() || mResumeAfterCall);
				if (isPlaying())
					onStop();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// 等电话结束时也没有停止播放，继续播放
				// Wait until user is available again
				if (mResumeAfterCall) {
						// Resumes with a full onPlay, which reloads and re-prepares the stream;
						// the flag is then cleared so a later idle state does not start playback
						// again.
						onPlay();
					mResumeAfterCall = false;
				}
			}
		}
	};


	private void initMediaPlayer() {
		LogUtil.debug("MediaPlaybackService", "initMediaPlayer()");
		// All four player callbacks are attached before the player is first used; they drive the
		// state changes above.
		mPlayer = new FMediaPlayer();
		mPlayer.setOnPreparedListener(onPreparedListener);
		mPlayer.setOnErrorListener(onErrorListener);
		mPlayer.setOnCompletionListener(onCompletionListener);
		mPlayer.setOnInfoListener(onInfoListener);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	final void registerMediaButtonEventReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		}
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	final void unRegisterMediaButtonEventReceiver() {
	}

	/**
	 * Binder facade for clients: each call checks the weakly held service and forwards to the
	 * matching method; once the service is gone, void calls do nothing and getters return false or
	 * 0.
	 */
	static class ServiceStub extends IMediaPlaybackService.Stub {

		/**
		 * The weak reference keeps a binder that the system or clients still hold from keeping the
		 * service object reachable.
		 */
		WeakReference mService;

		ServiceStub(MediaPlaybackService service) {
			mService = new WeakReference(service);
		}

		@Override
		public void play() {
			LogUtil.debug("ServiceStub", "play()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).onPlay();
			}
		}

		@Override
		public void pause() {
			LogUtil.debug("ServiceStub", "pause()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).onPause();
			}
		}

		@Override
		public void stop() {
			LogUtil.debug("ServiceStub", "stop()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).onStop();
			}
		}

		@Override
		public void release() {
			LogUtil.debug("ServiceStub", "release()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).onRelease();
			}
		}

		@Override
		public void reset() {
			LogUtil.debug("ServiceStub", "reset()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).onReset();
			}
		}

		@Override
		public boolean isPlaying() {
			LogUtil.debug("MediaPlaybackService", "isPlaying()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).isPlaying() : false;
		}

		@Override
		public boolean isBuffering() {
			LogUtil.debug("MediaPlaybackService", "isBuffering()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).isBuffering() : false;
		}

		@Override
		public long getCurrentPosition() {
			LogUtil.debug("MediaPlaybackService", "getCurrentPosition()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).getCurrentPosition() : 0;
		}

		@Override
		public long getDuration() {
			LogUtil.debug("MediaPlaybackService", "getDuration()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).getDuration() : 0;
		}

		@Override
		public int getBufferProgress() {
			LogUtil.debug("MediaPlaybackService", "getBufferProgress()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).getBufferProgress() : 0;
		}

		@Override
		public void setBufferSize(int size) {
			LogUtil.debug("MediaPlaybackService", "setBufferSize()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).setBufferSize(size);
			}
		}

		@Override
		public void seekTo(long msec) {
			LogUtil.debug("MediaPlaybackService", "seekTo()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).seekTo(msec);
			}
		}

		@Override
		public void setAudioTrack(int channelConfig) {
			LogUtil.debug("MediaPlaybackService", "setAudioTrack()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get())
						.setAudioTrack(channelConfig);
			}
		}

		@Override
		public void setVolume(float left, float right) {
			LogUtil.debug("MediaPlaybackService", "setVolume()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).setVolume(left, right);
			}
		}

		@Override
		public void setWakeMode(int mode) {
			LogUtil.debug("MediaPlaybackService", "setWakeMode()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).setWakeMode(mode);
			}
		}

		@Override
		public void setDataSource(ChannelFile channel) {
			LogUtil.debug("ServiceStub", "setDataSource()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get())
						.setDataSource(channel);
			}
		}

		@Override
		public void addPlayStateListener(IPlayStateListener l) {
			LogUtil.debug("MediaPlaybackService", "addPlayStateListener()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get())
						.addPlayStateListener(l);
			}
		}

		@Override
		public void removePlayStateListener(IPlayStateListener l) {
			LogUtil.debug("MediaPlaybackService", "removePlayStateListener()");
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get())
						.removePlayStateListener(l);
			}
		}

		@Override
		public long getCurrentChannelId() {
			LogUtil.debug("MediaPlaybackService", "getCurrentChannelId()");
			return mService != null && mService.get() != null ? ((MediaPlaybackService) mService
					.get()).getCurrentChannelId() : 0;
		}

		@Override
		public void registerMediaButtonReceiver() {
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).registerMediaButtonEventReceiver();
			}
		}

		@Override
		public void unrRegisterMediaButtonReceiver() {
			if (mService != null && mService.get() != null) {
				((MediaPlaybackService) mService.get()).unRegisterMediaButtonEventReceiver();
			}
		}

	}
}
