/*
 * Category name constants; DiskCache turns any category string into a subdirectory of its root.
 */
package cn.zenrevik.ixrovik.cache;

public interface CacheKeys {
    public final static String HTTP_CACHE_KEY = "HTTP_CACHE";
    public final static String SMALLPIC_CACHE_KEY = "SMALLPIC_CACHE";
    public final static String LYRICS_CACHE_KEY = "LYRICS_CACHE";
}
