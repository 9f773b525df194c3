/*
 * Holds one user of the comment-talent ranking as plain fields with getters and setters.
 * CommentTalentRankAdapter shows the rank, name, picture and both counts, and passes name and uid
 * on when the row is tapped.
 */
package cn.zenrevik.ui.comment.commenttalentbean;

/**
 * A user of the comment talent billboard: who, their place, and how many comments and likes
 * they collected.
 */
public class CommentTalentInfo {
    private int rank;
    /**
     * Passed with the name to the user card page on a tap; the adapter does not check its value.
     */
    private long uid;
    private String name;
    private String picUrl;
    private long commentCount;
    private long likeCount;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }
}
