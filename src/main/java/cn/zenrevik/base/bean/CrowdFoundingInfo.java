package cn.zenrevik.base.bean;

/**
 * A crowdfunding ad shown among search hot words: its text and the page it opens.
 */
public class CrowdFoundingInfo {
    private String adText;
    private String url;

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
