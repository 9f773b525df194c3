package cn.zenrevik.ixrovik.media;

/**
 * Hears the play position of the current chapter.
 */
public interface ProgressListener {

    /** position in milliseconds. */
    void onProgress(long position);
}
