package cn.zenrevik.ixrovik.net;

/**
 * A request of the audiobook server: its url. {@link #getUrl()} gives the url with the host
 * settings of the app applied (see {@link RequestManager#applyHostSettings(String)}).
 */
public class RequestInfo {
    private String url;

    public RequestInfo() {
    }

    public RequestInfo(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The url to fetch, its host replaced where the host settings name one for it. */
    public String getUrl() {
        return RequestManager.applyHostSettings(url);
    }

    /** The url as it was set. */
    public String getRawUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.valueOf(url);
    }
}
