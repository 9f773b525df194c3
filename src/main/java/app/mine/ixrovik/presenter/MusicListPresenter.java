/*
 * Backs the "my music" page: it shows summaries of the local, downloaded, recent and liked lists,
 * the user's created and favorite song lists and a purchase count, and opens the matching screens
 * on click. attach stores model and view and registers five observers (pay, list, user info,
 * favorite song list, song-list update), whose callbacks redraw the affected section. release
 * detaches the same observers and nulls model and view, and most callbacks check both fields
 * before touching them. Most navigation goes through FragmentNavigator, which is gated by login
 * status or by whether the list manager is ready.
 */
package app.mine.ixrovik.presenter;

import android.text.TextUtils;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.FavoriteSongListObserver;
import cn.zenrevik.core.observers.SongListUpdateObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.main.ui.mine.contract.lists.IBoughtCountCallback;
import app.main.ui.mine.contract.lists.IFavoriteSongListCallback;
import app.main.ui.mine.contract.lists.IMusicListModel;
import app.main.ui.mine.contract.lists.IMusicListPresenter;
import app.main.ui.mine.contract.lists.IMusicListView;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.PayConstants.UsageKind;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions.FragmentOptionsBuilder;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.mine.fragment.ListManageFragment;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.mine.fragment.RecentPlayFragment;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.online.songlist.view.UserSongListTabFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer fields are kept so that unregisterObservers can detach the same instances registered in
 * registerObservers.
 */
public class MusicListPresenter implements IMusicListPresenter<IMusicListModel, IMusicListView> {
    private IMusicListView view;
    private IMusicListModel model;
    private FavoriteSongListObserver favoriteObserver;
    private ListObserver listObserver;
    private KwPayObserverAdapter payObserver;
    private UserInfoObserver userInfoObserver;
    private SongListUpdateObserver updateObserver;
    
    /**
     * Clears, reloads and redraws the created-list section, in that order, so the view never shows
     * stale and fresh entries together.
     */
    private void refreshLists() {
        if (view != null && model != null) {
            view.clearCreatedLists();
            model.loadCreatedLists();
            view.showCreatedLists();
        }
    }

    /**
     * The success and failure branches do the same work: either way the favorite section is
     * rebuilt from whatever the model holds locally, and the fetched list itself is not used here.
     */
    private void reloadUserLists() {
        if (model == null) {
            return;
        }
        model.fetchFavoriteSongLists(new IFavoriteSongListCallback() {
            @Override
            public void onFailed() {
                if (model != null && view != null) {
                    view.clearFavoriteSongLists();
                    model.loadFavoriteSongLists();
                    view.showFavoriteSongLists();
                }
            }

            @Override
            public void onSuccess(List<SongListInfo> list) {
                if (view != null && model != null) {
                    view.clearFavoriteSongLists();
                    model.loadFavoriteSongLists();
                    view.showFavoriteSongLists();
                }
            }
        });
    }

