/*
 * Process-wide front for a single DiskCache: getInstance lazily creates one manager, and its
 * methods forward their category and name arguments to that cache. Writes, imports, removals,
 * category clearing and string or byte reads are synchronized on the manager, while path and
 * existence lookups, staleness checks, index load and save and clearExpired run unsynchronized.
 * Expiry data lives in the cache's in-memory index. So loadIndex has to run before isStale can see
 * entries written in an earlier run, and saveIndex must run for new entries to survive.
 */
package cn.zenrevik.ixrovik.cache;

import android.os.Handler;

import cn.zenrevik.ixrovik.util.AppLog;

public class CacheManager {

    public interface OnCategorySizeListener {
        void onGetCategorySizeListener(String[] strArr, long[] jArr);
    }

    private static CacheManager instance;

    private DiskCache diskCache = new DiskCache();

    private CacheManager()
    {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized void put(String cacheKey, String str, byte[] bArr) {
        this.diskCache.write(cacheKey, str, bArr);
    }

    public synchronized String importFile(String cacheKey, int nowTime, int expireTimeInSeconds, String str, String filePath) {
        return this.diskCache.importFile(cacheKey, nowTime, expireTimeInSeconds, str, filePath);
    }

    public void getCategorySizes(String[] categories, OnCategorySizeListener onCategorySizeListener, Handler handler) {
    }

    public synchronized void clearCategory(String cacheKey) {
        AppLog.d("CacheMgr", "[cleanCategory] clean " + cacheKey);
        this.diskCache.clearCategory(cacheKey);
    }

    public void clearExpired() {
        this.diskCache.clearExpired();
    }

    public synchronized void remove(String cacheKey, String str) {
        this.diskCache.remove(cacheKey, str);
    }

    public String getPath(String str, String str2) {
        return this.diskCache.getPath(str, str2);
    }

    public void loadIndex() {
        this.diskCache.loadIndex();
    }

    public boolean exists(String str, String str2) {
        return this.diskCache.exists(str, str2);
    }

    public boolean isStale(String str, int i, int i2, String str2) {
        return this.diskCache.isStale(str, i, i2, str2);
    }

    public void saveIndex() {
        this.diskCache.saveIndex();
    }

    public synchronized String getString(String cacheKey, String str) {
        return this.diskCache.getString(cacheKey, str);
    }

    /** Keeps a string under key in the upload cache category. */
    public synchronized void saveCache(String key, String data) {
        // The bytes use the platform default charset, and getCache decodes with the same default,
        // so the pair round-trips on one device.
        put("UPLOAD_CACHE", key, data.getBytes());
    }

    public synchronized String getCache(String key) {
        return getString("UPLOAD_CACHE", key);
    }

    public synchronized byte[] getBytes(String cacheKey, String str) {
        return this.diskCache.readBytes(cacheKey, str);
    }

}
