/*
 * Turns broadcast intents into calls on the owning service: the exit action ends the service
 * itself, and each other known action goes to the service's download manager, read again on every
 * broadcast. Unknown actions and intents without an action do nothing.
 */
package cn.zenrevik.ixrovik.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the download commands broadcast to {@link DownloadService}: start or stop one chapter
 * (extra "rid"), start or stop all, or end the service.
 */
public class DownloadCommandReceiver extends BroadcastReceiver {

    public static final String ACTION_START = "kw.ixrovik.download.start";
    public static final String ACTION_STOP = "kw.ixrovik.download.stop";
    public static final String ACTION_START_ALL = "kw.ixrovik.download.start.all";
    public static final String ACTION_STOP_ALL = "kw.ixrovik.download.stop.all";
    public static final String ACTION_EXIT = "kw.ixrovik.download.exit";
    public static final String EXTRA_RID = "rid";

    private final DownloadService service;

    public DownloadCommandReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // Exit is checked before the manager lookup, so the service can be stopped even when it
        // has no manager.
        if (ACTION_EXIT.equals(action)) {
            service.stopSelf();
            return;
        }
        DownloadManager manager = service.downloadManager;
        // When the service has no manager, the command is dropped and not kept for later.
        if (manager == null) {
            return;
        }
        // A missing extra gives 0, which start and stop still receive; the all-task actions do not
        // use it.
        long rid = intent.getLongExtra(EXTRA_RID, 0);
        if (ACTION_START.equals(action)) {
            manager.start(rid);
        } else if (ACTION_STOP.equals(action)) {
            manager.stop(rid);
        } else if (ACTION_START_ALL.equals(action)) {
            manager.startAll();
        } else if (ACTION_STOP_ALL.equals(action)) {
            manager.stopAll();
        }
    }
}
