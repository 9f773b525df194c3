/*
 * Shows a card listing the song lists that the song-list manager marks for display, with their
 * count in the subtitle. The constructor takes the manager's show list. `executeInBackground`
 * filters it and throws the empty-result exception when nothing is left. `onCreateContentView`
 * reorders and trims the result with `initList` for the adapter. A song-list update observer,
 * registered in `onCreate` and removed in `onDestroy`, reloads the data in place through
 * `initData`.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.SongListUpdateObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.CardsUserListenAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardsUserListenMineFragment extends KSingLocalFragment<List<MusicList>> {
	public UserInfo userInfo;
	private List<MusicList> musicLists;
	private List<MusicList> mAllDatas;
	private CardsUserListenAdapter adapter;

	public CardsUserListenMineFragment(){
		// Taken in the constructor so that `executeInBackground` has a list to filter before any
		// view exists.
		mAllDatas = AppCoreManager.getSongListMgr().getShowList();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bSpecialLayer = false;
		ObserverManager.getInstance().registerObserver(
				ObserverIds.OBSERVER_UPDATE_SONGLIST, updateSuccessObserver);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, List<MusicList> item) {
		// `initList` returns a new list; it is kept in `musicLists`, which the adapter is given
		// and `initData` later refills.
		musicLists = initList(item);
		View content = inflater.inflate(R.layout.cards_user_listview_fragment,container, false);
		ListView listView = (ListView) content.findViewById(R.id.cards_user_listview);
        TextView first_title = (TextView) content.findViewById(R.id.first_title);
        TextView first_subtitle = (TextView) content.findViewById(R.id.first_subtitle);
		first_title.setText("听的歌");
		// The subtitle counts the lists left after `initList`'s exclusions, not every list in
		// `mAllDatas`.
		first_subtitle.setText(String.valueOf(musicLists.size()));
		content.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                StatisticsUtils.recordEvent(MainActivity.getInstance(), "PersonalCenterCardsListenSongs");
                Fragment topFragment = FragmentControl.getInstance().getTopFragment();
                // Skips opening another listening page when one is already on top.
                if (topFragment != null && topFragment instanceof UserListenFragment) {
                    return;
                }
                UserListenFragment fragment = UserListenFragment.newInstance("个人中心->",
                        SingUserHelper.getUserTitle(userInfo, ""), userInfo.getUserId());
                FragmentControl.getInstance().showSubFrag(fragment,
                        "CardsUserListenMineFragment: " + fragment.hashCode());
			}
		});

		adapter=new CardsUserListenAdapter(musicLists);
		listView.setAdapter(adapter);
		return content;
	}

	@Override
	protected List<MusicList> executeInBackground() throws Exception {
		// Filters `mAllDatas` in place, so the removed entries are also gone for later reads of
		// this field.
		CardsUserListenMineFragment.filterList(mAllDatas);
		if (mAllDatas == null || mAllDatas.isEmpty()) {
			throw new KSingBaseFragment.EmptyResultException();
		}
		return mAllDatas;
	}

	/**
	 * Refreshes musicLists only after onCreateContentView has assigned it.
	 */
	private void initData(){
		mAllDatas.clear();
		mAllDatas.addAll(AppCoreManager.getSongListMgr().getShowList());
		CardsUserListenMineFragment.filterList(mAllDatas);
		if(musicLists == null){
			return;
		}
		// Refilled in place rather than reassigned, so the same list object given to the adapter
		// is the one that changes before `notifyDataSetChanged`.
		musicLists.clear();
		musicLists.addAll(initList(mAllDatas));
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().unregisterObserver(
				ObserverIds.OBSERVER_UPDATE_SONGLIST, updateSuccessObserver);

	}

	private SongListUpdateObserver updateSuccessObserver = new SongListUpdateObserver() {
		@Override
		public void updateSuccess(SongListInfo info) {
			initData();
		}
	};

	/**
	 * Removes entries in place: the PC default list only while the "has_show_pc_default_list" flag
	 * is false, and the offline-all list in every case. Only the first match of each is removed.
	 */
	public static void filterList(List<MusicList> mAllDatas) {
		if(mAllDatas == null || mAllDatas.isEmpty()){
			return;
		}
		boolean has_show_pc_default_list = ConfigStore.getBoolean("",
				"has_show_pc_default_list", false);
		if (!has_show_pc_default_list) {
			for (MusicList mMusicList : mAllDatas) {
				if (mMusicList == null) {
					continue;
				}
				ListType listType = mMusicList.getType();
				if (listType == ListType.LIST_PC_DEFAULT) {
					// The loop ends right after the removal, so the for-each iterator is never
					// advanced over the modified list.
					mAllDatas.remove(mMusicList);
					break;
				}
			}
		}

		for (MusicList mMusicList : mAllDatas) {
			if (mMusicList == null) {
				continue;
			}
			ListType listType = mMusicList.getType();
			if (listType == ListType.LIST_OFFLINE_MUSIC_ALL) {
				mAllDatas.remove(mMusicList);
				break;
			}
		}
	}

	/**
	 * Skips null entries and the download, local, MV, recently-played, PC-default and default
	 * types. User-created lists go after all other kept lists, in reverse order: for input [A, U1,
	 * U2], where U1 and U2 are user-created, the result is [A, U2, U1].
	 */
	public static List<MusicList> initList(List<MusicList> musicLists) {
		List<MusicList> result = new ArrayList<MusicList>();
		int size = musicLists.size();
		MusicList item = null;
		List<MusicList> userCreateList = new ArrayList<MusicList>();
		for (int i = 0; i < size; i++) {
			item = musicLists.get(i);
			if(item == null){
				continue;
			}
			ListType type = item.getType();
			if (type == ListType.LIST_DOWNLOAD_FINISHED
					|| type == ListType.LIST_LOCAL_ALL
					|| type == ListType.LIST_DOWNLOAD_MV
					|| type == ListType.LIST_RECENTLY_PLAY
					|| type == ListType.LIST_PC_DEFAULT
					|| type == ListType.LIST_DEFAULT) {
				continue;
			} else if (type == ListType.LIST_USER_CREATE) {
				// Inserting at index 0 is what reverses the user-created lists.
				userCreateList.add(0, item);
			} else {
				result.add(item);
			}

		}
		result.addAll(userCreateList);
		return result;
	}
}
