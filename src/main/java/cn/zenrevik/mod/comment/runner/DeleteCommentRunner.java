/*
 * Sends a delete request for one comment and reports the result to the OBSERVER_COMMENT observers.
 * On success they get the sid, commentId, digest and uid. Each failure branch reports the
 * commentId with a code and a message. With no network it stops before any request. A reply that
 * does not read as ok after decryption reports code 107.
 */
package cn.zenrevik.mod.comment.runner;

import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observer.CommentListener;

/**
 * 删除评论: asks the comment server to delete one of the user's comments and tells the
 * OBSERVER_COMMENT observers how it went.
 */
public class DeleteCommentRunner implements Runnable {
    private final long uid;
    private final long commentId;
    private final long sid;
    private final String from;
    private final String digest;

    public DeleteCommentRunner(long uid, long commentId, long sid, String from, String digest) {
        this.uid = uid;
        this.commentId = commentId;
        this.sid = sid;
        this.from = from;
        this.digest = digest;
    }

    @Override
    public void run() {
        if (!NetworkStateUtil.isAvailable()) {
            notifyError(103, "当前没有可用网络，删除失败");
            return;
        }
        // The session id goes into the delete url together with uid, commentId, sid and digest.
        String session = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        String url = UrlManager.getDelScommentUrl(session, uid, commentId, String.valueOf(sid), digest);
        HttpResult result = new HttpRequest().get(url);
        // A null result, a failed status and an answer with no body are all reported as code 104,
        // before any decryption is tried.
        if (result == null || !result.isOk() || result.data == null) {
            notifyError(104, "网络异常，删除失败");
            return;
        }
        // The answer comes encrypted, as SocialUtils.decryptString reads it.
        if (CommentResponse.isOk(SocialUtils.decryptString(result.dataToString()))) {
            // The success notice hands back the same ids this runner was built with.
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
                    new ObserverCenter.ObserverCallback<CommentListener>() {
                        @Override
                        public void call() {
                            ob.onDeleteCommentSuccess(sid, commentId, digest, uid);
                        }
                    });
        } else {
            notifyError(107, "删除失败");
        }
    }

    /**
     * All three failure paths end here. Observers get onDeleteCommentError with the commentId and
     * the code of the branch that failed: 103, 104 or 107.
     */
    private void notifyError(final int code, final String msg) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
                new ObserverCenter.ObserverCallback<CommentListener>() {
                    @Override
                    public void call() {
                        ob.onDeleteCommentError(commentId, code, msg);
                    }
                });
    }
}
