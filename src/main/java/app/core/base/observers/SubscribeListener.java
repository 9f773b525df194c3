package app.core.base.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Subscription events (ObserverType.OBSERVER_SUBSCRIBE).
 */
public interface SubscribeListener extends ObserverBase {

    /** The subscription list was loaded; total is the number of subscribed books. */
    void onLoadSuccess(int total);

    /** behavior tells subscribe from unsubscribe; bookId are the books concerned. */
    void onSubscribeSuccess(int behavior, long... bookId);

    void onSubscribeFailed(int behavior, long... bookId);
}
