package cn.zenrevik.mod.mobilead.newusershield;

import java.io.Serializable;

/**
 * How long a new user sees no ads: a number of days after the first start and a number of songs
 * played.
 */
public class NewUserShieldInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int shieldDayNum;
    private int shieldSongNum;

    public int getShieldDayNum() {
        return shieldDayNum;
    }

    public void setShieldDayNum(int shieldDayNum) {
        this.shieldDayNum = shieldDayNum;
    }

    public int getShieldSongNum() {
        return shieldSongNum;
    }

    public void setShieldSongNum(int shieldSongNum) {
        this.shieldSongNum = shieldSongNum;
    }
}
