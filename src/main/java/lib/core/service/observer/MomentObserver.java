package lib.core.service.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;

/**
 * Moment events of the community (ObserverType.OBSERVER_MOMENT). The like and vote callbacks go
 * by several names; an observer overrides the ones it needs.
 */
public interface MomentObserver extends ObserverBase {

    default void onMomentDeleted(long momentId) {
    }

    default void onCommentCountChanged(MomentItem moment) {
    }

    /** A moment was liked or unliked. */
    default void onMomentLiked(MomentItem moment) {
        onMomentLikeChanged(moment);
    }

    default void onMomentLikeChanged(MomentItem moment) {
        onMomentUpdated(moment);
    }

    default void onMomentUpdated(MomentItem moment) {
    }

    /** A vote of a moment was cast. */
    default void onMomentVoted(MomentComment comment) {
        onVoteChanged(comment);
    }

    default void onVoteChanged(MomentComment comment) {
        onMomentChanged(comment);
    }

    default void onMomentChanged(MomentComment comment) {
        onCommentUpdated(comment);
    }

    default void onCommentUpdated(MomentComment comment) {
    }
}
