/*
 * Shows the local music library as four swipeable tabs (songs, artists, albums, folders) under a
 * title bar, all built around the MusicList handed in through argument. onCreate builds the four
 * tab fragments, gives each the same argument and a reference back to this fragment, and registers
 * the upgrade and lyrics observers that onDestroy removes. onCreateView inflates the layout once
 * and wires the pager, tabs, title bar and lyric-matching progress panel. The title bar's right
 * button opens a bottom menu whose buttons carry command ids; MenuBtnOnClickListener turns them
 * into scanning, searching, re-sorting the song tab, or batch lyric and picture matching, whose
 * progress the lyrics observer then draws.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.upgrademusic.AutoUpgradeDialog;
import cn.zenrevik.ui.mine.upgrademusic.UpgradeMusicUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.LyricObserver;
import app.core.mod.observer.UpgradeMusicObserver;
import core.app.mod.observers.adapter.LyricObserverAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地歌曲
 */
public class LocalMusicFragment extends BaseFragment implements KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener,UpgradeMusicObserver,View.OnClickListener{
	/**
	 * Command ids are stored as tags on the menu buttons and switched on in
	 * MenuBtnOnClickListener, so each value must stay distinct.
	 */
	public static final int CMD_SCAN = 0;
	public static final int CMD_SEARCH = 1;
    public static final int CMD_SORTBYNAME = 2;
    public static final int CMD_SORTBYARTIST = 3;
    public static final int CMD_SORTBYTIME = 4;
    public static final int CMD_DOWNLOAD_LYRICS = 5;
    public static final int CMD_CLEAR_LIST = 6;
    public static final int CMD_UPGRADE_MUSIC = 7;

    /**
     * Display state codes; mCurrentState starts at STATE_HIDDEN.
     */
    private static int STATE_HIDDEN = 0;
    private static int STATE_SCAN = 1;
    private static int STATE_NO_MUSIC = 2;
    private static int STATE_UPGRADE = 3;
    private static int STATE_TIP = 4;

	private int mCurrentState = STATE_HIDDEN;

    /**
     * Tab titles in tab order; the pager's page count and titles come from this array, and
     * onCreate builds mFragments in the same order, so both must keep the same length.
     */
    private  String[] mTitles = {"歌曲", "歌手", "专辑", "文件夹"};
    protected MainActivity activity;
    protected IListMgr mListMgr;
    protected MusicList musicList;
    protected SimpleMusicAdapter musicAdapter;
    /**
     * Set by the caller before onCreate runs; it is cast to MusicList there and passed unchanged
     * to every tab fragment.
     */
    public Object argument;

    /**
     * Views of the auto-match progress panel, found in onViewCreated; the lyrics observer and
     * autoDownloadLyrics use them, so they are valid only once the view exists.
     */
    private LinearLayout mAutoDownLyricPanel;
    private LinearLayout mAutoDownlyric;
    private ProgressBar mAutoDownlyricProgress;
    private TextView mAutoDownlyricText;
    private TextView mAutoDownlyricTip;
    /**
     * Non-null while the menu dialog is open; showMenu returns early when it is set, and the
     * dismiss listener and the menu listener clear it.
     */
    private KwDialog dialog;
    private View mRootView;
    private KwTitleBar kwTitleBar;
    private  ArrayList<Fragment> mFragments;
    public ViewPager mViewpager;
    private TabPageIndicator mTabPageIndicator;
    private void  showShareDialog() {

    	// successNum holds the count of upgraded songs; only a positive count clears the upgrade
    	// notification and shows the share dialog with that same count.
    	if(ConfigStore.getIntValue("upgrade", "successNum", 0) > 0) { //检测本地歌曲升级信息
			//清楚升级通知
			UserManager.getNotificationMgr().clearNotification(67329);
			UpgradeMusicUtils.showShareDialog(getActivity(), ConfigStore.getIntValue("upgrade", "successNum", 0));
		} 
    
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        musicAdapter = new SimpleMusicAdapter(getActivity());
        mListMgr = UserManager.getListMgr();
        mFragments = new ArrayList<Fragment>();
        // If argument is null, musicList stays null, showMenu adds no buttons, and the menu
        // listener ignores every click.
        musicList = (MusicList)argument;
        
        // List position is tab position; the sort commands reach the song tab as
        // mFragments.get(0), so the song tab must stay first.
        LocalMusicListFragment localMusicListFragment = LocalMusicListFragment.newInstance(mTitles[0]);
        localMusicListFragment.argument=argument;
        localMusicListFragment.setLocalMusicFragment(this);
        mFragments.add(localMusicListFragment);
        LocalArtistListFragment localArtistListFragment = LocalArtistListFragment.newInstance(mTitles[1]);
        localArtistListFragment.argument=argument;
        localArtistListFragment.setLocalMusicFragment(this);
        mFragments.add(localArtistListFragment);
        LocalAlbumListFragment localAlbumListFragment = LocalAlbumListFragment.newInstance(mTitles[2]);
        localAlbumListFragment.argument=argument;
        localAlbumListFragment.setLocalMusicFragment(this);
        mFragments.add(localAlbumListFragment);
        LocalFolderListFragment localFolderListFragment = LocalFolderListFragment.newInstance(mTitles[3]);
        localFolderListFragment.argument=argument;
        localFolderListFragment.setLocalMusicFragment(this);
        mFragments.add(localFolderListFragment);
        // Both observers are attached here and detached in onDestroy, so registration lasts
        // exactly as long as this fragment instance.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPGRADE_MUSIC, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LYRICS, lyricsObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is inflated only once per instance, so onViewCreated's wiring and the
        // share-dialog check run once even if the view is requested again.
        if (mRootView == null) {

            mRootView = inflater.inflate(R.layout.local_music, container, false);
            onViewCreated();
        }
        return mRootView;
    }

