/*
 * Opens the add-to-playlist fragment for a list of songs. Each entry point creates an
 * AddtoListFragment and fills its public fields with the user's insertable lists from UserManager
 * and the given songs. It then shows the fragment through the FragmentNavigator singleton with a
 * slide-from-bottom enter animation. Album collection takes the same path with album flags set.
 */
package cn.zenrevik.ui.dialog;

import android.app.Activity;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentNavigatorOptions;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.fragment.AddtoListFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import app.core.mod.manager.UserManager;

import java.util.List;

public class OnlineDialogUtils {
	public static void collectionAlbumToSongList(Activity mActivity,
			List<Music> list, String pagename) {

		showAlbumAddToSonglistFrag(mActivity, list, pagename);
	}

	public static void showAddToPlayListDialog( Activity activity,List<Music> musicList, boolean isBatch) {
		showAddToPlayListDialog(activity, musicList, isBatch, null);
	}

	public static void showAddToPlayListDialog(final Activity activity,
			List<Music> musicList, boolean isBatch, OnlineExtra mExtra) {
			// The activity is only checked for null; it is not handed to the fragment.
			if (activity == null)
				return;

			AddtoListFragment fragment = new AddtoListFragment();
			 fragment.mSongList = UserManager.getListMgr().getInsertableMusicList();
			fragment.musics = musicList;
			fragment.isBatch = isBatch;
			fragment.mExtra = mExtra;
			FragmentNavigatorOptions opt = new FragmentNavigatorOptions.FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in)
						.build();
			FragmentNavigator.getInstance().show(fragment,opt);
	}
	
	 public static void showAlbumAddToSonglistFrag(Activity mActivity, List<Music> list,
				String pagename) {

			if (mActivity == null)
				return;

			AddtoListFragment fragment = new AddtoListFragment();
			 fragment.mSongList = UserManager.getListMgr().getInsertableMusicList();
			fragment.musics = list;
			fragment.isBatch = false;
			// Marks the request as album collection and stores the page name as the song list
			// name; batch mode and extra data are cleared.
			fragment.isFromAlbum = true;
			fragment.songlistName = pagename;
			fragment.mExtra = null;
			FragmentNavigatorOptions opt = new FragmentNavigatorOptions.FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build();
			
			FragmentNavigator.getInstance().show(fragment,opt);
	}
}
