package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * The creator (uploader or artist) of a feed item: who made it and whether the user follows them.
 */
public class CreatorInfo implements Serializable {
    private static final long serialVersionUID = 6532109873341950218L;

    private long userId;
    private long artistId;
    private String name;
    private String imageUrl;
    /** 1 when the user follows the creator. */
    private int followStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Same as {@link #getUserId()}. */
    public long getUid() {
        return getUserId();
    }

    /** Same as {@link #setUserId(long)}. */
    public void setUid(long uid) {
        setUserId(uid);
    }

    /** Same as {@link #getUserId()}. */
    public long getCreatorId() {
        return getUserId();
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as {@link #getName()}. */
    public String getArtistName() {
        return getName();
    }

    /** Same as {@link #setName(String)}. */
    public void setArtistName(String artistName) {
        setName(artistName);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Same as {@link #getImageUrl()}. */
    public String getAvatarUrl() {
        return getImageUrl();
    }

    /** Same as {@link #setImageUrl(String)}. */
    public void setAvatar(String avatar) {
        setImageUrl(avatar);
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /** Same as {@link #setFollowStatus(int)}. */
    public void setSubscribeState(int state) {
        setFollowStatus(state);
    }

    public boolean isFollowed() {
        return followStatus == 1;
    }
}
