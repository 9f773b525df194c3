/*
 * Holds one followed user or artist as a SquareItem list row with view type 1012: ids, name,
 * avatar and fan count. FanData reuses these fields under its own type.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A user (or artist) followed, in the follow list.
 */
public class FollowData implements SquareItem {

    /**
     * FanData overrides getType, so a fans row and a follow row share fields but use different
     * layouts.
     */
    public static final int TYPE = 1012;

    private long userId;
    /**
     * The artist id, set alongside the user id when the followed account is an artist.
     */
    private long artistId;
    private String userName;
    private String userImg;
    private long fansCnt;

    @Override
    public int getType() {
        return TYPE;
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

    public long getFansCnt() {
        return fansCnt;
    }

    public void setFansCnt(long fansCnt) {
        this.fansCnt = fansCnt;
    }
}
