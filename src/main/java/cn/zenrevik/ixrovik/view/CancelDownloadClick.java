/*
 * Handles the cancel tap of the download bar: any bundled-app download id kept in the shared
 * BundleAppManager is removed from the download manager, then reset, and the bar is hidden.
 */
package cn.zenrevik.ixrovik.view;

import android.view.View;

import cn.zenrevik.ixrovik.guide.bundleapp.BundleAppManager;

/**
 * The cancel button of the download bar of {@link MainActivity}: stops the bundled-app download
 * and hides the bar.
 */
public class CancelDownloadClick implements View.OnClickListener {

    private final MainActivity activity;

    public CancelDownloadClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        BundleAppManager bundle = BundleAppManager.getInstance();
        // An id of -1 means no download; a removal error is only printed, so the reset and hiding
        // still follow.
        if (bundle.downloadId != -1 && activity.downloadManager != null) {
            try {
                activity.downloadManager.remove(bundle.downloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bundle.downloadId = -1;
        if (activity.downloadViewStub != null) {
            activity.hideDownloadStub();
        }
    }
}
