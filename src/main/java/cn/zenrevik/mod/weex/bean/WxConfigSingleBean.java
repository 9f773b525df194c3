/*
 * Plain holder for one page's offline cache entry: a name, url, md5 and version string, each
 * stored and returned unchanged by its setter and getter.
 */
package cn.zenrevik.mod.weex.bean;

/**
 * The offline cache entry of one weex page.
 */
public class WxConfigSingleBean {

    private String name;
    private String url;
    /**
     * Kept exactly as it was set; nothing here checks it against any file.
     */
    private String md5;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
