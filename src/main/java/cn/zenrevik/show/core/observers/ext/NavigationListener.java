package cn.zenrevik.show.core.observers.ext;

/**
 * Hears the system navigation bar on {@code ObserverType.OBSERVER_NAVIGATION}; height is its
 * height in pixels. Override what you need.
 */
public abstract class NavigationListener {

    public void onNavigationBarShow(int height) {
    }

    public void onNavigationBarHide(int height) {
    }
}
