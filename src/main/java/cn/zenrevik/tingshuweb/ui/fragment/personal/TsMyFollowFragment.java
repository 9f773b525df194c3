/*
 * Shows the list of users that a person follows, driven by two presenters. A
 * FollowTabPresenterImpl (sonPresenter) loads a first group, and a PersonalTabPresenterImpl
 * (presenter) refreshes and pages the rest. onCreateView starts the son presenter; its showData
 * builds or resets the FollowInfoAdapter and then calls presenter.refresh, whose results reach
 * showList and are appended with addData. Scrolling to the end calls presenter.loadMore, and the
 * loadMore callbacks update the adapter's footer. Each callback switches the visibility of the
 * RecyclerView, loading view and tip view, and error codes pick which tip appears.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.common.adapter.FollowInfoAdapter;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.FollowTabPresenterImpl;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabContract;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabPresenterImpl;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabContract2;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class TsMyFollowFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PersonalTabContract.PersonalTabView, PersonalTabContract2.View2 {

    private int tabType;
    private PsrcInfo psrcInfo;
    private PullToRefreshRecyclerView ptrRecyclerView;
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    protected KwTipView tipView;
    protected MultipleItemRvAdapter adapter;
    /**
     * Handles refresh and paging for the list; it is attached to this view and gets onDestroy with
     * the fragment.
     */
    private PersonalTabContract.PersonalTabPresenter presenter;
    /**
     * Loads the first group, which is shown through showData. It receives this view in its
     * constructor and is asked again by loadData.
     */
    private PersonalTabContract2.Presenter sonPresenter;
    private PersonalIdInfo idInfo;

    public TsMyFollowFragment(PsrcInfo psrcInfo, int tabType, PersonalIdInfo idInfo) {
        this.psrcInfo = psrcInfo;
        this.idInfo = idInfo;
        this.tabType = tabType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center_tab_follow, container, false);
        ptrRecyclerView = view.findViewById(R.id.recycler_view);
        ptrRecyclerView.setMode(4);
        recyclerView = ptrRecyclerView.getRefreshableView();
        tipView = view.findViewById(R.id.tip_view);
        // Both presenters are created here, so they are recreated whenever the view is rebuilt.
        // setPresenter and setSonPresenter can swap them later and call their onCreate.
        presenter = new PersonalTabPresenterImpl(tabType, idInfo);
        sonPresenter = new FollowTabPresenterImpl(this, idInfo);
        // tipView must already be found, because the margin is set on its image.
        setTipTopMargin(110);
        presenter.attachView(this);
        loadingView = view.findViewById(R.id.common_loading);
        // The request runs last, so loadingView, recyclerView and tipView are all assigned before
        // any view callback it triggers.
        sonPresenter.requestData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the list presenter gets onDestroy here.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeBackEnable(false);
    }

    /**
     * The retry button asks the list presenter to refresh.
     */
    private void showNetErrorTip() {
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    @Override
    public void showEmptyView() {
        // Hides the loading view and shows the follow-specific empty tip; the list view itself is
        // not hidden here.
        loadingView.setVisibility(View.GONE);
        tipView.showListTip(R.drawable.list_empty, R.string.my_follow_empty, -1);
        tipView.setTopTextTipColor(R.color.black40);
    }

    private void showWifiOnlyTip() {
        tipView.showListTip(R.drawable.list_error, R.string.list_onlywifi, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    @Override
    public void setPresenter(PersonalTabContract.PersonalTabPresenter presenter) {
        this.presenter = presenter;
        this.presenter.onCreate();
    }

    @Override
    public void showList(SquareGroup squareGroup, boolean hasNext) {
        // A null group, null items or zero items all count as empty and show the empty tip without
        // touching the adapter.
        if (squareGroup == null || squareGroup.getItems() == null || squareGroup.getItems().size() == 0) {
            showEmptyView();
        } else {
            // The first non-empty result builds and binds the adapter. Later results, including
            // those after showData, are appended rather than replacing the list.
            if (adapter == null) {
                recyclerView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                adapter = new FollowInfoAdapter(squareGroup.getItems(), psrcInfo);
                LinearLayoutManager mgr = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mgr);
                recyclerView.setHasFixedSize(true);
                adapter.bindToRecyclerView(recyclerView);
                // The load-more listener is registered only when the presenter reports more pages.
                if (hasNext) {
                    adapter.setOnLoadMoreListener(this, recyclerView);
                }
            } else {
                if (adapter != null && squareGroup.getItems() != null && squareGroup.getItems().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    // The pull-to-refresh view's existing layout params get a MATCH_PARENT height
                    // before more items are added.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ptrRecyclerView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adapter.addData(squareGroup.getItems());
                    if (hasNext) {
                        adapter.setOnLoadMoreListener(this, recyclerView);
                    }
                }
            }

            // A new click listener is attached after every non-empty result.
            if (adapter != null) {
                adapter.setOnItemClickListener(new FollowItemClickListener());
            }
        }
    }

    @Override
    public void setSonPresenter(PersonalTabContract2.Presenter presenter) {
        this.sonPresenter = presenter;
        this.sonPresenter.onCreate();
    }

    /**
     * Pins the tip content to the top and sets the tip image's top margin, given in dp and
     * converted to pixels by DensityUtils.
     */
    protected void setTipTopMargin(int topMarginInDp) {
        LinearLayout linearLayout = (LinearLayout) tipView.findViewById(R.id.root_ll);
        linearLayout.setGravity(Gravity.TOP);

        ImageView imageView = (ImageView) tipView.findViewById(R.id.image_tip);
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) imageView
                .getLayoutParams());
        params.topMargin = DensityUtils.dpToPx(topMarginInDp);
    }

    @Override
    public void showLoading() {
        // Clears the list and then asks the list presenter to refresh, so this callback starts a
        // reload rather than only showing a spinner.
        if (adapter != null) {
            adapter.setNewData(new ArrayList<SquareItem>());
        }

        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        presenter.refresh();
    }

    @Override
    public void showData(final SquareGroup squareGroup) {
        // The list is emptied first. On the first call the adapter is created around the group's
        // items and the tip margin changes from 110 to 50; on later calls the items replace the
        // list.
        if (adapter != null) {
            adapter.setNewData(new ArrayList<SquareItem>());
        }

        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new FollowInfoAdapter(squareGroup.getItems(), psrcInfo);
            LinearLayoutManager mgr = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mgr);
            recyclerView.setHasFixedSize(true);
            adapter.bindToRecyclerView(recyclerView);
            setTipTopMargin(50);
        } else {
            adapter.setNewData(squareGroup.getItems());
        }
        adapter.setOnItemClickListener(new FollowItemClickListener());
        // Refreshing afterwards lets the list presenter's results reach showList, where they are
        // appended after the items shown here.
        presenter.refresh();
    }

    @Override
    public void loadData() {
        // Reloads from the son presenter, whose result comes back through showData.
        sonPresenter.requestData();
    }

    @Override
    public boolean isViewActive() {
        // Presenters can check this before calling back; for example, it returns false once the
        // fragment is no longer added.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadMore();
    }

    @Override
    public void loadMoreFail(int errorCode) {
        if (adapter == null) {
            return;
        }
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreComplete() {
        if (adapter == null) {
            return;
        }
        adapter.loadMoreComplete();
    }

    @Override
    public void showErrorTip(int code) {
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        // The tip image is made 160 dp square before the message is chosen.
        ViewGroup.LayoutParams params = tipView.getImageTip().getLayoutParams();
        params.width = DensityUtils.dpToPx(160.0F);
        params.height = DensityUtils.dpToPx(160.0F);

        // Code 1 shows the Wi-Fi-only tip, codes 4 and 6 show the empty tip, and every other code
        // shows the network error tip with a retry button.
        switch (code) {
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
        if (adapter == null) {
            return;
        }
        // Passing true hides the load-more footer once no pages remain.
        adapter.loadMoreEnd(true);
    }

    @Override
    public List<SquareItem> getItems() {
        return adapter != null ? adapter.getData() : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {
        // Only the loading view stays visible while data is fetched.
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendData(SquareGroup squareGroup) {
        // Appends without resetting; if no adapter exists yet, the items are dropped.
        if (adapter != null) {
            adapter.addData(squareGroup.getItems());
        }
    }

    @Override
    public void loadData2() {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageReset() {

    }

    // 列表点击监听器
    private class FollowItemClickListener implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Only FollowData items open a personal page, built from the followed user's user id
            // and artist id; other item types do nothing.
            Object itemData = adapter.getData().get(position);
            if (itemData instanceof FollowData) {
                FollowData followData = (FollowData) itemData;
                PersonalIdInfo idInfo = new PersonalIdInfo();
                idInfo.setToUserId(followData.getUserId());
                idInfo.setArtistId(followData.getArtistId());
                LoginHelper.openPersonalPage(psrcInfo, idInfo);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }
}
