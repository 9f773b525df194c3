/*
 * Holds the data of one audiobook album for the detail pages through plain getters and setters, a
 * few of them reachable under a second name. The list setters keep their lists non-null, and
 * setArtists keeps only ArtistInfo entries. getBookBean turns the album into a new BookBean,
 * copying the id, name, cover, summary, score, program count and first artist's name. getBookId
 * and toSubscribeInfo hand out that BookBean too.
 */
package cn.zenrevik.ixrovik.core.data.bean;

import java.util.ArrayList;
import java.util.List;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.module.album.bean.RichTextItem;
import cn.zenrevik.ixrovik.module.rank.bean.RankData;

/**
 * An audiobook album as the album detail pages show it.
 */
public class Album {

    private long id;
    private String name;
    private String imageUrl;
    private String description;
    private String cornerPic;
    private String titleTag;
    private int extra;
    private float score;
    private boolean subscribed;
    /**
     * Starts true, so an album counts as online until setOnline(false) is called.
     */
    private boolean online = true;
    private long danmuCount;
    private long listenerCount;
    private long playCount;
    private int subscriberCount;
    private int programCount;
    private int commentCount;
    private int evaluateCount;
    /**
     * The three lists start empty, and setArtists, setTags and setRichTextItems never leave them
     * null. The getters return the stored list itself, so a caller's changes to it change the
     * album.
     */
    private List<ArtistInfo> artists = new ArrayList<ArtistInfo>();
    private List<Tag> tags = new ArrayList<Tag>();
    private List<RichTextItem> richTextItems = new ArrayList<RichTextItem>();
    private RankData rankData;
    private MediaType mediaType;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCornerPic() {
        return cornerPic;
    }

    public void setCornerPic(String cornerPic) {
        this.cornerPic = cornerPic;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public void setTitleTag(String titleTag) {
        this.titleTag = titleTag;
    }

    /** The chapter order the album's chapter requests ask for (sortby); 0 for the default. */
    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getDanmuCount() {
        return danmuCount;
    }

    public void setDanmuCount(long danmuCount) {
        this.danmuCount = danmuCount;
    }

    public long getListenerCount() {
        return listenerCount;
    }

    public void setListenerCount(long listenerCount) {
        this.listenerCount = listenerCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public int getProgramCount() {
        return programCount;
    }

    public void setProgramCount(int programCount) {
        this.programCount = programCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Alias of setCommentCount; both write commentCount.
     */
    public void setComCount(int commentCount) {
        setCommentCount(commentCount);
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public List<ArtistInfo> getArtists() {
        return artists;
    }

    /** The album's artists; entries of the list that are no ArtistInfo are left out. */
    public void setArtists(List<? extends cn.zenrevik.base.bean.quku.BaseQukuItem> artists) {
        // A new list is always built, so the caller's list is never kept. For example, [artistA, a
        // non-artist item, null] gives [artistA], since null also fails instanceof.
        List<ArtistInfo> list = new ArrayList<ArtistInfo>();
        if (artists != null) {
            for (Object item : artists) {
                if (item instanceof ArtistInfo) {
                    list.add((ArtistInfo) item);
                }
            }
        }
        this.artists = list;
    }

    /** Name of the first artist, or an empty text. */
    public String getArtistName() {
        // An empty list, a null first entry or a first artist with no name all give "", so callers
        // can show the text without null checks.
        if (artists == null || artists.isEmpty() || artists.get(0) == null) {
            return "";
        }
        String artist = artists.get(0).getName();
        return artist == null ? "" : artist;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        // A null list becomes a new empty one; a non-null list is kept as is, not copied.
        this.tags = tags == null ? new ArrayList<Tag>() : tags;
    }

    public List<RichTextItem> getRichTextItems() {
        return richTextItems;
    }

    public void setRichTextItems(List<RichTextItem> richTextItems) {
        // Same rule as setTags: null becomes an empty list, anything else is stored as given.
        this.richTextItems = richTextItems == null ? new ArrayList<RichTextItem>() : richTextItems;
    }

    /**
     * Alias of setRichTextItems, with the same null handling.
     */
    public void setRichTexts(List<RichTextItem> richTextItems) {
        setRichTextItems(richTextItems);
    }

    public RankData getRankData() {
        return rankData;
    }

    public void setRankData(RankData rankData) {
        this.rankData = rankData;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** The album as a book, for playing, downloading and subscribing it. */
    public BookBean getBookBean() {
        // A new BookBean is made per call, so changes to it don't reach the album. For example,
        // album 42 named "Night Tales" with 30 programs gives id = bookId = albumId = 42, name =
        // title = "Night Tales" and count = episodeCount = 30.
        BookBean book = new BookBean();
        book.id = id;
        book.bookId = id;
        book.albumId = id;
        book.name = name;
        book.title = name;
        // Goes through getArtistName, so artist is "" rather than null when the album has no named
        // first artist.
        book.artist = getArtistName();
        book.imgUrl = imageUrl;
        book.coverUrl = imageUrl;
        book.summary = description;
        book.score = score;
        book.count = programCount;
        book.episodeCount = programCount;
        return book;
    }

    /**
     * Returns a whole BookBean from getBookBean, not an id.
     */
    public BookBean getBookId() {
        return getBookBean();
    }

    /**
     * Also returns a fresh getBookBean result, with the same fields.
     */
    public BookBean toSubscribeInfo() {
        return getBookBean();
    }
}
