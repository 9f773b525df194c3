package cn.zenrevik.ixrovik.listener;

/**
 * Result of loading a book's chapter list ({@link cn.zenrevik.ixrovik.manager.PlaylistLoader}),
 * on the main thread.
 */
public interface PlaylistCallback {

    /** The list (a {@link cn.zenrevik.ixrovik.bean.ChapterPlaylist}, possibly empty). */
    void complete(Object data);

    void onError(String msg);
}
