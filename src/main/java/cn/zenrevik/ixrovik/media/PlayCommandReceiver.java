/*
 * Maps each broadcast action to one player step. Previous and next go straight to the app's play
 * control. Play and the pause group go through the owning service. Seek passes the "pos" extra,
 * and exit stops playback and then ends the service. Actions it does not know fall through with
 * nothing done.
 */
package cn.zenrevik.ixrovik.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.mod.manager.UserManager;

/**
 * Takes the play commands broadcast to {@link PlayService} (previous, next, play, pause, stop,
 * seek with extra "pos", exit) and the removal of the storage card.
 */
public class PlayCommandReceiver extends BroadcastReceiver {

    /**
     * The service that play, pause, stop and exit are routed through.
     */
    private final PlayService service;

    public PlayCommandReceiver(PlayService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if ("kw.ixrovik.prev".equals(action)) {
            UserManager.getPlayControl().ixrovikPlayPre();
        } else if ("kw.ixrovik.next".equals(action)) {
            UserManager.getPlayControl().ixrovikPlayNext();
        } else if ("kw.ixrovik.play".equals(action)) {
            service.resumePlayback();
        } else if ("kw.ixrovik.pause".equals(action) || "kw.ixrovik.stop".equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            // Pause, stop and each storage-card removal share this one call, so losing the card
            // halts playback the same way a pause does.
            service.stopPlayback();
        } else if ("kw.ixrovik.seek".equals(action)) {
            // A missing "pos" extra seeks to 0.
            UserManager.getPlayControl().seek(intent.getIntExtra("pos", 0));
        } else if ("kw.ixrovik.exit".equals(action)) {
            // Playback is stopped before stopSelf is asked, so the service is not ended while
            // still playing.
            service.stopPlayback();
            service.stopSelf();
        }
    }
}
