package cn.zenrevik.ixrovik.download;

/**
 * The service's own download callback: passes queued chapters on to the callback a bound client
 * set on the service.
 */
public class ServiceCallback implements DownloadApi.DownloadCallback {

    private final DownloadService service;

    public ServiceCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onAdded() {
        DownloadApi.DownloadCallback client = service.downloadCallback;
        if (client != null) {
            client.onAdded();
        }
    }
}
