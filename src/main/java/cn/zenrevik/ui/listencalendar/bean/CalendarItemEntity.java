/*
 * Holds one calendar day as a plain bean: every field starts at 0 or null and changes only through
 * its setter, with no checks. It is both a row for the multi-type list adapter and a Serializable
 * value.
 */
package cn.zenrevik.ui.listencalendar.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One day of the listening calendar: the song of the day (with its album, artist, audio and
 * lyrics), the day's theme and the points the user earns by listening.
 */
public class CalendarItemEntity implements Serializable, MultiItemEntity {
    /**
     * Kept fixed so that data written before a compatible field change still reads back; an
     * incompatible change to the fields calls for a new value.
     */
    private static final long serialVersionUID = 1L;

    /** List item type of the calendar row. */
    public static final int ITEM_TYPE = 1;

    private long id;
    private long songId;
    private long albumId;
    private String albumName;
    private String albumImage;
    private long artistId;
    private String artistName;
    private String audioUrl;
    /**
     * The two lyric formats are held side by side, and either stays null when it is never set.
     */
    private String lrcx;
    private String olrc;
    private long showTime;
    private int duration;
    /**
     * The points for this day alone; totalIntegral is a separate figure with its own setter.
     */
    private int integralCount;
    private int totalIntegral;
    /**
     * Must be Serializable for this class to serialize; ListenCalendarTheme implements
     * Serializable, and a null theme is written as null.
     */
    private ListenCalendarTheme theme;

    /**
     * Always 1, which sets the calendar row apart from TitleEntity's header rows (type 2) in the
     * same list.
     */
    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** The lyrics in the word-timed format. */
    public String getLrcx() {
        return lrcx;
    }

    public void setLrcx(String lrcx) {
        this.lrcx = lrcx;
    }

    /** The lyrics in the plain line-timed format. */
    public String getOlrc() {
        return olrc;
    }

    public void setOlrc(String olrc) {
        this.olrc = olrc;
    }

    /** The day, in milliseconds. */
    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Points for listening to this day's song. */
    public int getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public ListenCalendarTheme getTheme() {
        return theme;
    }

    public void setTheme(ListenCalendarTheme theme) {
        this.theme = theme;
    }
}
