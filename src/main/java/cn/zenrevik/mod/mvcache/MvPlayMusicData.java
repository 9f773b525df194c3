/*
 * Holds, in one shared instance, the facts of a single MV play; each setter stores its value and
 * each getter returns it unchanged, with no check of range or order. Callers fill it in as
 * playback goes on and read it back when the play log is built. clean resets every field to null,
 * zero or false, so the next MV starts from an empty record. Nothing here computes a value:
 * timestamps, percents and statuses are kept exactly as the caller gives them.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.bean.Music;

/**
 * What is known about the MV now playing, gathered while it plays and sent in the MV play log
 * when it ends: timings (ms timestamps), duration and position (ms), buffered percent, quality,
 * bitrate, whether it was sought, came from the cache or was downloaded, and how it ended.
 */
public final class MvPlayMusicData {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one record.
     */
    private static final MvPlayMusicData INSTANCE = new MvPlayMusicData();

    private Music playMv;
    private String url;
    private String mvQuality;
    private int curPlayingBitrate;
    private int duration;
    private int playingPosition;
    /**
     * Stored as the caller gives it; no setter clamps it to the range 0 to 100.
     */
    private int bufPercent;
    /**
     * The three timestamps stay 0 until they are set, and clean sets them back to 0.
     */
    private long startBufferingTime;
    private long startPlayTime;
    private long bufferCompleteTime;
    private boolean seek;
    private boolean hasCache;
    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    private int mDownloadStatus;
    /** How playback ended: 0 played to the end, 1 left by the user, 2 failed. */
    private int endType;

    /**
     * Private, so the shared instance is the only object of this class.
     */
    private MvPlayMusicData() {
    }

    public static MvPlayMusicData getInstance() {
        return INSTANCE;
    }

    /** Forgets everything about the last MV. */
    public synchronized void clean() {
        // After clean, endType 0 reads as played to the end and mDownloadStatus 0 as not
        // downloaded, so an MV whose end or download state is never set carries those values.
        playMv = null;
        url = null;
        mvQuality = null;
        curPlayingBitrate = 0;
        duration = 0;
        playingPosition = 0;
        bufPercent = 0;
        startBufferingTime = 0;
        startPlayTime = 0;
        bufferCompleteTime = 0;
        seek = false;
        hasCache = false;
        mDownloadStatus = 0;
        endType = 0;
    }

    public Music getPlayMv() {
        return playMv;
    }

    public void setPlayMv(Music playMv) {
        this.playMv = playMv;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMvQuality() {
        return mvQuality;
    }

    public void setMvQuality(String mvQuality) {
        this.mvQuality = mvQuality;
    }

    public int getCurPlayingBitrate() {
        return curPlayingBitrate;
    }

    public void setCurPlayingBitrate(int curPlayingBitrate) {
        this.curPlayingBitrate = curPlayingBitrate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getBufPercent() {
        return bufPercent;
    }

    public void setBufPercent(int bufPercent) {
        this.bufPercent = bufPercent;
    }

    public long getStartBufferingTime() {
        return startBufferingTime;
    }

    public void setStartBufferingTime(long startBufferingTime) {
        this.startBufferingTime = startBufferingTime;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public long getBufferCompleteTime() {
        return bufferCompleteTime;
    }

    public void setBufferCompleteTime(long bufferCompleteTime) {
        this.bufferCompleteTime = bufferCompleteTime;
    }

    public boolean isSeek() {
        return seek;
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public int getmDownloadStatus() {
        return mDownloadStatus;
    }

    /**
     * Any int is kept unchecked, not only 0, 1 or 2.
     */
    public void setmDownloadStatus(int downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }
}
