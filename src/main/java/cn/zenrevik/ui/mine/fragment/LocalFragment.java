/*
 * Shows the device's local music in one of four views, all songs, by artist, by album or by
 * folder, picked once in onCreate from the "title" argument. The all-songs view uses the song list
 * inherited from MineBaseFragment, and the other three use this fragment's own ListViews, adapters
 * and footers. onCreateView builds the layout once and keeps it in mRootview for reuse, then
 * initData shows the matching panel and loads its data from the local manager. Scan, delete,
 * list-update and visibility events all refresh through initData, and observers are attached in
 * onCreateView and detached in onDestroyView. Resume collects songs flagged as newly added and may
 * offer automatic lyric download, and Pause clears those flags.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.lyrics.AlbumDataDownloadRunner;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.SimpleListAdapter;
import cn.zenrevik.ui.mine.adapter.SimpleListPicAdapter;
import cn.zenrevik.ui.mine.utils.AdapterUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.widget.SideBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Implements the local-manager observer to refresh after scans, and the tip view's button listener
 * to handle the two buttons of the empty-state page.
 */
public class LocalFragment extends MineBaseFragment implements ILocalMgrObserver, KwTipView.OnButtonClickListener {

    private static final String TAG = "LocalFragment";

    /**
     * 切换，音乐全部
     */
    private static final int INDEX_ALL = 0;

    /**
     * 切换，歌手
     */
    private static final int INDEX_ARTIST = 1;

    /**
     * 切换，专辑
     */
    private static final int INDEX_ALBUM = 2;

    /**
     * 切换，文件夹
     */
    private static final int INDEX_FOLDER = 3;

    /**
     * 单曲选择的按钮，默认是全部
     */
    private int mCurIndex = INDEX_ALL;

    /**
     * 包含本地音乐信息的root view
     */
    private View mRootview;

    /**
     * 本地musiclist
     */
    private LocalMusicFragment mLocalMusicFragment;


    /**
     * 歌手适配器
     */
    private SimpleListPicAdapter mArtistAdapter;
    /**
     * 专辑适配器
     */
    private SimpleListPicAdapter mAlbumAdapter;
    /**
     * 文件夹适配器
     */
    private SimpleListAdapter mFolderAdapter;

    /**
     * 歌手脚注
     */
    private TextView mArtistFootView;

    /**
     * 单曲脚注
     */
    private TextView mMuiscFootView;
    /**
     * 专辑脚注
     */
    private TextView mAlbumFootView;
    /**
     * 文件夹脚注
     */
    private TextView mFolderFootView;

    /**
     * 歌手列表panel
     */
    private RelativeLayout mArtistPanel;
    /**
     * 专辑列表panel
     */
    private RelativeLayout mAlbumPanel;

    /**
     * 歌手的listview
     */
    private ListView mArtistListView;
    /**
     * 专辑的listview
     */
    private ListView mAlbumListView;
    /**
     * 文件夹的listview
     */
    private ListView mFolderListView;

    /**
     * 歌手右侧字母滚动条
     */
    private SideBar mArtistSideBar;
    /**
     * 专辑右侧字母滚动条
     */
    private SideBar mAlbumSideBar;

    /**
     * 用以记录发现的新增歌曲
     */
    private List<Music> newAddMusicList = new ArrayList<Music>();

    /**
     * 本地api管理对象接口
     */
    private ILocalMgr mLocalMgr = null;

