package cn.zenrevik.base.bean;

/**
 * A singer's live concert ad on the search page: title, the page it opens (or a default page)
 * and the id statistics count it under.
 */
public class CrowdFoundingSingerInfo {
    private String title;
    private String jumpUrl;
    private String defaultUrl;
    private String statId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }
}
