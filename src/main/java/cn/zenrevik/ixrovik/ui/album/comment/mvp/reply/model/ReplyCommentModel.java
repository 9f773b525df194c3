package cn.zenrevik.ixrovik.ui.album.comment.mvp.reply.model;

import cn.zenrevik.ixrovik.ui.album.comment.model.CommentListRequest;

/**
 * Loads the replies (child comments) of a comment. The page comes back through the request's
 * callback.
 */
public interface ReplyCommentModel {

    /** Loads one page of replies: the request names the main comment, start and count. */
    void loadComments(CommentListRequest request);
}
