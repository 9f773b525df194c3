/*
 * Holds one received-gift row of an anchor page as four strings: giftId, name, pic and cnt. Values
 * are stored as given with no parsing, so cnt stays text, and any field is null until its setter
 * runs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A gift an anchor received, as the anchor page lists them.
 */
public class SingerZXGiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String giftId;
    private String name;
    private String pic;
    private String cnt;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
