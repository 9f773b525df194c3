package cn.zenrevik.base.bean.quku;

/**
 * The root of a library page in the markup format: title, signature (version) and how long the
 * page may be cached. Its children are the page's sections and items.
 */
public class RootInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private String title;
    private String sig;
    private String cacheTime;
    private long updateTimeMillis;
    private String content;

    public RootInfo() {
        super(TYPE_ROOT);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The page version the server gave; a changed sig means changed content. */
    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** The markup the page was parsed from, so it can be cached and parsed again. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** When the page was fetched, in milliseconds. */
    public long getUpdateTimeMillis() {
        return updateTimeMillis;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTimeMillis = updateTime;
        setUpdateTime(String.valueOf(updateTime));
    }
}
