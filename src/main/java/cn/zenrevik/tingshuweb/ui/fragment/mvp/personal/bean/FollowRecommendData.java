/*
 * Holds one user recommended to follow, as a SquareItem row with view type 1017: id, name and
 * avatar.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A user recommended to follow.
 */
public class FollowRecommendData implements SquareItem {

    /**
     * Item type of a single recommendation; the row that groups them uses 1016.
     */
    public static final int TYPE = 1017;

    private long userId;
    private String userName;
    private String userPic;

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
}
