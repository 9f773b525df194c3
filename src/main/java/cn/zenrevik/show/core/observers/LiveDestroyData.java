package cn.zenrevik.show.core.observers;

/**
 * An observer of {@code ObserverType.OBSERVER_LIVE_DESTROY}: told when a live page goes away,
 * so what it left running can be reset.
 */
public interface LiveDestroyData {

    /** A live page went away. */
    void onLiveDestroy();
}
