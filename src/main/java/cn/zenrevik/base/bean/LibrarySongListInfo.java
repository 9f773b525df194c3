/*
 * Plain holder with one getter and one setter per field and no other logic: nothing is checked,
 * derived or copied, so each value reads back exactly as set, and unset fields stay null, 0 or
 * false.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * The extra data of a song list page: the list, its owner (name, picture, VIP marks, talent
 * badges) and the ad banner the page may show.
 */
public class LibrarySongListInfo {
    /**
     * Kept by reference, so later changes to the SongListInfo object also show through
     * getSongListInfo.
     */
    private SongListInfo songListInfo;
    private String uid;
    private String userName;
    private String userPic;
    /**
     * Three separate ints, each stored as given with no range check; setting one leaves the other
     * two unchanged.
     */
    private int vip;
    private int vip2;
    private int vip3;
    private TalentInfo talentInfo;
    /**
     * The getter is hasAd() rather than get-prefixed; the ad text, URL and op live in their own
     * fields and are not cleared when this flag is set to false.
     */
    private boolean hasAd;
    private String adText;
    private String adUrl;
    private String adOp;

    public SongListInfo getSongListInfo() {
        return songListInfo;
    }

    public void setSongListInfo(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip2() {
        return vip2;
    }

    public void setVip2(int vip2) {
        this.vip2 = vip2;
    }

    public int getVip3() {
        return vip3;
    }

    public void setVip3(int vip3) {
        this.vip3 = vip3;
    }

    public TalentInfo getTalentInfo() {
        return talentInfo;
    }

    public void setTalentInfo(TalentInfo talentInfo) {
        this.talentInfo = talentInfo;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    /** How the ad opens. */
    public String getAdOp() {
        return adOp;
    }

    public void setAdOp(String adOp) {
        this.adOp = adOp;
    }
}
