package cn.zenrevik.show.base.a;

import java.io.Serializable;

/**
 * A snapshot of a room's state as a status request reports it: its id, live status and audience.
 */
public class RoomSnapshot implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomId;
    private String liveStatus;
    private String audienceCount;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(String audienceCount) {
        this.audienceCount = audienceCount;
    }
}
