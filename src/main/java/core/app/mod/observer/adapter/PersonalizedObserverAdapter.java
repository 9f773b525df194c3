package core.app.mod.observer.adapter;

import core.app.mod.observer.PersonalizedObserver;

/**
 * The personalized-recommendation tags changed; empty callback.
 */
public class PersonalizedObserverAdapter extends PersonalizedObserver {
}
