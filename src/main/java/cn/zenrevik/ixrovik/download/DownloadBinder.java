package cn.zenrevik.ixrovik.download;

import android.os.Binder;

/**
 * The local binder of {@link DownloadService}: gives bound clients the service.
 */
public class DownloadBinder extends Binder {

    private final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}
