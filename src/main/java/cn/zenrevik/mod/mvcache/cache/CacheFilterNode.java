package cn.zenrevik.mod.mvcache.cache;

/**
 * State of one MV cache file: which MV and quality, where it is, how many bytes it holds and how
 * long the MV is.
 */
public class CacheFilterNode {
    public long rid;
    public String quality;
    public String filePath;
    /** Bytes in the cache file. */
    public long cacheFileSize;
    /** Bytes of the whole MV as the server reports them; 0 when unknown. */
    public long urlContentSize;

    /** Percent of the MV in the cache file, 0 when the size is unknown. */
    public int getPercent() {
        if (urlContentSize <= 0) {
            return 0;
        }
        return (int) Math.min(100, cacheFileSize * 100 / urlContentSize);
    }

    @Override
    public String toString() {
        return "CacheFilterNode{rid=" + rid + ", quality=" + quality + ", filePath=" + filePath
                + ", cacheFileSize=" + cacheFileSize + ", urlContentSize=" + urlContentSize + '}';
    }
}
