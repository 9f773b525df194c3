/*
 * Shows a pull-to-refresh list of square items for one feed type and acts as the view that
 * MomentPresenter drives. onCreate reads the type and source info from the arguments, then builds,
 * attaches and registers the presenter. Every full load goes through requestData to
 * presenter.onStart, and the presenter answers with the show, append, load-more and refresh calls.
 * The screen switches among the list, a loading overlay and a tip view by making exactly one of
 * them visible. The adapter and the exposure tracker are created on the first successful load and
 * reused afterwards, and clicks on moment rows open the comment page.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.helper.TipViewPositioner;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;
import cn.zenrevik.ui.common.KwTipView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.base.core.stat.exposure.tracker.recycler.RecyclerExposureTracker;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentFragment extends LazyLoadFragment implements MomentContract.MomentView,
        BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener, MomentContract.VisibilityListener {

    public static final String TYPE_ALL = "TYPE_ALL";
    public static final String TYPE_TOPIC = "TYPE_TOPIC";
    public static final String TYPE_ATTENTION = "TYPE_ATTENTION";
    public static final String TYPE_PERSONAL = "TYPE_PERSONAL";

    protected static final String ARG_SERIALIZABLE_KEY = "";
    protected static final String TYPE_KEY = "TYPE_KEY";

    /**
     * Feed type read from the arguments in onCreate; when the fragment is built by newInstance,
     * this is the type string passed to it.
     */
    private String type;
    /**
     * sourceId and topic reach the presenter only in onCreate, so setSourceId and setTopic must be
     * called before the fragment is created to have any effect.
     */
    private long sourceId;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;
    private KwTipView tipView;
    private CommonLoadingView loadingView;
    /**
     * Exposure tracker over the list; created with the first loaded items in showSuccessView and
     * then kept in step through update whenever data is replaced or appended.
     */
    private RecyclerExposureTracker decorator;

    protected MomentAdapter adapter;
    private TopicModel topic;
    protected PsrcInfo userInfo;
    private MomentPresenter presenter;
    /**
     * Overlays that position the loading and tip views; each is detached before being reattached,
     * and both are detached in onDestroyView.
     */
    private TipViewPositioner loadingOverlay;
    private TipViewPositioner errorOverlay;

    /**
     * Defaults that apply when no newInstance override is given: the first load waits for
     * lazyLoadData, and the loading overlay is allowed.
     */
    public MomentFragment() {
        autoLoad = true;
        loadingEnabled = true;
    }


    /**
     * When false, onViewCreated requests data at once; when true, the first request comes from
     * lazyLoadData.
     */
    private boolean autoLoad;
    /**
     * Gate for showLoadingView. onRefresh clears it so a pull-to-refresh keeps the list on screen
     * instead of the full-page loader, and showLoadingView sets it back to true only after its own
     * check has already passed.
     */
    private boolean loadingEnabled;

    /**
     * Type and source info go into the arguments, which onCreate reads back; autoRequest is stored
     * in a field rather than in the bundle.
     */
    public static MomentFragment newInstance(String type, PsrcInfo userInfo, boolean autoRequest) {
        MomentFragment fragment = new MomentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SERIALIZABLE_KEY, userInfo);
        bundle.putSerializable(TYPE_KEY, type);
        fragment.setArguments(bundle);
        fragment.autoLoad = autoRequest;
        return fragment;
    }

    @Override
    public void addMoment(MomentItem momentItem) {
        // A null item means there is nothing to insert, so the whole feed is reloaded instead.
        if (momentItem == null) {
            requestData();
            return;
        }
        if (adapter != null) {
            // 首个实体节点
            int firstMomentIndex = 0;
            // Finds the first MomentItem so that leading non-moment entries stay on top. For
            // example, data [section list, moment list, moment] gives index 2; if no moment
            // exists, the index stays 0 and the item goes first.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i) instanceof MomentItem) {
                    firstMomentIndex = i;
                    break;
                }
            }
            adapter.addData(firstMomentIndex, momentItem);
            // Scrolls to the top so the inserted item comes into view.
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            // Before any load has succeeded there is no adapter, so the single item becomes the
            // initial list through showSuccessView.
            List<SquareItem> items = new ArrayList<>();
            items.add(momentItem);
            showSuccessView(items);
        }
    }

    /**
     * Pauses exposure tracking and the adapter; called when the page is hidden and from the host
     * fragment's onStop.
     */
    public void pauseAll() {
        if (decorator != null) {
            decorator.pause();
        }
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible reports a page view, and becoming hidden pauses work; in both cases the
        // adapter is told the new visibility.
        if (visible) {
            reportPageShow();
        } else {
            pauseAll();
        }
        if (adapter != null) adapter.setVisible(visible);
    }

    public void setInterceptTouch(boolean isInterceptTouch) {
        // Null check because a host may call this before onCreateView has run.
        if (refreshView != null) {
            refreshView.setIntercept(isInterceptTouch);
        }
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void refreshItem(int position, Object payload) {
        if (adapter != null) {
            // Adapter positions include header views, so the data position is shifted by the
            // header count; for example, position 3 with one header notifies row 4.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), payload);
        }
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added and has a host activity.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void bindLoadMore(boolean allPage) {
        if (adapter != null) {
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more requests reach the presenter through onStop, while full loads use onStart via
        // requestData.
        presenter.onStop();
    }

    @Override
    public void loadMoreComplete() {
        if (adapter == null) return;
        adapter.loadMoreComplete();
    }

    @Override
    public void showErrorView(int loadType) {
        // The first error creates the overlay; later errors detach it first, so it is attached
        // only once to the current root view.
        if (errorOverlay == null) {
            errorOverlay = new TipViewPositioner();
        } else {
            errorOverlay.detach(getView());
        }
        errorOverlay.attach(getView(), tipView);
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // The tip image is forced to a 160dp square before the tip content is chosen.
        ViewGroup.LayoutParams lp = tipView.getImageTip().getLayoutParams();
        lp.width = DensityUtils.dpToPx(160f);
        lp.height = DensityUtils.dpToPx(160f);

        // Type 1 shows the Wi-Fi-only tip with a retry button, 4 and 6 show the empty tip with no
        // button, and any other value shows the network error tip with retry.
        switch (loadType) {
            case 1:
                showWifiOnlyTip();
                break;
            case 4:
            case 6:
                showEmptyView();
                break;
            default:
                showNetErrorTip();
                break;
        }
    }

    @Override
    public void loadMoreEnd() {
        if (adapter == null) return;
        // Passing false to BaseQuickAdapter keeps the end-of-list footer shown rather than hiding
        // it.
        adapter.loadMoreEnd(false);
    }

    @Override
    public void lazyLoadData() {
        // Lazy-load entry point from the base fragment; it performs the same request as a retry or
        // a refresh.
        requestData();
    }

    @Override
    public void loadMoreFail() {
        if (adapter == null) return;
        adapter.loadMoreFail();
    }

    @Override
    public List<SquareItem> getItems() {
        // Null until the first successful load creates the adapter.
        if (adapter == null) return null;
        return adapter.getData();
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, which leaves
        // type and userInfo null for the presenter.
        Bundle args = getArguments();
        if (args != null) {
            userInfo = (PsrcInfo) args.getSerializable(ARG_SERIALIZABLE_KEY);
            type = args.getString(TYPE_KEY);
        }
        // The attach and register here are paired with unRegister and detachView in onDestroy.
        presenter = new MomentPresenter(type, userInfo);
        presenter.attachView(this);
        presenter.register();
        presenter.setModel(topic);
        presenter.setUserId(sourceId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment, container, false);
        refreshView = view.findViewById(R.id.recycler_view);
        recyclerView = refreshView.getRefreshableView();
        tipView = view.findViewById(R.id.tip_view);
        loadingView = view.findViewById(R.id.common_loading);
        refreshView.setMode(1);
        refreshView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unRegister();
        presenter.detachView();
    }

    @Override
    public void onDestroyView() {
        // Overlays are detached before super, so getView still returns the root they were attached
        // to.
        if (this.loadingOverlay != null) {
            this.loadingOverlay.detach(this.getView());
        }
        if (this.errorOverlay != null) {
            this.errorOverlay.detach(this.getView());
        }

        super.onDestroyView();
    }

    @Override
    public void onRefresh(int refreshType) {
        // Pull-to-refresh has its own indicator, so the full-page loading view is suppressed.
        loadingEnabled = false;
        requestData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without auto-loading, the request starts as soon as the view exists.
        if (!autoLoad) {
            requestData();
        }
    }

    @Override
    public void loadMoreIfAllowed() {
        // Only finishes an active pull-to-refresh; when the refresh view is idle it returns
        // without changes.
        if (!refreshView.isRefreshing())
            return;

        refreshView.onRefreshComplete();
    }

    @Override
    public void appendItems(List<SquareItem> list) {
        if (adapter != null) {
            adapter.addData(list);
            // The tracker is refreshed with the whole adapter list, not just the appended page.
            if (decorator != null) {
                decorator.update(adapter.getData());
            }
        }
    }

    @Override
    public void showLoadingView() {
        // Skipped once a pull-to-refresh has cleared the flag.
        if (!loadingEnabled) {
            return;
        }
        if (this.loadingOverlay == null) {
            this.loadingOverlay = new TipViewPositioner();
        } else {
            this.loadingOverlay.detach(this.getView());
        }
        this.loadingOverlay.attach(this.getView(), loadingView);
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingEnabled = true;
    }

    @Override
    public void showSuccessView(List<SquareItem> squareItems) {
        // Showing the list first hides the loading and tip views before data is bound.
        showRecyclerView();
        // The first success builds the adapter, layout manager, click handlers and load-more
        // footer; later successes only replace the data.
        if (adapter == null) {
            adapter = new MomentAdapter(squareItems, userInfo);
            KwRecyclerLinearLayoutManager layoutManager = new KwRecyclerLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new ItemClickListener());
            adapter.setOnItemChildClickListener(new ItemClickListener());
            adapter.setLoadMoreView(new EvaluateLoadMoreView());
        } else {
            adapter.setNewData(squareItems);
        }
        // The tracker is created once from the first list with page-tagged source info; later
        // loads update it with the adapter's current data.
        if (decorator == null) {
            PsrcInfo info = PsrcUtils.attachPage(userInfo, "");
            decorator = new RecyclerExposureTracker(recyclerView, squareItems, info);
        } else {
            decorator.update(adapter.getData());
        }
    }

    @Override
    public void toTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetErrorTip() {
        // The retry button reruns the same request as a refresh.
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    private void showEmptyView() {
        // -1 is passed where the other tips pass a button text.
        tipView.showListTip(R.drawable.list_empty, R.string.album_empty, -1);
        tipView.setTopTextTipColor(R.color.black40);
    }

    private void showWifiOnlyTip() {
        tipView.showListTip(R.drawable.list_error, R.string.list_onlywifi, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    protected void requestData() {
        // Every full load goes through presenter.onStart: the first load, retries, refreshes and a
        // null addMoment.
        presenter.onStart();
    }

    private void reportPageShow() {
        // Builds source info from userInfo and reports a page view each time the fragment becomes
        // visible.
        PsrcInfo info = PsrcUtils.builderOf(userInfo).build();
        StatReporter.report(new StatReporter.Builder("").setPsrc(info));
    }

    /**
     * Handles whole-row clicks; child-view clicks are accepted and ignored.
     */
    private class ItemClickListener implements BaseQuickAdapter.OnItemClickListener,
            BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object datum = adapter.getData().get(position);
            // Only moment rows open comments; other square items do nothing.
            if (!(datum instanceof MomentItem)) {
                return;
            }
            MomentItem momentItem = (MomentItem) datum;
            // The comment request targets the moment id with source type 121 and empty content;
            // its source info carries the page, the clicked row index and the dtype derived from
            // the moment id, and the same info is sent with the click report.
            CommentModel topicModel1 = new CommentModel();
            topicModel1.setContent("");
            topicModel1.setTargetId(momentItem.getId());
            topicModel1.setSourceType("121");
            PsrcInfo info = PsrcUtils.attachPage(userInfo, "");
            info = PsrcUtils.attachIndex(info, position);
            info = PsrcUtils.attachDtype(info, DTypeConstant.getDType(momentItem.getId()));
            topicModel1.setPsrcInfo(info);
            LoginHelper.openComment(topicModel1, position);
            StatReporter.reportClick("", momentItem.getId(), 81, info);
        }
    }
}
