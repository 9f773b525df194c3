package cn.zenrevik.base.fragment;

import androidx.fragment.app.Fragment;

import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;

/**
 * Opens and closes pages on the app's page stack (through {@link FragmentNavigator}), under the
 * names the live-show and audiobook pages use. Pages are found by their tag (usually the class
 * name).
 */
public final class FragmentController {

    private static final FragmentController INSTANCE = new FragmentController();

    private FragmentController() {
    }

    public static FragmentController getInstance() {
        return INSTANCE;
    }

    /** Shows a page on top of the stack. */
    public boolean show(Fragment fragment, FragmentOptions options) {
        return FragmentNavigator.getInstance().show(fragment, options);
    }

    /** Closes the top page; false when only the main tabs show. */
    public boolean back() {
        return FragmentNavigator.getInstance().back();
    }

    public void closeFragment() {
        back();
    }

    public void closeTop() {
        back();
    }

    public void closeCurrent() {
        back();
    }

    public void navigateBack() {
        back();
    }

    public void goBack() {
        back();
    }

    /** Closes the page tagged tag and the pages above it. */
    public void closeFragment(String tag) {
        FragmentNavigator.getInstance().popTo(tag, true);
    }

    public void close(String tag) {
        closeFragment(tag);
    }

    /** Closes the pages above the one tagged tag; inclusive also closes that page. */
    public boolean closeFragment(String tag, boolean inclusive) {
        return FragmentNavigator.getInstance().popTo(tag, inclusive);
    }

    public boolean backTo(String tag, boolean inclusive) {
        return closeFragment(tag, inclusive);
    }

    /** Makes the page tagged tag the one shown again, closing the pages above it. */
    public void restore(String tag) {
        closeFragment(tag, false);
    }

    /** Closes every page, back to the main tabs. */
    public void closeAll() {
        FragmentNavigator.getInstance().closeAll();
    }

    /** Closes the top page when it is a half-screen panel. */
    public void closeHalfScreen() {
        if (getTopFragment() instanceof HalfScreenBaseFragment) {
            back();
        }
    }

    public Fragment getTopFragment() {
        return FragmentNavigator.getInstance().getTopFragment();
    }

    public Fragment findFragment(String tag) {
        return FragmentNavigator.getInstance().findFragment(tag);
    }
}
