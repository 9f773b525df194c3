package cn.zenrevik.tingshuweb.bean;

/**
 * The update state of a subscribed album: its latest chapter and when it came out.
 */
public class FavInfoBean {

    public long albumId;
    public String lastSong;
    public String releaseDate;
    /** New chapters came since the user looked. */
    public boolean updated;
}
