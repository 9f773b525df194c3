/*
 * Shows one live-show leaderboard and lets the user switch between four ranking kinds through a
 * drop-down menu and four time periods through tabs. onCreateView binds the views, takes the kind
 * from the factory argument and starts the first request through the rank manager. Results arrive
 * later through the rank observer callbacks attached in onCreate, which switch the screen between
 * spinner, list, empty and error states. The selected kind lives in a static field shared by every
 * instance, while the period is per instance, and each change stops any unfinished request before
 * loadData starts a new one. Tapping a row moves to that performer's room and closes the ranking
 * fragments.
 */
package cn.zenrevik.ui.show.ranking;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.LiveSettingObserver;
import cn.zenrevik.a.d.IShowRankObserver;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.uilib.DropDownMenu;
import cn.zenrevik.mod.ranking.RankRequestProcess;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.utils.DownLoadUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowBaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.nowplay.MenuItem;
import app.core.mod.manager.UserManager;
import com.kuwo.skin.loader.SkinLoader;

public class RankingListFragment extends ShowBaseFragment implements View.OnClickListener, IShowRankObserver,
        KwTipView.OnButtonClickListener {
    /**
     * Period codes are passed to getRankingData and compared in setTextColor: day 1, week 2, month
     * 3, super 4, declared out of numeric order.
     */
    public static final int PERIOD_DAY = 1;
    public static final int PERIOD_MONTH = 3;
    public static final int PERIOD_SUPER = 4;
    public static final int PERIOD_WEEK = 2;
    /**
     * Kind codes 1 to 4 equal the ids given to the drop-down menu items, so a menu id can be cast
     * straight into currentRankType.
     */
    public static final int RANKING_RICH = 2;
    public static final int RANKING_SONG = 3;
    public static final int RANKING_STAR = 1;
    public static final int RANKING_WEEKSTAR = 4;
    /**
     * Because this is static, a kind chosen in one instance is seen by every instance;
     * onCreateView overwrites it from type each time a view is built.
     */
    public static int currentRankType = 1;
    protected ViewGroup backRelative;
    private TextView day_tv;
    private RelativeLayout jxDownLoadRelativeLayout;
    protected View loadingView;
    private KwTipView mKwTipView;
    private View mRankTabDayLay;
    private View mRankTabMonthLay;
    private View mRankTabSuperLay;
    private View mRankTabWeekLay;
    private TextView main_day_tv;
    private TextView main_month_tv;
    private TextView main_super_tv;
    private TextView main_week_tv;
    private DropDownMenu menu;
    private TextView month_tv;
    private View popView;
    private View rMainView;
    /**
     * Holds the latest request so that a newer request can stop it while it is still running.
     */
    private RankRequestProcess rankProcess;
    private ViewGroup rank_list_tab;
    protected ViewGroup rankingGroup;
    private ImageView ranking_kind_select;
    private TextView ranking_name;
    private TextView super_tv;
    /**
     * Kind passed to getInstance; it is copied into currentRankType only when the view is created.
     */
    private int type;
    private ListView weekList;
    private TextView week_tv;
    /**
     * Stays 0, which matches no tab, until onCreateView sets PERIOD_DAY.
     */
    private int currentRankPeriod = 0;
    /**
     * A single Singer object is created on the first valid click and overwritten on each later
     * click.
     */
    private Singer singer = null;
    /**
     * Null until the first non-empty result, so row clicks before then return at once.
     */
    RankingAdapter adapter = null;
    /**
     * Row click: looks up the clicked RankInfo, skips rows whose owner id is 0, copies singer id,
     * nickname and owner id into singer, then either toasts that the user is already in this room
     * or asks SendNotice to change room.
     */
    AdapterView.OnItemClickListener userDelegate = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> path, View v, int position, long id) {
            if (adapter == null) {
                return;
            }
            UserManager.getUserInfoMgr().getCurrentUserId();
            RankInfo item = adapter.getItem(position);
            if (item != null && item.getOwnerId() != 0) {
                if (singer == null) {
                    singer = new Singer();
                }
                if (Long.toString(item.getSingerId()) != null && item.getNickname() != null && Integer.toString(item.getOwnerId()) != null) {
                    singer.setId(item.getSingerId());
                    singer.setName(item.getNickname());
                    singer.setOwnerid(String.valueOf(item.getOwnerId()));
                    Logger.debug("show", "singer name=" + singer.getName() + " cnt=" + singer.getOnlineCnt() + " live=" + singer.getLivestatus());
                    RoomInfo room = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
                    // Room ids are compared as strings, so singer id 12345 matches a current room
                    // id of "12345" and the room change is skipped.
                    if (room != null && StringUtils.isNotEmpty(room.getRoomId()) && room.getRoomId().equals(String.valueOf(singer.getId()))) {
                        ToastUtils.show("已经在当前直播间");
                    } else {
                        SendNotice.SendNotice_onChangeRoomClick(singer);
                    }
                    // Both close calls run in either branch, so a click on a valid row always ends
                    // with these closes; RankMainFrangment is identified by its simple class name.
                    FragmentControl.getInstance().closeFragmentUp(RankMainFrangment.class.getSimpleName());
                    FragmentControl.getInstance().closeFragment();
                }
            }
        }
    };
    /**
     * Only a successful download result calls showDownMsg, which hides the download banner again.
     */
    LiveSettingObserver settingObserver = new LiveSettingObserver() {
        @Override
        public void ILiveSettingObserver_DownLoad(boolean result, String url, long size, long fileSize) {
            if (result) {
                showDownMsg();
            }
        }
    };

    /**
     * Factory that stores the kind in a plain field; onCreateView later copies it into the static
     * currentRankType.
     */
    public static RankingListFragment getInstance(int type) {
        RankingListFragment fragment = new RankingListFragment();
        fragment.type = type;
        return fragment;
    }

    /**
     * Views and initCommonView must be set up before loadData, because showLoading touches
     * loadingView, mKwTipView and weekList.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rMainView = inflater.inflate(R.layout.rank_list_main, null);
        mRankTabDayLay = rMainView.findViewById(R.id.rank_list_tab_day_lay);
        mRankTabDayLay.setOnClickListener(this);
        mRankTabWeekLay = rMainView.findViewById(R.id.rank_list_tab_week_lay);
        mRankTabWeekLay.setOnClickListener(this);
        mRankTabMonthLay = rMainView.findViewById(R.id.rank_list_tab_month_lay);
        mRankTabMonthLay.setOnClickListener(this);
        mRankTabSuperLay = rMainView.findViewById(R.id.rank_list_tab_super_lay);
        mRankTabSuperLay.setOnClickListener(this);
        ranking_name = (TextView) rMainView.findViewById(R.id.ranking_name);
        main_day_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_day);
        main_month_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_month);
        main_week_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_week);
        main_super_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_super);
        jxDownLoadRelativeLayout = (RelativeLayout) rMainView.findViewById(R.id.jx_download_rl);
        jxDownLoadRelativeLayout.setOnClickListener(this);
        rank_list_tab = (ViewGroup) rMainView.findViewById(R.id.rank_list_tab);
        weekList = (ListView) rMainView.findViewById(R.id.week_list_cont);
        rankingGroup = (ViewGroup) rMainView.findViewById(R.id.ranking_group);
        ranking_kind_select = (ImageView) rMainView.findViewById(R.id.rank_kind_select);
        backRelative = (ViewGroup) rMainView.findViewById(R.id.ranking_back_relative);
        ranking_kind_select.setOnClickListener(this);
        backRelative.setOnClickListener(this);
        initCommonView(rMainView);
        // Every new view starts on the day tab.
        currentRankPeriod = PERIOD_DAY;
        currentRankType = RANKING_STAR;
        // The factory kind replaces the RANKING_STAR default set just above, and the title below
        // is drawn from it.
        currentRankType = type;
        initRankingTitle();
        // Only starts the request; the list is filled later when onDataLoadFinish arrives.
        loadData();
        initRankingTitle();
        setTextColor();
        // The download banner starts hidden.
        showDownMsg();
        return rMainView;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Both observers stay attached from here until onDestroy, where the same type and object
        // pairs are detached.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RANK, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SETTING, settingObserver);
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RANK, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SETTING, settingObserver);
        super.onDestroy();
    }

    /**
     * Shows the spinner and replaces rankProcess with the new request; callers stop an unfinished
     * earlier request before calling this.
     */
    public void loadData() {
        showLoading();
        rankProcess = ExtraModuleManager.getRankMgr().getRankingData(currentRankType, currentRankPeriod);
    }

    /**
     * Mode 3 turns on full-screen touch; any other value turns touch off.
     */
    private void setSlidingMenuMode(int mode) {
        if (mode == 3) {
            FragmentControl.getInstance().setTouchModeFULLSCREEN();
        } else {
            FragmentControl.getInstance().setTouchModeNONE();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the download and hides the banner; 8 is View.GONE.
            case R.id.jx_download_rl:
                DownLoadUtils.DownLoadJx(getActivity());
                jxDownLoadRelativeLayout.setVisibility(8);
                return;
            case R.id.rank_kind_select:
                showRankingKindPOPW(v);
                return;
            // Re-clicking the current tab does not reload but still refreshes the highlight. For
            // example, tapping week while on day sets the period to 2, stops a running request,
            // loads again and makes the week tab bold.
            case R.id.rank_list_tab_day_lay:
                if (currentRankPeriod != PERIOD_DAY) {
                    currentRankPeriod = PERIOD_DAY;
                    // Stops only when a request exists and has not finished; a finished or absent
                    // request is left alone.
                    if (!(rankProcess == null || rankProcess.isFinished() == Boolean.TRUE.booleanValue())) {
                        rankProcess.stop();
                    }
                    loadData();
                }
                setTextColor();
                return;
            case R.id.rank_list_tab_month_lay:
                if (currentRankPeriod != PERIOD_MONTH) {
                    currentRankPeriod = PERIOD_MONTH;
                    if (!(rankProcess == null || rankProcess.isFinished() == Boolean.TRUE.booleanValue())) {
                        rankProcess.stop();
                    }
                    loadData();
                }
                setTextColor();
                return;
            case R.id.rank_list_tab_super_lay:
                if (currentRankPeriod != PERIOD_SUPER) {
                    currentRankPeriod = PERIOD_SUPER;
                    if (!(rankProcess == null || rankProcess.isFinished() == Boolean.TRUE.booleanValue())) {
                        rankProcess.stop();
                    }
                    loadData();
                }
                setTextColor();
                return;
            case R.id.rank_list_tab_week_lay:
                if (currentRankPeriod != PERIOD_WEEK) {
                    currentRankPeriod = PERIOD_WEEK;
                    if (!(rankProcess == null || rankProcess.isFinished() == Boolean.TRUE.booleanValue())) {
                        rankProcess.stop();
                    }
                    loadData();
                }
                setTextColor();
                return;
            case R.id.ranking_back_relative:
                // The back row closes this fragment.
                FragmentControl.getInstance().closeFragment(Boolean.valueOf(false), null);
                return;
            default:
                return;
        }
    }

    /**
     * Only sets the period; it neither reloads nor refreshes the tab highlight.
     */
    public void refreshData(int currentPeriod) {
        this.currentRankPeriod = currentPeriod;
    }

    /**
     * For periods 1 to 4, marks exactly one tab as selected with bold text and clears the other
     * three; any other value, such as 0, leaves the tabs as they were.
     */
    public void setTextColor() {
        if (currentRankPeriod == PERIOD_DAY) {
            mRankTabDayLay.setSelected(true);
            mRankTabWeekLay.setSelected(false);
            mRankTabMonthLay.setSelected(false);
            mRankTabSuperLay.setSelected(false);
            main_day_tv.getPaint().setFakeBoldText(true);
            main_week_tv.getPaint().setFakeBoldText(false);
            main_month_tv.getPaint().setFakeBoldText(false);
            main_super_tv.getPaint().setFakeBoldText(false);
        } else if (currentRankPeriod == PERIOD_WEEK) {
            mRankTabDayLay.setSelected(false);
            mRankTabWeekLay.setSelected(true);
            mRankTabMonthLay.setSelected(false);
            mRankTabSuperLay.setSelected(false);
            main_day_tv.getPaint().setFakeBoldText(false);
            main_week_tv.getPaint().setFakeBoldText(true);
            main_month_tv.getPaint().setFakeBoldText(false);
            main_super_tv.getPaint().setFakeBoldText(false);
        } else if (currentRankPeriod == PERIOD_MONTH) {
            mRankTabDayLay.setSelected(false);
            mRankTabWeekLay.setSelected(false);
            mRankTabMonthLay.setSelected(true);
            mRankTabSuperLay.setSelected(false);
            main_day_tv.getPaint().setFakeBoldText(false);
            main_week_tv.getPaint().setFakeBoldText(false);
            main_month_tv.getPaint().setFakeBoldText(true);
            main_super_tv.getPaint().setFakeBoldText(false);
        } else if (currentRankPeriod == PERIOD_SUPER) {
            mRankTabDayLay.setSelected(false);
            mRankTabWeekLay.setSelected(false);
            mRankTabMonthLay.setSelected(false);
            mRankTabSuperLay.setSelected(true);
            main_day_tv.getPaint().setFakeBoldText(false);
            main_week_tv.getPaint().setFakeBoldText(false);
            main_month_tv.getPaint().setFakeBoldText(false);
            main_super_tv.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Sets the title from the current kind and shows the period tabs (0 is View.VISIBLE); an
     * unknown kind leaves both unchanged.
     */
    private void initRankingTitle() {
        switch (currentRankType) {
            case RANKING_STAR:
                ranking_name.setText("歌手榜");
                rank_list_tab.setVisibility(0);
                return;
            case RANKING_RICH:
                ranking_name.setText("富豪榜");
                rank_list_tab.setVisibility(0);
                return;
            case RANKING_SONG:
                ranking_name.setText("点歌榜");
                rank_list_tab.setVisibility(0);
                return;
            case RANKING_WEEKSTAR:
                ranking_name.setText("粉丝榜");
                rank_list_tab.setVisibility(0);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a new menu on each tap. The item ids 1L to 4L equal the kind constants, and
     * MenuItemClickListener casts them back to int.
     */
    private void showRankingKindPOPW(View v) {
        List<MenuItem> menuItems = new ArrayList();
        menuItems.add(new MenuItem(-1, "歌手榜", 1L));
        menuItems.add(new MenuItem(-1, "富豪榜", 2L));
        menuItems.add(new MenuItem(-1, "点歌榜", 3L));
        menuItems.add(new MenuItem(-1, "粉丝榜", 4L));
        this.menu = new DropDownMenu(this, menuItems, new MenuItemClickListener());
        this.menu.show(v, 200);
    }

    /**
     * The retry button reloads with the current kind and period.
     */
    public void onTopButtonClick(View button) {
        loadData();
    }

    public void onBottomButtonClick(View v) {
        JumperUtils.JumpToMine();
    }

    /**
     * This overload with several lists does nothing; only the four-argument callback fills the
     * list.
     */
    public void onDataLoadFinish(boolean canShowHaveNow, List<RankInfo> data, List<RankInfo> rankInfo, List<RankInfo> pair, List<RankInfo> tripe, int rankType, int period) {
    }

    /**
     * rankInfo must not be null, because size() is called on it. An empty list shows the empty tip
     * and keeps the earlier adapter. The adapter is built from the fields currentRankType and
     * currentRankPeriod, not from the rankType and period arguments.
     */
    public void onDataLoadFinish(boolean canShowHaveNow, List<RankInfo> rankInfo, int rankType, int period) {
        if (rankInfo.size() == 0) {
            showEmpty();
            return;
        }
        this.adapter = new RankingAdapter(getActivity(), rankInfo, currentRankType, currentRankPeriod);
        this.weekList.setAdapter(this.adapter);
        this.weekList.setOnItemClickListener(this.userDelegate);
        showView();
    }

    /**
     * Maps the failure codes "nonet", "onlywifi" and "error" to their tip screens; a null or other
     * string leaves the current state, such as the spinner, in place.
     */
    public void onDataLoadFailer(String info, int rankType, int period) {
        if (info != null) {
            if (info.equals("nonet")) {
                showNetUnavailable();
            } else if (info.equals("onlywifi")) {
                showWifiOnly();
            } else if (info.equals("error")) {
                showError();
            }
        }
    }

    /**
     * Caches the loading view and tip view and gives the spinner its drawable from the skin
     * loader. The tip view must exist, because its listener is set without a null check.
     */
    public View initCommonView(View view) {
        this.loadingView = view.findViewById(R.id.quku_loading);
        this.mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        this.mKwTipView.setOnButtonClickListener(this);
        if (this.loadingView != null) {
            ProgressBar iv = (ProgressBar) view.findViewById(R.id.player_loading);
            iv.setIndeterminateDrawable(SkinLoader.getInstance().getDrawable(R.drawable.loading));
            iv.setIndeterminate(true);
        }
        return null;
    }

    /**
     * Each show method sets the tip, the spinner and the list together. weekList is not
     * null-checked, so these methods may only run after onCreateView.
     */
    public void showLoading() {
        if (this.mKwTipView != null) {
            this.mKwTipView.hideTip();
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(0);
        }
        this.weekList.setVisibility(8);
    }

    public void showError() {
        if (this.mKwTipView != null) {
            this.mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(8);
    }

    public void showContent() {
        if (this.mKwTipView != null) {
            this.mKwTipView.hideTip();
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(8);
    }

    /**
     * Sets the image and text directly instead of calling showTip, so the tip's buttons are not
     * set here.
     */
    public void showEmpty() {
        if (this.mKwTipView != null) {
            this.mKwTipView.setTipImage(R.drawable.list_empty);
            this.mKwTipView.setTopTextTip(R.string.list_empty);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(8);
    }

    public void showNetUnavailable() {
        if (this.mKwTipView != null) {
            this.mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(8);
    }

    /**
     * Like showEmpty, this sets the tip parts one by one, with the network-settings text on the
     * top button.
     */
    public void showWifiOnly() {
        if (this.mKwTipView != null) {
            this.mKwTipView.setTipImage(R.drawable.net_unavailable);
            this.mKwTipView.setTopTextTip(R.string.list_onlywifi);
            this.mKwTipView.setTopButtonText(R.string.set_net_connection);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(8);
    }

    /**
     * The only state that makes the list visible; it is reached after a non-empty result.
     */
    public void showView() {
        if (this.mKwTipView != null) {
            this.mKwTipView.hideTip();
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        this.weekList.setVisibility(0);
    }

    /**
     * The base fragment handles the key first; otherwise the result is whatever closing this
     * fragment returns.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            return Boolean.valueOf(true).booleanValue();
        }
        return Boolean.valueOf(FragmentControl.getInstance().closeFragment(Boolean.valueOf(false), null));
    }

    /**
     * Hides the download banner; it is called at creation and after a successful download.
     */
    private void showDownMsg() {
        this.jxDownLoadRelativeLayout.setVisibility(8);
    }

    /**
     * Kind menu handler: the item id is compared with the static kind. A change updates the title,
     * stops an unfinished request and loads with the current period, and the menu is dismissed in
     * every case. For example, choosing the rich list while on the singer list gives id 2, which
     * differs from 1, so the kind becomes 2.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {
        private MenuItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (((long) RankingListFragment.currentRankType) != id) {
                RankingListFragment.currentRankType = (int) id;
                RankingListFragment.this.initRankingTitle();
                if (!(RankingListFragment.this.rankProcess == null || RankingListFragment.this.rankProcess.isFinished() == Boolean.TRUE.booleanValue())) {
                    RankingListFragment.this.rankProcess.stop();
                }
                RankingListFragment.this.loadData();
            }
            RankingListFragment.this.menu.dismiss();
        }
    }
}
