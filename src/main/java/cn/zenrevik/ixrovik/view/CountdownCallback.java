package cn.zenrevik.ixrovik.view;

import android.app.DownloadManager;
import android.database.Cursor;

import cn.zenrevik.ixrovik.guide.bundleapp.BundleAppManager;
import cn.zenrevik.ixrovik.util.CountdownTimer;

/**
 * The timer of the download bar of {@link MainActivity}: each tick refreshes the bar's progress;
 * when the countdown ends and the download is still going, the countdown starts again, so the bar
 * follows the download until it ends.
 */
public class CountdownCallback implements CountdownTimer.Callback {

    private final MainActivity activity;

    public CountdownCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(int remaining) {
        refresh();
    }

    @Override
    public void onFinish() {
        refresh();
        if (activity != null && !activity.isFinishing() && isDownloading()) {
            activity.startCountdown();
        }
    }

    private void refresh() {
        if (activity == null || activity.isFinishing() || activity.downloadManager == null
                || activity.downloadProgress == null) {
            return;
        }
        activity.updateDownloadProgress();
    }

    private boolean isDownloading() {
        long id = BundleAppManager.getInstance().downloadId;
        if (id == -1 || activity.downloadManager == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = activity.downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
