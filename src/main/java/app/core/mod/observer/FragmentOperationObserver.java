package app.core.mod.observer;

import androidx.fragment.app.Fragment;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A fragment of the main stack was shown or hidden (ObserverType.OBSERVER_FRAGMENT_OPERATION).
 */
public interface FragmentOperationObserver extends ObserverBase {

    default void onFragmentShow(Fragment fragment) {
        onFragmentShown(fragment);
    }

    default void onFragmentShown(Fragment fragment) {
    }

    default void onFragmentHide(Fragment fragment) {
        onFragmentHidden(fragment);
    }

    default void onFragmentHidden(Fragment fragment) {
    }
}
