/*
 * Presenter for the recent-listening screen: it binds a RecentContract model and view, keeps the
 * subscription, recent and VIP counts in step with the view, and turns user actions into playback,
 * navigation, login and stat-report calls. attach stores the model and view, then registers five
 * ObserverCenter observers. release detaches those observers and nulls the view and model, so
 * callbacks that check the view turn late events into no-ops. refreshView pulls the counts, ad tip
 * and red-point states in one pass, while observer callbacks update single values as events
 * arrive. Several actions build the PsrcInfo they report with from the constructor's sourceInfo.
 */
package app.mine.ixrovik.presenter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.redpoint.TsRedPointMgrImpl;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterList;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.history.update.data.UpdateRecord;
import cn.zenrevik.ixrovik.history.update.data.UpdateRecordManager;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.ixrovik.ui.templist.TempListListener;
import cn.zenrevik.ixrovik.ui.templist.TempListManager;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.bean.AdBookBean;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;
import cn.zenrevik.tingshuweb.ui.fragment.editlist.TsHistoryEditFrg;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.base.observers.RankListObserver;
import app.core.base.observers.RedPointObserver;
import app.core.base.observers.SubscribeListener;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import app.core.tingshu.mine.contract.RecentContract;
import lib.app.tingshu.ui.PlaybackLauncher;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentPresenter implements RecentContract.Presenter<RecentContract.Model, RecentContract.View> {

    private RecentContract.Model model;
    private RecentContract.View view;
    private PsrcInfo sourceInfo;

    /**
     * Counts start at -1, meaning not loaded yet. refreshView overwrites all three, and the
     * playlist observer uses recentCount == -1 to skip count updates before the first refresh.
     */
    private int recentCount = -1;
    private int vipCount = -1;
    private int subscribeCount = -1;

    //是否需要刷新
    private boolean pendingRefresh = false;

    /**
     * sourceInfo is the base stat source; actions pass it to PsrcUtils to build the PsrcInfo they
     * report and navigate with.
     */
    public RecentPresenter(PsrcInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Each observer is kept in a field so unregisterObservers can detach the same instance that
     * was attached.
     */
    private PlaylistObserver2 playlistObserver;
    private UserInfoObserver userInfoObserver;
    private RedPointObserver redPointObserver;
    private SubscribeListener subscribeObserver;
    private RankListObserver rankListObserver;

    /**
     * The view and model are set before registerObservers, because several callbacks use both
     * directly.
     */
    @Override
    public void attach(RecentContract.Model model, RecentContract.View view) {
        this.view = view;
        this.model = model;
        registerObservers();
    }

    /**
     * Loads the book's chapter list, then starts playback at the saved chapter. A failed load
     * shows a toast and nothing is played.
     */
    private void playRecentBook(int position, RecentBean recentBean, PsrcInfo sourceInfo) {

        TempListManager.getInstance().loadChapters(recentBean, new TempListListener() {
            @Override
            public void onLoadSuccess(ChapterList list) {
                if (list == null) {
                    return;
                }

                BookBean bookBean = list.getBook();
                if (bookBean == null) {
                    return;
                }

                // The book's cover replaces the stored one only when it is non-empty, so a missing
                // cover keeps the old image.
                if (!TextUtils.isEmpty(bookBean.cover) && !"".equals(bookBean.cover)) {
                    recentBean.cover = bookBean.cover;

                }
                // The start index is looked up by the saved chapterId in the loaded list, and
                // recentBean.progress is passed along as the resume point.
                int index = PlaybackLauncher.getStartIndex(list, recentBean.chapterId);
                PlaybackLauncher.play(recentBean, list, index, recentBean.progress, sourceInfo, new PlaybackLauncher.PlaybackListener() {
                            @Override
                            public void onSwitch(int index) {
                                // When the full play page is open, switching tracks hides the
                                // player view through LoginHelper.
                                if (MiniPlayController.isIsOpenPlayPage()) {
                                    LoginHelper.setPlayerVisible(false);
                                }
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public void onFail() {
                            }
                        }

                );

                DeviceInfo.record("", "00");
                // Only the clicked row is refreshed, by its position, and only while the presenter
                // is still attached.
                if (view != null)
                    view.refresh(position);
            }


            @Override
            public void onLoadFailed() {
                ToastUtils.showToast("该专辑暂时下线，请稍后再来哦");
            }
        });
    }

    /**
     * Registers the five observers; each must be detached in unregisterObservers, which release
     * calls.
     */
    private void registerObservers() {

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYLIST, playlistObserver = new PlaylistObserver2() {

            @Override
            public void onPlaylistChanged(int type) {
                // Type 1 reloads the whole recent list. Type 2 only re-reads the recent count, and
                // is ignored until refreshView has set recentCount at least once, because it is
                // still -1 before that.
                if (type == 1) {
                    refreshList();
                }

                if (type == 2) {
                    if (recentCount == -1) {
                        return;
                    }
                    recentCount = model.getRecentCount();
                    view.setRecentCount(recentCount);
                }


            }
        });


        //监听用户信息变化
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO,
                userInfoObserver = new UserInfoObserverAdapter() {
                    // A VIP refresh re-reads the count from the model and pushes it straight to
                    // the view.
                    @Override
                    public void IUserInfoMgrObserver_refreshTsVip() {
                        int vip = model.getVipCount();
                        vipCount = vip;
                        view.setVipCount(vipCount);
                    }

                    // On logout and on successful login, the login state is flipped and
                    // refreshView re-reads every count. Through refreshView's login check, VIP
                    // then shows 0 after a logout.
                    @Override
                    public void IUserInfoMgrObserver_OnLogout(boolean isLink, String address, int timeout) {
                        if (view != null) {
                            view.setLoginState(true);
                            refreshView();
                        }
                    }

                    @Override
                    public void IUserInfoMgrObserver_OnLogin(boolean success, String errMsg, String fromWhere) {
                        if (success) {
                            if (view != null) {
                                view.setLoginState(false);
                                refreshView();
                            }

                        }
                    }
                });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RED_POINT, redPointObserver = new RedPointObserver() {
            // Tab index 4 drives the recent red point and 3001 the ad red point; any other index
            // is ignored. These are the same ids read in refreshView and cleared by
            // clearTabRedPoint and clearRedPoint.
            @Override
            public void onRedPointChanged(int tabIndex, boolean show) {
                if (view == null) {
                    return;
                }
                if (tabIndex == 4) {
                    view.setRecentRedPoint(show);
                } else if (tabIndex == 3001) {
                    view.setAdRedPoint(show);
                }
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver = new SubscribeObserver() {
            // After the count is shown, favourites are scanned on a background thread. The
            // database read stays off the main thread, and the view call is posted back with
            // runOnMain.
            @Override
            public void onLoadSuccess(int count) {
                super.onLoadSuccess(count);
                subscribeCount = count;
                view.setSubscribeCount(subscribeCount);

                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<FavEntity> list = IxrovikDbManager.getInstance().getFavorites();
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        // last_click_sub_time is the millisecond time written by
                        // recordSubClickTime, and it defaults to 0 when it was never written.
                        long lastClickTime = ConfigStore.getLong("", "last_click_sub_time", 0);
                        boolean needRefresh = false;
                        for (FavEntity b : list) {
                            if (b == null) {
                                continue;
                            }
                            // updateDate is parsed as yyyy-MM-dd, and one favourite updated after
                            // the last click is enough: the loop breaks and a single red dot is
                            // shown. For example, with a last click at time T, the first favourite
                            // whose update day parses to more than T triggers the dot.
                            if (DateUtils.parseTime(b.updateDate, "yyyy-MM-dd") > lastClickTime) {
                                needRefresh = true;
                                break;
                            }
                        }

                        if (needRefresh) {
                            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    if (view != null) {
                                        view.showSubscribeRedDot();
                                    }
                                }
                            });

                        }
                    }
                });

            }

            @Override
            public void onSubscribeFailed(int type, long... resIds) {
                // Subscribe success and failure both re-query the manager's count instead of
                // adjusting it by resIds, so the view reflects the manager's stored state.
                int count = SubscribeManager.getInstance().querySubscribeCount();
                subscribeCount = count;
                view.setSubscribeCount(subscribeCount);
            }

            @Override
            public void onSubscribeSuccess(int type, long... resIds) {
                int count = SubscribeManager.getInstance().querySubscribeCount();
                subscribeCount = count;
                view.setSubscribeCount(subscribeCount);
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RANK_LIST_CHANGED, rankListObserver = new RankListObserver() {
            @Override
            public void onRankListChanged() {
                // The rank list is refreshed first; the tab red-dot check below runs even when the
                // view is gone.
                if (view != null) {
                    view.refreshRankList();
                }

                Map<Long, UpdateRecord> map = UpdateRecordManager.getInstance().getRecords();
                if (map == null || map.isEmpty()) {
                    return;
                }
                // The first update record with a time later than last_click_history_time lights
                // the red dot on tab 1 once and stops. With no records, or none newer, nothing
                // changes.
                int oldTime = ConfigStore.getInt("", "last_click_history_time", 0);
                for (UpdateRecord item : map.values()) {
                    if (item != null) {
                        if (item.getUpdateTime() > oldTime) {
                            MainActivity.getInstance().getTabController().setRedDot(1);
                            break;
                        }
                    }
                }

            }
        });

    }

    private void unregisterObservers() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RED_POINT, redPointObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RANK_LIST_CHANGED, rankListObserver);
    }

    /**
     * Builds a two-button tip dialog on MainActivity's context, and returns silently when no
     * activity instance exists. The ok button runs the listener first and then dismisses; cancel
     * only dismisses.
     */
    @Override
    public void showDialog(String title, String content, final View.OnClickListener listener) {
        if (MainActivity.getInstance() == null) {
            return;
        }
        final Dialog dialog = new Dialog(MainActivity.getInstance());
        View contentView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.dialog_tip_layout, null, false);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置宽高
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Width leaves a 50dp margin on each side: if dp2px(50f) returns 150 on a 1080-pixel
            // screen, the dialog is 1080 - 2*150 = 780 pixels wide, and its height wraps the
            // content.
            int dialogWidth = DisplayUtils.screenWidth - DensityUtils.dp2px(50f) * 2;
            params.width = dialogWidth;
            // onWindowAttributesChanged pushes the new size to the window, and the transparent
            // background lets the layout's own background show.
            dialog.onWindowAttributesChanged(params);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        TextView descTV = contentView.findViewById(R.id.tv_desc);
        TextView cancelBtn = contentView.findViewById(R.id.cancel_btn);
        TextView okBtn = contentView.findViewById(R.id.ok_btn);
        titleTv.setText(title);
        descTV.setText(content);
        cancelBtn.setText("");
        okBtn.setText("");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(okBtn);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, final int position) {

    }

    /**
     * Plays the model's current ad book by id after reporting a click on it; with no model or no
     * ad info, it does nothing.
     */
    @Override
    public void shareBook() {
        if (model == null) {
            return;
        }

        AdBookBean bookBean = model.getAdInfo();
        if (bookBean != null) {
            PsrcInfo sourceInfoNew = PsrcUtils.createPsrc(sourceInfo, "");
            StatReporter.reportClick("", bookBean.bookId, -1, sourceInfoNew);
            PlayLauncher.playBook(bookBean.bookId, sourceInfoNew);
        }
    }

    /**
     * playAll, downloadAll, openVipPage and openDownloadList each append a different index (0, 2,
     * 1 and 3 respectively) to a fresh PsrcInfo, so their reports can be told apart.
     */
    @Override
    public void playAll() {
        if (model != null) {
            PsrcInfo newSrcInfo = PsrcUtils.createPsrc(sourceInfo, "");
            PsrcInfo sourceInfoNew = PsrcUtils.appendPsrc(newSrcInfo, "", 0);
            StatReporter.report("", -1, -1, sourceInfoNew);
            LoginHelper.playAll(sourceInfoNew);
        }
    }

    @Override
    public void openDownloadList() {
        PsrcInfo newSrcInfo = PsrcUtils.createPsrc(sourceInfo, "");
        PsrcInfo sourceInfoNew = PsrcUtils.appendPsrc(newSrcInfo, "", 3);
        StatReporter.report("", -1, -1, sourceInfoNew);
        LoginHelper.openDownloadList(sourceInfoNew);
    }

    @Override
    public void refreshList() {
        // Re-reads the full recent data from the model and hands it to the view as a whole.
        List<RecentBean> list = model.getData();
        view.showRecentList(list);
    }

    @Override
    public void openRecentTab() {
        LoginHelper.openRecentTab(0);
    }

    @Override
    public void openEditList() {
        // The edit page opens only when there is at least one recent item; with none, or with no
        // model, the call does nothing.
        if (model != null && model.getRecentList() != null && model.getRecentList().size() != 0) {
            FragmentNavigator.getInstance().navigate(
                    TsHistoryEditFrg.newInstance(PsrcUtils.withPosition(sourceInfo, -1))
                    , new FragmentOptions.FragmentOptionsBuilder().setEnterAnimation(R.anim.slide_bottom_in).build());

        }
    }

    /**
     * Shows a toast and returns false when offline, so callers can bail out with a single check.
     */
    @Override
    public boolean checkNetwork() {
        if (NetworkStateUtil.isAvailable()) {
            return true;
        } else {
            ToastUtils.show("无网络，请稍后再试");
            return false;
        }
    }

    @Override
    public void openVipPage() {
        // The click is reported before the network check, so offline taps are still counted.
        // Logged-out users go to login, and any other login status goes to the VIP page.
        PsrcInfo newSrcInfo = PsrcUtils.createPsrc(sourceInfo, "");
        PsrcInfo sourceInfoNew = PsrcUtils.appendPsrc(newSrcInfo, "", 2);
        StatReporter.report("", -1, -1, sourceInfoNew);

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("当前没有网络哦，请稍后再试");
            return;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            LoginHelper.openLogin(UserInfo.LOGIN_TYPE_DEFAULT, sourceInfoNew);
        } else {
            LoginHelper.openVip(sourceInfoNew);
        }

    }

    @Override
    public void clearRedPoint() {
        // Clears red point 3001, the same id that the red-point observer and refreshView route to
        // setAdRedPoint.
        TsRedPointMgrImpl.getInstance().cleanRedPoint(3001);
    }

    /**
     * The dialog only asks. The delete itself is the cloud upload for the book id, run when ok is
     * pressed, and it is the same call HistoryListPresenter.deleteItem makes.
     */
    @Override
    public void confirmDelete(final RecentBean recentBean) {
        showDialog("", "确定要删除《" + recentBean.name + "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentCloudRecordSource.getInstance().uploadAfterDelete(recentBean.bookId);
            }
        });
    }

    @Override
    public void recordSubClickTime() {
        // Stores the current time in milliseconds; the subscribe observer compares favourite
        // update times against this value to decide on the red dot.
        ConfigStore.setLong("", "last_click_sub_time", System.currentTimeMillis(), false);
    }

    /**
     * Reports the tap first. If the current chapter's rid equals the item's chapterId, it only
     * shows the player. Otherwise, with a network, it goes through WifiLimitHelper, whose connect
     * callback starts playRecentBook; offline taps on another chapter only show a toast.
     */
    @Override
    public void playItem(final int position, final RecentBean recentBean, final PsrcInfo psrcInfo) {
        if (recentBean == null) return;
        if (view == null) return;
        StatReporter.report(recentBean.name, recentBean.bookId, -1, psrcInfo);

        ChapterBean curBean = UserManager.getPlayControl().getCurChapter();
        if (curBean != null && curBean.rid == recentBean.chapterId) {
            //正在播该资源，仅仅显示播放器
            DeviceInfo.record("", "00");
            LoginHelper.setPlayerVisible(true);
        } else {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("当前没有网络哦，请稍后再试");
                return;
            } else {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        playRecentBook(position, recentBean, psrcInfo);
                    }
                });
            }
        }
    }

    @Override
    public void openLoginPage() {
        LoginHelper.openLogin(UserInfo.LOGIN_TYPE_DEFAULT, sourceInfo);
    }

    @Override
    public void clearAdPoint() {
        // Persists the ad point as hidden, so onAdPointChanged keeps it hidden for the same id
        // until a new id arrives.
        ConfigStore.setBoolean("", "recent_ad_point_state", false, false);
        view.setAdPointState(false);
    }

    @Override
    public void release() {
        // Observers are detached before the view and model are cleared; after this, callbacks that
        // check the view do nothing.
        unregisterObservers();
        view = null;
        model = null;
    }

    @Override
    public void resume() {
        // pendingRefresh is only cleared here, and each resume pushes the current book ids for
        // update checking through syncHistory.
        if (pendingRefresh) {
            pendingRefresh = false;
        }

        //数据同步
        syncHistory();

    }

    @Override
    public void refreshView() {
        // Needs both the view and the model. It refreshes everything the screen shows in one pass:
        // counts, ad tip, ad point, model data and red points.
        if (view == null || model == null) {
            return;
        }

        //refresh subscribe booklist
        int count = model.getSubscribeCount();
        subscribeCount = count;
        view.setSubscribeCount(count);

        count = model.getRecentCount();
        recentCount = count;
        view.setRecentCount(recentCount);

        // The VIP count is read only for logged-in users; logged-out users see 0.
        if (!(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE)) {
            count = model.getVipCount();
            vipCount = count;
            view.setVipCount(vipCount);
        } else {
            view.setVipCount(0);
        }

        //获取ad book
        model.requestAdInfo(new RecentContract.Callback() {
            @Override
            public void onAdFailed() {
                if (view != null) {
                    view.setAdTip(null);
                }
            }

            @Override
            public void onAdLoaded(AdBookBean bean) {
                if (view != null) {
                    // A missing ad and a failed request both clear the tip by passing null.
                    if (bean == null) {
                        view.setAdTip(null);
                    } else {
                        view.setAdTip(bean.tip);
                    }

                }
            }

            @Override
            public void onAdPointChanged(int id, boolean hasAd) {
                if (view == null) {
                    return;
                }
                // An id of -1 always stores and shows hasAd, and a new id replaces the stored id
                // and state. A repeat id keeps the stored state, so a point cleared once stays
                // cleared: with stored id 7 and state false, a callback of (7, true) shows false,
                // while (8, true) stores 8 and shows true.
                if (id == -1) {
                    ConfigStore.setInt("", "recent_ad_point", id, false);
                    ConfigStore.setBoolean("", "recent_ad_point_state", hasAd, false);
                    view.setAdPointState(hasAd);
                } else {
                    int oldId = ConfigStore.getInt("", "recent_ad_point", -1);
                    if (id == oldId) {
                        boolean visible = ConfigStore.getBoolean("", "recent_ad_point_state", false);
                        view.setAdPointState(visible);
                    } else {
                        ConfigStore.setInt("", "recent_ad_point", id, false);
                        ConfigStore.setBoolean("", "recent_ad_point_state", hasAd, false);
                        view.setAdPointState(hasAd);
                    }
                }

            }
        });

        model.update();

        //refresh red point
        view.setRecentRedPoint(TsRedPointMgrImpl.getInstance().getRedPointState(4));
        // Both red points, 4 above and 3001 here, are read directly from the manager, so the view
        // matches the stored state even without an onRedPointChanged event.
        view.setAdRedPoint(TsRedPointMgrImpl.getInstance().getRedPointState(3001));

    }

    @Override
    public void clearTabRedPoint(int position) {
        // Only position 4 clears anything, and only while the presenter is attached.
        if (model == null || view == null) {
            return;
        }
        if (position == 4) {
            TsRedPointMgrImpl.getInstance().cleanRedPoint(4);
        }
    }

    @Override
    public void downloadAll() {
        PsrcInfo newSrcInfo = PsrcUtils.createPsrc(sourceInfo, "");
        PsrcInfo sourceInfoNew = PsrcUtils.appendPsrc(newSrcInfo, "", 1);
        StatReporter.report("", -1, -1, sourceInfoNew);

        // Download is refused, with the no-network toast, both when offline and when
        // isOnlyWifiConnect is true. Unlike openVipPage, only LOGIN_STATUS_ONLINE passes; any
        // other status goes to login.
        if (NetworkStateUtil.isOnlyWifiConnect() || !NetworkStateUtil.isAvailable()) {
            ToastUtils.show("当前没有网络哦，请稍后再试");
            return;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            LoginHelper.openLogin(UserInfo.LOGIN_TYPE_DEFAULT, sourceInfoNew);
            return;
        }

        LoginHelper.openDownload(sourceInfoNew);
    }

    @Override
    public void syncHistory() {
        // Copies each recent item's bookId, in list order, into a new list for
        // UpdateRecordManager.updateIds. Empty or null data skips the call.
        List<RecentBean> data = model.getData();
        if (data == null || data.isEmpty()) {
            return;
        }

        List<Long> dataCopy = new ArrayList<>();
        for (RecentBean b : data){
            dataCopy.add(b.bookId);
        }

        UpdateRecordManager.getInstance().updateIds(dataCopy);

    }
}
