package cn.zenrevik.ixrovik.loader;

import cn.zenrevik.ixrovik.common.data.loader.CachePolicy;

/**
 * A cache setting for {@link cn.zenrevik.ixrovik.net.http.loader.DataLoader#loadWithCache}: the
 * cache category, the seconds of one time unit and the number of units an entry stays fresh.
 */
public class CacheConfig extends CachePolicy {

    public CacheConfig(String category, int granularity, int count) {
        super(category, granularity, count);
    }
}
