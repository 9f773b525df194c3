/*
 * Provides a fragment shell that inflates a layout with a title slot and a content slot, then
 * decides when subclasses load their data. Pager visibility hints set the in-pager flag and the
 * visibility state. View creation and the first visible hint both go through
 * handlePreloadInViewPager, which either runs executeInOnCreateView or shows a loading
 * placeholder. Once mHasExecuteInOnCreateView is set, visible hints call onVisibleInViewPager
 * instead of loading. Subclasses swap the content slot's view only through showContentView, which
 * tracks the last state shown.
 */
package cn.zenrevik.ui.userinfo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

public abstract class UserInfoBaseFragment<T> extends BaseFragment implements UserInfoStateView<T> {
    protected final String TAG = "UserInfoBaseFragment";

    private FrameLayout mTitleContainer;
    private FrameLayout mContentContainer;

    private LayoutInflater mInflater;

    /**
     * Becomes true on the first setUserVisibleHint call and never resets; a fragment that never
     * gets a hint is treated as standalone and loads as soon as its view exists.
     */
    private boolean mInViewPager;
    private boolean mVisibleToUser;
    private boolean mHasExecuteInOnCreateView;

    /**
     * Null until the first showContentView call, so the first view of any state is always added.
     */
    private OnlineFragmentState mLastFragmentState;

    protected String mSimpleName;
    
    protected long mId;
    protected String mImageUrl;
    protected String mTitleName;
    protected String mDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimpleName = this.getClass().getSimpleName();
    }

    @Override
    public void Resume() {
        super.Resume();
        NotificationUtils2.refresh(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;

        View rootView = inflater.inflate(R.layout.ksing_base_fragment, container, false);
        mTitleContainer = (FrameLayout) rootView.findViewById(R.id.ksing_base_title_container);
        mContentContainer = (FrameLayout) rootView.findViewById(R.id.ksing_base_content_container);

        View titleView = onCreateTitleView(inflater, mTitleContainer);
        // A subclass that returns null from onCreateTitleView gets an empty title slot.
        if (titleView != null && isFragmentAlive())
            mTitleContainer.addView(titleView);

        handlePreloadInViewPager();

        return rootView;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any hint, visible or not, marks the fragment as living in a pager.
        if (!mInViewPager)
            mInViewPager = true;

        mVisibleToUser = isVisibleToUser;

        // A hint can arrive before onCreateView; the null check on mContentContainer then defers
        // the load to onCreateView, which finds mVisibleToUser already set.
        if (isVisibleToUser && !mHasExecuteInOnCreateView) {
            if (mContentContainer != null)
                handlePreloadInViewPager();
        } else if (isVisibleToUser) {
            // Visible again after loading has started, so subclasses refresh through
            // onVisibleInViewPager rather than reloading.
            onVisibleInViewPager();
        }
    }

    private void handlePreloadInViewPager() {
        // Example: in a pager with preload off and the page off screen, only the loading view is
        // shown, and the load waits for the visible hint. Outside a pager, or with preload on, the
        // load starts at once.
        if (mInViewPager) {
            if (isPreloadInViewPager()) {
                executeInOnCreateView();
                mHasExecuteInOnCreateView = true;
            } else {
                if (mVisibleToUser) {
                    executeInOnCreateView();
                    mHasExecuteInOnCreateView = true;
                } else {
                    if (isFragmentAlive()) {
                        View loadingView = onCreateLoadingView(getInflater(), getContentContainer());
                        showContentView(loadingView, OnlineFragmentState.LOADING);
                    }
                }
            }
        } else {
            executeInOnCreateView();
            mHasExecuteInOnCreateView = true;
        }
    }

    protected final FrameLayout getContentContainer() {
        return mContentContainer;
    }

    protected final LayoutInflater getInflater() {
        return mInflater;
    }

    protected final boolean isFragmentAlive() {
        // Checked before each view change because a load can finish after the screen is gone.
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    @Override
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        View loadingView = inflater.inflate(R.layout.quku_loading, container, false);

        ProgressBar pb = (ProgressBar) loadingView.findViewById(R.id.player_loading);
        pb.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.loading));
        pb.setIndeterminate(true);

        return loadingView;
    }

    /**
     * Thrown from a background load to signal no data; UserInfoLocalFragment maps it to the EMPTY
     * state instead of FAILURE.
     */
    public static class EmptyStateViewException extends Exception {

        private static final long serialVersionUID = 1L;

    }

    protected View onCreateErrorView(LayoutInflater inflater, ViewGroup container) {
        return container;
    }

    protected View onCreateOnlyWifiViewView(LayoutInflater inflater, ViewGroup container) {
        return container;
    }

    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void onVisibleInViewPager() {

    }

    protected abstract void executeInOnCreateView();

    /**
     * When true, a pager page loads even while off screen; when false it shows the loading view
     * until it is first visible.
     */
    protected abstract boolean isPreloadInViewPager();

    protected final void showContentView(View contentView, OnlineFragmentState state) {
        // A view is swapped in only when its state differs from the last one shown, so a second
        // LOADING view is dropped, as is any new view whose state equals the current one; null
        // views and dead fragments are ignored.
        if (contentView != null && isFragmentAlive() && mLastFragmentState != state) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(contentView);
            mLastFragmentState = state;
        }
    }
 
    protected String getTitleName(){
    	return null;
    }
    
    protected String  getPsrc(){
    	return null;
    }
    protected String mParentPsrc;
}
