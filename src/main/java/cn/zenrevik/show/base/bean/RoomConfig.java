package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The config of a room: its activity video, the focus banner and the game entries.
 */
public class RoomConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public VideoH5 video;
    public Banner focus;
    public Banner pic;
    public List<LiveGame> game;
}
