/*
 * Runs one shared audio player for streamed URLs. play() resets the player and prepares the source
 * asynchronously, and onPrepared() then starts playback. Pause, resume, stop and seek act only in
 * the player states that allow them. Each start requests audio focus, takes the Wi-Fi lock and
 * restarts a periodic timer whose ticks report position and duration to listeners. init() creates
 * the player, lock, focus helper, headset receiver, listener list and timer together, and
 * release() discards all of them; the next play() or setLooping() calls init() again, so listeners
 * must be added again after a release.
 */
package cn.zenrevik.ui.listencalendar.player;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.PlayTimer;
import cn.zenrevik.player.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static cn.zenrevik.ui.listencalendar.player.LCMediaPlayer.Status.COMPLETED;
import static cn.zenrevik.ui.listencalendar.player.LCMediaPlayer.Status.INITIALIZED;
import static cn.zenrevik.ui.listencalendar.player.LCMediaPlayer.Status.PAUSED;
import static cn.zenrevik.ui.listencalendar.player.LCMediaPlayer.Status.STARTED;

/**
 * Registered in init() as the player's completion, prepared, buffering and error listener and as
 * the timer's listener, so every playback event reaches listeners through these callbacks.
 */
public class LCPlayManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, PlayTimer.TimerListener {
    private static final String TAG = "AudioPlayer";

    private LCMediaPlayer mMediaPlayer;
    private LCAudioManager audioFocusManager;
    private WifiManager.WifiLock wifiLock;
    private String nowPlayingUrl;
    /**
     * Created in init() and set to null by release(); while it is null, addListener and
     * removeListener silently do nothing.
     */
    private List<IPlayListener> mListeners;
    private PlayTimer mTimer;


    private LCPlayManager() {
    }

    public static LCPlayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is built when getInstance() first touches this holder, relying on class
     * initialization to create it once.
     */
    private static class SingletonHolder {
        private static LCPlayManager instance = new LCPlayManager();
    }

