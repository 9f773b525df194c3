/*
 * Shows a "recently played" screen: online items (ad columns, albums, song lists, radios) come
 * from MusicEventBus, and a header row holds the MusicList passed in the arguments. onCreate reads
 * that list and attaches the download and temporary-playlist observers, and onDestroy detaches
 * them. onViewCreated builds the header, the footer module with its clear button, and the adapter.
 * Resume refreshes the song count and reloads the items when the bus reports a change. The header
 * play icon either starts the passed list or pauses and resumes it, chosen by isFirstClick, which
 * listChangeObserver keeps in step with the now-playing list.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.personal.MinePersonalModule;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.database.event.MusicEventBus;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.messages.observers.Lifecycle;
import app.core.mod.observer.TemporaryPlaylistObserver;

import java.util.ArrayList;

public class RecentPlayFragment extends BaseFragment implements  AdapterView.OnItemClickListener ,View.OnClickListener{

	private ListView mListView;
	private RecentPlayAdapter mAdapter;
	private ArrayList<BaseQukuItem> mDatas;
	private TextView mMusicNumView;
	private MusicList mMusicList;
	/**
	 * True means the next header click plays the passed list from its first song; false means the
	 * click pauses or resumes instead. Only listChangeObserver resets it.
	 */
	private boolean isFirstClick = true;
	private ImageView imageView;
	private View delete;
	private MinePersonalModule module;
	/**
	 * The list is stored as a Serializable under the "MusicList" key, which onCreate reads back
	 * into mMusicList.
	 */
	public static RecentPlayFragment newInstance(MusicList list) {
		RecentPlayFragment fragment = new RecentPlayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MusicList", list);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	@Override
	public void Resume() {
		super.Resume();
		// The count is rewritten on every resume because the passed list can change while the
		// screen is hidden.
		mMusicNumView.setText(String.format(App.getInstance().getResources().getString(R.string.music_num), mMusicList.size()));
		// Items are reloaded only when the bus reports a change. The adapter reads the mDatas
		// field directly, so after the field is reassigned, notifyDataSetChanged shows the new
		// list.
		if (MusicEventBus.getInstance().hasChanged()) {
			if (mAdapter != null) {
				mDatas = MusicEventBus.getInstance().getRecentItems();
				if (mDatas != null && mDatas.size() > 0) {
					delete.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sets isFirstClick on every temporary-playlist change. If the now-playing list is the recent
	 * list, it is set false, so later header clicks pause or resume. Otherwise it is set true and
	 * the play icon is restored, so the next click starts the list over.
	 */
	private TemporaryPlaylistObserver listChangeObserver = new TemporaryPlaylistObserver() {
		@Override
		public void listChanged() {
			if (isNowPlayRecentList()) {
				isFirstClick = false;
			} else {
				isFirstClick = true;
				imageView.setImageResource(R.drawable.play_up_2x);
			}
		}
	};

	/**
	 * Treats the lists as equal only if they have the same size and the same rid at every index,
	 * so order matters. For example, now-playing rids [5, 9] against [5, 9] give true, but [9, 5]
	 * gives false.
	 */
	private boolean isNowPlayRecentList() {
		IPlayControl playControl = UserManager.getPlayControl();
		MusicList list = playControl.getNowPlayingList();
		if (list == null) {
			return false;
		}
		int size = list.size();
		if (size != mMusicList.size()) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			Music nconfig = list.get(i);
			Music nconfig1 = mMusicList.get(i);
			if (nconfig.rid != nconfig1.rid) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		IPlayControl playControl = UserManager.getPlayControl();
		// The first-click branch starts temporary playback at song 0 with the whole list, the
		// current play mode and the list's default source. It only swaps the icon and leaves
		// isFirstClick unchanged.
		if (isFirstClick) {
			if (mMusicList != null) {
				if (mMusicList.get(0) != null) {
					TemporaryPlayUtils.playLocalMusic(mMusicList.get(0), mMusicList.toList(), UserManager.getPlayControl().getPlayMode(), mMusicList.getDefaultLsrc());
					imageView.setImageResource(R.drawable.play_pause_2x);
				}
			}
		} else {
			// Once the recent list is playing, clicks toggle on the player status. The icon then
			// shows play while paused and pause while playing.
			if (playControl.getStatus() == PlayProxy.Status.PLAYING) {
				playControl.pause("ZT");
				imageView.setImageResource(R.drawable.play_up_2x);
			} else {
				playControl.continuePlay();
				imageView.setImageResource(R.drawable.play_pause_2x);
			}
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mMusicList = (MusicList) bundle.getSerializable("MusicList");
		}
		// Both observers are attached here, before any view exists, and stay attached until
		// onDestroy.
		ObserverCenter.getInstance().attachObserver(
                ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().attachObserver(
                ObserverType.OBSERVER_TEMPORARY_PLAYLIST_CHANGE, listChangeObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recent_play_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverCenter.getInstance().detachObserver(
                ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().detachObserver(
                ObserverType.OBSERVER_TEMPORARY_PLAYLIST_CHANGE, listChangeObserver);
	}

	/**
	 * Only state changes are acted on: each task is forwarded to the footer module, which is
	 * created in onViewCreated.
	 */
	private Lifecycle downloadObserver = new Lifecycle() {
		@Override
		public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
		}

		@Override
		public void IDownloadObserver_OnStateChanged(DownloadTask task) {
			module.notifyList(task);
		}

		@Override
		public void IDownloadObserver_OnListChanged(int downloadingCount) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count the header row, so the header count is subtracted to get an
		// mDatas index. With one header, position 1 maps to index 0. The bounds check drops the
		// header and footer rows.
		int index = position - mListView.getHeaderViewsCount();
		if (index >= 0 && index < mDatas.size()) {
			BaseQukuItem item = mDatas.get(index);
			// Dispatches on the item's runtime type, in the same order the adapter uses for its
			// labels, and passes the same source label to each target. Items of any other type are
			// ignored.
			if (item instanceof AdHsyInfo) {
				AdHsyInfo mAdHsyInfo = (AdHsyInfo) item;
				JumpUtilsV3.jumpWebFragment(true, item.getName(), item.getUrl(), mAdHsyInfo.getJumpParam(), "我的->最近播放");
			} else if (item instanceof AlbumInfo) {
				LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance("我的->最近播放", (AlbumInfo) item);
				FragmentNavigator.getInstance().showFragment(fragment);
			} else if (item instanceof SongListInfo) {
				LibrarySongListTabFragment fragment = LibrarySongListTabFragment
						.newInstance("我的->最近播放", (SongListInfo) item);
				FragmentNavigator.getInstance().showFragment(fragment);
			} else if (item instanceof RadioInfo) {
				RadioInfo radioInfo = (RadioInfo) item;
				// The radio id is narrowed to int, and the path is built as "category->name".
				UserManager
						.getRadioControl()
						.playRadio((int) item.getId(), item.getName(),
								radioInfo.getCategoryName() + "->" + item.getName(), "我的->最近播放");
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The request uses type 3, matching the type the module was constructed with. It is
		// skipped while the module has not yet been built.
		if (module != null) {
			module.todoRequest(3);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.titlebar);
		titleBar.setMainTitle("最近播放");
		titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				close();
			}
		});
		mListView = (ListView) view.findViewById(R.id.online_content_listview_v3);
		//----header
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recent_play_header, null);
		View rl_recent_musiclist = headerView.findViewById(R.id.rl_recent_musiclist);
		rl_recent_musiclist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The song-list screen receives the passed MusicList through its argument field,
				// not through a Bundle.
				MineBaseFragment fragment = SimpleListFragment.newInstance(true);
				fragment.argument = mMusicList;
				FragmentNavigator.getInstance().showFragment(fragment);
			}
		});
		mMusicNumView = (TextView) headerView.findViewById(R.id.tv_num);
		mMusicNumView.setText(String.format(App.getInstance().getResources().getString(R.string.music_num), mMusicList.size()));
		imageView = (ImageView) headerView.findViewById(R.id.iv_image);
		imageView.setImageResource(R.drawable.play_up_2x);
		imageView.setOnClickListener(this);
		// The header and footer are added before setAdapter at the end of this method, which older
		// ListView versions require.
		mListView.addHeaderView(headerView);
		//------footer
		localFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.recent_play_footer, null);		
		// The footer module is built with type 3, the same value that onStart later requests.
		module = new MinePersonalModule(getActivity(), 3, null);
		module.addFootMineModule(localFooter);
		mListView.addFooterView(localFooter);
		delete = localFooter.findViewById(R.id.recent_play_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KwDialog dialog = new KwDialog(getActivity(), 0);
				dialog.setTitle(R.string.clear_recent_playlist);
				dialog.setOkBtn(R.string.clear, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the shared store first and then the local copy, so the adapter
						// and the bus agree that nothing is left, and hides the button.
						MusicEventBus.getInstance().clearRecentItems();
						mDatas.clear();
						mAdapter.notifyDataSetChanged();
						delete.setVisibility(View.GONE);
					}
				});
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		// The initial items come from the bus, and the clear button is hidden when there are none.
		mDatas = MusicEventBus.getInstance().getRecentItems();
		if(mDatas.size() == 0){
			delete.setVisibility(View.GONE);
		}
		mAdapter = new RecentPlayAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	private ViewGroup localFooter;
	/**
	 * Every method reads the enclosing mDatas field rather than its own copy, so reassignments
	 * elsewhere take effect on the next notify.
	 */
	public class RecentPlayAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is available, and caches its child views
			// in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.recent_play_list_item, null);
				holder = new ViewHolder();
				holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
				holder.titleView = (TextView) convertView.findViewById(R.id.list_title_v3);
				holder.descView = (TextView) convertView.findViewById(R.id.list_desc_v3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			BaseQukuItem item = mDatas.get(position);
			ImageLoader.getInstance().displayImage(
					holder.imageView, item.getImageUrl());
			holder.titleView.setText(item.getName());
			// Any item that is not an ad, album or song list is labelled as a radio.
			if(item instanceof AdHsyInfo){
				holder.descView.setText("专栏");
			}else if(item instanceof AlbumInfo){
				holder.descView.setText("专辑");
			}else if(item instanceof SongListInfo){
				holder.descView.setText("歌单");
			}else{
				holder.descView.setText("电台");
			}
			
			return convertView;
		}
		
	}
	class ViewHolder{
		SimpleDraweeView imageView;
		TextView titleView,descView;
	}
}
