/*
 * Holds the music VIP state as plain mutable fields that callers fill one by one through setters:
 * type, level, days left, sync time, counts with their remaining values, and per-format quality
 * values. Several getters are aliases for the same field. getType gives the same value as
 * getVipType, and getVipExpire, getExpire and getRemainDays all give the same value as
 * getExpiredDays. No method checks a value or keeps two fields in step.
 */
package cn.zenrevik.base.bean;

/**
 * The music VIP state of the current user. A new object is "not VIP": type -1, no days left.
 */
public class VipInfo {

    private int vipType = -1;
    private int vipLevel;
    /** Days until the VIP expires; 0 or less when expired. */
    private int vipExpire;
    private int vipTime;
    /**
     * Starts as an empty string rather than null, so reading it before any set gives "" and not
     * null.
     */
    private String nextAvailDate = "";
    private long lastSyncTime;

    /**
     * These four totals and the four "Left" values after them are stored independently; nothing
     * keeps a left value at or below its total.
     */
    private int gcnt;
    private int mcnt;
    private int tcnt;
    private int ycnt;
    private int gcntLeft;
    private int mcntLeft;
    private int tcntLeft;
    private int ycntLeft;

    /**
     * Each quality field stays 0 until its setter is called.
     */
    private int mp3Quality;
    private int mkvQuality;
    private int apeQuality;

    public int getVipType() {
        return vipType;
    }

    public int getType() {
        return getVipType();
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Despite the name, this returns the stored days value that the field comment describes, the
     * same one setVipExpire and setRemainDays write.
     */
    public int getExpiredDays() {
        return vipExpire;
    }

    public int getVipExpire() {
        return getExpiredDays();
    }

    public int getExpire() {
        return getExpiredDays();
    }

    public int getRemainDays() {
        return getExpiredDays();
    }

    public void setVipExpire(int days) {
        this.vipExpire = days;
    }

    /**
     * Delegates to setVipExpire, so this and setVipExpire write the one field that all four day
     * getters read.
     */
    public void setRemainDays(int days) {
        setVipExpire(days);
    }

    public int getVipTime() {
        return vipTime;
    }

    public void setVipTime(int vipTime) {
        this.vipTime = vipTime;
    }

    public String getNextAvailDate() {
        return nextAvailDate;
    }

    public void setNextAvailDate(String nextAvailDate) {
        this.nextAvailDate = nextAvailDate;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public int getGcnt() {
        return gcnt;
    }

    public void setGcnt(int gcnt) {
        this.gcnt = gcnt;
    }

    public int getMcnt() {
        return mcnt;
    }

    public void setMcnt(int mcnt) {
        this.mcnt = mcnt;
    }

    public int getTcnt() {
        return tcnt;
    }

    public void setTcnt(int tcnt) {
        this.tcnt = tcnt;
    }

    public int getYcnt() {
        return ycnt;
    }

    public void setYcnt(int ycnt) {
        this.ycnt = ycnt;
    }

    public int getGcntLeft() {
        return gcntLeft;
    }

    public void setGcntLeft(int gcntLeft) {
        this.gcntLeft = gcntLeft;
    }

    public int getMcntLeft() {
        return mcntLeft;
    }

    public void setMcntLeft(int mcntLeft) {
        this.mcntLeft = mcntLeft;
    }

    public int getTcntLeft() {
        return tcntLeft;
    }

    public void setTcntLeft(int tcntLeft) {
        this.tcntLeft = tcntLeft;
    }

    public int getYcntLeft() {
        return ycntLeft;
    }

    public void setYcntLeft(int ycntLeft) {
        this.ycntLeft = ycntLeft;
    }

    public int getMp3Quality() {
        return mp3Quality;
    }

    public void setMp3Quality(int mp3Quality) {
        this.mp3Quality = mp3Quality;
    }

    public int getMkvQuality() {
        return mkvQuality;
    }

    public void setMkvQuality(int mkvQuality) {
        this.mkvQuality = mkvQuality;
    }

    public int getApeQuality() {
        return apeQuality;
    }

    public void setApeQuality(int apeQuality) {
        this.apeQuality = apeQuality;
    }
}