    @Override
    public void onBackStack() {
        FragmentNavigator.getInstance().back();
    }

    @Override
    public void onRightClick() {
        showMenu();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UPGRADE_MUSIC, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LYRICS, lyricsObserver);
    }

    /**
     * Reads the Integer command tag from the clicked button, ignores the click when musicList or
     * the tag is null, and dismisses the menu after handling any command.
     */
    private class MenuBtnOnClickListener implements View.OnClickListener {
		MineBaseFragment lastFragment = null;

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (musicList != null && tag != null) {
				final Integer cmd = (Integer) tag;
				switch (cmd.intValue()) {
				case CMD_SCAN: {
					// An optional Boolean flag on the button; only an explicit false blocks
					// scanning, and a missing flag lets it go ahead.
					Object canScan = v.getTag(R.id.mDialogVerticalButtonTag);
					if (canScan != null && !(Boolean) canScan) {
						ToastUtils.showToast("正在升级音质，请稍后再试...");
					} else {
						// For lists other than the full local list, a non-empty saved path view
						// sends the user to MusicSelectFragment to pick songs; a null or empty one
						// goes straight to scanning.
						if (!ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
							List<MusicListMem> list = UserManager.getLocalMgr()
									.getPathView();
							if (list == null || list.size() == 0) {
								MineUtility.naviToScan(musicList);
							} else {
								MusicSelectFragment selectFragment = new MusicSelectFragment();
								selectFragment.musicList = musicList;

								MineBaseFragment.navigateToMainFragment(
										selectFragment,
										MusicSelectFragment.class.getName());
							}
						} else {
							MineUtility.naviToScan(musicList); // 扫描歌曲
						}
					}
				}
					break;
				case CMD_SEARCH: {
					lastFragment = new SearchFragment();
					lastFragment.argument = musicList;
					MineBaseFragment.navigateToMainFragment(lastFragment,
							SearchFragment.class.getName());
				}
					break;
				case CMD_SORTBYNAME: {

					// Each sort case sorts through the list manager, stores the sort code under
					// local/local_sort_type (1 name, 2 artist, 3 time), reloads the song tab and
					// updates its scroll and side-bar state.
					mListMgr.sortMusic(musicList.getName(), Music.SORT_TYPE_NAME);
					ConfigStore.setIntValue("local", "local_sort_type", 1, false);
					LocalMusicListFragment mLocalMusicListFragment = (LocalMusicListFragment) mFragments.get(0);
					mLocalMusicListFragment.initMusicData();

					mLocalMusicListFragment.mScrollFlag=true;
					if (mLocalMusicListFragment.musicAdapter != null)
						mLocalMusicListFragment.musicAdapter.isShow=true;
					// This is this fragment's own adapter, not the tab's; showMenu reads its sort
					// type to pick which sort button to offer next.
					musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_NAME);
					if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.mSideBar != null) {
							mLocalMusicListFragment.mSideBar.setVisibility(View.VISIBLE);
							mLocalMusicListFragment.mIsShowSideBar=true;
						}
				if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.musicListView != null)
							mLocalMusicListFragment.musicListView.setFastScrollEnabled(false);

				}
					break;
				case CMD_SORTBYARTIST: {

					mListMgr.sortMusic(musicList.getName(), Music.SORT_TYPE_ARTIST);
					ConfigStore.setIntValue("local", "local_sort_type", 2, false);
					LocalMusicListFragment mLocalMusicListFragment = (LocalMusicListFragment) mFragments.get(0);
					mLocalMusicListFragment.initMusicData();
					// Sorting by artist hides the side bar and clears the tab adapter's isShow
					// flag, which only a name sort sets.
					musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_ARTIST);
					mLocalMusicListFragment.mScrollFlag=true;
					if (mLocalMusicListFragment.musicAdapter != null)
						mLocalMusicListFragment.musicAdapter.isShow=false;


					if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.mSideBar != null) {
							mLocalMusicListFragment.mSideBar.setVisibility(View.GONE);
							mLocalMusicListFragment.mIsShowSideBar=false;
						}
					if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.musicListView != null)
							mLocalMusicListFragment.musicListView.setFastScrollEnabled(false);

				}
					break;
				case CMD_SORTBYTIME: {

					mListMgr.sortMusic(musicList.getName(), Music.SORT_TYPE_TIME);
					ConfigStore.setIntValue("local", "local_sort_type", 3, false);
					LocalMusicListFragment mLocalMusicListFragment = (LocalMusicListFragment) mFragments.get(0);
					mLocalMusicListFragment.initMusicData();
					musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_TIME);
					// Unlike the name and artist sorts, sorting by time clears mScrollFlag.
					mLocalMusicListFragment.mScrollFlag=false;
					if (mLocalMusicListFragment.musicAdapter != null)
						mLocalMusicListFragment.musicAdapter.isShow=false;


					if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.mSideBar != null){
							mLocalMusicListFragment.mSideBar.setVisibility(View.GONE);
							mLocalMusicListFragment.mIsShowSideBar=false;
						}
					if (mLocalMusicListFragment != null)
						if (mLocalMusicListFragment.musicListView != null)
							mLocalMusicListFragment.musicListView.setFastScrollEnabled(false);
				}
					break;
				case CMD_DOWNLOAD_LYRICS:
				{
					// When the flag is false, the toast wording depends on whether the local
					// manager is scanning.
					Object canDownload = v.getTag(R.id.mDialogVerticalButtonTag);
					if(canDownload != null && !((Boolean)canDownload)){
						if (UserManager.getLocalMgr().isScaning()) {
							ToastUtils.showToast("正在升级音质，请稍后再试...");
						} else {
							ToastUtils.showToast("正在匹配词图，请稍后再试...");
						}
					} else if (!musicList.isEmpty()) {
						// autoDownloadLyrics checks the network and list emptiness again before
						// asking to start.
						LocalMusicFragment.this.autoDownloadLyrics(musicList.toList());
					}

					
				}
					break;
				case CMD_CLEAR_LIST: {
					break;
				}
				default:
					break;
				}

				// Runs after every command, including those that navigate away, so the menu never
				// stays open behind a new screen.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}


	/**
	 * Builds the menu from the list type: full local list gets scan, one sort button (song tab
	 * only) and lyric matching; the default list gets scan and clear; a user-created list gets
	 * scan only.
	 */
	protected void showMenu() {
		if (dialog != null) {
			return;
		}
		dialog = new KwDialog(getActivity());
		dialog.setTitleBarVisibility(View.GONE);

		ArrayList<DialogButtonInfo> buttons = new ArrayList<DialogButtonInfo>();
		MenuBtnOnClickListener menuOnClick = new MenuBtnOnClickListener();

        if (musicList != null && (ListType.LIST_LOCAL_ALL.equals(musicList.getType()) || ListType.LIST_DEFAULT.equals(musicList.getType()) || ListType.LIST_USER_CREATE.equals(musicList.getType()))) { //添加扫描歌曲按钮
            buttons.add(new DialogButtonInfo("扫描歌曲", menuOnClick, CMD_SCAN, true));
        }
        if (musicList != null && ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
        	//添加排序按钮
        	Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        	boolean isScreenShow = false;
			if(fragment != null && fragment instanceof LocalMusicFragment){
				LocalMusicFragment locfragment =  (LocalMusicFragment) fragment;
				if(locfragment.mViewpager.getCurrentItem() == 0){
					isScreenShow = true;
				}
				
			}
			
			if(isScreenShow){
				// The sort button toggles: after a time sort it offers name order; after a name or
				// artist sort it offers time order.
				int type = musicAdapter.getSortType();
				if (SimpleMusicAdapter.SORT_BY_TIME == type) {
				        //添加按歌曲名排列 按钮
					buttons.add(new DialogButtonInfo("按歌曲名排序", menuOnClick, CMD_SORTBYNAME));
				} else {
						//添加按添加时间排列按钮
					buttons.add(new DialogButtonInfo("按添加时间排序", menuOnClick, CMD_SORTBYTIME));
	            }
			}
            // The enable flag is false while the local manager is scanning, and the listener then
            // shows a busy toast instead of starting.
            buttons.add(new DialogButtonInfo("一键匹配词图", menuOnClick, CMD_DOWNLOAD_LYRICS, !UserManager.getLocalMgr().isScaning()));
        }
        if (musicList != null && ListType.LIST_DEFAULT.equals(musicList.getType())) {
				buttons.add(new DialogButtonInfo("清空列表", menuOnClick, CMD_CLEAR_LIST));	//添加 清空列表 按钮
        }
        dialog.setupBottomVerticalButtons(buttons);
        dialog.setCanceledOnTouchOutside(true);
        // Nulling dialog here lets the next showMenu build a fresh dialog, including after a
        // cancel by touching outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                dialog = null;
            }
        });

        dialog.show();

    }

    public void onViewCreated() {
        // Back returns through the navigator, the right button opens the menu, and the extend
        // button opens search on the same list.
        kwTitleBar = (KwTitleBar) mRootView.findViewById(R.id.mine_header);
        kwTitleBar.setMainTitle("本地歌曲");
        kwTitleBar.setBackListener(this);
        kwTitleBar.setRightListener(this);
        kwTitleBar.setExtendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineBaseFragment searchFragment = new SearchFragment();
                searchFragment.argument = musicList;
                MineBaseFragment.navigateToMainFragment(searchFragment, SearchFragment.class.getName());
            }
        });
        mTabPageIndicator=(TabPageIndicator) mRootView.findViewById(R.id.search_result_tabpageindicator);
        mViewpager=(ViewPager)  mRootView.findViewById(R.id.search_result_viewpager);
        // A limit of 4 keeps all four tab fragments created whichever tab is shown, so menu
        // commands can reach the song tab from any tab.
        mViewpager.setOffscreenPageLimit(4);
        // Pages come from mFragments by index through the child fragment manager, and titles from
        // mTitles.
        FragmentPagerAdapter adapter=new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        mViewpager.setAdapter(adapter);
        mTabPageIndicator.setViewPager(mViewpager);
        mTabPageIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onNewTabSelected(int position) {
                if(position>mTitles.length){
                    return;
                }
                // Records a tab click whose path text ends with the selected tab's title.
                BehaviorLogger.logBehavior("CLICK",24,"我的->本地歌曲->"+mTitles[position],-1L,"","");

            }
        });

        // Progress panel: the container, the progress row, its bar and counter text, and a tip
        // line.
        mAutoDownLyricPanel = (LinearLayout) mRootView.findViewById(R.id.llytAutoDownLyricContainer);
		mAutoDownlyric = (LinearLayout) mRootView.findViewById(R.id.llytAutoDownlyric);
		mAutoDownlyricProgress = (ProgressBar) mRootView.findViewById(R.id.progressAutoDownlyric);
		mAutoDownlyricText = (TextView) mRootView.findViewById(R.id.tvAutoDownlyricProgress);
		mAutoDownlyricTip = (TextView) mRootView.findViewById(R.id.tvAutoDownlyricTip);
		
		// The close icon is handled in this fragment's onClick.
		mRootView.findViewById(R.id.imgAutoDownlyricClose).setOnClickListener(this);
		 showShareDialog();
        

    }
    
    @Override
    public void onDelegateStart(int index, int count){
    	
    }
    
    @Override
    public void onDelegateProgress(int completed, int total){
    	
    }
    
    
    @Override
    public void onDelegateFinish(int errorCode){
    }
    

	/**
	 * Only the auto-download progress callback changes the screen; the other callbacks do nothing
	 * here.
	 */
	protected LyricObserver lyricsObserver = new LyricObserverAdapter() {

		@Override
		public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus ds, Bitmap pic,
				boolean isFinished) {
		}

		@Override
		public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus ds, Bitmap pic) {
			
		}

		@Override
		public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus ds,
				ILyrics old_iLyrics, ILyrics new_iLyrics, boolean isFinished) {
			
		}

		@Override
		public void ILyricObserver_AutoDownloadNotify(int iDownloadIndex, int count) {
			// The first progress report makes the panel visible, hiding the tip and showing the
			// progress row.
			if (!mAutoDownLyricPanel.isShown()) {
				mAutoDownLyricPanel.setVisibility(View.VISIBLE);
				mAutoDownlyricTip.setVisibility(View.GONE);
				mAutoDownlyric.setVisibility(View.VISIBLE);
			}
			if (mAutoDownlyricText != null && mAutoDownlyricText.isShown())
				mAutoDownlyricText.setText(iDownloadIndex + "/" + count);
			// Progress is an integer percentage: index 3 of count 12 gives 300 / 12 = 25; the
			// count check keeps a zero count from dividing.
			if (count > 0) {
				if (mAutoDownlyricProgress != null
						&& mAutoDownlyricProgress.isShown())
					mAutoDownlyricProgress.setProgress(iDownloadIndex * 100
							/ count);
			}
			// The panel hides once the index reaches the count, for example at 12/12, or at once
			// when both are 0.
			if (iDownloadIndex >= count) {
				if (mAutoDownLyricPanel != null && mAutoDownLyricPanel.isShown()) {
					mAutoDownLyricPanel.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void ILyricObserver_AutoDownloadFinished(Music m) {
			return;
		}

		@Override
		public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus ds,
				List<LyricsDefine.LyricsListItem> listItems) {
			
		}
	};

	@Override
	public void onNoUpgradeMusic() {
	}


	/**
	 * Takes the full local list, removes every song UpgradeMusicUtils rejects through the iterator
	 * so removal during the loop is allowed, and shows the upgrade dialog with what is left.
	 */
	private void showUpgradeDialog() {
		IListMgr listMgr = UserManager.getListMgr();
		List<Music> localMusics = listMgr.getUniqueList(ListType.LIST_LOCAL_ALL)
				.toList();
		Iterator<Music> iterable = localMusics.iterator();
		while (iterable.hasNext()) {
			if (!UpgradeMusicUtils.isCanUpgrade(iterable.next()))
				iterable.remove();
		}
		new AutoUpgradeDialog(getActivity(), localMusics).show();
	}

	public void refreshBottomTipView(){
	
	}


	/**
	 * With no network it shows a toast and stops; an empty list stops silently; otherwise the
	 * start request runs only from the Wi-Fi limit helper's confirm callback.
	 */
	public void autoDownloadLyrics(final List<Music> list) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.showToast(getResources()
					.getString(R.string.l_no_network));
			return;
		}
		if (list.isEmpty())
			return;
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				// A false return means matching is already running, so only a busy toast is shown
				// and the panel is left alone.
				if (!UserManager.getLocalMgr().startAutoDownloadLyrics(list, true))
					ToastUtils.showToast("正在进行词图匹配，请稍后再试...");
				else {
					// On a mobile network the user is warned that matching artist pictures costs
					// data and can be stopped with the close button.
					if (NetworkStateUtil.isMobile())
						ToastUtils.showToast("您现在使用的是运营商网络，匹配歌手图片会消耗较多流量，如要停止匹配，请点击关闭");
					if (!mAutoDownLyricPanel.isShown()) {
						mAutoDownLyricPanel.setVisibility(View.VISIBLE);
					}
					mAutoDownlyricTip.setVisibility(View.GONE);
					mAutoDownlyric.setVisibility(View.VISIBLE);
					// The counter starts at 0/N with N the list size, and later observer reports
					// advance it.
					mAutoDownlyricText.setText("0/" + list.size());
					mAutoDownlyricProgress.setProgress(0);
				}
			}
		});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing hides the panel, marks that the user closed it, and cancels all pending match
		// tasks.
		case R.id.imgAutoDownlyricClose:
			mAutoDownLyricPanel.setVisibility(View.GONE);
			UserManager.getLocalMgr().setIsClickCloseDownloadLyrics(true);
			UserManager.getLocalMgr().cancleAllAutoDownloadLyricTask();
			break;
		case R.id.llytAutoDownLyricContainer:
			// A tap on the panel container stores auto_download_lyrics as true under an empty
			// section name.
			ConfigStore.setBoolValue("", "auto_download_lyrics", true, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the live list used by the pager, not a copy, so changing it changes the tabs.
	 */
	public  ArrayList<Fragment> getFragments() {
		return mFragments;
	}

	/**
	 * The null check covers calls made before onViewCreated has found the title bar.
	 */
	public void showOtherView(){
		if(kwTitleBar!=null)
		    kwTitleBar.setExtendPanelVisibility(View.VISIBLE).setRightPanelVisibility(View.VISIBLE);
	}

	public void hideOtherView(){
		if(kwTitleBar!=null)
			kwTitleBar.setExtendPanelVisibility(View.INVISIBLE).setRightPanelVisibility(View.INVISIBLE);
	}
}
