package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The live state of a room as a status request reports it.
 */
public class RoomStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomId;
    private String status;
    private String message;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Whether the room is on air ("2"). */
    public boolean isLive() {
        return "2".equals(status);
    }
}
