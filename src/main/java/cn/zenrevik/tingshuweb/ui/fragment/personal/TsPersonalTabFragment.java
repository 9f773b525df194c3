/*
 * Abstract base for one personal-center tab that shows a SquareGroup in a RecyclerView. The list
 * lives inside a pull-to-refresh container, and the fragment switches between that list, a tip
 * view for empty or error states, and a loading view. Subclasses supply the presenter and the
 * multi-type adapter. The presenter drives the screen through the PersonalTabContract callbacks,
 * while load-more requests and retry buttons call back into the presenter. Loading starts each
 * time the fragment starts.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabContract;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

/**
 * <p>
 * 个人中心要展示的 fragment
 * </p>
 */
public abstract class TsPersonalTabFragment extends BaseFragment implements PersonalTabContract.PersonalTabView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Assigned only in setPresenter. onStart, load-more and the retry buttons use it without a
     * null check, so setPresenter must have run before any of them.
     */
    private PersonalTabContract.PersonalTabPresenter presenter;
    private PullToRefreshRecyclerView refreshContainer;
    protected RecyclerView recyclerView;
    /**
     * Built lazily by the first showData and reset to null in onCreateView, so a recreated view
     * binds a fresh adapter to its new RecyclerView.
     */
    protected MultipleItemRvAdapter adapter;
    protected KwTipView tipView;
    private CommonLoadingView loadingView;

    abstract PersonalTabContract.PersonalTabPresenter createPresenter();

    abstract MultipleItemRvAdapter createAdapter(SquareGroup squareGroup);


    @Override
    public boolean isActive() {
        return isAdded() && getActivity() != null;
    }


    @Override
    public void onLoadMoreRequested() {
        presenter.loadMore();
    }

    @Override
    public void showData(final SquareGroup squareGroup, boolean canLoadMore) {
        recyclerView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = createAdapter(squareGroup);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            adapter.bindToRecyclerView(recyclerView);
            if (canLoadMore) {
                adapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            adapter.setNewData(squareGroup.getItems());
        }
    }

    @Override
    public void onLoadMoreFailed(int resId) {
        // The load-more callbacks do nothing until the first showData has created the adapter.
        if (adapter == null)
            return;
        adapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreComplete() {
        if (adapter == null)
            return;
        adapter.loadMoreComplete();
    }

    @Override
    public void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The message comes from getEmptyTextRes, so subclasses can change it without overriding
        // this method.
        tipView.showListTip(R.drawable.list_empty, getEmptyTextRes(), -1);
        tipView.setTopTextTipColor(R.color.black40);
    }

    @Override
    public void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendData(SquareGroup squareGroup) {
        if (adapter != null) adapter.addData(squareGroup.getItems());
    }

    @Override
    public void onLoadMoreEnd() {
        if (adapter == null) {
            return;
        }
        // Passing true asks the adapter to hide the load-more footer once paging has ended.
        adapter.loadMoreEnd(true);
    }

    protected int getEmptyTextRes() {
        return R.string.album_empty;
    }

    private void showWifiOnlyTip() {
        tipView.showListTip(R.drawable.list_error, R.string.list_onlywifi, R.string.redo);
        // Both error tips offer a retry button that asks the presenter to load again.
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadData();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    private void showNetErrorTip() {
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadData();
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
    }

    public void loadData() {
        presenter.loadData();
    }

    @Override
    public void setPresenter(@Nullable PersonalTabContract.PersonalTabPresenter presenter) {
        // The presenter's onCreate runs as soon as the presenter is bound.
        this.presenter = presenter;
        this.presenter.onCreate();
    }

    /**
     * Pins the tip content to the top and sets the image's top margin in dp. For example, the 100
     * passed from onCreateView becomes dip2px(100) pixels. Subclasses may override this.
     */
    protected void adjustTipMargin(int margin) {
        LinearLayout linearLayout = (LinearLayout) tipView.findViewById(R.id.root_ll);
        linearLayout.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) ((ImageView) tipView
                .findViewById(R.id.image_tip)).getLayoutParams();
        imageParams.topMargin = DensityUtils.dip2px(margin);
    }

    @Override
    public void showTip(int errorCode) {
        recyclerView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        final ViewGroup.LayoutParams params = tipView.getImageTip().getLayoutParams();
        params.width = DensityUtils.dip2px(160.0F);
        params.height = DensityUtils.dip2px(160.0F);
        switch (errorCode) {
            case 4:
            case 6:
                showEmptyView();
                break;
            case 1:
                showWifiOnlyTip();
                break;
            default:
                showNetErrorTip();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center_tab, container, false);
        refreshContainer = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        refreshContainer.setMode(4);
        recyclerView = refreshContainer.getRefreshableView();
        adapter = null;
        tipView = (KwTipView) view.findViewById(R.id.tip_view);
        adjustTipMargin(100);
        loadingView = view.findViewById(R.id.common_loading);
        // The presenter is only attached here; this class keeps a reference to it only through
        // setPresenter.
        PersonalTabContract.PersonalTabPresenter presenter = createPresenter();
        presenter.attachView(this);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may still be null if setPresenter never ran.
        if (presenter != null)
            presenter.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts again, not only the first time.
        presenter.loadData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
