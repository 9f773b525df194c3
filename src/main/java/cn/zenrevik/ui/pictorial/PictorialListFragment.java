/*
 * Shows a paged list of picture entries, hands all loading to a presenter, and shows exactly one
 * of four views: the list, a loading view, an empty view or an error view. Before any load it
 * checks the network and then shows the WifiLimitHelper dialog. Only the dialog's connect callback
 * starts a request; declining it navigates back. onViewCreated asks for the first page, and
 * pull-to-refresh or the retry button ask for page loadedIndex + 1. The presenter is created and
 * started in onCreateView and stopped in onDestroyView. It answers through the show* callbacks,
 * and showPictorialList merges each page into the adapter through setupAdapterData.
 */
package cn.zenrevik.ui.pictorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.media.R;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.pictorial.adapter.PictorialListAdapter;
import cn.zenrevik.ui.pictorial.presenter.PictorialListPresenter;

import java.util.List;

public class PictorialListFragment extends BaseFragment implements IPictorialListContract.View {

    /**
     * Pull-to-refresh is used only to fetch the next page, never to reload the current one.
     */
    private PullToRefreshListView lvPictorials;
    private PictorialListAdapter adapter;
    private IPictorialListContract.Presenter mPresenter;

    // 加载索引
    public int loadedIndex;
    /**
     * The show* methods switch the visibility of these three views and the list together.
     */
    private View emptyView;
    private View loadingView;
    private View errorView;

    private static int MASK_COLOR = 0x4c000000;

