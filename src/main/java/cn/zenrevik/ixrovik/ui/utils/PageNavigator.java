package cn.zenrevik.ixrovik.ui.utils;

import androidx.fragment.app.Fragment;

/**
 * Opens a page of the local (downloaded) book lists.
 */
public final class PageNavigator {

    private PageNavigator() {
    }

    public static void openPage(Fragment fragment) {
        FragmentLauncher.show(fragment);
    }
}
