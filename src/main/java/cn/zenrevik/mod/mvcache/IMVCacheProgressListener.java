package cn.zenrevik.mod.mvcache;

/**
 * Hears how far the MV now streamed through the cache proxy has been loaded.
 */
public interface IMVCacheProgressListener {

    /** percent of the MV loaded, 0 to 100. */
    void onProgress(int percent);
}
