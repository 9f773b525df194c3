/*
 * A serializable, mutable payload for one share: title, description, target link, picture link or
 * local path, download link, texts for separate share channels, and an optional mini program id
 * and path. Many accessors are aliases that read or write the same backing field, so setUrl
 * followed by getShareUrl returns the value just set. The only derived value is getWxType, which
 * picks between a web page and a mini program from the two mini program fields.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What is shared: title, text, target link and picture, plus texts per platform.
 * The "from" code says what kind of content it is (145 song, 134 list ...).
 */
public class ShareMsgInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Which platform the share goes to, set by the share menu. */
    public int shareType;

    private long id;
    /**
     * Backs getFrom, getResourceType, getSourceType and getType, and is written by setFrom(int),
     * setResourceType, setShareFrom and setShareFlags. Each of these replaces the whole value, so
     * setShareFlags does not combine bits with what was there.
     */
    private int from;
    /**
     * Kept apart from the int code: setFrom(String) writes here, so setFrom(145) and
     * setFrom("145") change different fields.
     */
    private String fromText;
    private String title;
    /**
     * Backs every summary, content, desc, text and share-content getter, and the setShareDesc,
     * setDescText and setAbstractText setters.
     */
    private String description;
    /**
     * Read by getUrl and getShareUrl, and written by setUrl as well as by its own setter.
     */
    private String targetUrl;
    private String imageUrl;
    /**
     * Separate from imageUrl: setting a local path does not clear the link, and getSharePicUrl
     * reads only the link.
     */
    private String imagePath;
    private String downUrl;

    /**
     * Per-channel texts. The 4-argument constructor leaves all of these null, and the 7-argument
     * one fills only the first three of them.
     */
    private String wxText;
    private String wxDescription;
    private String weiboText;
    private String qzoneText;
    private String shareText;
    private String defaultText;
    private String summaryText;
    private String extraText;
    private String longText;
    private String shortText;
    private String shareTitle;

    /**
     * Both mini program fields must be non-empty for getWxType to answer "miniapp".
     */
    private String miniProgramId;
    private String miniProgramPath;

    /**
     * Leaves id and from at 0 and every other text field null.
     */
    public ShareMsgInfo(String title, String description, String targetUrl, String imageUrl) {
        this.title = title;
        this.description = description;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public ShareMsgInfo(String title, String description, String targetUrl, String imageUrl,
                        String wxText, String wxDescription, String weiboText) {
        // Delegates first so the four common fields are set the same way as in the short
        // constructor.
        this(title, description, targetUrl, imageUrl);
        this.wxText = wxText;
        this.wxDescription = wxDescription;
        this.weiboText = weiboText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Kind of the shared content. */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /** The "from ..." line shown under the content. */
    public void setFrom(String fromText) {
        setFromText(fromText);
    }

    public int getResourceType() {
        return getFrom();
    }

    public int getSourceType() {
        return getFrom();
    }

    public int getType() {
        return getFrom();
    }

    public void setResourceType(int type) {
        setFrom(type);
    }

    public void setShareFrom(int from) {
        setFrom(from);
    }

    public void setShareFlags(int flags) {
        setFrom(flags);
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return getDescription();
    }

    public String getContent() {
        return getDescription();
    }

    public String getDesc() {
        return getDescription();
    }

    public String getText() {
        return getDescription();
    }

    public String getShareContent() {
        return getDescription();
    }

    public void setShareDesc(String description) {
        setDescription(description);
    }

    public void setDescText(String description) {
        setDescription(description);
    }

    public void setAbstractText(String description) {
        setDescription(description);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getUrl() {
        return getTargetUrl();
    }

    public String getShareUrl() {
        return getTargetUrl();
    }

    public void setUrl(String url) {
        setTargetUrl(url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSharePicUrl() {
        return getImageUrl();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Local file of the picture, when it was saved first. */
    public String getImagePath() {
        return imagePath;
    }

    public String getPicPath() {
        return getImagePath();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocalImagePath(String imagePath) {
        setImagePath(imagePath);
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getDownloadUrl() {
        return getDownUrl();
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setDownloadUrl(String downUrl) {
        setDownUrl(downUrl);
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getWxDescription() {
        return wxDescription;
    }

    /**
     * The setter for wxDescription is named setWxDesc; there is no setWxDescription.
     */
    public void setWxDesc(String wxDescription) {
        this.wxDescription = wxDescription;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public String getWeiboMsg() {
        return getWeiboText();
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }

    public String getQzoneText() {
        return qzoneText;
    }

    public void setQzoneText(String qzoneText) {
        this.qzoneText = qzoneText;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    /**
     * getMiniAppUserName and getMiniAppPath are read-only aliases of the two mini program fields;
     * setMiniId and setMiniPath write them.
     */
    public String getMiniAppUserName() {
        return getMiniProgramId();
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniId(String miniProgramId) {
        setMiniProgramId(miniProgramId);
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniAppPath() {
        return getMiniProgramPath();
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setMiniPath(String miniProgramPath) {
        setMiniProgramPath(miniProgramPath);
    }

    /** "miniapp" when a WeChat mini program is set, else "webpage". */
    public String getWxType() {
        // TextUtils.isEmpty treats null and "" alike, so an id "x" with a null path gives
        // "webpage", and only both fields non-empty give "miniapp".
        return TextUtils.isEmpty(miniProgramId) || TextUtils.isEmpty(miniProgramPath) ? "webpage" : "miniapp";
    }
}
