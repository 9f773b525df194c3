package cn.zenrevik.ixrovik.view;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system download provider for {@link MainActivity}: each change refreshes the
 * progress of the download bar.
 */
public class DownloadObserver extends ContentObserver {

    private final MainActivity activity;

    public DownloadObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity == null || activity.isFinishing() || activity.downloadManager == null
                || activity.downloadProgress == null) {
            return;
        }
        activity.updateDownloadProgress();
    }
}
