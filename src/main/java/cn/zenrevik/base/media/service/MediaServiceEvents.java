package cn.zenrevik.base.media.service;

/**
 * Events a media service reports while it works.
 */
public final class MediaServiceEvents {

    private MediaServiceEvents() {
    }

    /** Progress of a video compile. */
    public interface Listener {
        void onProgress(int percent);

        void onFinished(boolean success);
    }
}
