package cn.zenrevik.ixrovik.shortaudio.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.core.mod.manager.UserManager;

/**
 * Redraws a waveform view while its audio plays: each update takes the play position from the
 * player and schedules the next one.
 */
class RefreshHandler extends Handler {

    private static final int MSG_UPDATE = 11;
    private static final long INTERVAL_MS = 50;

    private final WeakReference<KwAudioVisualizerView> viewRef;

    RefreshHandler(KwAudioVisualizerView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_UPDATE) {
            return;
        }
        KwAudioVisualizerView view = viewRef.get();
        if (view == null || !view.playing) {
            return;
        }
        if (UserManager.getPlayControl() != null) {
            view.playbackPositionMs = UserManager.getPlayControl().getCurrentPos();
        }
        view.invalidate();
        sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_MS);
    }
}
