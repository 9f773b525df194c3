package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentEvent;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;

import app.core.mod.manager.UserManager;

/**
 * A request about the comments of an object: which object (digest and sid, for an album
 * evaluation the album), which comment and main comment it is about, and the page wanted. The
 * session and user come from the logged-in user.
 */
public class CommentRequest extends CommentEvent {
    /** Digest of album evaluations. */
    public static final String DIGEST_EVALUATE = "2";

    /** The comment acted on. */
    public CommentBean targetComment;
    /** The main comment when the target is a reply. */
    public CommentBean mainComment;
    /** Class name of the page the request comes from. */
    public String source;
    /** Whether the request is about an evaluation (not a reply). */
    public boolean isEvaluate = true;
    /** Text of a reply. */
    public String content;

    private String digest;
    private long sid;
    private int start;
    private int count = 20;
    private long currentCid;
    private long parentCid;

    public String getDigest() {
        return digest != null ? digest : DIGEST_EVALUATE;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /** Id of the commented object; the album for an evaluation. */
    public long getSid() {
        return sid != 0 ? sid : albumId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The comment the page should show first; 0 for none. */
    public long getCurrentCid() {
        if (currentCid > 0) {
            return currentCid;
        }
        return targetComment != null ? targetComment.getId() : 0;
    }

    public void setCurrentCid(long currentCid) {
        this.currentCid = currentCid;
    }

    /** The main comment whose replies are asked for; 0 for none. */
    public long getParentCid() {
        if (parentCid > 0) {
            return parentCid;
        }
        return mainComment != null ? mainComment.getId() : 0;
    }

    public void setParentCid(long parentCid) {
        this.parentCid = parentCid;
    }

    public String getSessionId() {
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        return user == null || user.getSessionId() == null ? "" : user.getSessionId();
    }

    public long getUid() {
        return UserManager.getUserInfoMgr().getCurrentUserId();
    }
}
