package cn.zenrevik.ixrovik.common.data.loader;

/**
 * How a loaded answer is cached: under a cache category, kept for granularity seconds times
 * count (as {@link cn.zenrevik.ixrovik.db.CacheManager} keeps its entries).
 */
public class CachePolicy {
    private final String category;
    private final int granularity;
    private final int count;

    public CachePolicy(String category, int granularity, int count) {
        this.category = category;
        this.granularity = granularity;
        this.count = count;
    }

    public String getCategory() {
        return category;
    }

    /** Seconds of one time unit. */
    public int getGranularity() {
        return granularity;
    }

    /** Number of time units an entry stays fresh. */
    public int getCount() {
        return count;
    }
}
