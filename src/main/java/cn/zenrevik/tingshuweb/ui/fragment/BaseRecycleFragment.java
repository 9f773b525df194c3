package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;

/**
 * Base of the listening-app list pages: the layout of getLayoutId holding the list, an empty-state
 * block (empty_icon_iv, empty_title_tv) and an error tip with a retry button below it.
 * <p>
 * The pages come from several versions of the app and name the same hooks differently; each group
 * below is one hook, and a page overrides one name of it:
 * <ul>
 * <li>content set-up: createContentView, initViews(inflater, container), setupEmptyView,
 * onCreateContent (called in that chain; an override calls super to go on);</li>
 * <li>list set-up: initView, initViews(view, state), setupRecyclerView, initRecyclerView;</li>
 * <li>first load: loadData(), refreshData(), loadData(view), initData(view);</li>
 * <li>retry: onRetry, onRetryClick, onReload.</li>
 * </ul>
 * The empty-state block is held under the names emptyView, emptyLayout, contentLayout and
 * mContainer; the model also as downloadHelper.
 *
 * @param <P> the presenter
 * @param <M> the model
 */
public abstract class BaseRecycleFragment<P, M> extends BaseMVPFragment<P, M> {

    protected ViewGroup emptyView;
    protected ViewGroup emptyLayout;
    protected ViewGroup contentLayout;
    protected ViewGroup mContainer;
    protected KwTipView tipView;
    protected M downloadHelper;
    private boolean loaded;

    @Override
    protected void onModelReady() {
        downloadHelper = model;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ViewGroup holder;
        View page;
        if (rootView instanceof ViewGroup) {
            holder = (ViewGroup) rootView;
            page = rootView;
        } else {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.addView(rootView);
            holder = frame;
            page = frame;
        }
        emptyView = (ViewGroup) inflater.inflate(R.layout.tingshuweb_list_empty, holder, false);
        emptyLayout = emptyView;
        contentLayout = emptyView;
        mContainer = emptyView;
        TextView emptyTitle = findView(emptyView, R.id.empty_title_tv);
        emptyTitle.setText(R.string.list_empty);
        emptyView.setVisibility(View.GONE);
        holder.addView(emptyView);
        tipView = new KwTipView(inflater.getContext());
        tipView.setVisibility(View.GONE);
        holder.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        createContentView(inflater, holder);
        initView(rootView, savedInstanceState);
        return page;
    }

    // ---------------------------------------------------------------- content set-up

    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        initViews(inflater, container);
    }

    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        setupEmptyView(inflater, container);
    }

    protected void setupEmptyView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        onCreateContent(inflater, parent);
    }

    protected void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container) {
    }

    // ---------------------------------------------------------------- list set-up

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        setupRecyclerView(view, savedInstanceState);
    }

    public void setupRecyclerView(View containerView, @Nullable Bundle savedInstanceState) {
        initRecyclerView(containerView, savedInstanceState);
    }

    public void initRecyclerView(View v, @Nullable Bundle savedInstanceState) {
    }

    // ---------------------------------------------------------------- loading

    /** Loads the page's data. */
    protected void loadData() {
        refreshData();
    }

    protected void refreshData() {
        loadData(rootView);
    }

    protected void loadData(View view) {
        initData(view);
    }

    protected void initData(View rootView) {
    }

    /** Whether the first load waits until the page is shown. */
    protected boolean needLazyLoad() {
        return false;
    }

    /** Whether the data is loaded again each time the page comes back. */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /** Reports that the page was shown. */
    protected void reportPageView() {
    }

    /** The login state changed. */
    public void refreshLoginState() {
    }

    /** The list's adapter. */
    protected Object getAdapter() {
        return null;
    }

    /** Redraws the list after its data changed in place. */
    protected void refreshList() {
        Object adapter = getAdapter();
        if (adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter<?>) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        if (!needLazyLoad() || getUserVisibleHint()) {
            firstLoad();
        }
    }

    private void firstLoad() {
        loaded = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && !loaded) {
            firstLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            reportPageView();
            if (loaded && isRefreshEnabled()) {
                loadData();
            }
        }
    }

    // ---------------------------------------------------------------- retry

    protected void onRetry(View view) {
        onRetryClick(view);
    }

    protected void onRetryClick(View v) {
        onReload(v);
    }

    protected void onReload(View contentView) {
        loadData();
    }

    // ---------------------------------------------------------------- states

    /** Shows the list. */
    public void showContentView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /** Shows the empty-state block under the list. */
    public void showEmptyView() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the error tip of a failed load with a retry button. */
    public void showErrorView(int errorCode) {
        if (tipView == null) {
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                onRetry(v);
            }
        });
    }
}
