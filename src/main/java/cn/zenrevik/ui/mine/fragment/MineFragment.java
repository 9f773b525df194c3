/*
 * Runs the "mine" tab. A header holds a grid of fixed entry lists, and an expandable list below it
 * groups user playlists, favorited song lists and an ad slot. onCreate builds the expandable
 * adapter and the shared manager. onCreateView creates the row lists, hands them to the adapter
 * and attaches every observer. From then on, list, scan, download, login and pay events call
 * initData, which pulls the show list and splits it into grid and list rows, or they just refresh
 * the adapters. Favorited song lists come from a network request, with the local database as
 * fallback; onDestroyView detaches the observers.
 */
package cn.zenrevik.ui.mine.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToSearchExpandableListView;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.mobilead.MineAlbumAdUtils;
import cn.zenrevik.mod.offlinemusic.OfflineMusicDialogUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.MineUserInfo;
import cn.zenrevik.ui.mine.adapter.MineExpandableListAdapter;
import cn.zenrevik.ui.mine.adapter.MineGridviewAdapter;
import cn.zenrevik.ui.mine.manager.MineFragmentManager;
import cn.zenrevik.ui.mine.manager.SendLocalDataRunner;
import cn.zenrevik.ui.mine.motor.bean.Motor;
import cn.zenrevik.ui.mine.motor.manager.MineFooterManager;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.online.songlist.view.UserSongListTabFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import app.core.base.data.db.SongListDbHelper;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.ICDDownloadObserver;
import app.core.mod.observer.ICloudObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import app.core.mod.observers.IDownloadObserver;
import app.core.mod.observer.IFavoriteSongListObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import app.core.mod.observer.IMVDownloadObserver;
import app.core.mod.observer.IMobileAdObserver;
import app.core.mod.observer.IUpdateSongListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.UpgradeMusicObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.observer.adapter.ListObserver;
import app.core.mod.observer.adapter.MobileAdObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.PayConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself on the download and config channels, receives the favorite-list
 * request result through the network listener methods, and handles child clicks and scrolls of the
 * expandable list.
 */
