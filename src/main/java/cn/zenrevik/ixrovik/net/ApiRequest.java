package cn.zenrevik.ixrovik.net;

/**
 * A request of the audiobook api as {@link RequestManager} sends it: the url, how it is sent and
 * how its answer is cached. An answer is cached under {@link #getCacheKey()} for
 * {@link #getCacheExpire()} minutes; a request that could not reach the server is tried up to
 * {@link #getRetryCount()} times.
 */
public class ApiRequest extends RequestInfo {
    /** Sent as GET. */
    public static final int METHOD_GET = 1;
    /** Sent as POST. */
    public static final int METHOD_POST = 2;

    /** True when the url carries the app's sign parameters (false for urls of other services). */
    public boolean signed = true;
    /** False to neither read nor write the cache for this request. */
    public boolean useCache = true;

    private String cacheKey;
    private int cacheExpire;
    private int retryCount = 1;
    private int method = METHOD_GET;

    public ApiRequest() {
    }

    public ApiRequest(String url) {
        super(url);
    }

    /** The url to fetch; the same as {@link #getUrl()}. */
    public String build() {
        return getUrl();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** Same as {@link #setCacheKey(String)}: the tag of a request is its cache key. */
    public void setTag(String tag) {
        setCacheKey(tag);
    }

    /** Minutes a cached answer stays fresh; 0 keeps none. */
    public int getCacheExpire() {
        return cacheExpire;
    }

    public void setCacheExpire(int minutes) {
        this.cacheExpire = Math.max(0, minutes);
    }

    /** How often a request that got no answer is tried, at least once. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = Math.max(1, retryCount);
    }

    public void setRetry(int retryCount) {
        setRetryCount(retryCount);
    }

    public void setCacheMode(int retryCount) {
        setRetryCount(retryCount);
    }

    /** {@link #METHOD_GET} or {@link #METHOD_POST}. */
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRequestType(int method) {
        setMethod(method);
    }

    /** True when an answer of this request is read from and written to the cache. */
    public boolean isCacheable() {
        return useCache && cacheKey != null && cacheKey.length() > 0;
    }
}
