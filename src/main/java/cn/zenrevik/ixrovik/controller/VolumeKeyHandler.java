/*
 * Routes hardware key input of an audiobook screen: volume keys change the music stream and show
 * the system volume bar, and other media keys go to MediaBtnReceiver. One shared instance is bound
 * to whichever Activity asked last. init must run after getInstance, because adjustVolume does
 * nothing while audioManager is null.
 */
package cn.zenrevik.ixrovik.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.zenrevik.ixrovik.media.MediaBtnReceiver;

/**
 * The volume and media keys of the older audiobook app's screen.
 */
public final class VolumeKeyHandler {

    private static VolumeKeyHandler instance;

    private Activity activity;
    private AudioManager audioManager;

    private VolumeKeyHandler() {
    }

    public static synchronized VolumeKeyHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new VolumeKeyHandler();
        }
        // Rebinding on every call means the last caller's Activity wins, while audioManager still
        // comes from the Activity that init last ran with.
        instance.activity = activity;
        return instance;
    }

    public void init() {
        if (activity != null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Makes the hardware volume keys act on the music stream while this Activity is in
            // front.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /** Turns the volume of the stream up or down, showing the system's volume bar. */
    public void adjustVolume(boolean up, int stream) {
        if (audioManager == null) {
            return;
        }
        audioManager.adjustStreamVolume(stream,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /** A media key sent to the screen: play or pause, next, previous. */
    public void handleIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the key-down half of a press is handled, so one press acts once and not twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustVolume(code == KeyEvent.KEYCODE_VOLUME_UP, AudioManager.STREAM_MUSIC);
        } else {
            MediaBtnReceiver.handleMediaKey(code, "key");
        }
    }

    /**
     * Drops both references, so adjustVolume is a no-op until getInstance and init run again.
     */
    public void release() {
        activity = null;
        audioManager = null;
    }
}
