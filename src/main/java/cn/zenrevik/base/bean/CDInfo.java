/*
 * Describes one disc: its image file and cue sheet, each with name, size and signature, plus its
 * tracks in disc order. CDAlbumTask reads the two file names and sizes to build download items and
 * writes the image path into every track from getMusicList. The key and the disc name are one
 * field, so CDAlbum files the disc under getKey.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One disc of a CD album: its image file and cue sheet (name, size, signature) and its tracks.
 */
public class CDInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cdName;
    private String duration;
    private String cdFileName;
    /**
     * int bytes; CDAlbumTask widens it to long for its task item.
     */
    private int cdSize;
    private Sign cdSign;
    private String cueFileName;
    private int cueSize;
    private Sign cueSign;
    /**
     * Final and never replaced; addMusic skips null, but the list handed out by getMusicList can
     * be changed directly.
     */
    private final List<CDMusicInfo> musicList = new ArrayList<CDMusicInfo>();

    /** The key the album files the disc under, "CD&lt;disc&gt;-&lt;album id&gt;": its name. */
    public String getKey() {
        // Reads cdName, so setKey and setCdName overwrite each other.
        return getCdName();
    }

    public void setKey(String key) {
        setCdName(key);
    }

    public String getCdName() {
        return cdName;
    }

    public void setCdName(String cdName) {
        this.cdName = cdName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCdFileName() {
        return cdFileName;
    }

    public void setCdFileName(String cdFileName) {
        this.cdFileName = cdFileName;
    }

    public int getCdSize() {
        return cdSize;
    }

    public void setCdSize(int cdSize) {
        this.cdSize = cdSize;
    }

    public Sign getCdSign() {
        return cdSign;
    }

    public void setCdSign(Sign cdSign) {
        this.cdSign = cdSign;
    }

    public String getCueFileName() {
        return cueFileName;
    }

    public void setCueFileName(String cueFileName) {
        this.cueFileName = cueFileName;
    }

    public int getCueSize() {
        return cueSize;
    }

    public void setCueSize(int cueSize) {
        this.cueSize = cueSize;
    }

    public Sign getCueSign() {
        return cueSign;
    }

    public void setCueSign(Sign cueSign) {
        this.cueSign = cueSign;
    }

    public void addMusic(CDMusicInfo music) {
        if (music != null) {
            musicList.add(music);
        }
    }

    /** The tracks, in disc order; the live list. */
    public List<CDMusicInfo> getMusicList() {
        return musicList;
    }

    public List<CDMusicInfo> getMusics() {
        return getMusicList();
    }
}