    /**
     * Retry button on the error view. When the adapter is still empty it repeats the first load,
     * otherwise it asks for the page after loadedIndex.
     */
    private View.OnClickListener reptybtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("没有联网，暂时不能使用哦");
            } else {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        if (adapter != null) {
                            if (adapter.getCount() < 1) {
                                mPresenter.firstLoadList();
                            } else {
                                mPresenter.loadPictorialList(loadedIndex + 1);
                            }
                        }
                    }

                    @Override
                    public void unClickConnet() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });
            }
        }
    };

    /**
     * Forwards a picture tap to the presenter together with the flattened day list, the current
     * loadedIndex and the adapter's total page count. getAllDayList can return null when there is
     * no data yet.
     */
    private PictorialListAdapter.OnPictorialAdapterItemClickListener PictorialClickListener = new PictorialListAdapter.OnPictorialAdapterItemClickListener() {

        @Override
        public void onPictureClickListener(PictorialDay day, View image) {
            if (adapter != null) {

                List<PictorialDay> allDayList = adapter.getAllDayList();

                //打开画报浏览页
                mPresenter.openPictorialToViewPage(day, allDayList, loadedIndex, adapter.getTotalPages());

            }
        }
    };

    /**
     * refreshType is ignored, so pulling in either direction asks for the next page.
     */
    private PullToRefreshBase.OnRefreshListener2 pictorialLoadRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onRefresh(int refreshType) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("没有联网，暂时不能使用哦");
                // The refresh must be completed by hand here because no load is started; without
                // this the pull indicator would keep spinning.
                if (lvPictorials != null) {
                    lvPictorials.onRefreshComplete();
                }
                showNetworkErrorView();
            } else {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        //加载下一页的数据
                        mPresenter.loadPictorialList(loadedIndex + 1);
                    }

                    @Override
                    public void unClickConnet() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });
            }
        }
    };

    /**
     * 初始化TitleBar
     */
    private void initTitleView(View v) {
        KwTitleBar titlebar = (KwTitleBar) v.findViewById(R.id.title);
        titlebar.setMainTitle("音乐画报");
        titlebar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                close();
            }
        });

    }

    /**
     * Takes loadedIndex from root.currentWeek and stops paging once the last page is reached. For
     * example, with version 5, currentWeek 3 keeps pull-to-refresh on, while currentWeek 4 turns
     * it off because 4 < 4 is false.
     */
    private void setupAdapterData(PictorialRoot root) {
        loadedIndex = root.currentWeek;

        if (lvPictorials != null) {
            lvPictorials.setPullToRefreshEnabled(loadedIndex < root.version - 1);
            lvPictorials.onRefreshComplete();
        }

        // Once rows exist, only the weeks of the new root are appended to the root the adapter
        // already holds, and the other fields of the new root are dropped. The first page replaces
        // the root as a whole.
        if (adapter.getCount() > 0) {
            adapter.addItems(root.getWeeks());
        } else {
            adapter.setItems(root);
        }
        // setItems does not notify, so this call is what makes the first page appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without a parent; the fragment machinery attaches the returned view.
        View v = inflater.inflate(cn.zenrevik.ixrovik.R.layout.fragment_pictoriallist, null);
        initTitleView(v);
        lvPictorials = (PullToRefreshListView) v.findViewById(cn.zenrevik.ixrovik.R.id.pictoriallistview);
        lvPictorials.setOnRefreshListener(pictorialLoadRefreshListener);
        adapter = new PictorialListAdapter(getActivity());
        adapter.setListener(PictorialClickListener);
        lvPictorials.setAdapter(adapter);

        loadingView = v.findViewById(cn.zenrevik.ixrovik.R.id.list_loading);
        ProgressBar pb = (ProgressBar) loadingView.findViewById(cn.zenrevik.ixrovik.R.id.game_list_loading);
        pb.setIndeterminateDrawable(getResources().getDrawable(cn.zenrevik.ixrovik.R.drawable.loading_gray));
        pb.setIndeterminate(true);
        emptyView = v.findViewById(cn.zenrevik.ixrovik.R.id.list_empty);

        errorView = v.findViewById(cn.zenrevik.ixrovik.R.id.list_error);
        // The retry button is looked up inside the error view and wired only if that layout
        // contains it.
        View optbtn = errorView.findViewById(cn.zenrevik.ixrovik.R.id.game_list_optbtn);
        if (optbtn != null) {
            optbtn.setOnClickListener(reptybtnClickListener);
        }

        // The presenter must exist before onViewCreated, whose dialog callbacks call
        // firstLoadList. setPresenter may later replace this instance.
        mPresenter = new PictorialListPresenter(this);
        mPresenter.start();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter before the views are torn down, so later presenter callbacks land in
        // the null-guarded show* methods.
        mPresenter.stop();
        super.onDestroyView();
    }

    /**
     * 有网络时尝试加载网络数据,无网络显示error
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (NetworkStateUtil.isAvailable()) {

            // The load and the tracking event happen only after the user confirms in the limit
            // dialog.
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    mPresenter.firstLoadList();
                    ActivityHelper.trackEvent(getActivity(), "firstLoad.start");
                }

                @Override
                public void unClickConnet() {
                    FragmentNavigator.getInstance().navigateBack();
                    ActivityHelper.trackEvent(getActivity(), "onlywifi.close");
                }
            });
        } else {
            showNetworkErrorView();
            ActivityHelper.trackEvent(getActivity(), "network.close");
        }

    }

    @Override
    public void showEmptyView() {
        // Each show* method does nothing unless all views were found in onCreateView.
        if (null != lvPictorials && null != loadingView && null != emptyView && null != errorView) {
            lvPictorials.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        if (null != lvPictorials && null != loadingView && null != emptyView && null != errorView) {
            lvPictorials.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNetworkErrorView() {
        // A full error screen is shown only when nothing has loaded yet. With rows already visible
        // the list stays, and a toast is shown only while a MainActivity instance exists.
        if (null != lvPictorials && null != loadingView && null != emptyView && null != errorView && null != adapter) {
            if (adapter.getCount() < 1) {
                lvPictorials.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                if (MainActivity.getInstance() != null) {
                    ToastUtils.show("数据加载失败，请重试");

                }
            }
        }
    }

    @Override
    public void showPictorialList(PictorialRoot pictorialPage) {
        // The data is merged first and the list is made visible afterwards, so the list appears
        // with its new rows.
        if (null != lvPictorials && null != loadingView && null != emptyView && null != errorView) {
            setupAdapterData(pictorialPage);
            lvPictorials.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPresenter(IPictorialListContract.Presenter presenter) {
        // Replaces the presenter used by every later load and by onDestroyView.
        mPresenter = presenter;
    }
}
