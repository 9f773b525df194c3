/*
 * Sends a like or an unlike for one comment and reports the outcome to the OBSERVER_COMMENT
 * observers. CommentResponse checks the reply as plain text, with no decryption step. An ok answer
 * raises onLikeClickSuccess with the comment id, the position taken from extra and the like flag.
 * Every other outcome raises onLikeClickError with the comment id, a code and a message.
 */
package cn.zenrevik.mod.comment.runner;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observer.CommentListener;

/**
 * 点赞: likes or unlikes a comment on the comment server and tells the OBSERVER_COMMENT
 * observers how it went. extra is the caller's position tag (an Integer) handed back to them.
 */
public class LikeClickRunner implements Runnable {
    private final String from;
    private final long uid;
    private final long commentId;
    private final boolean like;
    private final String digest;
    private final String toExtra;
    private final Object extra;

    public LikeClickRunner(String from, long uid, long commentId, boolean like, String digest, String toExtra,
                           Object extra) {
        this.from = from;
        this.uid = uid;
        this.commentId = commentId;
        this.like = like;
        this.digest = digest;
        this.toExtra = toExtra;
        this.extra = extra;
    }

    /**
     * extra arrives as an Object, and any value that is not an Integer, null included, becomes
     * position -1. For example extra = 5 gives 5, while extra = "5" gives -1.
     */
    private int position() {
        return extra instanceof Integer ? (Integer) extra : -1;
    }

    @Override
    public void run() {
        // With no network the runner reports code 103 and makes no request.
        if (!NetworkStateUtil.isAvailable()) {
            notifyError(103, "当前没有可用网络");
            return;
        }
        String session = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        // The like flag decides inside the url whether this is a like or an unlike; from and
        // digest travel with it.
        String url = UrlManager.getCommentLikeWithSesUrl(session, uid, commentId, like, from, digest);
        HttpResult result = new HttpRequest().get(url);
        // A null result, a non-ok status and an empty body all give code 104.
        if (result == null || !result.isOk() || result.data == null) {
            notifyError(104, "网络异常，请稍后重试");
            return;
        }
        if (CommentResponse.isOk(result.dataToString())) {
            // The position is worked out once here and captured by the callback as a final local.
            final int pos = position();
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
                    new ObserverCenter.ObserverCallback<CommentListener>() {
                        @Override
                        public void call() {
                            ob.onLikeClickSuccess(commentId, pos, like);
                        }
                    });
        } else {
            // A reply that arrived but is ok in neither form CommentResponse accepts reports code
            // 107.
            notifyError(107, "操作失败");
        }
    }

    private void notifyError(final int code, final String msg) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
                new ObserverCenter.ObserverCallback<CommentListener>() {
                    @Override
                    public void call() {
                        ob.onLikeClickError(commentId, code, msg);
                    }
                });
    }
}
