package cn.zenrevik.ixrovik.ui.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;

/**
 * Opens pages of the audiobook screens through the app's navigator. The container ids of the older
 * audiobook activity name where a page goes there; here every page is shown as a page of the main
 * activity. Nothing is opened while the activity's state is saved.
 */
public final class FragmentLauncher {
    /** Set while the activity has saved its state, when no transaction may be committed. */
    public static boolean isSaveInstanceState;

    private FragmentLauncher() {
    }

    /** Starts a new launch session: the activity is running again. */
    public static void init() {
        isSaveInstanceState = false;
    }

    public static void show(Fragment fragment) {
        if (fragment == null || isSaveInstanceState) {
            return;
        }
        FragmentNavigator.getInstance().show(fragment);
    }

    public static void launch(Fragment fragment) {
        show(fragment);
    }

    public static void launch(int containerId, Fragment fragment) {
        launch(containerId, fragment, null);
    }

    /** Shows the page with the arguments given. */
    public static void launch(int containerId, Fragment fragment, Bundle args) {
        if (fragment == null || isSaveInstanceState) {
            return;
        }
        if (args != null && !fragment.isStateSaved()) {
            fragment.setArguments(args);
        }
        show(fragment);
    }
}
