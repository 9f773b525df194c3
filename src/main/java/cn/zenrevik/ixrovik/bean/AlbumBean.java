/*
 * Holds the metadata of one book as a catalogue item extending BaseQukuItem. It keeps text fields
 * such as title, author, description and image URLs, integer counters, ranks and flags, two long
 * values, a finished flag and a list of tag groups. Callers set values through the setters and
 * read them through the getters. The exception is recent, a public field that callers read and
 * assign directly. Every setter is a plain assignment except setFinished, which turns an integer
 * flag into a boolean.
 */
package cn.zenrevik.ixrovik.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.List;

/**
 * 整本书籍对象
 *
 */
public class AlbumBean extends BaseQukuItem {

    /**
     * Public and without accessors, unlike every other field here, so callers assign and read it
     * directly; it stays null until something sets it.
     */
    public RecentBean recent;
    private String title;
    /**
     * Set and read only through setId2 and getId2; the name id is used only inside this class.
     */
    private String id;
    private String lang;
    private String artist;
    private String imgBig;
    private String imgUrl;
    private String desc;
    private String copyright;
    private String category;
    private String author;
    private String tagLine;
    private String extraInfo;

    private int subCount;
    private int chapterCount;
    private int count;
    private int year;
    private int rank;
    private int score;
    private int commentCount;
    private int playType;
    private int downloadCount;
    private int quality;
    private int vipType;

    private long timestamp;
    private long playCount;
    /**
     * Stored as a boolean but written through setFinished(int), so callers pass the integer form
     * and read back a boolean from isFinished().
     */
    private boolean finished;

    /**
     * Only stored and returned; nothing in this class updates it when the surrounding list
     * changes.
     */
    private int position;//列表位置

    /**
     * Holds the caller's list reference as given, and getTags returns that same reference, so
     * changes made through either side show up in the bean.
     */
    private List<TagGroupBean> tags;

    public int getVipType() {
        return vipType;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * Writes the id field, which getId2 returns.
     */
    public void setId2(String id2) {
        this.id = id2;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Only the exact value 1 yields true: setFinished(1) makes isFinished() true, while 0, 2 or -1
     * all make it false.
     */
    public void setFinished(int finished) {
        this.finished = (1 == finished);
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setTags(List<TagGroupBean> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns what setId2 stored, or null if it was never called.
     */
    public String getId2() {
        return id;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getRank() {
        return rank;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getLang() {
        return lang;
    }

    public String getArtist() {
        return artist;
    }

    public String getImgBig() {
        return imgBig;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getScore() {
        return score;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getAuthor() {
        return author;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getQuality() {
        return quality;
    }

    public String getCategory() {
        return category;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getYear() {
        return year;
    }

    public int getCount() {
        return count;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getSubCount() {
        return subCount;
    }

    public List<TagGroupBean> getTags() {
        return tags;
    }

    public String getTagLine() {
        return tagLine;
    }

    public int getPosition() {
        return position;
    }

    public int getPlayType() {
        return playType;
    }

}
