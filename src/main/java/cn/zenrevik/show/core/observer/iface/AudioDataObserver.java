package cn.zenrevik.show.core.observer.iface;

/**
 * Hears the voice-live pages on {@code ObserverType.OBSERVER_DATA}: the colour of a page, the
 * player it set, scrolling and locking. Override what you need.
 */
public abstract class AudioDataObserver {

    public void onColorChanged(int index, String color) {
    }

    public void onPlayerSet(int index, int color) {
    }

    public void onScroll(int index, float offset) {
    }

    public void onLockChanged(boolean locked) {
    }
}
