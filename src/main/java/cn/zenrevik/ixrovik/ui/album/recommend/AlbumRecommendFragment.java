/*
 * Shows the paged list of albums similar to one album, loaded the first time LazyLoadFragment asks
 * for data. loadFirstPage builds a fresh pager and requests page one, and the total parsed from it
 * later decides whether scrolling calls loadMore. Every successful page goes through
 * showSuccessView, which creates the adapter once and appends after that. Subscribe taps go to
 * SubscribeManager, and the resulting events come back through an observer registered in onCreate,
 * which updates the matching row. A failure or an empty first page replaces the list with a tip
 * view offering a retry or a jump home.
 */
package cn.zenrevik.ixrovik.ui.album.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.helper.TipViewPositioner;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.core.data.net.PageLoader;
import cn.zenrevik.ixrovik.ui.album.program.AlbumPageResult;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kwlib.app.base.log.expose.list.ListExposureTracker;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.base.observers.SubscribeListener;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

/**
 * 专辑详情的推荐列表
 */
public class AlbumRecommendFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page size handed to every PageLoader this fragment creates.
     */
    private static final int PAGE_SIZE = 30;

    private RecyclerView recyclerView;
    private KwTipView tipView;
    private CommonLoadingView loadingView;
    /**
     * A new one is created on each showErrorView call; onDestroyView detaches only the latest.
     */
    private TipViewPositioner stateHelper;

    /**
     * Created once, from the first page shown, and flushed in onStop.
     */
    private ListExposureTracker exposureTracker;
    private PsrcInfo source;

    private Album album;
    private AlbumRecommendAdapter adapter;
    private PageLoader pager;

    /**
     * Receives subscription events: type 1 marks every listed id subscribed, and any other type
     * marks them unsubscribed. This is the path by which a tap on a row's button finally changes
     * that row's look.
     */
    private SubscribeListener subscribeListener = new SubscribeObserver() {
        @Override
        public void onSubscribeSuccess(int type, long... ids) {
            for(long id : ids) {
                if(type == 1) {
                    updateSubscription(id, true);
                } else {
                    updateSubscription(id, false);
                }
            }
        }
    };

    /* 创建分页器 */
    private PageLoader createPager() {
        // buildUrl reads album.getId() on each call, so album must already be set, as newInstance
        // does, before any page is requested.
        return new PageLoader(1, PAGE_SIZE) {
            @Override
            public String buildUrl(int pageIndex, int pageSize) {
                return UrlManager.getSimilarAlbumUrl(
                    album.getId(), pageIndex, pageSize);
            }
        };
    }

    public static AlbumRecommendFragment newInstance(Album album, PsrcInfo source) {
        AlbumRecommendFragment fragment = new AlbumRecommendFragment();
        fragment.album = album;
        fragment.source = source;
        return fragment;
    }

    /**
     * Replacing the pager restarts paging from its initial state, which is why every retry button
     * in showErrorView calls this method rather than loadMore. The total is stored inside onParse
     * so it is already in place when onSuccess passes the page on.
     */
    private void loadFirstPage() {
        pager = createPager();
        new DataLoader<List<Album>>()
            .request(pager.getNextPageUrl(), new JsonCallback<List<Album>>() {

                @Override
                public List<Album> onParse(String json) throws Exception {
                    AlbumPageResult<List<Album>> result = AlbumPageParser.parseAlbumPage(json);
                    pager.setTotal(result.getTotal());
                    return result.getData();
                }

                @Override
                public void onSuccess(List<Album> data) {
                    // An empty or missing first page is shown as the empty-list tip through code
                    // 4, the code showErrorView treats as no data.
                    if (data == null || data.isEmpty()) {
                        onFailed(4);
                        return;
                    }
                    showSuccessView(data);
                }

                @Override
                public void onFailed(int errorCode) {
                    showErrorView(errorCode);
                }

                @Override
                public void onStart() {
                    showLoadingView();
                }
            });
    }

    /**
     * Keeps the existing pager and its total and shows no loading view; each callback settles the
     * adapter's load-more footer.
     */
    private void loadMore() {
        new DataLoader<List<Album>>()
            .request(pager.getNextPageUrl(), new JsonCallback<List<Album>>() {

                @Override
                public List<Album> onParse(String json) throws Exception {
                    AlbumPageResult<List<Album>> result = AlbumPageParser.parseAlbumPage(json);
                    return result.getData();
                }

                @Override
                public void onSuccess(List<Album> data) {
                    if (data == null || data.isEmpty()) {
                        onFailed(4);
                        return;
                    }
                    showSuccessView(data);
                    adapter.loadMoreComplete();
                }

                @Override
                public void onFailed(int errorCode) {
                    // Code 4 means the page came back empty, so paging is ended; any other code
                    // reports this attempt to the adapter as failed.
                    if(4 == errorCode) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            });
    }

    @Override
    public void onLoadMoreRequested() {
        // With a total of 45 and pages of 30, the count after the first page is below 45, so
        // loadMore runs; after the second page it reaches 45 and no further request is sent.
        if(adapter.getItemCount() >= pager.getTotal()) {
            adapter.loadMoreEnd(true);
        } else {
            loadMore();
        }
    }

    /* 设置来源 */
    public void setSource(PsrcInfo psrc) {
        source = PsrcUtils.append(psrc, "");
    }

    /**
     * The list and loading view are hidden for every code. The switch chooses the message and
     * button action, and an unlisted code only sets the text colour.
     */
    private void showErrorView(int errorType) {
        stateHelper = new TipViewPositioner();
        stateHelper.attach(getView(), tipView);
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        switch (errorType) {
            case 4: // 数据为空
                tipView.showListTip(R.drawable.list_empty, R.string.album_empty,
                    R.string.search_list_empty_go_home);
                // The empty state's button opens main tab 0 instead of retrying.
                tipView.setJumpButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到首页
                        LoginHelper.jumpToMainTab(0);
                    }
                });
                tipView.setTopTextTipColor(R.color.black40);
                break;
            case 1: // 仅wifi
                tipView.showListTip(R.drawable.list_error, R.string.list_onlywifi, R.string.redo);
                tipView.setJumpButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In the Wi-Fi-only case the reload runs only after the user confirms in
                        // the network dialog, and it restarts from the first page.
                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                loadFirstPage();
                            }
                        });
                    }
                });
                tipView.setTopTextTipColor(R.color.black40);
                break;
            case 0:
            case 2:
            case 3: // 请求失败
                tipView.showListTip(R.drawable.list_error, R.string.album_net_error,
                    R.string.redo);
                tipView.setJumpButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadFirstPage();
                    }
                });
                tipView.setTopTextTipColor(R.color.black40);
                break;
            default:
                tipView.setTopTextTipColor(R.color.black40);
                break;
        }
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The first call builds the adapter, layout manager and listeners and reveals the list; later
     * calls append. Either way this page's size is reported to the pager before the next
     * getNextPageUrl call.
     */
    private void showSuccessView(List<Album> data) {
        if (adapter == null) {
            recyclerView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            adapter = new AlbumRecommendAdapter(data);
            KwRecyclerLinearLayoutManager layoutManager = new KwRecyclerLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            ItemClickListener itemClickListener = new ItemClickListener();
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemClickListener);
            // Load-more is wired only after a first page has arrived, so onLoadMoreRequested
            // cannot run before the pager holds a total.
            adapter.setOnLoadMoreListener(this, recyclerView);
        } else {
            adapter.addData(data);
        }

        pager.onPageLoaded(data.size());

        if(exposureTracker == null) {
            exposureTracker = new ListExposureTracker(recyclerView, data, source);
        }
    }

    /**
     * Handles both kinds of tap. The subscribe button asks SubscribeManager to toggle without
     * changing the row itself, because the row changes only when subscribeListener reports the
     * result; a tap elsewhere opens the album.
     */
    private class ItemClickListener implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Object obj = adapter.getItem(position);
            if(obj instanceof Album) {
                Album album = (Album) obj;
                if(album.isSubscribed()) {
                    SubscribeManager.getInstance().cancelSubscribe(album.getId());
                } else {
                    SubscribeManager.getInstance().subscribe(album.toSubscribeInfo(), source);
                }
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object obj = adapter.getItem(position);
            if(obj instanceof Album) {
                Album album = (Album) obj;
                // The source is extended with the album name and row position once, so the jump
                // and the click report carry the same value.
                PsrcInfo psrc = PsrcUtils.appendWithPosition(source, album.getName(), position);
                LoginHelper.jumpToAlbum(album, psrc);
                StatReporter.reportClick(
                    album.getName(), album.getId(), 2, psrc);
            }
        }
    }

    @Override
    public void lazyLoadData() {
        loadFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, not tied to the view; events that arrive while
        // no adapter exists are dropped by the null check in updateSubscription.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeListener);
        source = PsrcUtils.append(source, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_recommend_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        tipView = view.findViewById(R.id.radio_tip_view);
        loadingView = view.findViewById(R.id.loading_view);
        return view;
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (stateHelper != null) {
            stateHelper.detach(getView());
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends out pending exposure records each time the fragment stops.
        if(exposureTracker != null) {
            exposureTracker.flush();
        }
    }

    /**
     * Linear search over the adapter's albums. Only the first album with a matching id is changed,
     * and notifyItemChanged re-binds it through convert and so through updateSubscribeButton.
     */
    private void updateSubscription(long radioId, boolean subscribe) {
        if(adapter == null) {
            return;
        }

        List<Album> alubms = adapter.getData();
        for(int i = 0; i < alubms.size(); i++) {
            Album radio = alubms.get(i);
            if(radio.getId() == radioId) {
                radio.setSubscribed(subscribe);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
