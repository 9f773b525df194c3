/*
 * The single abstract callback is the one PersonalizedObserver implements with an empty body.
 */
package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The personalized-recommendation tags changed (ObserverType.OBSERVER_PERSONALIZED).
 */
public interface PersonalizedObserverBase extends ObserverBase {

    void onPersonalizedTagUpdate(String tags, String names);
}
