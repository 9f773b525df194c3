/*
 * Shows one paged list in a RecyclerView, switching among a loading view, a tip view and the list.
 * onCreateView inflates the layout, finds the views and calls the initViews hook; onViewCreated
 * then creates the presenter and requests the first page. FirstPageCallback shows loading, then a
 * tip on failure or on an empty list, or else builds the adapter through showContent. The
 * presenter's total and loaded count decide whether the adapter's load-more listener is attached,
 * and each later page goes through LoadMoreCallback and is appended to the same adapter.
 * Subclasses supply the presenter, the adapter, the tip view content and the JSON parsing.
 */
package cn.zenrevik.ixrovik.ui.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.program.PageResult;
import cn.zenrevik.ixrovik.ui.album.request.ListPagePresenter;
import cn.zenrevik.ixrovik.ui.album.request.PageRequester;
import cn.zenrevik.ixrovik.ui.album.request.RequestTask;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 简单的基于RecyclerView列表展示的页面
 * 包括加载第一页的显示,加载更多的显示
 *
 */
public abstract class BaseSimpleListFragment<T extends PageResult> extends BaseFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {
    protected KwTitleBar titleBar;
    protected RecyclerView recyclerView;
    /**
     * Container handed to createEmptyView when a failure or an empty first page must be shown
     * instead of the list.
     */
    private ViewGroup tipView;
    private CommonLoadingView loadingView;
    /**
     * Null until the first non-empty page is shown, which is why the load-more helpers below check
     * it before use.
     */
    private BaseQuickAdapter adapter;
    /**
     * Created in onViewCreated; loadFirstPage, loadMore and showContent all read it, so none of
     * them may run earlier.
     */
    private ListPagePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_base_simple_list, container, false);
        titleBar = rootView.findViewById(R.id.kw_title);
        tipView = rootView.findViewById(R.id.kw_tip_view);
        loadingView = rootView.findViewById(R.id.common_loading);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Hook for subclasses: the views are found at this point but the presenter does not exist
        // yet.
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede loadFirstPage, which reads the request URL from the presenter.
        presenter = createPresenter();
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter can ask for more after the fragment has lost its activity; in that case
        // nothing is requested.
        if (getActivity() == null) {
            return;
        }
        loadMore();
    }

    protected abstract ListPagePresenter createPresenter();

    protected void loadFirstPage() {
        // A fresh requester per call; which page the URL points at is left to the presenter.
        PageRequester<T> loader = new PageRequester<>();
        loader.request(presenter.getUrl(), new FirstPageCallback());
    }

    protected abstract View createEmptyView(ViewGroup parent, int tipType);

    protected void showTip(int tipType) {
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // The tipType is the failure code passed to FirstPageCallback, or 4 when the first page
        // has no items.
        createEmptyView(tipView, tipType);
    }

    protected void showRecycler() {
        recyclerView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    protected abstract BaseQuickAdapter createAdapter(List data);

    /**
     * 展示内容数据
     */
    protected void showContent(T content) {
        // Total and loaded count are recorded before the hasMore check below, so that check
        // already counts this page.
        presenter.setTotal(content.getTotal());
        presenter.addLoadedCount(content.getList().size());

        // Builds a new adapter and layout manager on each call, replacing any previous ones on the
        // list.
        adapter = createAdapter(content.getList());
        KwRecyclerLinearLayoutManager layoutManager = new KwRecyclerLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Without the listener onLoadMoreRequested never fires, so a result that fits in one page
        // stays as it is.
        if (presenter.hasMore()) {
            // 需要监听滑动到底部加载更多
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
    }

    private void loadMore() {
        // When the presenter reports nothing more, the adapter is told loading has ended instead
        // of a request being sent.
        if (presenter.hasMore()) {
            PageRequester<T> loader = new PageRequester<>();
            loader.request(presenter.getUrl(), new LoadMoreCallback());
        } else {
            endLoadMore();
        }
    }

    /**
     * Callback for follow-up pages: it leaves the visible list untouched at start and reports
     * success or failure only through the adapter's load-more state.
     */
    private class LoadMoreCallback implements RequestTask.Callback<T> {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(T content) {
            appendPage(content);
        }

        @Override
        public void onFailed(int errorCode) {
            if (getActivity() == null) {
                return;
            }
            failLoadMore();
        }

        @Override
        public T onParse(String json) throws Exception {
            return parseItem(json);
        }

        public void appendPage(T content) {
            if (getActivity() == null) {
                return;
            }

            // Clears the adapter's loading state before the new items are added.
            finishLoadMore();
            appendContent(content);
        }
    }

    protected abstract T parseItem(String json) throws Exception;

    private void appendContent(T content) {
        // The loaded count is raised first so the presenter stays in step with the adapter's
        // items.
        presenter.addLoadedCount(content.getList().size());
        adapter.addData(content.getList());
    }

    /**
     * Callback for the first page: loading view on start, tip on failure, and list or empty tip on
     * success.
     */
    private class FirstPageCallback implements RequestTask.Callback<T> {

        @Override
        public void onStart() {
            if (getActivity() == null) {
                return;
            }

            showLoading();
        }

        @Override
        public void onSuccess(T content) {
            showFirstPage(content);
        }

        @Override
        public void onFailed(int errorType) {
            if (getActivity() == null) {
                return;
            }
            showTip(errorType);
        }

        @Override
        public T onParse(String json) throws Exception {
            return parseItem(json);
        }

        public void showFirstPage(T content) {
            if (getActivity() == null) {
                return;
            }

            List contentList = content.getList();
            // A null or empty list shows tip type 4 and creates no adapter, so load-more never
            // starts.
            if (contentList == null || contentList.isEmpty()) {
                showTip(4);
                return;
            }

            showRecycler();
            showContent(content);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    private void failLoadMore() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    private void endLoadMore() {
        if (adapter != null) {
            // Passing true makes BaseQuickAdapter hide its end-of-list footer.
            adapter.loadMoreEnd(true);
        }
    }

    protected void initViews() {

    }
}
