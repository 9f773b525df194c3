/*
 * Builds the "我的" page as one RecyclerView of expandable blocks, with a user-info header, a money
 * header and a download-tip footer. The presenter fills it through setData, then fills the album
 * blocks, bought count, money and entry count separately. After each such rebuild, the expanded or
 * collapsed state of each block is restored from ConfigStore. The adapter's find methods give data
 * indexes, while collapse and expand take adapter positions, so the code adds the header count for
 * those calls. A title bar stays hidden at the top and slides in once the first item scrolls out
 * of view.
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

import cn.zenrevik.app.managers.PlayerManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.uilib.Toast;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.mvp.contract.MineContract;
import cn.zenrevik.tingshuweb.mvp.model.MineData;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.MinePresenter;
import cn.zenrevik.tingshuweb.statistics.TsStatistics;
import cn.zenrevik.tingshuweb.ui.adapter.MineAdapter;
import cn.zenrevik.tingshuweb.url.UrlManager;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.utils.WebPageJumper;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MineUserInfo;
import cn.zenrevik.ui.mine.motor.MineAdUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;

public class TsMineFragment extends BaseMVPFragment<MineContract.Presenter, MineContract.Model> implements MineContract.Page {

    /**
     * This is true while the floating title bar is hidden. It stops the slide-in animation from
     * restarting on every scroll event, and onDestroy resets it.
     */
    boolean titleHidden = true;

    private MineUserInfo userInfoView;

    private RecyclerView recyclerView;

    private MineAdapter mineAdapter;

    private TextView moneyText;

    /**
     * The money header's click delegates to whichever listener is current: the default from
     * initHeader, or the one setMoney installs later.
     */
    private View.OnClickListener moneyClickListener;

    private DownloadTipView headerHelper;

    /**
     * Cached so that initHeader applies the latest VIP state even when setShowVip ran before the
     * header was built.
     */
    private boolean isVip;

    public static TsMineFragment newInstance() {
        TsMineFragment fragment = new TsMineFragment();
        fragment.setFragType(FragmentControl.FragType.Main_Main_Flag);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public TsMineFragment() {
        bPopFragment = false;
        bSpecialLayer = false;
        isVip = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the top panel "new" flag is cleared and an ad data
        // refresh is requested.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ConfigStore.setBoolValue("toppanelnew", "top_panel_new", false, true);
            MineAdUtils.requestRefreshDataByTime();
        }
    }

    @Override
    public void refreshItem(int blockType, int childType) {
        // Updates are dropped, not retried, when the adapter is gone or the list is scrolling or
        // laying out.
        if (mineAdapter != null && canRefresh()) {
            // A childType of -1 means "refresh the whole block"; any other value refreshes one
            // child row.
            if (childType != -1) {
                int index = mineAdapter.findChildPosition(blockType, childType);
                if (index != -1) {
                    mineAdapter.refreshNotifyItemChanged(index);
                }
            } else {
                int start = mineAdapter.findBlockPosition(blockType);
                if (start != -1) {
                    // A block runs from its own start up to the start of blockType + 1, or to the
                    // end of the data for the last block. For example, if the block starts at 5
                    // and the next block starts at 9, rows 5 to 8 are refreshed. This relies on
                    // block ids being consecutive.
                    int end = mineAdapter.findBlockPosition(blockType + 1);
                    if (end == -1) {
                        end = mineAdapter.getData().size();
                    }
                    for (int i = start; i < end; i++) {
                        mineAdapter.refreshNotifyItemChanged(i);
                    }
                }
            }
        }
    }

    private boolean canRefresh() {
        // Notifying a RecyclerView while it computes layout throws, and notifying mid-scroll
        // disturbs the scroll, so both are excluded, along with a page that isn't showing.
        return recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout() && isFragmentShowing();
    }

    @Override
    public void setData(List<MultiItemEntity> list) {
        if (mineAdapter != null) {
            // All blocks are expanded first. The music block is then collapsed again unless the
            // user's saved setting keeps it open.
            mineAdapter.setNewData(list);
            mineAdapter.expandAll();
            //音乐模块展开
            if (!ConfigStore.getBoolValue("ixrovik_setting", "expanded_music", false)) {
                int position = mineAdapter.findBlockPosition(MineData.MUSIC_BLOCK);
                // collapse takes an adapter position, so the header count is added to the data
                // index.
                mineAdapter.collapse(position + mineAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void setMyAlbums(List<MusicList> musicLists) {
        int position = mineAdapter.findChildPosition(MineData.ALBUM_BLOCK, MineData.MY_ALBUM_CHILD);
        if (position != -1) {
            // Collapsing before replacing the sub-items removes the old child rows. The expand
            // that follows then inserts rows for the new list.
            mineAdapter.collapse(mineAdapter.getHeaderLayoutCount() + position);
            MultiItemEntity item = mineAdapter.getItem(position);
            // Only a level-1 expandable entry takes the album list; otherwise the row stays
            // collapsed.
            if (item != null && item instanceof AbstractExpandableItem
                    && ((AbstractExpandableItem) item).getLevel() == 1) {
                ((AbstractExpandableItem) item).setSubItems(musicLists);
                mineAdapter.expand(position + mineAdapter.getHeaderLayoutCount());
            }
            // After refilling, the saved expand state is reapplied, so a user who closed "我的专辑"
            // sees it stay closed.
            boolean expanded = ConfigStore.getBoolValue("ixrovik_setting", "expanded_my_album", false);
            //我的专辑模块展开
            if (!expanded) {
                mineAdapter.collapse(position + mineAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void setFavoriteAlbums(List<SongListInfo> list) {
        // Same refill sequence as setMyAlbums, but for the favourites row and its own saved
        // setting.
        int position = mineAdapter.findChildPosition(MineData.ALBUM_BLOCK, MineData.FAVORITE_ALBUM_CHILD);
        if (position != -1) {
            mineAdapter.collapse(mineAdapter.getHeaderLayoutCount() + position);
            MultiItemEntity item = mineAdapter.getItem(position);
            if (item != null && item instanceof AbstractExpandableItem
                    && ((AbstractExpandableItem) item).getLevel() == 1) {
                ((AbstractExpandableItem) item).setSubItems(list);
                mineAdapter.expand(position + mineAdapter.getHeaderLayoutCount());
            }
            boolean expanded = ConfigStore.getBoolValue("ixrovik_setting", "expanded_favorite_album", false);
            //收藏的专辑模块展开
            if (!expanded) {
                mineAdapter.collapse(position + mineAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void setBoughtCount(String buyCount) {
        if (mineAdapter != null) {
            int position = mineAdapter.findBlockPosition(MineData.MUSIC_BLOCK);
            if (position >= 0) {
                MultiItemEntity item = mineAdapter.getItem(position);
                if (mineAdapter.isExpandable(item)) {
                    List<MineData.MusicEntry> items = ((AbstractExpandableItem) item).getSubItems();
                    if (items == null || items.size() == 0) {
                        return;
                    }
                    int size = items.size();
                    // If the music block already has a row at the bought index, only its count
                    // changes; otherwise a "已购音乐" row is appended with the count.
                    if (MineData.MUSIC_BOUGHT_INDEX < size) {
                        (items.get(MineData.MUSIC_BOUGHT_INDEX)).countText = buyCount;
                    } else {
                        MineData.MusicEntry buy = new MineData.MusicEntry("已购音乐", R.drawable.tingshuweb_mine_music_buy, null);
                        buy.countText = buyCount;
                        items.add(buy);
                    }
                    // Collapse then expand rebuilds the child rows so the added or changed entry
                    // is laid out.
                    mineAdapter.collapse(position + mineAdapter.getHeaderLayoutCount());
                    mineAdapter.expand(position + mineAdapter.getHeaderLayoutCount());
                    // The bought index is passed as the child type to locate that row for refresh.
                    refreshItem(MineData.MUSIC_BLOCK, MineData.MUSIC_BOUGHT_INDEX);
                    //音乐模块展开
                    boolean expanded = ConfigStore.getBoolValue("ixrovik_setting", "expanded_music", false);
                    if (!expanded) {
                        int expandPosition = mineAdapter.findBlockPosition(MineData.MUSIC_BLOCK);
                        mineAdapter.collapse(expandPosition + mineAdapter.getHeaderLayoutCount());
                    }
                }
            }
        }
    }

    @Override
    public void setMoney(double num, final String url) {
        if (moneyText != null) {
            // The double is concatenated directly, so 12 becomes "12.0听币".
            moneyText.setText(String.valueOf(num + "听币"));
            // Replaces the default money click so that the header opens the URL given here.
            moneyClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a usable network, a toast is shown. Without an online login, the
                    // user goes to login first, and only then is the page opened.
                    if (!NetworkStateUtil.isNetworkRestricted() && NetworkStateUtil.isAvailable()) {
                        if (PlayerManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATE_ONLINE) {
                            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_MINE);
                        } else {
                            WebPageJumper.open(url);
                        }
                    } else {
                        Toast.show("没有联网，暂时不能使用哦");
                    }
                }
            };
        }
    }

    @Override
    public void setEntryCount(int count) {
        // The count is stored on the entry only when a refresh is allowed, so a value sent while
        // scrolling is lost.
        if (canRefresh()) {
            int position = mineAdapter.findChildPosition(MineData.ENTRY_BLOCK, MineData.COUNTED_ENTRY_CHILD);
            if (position != -1) {
                MultiItemEntity item = mineAdapter.getItem(position);
                if (item != null && item instanceof MineData.Entry) {
                    ((MineData.Entry) item).count = count;
                    mineAdapter.refreshNotifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void setShowVip(boolean isVip) {
        this.isVip = isVip;
        if (userInfoView != null) {
            userInfoView.isShowVip(isVip);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_mine_recycler;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // Reserves bottom space equal to the play control panel height.
        view.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.playcontrol_panel_height));
        // The adapter must exist first: initTitleBar attaches it to the list, and initHeader and
        // initFooter add their views to it, each skipping its work when it is null.
        initAdapter();
        initTitleBar(view);
        initHeader();
        initFooter();
    }

    private void initAdapter() {
        // Starts with no data; setData supplies the blocks later.
        mineAdapter = new MineAdapter(null);
        mineAdapter.setOnMineItemClickListener(new MineAdapter.OnMineItemClickListener() {

            @Override
            public void onEntryClick(int index, MineData.Entry info) {
                presenter.onEntryClick(index, info);
            }

            @Override
            public void onMusicListClick(int index, MusicList musicList) {
                presenter.onMusicListClick(index, musicList);
            }

            @Override
            public void onMusicListAction(int index, MusicList musicList) {
                presenter.onMusicListAction(index, musicList);
            }

            @Override
            public void onSongListClick(int index, SongListInfo songListInfo) {
                presenter.onSongListClick(index, songListInfo);
            }
        });
        mineAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are routed by view id to import, add or manage; clicks on other
                // child views are ignored.
                if (view.getId() == R.id.level1_icon_import) {
                    presenter.onImportClick(view);
                } else if (view.getId() == R.id.level1_icon_add) {
                    presenter.onAddClick(view);
                } else if (view.getId() == R.id.level1_icon_manage) {
                    presenter.onManageClick(view);
                }
            }
        });
        mineAdapter.openLoadAnimation();
    }

    private void initTitleBar(View view) {
        // On API 19 and above, the titlebar view's height is set to TITLE_BAR_DP converted to
        // pixels.
        if (Build.VERSION.SDK_INT >= 19 && findView(view, R.id.titlebar) != null) {
            View titlebar = findView(view, R.id.titlebar);
            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(TITLE_BAR_DP);
            titlebar.setLayoutParams(layoutParams);
        }
        recyclerView = (RecyclerView) findView(view, R.id.rv_list);
        final KwTitleBar kwTitleBar = (KwTitleBar) findView(view, R.id.mine_titlebar);
        kwTitleBar.setMainTitle("我的");
        final View titleLine = findView(view, R.id.mine_titlebar_line);
        recyclerView.setAdapter(mineAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        final GridLayoutManager.SpanSizeLookup myLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take one of the three spans, so three of them share a row;
                // every other type takes the full width.
                return mineAdapter.getItemViewType(position) != 1 ? 3 : 1;
            }
        };
        layoutManager.setSpanSizeLookup(myLookup);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling past the first item slides the bar and its line down from above over
                // 250 ms, once. Returning to item 0 hides them again, and a result of -1 (no
                // position) changes nothing.
                int i = layoutManager.findFirstVisibleItemPosition();
                if (i > 0) {
                    if (titleHidden) {
                        titleHidden = false;
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(250);
                        animatorSet.play(ObjectAnimator.ofFloat(kwTitleBar, "translationY", new float[]{-kwTitleBar.getHeight(), 0.0F}));
                        animatorSet.start();
                        animatorSet.play(ObjectAnimator.ofFloat(titleLine, "translationY", new float[]{-kwTitleBar.getHeight(), 0.0F}));
                        animatorSet.start();
                        kwTitleBar.setVisibility(View.VISIBLE);
                        titleLine.setVisibility(View.VISIBLE);
                    }
                } else if (i == 0) {
                    titleHidden = true;
                    kwTitleBar.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return MinePresenter.newInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userInfoView != null) {
            userInfoView.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped so the destroyed fragment holds no views, and the flags return to
        // their starting values for reuse.
        userInfoView = null;
        recyclerView = null;
        mineAdapter = null;
        moneyText = null;
        moneyClickListener = null;
        headerHelper = null;
        titleHidden = true;
        isVip = false;
    }

    public void initHeader() {
        if (mineAdapter != null) {
            // The user-info helper is reused if it exists, but it is bound to freshly inflated
            // header views each time.
            if (userInfoView == null) {
                userInfoView = new MineUserInfo(this);
            }
            userInfoView.initOnCreate();
            View header = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_mine_user, null, false);
            View userInfoContainer = findView(header, R.id.sub_userinfo);
            View vipTipsContainer = findView(header, R.id.sub_mine_vip);
            userInfoView.initOnCreateView(userInfoContainer);
            userInfoView.initVipTips(vipTipsContainer);
            userInfoView.isShowVip(isVip);

            View headerMoney = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_mine_money, null, false);
            headerMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored until a listener exists. When it does, the click
                    // statistic is sent before delegating.
                    if (moneyClickListener != null) {
                        TsStatistics.sendClick("听书首页->我的", 1005L);
                        moneyClickListener.onClick(v);
                    }
                }
            });
            moneyText = (TextView) findView(headerMoney, R.id.mine_money_tv);
            // Default action uses the money URL from UrlManager until setMoney supplies another
            // URL.
            moneyClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkStateUtil.isNetworkRestricted() && NetworkStateUtil.isAvailable()) {
                        if (PlayerManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATE_ONLINE) {
                            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_MINE);
                        } else {
                            WebPageJumper.open(UrlManager.getMoneyUrl());
                        }
                    } else {
                        Toast.show("没有联网，暂时不能使用哦");
                    }
                }
            };

            // Header order is the user header first, then money, so getHeaderLayoutCount is 2 for
            // the position offsets used elsewhere.
            mineAdapter.addHeaderView(header);
            mineAdapter.addHeaderView(headerMoney);
        }
    }

    private void initFooter() {
        if (mineAdapter != null) {
            if (headerHelper == null) {
                // The tip view is created once and kept across view recreation.
                headerHelper = new DownloadTipView(getContext(), "mine");
            }
            ViewGroup footer = headerHelper.rootView;
            // A reused footer may still belong to an old parent, and adding a view that already
            // has a parent throws, so it is detached first.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            mineAdapter.addFooterView(footer);
        }
    }
}
