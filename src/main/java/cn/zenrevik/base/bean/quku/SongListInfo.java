/*
 * Gathers the fields of a song list that arrive under many different names. Each alias setter maps
 * onto one stored field, so whichever name the data source uses fills the same value. Getters with
 * fallbacks derive display text: the description falls back through two inherited texts, and the
 * tag text is built from the tag list when no tag string was given. Counts that arrive as text go
 * through parseLong, and text that is empty or not a number leaves the stored count as it was
 * rather than zeroing it.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.online.OnlineRecadSection;

import java.util.ArrayList;
import java.util.List;

/**
 * A song list (playlist) item: what the list pages, the collect buttons and the share card show
 * about it.
 */
public class SongListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = -5386290163218830513L;

    private String desc;
    private String tag;
    /**
     * Starts as an empty list so getTag can join names without a set call. setTagList may still
     * replace it with null, which getTag tolerates.
     */
    private List<Tag> tagList = new ArrayList<Tag>();
    private long songCount;
    private long playNum;
    private long collectNum;
    private long shareNum;
    private long ct;
    private String createTime;
    private long ownerId;
    private String userName;
    private long pushId;
    private int autoFunction;
    private boolean billboard;
    private int position;
    private String flagType;
    private String openType;
    private int lossless;
    private String banUrl;
    private String bannerTitle;
    private String bannerImg;
    private String bannerUrl;
    private String bannerType;
    private String bannerId;
    private OnlineRecadSection recadSection;

    public SongListInfo() {
        super(TYPE_SONGLIST);
    }

    /**
     * Lets subclasses keep all these fields while passing their own item type.
     */
    protected SongListInfo(String type) {
        super(type);
    }

    // ---- description ----

    /** The list's own description; falls back to the list text and then the item description. */
    public String getDesc() {
        // Fallback order is own desc, then the inherited list description, then the inherited item
        // description. Empty text counts as missing, so an empty desc does not hide the others.
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        if (!TextUtils.isEmpty(getListDescript())) {
            return getListDescript();
        }
        return getDescription();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIntro() {
        return getDesc();
    }

    public void setIntro(String intro) {
        setDesc(intro);
    }

    /** The info line of the list. */
    public void setInfo(String info) {
        // Writes the inherited description, which getDesc only reaches when both desc and the list
        // description are empty.
        setDescription(info);
    }

    // ---- tags ----

    /** The tag text: the one given, else the names of the tag list joined with " / ". */
    public String getTag() {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        // Example: with no tag text and tags named "Pop", an unnamed one and "Rock", the loop
        // skips the unnamed one and yields "Pop / Rock". A null or empty list yields an empty
        // string, never null.
        StringBuilder sb = new StringBuilder();
        if (tagList != null) {
            for (Tag t : tagList) {
                if (t == null || TextUtils.isEmpty(t.getName())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" / ");
                }
                sb.append(t.getName());
            }
        }
        return sb.toString();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return getTag();
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    /** Replaces the tags; the tag text is then made from them. */
    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
        // Clearing the tag text is needed because getTag prefers it; without this, a stale tag
        // string would hide the new list.
        this.tag = null;
    }

    public List<Tag> getTags() {
        return getTagList();
    }

    public void setTags(List<Tag> tags) {
        setTagList(tags);
    }

    // ---- counts ----

    public long getSongCount() {
        return songCount;
    }

    public void setSongCount(long songCount) {
        this.songCount = songCount;
    }

    public long getMusicCount() {
        return getSongCount();
    }

    /**
     * The int is widened to long; all song count aliases store into the same field.
     */
    public void setSongNum(int songNum) {
        setSongCount(songNum);
    }

    public void setTrackCount(long trackCount) {
        setSongCount(trackCount);
    }

    public void setTotalCount(Long total) {
        // A null boxed total becomes 0 instead of throwing on unboxing.
        setSongCount(total == null ? 0 : total);
    }

    /** Text that is not a number leaves the count unchanged. */
    public void setTotal(String total) {
        // Example: " 35 " parses to 35 after trimming, while "" or "35 songs" give null and the
        // old count stays.
        Long value = parseLong(total);
        if (value != null) {
            setSongCount(value);
        }
    }

    public long getPlayNum() {
        return playNum;
    }

    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }

    public void setPlayCount(int playCount) {
        setPlayNum(playCount);
    }

    public void setListPlayCount(int playCount) {
        setPlayNum(playCount);
    }

    public long getListenCnt() {
        return getPlayNum();
    }

    public void setListenCnt(String listenCnt) {
        // Shares the playNum field with the setPlayNum aliases, so getListenCnt and getPlayNum
        // always agree.
        Long value = parseLong(listenCnt);
        if (value != null) {
            setPlayNum(value);
        }
    }

    public long getCollectNum() {
        return collectNum;
    }

    /** Negative counts are stored as 0. */
    public void setCollectNum(long collectNum) {
        // Example: -3 is stored as 0, and 12 as 12.
        this.collectNum = Math.max(0, collectNum);
    }

    public void setFavorCnt(Long favorCnt) {
        // A null count is stored as 0.
        setCollectNum(favorCnt == null ? 0 : favorCnt);
    }

    public long getShareNum() {
        return shareNum;
    }

    public void setShareNum(long shareNum) {
        this.shareNum = shareNum;
    }

    public void setCommentCnt(String commentCnt) {
        Long value = parseLong(commentCnt);
        if (value != null) {
            // Hands the parsed value to the int overload of setCommentCnt, narrowing it with
            // intValue. Text that is empty or not a number sets nothing.
            setCommentCnt(value.intValue());
        }
    }

    public void setCommentNum(String commentNum) {
        setCommentCnt(commentNum);
    }

    // ---- owner and times ----

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /** Creation time in seconds. */
    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setUid(long uid) {
        setOwnerId(uid);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisName(String disName) {
        setUserName(disName);
    }

    public void setDisname(String disName) {
        setUserName(disName);
    }

    // ---- where it was opened from ----

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public int getAutoFunction() {
        return autoFunction;
    }

    public void setAutoFunction(int autoFunction) {
        this.autoFunction = autoFunction;
    }

    /**
     * The only writer of billboard; isSpecialFrom reports it unchanged.
     */
    public void setIsBillboard(boolean billboard) {
        this.billboard = billboard;
    }

    /** Lists opened from a billboard count as a special source. */
    public boolean isSpecialFrom() {
        return billboard;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    /** 1 for a list of lossless songs. */
    public int getLossless() {
        return lossless;
    }

    public void setLossless(Integer lossless) {
        // Null is stored as 0, so getLossless returns 0 unless the source gave a value.
        this.lossless = lossless == null ? 0 : lossless;
    }

    // ---- banner ----

    public String getBanUrl() {
        return banUrl;
    }

    public void setBanUrl(String banUrl) {
        this.banUrl = banUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTxt(String bannerTxt) {
        // The banner text setter fills the field read back by getBannerTitle; there is no setter
        // named after the title.
        this.bannerTitle = bannerTxt;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public OnlineRecadSection getRecadSection() {
        return recadSection;
    }

    public void setRecadSection(OnlineRecadSection recadSection) {
        this.recadSection = recadSection;
    }

    private static Long parseLong(String text) {
        // Returns null for empty or non-numeric text instead of throwing, so each caller can skip
        // its update. Surrounding whitespace is trimmed first, and a value outside the long range
        // also gives null because parseLong throws NumberFormatException.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
