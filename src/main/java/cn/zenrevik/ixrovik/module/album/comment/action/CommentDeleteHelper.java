package cn.zenrevik.ixrovik.module.album.comment.action;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequest;

/**
 * Deletes an album comment (or reply) of the user through the comment module; the result reaches
 * the OBSERVER_COMMENT observers.
 */
public final class CommentDeleteHelper {

    private CommentDeleteHelper() {
    }

    /** Deletes request.targetComment; nothing happens without one. */
    public static void delete(CommentRequest request) {
        if (request == null || request.targetComment == null) {
            return;
        }
        UserManager.getCommentMgr().deleteClick(request.getDigest(), request.getSid(),
                request.targetComment.getId(), request.getUid(), request.source);
    }
}
