package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.db.CacheManager;

/**
 * Base of the tasks that download the main ad configuration (an XML document). The document is
 * cached in the "MOBILEAD_CACHE" category; {@link #CACHE_MOBILEAD_HOST}, the ad server's
 * address, is both the request's base and the cache key.
 */
public abstract class AdDownloadRunner extends ObserverCenter.Task {

    /** Cache category of the ad configuration. */
    public static final String CACHE_CATEGORY = "MOBILEAD_CACHE";

    public static final String CACHE_MOBILEAD_HOST = KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl();

    /** The cached bytes stored under key, or null when there are none or key is empty. */
    protected byte[] getXmlByCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return CacheManager.getInstance().readBytes(CACHE_CATEGORY, key);
    }
}
