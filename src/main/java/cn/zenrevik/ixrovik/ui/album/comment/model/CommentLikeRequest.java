/*
 * Carries one like or unlike: the comment and its main comment, the commented object by digest and
 * sid, the user, and a flag choosing the newer API. The session id is read from the logged-in user
 * on each call rather than stored.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.base.bean.UserInfo;

import app.core.mod.manager.UserManager;

/**
 * A like or unlike of one comment by the logged-in user.
 */
public class CommentLikeRequest {
    /**
     * Text form of the user. When it is null, getUid falls back to userId, so userId 42 with no
     * uid gives "42".
     */
    private String uid;
    private int userId;
    private long commentId;
    /**
     * Read back through getParentCid, the name the delete request also uses.
     */
    private long parentCommentId;
    private boolean like;
    private String digest;
    private String sid;
    private boolean useNewApi;

    /** The user as the comment server knows it; the numeric user id when none was given. */
    public String getUid() {
        return uid != null ? uid : String.valueOf(userId);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * Same value as getCommentId, under the cid name used by the other comment requests.
     */
    public long getCid() {
        return getCommentId();
    }

    public long getParentCid() {
        return parentCommentId;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isUseNewApi() {
        return useNewApi;
    }

    public void setUseNewApi(boolean useNewApi) {
        this.useNewApi = useNewApi;
    }

    public String getSessionId() {
        // No user, or a user without a session, gives an empty string, not null.
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        return user == null || user.getSessionId() == null ? "" : user.getSessionId();
    }
}
