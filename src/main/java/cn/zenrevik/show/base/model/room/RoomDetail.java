package cn.zenrevik.show.base.model.room;

import java.io.Serializable;

/**
 * Details of a room: its status and the coin threshold to enter it, its title and the ids of the
 * rank gifts ("3,7,12") shown at the front of the gift panel.
 */
public class RoomDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String threshold;
    public String title;
    public String rankIds;
}
