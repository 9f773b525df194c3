package cn.zenrevik.sing.ui.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

/**
 * Base of the K-sing style pages: a title container and a content container, and one view per
 * {@link OnlineFragmentState} (loading, content, empty, failure …) swapped into the content
 * container.
 * <p>
 * The data is loaded by {@link #executeInOnCreateView()} when the view is created; inside a
 * ViewPager a page that does not preload waits until it is shown. The arguments "id", "title",
 * "parentPsrc" and "sourceKey" fill mId, mTitleName, mParentPsrc and mSource.
 *
 * @param <T> what the loaded data is
 */
public abstract class KSingBaseFragment<T> extends BaseFragment {

    /** Thrown while loading to show the empty view instead of the failure view. */
    public static class EmptyResultException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public static class EmptyDataException extends EmptyResultException {
        private static final long serialVersionUID = 1L;
    }

    public static class NoDataException extends EmptyResultException {
        private static final long serialVersionUID = 1L;
    }

    public static class EmptyException extends EmptyResultException {
        private static final long serialVersionUID = 1L;
    }

    protected String mSimpleName = getClass().getSimpleName();
    /** Id of what the page shows (a user, a list …), from the argument "id". */
    protected long mId;
    /** The page's title, from the argument "title". */
    protected String mTitleName;
    /** Statistics source of the page that opened this one, from the argument "parentPsrc". */
    protected String mParentPsrc;

    private FrameLayout mTitleContainer;
    private FrameLayout mContentContainer;
    private LayoutInflater mInflater;
    private boolean mUseChangeTheme = true;

    private boolean mViewCreated;
    private boolean mInViewPager;
    private boolean mVisibleToUser;
    private boolean mExecuted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getLong("id", mId);
            if (args.containsKey("title")) {
                mTitleName = args.getString("title");
            }
            if (args.containsKey("parentPsrc")) {
                mParentPsrc = args.getString("parentPsrc");
            }
            if (args.containsKey("sourceKey")) {
                mSource = args.getString("sourceKey");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.ksing_base_fragment, container, false);
        mTitleContainer = (FrameLayout) rootView.findViewById(R.id.ksing_base_title_container);
        mContentContainer = (FrameLayout) rootView.findViewById(R.id.ksing_base_content_container);
        mContentContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!mUseChangeTheme) {
            rootView.setBackgroundColor(Color.WHITE);
        }
        View titleView = onCreateTitleView(inflater, mTitleContainer);
        if (titleView != null) {
            removeFromParent(titleView);
            mTitleContainer.addView(titleView);
        } else {
            mTitleContainer.setVisibility(View.GONE);
        }
        mViewCreated = true;
        mExecuted = false;
        handlePreloadInViewPager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mInViewPager = true;
        mVisibleToUser = isVisibleToUser;
        if (!mViewCreated) {
            return;
        }
        if (isVisibleToUser && !mExecuted) {
            handlePreloadInViewPager();
        } else if (isVisibleToUser) {
            onVisibleInViewPager();
        } else {
            onInVisibleInViewPager();
        }
    }

    /**
     * Outside a ViewPager the page loads at once; inside one when it preloads or is shown.
     * Otherwise it shows the loading view until it is shown.
     */
    private void handlePreloadInViewPager() {
        if (!mInViewPager || isPreloadInViewPager() || mVisibleToUser) {
            mExecuted = true;
            executeInOnCreateView();
        } else if (isFragmentAlive()) {
            showContentView(onCreateLoadingView(getInflater(), getContentContainer()), OnlineFragmentState.LOADING);
        }
    }

    /** Loads the page's data and shows the views of its states. */
    protected abstract void executeInOnCreateView();

    /** Whether a page inside a ViewPager loads before it is shown. */
    protected boolean isPreloadInViewPager() {
        return true;
    }

    /** The page became the shown page of its ViewPager (after its first load). */
    protected void onVisibleInViewPager() {
    }

    /** The page stopped being the shown page of its ViewPager. */
    protected void onInVisibleInViewPager() {
    }

    /** The page's title view, put on top; null for none. */
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        View loadingView = inflater.inflate(R.layout.quku_loading, container, false);
        ProgressBar pb = (ProgressBar) loadingView.findViewById(R.id.player_loading);
        if (pb != null) {
            pb.setIndeterminate(true);
        }
        return loadingView;
    }

    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        return view;
    }

    public View onCreateFailureView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                executeInOnCreateView();
            }

            @Override
            public void onBottomButtonClick(View view) {
            }
        });
        return view;
    }

    /** The view of the loaded data. */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, T data);

    /**
     * Puts view, the view of state, into the content container in place of what it shows. A null
     * view, or a page that is gone, changes nothing.
     */
    protected void showContentView(View view, OnlineFragmentState state) {
        if (view == null || !isFragmentAlive() || mContentContainer == null) {
            return;
        }
        if (mContentContainer.getChildCount() == 1 && mContentContainer.getChildAt(0) == view) {
            return;
        }
        removeFromParent(view);
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
    }

    /** Whether the page can still change its views: attached to a running activity. */
    public final boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached();
    }

    public LayoutInflater getInflater() {
        if (mInflater == null && getActivity() != null) {
            mInflater = LayoutInflater.from(getActivity());
        }
        return mInflater;
    }

    protected FrameLayout getContentContainer() {
        return mContentContainer;
    }

    protected String getTitleName() {
        return mTitleName;
    }

    /** Statistics source of the page: the opener's source followed by this page's title. */
    protected String getPsrc() {
        if (TextUtils.isEmpty(mParentPsrc)) {
            return mTitleName;
        }
        return TextUtils.isEmpty(mTitleName) ? mParentPsrc : mParentPsrc + "->" + mTitleName;
    }

    /** Whether the page follows the skin's colours (false keeps its plain white look). */
    protected void useChangeTheme(boolean use) {
        mUseChangeTheme = use;
    }

    private static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
