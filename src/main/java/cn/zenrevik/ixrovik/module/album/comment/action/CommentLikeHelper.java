package cn.zenrevik.ixrovik.module.album.comment.action;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequest;

/**
 * Likes (type 1) or unlikes (type 0) an album comment through the comment module; the result
 * reaches the OBSERVER_COMMENT observers (onLikeClickSuccess).
 */
public final class CommentLikeHelper {

    private CommentLikeHelper() {
    }

    public static void like(int type, CommentRequest request) {
        if (request == null || request.targetComment == null) {
            return;
        }
        UserManager.getCommentMgr().likeClick(request.source, request.getUid(),
                request.targetComment.getId(), type == 1, request.getDigest(), null, null);
    }
}
