/*
 * Holds one artist entry as a serializable bean, with a get/set pair for each private field and a
 * public stationId that has no accessor. The picture helpers at the end all go through firstOf,
 * which returns the first non-empty URL from a fixed order of fields. Callers holding a possibly
 * null entry use the static helpers, which return null for a null entry instead of throwing.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * An artist (anchor) entry of the live lists and the room an entry opens: ids, names,
 * pictures, the song being sung and the label shown on the card.
 */
public class ArtistInfo implements Serializable {
    /**
     * Fixed so that serialized entries still read back after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String roomId;
    private String liveId;
    private String ownerId;
    private String name;
    private String songName;
    private String pic;
    private String logo;
    private String cover;
    private String avatarUrl;
    private String backgroundUrl;
    private String liveMethod;
    /**
     * The count is kept as text exactly as received, so nothing here checks that it is numeric.
     */
    private String onlineCount;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int tagType;
    private String tagLeft;
    private String activeLabelText;
    private String activeLabelTextColor;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int activeLabelTextSize;
    private String activeLabelImgUrl;
    /**
     * Public and without a getter or setter, so callers read and write it directly; it is 0 until
     * assigned.
     */
    public int stationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getLiveMethod() {
        return liveMethod;
    }

    public void setLiveMethod(String liveMethod) {
        this.liveMethod = liveMethod;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagLeft() {
        return tagLeft;
    }

    public void setTagLeft(String tagLeft) {
        this.tagLeft = tagLeft;
    }

    public String getActiveLabelText() {
        return activeLabelText;
    }

    public void setActiveLabelText(String activeLabelText) {
        this.activeLabelText = activeLabelText;
    }

    public String getActiveLabelTextColor() {
        return activeLabelTextColor;
    }

    public void setActiveLabelTextColor(String activeLabelTextColor) {
        this.activeLabelTextColor = activeLabelTextColor;
    }

    public int getActiveLabelTextSize() {
        return activeLabelTextSize;
    }

    public void setActiveLabelTextSize(int activeLabelTextSize) {
        this.activeLabelTextSize = activeLabelTextSize;
    }

    public String getActiveLabelImgUrl() {
        return activeLabelImgUrl;
    }

    public void setActiveLabelImgUrl(String activeLabelImgUrl) {
        this.activeLabelImgUrl = activeLabelImgUrl;
    }

    /** The cover picture: the cover, else the big picture, else the logo. */
    public String getCoverUrl() {
        // The first two candidates must be non-empty to win, but logo is returned as it is. For
        // example, cover "" and pic null with logo "L" gives "L", and an empty logo gives "".
        return firstOf(cover, pic, logo);
    }

    /**
     * Null-safe static form of the instance method above; it adds no fallback of its own.
     */
    public static String getCoverUrl(ArtistInfo info) {
        return info == null ? null : info.getCoverUrl();
    }

    /** The card picture: the big picture, else the logo, else the cover. */
    public static String getPicUrl(ArtistInfo info) {
        // Reads the fields directly in a different order from getCoverUrl. For example, pic "P"
        // with cover "C" gives "P" here but "C" from getCoverUrl.
        return info == null ? null : firstOf(info.pic, info.logo, info.cover);
    }

    /** The picture shown while the room loads: the background, else the cover. */
    public static String getLoadingCover(ArtistInfo info) {
        // The third choice is null, so an empty cover chain turns into null here. For example,
        // background null and getCoverUrl returning "" gives null, not "".
        return info == null ? null : firstOf(info.backgroundUrl, info.getCoverUrl(), null);
    }

    /**
     * Only a and b are tested for null or length zero; c is the fallback and is returned
     * unchecked, even when it is null or empty.
     */
    private static String firstOf(String a, String b, String c) {
        if (a != null && a.length() > 0) {
            return a;
        }
        if (b != null && b.length() > 0) {
            return b;
        }
        return c;
    }
}
