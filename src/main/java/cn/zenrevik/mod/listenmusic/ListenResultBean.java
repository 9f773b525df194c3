package cn.zenrevik.mod.listenmusic;

/**
 * One match of song recognition: the song (as text to search for), how sure the match is, and
 * where in the song the recorded sound was.
 */
public class ListenResultBean {
    private long rid;
    private String searchname;
    private int rating;
    private long play_offset;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    /** "name artist", what to search for to find the song. */
    public String getSearchname() {
        return searchname;
    }

    public void setSearchname(String searchname) {
        this.searchname = searchname;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /** Milliseconds into the song. */
    public long getPlay_offset() {
        return play_offset;
    }

    public void setPlay_offset(long play_offset) {
        this.play_offset = play_offset;
    }
}
