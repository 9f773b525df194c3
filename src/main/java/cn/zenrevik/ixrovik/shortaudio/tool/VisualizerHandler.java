package cn.zenrevik.ixrovik.shortaudio.tool;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import cn.zenrevik.ixrovik.shortaudio.player.MediaPlayerManager;

/**
 * Moves the cursor of a waveform view while its short audio plays: every 50 ms the view takes the
 * play position (milliseconds) of the short-audio player and is redrawn, until the view stops.
 */
class VisualizerHandler extends Handler {

    private static final int MSG_UPDATE = 11;
    private static final long INTERVAL_MS = 50;

    private final WeakReference<KwAudioVisualizerView> viewRef;

    VisualizerHandler(KwAudioVisualizerView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_UPDATE) {
            return;
        }
        KwAudioVisualizerView view = viewRef.get();
        if (view == null || !view.running) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayerManager.getInstance().getMediaPlayer();
            if (player.isPlaying()) {
                view.position = player.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            // The player is being set up or released; keep the last position.
        }
        view.invalidate();
        sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_MS);
    }
}
