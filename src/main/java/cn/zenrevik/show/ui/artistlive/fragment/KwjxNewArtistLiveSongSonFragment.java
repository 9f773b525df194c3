/*
 * Shows one of three song lists and keeps it in sync with song-list events, choosing the list by
 * songListType: 0 loads sung songs page by page, 1 loads the song library, 2 loads the selected
 * songs. createView inflates the layout, wires the views, sets the search entry and scroll paging
 * by type, then issues the first request. Results come back asynchronously through songObserver,
 * which is attached in onCreate and detached in onDestroy. Each callback ignores events for other
 * list types, fills the adapter and calls showState so that only one of the list, error and
 * no-data views is visible.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.manager.LiveManager;
import app.core.mod.observer.SongListObserver;
import cn.zenrevik.show.base.bean.SongItem;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.room.adapter.SongListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新伴侣艺人直播点歌主界面 子页面
 * */
public class KwjxNewArtistLiveSongSonFragment extends HalfScreenBaseFragment {

	private View rootView = null;							// 主视图
	private PullToRefreshListView songListView = null;				// 歌曲列表
	private View selectSongView = null;							// 搜索歌曲
	private View errorView = null;
	private View noDataView;                                    // 无数据
	private TextView emptyText = null;


	private SongListAdapter adapter = null;
	/**
	 * Read when the views are built and on every load, so it must be set before createView runs; a
	 * later change does not rebuild the adapter or the search visibility.
	 */
	private int songListType = 1;
	/**
	 * Page index for type 0 only; it starts at 1 and only grows, because nothing resets it.
	 */
	private int page = 1;
	/**
	 * Accumulates the type 0 pages so each new page is appended and the adapter always receives
	 * the whole list so far.
	 */
	private ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
	enum LoadState {
		ERROR, SUCCESS, NODATA;
	}
	/**
	 * Call before the fragment's view is created, since initViews and updateSelectVisibility use
	 * the value once.
	 */
	public void setSongListType(int songListType) {
		this.songListType = songListType;
	}


	/**
	 * 错误页面重新加载按钮
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Retries with the current page value rather than restarting from page 1.
			if (v.getId() == R.id.online_error_refresh) {
				loadSongs();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching here pairs with the attach in onCreate, so no callback reaches this fragment
		// after it is destroyed.
		ObserverCenter.detach(ObserverType.OBSERVER_SELECT_SONG, songObserver);
		onLeave(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册歌曲监听
		ObserverCenter.attach(ObserverType.OBSERVER_SELECT_SONG, songObserver);

	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(createView(getLayoutInflater(), null, null));
	}
	@Override
	protected View createView(LayoutInflater inflater, Object b, List d) {
		// Inflated without a parent; initViews must run before the two calls after it, because
		// both use the views it looks up.
		rootView = inflater.inflate(R.layout.kwjx_newartist_live_song_son, null, false);
		initViews();
		updateSelectVisibility();
		loadSongs();
		return rootView;
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		songListView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
		selectSongView = rootView.findViewById(R.id.select_song_edittext);
		emptyText = (TextView) rootView.findViewById(R.id.load_content);
		errorView = rootView.findViewById(R.id.online_error_content);
		noDataView = rootView.findViewById(R.id.ll_no_data);
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(retryListener);

		// init list
		adapter = new SongListAdapter(null, getActivity(), songListType == 2 ? false : true, songListType == 0);
		// The adapter above gets a flag that is false only for type 2 and another that is true
		// only for type 0, so the list type is fixed into it here.
		songListView.setAdapter(adapter);

		selectSongView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a new dialog shown against the root view.
				new SelectSongDialog(getContext()).show(rootView);
			}
		});
	}


	/**
	 * 设置是否显示点歌布局
	 */
	public void updateSelectVisibility() {
		// The search entry is hidden only for the selected-songs list (type 2); only the sung list
		// (type 0) gets scroll paging.
		if (songListType != 2) {
			selectSongView.setVisibility(View.VISIBLE);
		} else {
			selectSongView.setVisibility(View.GONE);
		}
		if (songListType == 0) {
			setScrollListener();
		}
	}

