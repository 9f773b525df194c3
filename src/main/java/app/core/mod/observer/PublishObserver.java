/*
 * onPublish forwards each published moment to onMomentPublished; both default to doing nothing.
 */
package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;

/**
 * A moment was published (ObserverType.OBSERVER_PUBLISH).
 */
public interface PublishObserver extends ObserverBase {

    /**
     * An override of this method bypasses onMomentPublished unless the override calls it itself.
     */
    default void onPublish(MomentItem moment) {
        onMomentPublished(moment);
    }

    default void onMomentPublished(MomentItem moment) {
    }
}