    /**
     * Registers each observer and stores it in its field in the same expression; all five must be
     * detached in unregisterObservers with the same keys.
     */
    private void registerObservers() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KWPAY, payObserver = new KwPayObserverAdapter() {
            @Override
            public void IKwPay_BuyAlbums_Success(List<AlbumInfo> list, String str) {
                refreshVipBuyCount();
            }

            @Override
            public void IKwPay_BuyMusics_Success(List<Music> list, String str, UsageKind usageKind, boolean z) {
                refreshVipBuyCount();
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver = new ListObserver() {

            @Override
            public final void IListObserver_changeName(String oldName, String newName) {
                refreshLists();
            }

            @Override
            public final void IListObserver_deleteList(String name) {
                refreshLists();
            }

            // Insertion of the one fixed list name checked here refreshes the created lists after
            // a 3000 ms delay; any other non-null view refreshes at once, and with no view nothing
            // happens.
            @Override
            public final void IListObserver_insertList(String listName) {
                if (view != null) {
                    if (!TextUtils.isEmpty(listName) && listName.equals("PC默认列表")) {
                        ObserverCenter.getInstance().runDelayed(3000, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                refreshLists();
                            }
                        });
                    } else {
                        refreshLists();
                    }
                }
            }

            @Override
            public final void IListObserver_loadComplete() {
                refreshLists();
                refreshAll();
            }

            @Override
            public final void IListObserver_updateMusic(String listName, List<Music> oldMusicList, List<Music> newMusicList) {
                AppLogger.logMessage("history", "list observer:  updateMusic listName:" + listName);

                if (view != null && model != null) {
                    if (newMusicList != null && newMusicList.size() > 0) {
                        AppLogger.logInfo("MusicPayAccessorImpl", listName + " IListObserver_updateMusic " + newMusicList.size());
                        AlbumPayAccessor.onListMusicAdded(listName);
                    }

                    if (ListType.LIST_LOCAL_ALL.getListName().equals(listName)) {
                        view.showLocalInfo(model.getLocalInfo());
                    } else if (ListType.LIST_USER_CREATE.getListName().equals(listName)) {
                        refreshLists();
                    } else if (ListType.LIST_DOWNLOAD_FINISHED.getListName().equals(listName)) {
                        view.showDownloadInfo(model.getDownloadInfo());
                    } else if (ListType.LIST_RECENTLY_PLAY.getListName().equals(listName)) {
                        view.showRecentInfo(model.getRecentInfo());
                    } else if (ListType.LIST_MY_FAVORITE.getListName().equals(listName)) {
                        view.showLikedInfo(model.getLikedInfo());
                    }
                }
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver = new UserInfoObserver() {
            @Override
            public void IUserInfoMgrObserver_OnLogin(boolean success, String playlistName, String playTime) {
                if (success) {
                    reloadUserLists();
                    refreshVipBuyCount();
                }
            }

            @Override
            public void IUserInfoMgrObserver_OnLogout(boolean success, String playlistName, int retry) {
                // On logout the model's user data is cleared, the favorite section is rebuilt and
                // the purchase count is set to 0.
                if (model != null && view != null) {
                    model.clearUserData();
                    view.clearFavoriteSongLists();
                    model.loadFavoriteSongLists();
                    view.showFavoriteSongLists();
                    view.showBoughtCount(0);
                }
            }

            @Override
            public void IUserInfoMgrObserver_refreshTsVip() {
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_FAVORITESONGLIST, favoriteObserver = new FavoriteSongListObserver() {
            // Favorite add and remove change the model first and then redraw the section from it.
            @Override
            public void cancelavoriteSongList(SongListInfo songListInfo) {
                if (model != null && view != null) {
                    view.clearFavoriteSongLists();
                    model.removeFavoriteSongList(songListInfo);
                    view.showFavoriteSongLists();
                }
            }

            @Override
            public void favoriteSongList(SongListInfo songListInfo) {
                if (model != null && view != null) {
                    view.clearFavoriteSongLists();
                    model.addFavoriteSongList(songListInfo);
                    view.showFavoriteSongLists();
                }
            }
        });

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver = new SongListUpdateObserver() {
            @Override
            public void updateSuccess(SongListInfo songListInfo) {
                refreshLists();
            }
        });
    }

    /**
     * Runs only for an online user; otherwise, and on failure, the count shown stays as it was.
     * The shown count is TsBuy + TingAlbumBuy, so 2 and 3 give 5, while KSing and VBuy are
     * ignored.
     */
    private void refreshVipBuyCount() {
        if (UserManager.getUserInfoManager().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
            model.fetchBoughtCounts(new IBoughtCountCallback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(int KSing, int VBuy, int TsBuy, int TingAlbumBuy) {
                    if (view != null) {
                        view.showBoughtCount(TsBuy + TingAlbumBuy);
                    }
                }
            });
        }
    }

