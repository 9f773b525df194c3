/*
 * A serializable bundle describing one online page, handed between screens. The factory fixes the
 * request identity (id, digest and page type), which has no setters; everything else starts at the
 * Java defaults (null, 0, false) and is filled in through setters. The one exception is the cache
 * lifetime, which starts at -1 so that getCacheHours can tell "never set" from an explicit value
 * and fall back to the page type's own hours.
 */
package cn.zenrevik.ui.online.extra;

import java.io.Serializable;

/**
 * What an online page is about: its type, id and digest for the request, plus the title, the
 * statistics source (psrc), where it was opened from and the search context.
 */
public class OnlineExtra implements Serializable {
    /**
     * Fixed so that serialized extras still deserialize as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id, the digest and the page type can only be set through createOnlineExtra.
     */
    private long id;
    private String digest;
    private OnlineType onlineType;
    private String psrc;
    private int from;
    private String title;
    private String desc;
    private String imageUrl;
    private String classify;
    private String autoTagData;
    private String key;
    private String searchKey;
    private String mDHJName;
    private String mDHJType;
    private int autoFunction;
    private long fromPushId;
    /**
     * -1 is the "not set" marker. Any value of 0 or more set through setCacheHours overrides the
     * page type's hours.
     */
    private int cacheHours = -1;
    private String isThirdParty;
    private String parserAttr;
    private boolean isUserSelf;

    /**
     * Only the three request fields are set here, so psrc, title, from and the other fields stay
     * null or zero until a caller sets them.
     */
    public static OnlineExtra createOnlineExtra(long id, String digest, OnlineType onlineType) {
        OnlineExtra extra = new OnlineExtra();
        extra.id = id;
        extra.digest = digest;
        extra.onlineType = onlineType;
        return extra;
    }

    public long getId() {
        return id;
    }

    public String getDigest() {
        return digest;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    /** One of the OnlineFragment.FROM_* values. */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /** The auto-tag (cube) data sent with auto-tag pages. */
    public String getData() {
        return autoTagData;
    }

    public void setAutoTagData(String autoTagData) {
        this.autoTagData = autoTagData;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getmDHJName() {
        return mDHJName;
    }

    public void setmDHJName(String mDHJName) {
        this.mDHJName = mDHJName;
    }

    public String getmDHJType() {
        return mDHJType;
    }

    public void setmDHJType(String mDHJType) {
        this.mDHJType = mDHJType;
    }

    /** OnlineFragment.FUNCTION_* flags to run once the page is loaded; 0 for none. */
    public int getAutoFunction() {
        return autoFunction;
    }

    public void setAutoFunction(int autoFunction) {
        this.autoFunction = autoFunction;
    }

    public long getFromPushId() {
        return fromPushId;
    }

    public void setFromPushId(long fromPushId) {
        this.fromPushId = fromPushId;
    }

    /** Hours this page may be cached: the value set here, else the type's. */
    public int getCacheHours() {
        // The test is ">= 0" rather than "> 0" so that an explicit 0 turns caching off instead of
        // falling back. For example, setCacheHours(0) on a LIBRARY_MAIN extra gives 0, while
        // leaving it at -1 gives that type's 24.
        if (cacheHours >= 0) {
            return cacheHours;
        }
        // With no page type there is nothing to fall back to, so the page is treated as not
        // cached.
        return onlineType == null ? 0 : onlineType.getCacheHours();
    }

    public void setCacheHours(int cacheHours) {
        this.cacheHours = cacheHours;
    }

    public String getIsThirdParty() {
        return isThirdParty;
    }

    public void setIsThirdParty(String isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    /** The key the JSON answer keeps its list under (e.g. the listen-rank period). */
    public String getParserAttr() {
        return parserAttr;
    }

    public void setParserAttr(String parserAttr) {
        this.parserAttr = parserAttr;
    }

    public boolean isUserSelf() {
        return isUserSelf;
    }

    public void setIsUserSelf(boolean isUserSelf) {
        this.isUserSelf = isUserSelf;
    }
}
