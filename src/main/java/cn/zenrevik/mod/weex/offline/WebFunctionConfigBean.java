package cn.zenrevik.mod.weex.offline;

/**
 * The offline package of a web function: its app id and the hash of the package stored.
 */
public class WebFunctionConfigBean {
    private String appId;
    private String hash;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
