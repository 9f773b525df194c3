package cn.zenrevik.video.comment;

import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;

/**
 * Presenter of the comments of one piece of content (sourceId, targetId). It hears the comment
 * operations (ObserverType.OBSERVER_COMMENT) and keeps the loaded comments in step: deleted
 * comments leave the list, likes change their count.
 */
public abstract class BaseCommentPresenter extends CommentPresenterBase
        implements core.app.mod.observer.CommentListener {

    /**
     * A comment-operation listener with every callback empty, for pages that follow only some of
     * them.
     */
    public static class CommentListener extends CommentListenerAdapter {

        public CommentListener() {
        }
    }

    /** Content kind (digest) the comments belong to. */
    protected final String sourceId;
    /** Content id the comments belong to. */
    protected final long targetId;
    protected final String sourcePath;
    protected final String title;
    /** The comments are shown as plain strings (no replies). */
    protected final boolean commentString;

    /** Session of the logged-in user, sent with the requests. */
    protected String userId;
    protected long currentUserId;
    protected CommentRoot commentRoot;
    protected CommentListLoader recommendRequest;
    protected CommentListLoader allListRequest;

    public BaseCommentPresenter(String sourceId, long targetId, String sourcePath, String title,
                                boolean commentString) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.sourcePath = sourcePath;
        this.title = title;
        this.commentString = commentString;
    }

    @Override
    public void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment) {
    }

    @Override
    public void onSendCommentError(String digest, long sid, long replyId, int errorCode, String msg) {
    }

    /** Takes the deleted comment out of the loaded list. */
    @Override
    public void onDeleteCommentSuccess(long sid, long commentId, String digest, long uid) {
        if (commentRoot == null || sid != targetId) {
            return;
        }
        commentRoot.removeComment(commentId);
        if (isViewAttached()) {
            getView().notifyDataChanged();
        }
    }

    @Override
    public void onDeleteCommentError(long commentId, int errorCode, String msg) {
    }

    /** Shows the new like state of the comment. */
    @Override
    public void onLikeClickSuccess(long commentId, int likeNum, boolean like) {
        if (commentRoot == null) {
            return;
        }
        commentRoot.changeCommentLike(commentId, like, likeNum);
        if (isViewAttached()) {
            getView().notifyDataChanged();
        }
    }

    @Override
    public void onLikeClickError(long commentId, int errorCode, String msg) {
    }
}
