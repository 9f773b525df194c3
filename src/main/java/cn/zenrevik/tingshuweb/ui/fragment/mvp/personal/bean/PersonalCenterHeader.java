/*
 * Header of a personal page, filled from the server's JSON and Serializable so it can be passed
 * between screens. Besides the plain fields it carries the page's tabs (TabListBean) and three
 * public fields set by the page, not by the server. getIdInfo either returns the PersonalIdInfo
 * that was set or builds one from the header's own ids at the first call, and then caches it.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

/**
 * Header of a personal page as the server sends it: name, avatar, counts, badges and the tabs
 * the page shows. backColor, foreColor and codeUrl are filled in by the page.
 */
public class PersonalCenterHeader implements Serializable {

    /**
     * Fixed so that a serialized header still reads back after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String userImg;
    private String intro;
    /**
     * userId, artistId and companyId are copied into the PersonalIdInfo that getIdInfo builds.
     */
    private long userId;
    private long artistId;
    private long companyId;
    private int followCnt;
    private int fansCnt;
    private int vipType;
    private int authType;
    private String authTag;
    /**
     * These three flags use getters named isIsSelf, isIsFollow and isIsArtist.
     */
    private boolean isSelf;
    private boolean isFollow;
    private boolean isArtist;
    /**
     * Null when the JSON has no tab list.
     */
    private List<TabListBean> tabList;
    /**
     * Cached: once set or built, getIdInfo returns this same object.
     */
    private PersonalIdInfo idInfo;

    /** Background colour picked from the avatar. */
    public int backColor;
    /** Foreground colour picked from the avatar. */
    public int foreColor;
    /** Address the page's QR code points to. */
    public String codeUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public int getFansCnt() {
        return fansCnt;
    }

    public void setFansCnt(int fansCnt) {
        this.fansCnt = fansCnt;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getAuthTag() {
        return authTag;
    }

    public void setAuthTag(String authTag) {
        this.authTag = authTag;
    }

    public boolean isIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isIsArtist() {
        return isArtist;
    }

    public void setIsArtist(boolean isArtist) {
        this.isArtist = isArtist;
    }

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    /** The ids of the page; built from the header's own ids when none was set. */
    public PersonalIdInfo getIdInfo() {
        // The ids are copied only when the object is built, so later calls to setUserId,
        // setArtistId or setCompanyId do not reach an idInfo already returned. loginUid stays 0
        // unless the caller sets it.
        if (idInfo == null) {
            idInfo = new PersonalIdInfo();
            idInfo.setToUserId(userId);
            idInfo.setArtistId(artistId);
            idInfo.setCompanyId(companyId);
        }
        return idInfo;
    }

    /**
     * Replacing the value, or passing null, makes the next getIdInfo return the new object or
     * build a fresh one.
     */
    public void setIdInfo(PersonalIdInfo idInfo) {
        this.idInfo = idInfo;
    }

    /** One tab of the personal page (moments, works, subscriptions …). */
    public static class TabListBean implements Serializable {

        /**
         * Serializable because the header that holds it is.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Identifies the tab; name is the label shown.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
