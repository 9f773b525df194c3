/*
 * Holds the fields of one comment report: the reported comment's id and text, and the user's id,
 * picture, user name and nickname, each set and read through plain accessors.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

/**
 * A comment being reported, with its author; sent as JSON in the report request.
 */
public class CommentReport {
    /**
     * Kept as text, unlike the numeric comment ids of the other comment requests.
     */
    private String commentId;
    private String content;
    /**
     * The one numeric field; it is 0 until set, while the string fields stay null.
     */
    private long loginUid;
    private String userImg;
    private String userName;
    private String nickName;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
