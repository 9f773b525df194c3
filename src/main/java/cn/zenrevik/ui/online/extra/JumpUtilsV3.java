/*
 * Static helpers that turn plain ids, names and counts into the bean each online-library page
 * expects and push that page through FragmentNavigator or JumperUtils. JumpToPlayMusic first
 * checks the network and shows an entry dialog, and only on confirmation asks AlbumPayAccessor for
 * access. The shared static listener then downloads the first granted track. jumpWebFragment
 * either opens an in-app web page with app values filled into the URL, or hands the URL to an
 * external viewer through MainActivity.
 */
package cn.zenrevik.ui.online.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.cdmusic.CDDetailFragment;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.quku.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.AlbumPayAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线库各类页面的跳转工具
 */
public class JumpUtilsV3 {

	/**
	 * One listener instance is shared by every access request made through toGetMusic. onSuccess
	 * posts its work through ObserverCenter and downloads only the first returned Music, with the
	 * flag set to true. An empty or null music list and onFail both do nothing.
	 */
	static AccessMusicPayListener accessMusicPayListener = new AccessMusicPayListener() {

		@Override
		public void onSuccess(List<VipUserInfo> list, final List<Music> musics, List<AlbumInfo> list2) {
			ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
				@Override
				public void call() {
					if (musics != null && musics.size() >= 1) {
						Music music = musics.get(0);
						MusicChargeManager.getInstance().downloadMusicWithFlag(music, true);
						UIUtils.checkDownLoadWhenPlay();
					}
				}
			});
		}

		@Override
		public void onFail() {
		}
	};

	public static void JumpToPlayMusic(Context context, Music music) {
		JumpToPlayMusic(context, music, "");
	}

	/**
	 * Mutates the caller's Music: it gets a fresh PlaySongPsrc named after the song, with position
	 * and index -1 and an empty extra. psrc is replaced only when the given one is non-empty, so
	 * the two-argument overload's "" keeps the existing value. Nothing is requested until the user
	 * confirms in the FlowEntryHelper dialog.
	 */
	public static void JumpToPlayMusic(Context context, final Music music, final String psrc) {
		OnlineUtils.doNetworkPlay(context, new OnNetWorkAvailableListener() {
			@Override
			public void onNetWorkAvailable(boolean hasNetWork) {
				PlaySongPsrc playSongPsrc = new PlaySongPsrc();
				playSongPsrc.setName(music.name);
				playSongPsrc.setPosition(-1);
				playSongPsrc.setIndex(-1);
				playSongPsrc.setExtra("");
				music.setPlaySongPsrc(playSongPsrc);
				if (!TextUtils.isEmpty(psrc)) {
					music.psrc = psrc;
				}
				// The access request works on a list, so the single song is wrapped in a
				// one-element list.
				final List<Music> musics = new ArrayList<>();
				musics.add(music);
				FlowEntryHelper.showEntryDialog(music, new FlowEntryHelper.onClickOpenUnicomFlowListener() {
					@Override
					public void onClickConnnet() {
						toGetMusic(musics);
						UIUtils.checkDownLoadWhenPlay();
					}
				});
			}
		}, true);
	}

	private static void toGetMusic(List<Music> musics) {
		// Each call builds a new AlbumPayAccessor but reports to the shared static listener.
		new AlbumPayAccessor(accessMusicPayListener).requestAccess(musics);
	}

	public static void jumpLibraryAlbumFragment(long albumId, String albumName, String albumPic, String categoryName) {
		// Shorter overloads forward with zeros, so this one sets both track count and play count
		// to 0.
		jumpLibraryAlbumFragment(albumId, albumName, albumPic, categoryName, 0, 0);
	}

	public static void jumpLibrarySonglistFragment(long songId, String songName, String songPic, String categoryName) {
		jumpLibrarySonglistFragment(songId, songName, songPic, categoryName, 0);
	}

	public static void jumpLibraryAlbumFragment(long albumId, String albumName, String albumPic, String categoryName, int count) {
		jumpLibraryAlbumFragment(albumId, albumName, albumPic, categoryName, count, 0);
	}

	public static void jumpLibrarySonglistFragment(long songId, String songName, String songPic, String categoryName, int playCount) {
		// songPic is stored as the list description and the id becomes its decimal string, e.g.
		// 123L → "123". The digest is fixed at "8" for song lists, where albums use "13".
		SongListInfo item = new SongListInfo();
		item.setName(songName);
		item.setListDescript(songPic);
		item.setId(String.valueOf(songId));
		item.setDigest("8");
		item.setListPlayCount(playCount);
		LibrarySongListTabFragment fragment = LibrarySongListTabFragment.newInstance(categoryName, item);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	public static void jumpLibraryAlbumFragment(long albumId, String albumName, String albumPic, String categoryName, int count, int playCount) {
		AlbumInfo item = new AlbumInfo();
		item.setName(albumName);
		item.setDescription(albumPic);
		item.setId(String.valueOf(albumId));
		item.setDigest("13");
		item.setTrackCount(count);
		item.setPlayCount(playCount);
		LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance(categoryName, item);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	/**
	 * Forwards a track count of 0. Unlike the six-number overload, no play count is set, and
	 * hasTitleBar is passed on to the tab fragment.
	 */
	public static void jumpLibraryAlbumFragment(long albumId, String albumName, String artist, String albumPic, String categoryName, boolean hasTitleBar) {
		jumpLibraryAlbumFragment(albumId, albumName, artist, albumPic, categoryName, hasTitleBar, 0);
	}

	public static void jumpLibraryAlbumFragment(long albumId, String albumName, String artist, String albumPic, String categoryName, boolean hasTitleBar, int count) {
		AlbumInfo item = new AlbumInfo();
		item.setName(albumName);
		item.setDescription(albumPic);
		item.setId(String.valueOf(albumId));
		item.setDigest("13");
		item.setArtist(artist);
		item.setTrackCount(count);
		LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance(categoryName, item, hasTitleBar);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	/**
	 * The albumId parameter is used as the artist id. This page opens with showSubFragment in mode
	 * 3 rather than showFragment.
	 */
	public static void jumpLibraryArtistFragment(long albumId, String name, String imgUrl, String categoryName) {
		ArtistInfo artistInfo = new ArtistInfo();
		artistInfo.setName(name);
		artistInfo.setDescription(imgUrl);
		artistInfo.setId(String.valueOf(albumId));
		LibraryArtistTabFragment artistFragment = LibraryArtistTabFragment.newInstance(categoryName, false, artistInfo);
		FragmentNavigator.getInstance().showSubFragment(artistFragment, new FragmentOptions.FragmentOptionsBuilder().setMode(3).build());
		// Logs a click whose path joins category and artist, e.g. "Hot" and "Ann" give "Hot->Ann".
		BehaviorLogger.logBehavior("CLICK", 7, categoryName + "->" + artistInfo.getName(), artistInfo.getId(), artistInfo.getName(), "");
	}

	public static void jumpLibraryListFragment(long albumId, String name, String imgUrl, String categoryName) {
		BaseQukuItemList item = new BaseQukuItemList();
		item.setName(name);
		item.setListDescript(imgUrl);
		item.setId(String.valueOf(albumId));
		// Generic lists use digest "6", and the fragment is created with false as its second
		// argument.
		item.setDigest("6");
		LibraryListFragment fragment = LibraryListFragment.newInstance(categoryName, false, item);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	/** Opens the earphone burn-in ("煲机") page; its tag is the class's simple name, which BurnFinishFragment closes up to. */
	public static void JumpToFortMachineFragment() {
		JumperUtils.JumpToContent(new cn.zenrevik.ui.burn.BurnMachineFragment(), cn.zenrevik.ui.burn.BurnMachineFragment.class.getSimpleName());
	}

	public static void jumpToLocalCDDetailFragment(CDAlbum album) {
		// A null album opens nothing.
		if (album == null) {
			return;
		}
		CDDetailFragment instance = CDDetailFragment.getInstance(album);
		FragmentNavigator.getInstance().showFullFragment(instance, new FragmentOptions.FragmentOptionsBuilder().setMode(3).build());
	}

	/**
	 * When showMaster is true, each replaceFirst inserts an app value right after the first
	 * "&key=" it finds, keeping any text already there. For example, "?a=1&ver=&cid=" becomes
	 * "?a=1&ver=" + prefix + "&cid=" + channel. A key placed first after "?" has no "&" before it
	 * and is left unfilled. Because the replacement goes through regex, a value containing $ or \
	 * would be read as a group reference or escape.
	 */
	public static void jumpWebFragment(boolean showMaster, String title, String url, String technicalSource) {
		if (showMaster) {
			if (!TextUtils.isEmpty(url)) {
				url = url.replaceFirst("&ver=", "&ver=" + AppInfo2.playerApkPrefix);
				url = url.replaceFirst("&cid=", "&cid=" + DisplayUtils.channelId);
				url = url.replaceFirst("&src=", "&src=" + AppInfo2.apkName);
				url = url.replaceFirst("&appuid=", "&appuid=" + AppInfo2.getAppUid());
			}
			// An empty URL is still passed on unchanged; the source label is technicalSource +
			// "->" + title.
			JumperUtils.JumpToWebFragment(url, title, technicalSource + "->" + title);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Activity mainActivity = MainActivity.getInstance();
			// The external view is silently skipped when the URL is empty or MainActivity is
			// absent or finishing.
			if (!TextUtils.isEmpty(url) && mainActivity != null && !mainActivity.isFinishing()) {
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				intent.setData(Uri.parse(url));
				mainActivity.startActivity(intent);
			}
		}
	}
	/**
	 * Same flow as the four-argument version, except that directParsingFlag is passed through to
	 * JumperUtils for the in-app page; the external-viewer branch does not use it.
	 */
	public static void jumpWebFragment(boolean showMaster, String title, String url, String technicalSource, String directParsingFlag) {
		if (showMaster) {
			if (!TextUtils.isEmpty(url)) {
				url = url.replaceFirst("&ver=", "&ver=" + AppInfo2.playerApkPrefix);
				url = url.replaceFirst("&cid=", "&cid=" + DisplayUtils.channelId);
				url = url.replaceFirst("&src=", "&src=" + AppInfo2.apkName);
				url = url.replaceFirst("&appuid=", "&appuid=" + AppInfo2.getAppUid());
			}
			JumperUtils.JumpToWebFragment(url, title, technicalSource + "->" + title,directParsingFlag);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Activity mainActivity = MainActivity.getInstance();
			if (!TextUtils.isEmpty(url) && mainActivity != null && !mainActivity.isFinishing()) {
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				intent.setData(Uri.parse(url));
				mainActivity.startActivity(intent);
			}
		}
	}

}
