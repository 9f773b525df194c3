package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One track of a CD album. The track is a stretch of the disc image: it starts at startTime
 * (milliseconds into the image) and lasts duration milliseconds.
 */
public class CDMusicInfo implements IContent, Serializable {
    private static final long serialVersionUID = 1L;

    private String uniqueId;
    private String name;
    private String artist;
    private int location;
    private int sort;
    private int startTime;
    private int duration;
    private String savePath;

    /** Album id, disc and track number run together, e.g. "88112". */
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setFileName(String fileName) {
        setUniqueId(fileName);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPerformer() {
        return getArtist();
    }

    public void setPerformer(String performer) {
        setArtist(performer);
    }

    @Override
    public String getSonger() {
        return getArtist();
    }

    /** A CD track has no extra info line. */
    @Override
    public String getInfo() {
        return "";
    }

    /** The disc number, starting at 1. */
    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    /** The track number on the disc. */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Takes milliseconds, or a cue sheet time "mm:ss:ff" (75 frames a second) or "mm:ss".
     * Text that is neither leaves the start unchanged.
     */
    public void setStartTime(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        try {
            String[] parts = startTime.trim().split(":");
            if (parts.length == 1) {
                this.startTime = Integer.parseInt(parts[0]);
            } else if (parts.length == 2) {
                this.startTime = Integer.parseInt(parts[0]) * 60000 + Integer.parseInt(parts[1]) * 1000;
            } else if (parts.length == 3) {
                this.startTime = Integer.parseInt(parts[0]) * 60000 + Integer.parseInt(parts[1]) * 1000
                        + Integer.parseInt(parts[2]) * 1000 / 75;
            }
        } catch (NumberFormatException e) {
            // keep the old start
        }
    }

    /** Where the track starts in the disc image, in milliseconds. */
    public int getStartPos() {
        return getStartTime();
    }

    /** Milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Same unique id; without ids, same disc, track and name. */
    public static boolean isSameMusic(CDMusicInfo a, CDMusicInfo b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (!TextUtils.isEmpty(a.uniqueId) && !TextUtils.isEmpty(b.uniqueId)) {
            return a.uniqueId.equals(b.uniqueId);
        }
        return a.location == b.location && a.sort == b.sort && TextUtils.equals(a.name, b.name);
    }
}
