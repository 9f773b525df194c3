package cn.zenrevik.base.bean.quku;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * A comment shown as an item of an online page: the comment and the context of the thing it is
 * about (id, name, digest, where the list was opened from, whose content it is).
 */
public class OnlineCommentInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private CommentInfo commentInfo;
    private String fromStr;
    private long toUid;
    private long userId;
    private String subtitle;

    public OnlineCommentInfo() {
        super(TYPE_COMMENT);
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getFromStr() {
        return fromStr;
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    public void setCommentFrom(String fromStr) {
        setFromStr(fromStr);
    }

    /** The owner of the content commented on. */
    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    /** The writer of the comment. */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
