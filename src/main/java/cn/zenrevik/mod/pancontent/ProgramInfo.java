package cn.zenrevik.mod.pancontent;

import java.io.Serializable;

/**
 * A program (pan-content album) the user follows: where it is, the latest episode, the
 * episode the user listened to last and how far.
 */
public class ProgramInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String artist;
    private int artistiId;
    private String imageUrl;
    private String psrc;
    /** The newest episode number. */
    private int latest;
    /** The newest episode number when the user last looked. */
    private int latestCheck;
    /** The episode listened to last. */
    private String listenname;
    /** Where in it the user stopped, -1 before listening. */
    private long listentime = -1;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public int getArtistiId() {
        return artistiId;
    }

    public void setArtistiId(int artistiId) {
        this.artistiId = artistiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getLatestCheck() {
        return latestCheck;
    }

    public void setLatestCheck(int latestCheck) {
        this.latestCheck = latestCheck;
    }

    /** New episodes came out since the user last looked. */
    public boolean hasUpdate() {
        return latest > latestCheck;
    }

    public String getListenname() {
        return listenname;
    }

    public void setListenname(String listenname) {
        this.listenname = listenname;
    }

    public long getListentime() {
        return listentime;
    }

    public void setListentime(long listentime) {
        this.listentime = listentime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
