package cn.zenrevik.show.core.observers.live;

/** Hears voice rooms on {@code ObserverType.OBSERVER_AUDIO}. Override what you need. */
public abstract class AudioObserver {

    /** The users on the mic (or asking for it) changed. */
    public void onJoinListUpdated() {
    }
}
