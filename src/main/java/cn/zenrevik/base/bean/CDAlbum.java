/*
 * Keeps the description of a downloadable CD album as plain fields and its discs in insertion
 * order. Many getters and setters are aliases that read or write the same field, so several naming
 * schemes fill one object. getImageUrl and getPrice derive values with fallbacks instead of
 * returning the raw field. Discs enter only through addCDInfo (or the live map from getCDInfoMap)
 * and come back out as fresh list copies. CDAlbumTask walks that list to build the files to
 * download, so disc order here is download order.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CD album for download: its description, its price and its discs (CDInfo) in order.
 */
public class CDAlbum implements Serializable {
    /**
     * Fixed serialization version, so Java serialization keeps reading stored instances after
     * rebuilds while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String artist;
    private String artists;
    private String pic;
    private String[] imgs;
    private String intro;
    private String type;
    private String formatType;
    private String samplingType;
    private String mediaType;
    private String zipType;
    private String channelType;
    /**
     * Starts as "" rather than null, so getSourceType never returns null unless
     * setSourceType(null) is called.
     */
    private String sourceType = "";
    private String uploaderId;
    private String uploaderName;
    private String publishTime;
    private String payPrice;
    private String downNo;
    private int size;
    private int count;
    /**
     * Starts empty, but setTags replaces the list itself, null included, and getTags hands out
     * whatever list is held.
     */
    private List<Tag> tags = new ArrayList<Tag>();
    /**
     * LinkedHashMap iterates in first-insertion order; putting an existing key again replaces the
     * CDInfo but keeps its original position.
     */
    private final LinkedHashMap<String, CDInfo> discs = new LinkedHashMap<String, CDInfo>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same field as getId; CDAlbumTask.getAlbumDir builds the folder from getAlbumName and getId,
     * so both must be set before a task is created.
     */
    public String getAlbumId() {
        return getId();
    }

    public void setAlbumId(String albumId) {
        setId(albumId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumName() {
        return getName();
    }

    public void setAlbumName(String albumName) {
        setName(albumName);
    }

    /** The album artist. */
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistName() {
        return getArtist();
    }

    /** All singers of the album, joined into one text. */
    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    // ---- pictures ----

    /** The cover picture. */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * setImg, setImgUrl and setPicUrl all write pic, so whichever runs last wins.
     */
    public void setImg(String img) {
        setPic(img);
    }

    public void setImgUrl(String img) {
        setPic(img);
    }

    public void setPicUrl(String url) {
        setPic(url);
    }

    /** The cover, or the first of the album pictures without one. */
    public String getImageUrl() {
        // TextUtils.isEmpty treats null and "" alike, so an empty cover falls through to the
        // picture set.
        if (!TextUtils.isEmpty(pic)) {
            return pic;
        }
        // pic "" with imgs {"a","b"} gives "a"; pic null with imgs null or empty gives back pic,
        // here null.
        return imgs != null && imgs.length > 0 ? imgs[0] : pic;
    }

    public String getBigPicUrl() {
        return getImageUrl();
    }

    public String getHeadPic() {
        return getImageUrl();
    }

    /** The album's picture set. */
    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    // ---- description ----

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return getIntro();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getFormat() {
        return getFormatType();
    }

    public String getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(String samplingType) {
        this.samplingType = samplingType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getZipType() {
        return zipType;
    }

    public void setZipType(String zipType) {
        this.zipType = zipType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /** "0" for albums of the music library, anything else for uploads. */
    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTime() {
        return getPublishTime();
    }

    /** The price in yuan as text; "0" for a free album. */
    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getPrice() {
        // null or "" payPrice reads as "0"; any other text, even non-numeric, is returned as is,
        // while getPayPrice still returns the raw value.
        return TextUtils.isEmpty(payPrice) ? "0" : payPrice;
    }

    public String getDownNo() {
        return downNo;
    }

    public void setDownNo(String downNo) {
        this.downNo = downNo;
    }

    /** The size of all files of the album. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The number of tracks. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    // ---- discs ----

    /** Adds a disc under its key; a disc with the same key is replaced. */
    public void addCDInfo(String key, CDInfo info) {
        // A null key or null disc is dropped silently, so through this method the map never holds
        // nulls.
        if (key != null && info != null) {
            discs.put(key, info);
        }
    }

    public void addCdInfo(String key, CDInfo info) {
        addCDInfo(key, info);
    }

    public CDInfo getCDInfo(String key) {
        // Returns null for an unknown or null key.
        return discs.get(key);
    }

    /** The discs in the order they were added. */
    public List<CDInfo> getCDInfoList() {
        // A new list on every call: reordering or removing in it leaves the album alone, but the
        // CDInfo objects are shared.
        return new ArrayList<CDInfo>(discs.values());
    }

    public List<CDInfo> getCdInfoList() {
        return getCDInfoList();
    }

    public List<CDInfo> getCDList() {
        return getCDInfoList();
    }

    public List<CDInfo> getCDInfos() {
        return getCDInfoList();
    }

    public List<CDInfo> getDiscs() {
        return getCDInfoList();
    }

    public Map<String, CDInfo> getCDInfoMap() {
        // The live map: puts through it skip the null checks of addCDInfo and change what every
        // list getter returns.
        return discs;
    }
}
