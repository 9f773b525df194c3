/*
 * Builds the "mine" page: a three-column grid RecyclerView of expandable menu groups, topped by a
 * user/VIP header and a coin-balance header and ended by a footer, with item clicks forwarded to a
 * presenter made by MinePresenterFactory. initView creates the adapter, then the views, headers
 * and footer. onViewCreated asks the presenter for menu and user data, and the presenter pushes
 * results back through the View methods (setMenuData, setPurchaseInfo, setMyAlbums,
 * setFavoriteAlbums, setCoinCount, refreshItems). Row refreshes are skipped while the list scrolls
 * or lays out. Whether the music and album groups stay expanded is read from boolean settings in
 * ConfigStore.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatusBarUtils;
import cn.zenrevik.core.mod.ModMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.config.ApiConfig;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.tingshuweb.mvp.contract.MineContract;
import cn.zenrevik.tingshuweb.mvp.model.MineConstants;
import cn.zenrevik.tingshuweb.mvp.presenter.MinePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.MinePresenterFactory;
import cn.zenrevik.tingshuweb.ui.adapter.MineAdapter;
import cn.zenrevik.tingshuweb.widget.MineFooter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MineUserInfo;
import cn.zenrevik.ui.utils.JumperUtils;


import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;

public class TsMineFrg extends BaseMVPFragment<MineContract.Presenter, MineContract.Model> implements MineContract.View {
    private RecyclerView recyclerView;
    private MineAdapter adapter;
    private MineUserInfo userInfo;
    private TextView coinCountText;
    private View.OnClickListener moneyClickListener;
    private MineFooter footer;
    /**
     * When true, the next scroll that moves the first row fully out of view slides the title bar
     * in and clears this flag. It is set again, and the bar hidden, once the first row is back in
     * view.
     */
    boolean titleBarShown = true;
    /**
     * Cached so that header views built later in addHeaderViews can apply the VIP state passed to
     * setVipState earlier.
     */
    private boolean vipState = false;

    public TsMineFrg() {
        bSpecialLayer = false;
    }

    private void initViews(View view) {
        // Only on API 19 and above, and only if the layout has a titlebar view, is that view's
        // height forced to TITLE_BAR_DP converted to pixels.
        if (Build.VERSION.SDK_INT >= 19 && findView(view, R.id.titlebar) != null) {
            View topView = findView(view, R.id.titlebar);
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            params.height = DensityUtils.dip2px(TITLE_BAR_DP);
            topView.setLayoutParams(params);
        }
        recyclerView = findView(view, R.id.rv_list);
        final KwTitleBar titleBar = findView(view, R.id.mine_titlebar);
        titleBar.setWhiteBar();
        titleBar.setMainTitle("我的");
        final View titleBarLine = findView(view, R.id.mine_titlebar_line);

        // The adapter must already exist here; initView calls initAdapter before this method, and
        // the span lookup below reads it too.
        recyclerView.setAdapter(adapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 rows take one of the three columns, so three of them share a row.
                // Every other type, headers and footer included, spans the full width: type-1
                // items at positions 2, 3 and 4 sit on one row, and position 5 of another type
                // gets its own.
                return adapter.getItemViewType(position) != 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions count header views, so position 0 is the user header added first in
                // addHeaderViews.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                if (firstItem > 0) {//完全不可见
                    if (titleBarShown) {
                        titleBarShown = false;
                        // The bar and its divider line slide down from one bar-height above their
                        // place to zero offset over 250 ms.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(250);
                        ObjectAnimator o = ObjectAnimator.ofFloat(titleBar, "translationY", -titleBar.getHeight(), 0);
                        animatorSet.play(o);
                        animatorSet.start();

                        animatorSet.play(ObjectAnimator.ofFloat(titleBarLine, "translationY", -titleBar.getHeight(), 0));
                        animatorSet.start();

                        titleBar.setVisibility(View.VISIBLE);
                        titleBarLine.setVisibility(View.VISIBLE);
                    }
                } else if (firstItem == 0) {
                    titleBarShown = true;
                    titleBar.setVisibility(View.GONE);
                    titleBarLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Marks the fragment as the main-tab type and gives it an empty argument bundle.
     */
    public static TsMineFrg newInstance() {
        TsMineFrg mainMainFrg = new TsMineFrg();
        mainMainFrg.setFragType(FragmentControl.FragType.Main_Main_Flag);

        Bundle bundle = new Bundle();
        mainMainFrg.setArguments(bundle);
        return mainMainFrg;
    }

    /**
     * Notifying RecyclerView changes while it computes a layout throws, so refreshes run only when
     * it is idle, not laying out, and the view is still alive.
     */
    private boolean isScrollIdle() {
        return recyclerView.getScrollState() == recyclerView.SCROLL_STATE_IDLE
                && !recyclerView.isComputingLayout() && isViewAlive();
    }

    private void initAdapter() {
        // Starts with no data; setMenuData fills it once the presenter delivers the menu.
        adapter = new MineAdapter(null);
        adapter.setOnMineItemListener(new MineAdapter.OnMineItemListener() {
            @Override
            public void onMusicListClick(int parentPos, MusicList parent) {
                presenter.onMusicListClick(parentPos, parent);
            }

            @Override
            public void onAlbumClick(int parentPos, SongListInfo songListInfo) {
                presenter.onAlbumClick(parentPos, songListInfo);
            }

            @Override
            public void onMenuItemClick(int parentPos, MineConstants.MineItem item) {
                presenter.onMenuItemClick(parentPos, item);
            }

            @Override
            public void onMusicListMenuClick(int parentPos, MusicList parent) {
                presenter.onMusicListMenuClick(parentPos, parent);
            }
        });
        // Only the import, add and manage icons on group rows react; other child views fall
        // through with no action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.level1_icon_import) {
                    presenter.onImportClick(view);
                } else if (view.getId() == R.id.level1_icon_add) {
                    presenter.onAddClick(view);
                } else if (view.getId() == R.id.level1_icon_manage) {
                    presenter.onManageClick(view);
                }
            }
        });
        adapter.openLoadAnimation();
    }

    private void addFooterView() {
        if (adapter == null) {
            return;
        }
        // The footer is built once and reused; its root view is detached from any previous parent
        // first, because Android refuses to add a view that already has a parent.
        if (footer == null) {
            footer = new MineFooter(getContext(), "mine");
        }
        ViewGroup viewGroup = footer.rootView;
        if (viewGroup.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
        }
        adapter.addFooterView(viewGroup);
    }

    /**
     * Forwards the base fragment's Resume hook to the presenter when one exists, then refreshes
     * the status bar for the host activity.
     */
    @Override
    public void Resume() {
        if (presenter != null) {
            presenter.onResume();
        }
        StatusBarUtils.refreshStatusBar(getActivity());
    }

    @NonNull
    @Override
    public MinePresenter createPresenter() {
        return MinePresenterFactory.create();
    }

    @Override
    public void setCoinCount(double count) {
        if (coinCountText != null) {
            // The double is concatenated as Java formats it, so 12 shows as "12.0听币".
            coinCountText.setText(String.valueOf(count + "听币"));
        }
    }

    @Override
    public void updatePlayingIndex(int index) {
        // If the list is busy, this update is dropped, not queued.
        if (isScrollIdle()) {
            int i = adapter.getChildPosition(MineConstants.PLAYING_PARENT_TYPE, MineConstants.PLAYING_CHILD_TYPE);
            if (i == -1) {
                return;
            }
            MultiItemEntity parent = adapter.getItem(i);
            // The new index is stored on the playing row's item, and only that row is rebound.
            if (parent != null && parent instanceof MineConstants.MineItem) {
                ((MineConstants.MineItem) parent).playingIndex = index;
                adapter.refreshNotifyItemChanged(i);
            }
        }
    }

    @Override
    public void refreshItems(int parentType, int childType) {//childType为-1表示刷新父类和子类
        if (adapter != null && isScrollIdle()) {
            // A single child row is rebound when childType names one. Otherwise every row from the
            // group's parent up to the next group's parent is rebound. That relies on parent types
            // being consecutive ints in display order: a parent at 3 with the next type at 8
            // rebinds rows 3 to 7. If there is no next group, the range runs to the end of the
            // data.
            if (childType != -1) {
                int index = adapter.getChildPosition(parentType, childType);
                if (index == -1) {
                    return;
                }
                adapter.refreshNotifyItemChanged(index);
            } else {//刷新父类和子类
                int parentIndex = adapter.getParentPosition(parentType);
                if (parentIndex == -1) {
                    return;
                }
                int nextParentIndex = adapter.getParentPosition(parentType + 1);
                if (nextParentIndex == -1) {
                    nextParentIndex = adapter.getData().size();
                }
                for (int i = parentIndex; i < nextParentIndex; i++) {
                    adapter.refreshNotifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // Bottom padding equal to the play-control panel height is reserved under the list.
        view.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.playcontrol_panel_height));

        // The order matters: the views need the adapter, and the header and footer methods return
        // early without it.
        initAdapter();
        initViews(view);

        addHeaderViews();
        addFooterView();
    }

    @Override
    public void setMenuData(List<MultiItemEntity> menu) {
        if (adapter != null) {
            // All groups are expanded so their children enter the flat list. The music group is
            // then collapsed unless the expanded_music setting is true; the header count turns its
            // data position into an adapter position.
            adapter.setNewData(menu);
            adapter.expandAll();

            if (!ConfigStore.getBooleanValue("ixrovik_setting", "expanded_music", false)) {
                int index = adapter.getParentPosition(MineConstants.MUSIC_PARENT_TYPE);
                adapter.collapse(index + adapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void setVipState(boolean isVip) {
        vipState = isVip;
        if (userInfo != null) {
            userInfo.isShowVip(vipState);
        }
    }

    /*
     * 更新我的音乐栏已购音乐数量
     * */
    @Override
    public void setPurchaseInfo(String info) {
        // Updates the purchase row inside the music group. If the group already has a child at
        // PURCHASE_ITEM_INDEX, that child is cast to PurchaseItem and its info replaced. Otherwise
        // a new PurchaseItem is appended at the end, which lands at that index only when the size
        // equals it.
        if (adapter == null) {
            return;
        }
        int pos = adapter.getParentPosition(MineConstants.MUSIC_PARENT_TYPE);
        if (pos < 0) {
            return;
        }
        MultiItemEntity parent = adapter.getItem(pos);
        if (!adapter.isExpandable(parent)) {
            return;
        }
        List<MultiItemEntity> list = ((AbstractExpandableItem) parent).getSubItems();
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        if (MineConstants.PURCHASE_ITEM_INDEX < size) {
            ((MineConstants.PurchaseItem) list.get(MineConstants.PURCHASE_ITEM_INDEX)).info = info;
        } else {
            MineConstants.PurchaseItem item = new MineConstants.PurchaseItem("已购音乐", R.drawable.tingshuweb_mine_music_buy, null);
            item.info = info;
            list.add(item);
        }
        // Collapsing and re-expanding makes the adapter rebuild the group's flattened children, so
        // an appended item appears and the row can be rebound.
        adapter.collapse(adapter.getHeaderLayoutCount() + pos);
        adapter.expand(pos + adapter.getHeaderLayoutCount());
        refreshItems(MineConstants.MUSIC_PARENT_TYPE, MineConstants.PURCHASE_ITEM_INDEX);

        // The expanded_music setting decides afresh whether the group is left collapsed, as in
        // setMenuData.
        if (!ConfigStore.getBooleanValue("ixrovik_setting", "expanded_music", false)) {
            int index = adapter.getParentPosition(MineConstants.MUSIC_PARENT_TYPE);
            adapter.collapse(index + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void setMyAlbums(List<MusicList> list) {
        if (list == null) {
            return;
        }
        // An empty list gets one MusicListInner(null) placeholder so the group still shows a row;
        // this modifies the caller's list.
        if (list.size() == 0) {
            list.add(new MusicListInner(null));
        }
        int parent = adapter.getChildPosition(MineConstants.ALBUM_PARENT_TYPE, MineConstants.MY_ALBUM_TYPE);
        if (parent == -1) {
            return;
        }
        // The group is collapsed before its children are replaced, so the old children leave the
        // flat list and the expand after setSubItems inserts the new ones. Only level-1 items
        // receive the list.
        adapter.collapse(adapter.getHeaderLayoutCount() + parent);
        MultiItemEntity item = adapter.getItem(parent);
        if (item != null && item instanceof AbstractExpandableItem) {
            AbstractExpandableItem top = (AbstractExpandableItem) item;
            if (top.getLevel() == 1) {
                top.setSubItems(list);
                adapter.expand(adapter.getHeaderLayoutCount() + parent);
            }
        }

        // The group stays open only if the expanded_my_album setting is true.
        if (!ConfigStore.getBooleanValue("ixrovik_setting", "expanded_my_album", false)) {
            adapter.collapse(parent + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void setFavoriteAlbums() {
        // Same collapse, replace and expand steps as setMyAlbums, but the list comes from the
        // presenter, an empty list gets no placeholder, and the expanded_favorite_album setting
        // decides the final state.
        List<SongListInfo> list = presenter.getFavoriteAlbums();
        if (list == null) {
            return;
        }
        int parent = adapter.getChildPosition(MineConstants.ALBUM_PARENT_TYPE, MineConstants.FAVORITE_ALBUM_TYPE);
        if (parent == -1) {
            return;
        }
        adapter.collapse(adapter.getHeaderLayoutCount() + parent);
        MultiItemEntity item = adapter.getItem(parent);
        if (item != null && item instanceof AbstractExpandableItem) {
            AbstractExpandableItem top = (AbstractExpandableItem) item;
            if (top.getLevel() == 1) {
                top.setSubItems(list);
                adapter.expand(adapter.getHeaderLayoutCount() + parent);
            }
        }

        if (!ConfigStore.getBooleanValue("ixrovik_setting", "expanded_favorite_album", false)) {
            adapter.collapse(parent + adapter.getHeaderLayoutCount());
        }
    }

    public void addHeaderViews() {
        if (adapter == null) {
            return;
        }
        // The MineUserInfo object is created once and kept across view rebuilds; each call re-runs
        // its create and view setup against freshly inflated header views.
        if (userInfo == null) {
            userInfo = new MineUserInfo(this);
        }
        userInfo.initOnCreate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_mine_user, null, false);
        View userView = findView(view, R.id.sub_userinfo);
        View vipView = findView(view, R.id.sub_mine_vip);

        userInfo.initOnCreateView(userView);
        userInfo.initVipTips(vipView);
        userInfo.isShowVip(vipState);
        View moneyView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_mine_money, null, false);
        // The wrapper reads moneyClickListener at click time, so assigning it further down still
        // works. It logs a statistic and then delegates.
        moneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moneyClickListener != null) {
                    StatisticsUtils.sendLog("听书首页->我的", 1005L);
                    moneyClickListener.onClick(v);
                }
            }
        });
        coinCountText = findView(moneyView, R.id.mine_money_tv);
        // Offline mode or no network shows a toast. Otherwise a user who is not logged in is sent
        // to login, and a logged-in user gets the buy-coins URL opened through the presenter.
        moneyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isOfflineMode() && NetworkStateUtil.isAvailable()) {
                    if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                        JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
                    } else {
                        presenter.openBuyCoins(ApiConfig.getBuyCoinsUrl());
                    }
                } else {
                    ToastUtils.show("没有联网，暂时不能使用哦");
                }
            }
        };

        // The user header is added first, so it sits at position 0, the row the scroll listener
        // watches; the coin header follows it.
        adapter.addHeaderView(view);
        adapter.addHeaderView(moneyView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_mine_recycler;
    }

    @Override
    public void onDestroy() {
        // Drops the view and adapter references and restores the two flags to their initial
        // values.
        super.onDestroy();
        userInfo = null;
        recyclerView = null;
        adapter = null;
        coinCountText = null;
        moneyClickListener = null;
        footer = null;
        titleBarShown = true;
        vipState = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the user header's views are released here; userInfo itself is kept until onDestroy.
        if (userInfo != null) {
            userInfo.onDestroyView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results from these requests come back through setMenuData, setCoinCount and the other
        // View callbacks.
        if (presenter != null) {
            presenter.requestMenuData();
            presenter.requestUserData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the top_panel_new flag in the toppanelnew store is
        // written as false.
        if (isVisibleToUser) {
            ConfigStore.setBooleanValue("toppanelnew", "top_panel_new", false, true);
        }
    }
}
