/*
 * Base observer for main tab bar events. Its five callbacks all do nothing, so a subscriber
 * extends it and overrides only the events it handles; an untouched callback is a no-op.
 */
package app.core.mod.listener;

import cn.zenrevik.core.messages.ObserverBase;
import weex.main.presenter.TabBarInfo;

/**
 * Events of the main tab bar (ObserverType.OBSERVER_MAIN_TAB_BAR_OBSERVER); empty callbacks.
 */
public class TabBarObserver implements ObserverBase {

    public void onTabBarInfoChanged(int position, TabBarInfo info) {
    }

    public void onTabSelected(int position, int lastPosition) {
    }

    public void onTabScrolled(int position, int nextPosition, float offset) {
    }

    public void onTabBarRefresh() {
    }

    public void onTabBarChanged() {
    }
}
