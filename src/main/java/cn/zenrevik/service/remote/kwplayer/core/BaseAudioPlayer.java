/*
 * Abstract base for an audio player: subclasses supply playback, seeking, volume and release,
 * while this class holds the play state, last error text, listener slots and shared Equalizer and
 * BassBoost handling. Every state change goes through setPlayState, which tells the state listener
 * only when the value differs. The effect setters do nothing while their effect field is null.
 * fade runs on the calling thread and blocks it for up to 150 ms.
 */
package cn.zenrevik.service.remote.kwplayer.core;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.util.Log;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public abstract class BaseAudioPlayer {



	
	public static final int AUDIO_CODEC_NOT_FOUND = 0x1;

	public static volatile EqualizerItem mEQItem = null;
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_PREPARING = 4;
	
	/**
	 * Volatile so a state written on one thread is seen by getPlayState readers on others.
	 */
	private volatile int mPlayState = STATE_STOPPED;
	
	private String lastError = null;
	
	protected OnPreparedListener OnPreparedListener = null;
	protected OnPaseRingListener OnPaseRingListener = null;
	protected OnCompletionListener mOnCompletionListener = null;
	protected OnErrorListener mOnErrorListener = null;
	protected OnStateChangedListener mOnStateChangedListener = null;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	protected OnInfoListener mOnInfoListener = null;
	
	/* 音效相关 */
	protected Equalizer mEqualizer = null;
	protected BassBoost mBassBoost = null;

	public BaseAudioPlayer() {
	}

	public final String getLastError() {
		return this.lastError;
	}

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public int getPlayState() {
		return mPlayState;
	}
	
	public boolean isComplete() {
		return getPlayState() == STATE_COMPLETED;
	}
	
	public boolean isPaused() {
		return getPlayState() == STATE_PAUSED;
	}
	
	public boolean isPlaying() {
		return getPlayState() == STATE_PLAYING;
	}
	
	/**
	 * Unlike isComplete, this also counts a completed track as stopped.
	 */
	public boolean isStopped() {
		int state = getPlayState();
		return state == STATE_STOPPED || state == STATE_COMPLETED;
	}
	
	public abstract long getRealStartTime();

	public abstract boolean play(String path, String aKey);

	/**
	 * Default does nothing and reports failure.
	 */
	public boolean start() {
		return false;
	}

	/**
	 * Stopping is the same as reset here.
	 */
	public void stop() {
		reset();
	}

	public abstract void release();

	public abstract void reset();

	public abstract void resume();

	public abstract void pause();

	/**
	 * Not playing jumps straight to toVolume; otherwise five equal steps, e.g. 0.2 to 0.7 gives
	 * 0.3, 0.4, 0.5, 0.6, 0.7 with pauses of 50, 40, 30, 20 and 10 ms.
	 */
	public void fade(float fromVolume, float toVolume) {
		if (!isPlaying()) {
			setVolume(toVolume, toVolume);
			return;
		}
		
		float vol = fromVolume;
		// fromVolume is reused to hold the total change; a change under 0.01 returns without
		// touching the volume.
		fromVolume = toVolume - fromVolume;
		if (Math.abs(fromVolume) < 0.01F) {
			return;
		}
		float steps = fromVolume / 5;
		
		// five steps with shrinking pauses between them
		long sleepTime = 50;
		for (int i = 0; i < 5; i++) {
			if (sleepTime <= 0) {
				break;
			}
			vol += steps;
			setVolume(vol, vol);
			
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// An interrupt ends the fade early, leaving the volume at the last step reached.
				break;
			}
			sleepTime -= 10;
		}
	}
	
	public abstract void seekTo(int position);

	public abstract void setVolume(int volume);

	public abstract void setVolume(float l, float r);

	/**
	 * A null item or band list disables the equalizer; a band count that differs from the device's
	 * leaves the current settings untouched.
	 */
	public void setEqulizer(EqualizerItem item) {
		if (mEqualizer == null) {
			return;
		}
		
		if (item == null || item.eqBands == null) {
			mEqualizer.setEnabled(false);
			return;
		}

		try {
			int size = item.eqBands.size();
			short count = mEqualizer.getNumberOfBands();
			if (size != count) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Band i takes item band i, and the equalizer is enabled only after every level is set.
		for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
			EqualizerItem.EQBand band = item.eqBands.get(i);
			mEqualizer.setBandLevel(i, band.level);
		}
		
		mEqualizer.setEnabled(true);
		Log.i("AudioEffect", item.showName);
	}

	public void setStrength(short value) {
		if (mBassBoost == null) {
			return;
		}
		
		// Out-of-range strengths reset to 0 rather than clamp, so 1500 becomes 0.
		if (value >= 0 && value <= 1000) {
			mBassBoost.setStrength(value);
		} else {
			mBassBoost.setStrength((short) 0);
		}
	}
	
	public void setPlayState(int state) {
		int oldState = mPlayState;
		mPlayState = state;
		if (oldState != state) {
			// Copied to a local so a listener cleared by another thread between the check and the
			// call cannot cause a null dereference.
			OnStateChangedListener listener = mOnStateChangedListener;
			if (listener != null) {
				listener.onStateChanged(this);
			}
		}
	}

	protected final void setError(String errorDesc) {
		this.lastError = errorDesc;
	}
	
	public interface OnCompletionListener {
		void onCompletion(BaseAudioPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(BaseAudioPlayer player, int errorCode, String message);
	}
	
	public interface OnPreparedListener {
		void onPrepared(BaseAudioPlayer player);
	}
	
	public interface OnStateChangedListener {
		void onStateChanged(BaseAudioPlayer player);
	}
	
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseAudioPlayer player, int percent);
	}
	
	public interface OnInfoListener{
		void onInfo(BaseAudioPlayer player, int what, int extra);
	}
	
	public interface OnPaseRingListener{
		void OnPaseRing(BaseAudioPlayer player);
	}
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.mOnCompletionListener = listener;
	}
	
	public void setOnErrorListener(OnErrorListener listener) {
		this.mOnErrorListener = listener;
	}
	
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.OnPreparedListener = listener;
	}
	
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.mOnStateChangedListener = listener;
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.mOnBufferingUpdateListener = listener;
	}
	
	public void setOnInfoListener(OnInfoListener listener) {
		this.mOnInfoListener = listener;
	}
	
	public void setOnPaseRingListener(OnPaseRingListener listener) {
		this.OnPaseRingListener = listener;
	}
}
