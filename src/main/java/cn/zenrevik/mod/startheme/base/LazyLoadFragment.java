package cn.zenrevik.mod.startheme.base;

import android.os.Bundle;

import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * A page that loads its data only once it is both created and visible to the user (in a pager,
 * when its tab is selected). lazyLoadData runs the first time; prepareLoadData(true) runs it
 * again.
 */
public class LazyLoadFragment extends BaseFragment {

    /** Whether the page is the one the user sees in its pager. */
    protected boolean isVisibleToUser;
    /** Whether onActivityCreated has run, so the views exist. */
    protected boolean isViewInitiated;
    /** Whether lazyLoadData has run. */
    protected boolean isDataInitiated;
    /** Whether the status bar text is drawn dark over this page. */
    protected boolean needSetStatusBarBlack = true;
    /** Whether the page draws its own background, so the skin background is dropped. */
    protected boolean isCleanFrg = false;
    private boolean useChangeTheme = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        // Pages outside a pager keep the default hint (true) and load at once.
        isVisibleToUser = getUserVisibleHint();
        prepareLoadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareLoadData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        isDataInitiated = false;
    }

    /**
     * Runs lazyLoadData when the page is created and visible and has not loaded yet, or when
     * forceUpdate. Returns whether it ran.
     */
    public boolean prepareLoadData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            isDataInitiated = true;
            lazyLoadData();
            return true;
        }
        return false;
    }

    /** Loads the page's data; called by prepareLoadData. */
    public void lazyLoadData() {
    }

    /** The page was opened again with new arguments. */
    public void onNewIntent(Bundle bundle) {
        if (bundle != null && !isStateSaved()) {
            setArguments(bundle);
        }
    }

    /** Whether the page follows skin changes. */
    public void useChangeTheme(boolean use) {
        useChangeTheme = use;
    }

    @Override
    public boolean isNeedSkin() {
        return useChangeTheme;
    }
}
