/*
 * Holds one library song as three strings, id, name and artist, set and read through plain
 * accessors with no checks. The fixed serialVersionUID lets a song be stored or passed whole.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A song of the anchor song library.
 */
public class SongItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String artist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
