/*
 * Lists the user's followed programs and reloads them from the program manager on every Resume,
 * switching between the list and an empty layout. A play-control observer and the manager's
 * play-time callback both redraw the single row at the manager's current play position, but only
 * while the my-program list is the one playing. Tapping a row opens an album page built from that
 * ProgramInfo. The right title button opens the edit screen, and the empty-state delete text
 * removes the whole my-program list and goes back. The observer is attached in onCreateView and
 * detached in onDestroy.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.mod.pancontent.MyProgramMgrImpl;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

public class MyProgramFragment extends BaseFragment implements MyProgramMgrImpl.OnProgramPlayTimeChangedListener {

	private static final String TAG = "MyProgramFragment";
	private ListView listView;
	private LinearLayout mEmptyLayout;
	private KwTitleBar mTitleBar;
	private MyProgramListAdapter myProgramListAdapter;
	private List<ProgramInfo> items = new ArrayList<>();
	/**
	 * Each callback returns early unless the adapter exists and the now-playing list is the
	 * my-program list, so playback from other lists leaves these rows alone.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_Pause() {
			MusicList nowlist = UserManager.getPlayControl().getNowPlayingList();
			if (myProgramListAdapter == null || nowlist == null || !nowlist.getType().equals(ListType.LIST_MY_PROGRAM
			)) {
				return;
			}
			AppLogger.logToDebugFile(TAG, "IPlayControlObserver_Pause");
			int playPos = UserManager.getMyProgramMgr().getCurPlayPos();
			OnProgramPlayTimeChanged(playPos);
		}

		@Override
		public void IPlayControlObserver_Continue() {
			MusicList nowlist = UserManager.getPlayControl().getNowPlayingList();
			if (myProgramListAdapter == null || nowlist == null || !nowlist.getType().equals(ListType.LIST_MY_PROGRAM
			)) {
				return;
			}
			AppLogger.logToDebugFile(TAG, "IPlayControlObserver_Continue");
			int playPos = UserManager.getMyProgramMgr().getCurPlayPos();
			OnProgramPlayTimeChanged(playPos);
		}

		@Override
		public void IPlayControlObserver_PlayStop(boolean isNextStart) {
			MusicList nowlist = UserManager.getPlayControl().getNowPlayingList();
			MusicList prelist = UserManager.getPlayControl().getPrePlayingList();
			// On stop the now-playing list may already be gone, so a null current list with a
			// previous my-program list also counts; every other combination returns.
			if (myProgramListAdapter == null || !(nowlist != null && nowlist.getType().equals(ListType
					.LIST_MY_PROGRAM) || nowlist == null && prelist != null && prelist.getType().equals(ListType
					.LIST_MY_PROGRAM))) {
				return;
			}
			AppLogger.logToDebugFile(TAG, "IPlayControlObserver_PlayStop");
			int playPos = UserManager.getMyProgramMgr().getCurPlayPos();
			OnProgramPlayTimeChanged(playPos);
		}
	};

	/**
	 * Reached from the observer above and from the manager via setTimeChangedListener;
	 * updateSingleItem ignores positions outside the list.
	 */
	@Override
	public void OnProgramPlayTimeChanged(final int pos) {
		myProgramListAdapter.updateSingleItem(pos);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Only the empty-state delete text uses this listener: it deletes the my-program
				// list by its name and leaves the screen.
				case R.id.tv_my_program_empty_delete:
					UserManager.getListMgr().deleteList(ListType.LIST_MY_PROGRAM.getName());
					FragmentNavigator.getInstance().navigateBack();
					break;
			}

		}
	};

	/**
	 * The right title button opens the edit screen, so it is shown only when there are rows.
	 */
	private void showContent() {
		mEmptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mTitleBar.setRightStrVisible(View.VISIBLE);
	}

	private void showEmpty() {
		mEmptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		mTitleBar.setRightStrVisible(View.GONE);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id comes from the adapter's getItemId, the program id or 0. The update count
			// is read before updateLatestCheck runs for this position.
			int hasupdate = UserManager.getMyProgramMgr().getUpdateMusicNum((int) id);
			ActivityHelper.onProgramItemClick(App.getInstance().getApplicationContext());
			UserManager.getMyProgramMgr().updateLatestCheck(position);
			ProgramInfo info = items.get(position);
			// Copies the program's fields into an AlbumInfo for the album page; the artist id goes
			// into the create-time field.
			AlbumInfo album = new AlbumInfo();
			album.setArtist(info.getArtist());
			album.setCreateTime(info.getArtistiId());
			album.setId(info.getId());
			album.setImageUrl(info.getImageUrl());
			album.setName(info.getName());
			PanAlbumFragmentV3 fragment = PanAlbumFragmentV3.newInstance("", album, true, hasupdate);
			FragmentNavigator.getInstance().showFragment(fragment);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.my_program, null);
		mTitleBar = (KwTitleBar) root.findViewById(R.id.rl_setting_header);
		mTitleBar.setMainTitle("我常听的节目");
		mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// The edit screen slides in from the bottom and loads the list itself.
				FragmentNavigator.getInstance().showFragmentWithOptions(new MyProgramEditFragment(),
						(new FragmentOptions.FragmentOptionsBuilder()).setEnterAnim(R.anim
						.slide_bottom_in).build());
			}
		});
		mTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				KeyboardUtils.hideSoftInput(MyProgramFragment.this.getActivity());
				FragmentNavigator.getInstance().navigateBack();
			}
		});
		listView = (ListView) root.findViewById(R.id.lv_my_program_list);
		listView.setOnItemClickListener(mItemClickListener);
		mEmptyLayout = (LinearLayout) root.findViewById(R.id.ll_my_program_empty);
		TextView mEmptyTextView = (TextView) root.findViewById(R.id.tv_my_program_empty_delete);
		mEmptyTextView.setOnClickListener(mClickListener);
		// Both registrations happen with view creation; only the observer is removed again, in
		// onDestroy.
		UserManager.getMyProgramMgr().setTimeChangedListener(this);
		ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		return root;
	}

	@Override
	public void Resume() {
		super.Resume();
		// Reloading on every resume makes deletions from the edit screen show on return. The empty
		// state needs a non-null empty list; a null list takes the content path, where the adapter
		// substitutes an empty list.
		items = UserManager.getMyProgramMgr().getMyProgramList();
		if (items != null && items.size() == 0) {
			showEmpty();
		} else {
			showContent();
			// A new play-mode adapter (false) is built on each resume with a non-empty or null
			// list.
			myProgramListAdapter = new MyProgramListAdapter(items, false, listView);
			listView.setAdapter(myProgramListAdapter);
		}
		// Resets the stored program add count to 0 and the update flag to false in the "program"
		// store, then clears the manager's matching state.
		ConfigStore.setInt("program", "program_add_count", 0, true);
		ConfigStore.setBoolean("program", "program_need_show_update", false, true);
		UserManager.getMyProgramMgr().updateLatestNum();
		UserManager.getMyProgramMgr().setNeedShowUpdate(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
	}

}