    /**
     * Registered each time init() runs and unregistered in release(), using the filter that
     * registerHeadsetControlReceiver() builds only once.
     */
    private LCHeadsetControlReceiver headsetControlReceiver = new LCHeadsetControlReceiver();
    private IntentFilter mIntentFilter;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Listeners are told first, then the lock and timer are released so no more progress ticks
        // follow; audio focus is kept until pause, stop or release.
        notifyOnCompleted();
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // start() runs before listeners are told, so focus, lock and progress timer are already in
        // place when they react.
        start();
        notifyOnPrepared();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "MediaPlayer onError what " + what + " extra " + extra);
        notifyOnError();
        // Listeners are notified before release() clears the list; afterwards there is no player,
        // and the next play() runs init() again.
        release();
        return false;
    }

    /**
     * Rebuilds all shared state; it is called lazily from play() and setLooping() whenever the
     * player is null.
     */
    public void init() {
        mMediaPlayer = new LCMediaPlayer();
        // 保证手机锁屏模式下也能播放
        mMediaPlayer.setWakeMode(App.getApp(), PowerManager.PARTIAL_WAKE_LOCK);
        // 设置流媒体类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // 设置事件监听器
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // 实例化WIFI锁对象
        WifiManager wifiManager = (WifiManager) App.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Held only while playing: acquired in start(), released in pause(), stop(), release(),
        // on completion and before a new source is set.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        audioFocusManager = new LCAudioManager(App.getApp());
        registerHeadsetControlReceiver();
        mListeners = new ArrayList<>();
        mTimer = new PlayTimer(this);
    }

    private void registerHeadsetControlReceiver() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            // 监听插拔有线耳机事件
            mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            // 监听插拔蓝牙耳机事件
            mIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            // 监听耳机按键动作事件
            mIntentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            // Highest priority ranks this filter first among receivers of ordered broadcasts for
            // these actions.
            mIntentFilter.setPriority(Integer.MAX_VALUE);
        }
        // A failure to register is printed and ignored, so init() still completes.
        try {
            App.getApp().registerReceiver(headsetControlReceiver, mIntentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadsetControlReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, and that is printed and
            // ignored here.
            if (mIntentFilter != null) {
                App.getApp().unregisterReceiver(headsetControlReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void play(String url) {
        if (url == null) {
            Logger.e(TAG, "没有可用资源");
            return;
        }
        if (mMediaPlayer == null) {
            init();
        }

        // INITIALIZED means an earlier prepareAsync() is still pending, so the new URL is rejected
        // rather than resetting mid-preparation.
        if (getStatus() == INITIALIZED) {
            Logger.e(TAG, "正在准备上一个资源，请稍候");
            return;
        }
        // The lock is dropped while the new source loads and is taken again in start() after
        // preparation.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        mMediaPlayer.reset();
        nowPlayingUrl = url;

        // Only IOException is caught; on failure the error is logged, listeners are not notified
        // and the player stays reset.
        try {
            mMediaPlayer.setDataSource(nowPlayingUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "该资源无法播放");
        }
    }

    public void setLooping(boolean looping) {
        if (mMediaPlayer == null) {
            init();
        }
        mMediaPlayer.setLooping(looping);
    }

    /**
     * A refused focus request is only logged and playback starts anyway.
     */
    private void start() {
        if (!audioFocusManager.requestAudioFocus()) {
            Logger.e(TAG, "获取音频焦点失败");
        }
        mMediaPlayer.start();
        wifiLock.acquire();
        // Stopping before starting keeps one running timer, restarted with an interval of 1000,
        // even when start() is reached again through resume().
        if (mTimer != null) {
            mTimer.stop();
            mTimer.start(1000);
        }
    }

    public void pause() {
        // Only a started player is paused and its focus abandoned; the timer is stopped in any
        // state.
        if (getStatus() == STARTED) {
            mMediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
            notifyOnPause();
        }
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    public void resume() {
        // Only a paused player resumes, reusing start() so focus, lock and timer return with it.
        if (getStatus() == PAUSED) {
            start();
            notifyOnResume();
        }
    }

    public void stop() {
        // Stops only from these states, without notifying listeners; the timer is stopped
        // regardless.
        if (getStatus() == STARTED || getStatus() == PAUSED || getStatus() == COMPLETED) {
            mMediaPlayer.stop();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
        }
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    /**
     * No-op when there is no player, so calling it twice is harmless.
     */
    public void release() {
        if (mMediaPlayer == null) {
            return;
        }
        nowPlayingUrl = null;
        Logger.d(TAG, "release");
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        unregisterHeadsetControlReceiver();
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        // pause() and stop() reach the lock only in states that need a player, so a null lock
        // always goes together with a null player.
        wifiLock = null;
        audioFocusManager = null;
        if (mListeners != null) {
            mListeners.clear();
        }
        mListeners = null;
        if (mTimer != null) {
            mTimer.stop();
        }
        mTimer = null;
    }


    public void seekTo(int mSec) {
        // In any other state the seek is dropped silently.
        if (getStatus() == STARTED || getStatus() == PAUSED || getStatus() == COMPLETED) {
            mMediaPlayer.seekTo(mSec);
        }
    }

    public int getCurrentPosition() {
        // Outside STARTED and PAUSED this returns 0; for example, after completion a progress tick
        // reports 0.
        if (getStatus() == STARTED || getStatus() == PAUSED) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (getStatus() == STARTED || getStatus() == PAUSED) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }


    /**
     * STOPPED is reported whenever no player exists, before init() or after release().
     */
    public LCMediaPlayer.Status getStatus() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getState();
        }
        return LCMediaPlayer.Status.STOPPED;
    }

    /**
     * Returns null before init() and after release().
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onTimer(PlayTimer timer) {
        // Each tick reports position and duration, both 0 unless the player is started or paused.
        notifyOnProgress(getCurrentPosition(), getDuration());
    }

    /**
     * Ignored before the first init(), since the list does not exist yet.
     */
    public void addListener(IPlayListener listener) {
        if (mListeners != null && listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IPlayListener listener) {
        if (mListeners != null && listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Each notify method calls listeners in registration order and does nothing when the list is
     * null or empty.
     */
    private void notifyOnPrepared() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onPrepared();
            }
        }
    }

    private void notifyOnCompleted() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onCompleted();
            }
        }
    }

    private void notifyOnProgress(int curr, int duration) {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onProgress(curr, duration);
            }
        }
    }

    private void notifyOnError() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onError();
            }
        }
    }

    private void notifyOnResume() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onResume();
            }
        }
    }

    private void notifyOnPause() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IPlayListener listener : mListeners) {
                listener.onPause();
            }
        }
    }

    /**
     * Callbacks a caller registers to follow preparation, completion, periodic progress, errors,
     * pause and resume.
     */
    public interface IPlayListener {
        void onPrepared();

        void onCompleted();

        void onProgress(int curr, int duration);

        void onError();

        void onPause();

        void onResume();
    }
}