public class MineFragment extends BaseFragment implements IConfigMgrObserver, IDownloadObserver,
        SimpleNetworkUtil.SimpleNetworkListener, ExpandableListView.OnChildClickListener, IBusinessDialog,
        AbsListView.OnScrollListener {

    /**
     * These static flags are shared by every instance. initList sets the first two while it
     * partitions rows. cloudObserver sets isCloudComplete only on a successful end, and initList
     * clears it again the first time it finds the default list hidden.
     */
    public static boolean isDefaultVisible = false;
    public static boolean isPcDefaultVisible = false;
    public static boolean isCloudComplete = false;

    private static final String TAG = "MineFragment";

    private MineFooterManager mMineFooterManager;
    /**
     * This is static, so the footer's visible-log and auto-scroll switch-on in onScroll happens
     * once per process, not once per fragment instance.
     */
    private static boolean sendLog = true;

    private ExpandableListView mListView;
    private MineGridviewAdapter mGridAdapter;
    private GridView mGridView;
    private MineExpandableListAdapter mineExpandableListAdapter;
    /**
     * Grid entries picked out by initList; the grid adapter receives this list in initData.
     */
    private List<MusicList> mGridViewDatas;
    /**
     * Rows of the user-list group. The adapter holds this exact object through mItems, so it is
     * only ever cleared and refilled in place, never replaced.
     */
    private List<MusicList> mListViewDatas;
    /**
     * Favorited song lists, filled from the network response or from the database cache and edited
     * in place by songListObserver.
     */
    private List<SongListInfo> mFavoriteSongLists;
    /**
     * The list manager's show list plus one trailing null, which initList turns into the
     * create-list row.
     */
    private List<MusicList> mAllDatas;
    private final static String CLOUDMUSIC_PACKAGENME = "com.netease.cloudmusic";

    /**
     * A single placeholder element, so the ad group always has exactly one child.
     */
    private List<String> mAdViewDatas;

    DownloadObserverAdapter downloadObserver;
    private int mineColNumber = 4;

    private View view = null;
    /**
     * Set only in onCreateView when the list manager is already ready. While it stays false, every
     * Resume reloads the rows once the manager is ready.
     */
    private Boolean isInitList = false;
    private View mImportView;

    /**
     * Child lists indexed by group position: 0 is an empty list, 1 the user lists, 2 the
     * favorites, 3 the ad placeholder. This order must match the adapter's groups, because
     * onChildClick tests the group position against the FAVORITE_SONGLIST ordinal.
     */
    private List<List<? extends Object>> mItems = new ArrayList<>();
    public MineFragmentManager mineFmInstance;

    /**
     * Only the start and the finish of an upgrade redraw the grid. Progress ticks are ignored, so
     * the grid is not redrawn on every step.
     */
    private UpgradeMusicObserver mUpgradeMusic = new UpgradeMusicObserver() {

        @Override
        public void onNoUpgradeMusic() {

        }

        @Override
        public void onDelegateStart(int total, int upgradeId) {
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDelegateProgress(int total, int current) {

        }

        @Override
        public void onDelegateFinish(int upgradeId) {
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Both callbacks first drop any entry with the same id. Favoriting an already listed song list
     * therefore moves it to the top instead of duplicating it.
     */
    private IFavoriteSongListObserver songListObserver = new IFavoriteSongListObserver() {

        @Override
        public void cancelavoriteSongList(SongListInfo info) {
            removeSongList(info);
            mineExpandableListAdapter.notifyDataSetChanged();

        }

        @Override
        public void favoriteSongList(SongListInfo info) {
            removeSongList(info);
            mFavoriteSongLists.add(0, info);
            mineExpandableListAdapter.notifyDataSetChanged();
        }
    };

    boolean isCheckingAll = false;

    private ICloudObserver cloudObserver = new ICloudObserver() {

        @Override
        public void ICloudObserver_start() {
            isCloudComplete = false;
        }

        @Override
        public void ICloudObserver_end(boolean success) {
            if (success) {
                isCloudComplete = true;
            }
        }
    };

    /**
     * A scan start or finish redraws both adapters so local counts shown in the grid and list
     * follow the scan.
     */
    private ILocalMgrObserver scanObserver = new ILocalMgrObserver() {

        @Override
        public void ILocalMgrObserver_OnStart() {
            if (mineExpandableListAdapter != null) {
                mineExpandableListAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void ILocalMgrObserver_OnProgress(int scanned, int total, int found, String path) {
        }

        @Override
        public void ILocalMgrObserver_OnListChanged(Collection<Music> musics) {
        }

        @Override
        public void ILocalMgrObserver_OnFinished(int scannedCount, int totalCount, int newCount, Collection<Music> list1,
                List<Music> list2) {
            // Uploads the local music list only on a connected non-mobile network, or on a mobile
            // network when mobile data is allowed. The upload runs on the NET thread type so the
            // callback returns at once.
            if ((NetworkStateUtil.isAvailable() && !NetworkStateUtil.isMobileNetwork())
                    || (NetworkStateUtil.isMobileNetwork() && NetworkStateUtil.isMobileDataAllowed())) {
                MusicList localMusicList = UserManager.getLocalMgr().getAllMusics();
                if (localMusicList != null) {
                    SendLocalDataRunner runner = new SendLocalDataRunner(localMusicList.toList());
                    ThreadUtils.runThread(ThreadUtils.RunType.NET, runner);
                }
            }
            if (mineExpandableListAdapter != null) {
                mineExpandableListAdapter.notifyDataSetChanged();
            }
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * CD album downloads affect only the grid, so state and list changes refresh just the grid
     * adapter.
     */
    private ICDDownloadObserver mDownloadCDObserver = new ICDDownloadObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(CDAlbumTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {
        }

        @Override
        public void IDownloadObserver_OnListChanged(int count) {
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    private IMVDownloadObserver mvDownloadObeserver = new IMVDownloadObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

        }

        @Override
        public void IDownloadObserver_OnListChanged(int count) {
            // MV download list changes rebuild all rows, because the MV download entry can move
            // between shown and hidden.
            initData();
        }
    };

    /**
     * List manager events. Most rebuild rows through initData; some also recount local files,
     * either for every list or for one list by name.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_OnOfflineDownStateChanged(boolean state) {
            if (mineExpandableListAdapter != null) {
                mineExpandableListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void IListObserver_deleteList(String id) {
            initData();
            // The recount of local files is deferred by 500 ms after the deletion-triggered
            // rebuild; it passes null, so it is a full recount rather than one for a newly
            // finished song.
            ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    checkLocalFileNum(null);
                }
            });
        }

        @Override
        public final void IListObserver_changeName(String old, String newName) {
            initData();
            // Only the renamed list is recounted, looked up by the name passed here.
            checkLocalFileNumInList(old);
        }

        @Override
        public final void IListObserver_initComplete() {
            initData();
        }

        @Override
        public final void IListObserver_loadComplete() {
            initData();
            checkLocalFileNum(null);
        }

        @Override
        public final void IListObserver_insertList(String uid) {
            initData();
            if (!TextUtils.isEmpty(uid)) {
                // For this one list uid the rows are rebuilt a second time 3000 ms later, as the
                // inline note says.
                if (uid.equals("PC默认列表")) {
                    // 稍后再刷新一次列表
                    ObserverCenter.getInstance().runDelayed(3000, new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            initData();
                        }
                    });
                }
            }
        }

        @Override
        public final void IListObserver_startLoad() {
        }

        @Override
        public final void IListObserver_updateMusic(String uid, List<Music> oldMusics, List<Music> newMusics) {
            initData();
            // Pay info for the list is refreshed only when the update brought at least one song;
            // an empty or null new list just rebuilds rows.
            if (newMusics != null && newMusics.size() > 0) {
                AppLogger.logInfo("MusicPayAccessorImpl", uid + " IListObserver_updateMusic " + newMusics.size());
                AlbumPayAccessor.updateListPayInfo(uid);
            }
        }

        @Override
        public void IListObserver_OnWifiDownStateChanged(String listName, int state, Music music,
                int progress) {
            if (mineExpandableListAdapter != null) {
                mineExpandableListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IListObserver_OnWifiDownSuccess(String listName, Music music) {
            // The finished song is passed on so the recount can take it into account.
            checkLocalFileNum(music);
        }

        @Override
        public void IListObserver_OnWifiDownFlagChanged(String listName, boolean flag) {
            if (mineExpandableListAdapter != null) {
                mineExpandableListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Skipped until there are rows and an adapter. The recount runs on a worker thread against a
     * copy of the row list.
     */
    private synchronized void checkLocalFileNum(final Music newFinishedMusic) {
        if (mListViewDatas == null || mListViewDatas.isEmpty() || mineExpandableListAdapter == null) {
            return;
        }
        // The worker iterates this copy. initData on the main thread clears and refills
        // mListViewDatas, which would otherwise change the list under the worker's loop.
        final ArrayList<MusicList> listSnapshot = new ArrayList<MusicList>(mListViewDatas);
        ThreadUtils.runThread(ThreadUtils.RunType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // The manager writes its counts into the adapter's inner adapter; this fragment
                // does not redraw here.
                mineFmInstance.checkAllListMusic(isCheckingAll, listSnapshot, newFinishedMusic,
                        mineExpandableListAdapter.getMineAdapter());
            }
        });
    }

    private synchronized void checkLocalFileNumInList(String musicListName) {
        if (TextUtils.isEmpty(musicListName)) {
            return;
        }
        // The adapter is read again later on the main thread, so without it there is nothing to
        // update.
        if (mineExpandableListAdapter == null) {
            return;
        }

        final MusicList musicList = UserManager.getListMgr().getList(musicListName);
        // Only lists with Wi-Fi download turned on get a count; unknown names return quietly.
        if (musicList == null || !musicList.isUseWifiDown()) {
            return;
        }
        ThreadUtils.runThread(ThreadUtils.RunType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // Counting runs on the worker; the map write and redraw are posted to the main
                // thread so the adapter is only touched there.
                final int localFileCount = mineFmInstance.getLocalFileNum(musicList);
                ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // The count is keyed by the list's show name, so the adapter must look it
                        // up by that same name.
                        mineExpandableListAdapter.getMineAdapter().localListFileNum.put(musicList.getShowName(),
                                localFileCount);
                        mineExpandableListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The expandable adapter is created here, before any view exists, so observers and
        // onResume paths that check it for null can run safely after a view rebuild.
        super.onCreate(bundle);
        AppLogger.logInfo(TAG, "onCreate");
        mineExpandableListAdapter = new MineExpandableListAdapter(getActivity());
        // The user-info helper is kept across view recreation and rebuilt only after onDestroy
        // clears it.
        if (mineUserInfo == null) {
            mineUserInfo = new MineUserInfo(this);
        }
        mineUserInfo.initOnCreate();
        // Shared manager used for list filtering and local file counting in the methods below.
        mineFmInstance = MineFragmentManager.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.logInfo(TAG, "onCreateView");
        view = inflater.inflate(R.layout.fragment_mine, container, false);

        final PullToSearchExpandableListView pullSearchView = (PullToSearchExpandableListView) view
                .findViewById(R.id.pull_search_exLv);
        // Pulling does not refresh. It ends the pull at once and opens search results 200 ms
        // later.
        pullSearchView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                pullSearchView.onRefreshComplete();
                ObserverCenter.getInstance().runDelayed(200, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        JumperUtils.JumpToSearchResult();
                    };
                });

            }
        });
        mListView = pullSearchView.getRefreshableView();
        // Removes the default expand arrow from group headers.
        mListView.setGroupIndicator(null);

        View headerView = inflater.inflate(R.layout.mine_headview, null);
        View userInfoView = headerView.findViewById(R.id.sub_userinfo);
        View vipTipsView = headerView.findViewById(R.id.sub_mine_vip);
        mGridView = (GridView) headerView.findViewById(R.id.gridViewId);
        // Grid columns and spacing are set before initGridView attaches the adapter and click
        // handler.
        setGridviewparameter(mGridView);
        initGridView();
        // The header is added as not selectable, so taps on it produce no list item click.
        mListView.addHeaderView(headerView, null, false);

        mMineFooterManager = new MineFooterManager(getActivity(), mListView);
        mListView.setAdapter(mineExpandableListAdapter);
        mineExpandableListAdapter.notifyDataSetChanged();

        // Restores each group's expanded state from the "quku" config group, key "Expanded" plus
        // the index, defaulting to expanded. For example, a stored false for "Expanded2" keeps
        // group 2 collapsed.
        int groupCount = mineExpandableListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (ConfigStore.getBoolean("quku", "Expanded" + i, true)) {
                mListView.expandGroup(i);
            } else {
                mListView.collapseGroup(i);
            }
        }
        mListView.setOnChildClickListener(this);
        mListView.setOnScrollListener(this);
        // The row lists are created before any observer is attached below. Every callback that
        // reaches initData therefore finds them non-null.
        mGridViewDatas = new ArrayList();
        mListViewDatas = new ArrayList();
        mFavoriteSongLists = new ArrayList();

        mAdViewDatas = new ArrayList<>();
        mAdViewDatas.add("ad");

        mItems.clear();
        // Group 0 gets an empty child list, so it shows no children.
        mItems.add(new ArrayList<Object>());

        mItems.add(mListViewDatas);
        mItems.add(mFavoriteSongLists);
        mItems.add(mAdViewDatas);

        // The adapter keeps references to these list objects. initList's in-place clear and add
        // become visible on the next notifyDataSetChanged.
        mineExpandableListAdapter.setDatas(mItems);

        // If lists are not loaded yet, loading is left to the list observer's init or load
        // callbacks, or to Resume.
        if (UserManager.getListMgr().isReady()) {
            isInitList = true;
            initData();
            checkLocalFileNum(null);
        }


        mineUserInfo.initOnCreateView(userInfoView);
        mineUserInfo.initVipTips(vipTipsView);

        downloadObserver = new DownloadObserverAdapter() {

            @Override
            public void onReport_DataChanged(long id) {
                // Any data-change report from the download channel redraws the list and reapplies
                // group expansion.
                notifyAdapter();
            }
        };

        // Each attach here is paired with a detach in onDestroyView; adding a channel here needs
        // the matching detach there.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LOCAL, scanObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CLOUD, cloudObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObeserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_FAVORITESONGLIST, songListObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateSuccessObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPGRADE_MUSIC, mUpgradeMusic);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MOBILEAD, mMobileAdObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KWPAY, payObserver);

        if (OfflineMusicDialogUtils.isShowMineTab()) {
            // The shown flag is written before the dialog opens, so later checks that read this
            // key see it as already shown.
            ConfigStore.setBoolean("", "has_show_offlinemusic_guidedialog", true, false);
            OfflineMusicDialogUtils.showOfflineTipDialog(true, false);
        }

        // Logged-in users fetch their favorited song lists right away; the answer arrives in
        // onSuccess or onFail.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
            SimpleNetworkUtil.request(UrlManager.getPidByUidUrl(UserManager.getUserInfoMgr().getUserInfo().getUid(), 100, 0), this);
        }
        return view;
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String group, String key) {
        // A changed update hint or download count only needs a redraw, since the rows stay the
        // same.
        if ("program".equals(group)) {
            if ("program_need_show_update".equals(key)) {
                mineExpandableListAdapter.notifyDataSetChanged();
            }
        }
        // The key is dereferenced directly, so callers must never send a null key.
        if (key.equals("download_add_count")) {
            mineExpandableListAdapter.notifyDataSetChanged();
        }
        if (key.equals("mvdownload_add_count")) {
            // While the MV download list has never been shown, a count change rebuilds rows, so
            // the entry can appear; afterwards a redraw is enough.
            if (ConfigStore.getBoolean("", "has_show_mvdownload_list", false)) {
                mineExpandableListAdapter.notifyDataSetChanged();
            } else {
                initData();
            }

        }

        if ("program".equals(group)) {
            if ("program_add_count".equals(key)) {
                // The same rule holds for the program list: a rebuild until it has been shown
                // once, then only a redraw.
                if (ConfigStore.getBoolean("", "has_show_program_list", false)) {
                    mineExpandableListAdapter.notifyDataSetChanged();
                } else {
                    initData();
                }
            }
        }
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        // Null tasks are ignored. Tasks without music still log only the error code, for example
        // "DOWNERRCODE:0".
        if (task == null) {
            return;
        }
        StringBuilder log = new StringBuilder();
        log.append("DOWNERRCODE:").append(task.errorCode);
        if (task.music != null) {
            log.append("|NA:").append(task.music.name).append("|AR:").append(task.music.artist).append("|AL:")
                    .append(task.music.album).append("|BR:").append(task.bitrate).append("|RID:").append(task.music.rid)
                    .append("|SPEED:").append(task.speed).append("|PSRC:").append(task.music.psrc);
        }

        // Only finished and failed states are uploaded, finished with the third argument 0 and
        // failed with 1. Every other state builds the text and discards it.
        if (task.state == DownloadState.Finished) {
            LogUploader.upload(FeeSettings.FeeKind.DOWN_MUSIC.name(), log.toString(), 0);
        } else if (task.state == DownloadState.Failed) {
            LogUploader.upload(FeeSettings.FeeKind.DLMUSIC.name(), log.toString(), 1);
        }
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

    }

    @Override
    public void IDownloadObserver_OnListChanged(int count) {

    }

    @Override
    public final void onDestroy() {

        // Cleared so a later onCreate builds a fresh user-info helper.
        mineUserInfo = null;
        super.onDestroy();
        AppLogger.logInfo(TAG, "onDestroy");
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    @Override
    public final void onDestroyView() {
        AppLogger.logInfo(TAG, "onDestroyView");
        // The list view is dropped before the observers are detached. Callbacks that read it must
        // not run after this.
        mListView = null;
        mineUserInfo.onDestroyView();

        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LOCAL, scanObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CLOUD, cloudObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObeserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_FAVORITESONGLIST, songListObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UPDATE_SONGLIST, updateSuccessObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UPGRADE_MUSIC, mUpgradeMusic);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MOBILEAD, mMobileAdObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KWPAY, payObserver);

        // super runs last, after every observer attached in onCreateView has been removed.
        super.onDestroyView();
    }

    @Override
    public void Pause() {
        super.Pause();
        AppLogger.logInfo(TAG, "Pause");
        // The footer stops auto-scrolling while the fragment is paused.
        setAutoScroll(false);
    }

    @Override
    public void Resume() {
        super.Resume();
        AppLogger.logInfo(TAG, "Resume");
        // Auto-scroll resumes only if this fragment is the tab on screen.
        if (MainActivity.getInstance().getTabController().getCurrentTab() == this) {
            setAutoScroll(true);
        }
        // Covers the case where the list manager was not ready when the view was created.
        if (UserManager.getListMgr().isReady() && !isInitList) {
            AppLogger.logInfo(TAG, "onResume -- initData()");
            initData();
            checkLocalFileNum(null);
        }
        // Reapplies stored group expansion, which a data change may have reset.
        notifyAdapter();
    }

    /**
     * Builds the grid adapter and routes a tap on a grid cell by the type of the list in that
     * cell.
     */
    private void initGridView() {
        mGridAdapter = new MineGridviewAdapter(getActivity());
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setHorizontalSpacing(0);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                MusicList musicList = mGridAdapter.getItem(index);
                // A cell without a list does nothing.
                if (musicList == null) {
                    return;
                }

                switch (musicList.getType()) {
                    case LIST_LOCAL_ALL:
                        UserManager.getClickStatMgr().sendCommClickStatic("text_ad_1912");
                        LocalMusicFragment localFrag = new LocalMusicFragment();
                        // The local-music page receives the first grid entry, not the tapped item.
                        // The grid order from initList must keep the local list first.
                        localFrag.argument = mGridViewDatas.get(0);
                        // Opening local music clears both new-music markers; the grid is redrawn
                        // only when a marker was set.
                        if (ConfigStore.getBoolean("localnewmusic", "local_new_music", false)) {
                            ConfigStore.setBoolean("localnewmusic", "local_new_music", false, false);
                            ConfigStore.setBoolean("toppanelnew", "top_panel_new", false, false);
                            mGridAdapter.notifyDataSetChanged();
                        }
                        FragmentNavigator.getInstance().showFragment(localFrag);
                        UserManager.getLocalMgr().setNewScanMusicNum(0);
                        BehaviorLogger.sendLog("CLICK", 24, "我的->本地歌曲", -1L, "", "");
                        break;
                    case LIST_DOWNLOAD_FINISHED:
                        UserManager.getClickStatMgr().sendCommClickStatic("text_ad_1913");
                        long downloadNumber = ConfigStore.getInt("download", "download_add_count", 0);
                        int mvDownloadNumber = ConfigStore.getInt("download", "mvdownload_add_count", 0);
                        int cdDownloadNumber = ConfigStore.getInt("download", "CD_download_add_count", 0);
                        // The three pending counts are summed and all reset when any is non-zero.
                        // For example, counts 3, 0 and 1 give 4, so all three become 0 and the
                        // grid is redrawn.
                        if (downloadNumber + mvDownloadNumber + cdDownloadNumber != 0) {
                            downloadNumber = 0;
                            ConfigStore.setLong("download", "download_add_count", downloadNumber, false);
                            ConfigStore.setInt("download", "mvdownload_add_count", 0, false);
                            ConfigStore.setInt("download", "CD_download_add_count", 0, false);
                            mGridAdapter.notifyDataSetChanged();
                        }
                        JumperUtils.JumpToDownloadWithState();
                        BehaviorLogger.sendLog("CLICK", 24, "我的->下载管理", -1L, "", "");
                        break;
                    case LIST_RECENTLY_PLAY:
                        RecentPlayFragment mRecentPlayFragment = RecentPlayFragment.newInstance(musicList);
                        FragmentNavigator.getInstance().showFragment(mRecentPlayFragment);
                        BehaviorLogger.sendLog("CLICK", 24, "我的->最近播放", -1L, "", "");
                        break;
                    case LIST_MY_FAVORITE:
                        UserSongListTabFragment userFragment = UserSongListTabFragment
                                .newInstance("我的->我喜欢听", musicList);
                        FragmentNavigator.getInstance().showFragment(userFragment);
                        BehaviorLogger.sendLog("CLICK", 24, "我的->我喜欢听", -1L, "", "");
                        break;
                    case LIST_DOWNLOAD_MV:
                        JumperUtils.JumpToMVDownloadWithState();
                        // The MV badge count is cleared on entry and the grid redrawn.
                        ConfigStore.setInt("download", "mvdownload_add_count", 0, false);
                        mGridAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initImportItem(LayoutInflater inflater) {
        // Guarded so the import footer is inflated and added to the list only once.
        if (mImportView == null) {
            mImportView = inflater.inflate(R.layout.mine_item_import_songlist, null);
            ImageView iconView = (ImageView) mImportView.findViewById(R.id.ivIcon);
            iconView.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.mine_import_songlist_icon));
            mListView.addFooterView(mImportView);
            mImportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click first goes through the Wi-Fi limit dialog; the web page opens only
                    // from its connect callback.
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        @Override
                        public void onClickConnnet() {
                            JumperUtils.JumpToWebFragment("http://m.music-app.example/static/page/importSheet/import.html",
                                    "歌单导入", "我的->导入外部歌单", false);
                            AppLogger.sendServiceLog(FeeSettings.FeeKind.OTHER_O_LOG.name(),
                                    "PSRC:我的->导入外部歌单->进入", 0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Splits mAllDatas into grid entries and list rows. For example, [LOCAL_ALL, RECENTLY_PLAY,
     * user list A, user list B, DEFAULT, null] gives a grid of [LOCAL_ALL, RECENTLY_PLAY] and rows
     * [DEFAULT, null, B, A]. The trailing null is then removed, leaving [DEFAULT, B, A].
     */
    private void initList() {
        // Both target lists are emptied in place because the adapters hold references to them.
        mGridViewDatas.clear();
        mListViewDatas.clear();
        int allDatasSize = mAllDatas.size();
        List tempListData = new ArrayList();
        for (int i = 0; i < allDatasSize; i++) {
            MusicList musicList = mAllDatas.get(i);
            ListType type = null;
            if (musicList != null) {
                type = musicList.getType();
            }
            if (type == ListType.LIST_DOWNLOAD_FINISHED || type == ListType.LIST_LOCAL_ALL
                    || type == ListType.LIST_DOWNLOAD_MV || type == ListType.LIST_RECENTLY_PLAY
                    || type == ListType.LIST_MY_FAVORITE) {
                mGridViewDatas.add(musicList);

                // Counts growth of the recent list. With a stored size of 10 and a current size of
                // 12, recent_count goes up by one and list_size becomes 12; an unchanged or
                // smaller size does nothing.
                if (type == ListType.LIST_RECENTLY_PLAY
                        && (musicList.size() > ConfigStore.getInt("h5gamedesk", "list_size", 0))) {
                    int tempNum = ConfigStore.getInt("h5gamedesk", "recent_count", 0) + 1;
                    ConfigStore.setInt("h5gamedesk", "list_size", musicList.size(), false);
                    ConfigStore.setInt("h5gamedesk", "recent_count", tempNum, false);
                }
                continue;
            }

            // A null entry is the create-list row and is kept as a row.
            if (musicList == null) {// 添加歌单入口
                mListViewDatas.add(musicList);
            } else {
                if (type == ListType.LIST_PC_DEFAULT) {
                    // An empty PC default list is left out and its visibility flag cleared.
                    if (musicList.size() > 0) {
                        mListViewDatas.add(musicList);
                        isPcDefaultVisible = true;
                    } else {
                        isPcDefaultVisible = false;
                    }
                } else if (type == ListType.LIST_USER_CREATE) {
                    // User-created lists are front-inserted into a temporary list. They end up in
                    // reverse of their order in the show list, after all other rows.
                    tempListData.add(0, musicList);
                } else if (type == ListType.LIST_DEFAULT) { // 默认列表
                    // While lists are still loading, the default list is skipped and
                    // isDefaultVisible keeps its previous value.
                    if (!ListMgrImpl.getInstance().isLoading()) { // 未读取完毕时，默认列表不显示。
                        isDefaultVisible = !DefaultListManager.isHidden(musicList);
                        if (!isDefaultVisible) {
                            // Runs once per successful cloud sync: the flag is consumed and a
                            // per-uid login key is set.
                            if (isCloudComplete) {
                                isCloudComplete = false;
                                // 只执行一次
                                ConfigStore.setBoolean("", "login" + UserManager.getUserInfoMgr().getUserInfo().getUid(),
                                        true, false);
                            }
                        } else {
                            mListViewDatas.add(musicList);
                        }
                    }
                } else {
                    mListViewDatas.add(musicList);
                }
            }
        }

        mListViewDatas.addAll(tempListData);
        // remove(null) drops the first null only. The create-list row survives only when it is the
        // sole row.
        if (mListViewDatas.size() > 1) {
            mListViewDatas.remove(null);
        }
    }

    private void initData() {
        // The manager filters the show list before the null create-list marker is appended.
        mAllDatas = UserManager.getListMgr().getShowList();
        mineFmInstance.filterList(mAllDatas);
        mAllDatas.add(null);
        initList();
        // Depends on mGridAdapter and the row lists, so it may only run after onCreateView has
        // built them.
        mGridAdapter.setList(mGridViewDatas);
        mineExpandableListAdapter.notifyDataSetChanged();
    }

    private void notifyAdapter() {
        // Before onCreate there is no adapter, so this returns without touching the list view.
        if (mineExpandableListAdapter == null) {
            return;
        }
        mineExpandableListAdapter.notifyDataSetChanged();
        // Group expansion is reapplied from config after every redraw, using the same per-index
        // keys as onCreateView.
        int groupCount = mineExpandableListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (ConfigStore.getBoolean("quku", "Expanded" + i, true)) {
                mListView.expandGroup(i);
            } else {
                mListView.collapseGroup(i);
            }
        }
    }

    private void removeSongList(SongListInfo info) {
        int size = mFavoriteSongLists.size();
        // The loop stops right after the removal, so the size cached before the loop is never used
        // against the shortened list.
        for (int i = 0; i < size; i++) {
            SongListInfo songList = mFavoriteSongLists.get(i);
            if (info.getId() == songList.getId()) {
                mFavoriteSongLists.remove(songList);
                break;
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int position, long id) {

        // Favorite group children index mFavoriteSongLists; all other children are looked up in
        // mListViewDatas by child position.
        if (groupPosition == MineExpandableListAdapter.MineGroups.FAVORITE_SONGLIST.ordinal()) {
            SongListInfo info = mFavoriteSongLists.get(position);
            LibrarySongListTabFragment fragment = LibrarySongListTabFragment.newInstance("我的->收藏歌单", info);
            FragmentNavigator.getInstance().showFragment(fragment);
            String songName = info.getName();
            BehaviorLogger.sendLog("CLICK", 1, "我的->收藏歌单->" + songName, info.getId(), songName, "");
            return false;
        }
        MusicList musicList = mListViewDatas.get(position);
        // The null row is the create-list entry.
        if (musicList == null) {
            createList();
            return false;
        }
        // Temporary lists are not sent to the list click statistics.
        if (musicList.getType() != ListType.LIST_TEMP) {
            ActivityHelper.logListClick(getActivity(), musicList.getType().getStatName());
        }
        switch (musicList.getType()) {
            case LIST_MY_PROGRAM:
                JumperUtils.JumpToMyProgram();
                break;
            case LIST_DOWNLOAD_MV:
                JumperUtils.JumpToMVDownloadWithState();
                // The MV badge count is cleared on entry, as in the grid handler.
                ConfigStore.setLong("download", "mvdownload_add_count", 0L, false);
                break;
            default:
                UserSongListTabFragment userFragment = UserSongListTabFragment
                        .newInstance("我的->自建歌单", musicList);
                FragmentNavigator.getInstance().showFragment(userFragment);
                String songName = musicList.getName();
                BehaviorLogger.sendLog("CLICK", 1, "我的->自建歌单->" + songName, -1L, songName, "");
                break;
        }
        // Returning false leaves the click unconsumed for the list view.
        return false;
    }

    private void createList() {
        // Logged-in users get the create-list page sliding in from the bottom; others get a login
        // prompt.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
            BaseFragment createListFragment = new CreateListFragment();
            FragmentNavigator.getInstance().showFragmentWithOptions(createListFragment,
                    new FragmentOptions.Builder().setEnterAnimation(R.anim.slide_bottom_in).build());
        } else {

            LoginJumperUtils.jumpToLoginWithToast(R.string.login_to_opt,
                    PsrcUtils.create("我的->新建歌单", -1));
        }
    }

    private void setGridviewparameter(GridView gv) {
        gv.setNumColumns(mineColNumber);
        gv.setVerticalSpacing(20);
        gv.setHorizontalSpacing(10);
    }

    private MineUserInfo mineUserInfo;

    @Override
    public void onFail(SimpleNetworkUtil.FailState state) {
        // On a failed request the favorites come from the database cache for the current uid.
        mFavoriteSongLists.clear();
        mFavoriteSongLists.addAll(SongListDbHelper.getInstance()
                .getSongLists(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
        mineExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            // "data" must hold the array of favorited song lists; a missing or malformed field
            // goes to the catch below.
            JSONArray dataArray = object.getJSONArray("data");
            if (dataArray == null) {
                return;
            }
            mFavoriteSongLists.clear();
            int arraySize = dataArray.length();
            for (int i = 0; i < arraySize; i++) {
                SongListInfo listInfo = new SongListInfo();
                JSONObject temp = dataArray.getJSONObject(i);
                // id, name, desc and pic are required. getString throws on a missing key, which
                // ends parsing in the catch.
                listInfo.setId(temp.getString("id"));
                listInfo.setName(temp.getString("name"));
                listInfo.setListDescript(temp.getString("desc"));
                listInfo.setImageUrl(temp.getString("pic"));

                try {
                    long trackCount = 0;
                    // total is optional. A missing or non-numeric value throws
                    // NumberFormatException, which is caught so the item keeps its default count;
                    // "37" sets 37.
                    trackCount = Long.valueOf(temp.optString("total"));
                    listInfo.setTrackCount(trackCount);
                } catch (NumberFormatException e) {
                    // 数量无效时忽略
                }
                listInfo.setDigest("8");
                mFavoriteSongLists.add(listInfo);
            }
            // An empty list for a logged-in user is reported with the login id before the cache is
            // replaced.
            if (mFavoriteSongLists.size() == 0) {
                int id = UserManager.getUserInfoMgr().getUserInfo().getUid();
                LogUploader.upload(FeeSettings.FeeKind.FAVORITE_SONGLIST.name(),
                        "LoginID:" + id, 0);
            }
            // Runs only after a full parse, so a broken response never replaces the cached
            // database rows.
            replaceDataBaseDataFromNetData();
        } catch (JSONException e) {
            // On a parse error the database cache is added to the favorites instead.
            mFavoriteSongLists.addAll(SongListDbHelper.getInstance().getSongLists(
                    String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
        }
        // Every parse outcome that gets this far, success or error, redraws the list.
        mineExpandableListAdapter.notifyDataSetChanged();
    }

    private void replaceDataBaseDataFromNetData() {
        // The uid is read on the calling thread before the worker starts.
        final String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
        ThreadUtils.runThread(ThreadUtils.RunType.NORMAL,
                new Runnable() {

                    @Override
                    public void run() {
                        SongListDbHelper helper = SongListDbHelper.getInstance();
                        helper.deleteAll(uid);
                        // The list is reversed for the insert and reversed back afterwards. The
                        // database receives the rows in reverse display order, and the in-memory
                        // list ends in its original order.
                        Collections.reverse(mFavoriteSongLists);
                        helper.insertAll(uid, mFavoriteSongLists);
                        Collections.reverse(mFavoriteSongLists);
                    }
                });
    }

    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isLogout, String userName, int state) {
            // After logout the favorites are reloaded from the database for whatever uid the user
            // manager now reports, and the footer's bought-album title is cleared.
            mFavoriteSongLists.clear();
            mFavoriteSongLists.addAll(SongListDbHelper.getInstance()
                    .getSongLists(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
            mineExpandableListAdapter.notifyDataSetChanged();
            if (mMineFooterManager != null) {
                mMineFooterManager.setAlbumTitle(null);
                mMineFooterManager.notifyDataSetChanged();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String userName, String pwd) {
            // A successful login refetches favorites and the last bought album. Group expansion is
            // reapplied even when the login did not succeed.
            if (isLogin) {
                SimpleNetworkUtil.request(UrlManager.getPidByUidUrl(UserManager.getUserInfoMgr().getUserInfo().getUid(), 100, 0), MineFragment.this);
                MineAlbumAdUtils.getBoughtAlbumInfo(mGetBoughtAlbumInfoListener);
            }
            int groupCount = mineExpandableListAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (ConfigStore.getBoolean("quku", "Expanded" + i, true)) {
                    mListView.expandGroup(i);
                } else {
                    mListView.collapseGroup(i);
                }
            }
        }
    };

    private IUpdateSongListObserver updateSuccessObserver = new IUpdateSongListObserver() {
        @Override
        public void updateSuccess(SongListInfo info) {
            // Any successful song-list update only redraws the list.
            mineExpandableListAdapter.notifyDataSetChanged();
        }
    };

    private IMobileAdObserver mMobileAdObserver = new MobileAdObserverAdapter() {
        @Override
        public void onAdDownloadFailed(int type) {
            super.onAdDownloadFailed(type);
        }

        @Override
        public void onMineADMotorListDownloadSuccess(List<Motor> motorList) {
            super.onMineADMotorListDownloadSuccess(motorList);
            // A new motor list only needs the footer redrawn; the footer may not exist yet.
            if (mMineFooterManager != null) {
                mMineFooterManager.notifyDataSetChanged();
            }
        }
    };

    private KwPayObserver payObserver = new KwPayObserverAdapter() {
        @Override
        public void IKwPay_BuyAlbums_Success(List<AlbumInfo> infos, String orderId) {
            // Album purchases always refresh the bought-album footer title.
            MineAlbumAdUtils.getBoughtAlbumInfo(mGetBoughtAlbumInfoListener);
        }

        @Override
        public void IKwPay_BuyMusics_Success(List<Music> musics, String orderId, PayConstants.UsageKind usageKind, boolean b) {
            // 单曲购买回调
            if (!b) {
                return;
            }
            MineAlbumAdUtils.getBoughtAlbumInfo(mGetBoughtAlbumInfoListener);
        }

        @Override
        public void IKwPay_BuyVip_Success(String orderId) {

        }
    };

    private MineAlbumAdUtils.GetBoughtAlbumInfoListener mGetBoughtAlbumInfoListener = new MineAlbumAdUtils.GetBoughtAlbumInfoListener() {

        @Override
        public void onSuccess(final AlbumInfo albumInfo) {
            // Skipped before the footer exists. Otherwise the title is set on the main thread as
            // name, hyphen and artist, for example "Album-Artist".
            if (mMineFooterManager == null) {
                return;
            }
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    mMineFooterManager.setAlbumTitle(albumInfo.getName() + "-" + albumInfo.getArtist());
                    mMineFooterManager.notifyDataSetChanged();
                }
            });
        }
    };

    public void setAutoScroll(boolean isAutoScroll) {
        // Does nothing until onCreateView has built the footer.
        if (mMineFooterManager != null) {
            mMineFooterManager.setAutoScroll(isAutoScroll);
        }
    }

    public void setSendLog(boolean isSendLog) {
        if (mMineFooterManager != null) {
            mMineFooterManager.setSendVisiableLog(isSendLog);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events are ignored unless MainActivity exists and this fragment is the current
        // tab. When the tab controller is null the check is skipped and the event goes on.
        if (MainActivity.getInstance() == null) {
            return;
        }
        if (MainActivity.getInstance().getTabController() != null) {
            if (MainActivity.getInstance().getTabController().getCurrentTab() != MineFragment.this) {
                return;
            }
        }
        // The end of the list is reached when first plus visible reaches the total. For example, 5
        // + 8 >= 13 turns on the footer's visible log and auto-scroll, and clears the static flag
        // so this happens only once.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            boolean needSendLog = sendLog;
            if (needSendLog) {
                setSendLog(true);
                setAutoScroll(true);
                sendLog = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The top-panel marker is cleared only when the tab becomes visible with its view already
        // built.
        if (isVisibleToUser && mListView != null) {
            ConfigStore.setBoolean("toppanelnew", "top_panel_new", false, true);
        }
    }

    @Override
    public void showDialog(int dialog) {
        // The dialog id is passed straight to the shared controller.
        PersonalDialogController.getInstance().createPersonalDialog(dialog);
    }

    /**
     * The remaining config callbacks need no action here.
     */
    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean set) {
    }

    @Override
    public void IConfigMgrObserver_VipUpdateFinish(boolean success, String type, boolean changed) {
    }

    @Override
    public void IConfigMgrObserver_OtherUpdateFinish(boolean success, String type, boolean changed) {
    }

}
