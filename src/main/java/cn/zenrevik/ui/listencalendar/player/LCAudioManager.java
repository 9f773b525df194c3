/*
 * Requests and releases audio focus for music playback and reacts to focus changes by driving the
 * shared LCPlayManager. A transient loss pauses and remembers whether playback was running; a
 * later gain resumes only in that case and restores full volume. Ducking halves the volume, and a
 * permanent loss pauses and releases focus.
 */
package cn.zenrevik.ui.listencalendar.player;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.base.log.Logger;

// 音频焦点管理
public class LCAudioManager implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioFocusManager";
    private final AudioManager audioManager;
    private boolean isPausedByFocusLossTransient;

    public LCAudioManager(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /*
     * 获得焦点
     */
    public boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Any result other than granted gives false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // 放弃焦点
    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient) {//在短暂丢失焦点时暂停了播放
                    LCPlayManager.getInstance().resume();
                }
                LCPlayManager.getInstance().getMediaPlayer().setVolume(1f, 1f);
                isPausedByFocusLossTransient = false;
                Logger.d(TAG, "重新获得焦点");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Pauses playback and gives focus up.
                LCPlayManager.getInstance().pause();
                // Once focus is abandoned, this listener gets no further changes until
                // requestAudioFocus is called again.
                abandonAudioFocus();
                Logger.d(TAG, "永久丢失焦点，如被其他播放器抢占");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Read before pausing, since pause changes isPlaying: if it was playing when a
                // call came in, this is true and the later gain resumes; if it was already paused,
                // it stays paused.
                isPausedByFocusLossTransient = LCPlayManager.getInstance().getMediaPlayer().isPlaying();
                LCPlayManager.getInstance().pause();
                Logger.d(TAG, "短暂丢失焦点，如来电");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                LCPlayManager.getInstance().getMediaPlayer().setVolume(0.5f, 0.5f);
                Logger.d(TAG, "瞬间丢失焦点，如通知");
                break;
            default:
                break;
        }
    }
}
