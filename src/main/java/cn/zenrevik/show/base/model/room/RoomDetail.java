package cn.zenrevik.show.base.model.room;

import java.io.Serializable;

/**
 * Details of a room: its status and the coin threshold to enter it.
 */
public class RoomDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String threshold;
}
