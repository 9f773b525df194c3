package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The profile of a user shown on a personal page: ids, names, avatar, star and wealth
 * levels and whether the viewer follows the user ("1").
 */
public class UserDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String extFlags;
    private String starLevel;
    private String wealthLevel;
    private String followState;
    private boolean star;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExtFlags() {
        return extFlags;
    }

    public void setExtFlags(String extFlags) {
        this.extFlags = extFlags;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public String getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getFollowState() {
        return followState;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    /** Whether the user is an anchor. */
    public boolean isStar() {
        return star;
    }

    /** Whether a star level came with the profile. */
    public boolean hasStarData() {
        return starLevel != null && starLevel.length() > 0;
    }
}
