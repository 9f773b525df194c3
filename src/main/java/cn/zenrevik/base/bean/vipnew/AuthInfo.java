/*
 * Holds one server entry per audio format of a song: bitrate, format, status, policy, prices and
 * ids. Its natural order puts the highest bitrate first, so sorting a list of entries leaves the
 * best format at index 0. The string form is meant for logs.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;

/**
 * One audio format of a song with its charge policy, as the charge server lists it.
 * Entries sort by bitrate, highest first.
 */
public class AuthInfo implements Comparable<AuthInfo>, Serializable {

    private int bitrate;
    private String format;
    /** Server status: 0 when the user holds the right for this entry. */
    private int status = -1;
    private String pid;
    /** "song", "album", "vip", "song_vip", "album_vip" or "free". */
    private String policy;
    private double price;
    private String opid;
    private double oprice;
    private double cost;
    private long albumId;
    private String quality;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public double getOprice() {
        return oprice;
    }

    public void setOprice(double oprice) {
        this.oprice = oprice;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    @Override
    public int compareTo(AuthInfo other) {
        // Compares bitrates in reverse by comparison rather than subtraction, so it cannot
        // overflow. With this entry at 320 and the other at 128 it returns -1, which places 320
        // before 128; equal bitrates return 0 whatever their format or policy.
        return other.bitrate < bitrate ? -1 : (other.bitrate == bitrate ? 0 : 1);
    }

    @Override
    public String toString() {
        // Lists only bitrate, format, status, policy, price, pid and album id; opid, oprice, cost
        // and quality are left out.
        return "{br:" + bitrate + ",fmt:" + format + ",st:" + status + ",policy:" + policy
                + ",price:" + price + ",pid:" + pid + ",album:" + albumId + "}";
    }
}
