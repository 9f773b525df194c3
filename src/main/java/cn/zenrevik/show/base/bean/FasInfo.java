/*
 * Holds one entry of the follow list as plain string fields with get/set pairs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A followed singer as the follow list sends it.
 */
public class FasInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomId;
    private String name;
    /**
     * The onlinecnt and livestatus fields are text as received, so a caller must parse or compare
     * them, and each may be null.
     */
    private String onlinecnt;
    private String livestatus;
    private String pic;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnlinecnt() {
        return onlinecnt;
    }

    public void setOnlinecnt(String onlinecnt) {
        this.onlinecnt = onlinecnt;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
