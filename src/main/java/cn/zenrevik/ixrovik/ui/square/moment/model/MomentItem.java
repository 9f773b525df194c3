/*
 * Plain mutable model of one moment whose row type is worked out, not stored: getType gives the
 * vote row type whenever a vote object is set, and the text/picture type otherwise. Many getters
 * and setters are aliases, such as setLikes, setLikeNum and setLikeCount. Each alias reads or
 * writes the same single field as its main accessor, so a value set through one is seen through
 * all. Fields keep Java defaults until set, except status.
 */
package cn.zenrevik.ixrovik.ui.square.moment.model;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.io.Serializable;
import java.util.List;

/**
 * One moment of the community square: its author, text, pictures, topics, an optional vote and
 * an optional shared book or chapter, with its like and comment counts.
 */
public class MomentItem implements SquareItem, Serializable {
    /** Row type of a text/picture moment. */
    public static final int TYPE_TEXT_IMAGE = 1003;
    /** Row type of a moment carrying a vote. */
    public static final int TYPE_VOTE = 1004;

    private long id;
    /**
     * Stored and returned as given; getType does not look at it.
     */
    private int momentType;
    private String text;
    private UserInfo user;
    private List<MomentImage> images;
    private List<TopicModel> topics;
    /**
     * Setting this through setVote, setMomentComment or setComment also moves the row to the vote
     * type; setting null moves it back.
     */
    private MomentComment vote;
    private BookBean book;
    private ChapterBean chapter;
    private int likes;
    private int remarks;
    private boolean top;
    private String createTime;
    private boolean liked;
    private boolean followed;
    private String operateImg;
    /**
     * Starts at 1 rather than 0, so getStatus gives 1 until setStatus runs.
     */
    private int status = 1;

    @Override
    public int getType() {
        // A vote whose options list is empty still counts: a moment with any non-null vote is
        // 1004, even when the vote's isHidden is true.
        return vote != null ? TYPE_VOTE : TYPE_TEXT_IMAGE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the same id as getId.
     */
    public long getMomentId() {
        return getId();
    }

    public int getMomentType() {
        return momentType;
    }

    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public String getContent() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * getUserInfo and getAuthor both return the same user object as getUser.
     */
    public UserInfo getUserInfo() {
        return getUser();
    }

    public UserInfo getAuthor() {
        return getUser();
    }

    public List<MomentImage> getImages() {
        return images;
    }

    public void setImages(List<MomentImage> images) {
        this.images = images;
    }

    public List<TopicModel> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicModel> topics) {
        this.topics = topics;
    }

    public MomentComment getVote() {
        return vote;
    }

    public void setVote(MomentComment vote) {
        this.vote = vote;
    }

    public MomentComment getMomentComment() {
        return getVote();
    }

    public void setMomentComment(MomentComment vote) {
        setVote(vote);
    }

    public MomentComment getComment() {
        return getVote();
    }

    public void setComment(MomentComment vote) {
        setVote(vote);
    }

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    /**
     * Same book as getBook; the chapter is kept apart and is not worked out from it.
     */
    public BookBean getAlbum() {
        return getBook();
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }

    public int getLikeCount() {
        return likes;
    }

    public void setLikeCount(int likes) {
        this.likes = likes;
    }

    /**
     * setLikes and setLikeNum write the same count as setLikeCount.
     */
    public void setLikes(int likes) {
        setLikeCount(likes);
    }

    public int getLikeNum() {
        return getLikeCount();
    }

    public void setLikeNum(int likes) {
        setLikeCount(likes);
    }

    public int getCommentCount() {
        return remarks;
    }

    public void setCommentCount(int remarks) {
        this.remarks = remarks;
    }

    /**
     * setRemarks and setCommentNum both write the comment count field.
     */
    public void setRemarks(int remarks) {
        setCommentCount(remarks);
    }

    public int getCommentNum() {
        return getCommentCount();
    }

    public void setCommentNum(int remarks) {
        setCommentCount(remarks);
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Kept as the text given; nothing here parses it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Only the flag changes; the like count is not adjusted here.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Same flag as setFollowed.
     */
    public void setAttention(boolean followed) {
        setFollowed(followed);
    }

    /** Image of the operation badge shown on the moment. */
    public String getOperationUrl() {
        return operateImg;
    }

    public void setOperateImg(String operateImg) {
        this.operateImg = operateImg;
    }

    /** 0 while the moment is under review, 1 once published. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
