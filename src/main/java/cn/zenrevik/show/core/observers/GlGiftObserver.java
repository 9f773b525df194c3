package cn.zenrevik.show.core.observers;

/** Hears the gift panel's events on {@code ObserverType.OBSERVER_GLGIFT}. */
public interface GlGiftObserver {

    /** The pay page was opened (closed false) or closed (true). */
    void onPayPageClosed(boolean closed);
}
