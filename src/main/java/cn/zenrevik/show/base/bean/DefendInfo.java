/*
 * Holds a guardian entry as plain string fields with get/set pairs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A guardian of an anchor: who, the guard kind and whether online ("1").
 */
public class DefendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nickName;
    private String pic;
    /**
     * Text rather than a boolean, so a caller that checks it must compare strings, and null or any
     * other value simply means "not that value".
     */
    private String onLine;
    private String guardId;
    /**
     * Stored as received; nothing here parses it or checks it against the current time.
     */
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getGuardId() {
        return guardId;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