    /**
     * The title goes into the arguments bundle, so it survives re-creation of the fragment. The
     * LocalMusicFragment is kept only in the field, and hideOtherView and showOtherView call it.
     */
    public static LocalFragment newInstance(String title, LocalMusicFragment localMusicFragment) {
        LocalFragment localFragment = new LocalFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        localFragment.setArguments(bundle);

        localFragment.mLocalMusicFragment = localMusicFragment;
        return localFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, mCurIndex keeps its field default INDEX_ALL. Any title that
        // matches no branch also ends in INDEX_ALL.
        Bundle bundle = getArguments();
        if (null != bundle) {
            String menuTitle = bundle.getString("title");
            if ("".equals(menuTitle)) {
                mCurIndex = INDEX_ARTIST;
            } else if ("".equals(menuTitle)) {
                mCurIndex = INDEX_ALBUM;
            } else if ("".equals(menuTitle)) {
                mCurIndex = INDEX_FOLDER;
            } else {
                mCurIndex = INDEX_ALL;
            }
        }
        // The manager is fetched once here and used by the artist and album loads. The folder load
        // asks AppCoreManager again.
        mLocalMgr = AppCoreManager.getLocalMgr();

        // Adapters are created before any view exists so the view setup can bind them. The boolean
        // argument is the only difference between the artist and album adapters.
        mArtistAdapter = new SimpleListPicAdapter(getActivity(), true);
        mAlbumAdapter = new SimpleListPicAdapter(getActivity(), false);
        mFolderAdapter = new SimpleListAdapter(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance, so everything inside this block
        // runs once. Later calls return the same mRootview with its adapters and listeners already
        // set.
        if (mRootview == null) {
            bSpecialLayer = false;
            mRootview = inflater.inflate(R.layout.fragment_mine_local, container, false);
            mScrollFlag = true;
            // **********************************单曲界面******************************************************************
            boolean isTitleBarGone = (ConfigStore.getIntValue("local", "local_sort_type", 1) == 3);
            initMusicView(mRootview, !isTitleBarGone);
            // Each list gets its own footer instance, because a single view can have only one
            // parent.
            mMuiscFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);
            musicListView.addFooterView(mMuiscFootView);

            // **********************************歌手界面******************************************************************
            mArtistFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);

            mAlbumFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);

            mFolderFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);

            // 歌手
            mArtistListView = (ListView) mRootview.findViewById(R.id.local_artist_listview);
            mArtistListView.addFooterView(mArtistFootView);

            // 文件夹
            mFolderListView = (ListView) mRootview.findViewById(R.id.local_folder_listview);
            mFolderListView.addFooterView(mFolderFootView);
            mFolderListView.setOnItemClickListener(new MusiclistItemClickListener());

            // 歌手右面分类滚动栏
            mArtistSideBar = (SideBar) mRootview.findViewById(R.id.local_artist_listview_sidebar);
            // This text view is handed to the artist sidebar further down to show the letter being
            // touched.
            TextView artist_dialog = (TextView) mRootview.findViewById(R.id.local_artist_listview_dialog_text);

            // panel
            mArtistPanel = (RelativeLayout) mRootview.findViewById(R.id.local_artist_rlyt);

            // ***************************************专辑界面******************************************************************
            mAlbumListView = (ListView) mRootview.findViewById(R.id.local_album_listview);
            mAlbumListView.addFooterView(mAlbumFootView);

            // 专辑右面分类滚动栏
            mAlbumSideBar = (SideBar) mRootview.findViewById(R.id.local_album_listview_sidebar);
            TextView album_dialog = (TextView) mRootview.findViewById(R.id.local_album_listview_dialog_text);

            // panel
            mAlbumPanel = (RelativeLayout) mRootview.findViewById(R.id.local_album_rlyt);

            // Adapters are set only after the footers are added. On platform versions before 4.4,
            // addFooterView must be called before setAdapter.
            mArtistListView.setAdapter(mArtistAdapter);
            mFolderListView.setAdapter(mFolderAdapter);
            mAlbumListView.setAdapter(mAlbumAdapter);

            mArtistSideBar.setTextView(artist_dialog);
            // Both sidebars share one listener, which uses mCurIndex to decide which list to move.
            mArtistSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
            // Each list gets its own scroll listener, so each one caches its own header count.
            mArtistListView.setOnScrollListener(new ListScrollListener());

            mAlbumSideBar.setTextView(album_dialog);
            mAlbumSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
            mAlbumListView.setOnScrollListener(new ListScrollListener());

            mArtistListView.setOnItemClickListener(new MusiclistItemClickListener());
            mAlbumListView.setOnItemClickListener(new MusiclistItemClickListener());

            initData();
            if (mCurIndex == INDEX_ALL) {
                // Only the all-songs view scrolls to the song that is playing.
                positionPlaying();
            }
        }
        // 从原来的父视图中移除，以便复用
        ViewGroup p = (ViewGroup) mRootview.getParent();
        if (p != null) {
            p.removeView(mRootview);
        }
        // Attached on every onCreateView and paired with the detaches in onDestroyView.
        // listObserver comes from the base class.
        ObserverManager.getInstance().attach(ObserverIds.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().attach(ObserverIds.OBSERVER_LIST, listObserver);
        return mRootview;
    }

    /**
     * Relies on arguments having been set, as newInstance does.
     */
    public String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    public final void Resume() {
        super.Resume();
        Logger.e(TAG, "onResume");
        // Local state is re-read and the playing position restored only in the all-songs view.
        if (mCurIndex == INDEX_ALL) {
            requestLocalState();
            positionPlaying();
        }
        // 符合条件，提示自动下载歌词
        if (null != musicList && ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
            int vaildMusicCount = 0;
            for (Music music : musicList) {
                if (music.newAdded) {
                    ++vaildMusicCount;
                    if (!newAddMusicList.contains(music))
                        newAddMusicList.add(music);
                }
            }
            // The lyric-download tip needs at least one new song, a network connection and a
            // stored flag that is still false. The flag is set right after showing, so the tip
            // appears at most once.
            if (vaildMusicCount > 0 && !ConfigStore.getBooleanValue("", "auto_download_lyrics_show", false) &&
                    NetworkStateUtil.isAvailable()) {
                MainActivity.getInstance().showAutoDownloadLyricsTip();
                ConfigStore.setBooleanValue("", "auto_download_lyrics_show", true, false);
            }
        }

        // 一次批量提醒
        int showAutoCount = AppCoreManager.getLocalMgr().getShowAutoDownloadLyricsNum();
        if (showAutoCount > 0) {
            ToastUtils.show("" + showAutoCount
                    + "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; the mRootview check skips the refresh then,
        // since onCreateView calls initData itself.
        if(isVisibleToUser && null != mRootview) {
            //这里要刷新数据
            initData();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detach(ObserverIds.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().detach(ObserverIds.OBSERVER_LIST, listObserver);

    }

    @Override
    public void hideOtherView() {
        mKwTipView.setOnButtonClickListener(this);
        mKwTipView.setTopButtonText(R.string.goto_quku);
        mKwTipView.setBottomButtonText(R.string.btn_mine_menu_scan);

        mAlbumSideBar.setVisibility(View.GONE);
        mArtistSideBar.setVisibility(View.GONE);

        mLocalMusicFragment.hideOtherView();
    }

    @Override
    public void showOtherView() {
        // Undoes the sidebar hiding done by hideOtherView and passes the call to the parent
        // fragment.
        mAlbumSideBar.setVisibility(View.VISIBLE);
        mArtistSideBar.setVisibility(View.VISIBLE);
        mLocalMusicFragment.showOtherView();
    }

    public void setBottomTipsGone() {
    }

    @Override
    public void onTopButtonClick(View v) {
        // Closes the current fragment and then switches the main control to tab 2.
        FragmentControl.getInstance().closeFragment();
        FragmentControl.getInstance().getMainControl().setCurrentTab(2);
    }

    @Override
    public void onBottomButtonClick(View v) {
        MineUtility.naviToScan();
    }

    // 按类型显示界面，当前类型是决定刷新时条件。
    private void initData() {

        switch (mCurIndex) {
        case INDEX_ALL:
            showMusicList = true;
            initAllViewData();
            break;

        case INDEX_ARTIST:
            showMusicList = false;
            initArtistViewData();
            break;

        case INDEX_ALBUM:
            showMusicList = false;
            initAlbumViewData();
            break;

        case INDEX_FOLDER:
            showMusicList = false;
            initPathViewData();
            break;
        }
    }

    private void initAllViewData() {
        initMusicData();

        // musicList is read straight after initMusicData, so that call must leave it non-null.
        long num = musicList.size();
        long totalSize = 0;
        if (num > 0) {
            // Sums fileSize into a long. For example, songs of 3,000,000 and 5,000,000 bytes give
            // 8,000,000, which formatSize turns into the size shown next to the count.
            for (int i = 0; i < musicList.size(); i++) {
                totalSize += musicList.get(i).fileSize;
            }
            mMuiscFootView.setText(musicList.size() + "" + AdapterUtils.formatSize(totalSize));
        } else {
            mMuiscFootView.setText("");
        }

        // Only the song layout stays in view; the three grouped panels are hidden.
        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.GONE);
    }

    private void initArtistViewData() {
        // Hides the inherited song layout and shows only the artist panel.
        musicLayout.setVisibility(View.GONE);

        mArtistPanel.setVisibility(View.VISIBLE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.GONE);

        List<MusicListMem> artists = mLocalMgr.getArtistView();
        // The count footer is filled only for a non-empty list. A null or empty list blanks it,
        // and handleTipView then shows the empty page.
        if (artists != null && artists.size() > 0) {
            mArtistFootView.setText("" + artists.size() + "");
        } else {
            mArtistFootView.setText("");
        }
        handleTipView(artists);

        // The list is handed to the adapter even when it is null or empty.
        mArtistAdapter.setList(artists);
    }

    private void initAlbumViewData() {
        musicLayout.setVisibility(View.GONE);

        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.VISIBLE);

        List<MusicListMem> albums = mLocalMgr.getAlbumView();
        // Unlike the artist view, the tip state and adapter are set before the footer text. The
        // result on screen is the same.
        handleTipView(albums);
        mAlbumAdapter.setList(albums);

        if (albums != null && albums.size() > 0) {
            mAlbumFootView.setText("" + albums.size() + "");
        } else {
            mAlbumFootView.setText("");
        }
    }

    private void initPathViewData() {
        musicLayout.setVisibility(View.GONE);

        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.VISIBLE);
        mAlbumPanel.setVisibility(View.GONE);

        // getPathView must return a non-null list, since size() is called on it directly below.
        List<MusicListMem> paths = AppCoreManager.getLocalMgr().getPathView();
        handleTipView(paths);

        mFolderAdapter.setList(paths);

        if (paths.size() > 0) {
            mFolderFootView.setText("" + paths.size() + "");
        } else {
            mFolderFootView.setText("");
        }
    }

    @Override
    protected void setNullPageStr() {
        // Empty-page content used by the base class, with the same image and text that
        // handleTipView sets.
        mKwTipView.showTip(R.drawable.mine_list_no_music,R.string.mine_no_local_music, -1, -1,-1);
    }

    /**
     * A null or empty list shows only the image and top text of the tip, then hides the sidebars
     * and the parent's views. Any other list restores them and hides the tip.
     */
    private void handleTipView(List<MusicListMem> paths) {
        if (paths == null || paths.size() == 0) {
            mKwTipView.showTip();
            mKwTipView.goneAllView();
            mKwTipView.setTipImage(R.drawable.mine_list_no_music);
            mKwTipView.setTopTextTip(R.string.mine_no_local_music);
            hideOtherView();
        } else {
            showOtherView();
            mKwTipView.hideTip();
        }
    }

    @Override
    protected void updateList() {
        initData();
    }

    @Override
    public void onMusicDeleted() {
        initData();
    }

    @Override
    public void ILocalMgrObserver_OnStart() {

    }

    @Override
    public void ILocalMgrObserver_OnFinished(final int option, final int scancount, final int type,
            final Collection<Music> vct, final List<Music> updateMusic) {
    	//各种扫描结束，都通知更新界面
        initData();
    }

    @Override
    public void ILocalMgrObserver_OnProgress(int option, int scancount, int type, String path) {
    }

    @Override
    public void ILocalMgrObserver_OnListChanged(Collection<Music> musicls) {
    }

    // **********************切换时，字母定位使用*************************************************************
    private class ListScrollListener implements AbsListView.OnScrollListener {
        private int listHeaderCount = -1;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mCurIndex == INDEX_ALBUM) {
                if (mAlbumAdapter == null) {
                    return;
                }
                // The header count is read once and then cached, which assumes headers are not
                // added later.
                if (listHeaderCount == -1) {
                    if (mAlbumListView != null) {
                        listHeaderCount = mAlbumListView.getHeaderViewsCount();
                    }
                }
                // The last index is clamped to totalItemCount - 1, and totalItemCount includes the
                // footer. For example, first 0, visible 10 and total 8 give 10, clamped to 7. With
                // no headers the adapter then gets 0 to 7.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (lastVisibleItem >= totalItemCount) {
                    lastVisibleItem = totalItemCount - 1;
                }

                // Subtracting the header count turns list positions into adapter indices.
                mAlbumAdapter.setVisibleIndex(firstVisibleItem - listHeaderCount, lastVisibleItem - listHeaderCount);
            }
            else if (mCurIndex == INDEX_ARTIST) {

                if (mArtistAdapter == null) {
                    return;
                }
                if (listHeaderCount == -1) {
                    if (mArtistListView != null) {
                        listHeaderCount = mArtistListView.getHeaderViewsCount();
                    }
                }
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (lastVisibleItem >= totalItemCount) {
                    lastVisibleItem = totalItemCount - 1;
                }

                mArtistAdapter.setVisibleIndex(firstVisibleItem - listHeaderCount, lastVisibleItem - listHeaderCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mCurIndex == INDEX_ALBUM) {
                if (mAlbumAdapter == null) {
                    return;
                }
                // While the list moves the adapter is told it is scrolling. On idle that flag is
                // cleared and notifyDataSetChanged rebinds the rows drawn during the scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAlbumAdapter.setScrolling(false);
                    mAlbumAdapter.notifyDataSetChanged();
                }
                else {
                    mAlbumAdapter.setScrolling(true);
                }
            }
            else if(mCurIndex == INDEX_ARTIST) {
                if (mArtistAdapter == null) {
                    return;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mArtistAdapter.setScrolling(false);
                    mArtistAdapter.notifyDataSetChanged();
                }
                else {
                    mArtistAdapter.setScrolling(true);
                }
            }
        }
    }

    private class MusiclistItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            MusicList argument = null;
            if (mCurIndex == INDEX_FOLDER) {
                if (position >= mFolderAdapter.getCount()) {
                    return;
                }
                argument = mFolderAdapter.getItem(position);
            }
            else if (mCurIndex == INDEX_ARTIST) {
                if (position >= mArtistAdapter.getCount()) {
                    return;
                }
                argument = mArtistAdapter.getItem(position);
            }
            else {
                if (position >= mAlbumAdapter.getCount()) {
                    return;
                }
                argument = mAlbumAdapter.getItem(position);
            }

            // The chosen group is passed to the child list through a field, not a Bundle.
            SimpleListFragment newF = new SimpleListFragment();
            newF.argument = argument;

            Map<String, String> defaultMap = null;
            // Album data is looked up by the album's show name and extend flag, only in the album
            // view.
            if (mCurIndex == INDEX_ALBUM && null != argument) {
                defaultMap = AlbumDataDownloadRunner.getAlbumData(argument.getShowName(), argument.getExtendFlag());
            }

            // The data is attached only when the map holds a non-null value for the key checked
            // here.
            if (defaultMap != null && defaultMap.get("") != null) {
                newF.albumData = defaultMap;
            }

            MineBaseFragment.navigateToFragment(newF, SimpleListFragment.class.getName());
        }
    }

    /**
     * 字母滚动监听器.
     */
    SideBar.OnTouchingLetterChangedListener onTouchRightLetterListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (mCurIndex == INDEX_ALBUM) {
                int position = mAlbumAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mAlbumListView.setSelection(position);
                }
            }
            else if (mCurIndex == INDEX_ARTIST) {
                int position = mArtistAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mArtistListView.setSelection(position);
                }
                StatisticsUtils.onLetterTouched(getActivity());
            }
        }

        @Override
        public void onThouchFinish() {
        }
    };

    @Override
    public void Pause() {
        super.Pause();
        // 清除新增歌曲标记
        if (null != musicList && ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
            for (Music music : musicList) {
                music.newAdded = false;
            }
        }
    }
}
