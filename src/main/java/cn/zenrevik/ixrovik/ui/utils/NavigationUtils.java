package cn.zenrevik.ixrovik.ui.utils;

import androidx.fragment.app.Fragment;

/**
 * Opens a page of the online book lists.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    public static void showFragment(Fragment fragment) {
        FragmentLauncher.show(fragment);
    }
}
