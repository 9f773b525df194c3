package cn.zenrevik.ixrovik.module.album.comment.action;

import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequest;

/**
 * Sends a reply to an album comment through the comment module, which checks it against the
 * send-rate and repeat filters; the result reaches the OBSERVER_COMMENT observers.
 */
public final class CommentReplyHelper {

    private CommentReplyHelper() {
    }

    /**
     * Replies with request.content to request.targetComment when set (a reply to a reply),
     * otherwise to request.mainComment.
     */
    public static void reply(CommentRequest request) {
        if (request == null) {
            return;
        }
        String content = request.content == null ? "" : request.content.trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入内容");
            return;
        }
        long toId = request.targetComment != null ? request.targetComment.getId()
                : request.mainComment != null ? request.mainComment.getId() : 0;
        UserManager.getCommentMgr().sendComment(request.getSessionId(), request.getUid(),
                request.getDigest(), request.getSid(), toId, content, request);
    }
}
