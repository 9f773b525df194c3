/*
 * Base fragment for the song lists under "mine": it shows the MusicList passed in through argument
 * in a ListView backed by a SimpleMusicAdapter, with an optional letter side bar, a wifi-download
 * switch header, a login tip and an empty-list tip. onCreate has to run first, because it reads
 * the argument, builds the adapter, fetches the list manager and attaches the play-control
 * observer. initMusicView then wires the passed view to that adapter, and initMusicData reorders
 * the list and pushes it into the adapter whenever update, delete or file-check events arrive. Row
 * taps go through MusicItemClickListener, which checks for a local file before choosing local
 * playback, online playback or a dialog, and the empty protected methods are hooks for subclasses.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.widget.SideBar;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.DownloadVipHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineBaseFragment extends BaseFragment implements SimpleMusicAdapter.IMusicListChangedListener {
    private static final String TAG = "MineBaseFragment";
    protected MainActivity activity;
    /**
     * Read once in onCreate and cast to MusicList, so it must hold a MusicList or null by then.
     */
    public Object argument;
    private KuwoSwitch chk_wifiDown;
    /**
     * Visible row range kept by LVScrollListener; when scrolling stops, the songs in this range
     * are sent for a local-file check.
     */
    protected int firstVisibleIndex;
    protected int lastVisibleIndex;
    protected TextView mDialogText;
    protected KwTipView mKwTipView;
    protected IListMgr mListMgr;
    protected RelativeLayout mLoginTips;
    protected SideBar mSideBar;
    protected TextView mTvLocalPlayRandom;
    protected SimpleMusicAdapter musicAdapter;
    protected LinearLayout musicLayout;
    /**
     * Can be replaced by initMusicData(true) with a freshly fetched local playlist; most handlers
     * return early while it is null.
     */
    protected MusicList musicList;
    protected ListView musicListView;
    private LVScrollListener scrollListener;
    /**
     * When false, initMusicData never makes musicLayout visible, even for a non-empty list.
     */
    protected boolean showMusicList = true;
    /**
     * Optional; its "music_list" entry is a JSON array whose objects' "name" fields give the order
     * sortAlbumMusics applies.
     */
    protected Map<String, String> albumData = null;
    /**
     * Set once the wifi-download header is added; both click handlers then subtract the header
     * count from the tapped position.
     */
    private boolean isWifiDown = false;
    /**
     * Distinct song names gathered by getAlbumData in array order; nothing in this class clears
     * it, so later reloads only add new names.
     */
    private List<String> albumMusics = new ArrayList();
    /**
     * Set on a switch click and cleared only by the flag-changed event for this list, so clicks in
     * between are dropped.
     */
    private boolean isChangeing = false;
    /**
     * True only when initMusicView sorts the local-all list by the time comparator.
     */
    protected boolean mScrollFlag = false;
    /**
     * One shared instance, so onDestroy's removeCallbacks drops every pending delayed hide at
     * once.
     */
    private SideBarRemoveRunnable mSideHideRunnable = new SideBarRemoveRunnable();
    public boolean mIsShowSideBar = true;
    /**
     * Touching a letter jumps the list to the first song of that section; the adapter returns -1
     * when no section exists, and then the list stays where it is. Lifting the finger hides the
     * bar at once, since z false skips the popup check.
     */
    SideBar.OnTouchingLetterChangedListener onTouchLetterListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onThouchFinish() {
            MineBaseFragment.this.hideSideBar(false);
        }

        @Override
        public void onTouchingLetterChanged(String s) {
            int positionForSection = MineBaseFragment.this.musicAdapter.getPositionForSection(s.charAt(0));
            if (positionForSection != -1) {
                MineBaseFragment.this.musicListView.setSelection(positionForSection);
            }
        }
    };
    /**
     * Any finished local-file check reloads the whole list, so the adapter redraws with the new
     * file state; the list and indices passed in are not used.
     */
    private DownloadProxy.ChecHaskLocalFileDelegate localCheckListener = new DownloadProxy.ChecHaskLocalFileDelegate() {
        @Override
        public void checkHasLocalFileResult(List<Music> list, int i, int i2) {
            MineBaseFragment.this.initMusicData();
        }
    };
    /**
     * Every playback change (play, pause, continue, new current list) only re-marks the playing
     * row; the list contents are not reloaded.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            MineBaseFragment.this.refreshPlayingState();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            MineBaseFragment.this.refreshPlayingState();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            MineBaseFragment.this.refreshPlayingState();
        }

        @Override
        public void IPlayControlObserver_Play() {
            MineBaseFragment.this.refreshPlayingState();
        }
    };
    protected ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_OnWifiDownFlagChanged(String str, boolean z) {
            // The dialog text is picked up front by whether the VIP switch is on, before checking
            // that the event belongs to this list.
            int i = MusicChargeUtils.isVipSwitchOn() ? R.string.wifidown_wifidownopenbtn_vip_toast : R.string.wifidown_wifidownopenbtn_toast;
            // Events for other lists are ignored: only a list name equal to musicList's name
            // updates the switch.
            if (str == null || MineBaseFragment.this.musicList == null || MineBaseFragment.this.musicList.getName() == null || !str.equals(MineBaseFragment.this.musicList.getName())) {
                return;
            }
            MineBaseFragment.this.chk_wifiDown.setChecked(z);
            // After syncing, the dialog shows only when the switch ended up on and
            // MineUtility.checkSDCardNoToast returns true.
            if (MineBaseFragment.this.chk_wifiDown.isChecked() && MineUtility.checkSDCardNoToast()) {
                KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
                kwDialog.setTitle(R.string.alert_title);
                kwDialog.setMessage(i);
                kwDialog.setOkBtn(R.string.alert_iknow, null);
                kwDialog.show();
            }
            if (MineBaseFragment.this.musicAdapter != null) {
                MineBaseFragment.this.musicAdapter.notifyDataChanged();
            }
            // Ends the guard set in chkWifiDownClickListener, so the switch accepts clicks again.
            MineBaseFragment.this.isChangeing = false;
        }

        @Override
        public void IListObserver_OnWifiDownStateChanged(String str, int i, Music music, int i2) {
            // Per-song wifi-download progress for this list only triggers a redraw; nothing else
            // changes.
            if (str == null || MineBaseFragment.this.musicList == null || MineBaseFragment.this.musicList.getName() == null || !str.equals(MineBaseFragment.this.musicList.getName()) || MineBaseFragment.this.musicAdapter == null) {
                return;
            }
            MineBaseFragment.this.musicAdapter.notifyDataChanged();
        }

        @Override
        public void IListObserver_loadComplete() {
            // Jumps to the mine page only for list types in LOAD_COMPLETE_JUMP_TYPES and only
            // while a MainActivity instance exists.
            if (MineBaseFragment.this.musicList == null || !ListType.LOAD_COMPLETE_JUMP_TYPES.contains(MineBaseFragment.this.musicList.getType()) || MainActivity.getInstance() == null) {
                return;
            }
            JumperUtils.JumpToMine();
        }

        @Override
        public void IListObserver_updateMusic(String str, List<Music> list, List<Music> list2) {
            AppLogger.debug(MineBaseFragment.TAG, str + " 收到updateMusic消息 ：");
            if (MineBaseFragment.this.musicList != null) {
                // The artist, path and album views are built from local songs, so an update to any
                // of the four local lists refetches them through initMusicData(true); other lists
                // reload only on an update to themselves. Example: while local.album is shown, an
                // update to local.all refetches the album playlist.
                if (("local.artist".equals(MineBaseFragment.this.musicList.getName()) || "local.path".equals(MineBaseFragment.this.musicList.getName()) || "local.album".equals(MineBaseFragment.this.musicList.getName())) && ("local.all".equals(str) || "local.artist".equals(str) || "local.path".equals(str) || "local.album".equals(str))) {
                    MineBaseFragment.this.initMusicData(true);
                } else if (MineBaseFragment.this.musicList.getName().equals(str)) {
                    MineBaseFragment.this.initMusicData();
                    MineBaseFragment.this.updateList();
                }
            }
        }
    };
    private View.OnClickListener chkWifiDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops clicks while an earlier change is still waiting for its flag-changed event.
            if (MineBaseFragment.this.isChangeing) {
                return;
            }
            MineBaseFragment.this.isChangeing = true;
            // Only when the clicked view is not a KuwoSwitch is the switch flipped here; its state
            // read below decides whether the list is opened or closed.
            if (!(view instanceof KuwoSwitch)) {
                MineBaseFragment.this.chk_wifiDown.setChecked(!MineBaseFragment.this.chk_wifiDown.isChecked());
            }
            if (!MineBaseFragment.this.chk_wifiDown.isChecked()) {
                // Closing is logged with the list name, or with a fixed placeholder text when
                // there is no list.
                ActivityHelper.logWifiDownClose(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList != null ? MineBaseFragment.this.musicList.getName() : "未知列表");
            }
            // The switch state goes to the list manager; the flag-changed event that follows
            // re-syncs the switch and clears isChangeing.
            MineBaseFragment.this.mListMgr.setListWifiDownOpenOrClose(MineBaseFragment.this.musicList.getName(), MineBaseFragment.this.chk_wifiDown.isChecked());
        }
    };

    /**
     * Installed only when musicList existed at initMusicView; besides showing and hiding the side
     * bar, it checks local files for the visible rows once scrolling stops.
     */
    private class LVScrollListener implements AbsListView.OnScrollListener {
        private LVScrollListener() {
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            // Both indices are shifted back by one and clamped. Example: first 3, visible 10,
            // total 12 gives first 2 and last 12, which is clamped to 10; first 0 gives -1,
            // clamped to 0.
            MineBaseFragment.this.firstVisibleIndex = i - 1;
            MineBaseFragment.this.lastVisibleIndex = (i + i2) - 1;
            if (MineBaseFragment.this.firstVisibleIndex < 0) {
                MineBaseFragment.this.firstVisibleIndex = 0;
            }
            if (MineBaseFragment.this.lastVisibleIndex >= i3 - 1) {
                MineBaseFragment.this.lastVisibleIndex = i3 - 2;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // Idle (0) checks the visible songs' local files and schedules the side-bar hide in 2
            // seconds, touch scroll (1) shows the bar, and fling (2) changes nothing.
            if (i == 0) {
                if (MineBaseFragment.this.musicAdapter != null) {
                    List<Music> list = MineBaseFragment.this.musicAdapter.getList();
                    // size > lastVisibleIndex keeps subList's end, lastVisibleIndex + 1, within
                    // the list.
                    if (list != null && list.size() > 0 && list.size() > MineBaseFragment.this.lastVisibleIndex) {
                        List<Music> subList = list.subList(MineBaseFragment.this.firstVisibleIndex, MineBaseFragment.this.lastVisibleIndex + 1);
                        if (ServiceMgr.getDownloadProxy() != null) {
                            ServiceMgr.getDownloadProxy().asyncCheckHasLocalFile(subList, 0, 0, MineBaseFragment.this.localCheckListener);
                        }
                    }
                    // Posted on each idle state even if one is already pending; every copy runs
                    // the same hide, and onDestroy removes them all.
                    App.getMainHandler().postDelayed(MineBaseFragment.this.mSideHideRunnable, 2000L);
                }
            } else if (i != 2 && i == 1) {
                MineBaseFragment.this.showSideBar();
            }
        }
    }

    /**
     * Fills albumMusics from albumData's "music_list" JSON array, keeping first-seen order and
     * skipping empty or repeated names; unparsable JSON or entries that are not objects are
     * skipped silently. Example: [{"name":"A"},{"name":"B"},{"name":"A"}] adds A, then B.
     */
    private void getAlbumData() {
        JSONArray jSONArray;
        if (this.albumData != null && this.albumData.get("music_list") != null) {
            try {
                jSONArray = new JSONArray(this.albumData.get("music_list"));
            } catch (JSONException unused) {
                jSONArray = null;
            }
            if (jSONArray == null) {
                return;
            }
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                Object opt = jSONArray.opt(i);
                // Compares exact class names, so only plain JSONObject entries count, not
                // subclasses.
                if (opt != null && opt.getClass().getName().equals(JSONObject.class.getName())) {
                    JSONObject jSONObject = (JSONObject) jSONArray.opt(i);
                    if (jSONObject != null) {
                        String optString = jSONObject.optString("name");
                        if (!TextUtils.isEmpty(optString) && !this.albumMusics.contains(optString)) {
                            this.albumMusics.add(optString);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads only when the list is an in-memory MusicListMem; called after a song with a missing
     * file is removed, so the view drops it.
     */
    private void initMemMusicData() {
        if (this.musicList instanceof MusicListMem) {
            initMusicData();
        }
    }

    /**
     * The string argument is not used; the fragment is shown through the FragmentNavigator
     * singleton.
     */
    public static final void navigateToFragment(Fragment fragment, String str) {
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    /**
     * Like navigateToFragment, it ignores the string and uses the navigator's main-fragment entry
     * instead.
     */
    public static final void navigateToMainFragment(Fragment fragment, String str) {
        FragmentNavigator.getInstance().showMainFragment(fragment);
    }

    /**
     * Hands the play control's current index to the adapter so it can mark the playing row.
     */
    private void refreshPlayingState() {
        int nowPlayMusicIndex = UserManager.getPlayControl().getNowPlayMusicIndex();
        if (this.musicAdapter != null) {
            this.musicAdapter.refreshPlayingState(nowPlayMusicIndex);
        }
    }

    // Moves the songs to the front of the list in the order given by the album data.
    private void sortAlbumMusics() {
        if (this.musicList == null || this.musicList.isEmpty()) {
            return;
        }
        getAlbumData();
        if (this.albumMusics.isEmpty()) {
            return;
        }
        // Reordering needs remove and insert, so the list is handled as a MusicListMem here.
        MusicListMem musicListMem = (MusicListMem) this.musicList;
        // i is the next front slot and keeps growing across names, so each song found lands right
        // after those placed before it. Example: order [B, A] on [A, C, B]: B moves to slot 0
        // giving [B, A, C], then A moves to slot 1, leaving [B, A, C].
        int i = 0;
        Iterator<String> it = this.albumMusics.iterator();
        while (it.hasNext()) {
            String next = it.next();
            // Matches are gathered first, so the list is not changed while it is being iterated.
            ArrayList<Music> arrayList = new ArrayList();
            for (Music music : musicListMem) {
                if (music != null && !TextUtils.isEmpty(music.name) && music.name.equals(next)) {
                    arrayList.add(music);
                }
            }
            for (Music music2 : arrayList) {
                musicListMem.remove(music2);
                // Appends instead of inserting when i has reached the current end of the list.
                if (i >= musicListMem.size()) {
                    musicListMem.add(music2);
                } else {
                    musicListMem.insert(i, music2);
                }
                i++;
            }
        }
    }

    /**
     * With z true, as from the delayed hide, the bar stays while its letter popup is visible.
     * Hiding turns the ListView's built-in fast scroll back on in place of the bar.
     */
    protected void hideSideBar(boolean z) {
        if (this.mSideBar == null) {
            return;
        }
        if (z) {
            TextView textView = this.mSideBar.getTextView();
            if (textView != null && textView.getVisibility() == 0) {
                return;
            }
        }
        this.mSideBar.setVisibility(8);
        if (this.musicListView != null) {
            this.musicListView.setFastScrollEnabled(true);
        }
    }

    /**
     * Plain reload that keeps the current list object instead of refetching the derived local
     * playlists.
     */
    protected void initMusicData() {
        initMusicData(false);
    }

    /**
     * Wires the view's list to the adapter, side bar, wifi-download header, buttons and login tip;
     * z turns the side bar on and the built-in fast scroll off. Needs onCreate to have run, since
     * it uses musicAdapter and, for the local-all list, mListMgr.
     */
    protected final void initMusicView(View view, boolean z) {
        this.musicLayout = (LinearLayout) view.findViewById(R.id.layout_music);
        this.musicListView = (ListView) view.findViewById(R.id.listview_music);
        this.musicListView.setDivider(null);
        this.musicListView.setOnItemClickListener(new MusicItemClickListener());
        this.musicListView.setOnItemLongClickListener(new MusicItemLongClickListener());
        this.mIsShowSideBar = z;
        this.mSideBar = (SideBar) view.findViewById(R.id.listview_sidebar);
        if (z) {
            if (this.mSideBar != null) {
                this.mSideBar.setVisibility(0);
            }
            this.musicListView.setFastScrollEnabled(false);
        } else {
            this.musicListView.setFastScrollEnabled(true);
        }
        // The file-checking scroll listener is only set when a list exists; onViewCreated relies
        // on this field to decide whether to install NormalScroll.
        if (this.musicList != null) {
            this.scrollListener = new LVScrollListener();
            this.musicListView.setOnScrollListener(this.scrollListener);
        }
        // The stored sort type defaults to 1; for the local-all list, 1 or 2 sorts by name, 3
        // sorts by time and sets mScrollFlag, and any other value leaves the order as it is.
        int sortType = ConfigStore.getIntValue("local", "local_sort_type", 1);
        if (this.musicList != null && ListType.LIST_LOCAL_ALL.equals(this.musicList.getType())) {
            if (sortType != 1 && sortType != 2) {
                if (sortType != 3) {
                    this.mScrollFlag = false;
                } else {
                    this.mListMgr.sortMusic(this.musicList.getName(), Music.TIME_COMPARATOR);
                    this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_TIME);
                    this.mScrollFlag = true;
                }
            } else {
                this.mListMgr.sortMusic(this.musicList.getName(), Music.NAME_COMPARATOR);
                this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_NAME);
                this.mScrollFlag = false;
            }
        } else {
            this.mScrollFlag = false;
        }
        this.mDialogText = (TextView) view.findViewById(R.id.listview_dialog_text);
        this.mSideBar.setTextView(this.mDialogText);
        this.mSideBar.setOnTouchingLetterChangedListener(this.onTouchLetterListener);
        this.mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        // The header layout is inflated on its own and added to the list only when the list uses
        // wifi download.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.local_songlist_head, null);
        View findViewById = inflate.findViewById(R.id.llyt_favorite_wifi_down);
        this.chk_wifiDown = (KuwoSwitch) inflate.findViewById(R.id.chk_favorite_wifi_down);
        this.chk_wifiDown.setOnClickListener(this.chkWifiDownClickListener);
        MyClickListener myClickListener = new MyClickListener();
        this.mTvLocalPlayRandom = (TextView) view.findViewById(R.id.btn_local_play_random);
        this.mTvLocalPlayRandom.setOnClickListener(myClickListener);
        view.findViewById(R.id.btn_local_play_random_icon).setOnClickListener(myClickListener);
        view.findViewById(R.id.btn_local_batch).setOnClickListener(myClickListener);
        // The header is added before setAdapter at the end, which older ListView versions require,
        // and isWifiDown tells the click handlers to subtract it.
        if (this.musicList != null && this.musicList.isUseWifiDown()) {
            this.chk_wifiDown.setChecked(this.musicList.isWifiDownOpened());
            this.musicAdapter.isWifiDown = true;
            this.isWifiDown = true;
            this.musicListView.addHeaderView(inflate);
            findViewById.setVisibility(0);
        }
        this.mLoginTips = (RelativeLayout) view.findViewById(R.id.rl_head_login_tips);
        View findViewById2 = view.findViewById(R.id.v_head_login_divide_line);
        // The login tip shows only for the favorites list while the user is not online; tapping it
        // opens login through MyClickListener.
        if (this.musicList != null && this.musicList.getType() == ListType.LIST_MY_FAVORITE && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            this.mLoginTips.setVisibility(0);
            findViewById2.setVisibility(0);
            this.mLoginTips.setOnClickListener(myClickListener);
        } else {
            this.mLoginTips.setVisibility(8);
            findViewById2.setVisibility(8);
        }
        // The footer hook runs before setAdapter, so subclasses can add footers first.
        initFootView();
        this.musicListView.setAdapter(this.musicAdapter);
        this.musicAdapter.setListView(this.musicListView);
        this.musicAdapter.isShow = z;
    }

    /**
     * Sets up musicList, the adapter and mListMgr that initMusicView and the handlers use, and
     * attaches the play-control observer that onDestroy detaches.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLogger.debug(TAG, "onCreate");
        this.musicList = (MusicList) this.argument;
        this.activity = (MainActivity) getActivity();
        this.musicAdapter = new SimpleMusicAdapter(getActivity());
        this.musicAdapter.hasRightGuideView = true;
        this.musicAdapter.setListChangedListener(this);
        this.mListMgr = UserManager.getListMgr();
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug(TAG, "onDestroy");
        // Drops any pending delayed side-bar hide so it cannot run after the fragment is
        // destroyed.
        App.getMainHandler().removeCallbacks(this.mSideHideRunnable);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    /**
     * Adapter callback after a delete; reloads the list without refetching it.
     */
    @Override
    public void onMusicDeleted() {
        initMusicData();
    }

    /**
     * The side bar starts hidden and only appears on touch scrolling; NormalScroll is installed
     * when a list exists but no LVScrollListener has been created yet.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        hideSideBar(false);
        if (this.musicList != null && this.scrollListener == null) {
            this.musicListView.setOnScrollListener(new NormalScroll());
        }
    }

    /**
     * Scrolls to the first song matching the playing one by isSameMusic, if the adapter has that
     * many rows; with nothing playing, an empty list or no match the list stays put.
     */
    protected void positionPlaying() {
        Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        if (nowPlayingMusic == null || this.musicList == null || this.musicList.isEmpty()) {
            return;
        }
        int size = this.musicList.size();
        for (int i = 0; i < size; i++) {
            if (nowPlayingMusic.isSameMusic(this.musicList.get(i))) {
                if (this.musicAdapter.getCount() > i) {
                    this.musicListView.setSelection(i);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Checks local files for at most the first 8 adapter rows, for example rows 0 to 7 of 20, or
     * rows 0 to 2 of 3; with no adapter list the check runs on an empty list, and each result
     * reloads through localCheckListener.
     */
    protected void requestLocalState() {
        if (this.musicAdapter != null) {
            int count = this.musicAdapter.getCount();
            if (count > 0) {
                if (count > 8) {
                    count = 8;
                }
                List<Music> arrayList = new ArrayList<>();
                if (this.musicAdapter.getList() != null) {
                    arrayList = this.musicAdapter.getList().subList(0, count);
                }
                if (ServiceMgr.getDownloadProxy() != null) {
                    ServiceMgr.getDownloadProxy().asyncCheckHasLocalFile(arrayList, 0, 0, this.localCheckListener);
                }
            }
        }
    }

    /**
     * Needs musicList and mKwTipView set. The default list gets a tip with a delete button that
     * removes its wifi-downloaded songs, deletes the list and goes back; every other list gets the
     * plain no-music tip.
     */
    protected void setNullPageStr() {
        if (this.musicList.getType() == ListType.LIST_DEFAULT) {
            this.mKwTipView.showTip(-1, R.string.mine_default_delete_tips, -1, -1, -1);
            this.mKwTipView.setDeleteButton();
            this.mKwTipView.setOnDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getLocalMgr().deleteWifiDownMusic(MineBaseFragment.this.musicList, MineBaseFragment.this.musicList.toList());
                    // When the list's name equals the default type name, it is also cleared and
                    // hidden through DefaultListManager before it is deleted.
                    if (MineBaseFragment.this.musicList.getName().equals(ListType.LIST_DEFAULT.getTypeName())) {
                        DefaultListManager.clearAndHiddenDefaultList(MineBaseFragment.this.musicList.getName());
                        UserManager.getListMgr().deleteList(MineBaseFragment.this.musicList.getName());
                    } else {
                        UserManager.getListMgr().deleteList(MineBaseFragment.this.musicList.getName());
                    }
                    FragmentNavigator.getInstance().goBack();
                }
            });
            return;
        }
        this.mKwTipView.showTip(R.drawable.mine_list_no_music, R.string.mine_nomusic_tips, -1, -1, -1);
    }

    /**
     * Does nothing when the side bar was turned off in initMusicView; otherwise it swaps the
     * built-in fast scroll for the bar.
     */
    protected void showSideBar() {
        if (this.mIsShowSideBar) {
            if (this.mSideBar != null) {
                this.mSideBar.setVisibility(0);
            }
            if (this.musicListView != null) {
                this.musicListView.setFastScrollEnabled(false);
            }
        }
    }

    /**
     * Empty hook, called by initMusicData when the list is empty and the tip view exists.
     */
    protected void hideOtherView() {
    }

    /**
     * Empty hook, called by initMusicView just before the adapter is set.
     */
    protected void initFootView() {
    }

    /**
     * With z true, refetches the artist, path or album playlist by the current list's show name or
     * path and replaces musicList, or empties an in-memory list when nothing comes back. It then
     * applies the album order, switches between the empty tip and the list, and gives the adapter
     * both the list and its toList result; initOther runs even when there is no list.
     */
    protected void initMusicData(boolean z) {
        if (this.musicList != null && this.musicAdapter != null) {
            if (z) {
                MusicList musicList = null;
                if ("local.artist".equals(this.musicList.getName())) {
                    musicList = UserManager.getLocalMgr().getArtistPlaylist(this.musicList.getShowName());
                } else if ("local.path".equals(this.musicList.getName())) {
                    musicList = UserManager.getLocalMgr().getPathPlaylist(this.musicList.getListPath());
                } else if ("local.album".equals(this.musicList.getName())) {
                    musicList = UserManager.getLocalMgr().getAlbumPlaylist(this.musicList.getShowName());
                }
                if (musicList == null) {
                    if ((this.musicList instanceof MusicListMem) && this.musicList.size() != 0) {
                        ((MusicListMem) this.musicList).clear();
                    }
                } else {
                    this.musicList = musicList;
                }
            }
            sortAlbumMusics();
            if (this.musicList.size() == 0) {
                if (this.mKwTipView != null) {
                    setNullPageStr();
                    hideOtherView();
                }
                if (this.musicLayout != null) {
                    this.musicLayout.setVisibility(8);
                }
            } else {
                if (this.mKwTipView != null) {
                    this.mKwTipView.hideTip();
                }
                showOtherView();
                if (this.musicLayout != null && this.showMusicList) {
                    this.musicLayout.setVisibility(0);
                }
            }
            this.musicAdapter.setMusicList(this.musicList);
            this.musicAdapter.setList(this.musicList.toList());
        }
        initOther();
    }

    /**
     * Empty hook, called at the end of each initMusicData call.
     */
    protected void initOther() {
    }

    /**
     * Empty hook, called by initMusicData when the list has songs.
     */
    protected void showOtherView() {
    }

    /**
     * Empty hook, called after the reload for an updateMusic event on this list.
     */
    protected void updateList() {
    }

    /**
     * Handles row taps; its playMusic is also the target of ConnectNetworkPlayListener.
     */
    class MusicItemClickListener implements AdapterView.OnItemClickListener {
        private MusicItemClickListener() {
        }

        /**
         * Logs the play, fills missing file info, then plays locally when a local or cached file
         * exists, and otherwise online with the whole list as the queue.
         */
        final void playMusic(Music music) {
            ActivityHelper.logListPlay(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getTypeName());
            // Songs without a local file take the file info of the matching song in the local list.
            if (TextUtils.isEmpty(music.filePath) && (MineBaseFragment.this.musicList.getType() == ListType.LIST_DEFAULT || MineBaseFragment.this.musicList.getType() == ListType.LIST_MY_FAVORITE || MineBaseFragment.this.musicList.getType() == ListType.LIST_RECENTLY_PLAY || MineBaseFragment.this.musicList.getType() == ListType.LIST_PC_DEFAULT || MineBaseFragment.this.musicList.getType() == ListType.LIST_USER_CREATE)) {
                MusicList list = MineBaseFragment.this.mListMgr.getList("local.all");
                if (list != null) {
                    Iterator<Music> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Music next = it.next();
                        if (next.isSameMusic(music)) {
                            music.filePath = next.filePath;
                            music.format = next.format;
                            music.fileSize = next.fileSize;
                            break;
                        }
                    }
                }
            }
            String defaultLsrc = MineBaseFragment.this.musicList.getDefaultLsrc();
            // The source string joins the list's default lsrc and the song name, for example "L"
            // and "S" give "L->S"; it is used for online play and the behavior log.
            String str = defaultLsrc + "->" + music.name;
            if (!MusicChargeUtils.hasLocalOrCacheFile(music)) {
                TemporaryPlayUtils.playOnlineMusic(MineBaseFragment.this.getActivity(), music, MineBaseFragment.this.musicList.toList(), str, defaultLsrc, null);
            } else {
                List<Music> list2 = MineBaseFragment.this.musicList.toList();
                // For the four local list types, restricted songs are removed from the queue
                // before local playback.
                if (MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_ALL || MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_ARTIST || MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_ALBUM || MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_PATH) {
                    DownloadVipHelper.removeRestrictedMusic(list2);
                }
                TemporaryPlayUtils.playLocalMusic(music, list2, UserManager.getPlayControl().getPlayMode(), defaultLsrc);
            }
            BehaviorLogger.log("PLAY", 2, str, music.rid, music.name, "");
            if (MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_ALBUM) {
                ActivityHelper.logLocalAlbumPlay(MineBaseFragment.this.getActivity());
            }
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // The tapped position is turned into a list index, so the wifi-download header is
            // subtracted first.
            if (MineBaseFragment.this.musicListView == null || MineBaseFragment.this.musicList == null) {
                return;
            }
            if (MineBaseFragment.this.isWifiDown) {
                i -= MineBaseFragment.this.musicListView.getHeaderViewsCount();
            }
            // Negative positions are dropped; positions past the list end are dropped only when a
            // footer exists.
            if (i < 0 || (i >= MineBaseFragment.this.musicList.size() && MineBaseFragment.this.musicListView.getFooterViewsCount() > 0)) {
                return;
            }
            if (!ListHelp.isDownloadOrLocal(MineBaseFragment.this.musicList)) {
                Music music = MineBaseFragment.this.musicList.get(i);
                if (ServiceMgr.getDownloadProxy() != null && ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO)) {
                    playMusic(music);
                    return;
                } else if (music != null && music.noCopyright) {
                    UIUtils.showNoCopyrightDialog();
                    return;
                } else {
                    playMusic(music);
                    return;
                }
            }
            // Download and local lists first check the SD card; the callback only acts when the
            // card is mounted.
            final int position = i;
            SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                @Override
                public void onSdcardAvailable() {
                    if (!SdCardUtils.isSdcardMounted()) {
                        ToastUtils.show("sd卡不可用");
                        return;
                    }
                    final Music m = MineBaseFragment.this.musicList.get(position);
                    // When the download proxy is missing, the file is taken as present. A present
                    // file plays only if the song is downloadable; otherwise the repay flow
                    // starts.
                    if (ServiceMgr.getDownloadProxy() == null || ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(m, DownloadProxy.Quality.Q_AUTO)) {
                        if (!DownloadVipHelper.isMusicDownloadable(m)) {
                            DownloadVipHelper.repaySingleSong(m);
                            return;
                        } else {
                            playMusic(m);
                            return;
                        }
                    }
                    // A scanned song with a missing file is only offered removal, with false
                    // passed to deleteLocalMusic; other songs are offered a re-download or removal
                    // from the list.
                    if (m.isScanned()) {
                        UIUtils.showSimpleDialog("本地文件已不存在，是否移除此歌曲？此歌曲为扫描歌曲", "移除", new UIUtils.SimpleDialogListener() {
                            @Override
                            public void onOKClick() {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(m);
                                UserManager.getLocalMgr().deleteLocalMusic(MineBaseFragment.this.musicList, arrayList, false);
                                MineBaseFragment.this.initMemMusicData();
                            }
                        });
                        return;
                    }
                    UIUtils.showSimpleDialog("提示", "本地文件已不存在，是否重新下载？", "重新下载", "移出列表", new UIUtils.SimpleDialogListener() {
                        @Override
                        public void onOKClick() {
                            if (m != null && m.noCopyright) {
                                UIUtils.showNoCopyrightDialog();
                            } else {
                                MineUtility.downloadMusic(m, false);
                            }
                        }
                    }, new UIUtils.SimpleDialogListener() {
                        @Override
                        public void onOKClick() {
                            // Local lists delete the song through the local manager with true and
                            // reload an in-memory list; other lists remove related entries through
                            // ListHelp.
                            if (ListHelp.isLocal(MineBaseFragment.this.musicList.getType())) {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(m);
                                UserManager.getLocalMgr().deleteLocalMusic(MineBaseFragment.this.musicList, arrayList, true);
                                MineBaseFragment.this.initMemMusicData();
                                return;
                            }
                            ListHelp.deleteRelatedMusic(m);
                        }
                    });
                }

                @Override
                public void onSdcardUnavailable(String str) {
                }
            });
        }
    }

    /**
     * Subtracts the header like onItemClick and opens the adapter's menu for valid positions; it
     * returns true either way, consuming every long press.
     */
    private class MusicItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private MusicItemLongClickListener() {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
            if (MineBaseFragment.this.isWifiDown) {
                i -= MineBaseFragment.this.musicListView.getHeaderViewsCount();
            }
            if (MineBaseFragment.this.musicAdapter != null && i >= 0 && i < MineBaseFragment.this.musicList.size()) {
                MineBaseFragment.this.musicAdapter.showMenu(view, i);
                return true;
            }
            return true;
        }
    }

    /**
     * Only shows and hides the side bar while scrolling; no local-file check.
     */
    private class NormalScroll implements AbsListView.OnScrollListener {
        private NormalScroll() {
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            if (i == 0) {
                App.getMainHandler().postDelayed(MineBaseFragment.this.mSideHideRunnable, 2000L);
            } else if (i != 2 && i == 1) {
                MineBaseFragment.this.showSideBar();
            }
        }
    }

    /**
     * The delayed hide posted 2 seconds after scrolling stops; it passes true, so a visible letter
     * popup keeps the bar.
     */
    private class SideBarRemoveRunnable implements Runnable {
        private SideBarRemoveRunnable() {
        }

        @Override
        public void run() {
            MineBaseFragment.this.hideSideBar(true);
        }
    }

    /**
     * Shared by the random-play button and its icon, the batch button and the login tip, and sends
     * tv_Title back.
     */
    protected class MyClickListener implements View.OnClickListener {
        protected MyClickListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_head_login_tips) {
                LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_FAVORITE, 15, null);
            } else if (id != R.id.tv_Title) {
                switch (id) {
                    case R.id.btn_local_batch:
                        ActivityHelper.logBatchClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getTypeName());
                        JumperUtils.JumpToBatch(MineBaseFragment.this.musicList, false, false, false, false, null);
                        return;
                    case R.id.btn_local_play_random:
                    case R.id.btn_local_play_random_icon:
                        ActivityHelper.logPlayRandomClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getTypeName());
                        ActivityHelper.logListPlay(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getTypeName());
                        List<Music> list = MineBaseFragment.this.musicList.toList();
                        // For local and finished-download lists, restricted songs are dropped; if
                        // none remain, a repay dialog for the full list is shown instead of
                        // playing.
                        if (ListType.LIST_LOCAL_ALL.equals(MineBaseFragment.this.musicList.getType()) || ListType.LIST_LOCAL_ARTIST.equals(MineBaseFragment.this.musicList.getType()) || ListType.LIST_LOCAL_ALBUM.equals(MineBaseFragment.this.musicList.getType()) || ListType.LIST_LOCAL_PATH.equals(MineBaseFragment.this.musicList.getType()) || ListType.LIST_DOWNLOAD_FINISHED.equals(MineBaseFragment.this.musicList.getType())) {
                            DownloadVipHelper.removeRestrictedMusic(list);
                            if (list.isEmpty()) {
                                DownloadVipHelper.showRepayDialog(MineBaseFragment.this.musicList.toList());
                                return;
                            }
                        }
                        // Unlike playMusic, no start song is given and the mode is fixed at 3
                        // instead of the current play mode.
                        TemporaryPlayUtils.playLocalMusic(null, list, 3, MineBaseFragment.this.musicList.getDefaultLsrc());
                        return;
                    default:
                        return;
                }
            } else {
                FragmentNavigator.getInstance().goBack();
            }
        }
    }
}
