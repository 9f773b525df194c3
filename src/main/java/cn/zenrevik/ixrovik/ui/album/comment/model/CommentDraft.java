/*
 * Plain serializable bean describing one outgoing comment: its text, its own id, the id of its
 * parent and of the comment it replies to, the target resource, the author's name, id and
 * pictures, a time, an anonymity flag, an arbitrary extra object and the result of a send check.
 * It has no logic of its own. Each field is read and written through a matching getter and setter,
 * so callers decide what the fields mean and the order in which they are filled. Unset longs read
 * as 0 and unset references as null.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.mod.comment.CommentFilter;

import java.io.Serializable;

public class CommentDraft implements Serializable {
    /**
     * The serial version is fixed, so serialized instances stay readable after recompiling as long
     * as the field layout stays compatible.
     */
    private static final long serialVersionUID = -704415747168843092L;

    private String content;
    private long commentId;
    /**
     * sid
     */
    private String sid;
    private long timeMillis;
    /**
     * parent comment id
     */
    private long parentCommentId;

    private long repliedCommentId;
    private String digest;
    /**
     * This field is typed as Object, so serializing the draft throws NotSerializableException if
     * the value stored here is not itself serializable.
     */
    private Object extra;
    private String userName;
    private String picUrl;

    /**
     * This field is serialized with the draft, so the same NotSerializableException applies if
     * this check result type or its contents are not serializable.
     */
    private CommentFilter.SendCheckComment checkResult;
    private boolean anonymous;

    public CommentFilter.SendCheckComment getCheckResult() {
        return checkResult;
    }

    public String getDigest() {
        return digest;
    }

    public String getSid() {
        return sid;
    }

    public String getUserName() {
        return userName;
    }

    public Object getExtra() {
        return extra;
    }

    public long getRepliedCommentId() {
        return repliedCommentId;
    }

    public long getParentCommentId() {
        return parentCommentId;
    }

    public String getContent() {
        return content;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getCommentId() {
        return commentId;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public void setCheckResult(CommentFilter.SendCheckComment checkResult) {
        this.checkResult = checkResult;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setRepliedCommentId(long repliedCommentId) {
        this.repliedCommentId = repliedCommentId;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    private long userId;
    private String smallPicUrl;
    /** Id of the commented resource. */
    private long targetId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}
