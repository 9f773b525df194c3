package cn.zenrevik.ixrovik.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import app.ixrovik.api.ShareIdUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * The back key and the options menu of the older audiobook app's screen: back closes the page
 * on top, or the screen when none is left; the menu shows only on the first page.
 */
public class NavigationController {

    private final FragmentActivity activity;

    public NavigationController(FragmentActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    private int pages() {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm == null ? 0 : fm.getBackStackEntryCount();
    }

    public void handleBack() {
        if (pages() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    /** The options menu is off while a page is open over the first one. */
    public boolean isMenuDisabled() {
        return pages() > 0;
    }

    /** Opens the feedback page. */
    public void showFeedback() {
        LoginHelper.openWebPage(ShareIdUtils.pageUrl + "feedback", "", "menu", "");
    }
}
