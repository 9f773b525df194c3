/*
 * Runs one send of a comment draft on the calling thread. It resolves the user, session, numeric
 * sid and target comment id, and runs the draft through the comment filter. It then either reports
 * a rejection to the OBSERVER_COMMENT observers or hands everything to a SendCommentRunner run on
 * the same thread. The filter check is stored on the draft, so running the same draft again reuses
 * its first check.
 */
package cn.zenrevik.ixrovik.module.album.comment.net.task;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDraft;
import cn.zenrevik.mod.comment.CommentFilter;
import cn.zenrevik.mod.comment.ICommentMgr;
import cn.zenrevik.mod.comment.runner.SendCommentRunner;
import core.app.mod.observer.CommentListener;

/**
 * Sends a comment draft on the calling (network) thread: the draft passes the send-rate and
 * repeat filters first, then goes to the comment server as a reply (to the replied comment, else
 * the parent comment) or as a new comment. Results reach the OBSERVER_COMMENT observers.
 */
public class CommentSendTask implements Runnable {

    private final CommentDraft draft;

    public CommentSendTask(CommentDraft draft) {
        this.draft = draft;
    }

    @Override
    public void run() {
        if (draft == null) {
            return;
        }
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        long uid = UserManager.getUserInfoMgr().getCurrentUserId();
        // A missing user or session id sends an empty session string rather than null.
        String session = user == null || user.getSessionId() == null ? "" : user.getSessionId();
        long sid = parseSid(draft.getSid());
        // A positive replied id wins, else the parent id is the target: replied 42 and parent 7
        // give 42, while replied 0 gives 7.
        long toId = draft.getRepliedCommentId() > 0 ? draft.getRepliedCommentId() : draft.getParentCommentId();

        CommentFilter filter = CommentFilter.getInstanse();
        CommentFilter.SendCheckComment check = draft.getCheckResult();
        // The check is built only when the draft has none and is stored back on it.
        if (check == null) {
            check = filter.getCurSendComment(draft.getContent(), draft.getDigest(), sid, uid);
            draft.setCheckResult(check);
        }
        // Only a too-fast or a repeated result stops the send here; any other result goes on to
        // the server.
        int result = filter.checkComment(check);
        if (result == CommentFilter.RESULT_QUICK) {
            fail(sid, toId, ICommentMgr.ERROR_SEND_FAST, "评论太频繁了，休息一会儿吧");
            return;
        }
        if (result == CommentFilter.RESULT_SAME) {
            fail(sid, toId, ICommentMgr.ERROR_REPEAT, "不要重复评论哦");
            return;
        }
        // Called with run() rather than queued, so the send stays on this task's thread.
        new SendCommentRunner(session, uid, draft.getDigest(), sid, toId, draft.getContent(), check,
                draft.getExtra(), null, null).run();
    }

    /**
     * Shows the message as a toast, then tells the observers asynchronously with the same ids,
     * code and message.
     */
    private void fail(final long sid, final long toId, final int code, final String message) {
        ToastUtils.show(message);
        final String digest = draft.getDigest();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
                new ObserverCenter.ObserverCallback<CommentListener>() {
                    @Override
                    public void call() {
                        ob.onSendCommentError(digest, sid, toId, code, message);
                    }
                });
    }

    private static long parseSid(String sid) {
        try {
            // Spaces are trimmed first, so " 12 " gives 12; a null, non-numeric or out-of-range
            // sid becomes 0.
            return sid == null ? 0 : Long.parseLong(sid.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
