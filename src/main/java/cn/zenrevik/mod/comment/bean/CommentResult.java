package cn.zenrevik.mod.comment.bean;

import java.io.Serializable;

/**
 * The server's answer to sending or liking a comment: a code ("200" is success), the reason for
 * a failure, the comment as stored and the new like count.
 */
public class CommentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String reason;
    private CommentInfo retComment;
    private int likeNum;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public CommentInfo getRetComment() {
        return retComment;
    }

    public void setRetComment(CommentInfo retComment) {
        this.retComment = retComment;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