    /**
     * Detaches all five observers registered in registerObservers.
     */
    private void unregisterObservers() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_FAVORITESONGLIST, favoriteObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KWPAY, payObserver);
    }

    @Override
    public void openFavoriteSongList(SongListInfo songListInfo) {
        // Opens the favorite song list and logs the click with its id and name.
        LibrarySongListTabFragment librarySongListTabFragment = LibrarySongListTabFragment.newInstance("记录->收藏歌单", songListInfo);
        FragmentNavigator.getInstance().showFragment(librarySongListTabFragment);
        String name = songListInfo.getName();
        BehaviorLogger.logBehavior("CLICK", 1, "记录->收藏歌单->" + name, songListInfo.getId(), name, "");
    }

    @Override
    public void attach(IMusicListModel model, IMusicListView view) {
        this.view = view;
        this.model = model;
        registerObservers();
    }

    @Override
    public void loadData() {
        view.showData(model.getData());
        if (UserManager.getListManager().isReady()) {
            refreshLists();
        }
        if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_OFFLINE) {
            reloadUserLists();
        }
    }

    @Override
    public void onSwitchTabClick() {
        LoginHelper.switchMainTab(2);
    }

    @Override
    public void openListManage() {
        // Any status other than offline is allowed, unlike openBoughtMusic, which requires online.
        if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_OFFLINE) {
            final ListManageFragment listManageFragment = new ListManageFragment();
            List listData = new ArrayList<>();
            List<MusicList> createdList = model.getCreatedLists();
            // An empty created list gets a MusicListInner(null) placeholder; the fragment's data
            // is the created lists followed by the favorite song lists, in that order.
            if (createdList.size() == 0) {
                createdList.add(new MusicListInner(null));
            }
            listData.add(createdList);
            listData.add(model.getFavoriteSongLists());
            listManageFragment.setData(listData);

            FragmentNavigator.getInstance().showFragmentWithOptions(listManageFragment,
                    new FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build());
        } else {
            LoginJumperUtils.jumpToLoginWithToast(22, R.string.login_to_opt, null);
        }
    }

    @Override
    public void openDownload() {
        // Sends a click statistic, opens the download screen and logs the click.
        UserManager.getStatisticsManager().sendCommClickStatic("text_ad_1913");
        JumperUtils.JumpToDownloadWithState();
        BehaviorLogger.logBehavior("CLICK", 24, "记录->下载管理", -1,
                "", "");
    }

    @Override
    public void refreshAll() {
        // The summary sections are redrawn only when the list manager is ready, while the purchase
        // count is refreshed either way.
        if (model != null && view != null) {
            if (UserManager.getListManager().isReady()) {
                view.showLocalInfo(model.getLocalInfo());
                view.showDownloadInfo(model.getDownloadInfo());
                view.showRecentInfo(model.getRecentInfo());
                view.showLikedInfo(model.getLikedInfo());
            }
            refreshVipBuyCount();
        }
    }

    @Override
    public void openMusicList(MusicList list) {
        // The MV-download and my-program types open their own screens, and opening MV downloads
        // also resets the stored "mvdownload_add_count" to 0; every other type opens a song-list
        // tab.
        switch (list.getType()) {
            case LIST_DOWNLOAD_MV: {
                JumperUtils.JumpToMVDownloadWithState();
                ConfigStore.setLong("download", "mvdownload_add_count", 0L, false);
                break;
            }
            case LIST_MY_PROGRAM: {
                JumperUtils.JumpToMyProgram();
                break;
            }
            default: {
                UserSongListTabFragment userSongListTabFragment = UserSongListTabFragment.newInstance("记录->自建歌单", list);
                FragmentNavigator.getInstance().showFragment(userSongListTabFragment);
                String name = list.getName();
                BehaviorLogger.logBehavior("CLICK", 1, "记录->自建歌单->" + name, -1, name, "");
            }
        }
    }

    @Override
    public void openLocalMusic() {

        if (UserManager.getListManager().isReady()) {
            MusicList localList;
            // Does nothing unless the model has a local list with a non-null type; after opening
            // it, the new-scan counter is reset to 0.
            if (model != null && (localList = model.getLocalList()) != null && localList.getType() != null) {
                UserManager.getStatisticsManager().sendCommClickStatic("text_ad_1912");
                LocalMusicFragment localFragment = new LocalMusicFragment();
                localFragment.argument = localList;
                FragmentNavigator.getInstance().showFragment(localFragment);
                UserManager.getLocalScanManager().setNewScanMusicNum(0);

                BehaviorLogger.logBehavior("CLICK", 24, "记录->本地歌曲", -1,
                        "", "");
            }
        }
    }

    @Override
    public void release() {
        unregisterObservers();
        view = null;
        model = null;
    }

    @Override
    public void openBoughtMusic() {
        // Users who are not online are sent to login with the bought-music source code.
        if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_BOUGHT_MUSIC, null);
        } else {
            JumperUtils.JumpToVipBuyedMusicCheckLogin(null);
        }
    }

    @Override
    public void openRecentPlay() {
        if (UserManager.getListManager().isReady()) {
            MusicList list;
            // Opens the recent list only when the list manager is ready and the list and its type
            // are non-null.
            if (model != null && (list = model.getRecentList()) != null && list.getType() != null) {
                RecentPlayFragment fragment = RecentPlayFragment.newInstance(list);
                FragmentNavigator.getInstance().showFragment(fragment);

                BehaviorLogger.logBehavior("CLICK", 24, "记录->最近播放", -1,
                        "", "");
            }
        }
    }

    @Override
    public void openLikedList() {
        if (UserManager.getListManager().isReady()) {
            MusicList favList;
            // Same guards as openRecentPlay, applied to the liked list.
            if (model != null && (favList = model.getLikedList()) != null && favList.getType() != null) {
                UserSongListTabFragment fragment = UserSongListTabFragment.newInstance("记录->我喜欢听", favList);
                FragmentNavigator.getInstance().showFragment(fragment);

                BehaviorLogger.logBehavior("CLICK", 24, "记录->我喜欢听", -1,
                        "", "");
            }
        }
    }

    @Override
    public void createList() {
        // Offline users get a login prompt with a toast instead of the create-list screen.
        if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_OFFLINE) {
            FragmentNavigator.getInstance().showFragmentWithOptions(new CreateListFragment(),
                    new FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build());
        } else {
            LoginJumperUtils.jumpToLoginWithToast(R.string.login_to_opt, null);
        }
    }
}
