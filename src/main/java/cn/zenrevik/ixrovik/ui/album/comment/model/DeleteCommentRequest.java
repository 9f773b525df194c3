package cn.zenrevik.ixrovik.ui.album.comment.model;

/**
 * Deletion of a comment as the comment lists ask for it, with the name of the deleting user.
 */
public class DeleteCommentRequest extends CommentDeleteRequest {
    private String nickName;

    public long getCommentId() {
        return getCid();
    }

    public void setCommentId(long commentId) {
        setCid(commentId);
    }

    public long getParentCommentId() {
        return getParentCid();
    }

    public void setParentCommentId(long parentCommentId) {
        setParentCid(parentCommentId);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
