package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.base.bean.UserInfo;

import app.core.mod.manager.UserManager;

/**
 * Deletion of a comment: the comment (cid), its main comment for a reply (parent cid), and the
 * commented object (digest and sid), sent in the logged-in user's session.
 */
public class CommentDeleteRequest {
    private long cid;
    private long parentCid;
    private String digest;
    private long sid;
    private long uid;

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getParentCid() {
        return parentCid;
    }

    public void setParentCid(long parentCid) {
        this.parentCid = parentCid;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        return user == null || user.getSessionId() == null ? "" : user.getSessionId();
    }
}