	private void setScrollListener() {
		songListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the last row visible, for example
				// with 20 rows shown and last visible position 19 page goes from 1 to 2 and
				// requestSungSongs(2, 20) is sent.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						page++;
						loadSongs();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadSongs() {
		if (songListType == 0) {
			// Requests 20 sung songs for the current page.
			LiveManager.getSongMgr().requestSungSongs(page,20);
		}
		else if (songListType == 1) {
			LiveManager.getSongMgr().requestSongLibrary(1);
		} else if (songListType == 2) {
			LiveManager.getSongMgr().requestSelectedSongs();
		}
	}

	SongListObserver songObserver = new SongListObserver() {
		@Override
		public void onSelectedSongsLoaded(boolean succ, ArrayList<cn.zenrevik.show.base.bean.SongEntry> songList, String errorMsg) {
			// Every list type receives all three callbacks, so each one returns early unless it
			// matches this fragment's type.
			if (songListType != 2) {
				return;
			}
			if (succ) {
				// A null or empty list counts as no data and switches to the no-data view with its
				// own message.
				if (songList != null && songList.size() > 0) {
					adapter.setSongs(songList);
					adapter.notifyDataSetChanged();
					showState(LoadState.SUCCESS);
				} else {
					emptyText.setText("目前还没有点过歌哦～");
					showState(LoadState.NODATA);
				}
			} else {
				showState(LoadState.ERROR);
			}
		}

		@Override
		public void onArtistSongsLoaded(boolean succ, ArrayList<SongItem> songList, String errorMsg) {
			if (songListType != 1) {
				return;
			}
			if (succ) {
				if (songList != null && songList.size() > 0) {
					adapter.setSongs(convertSongs(songList));
					adapter.notifyDataSetChanged();
					showState(LoadState.SUCCESS);
				} else {
					emptyText.setText("主播还没有演唱歌曲");
					showState(LoadState.NODATA);
				}
			} else {
				showState(LoadState.ERROR);
			}
		}

		/**
		 * 演唱歌曲列表的监听
		 * @param succ	是否成功
		 * @param songList	演唱歌曲的列表
		 * @param errorMsg	错误
		 */
		@Override
		public void onSungSongsLoaded(boolean succ, ArrayList<SongEntry> songList, String errorMsg) {
			if (songListType != 0) {
				return;
			}

			// Ends any pull-to-refresh animation on every type 0 response, whether it succeeded or
			// not.
			songListView.onRefreshComplete();

			if (succ) {
				if (songList != null && songList.size() > 0) {
					// The qualified name is needed because the parameter shadows the field; new
					// rows are appended, not replaced.
					KwjxNewArtistLiveSongSonFragment.this.songList.addAll(songList);
					adapter.setSongs(KwjxNewArtistLiveSongSonFragment.this.songList);
					adapter.notifyDataSetChanged();
					showState(LoadState.SUCCESS);
				} else {
					emptyText.setText("主播还没有演唱歌曲");
					showState(LoadState.NODATA);
				}
			} else {
				// A failed later page leaves the rows already shown in place; only a failure on
				// page 1 shows the error view.
				if(page == 1)
				showState(LoadState.ERROR);
			}
		}



	};

	/**
	 * 重置歌曲播放状态
	 */
	public void resetPlayState() {
		ItemNavigator.setPlayState(false);
	}

	public ArrayList<SongEntry> convertSongs(ArrayList<SongItem> songList) {
		ArrayList<SongEntry> songEntryList = new ArrayList<SongEntry>();
		// A null or empty input gives an empty list; only name, id and artist are copied into each
		// entry.
		if (songList != null && songList.size() > 0) {
			for (SongItem songInfo : songList) {
				SongEntry songEntry = new SongEntry();
				songEntry.name = songInfo.getName();
				songEntry.id = songInfo.getId();
				songEntry.artist = songInfo.getArtist();
				songEntryList.add(songEntry);
			}
		}
		return songEntryList;
	}
	/**
	 * 更新布局
	 * */
	void showState(LoadState state) {
		// Each state makes exactly one of the error, no-data and list views visible and hides the
		// other two.
		switch (state) {
			case ERROR://数据加载失败
				noDataView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				songListView.setVisibility(View.GONE);
				break;
			case SUCCESS: //加载成功
				errorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);
				break;
			case NODATA: //没有数据
				errorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				songListView.setVisibility(View.GONE);
				break;
		}

	}
	@Override
	public void onHide() {
		super.onHide();
		// Passes false to onLeave here, while onDestroy passes true.
		onLeave(false);
	}
}
