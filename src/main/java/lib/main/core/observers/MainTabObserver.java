/*
 * Callback for a change of the main tab, giving the new tab's position and its fragment.
 */
package lib.main.core.observers;

import androidx.fragment.app.Fragment;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The main tab changed (ObserverType.OBSERVER_CHANGE_MAIN_TAB).
 */
public interface MainTabObserver extends ObserverBase {

    void onTabChanged(int position, Fragment fragment);
}
