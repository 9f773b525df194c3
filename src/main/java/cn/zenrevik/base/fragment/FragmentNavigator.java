package cn.zenrevik.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Opens and closes the pages stacked above the main tabs of MainActivity. It keeps no stack of
 * its own: every page goes through FragmentControl, so pages shown here and pages closed through
 * FragmentControl stay in one stack. Tags default to the fragment's class name, which is what
 * getFragment and the popTo family look for.
 * <p>
 * The call sites use many names for the same operation; each is written once (show, back,
 * popTo, getTopFragment ...) and the other names delegate to it.
 */
public final class FragmentNavigator {

    private static final FragmentNavigator INSTANCE = new FragmentNavigator();

    private MainActivity activity;

    private FragmentNavigator() {
    }

    public static FragmentNavigator getInstance() {
        return INSTANCE;
    }

    public static FragmentNavigator instance() {
        return INSTANCE;
    }

    /** Binds the navigator to the main activity; called from AppInitializer. */
    public void attach(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void detach() {
        activity = null;
    }

    public MainActivity getActivity() {
        return activity != null ? activity : MainActivity.getInstance();
    }

    private boolean isReady() {
        MainActivity act = getActivity();
        return act != null && !act.isFinishing();
    }

    // ---------------------------------------------------------------- showing

    /**
     * Shows fragment as a main page with the given options (null for the defaults). Returns
     * whether a page was added.
     */
    public boolean show(Fragment fragment, FragmentOptions options) {
        return showAs(fragment, options, false);
    }

    private boolean showAs(Fragment fragment, FragmentOptions options, boolean sub) {
        if (fragment == null || !isReady()) {
            return false;
        }
        FragmentControl control = FragmentControl.getInstance();
        String tag = options != null ? options.getTag() : null;
        int launchMode = options != null ? options.getLaunchMode() : FragmentOptions.LAUNCH_STANDARD;
        if (TextUtils.isEmpty(tag)) {
            tag = fragment.getClass().getName();
            if (launchMode == FragmentOptions.LAUNCH_STANDARD && control.getFragment(tag) != null) {
                tag = tag + "#" + System.identityHashCode(fragment);
            }
        }
        if (launchMode == FragmentOptions.LAUNCH_SINGLE_TOP && tag.equals(control.getTopFragmentName())) {
            return false;
        }
        if (launchMode == FragmentOptions.LAUNCH_SINGLE_TASK && control.getFragment(tag) != null) {
            control.closeFragmentUp(tag);
        }
        if (options != null && options.getArguments() != null && fragment.getArguments() == null
                && !fragment.isStateSaved()) {
            fragment.setArguments(options.getArguments());
        }
        int anim = options != null ? options.getEnterAnim() : 0;
        if (sub) {
            return control.showSubFrag(fragment, tag);
        }
        if (anim != 0) {
            return control.showMainFragAnimation(fragment, tag, anim);
        }
        return control.showMainFrag(fragment, tag);
    }

    public boolean show(Fragment fragment) {
        return show(fragment, null);
    }

    public void showFragment(Fragment fragment) {
        show(fragment, null);
    }

    public void showFragment(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void showFragmentWithOptions(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void showMainFragment(Fragment fragment) {
        show(fragment, null);
    }

    public void showMainFragment(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void showFullFragment(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void pushFragment(Fragment fragment) {
        show(fragment, null);
    }

    public void push(Fragment fragment) {
        show(fragment, null);
    }

    public void addFragment(Fragment fragment) {
        show(fragment, null);
    }

    public void navigateTo(Fragment fragment) {
        show(fragment, null);
    }

    public void navigateTo(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void navigate(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void openFragment(Fragment fragment) {
        show(fragment, null);
    }

    public void openFragment(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public void open(Fragment fragment, FragmentOptions options) {
        show(fragment, options);
    }

    public static void navigate(Fragment fragment) {
        INSTANCE.show(fragment, null);
    }

    public static void open(Fragment fragment) {
        INSTANCE.show(fragment, null);
    }

    /** Shows fragment with args as its arguments. */
    public static void open(Fragment fragment, Bundle args) {
        if (fragment != null && args != null && fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        INSTANCE.show(fragment, null);
    }

    /** Shows fragment as a sub page (see FragmentControl.showSubFrag). */
    public void showSubFragment(Fragment fragment, FragmentOptions options) {
        showAs(fragment, options, true);
    }

    public void showSubFragment(Fragment fragment) {
        showAs(fragment, null, true);
    }

    public void showSubFrag(Fragment fragment) {
        showAs(fragment, null, true);
    }

    public void showSubFragWithOptions(Fragment fragment, FragmentOptions options) {
        showAs(fragment, options, true);
    }

    /** Shows fragment in the top frame, above everything else. */
    public void addFragmentTop(Fragment fragment) {
        if (fragment == null || !isReady()) {
            return;
        }
        FragmentControl.getInstance().showMainFragTheTop(fragment, fragment.getClass().getName());
    }

    // ---------------------------------------------------------------- closing

    /** Closes the top page. Returns false when only the main tabs are showing. */
    public boolean back() {
        if (!isReady()) {
            return false;
        }
        return FragmentControl.getInstance().closeFragment();
    }

    public void navigateBack() {
        back();
    }

    public void goBack() {
        back();
    }

    public void closeFragment() {
        back();
    }

    public void popFragment() {
        back();
    }

    public void popBackStack() {
        back();
    }

    public void close() {
        back();
    }

    public void pop() {
        back();
    }

    public void popBack() {
        back();
    }

    public void closeTop() {
        back();
    }

    public void closeTopFragment() {
        back();
    }

    /** Closes fragment when it is the page on top. */
    public void close(Fragment fragment) {
        if (fragment != null && fragment == getTopFragment()) {
            back();
        }
    }

    /**
     * Closes the pages above the one tagged tag; inclusive also closes that page. Returns false
     * when no page carries the tag.
     */
    public boolean popTo(String tag, boolean inclusive) {
        if (TextUtils.isEmpty(tag) || !isReady()) {
            return false;
        }
        FragmentControl control = FragmentControl.getInstance();
        return inclusive ? control.closeFragmentUp(tag) : control.naviFragment(tag);
    }

    public void popToFragment(String tag, boolean inclusive) {
        popTo(tag, inclusive);
    }

    public void backToFragment(String tag, boolean inclusive) {
        popTo(tag, inclusive);
    }

    public void closeUpTo(String tag, boolean inclusive) {
        popTo(tag, inclusive);
    }

    public void close(String tag, boolean inclusive) {
        popTo(tag, inclusive);
    }

    public void closeFragment(String tag, boolean inclusive) {
        popTo(tag, inclusive);
    }

    /** Closes every page, back to the main tabs. */
    public void backToMain() {
        if (isReady()) {
            FragmentControl.getInstance().closeFragmentAll();
        }
    }

    public void closeAll() {
        backToMain();
    }

    /** Dismisses dialogs and the side menu before a page opens from outside the page stack. */
    public void closePopups() {
        FragmentHelper.getInstance().dismissAll();
        MainActivity act = getActivity();
        if (act != null && act.getMenuDrawer() != null) {
            act.getMenuDrawer().closeMenu(false);
        }
    }

    public void prepareNavigation() {
        closePopups();
    }

    public void onNotificationAction() {
        closePopups();
    }

    // ---------------------------------------------------------------- queries

    /** The page on top, or the current tab when no page is open. */
    public Fragment getTopFragment() {
        if (getActivity() == null) {
            return null;
        }
        return FragmentControl.getInstance().getTopFragment();
    }

    public Fragment getCurrentFragment() {
        return getTopFragment();
    }

    public Fragment current() {
        return getTopFragment();
    }

    public Fragment getFragment(String tag) {
        if (tag == null || getActivity() == null) {
            return null;
        }
        return FragmentControl.getInstance().getFragment(tag);
    }

    public Fragment findFragment(String tag) {
        return getFragment(tag);
    }

    public int countFragments(Class<?> cls) {
        if (getActivity() == null) {
            return 0;
        }
        return FragmentControl.getInstance().getFragmentCountByType(cls);
    }

    /** True when no page covers the main tabs. */
    public boolean isMainLayerShown() {
        if (getActivity() == null) {
            return true;
        }
        return FragmentControl.getInstance().isMainLayerShow();
    }

    public boolean isAtMainLayer() {
        return isMainLayerShown();
    }

    public boolean isMainPageOnTop() {
        return isMainLayerShown();
    }
}
