package cn.zenrevik.ixrovik.core.album.comment.event;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentEvent;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Album comment and evaluation events (ObserverType.OBSERBER_EVALUATE); an observer overrides
 * the ones it needs.
 */
public interface EvaluateObserver extends ObserverBase {

    /** A send ended; msgId 1 with a message to show. */
    default void onSendResult(CommentEvent event, String msg, int msgId) {
    }

    /** A comment or reply was sent: 1 a reply was added, 2 the summary changed. */
    default void onCommentSent(CommentEvent event, CommentInfo reply, int msgId) {
    }

    default void onCommentDeleted(CommentEvent event) {
    }

    default void onCommentUpdated(int code, CommentEvent event) {
    }

    default void onCommentChanged(CommentEvent event) {
    }

    default void onEvaluateAdded(CommentInfo evaluate) {
    }

    default void onEvaluateReplied(CommentInfo evaluate, CommentBean reply, int msgId) {
    }
}
