/*
 * Holds a user id and two level values as strings with get/set pairs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The own ranking data of the logged-in show user.
 */
public class LoginUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * The richLevel and starLevel fields are text, so ordering them needs parsing, and null means
     * the value was never set.
     */
    private String richLevel;
    private String starLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(String richLevel) {
        this.richLevel = richLevel;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }
}
