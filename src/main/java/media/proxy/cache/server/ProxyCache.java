package media.proxy.cache.server;

import com.qiniu.android.storage.UploadManager;

/**
 * The upload manager built from one {@link ProxyConfig}; shared by all uploads that use it.
 */
public final class ProxyCache {

    private final UploadManager uploadManager;

    public ProxyCache(ProxyConfig config) {
        uploadManager = config == null ? new UploadManager() : new UploadManager(config.toConfiguration());
    }

    /** The manager that performs the uploads. */
    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
