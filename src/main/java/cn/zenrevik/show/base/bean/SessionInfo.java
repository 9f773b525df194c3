/*
 * Holds a room session as four strings: uid, sid, roomId and token. The getters and setters make
 * no checks, so each field reads back null until it is set. The fixed serialVersionUID lets a
 * saved session be read back.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The session of the show account in a room: ids and the chat token.
 */
public class SessionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String sid;
    private String roomId;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
