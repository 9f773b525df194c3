package cn.zenrevik.ixrovik.media;

/**
 * A {@link ProgressListener}. Made for a {@link PlayService}, it passes the position on to the
 * listener a bound client set on the service; callers may override {@link #onProgress(long)}.
 */
public class ProgressCallback implements ProgressListener {

    private final PlayService service;

    public ProgressCallback() {
        this(null);
    }

    public ProgressCallback(PlayService service) {
        this.service = service;
    }

    @Override
    public void onProgress(long position) {
        if (service != null && service.progressListener != null) {
            service.progressListener.onProgress(position);
        }
    }
}
