package cn.zenrevik.ixrovik.core.album.comment.event;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentEvent;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Actions on album evaluations from the comment lists: type 1 likes, type 0 unlikes the reply of
 * the event, or its comment when there is no reply. The result reaches the OBSERVER_COMMENT
 * observers.
 */
public final class CommentActionHelper {

    /** Digest of album evaluations. */
    private static final String DIGEST_EVALUATE = "2";

    private CommentActionHelper() {
    }

    public static void doAction(int type, CommentEvent event) {
        if (event == null) {
            return;
        }
        CommentInfo target = event.reply != null ? event.reply : event.comment;
        if (target == null) {
            return;
        }
        UserManager.getCommentMgr().likeClick(event.pageName, UserManager.getUserInfoMgr().getCurrentUserId(),
                target.getId(), type == 1, DIGEST_EVALUATE, null, null);
    }
}
