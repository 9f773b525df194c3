/*
 * Builds and handles the action menu for one online track. inflatMenuItems rebuilds mMenuItemList
 * from the track, the player state, the VIP settings and the shield settings, and stores the track
 * in music. showMenu then wraps that list in a new ActionMenu whose listener dispatches the
 * clicked item id to the inherited actions. inflatMenuItems must therefore run before showMenu.
 * Each handled click sends a behavior log, and also a search-conversion log when a list position
 * was given and the source is 135.
 */
package cn.zenrevik.ui.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipButtonInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.ListTypeHelper;
import app.log.LogUploader;
import app.vip.charge.DownloadVipHelper;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.PayTrackLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.mod.observer.NoInterestEvent;

/**
 * 播放界面,在线音乐列表中的菜单操作列表
 * 
 */
public class OnlineMusicMenuController extends BaseMusicMenuController {

	/**
	 * MV
	 */
	private static final int CMD_MV = 1;
	/**
	 * 详情
	 */
	private static final int CMD_INFO = 2;
	/**
	 * 分享
	 */
	private static final int CMD_SHARE = 3;
	/**
	 * KSONG
	 */
	private static final int CMD_KSONG = 4;
	/**
	 * 添加到
	 */
	private static final int CMD_ADD_TO = 5;
	/**
	 * 下载
	 */
	private static final int CMD_DOWNLOAD = 6;
	/**
	 * 喜欢
	 */
	private static final int CMD_FAVORITE = 7;
	/**
	 * 插播
	 */
	private static final int CMD_INTERCUT = 8;
	/**
	 * 彩铃
	 */
	private static final int CMD_CAILING = 9;
	/**
	 * 相似
	 */
	private static final int CMD_SIMILAR = 10;
	/**
	 * 不喜欢
	 */
	private static final int CMD_NO_INTEREST = 11;
	/**
	 * 到歌手界面
	 */
	private static final int CMD_TOSINGER = 12;
	/**
	 * 评论
	 */
	private static final int CMD_COMMENT = 14;
	/**
	 * 去专辑
	 */
	private static final int CMD_TOALBUM = 15;
	/**
	 * 单首购买
	 */
	private static final int CMD_SINGLEPAY = 17;

	/**
	 * -1 means there is no list position; the click listener then skips sendServiceLeverLog. Only
	 * the public constructor sets it.
	 */
	private int mPosition = -1;// 当前菜单操作针对的是在线音乐的第几条

	/**
	 * onlineExtra is read without a null check in inflatMenuItems (getOnlineType, getPsrc) and in
	 * the listener, so a null here throws NullPointerException once the menu is built or clicked.
	 */
	public OnlineMusicMenuController(boolean isFromBuyAlbum,
			OnlineExtra onlineExtra, int pos) {
		this();
		mPosition = pos;
		this.onlineExtra = onlineExtra;
		this.isFromBuyAlbum = isFromBuyAlbum;
	}

	/**
	 * When true, tracks from an album take the same branch as non-album tracks in inflatMenuItems
	 * instead of the branch that adds the false variants of add-to, download and share.
	 */
	private boolean isFromBuyAlbum;

	private OnlineMusicMenuController() {
	}

	/**
	 * The item id handed to onItemClick is cast to int and treated as one of the CMD_ constants,
	 * so each MenuItem's third constructor argument must be one of those values.
	 */
	private class MusicMenuClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// With no track set (inflatMenuItems never ran), the click does nothing: nothing is
			// logged and the menu is not dismissed.
			if (music == null) {
				return;
			}
			// psrc is filled before the logs and actions read it; the CMD_SINGLEPAY search log
			// passes music.psrc to reportDownloadClick.
			if (music != null && music.psrc == null) {
				music.psrc = onlineExtra.getPsrc();
			}
			int cmd = (int) id;
			// The behavior log goes out for every click. The service log needs mPosition >= 0 and,
			// inside sendServiceLeverLog, a source of 135.
			sendNowPlayOperationStatisticsLog(cmd, music);
			// 客户端统计接口
			if (mPosition >= 0)
				sendServiceLeverLog(mPosition, id, onlineExtra.getFrom(),
						music);
			switch (cmd) {
			case CMD_MV:
				showMVFragment(music);
				break;
			case CMD_INFO:
				showMusicInfo(music);
				break;
			case CMD_TOALBUM:
				showAlbumFragment(music);
				break;
			case CMD_TOSINGER:
				showSingerFragment(music);
				break;
			case CMD_SHARE:
				MineUtility.share(music);
				break;
			case CMD_KSONG:
				break;
			case CMD_ADD_TO:
				// When addToMusicList returns true the method returns here, so menu.dismiss below
				// is not called for this click.
				if (addToMusicList(music)) {
					return;
				}
				break;
			case CMD_FAVORITE:
				MineUtility.favoriteSong(music, true,2);
				break;
			case CMD_DOWNLOAD:
				downloadMusic(music);
				// The flag is "1" only when isVipNewOn is set and the song is not free. This
				// matches the "1"/"0" flags that inflatMenuItems logs with PAY_DOWNLOAD_SHOW and
				// FREE_DOWNLOAD_SHOW.
				String payFlag = isVipNewOn&&!music.isFreeSong() ? "1" : "0";
				PayTrackLogger.logMusicPay(music,onlineExtra.getPsrc(),
						"DOWNLOAD_CLICK","SINGLE_DOWNLOAD",payFlag);
				break;
			case CMD_INTERCUT:
				MusicChargeManager.getInstance().downloadMusic(music);
				break;
			case CMD_CAILING:
				showCaiLing(music);
				break;
			case CMD_SIMILAR:
				getSimilarMusic(music);
				break;
			case CMD_COMMENT:
				JumperUtils.jumpToCommentListFragment(102, music.name,
						music.rid, "15", "单曲", -1L,
						onlineExtra.getPsrc());
				break;
			case CMD_NO_INTEREST:
				// item is set by showMenu; if it is null, only the logs above run for this
				// command.
				if (item != null) {
					handNoInterest(item);
				}
				break;
			case CMD_SINGLEPAY:
				singlePayMusic(music);
				break;
			default:
				break;
			}
			// menu is null if showMenu never ran. Otherwise every path except the add-to early
			// return dismisses it.
			if (menu != null) {
				menu.dismiss();
			}
		}

	}

	@Override
	public void inflatMenuItems(Music music) {
		// music is stored before anything else because showMenu passes it to ActionMenu and the
		// click listener acts on it. The list is cleared so that items never carry over between
		// inflations, and items appear in the order they are added.
		this.music = music;
		mMenuItemList.clear();
		//最后播放的所听歌单

		MusicList nowPlayingMusicList=UserManager.getPlayer().getNowPlayingList();
		// The default "下一首播放" item appears only outside CD, KSING and IXROVIK content, for tracks
		// not from an album (or reached from a bought album), and when the now-playing list is
		// absent or not named "电台". Every other case adds the same command with false.
		if (UserManager.getPlayer().getContentType() != PlayDelegate.PlayContent.CD
				&& UserManager.getPlayer().getContentType() != PlayDelegate.PlayContent.KSING && UserManager.getPlayer().getContentType() != PlayDelegate.PlayContent.IXROVIK
				&& (!music.isFromAlbum||isFromBuyAlbum)&&(nowPlayingMusicList==null||!"电台".equals(nowPlayingMusicList.getName()))) {
			mMenuItemList.add(new MenuItem(
					R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT));
		}else{
			mMenuItemList.add(new MenuItem(
					R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT,false));
		}
		// An album track not reached through a bought album gets the false variant of add-to,
		// like, download and share. The exception is "取消喜欢", which is added with the
		// three-argument form.
		if (music.isFromAlbum&&!isFromBuyAlbum) {
			mMenuItemList.add(new MenuItem(R.drawable.play_add_big_selector,
					"添加到", CMD_ADD_TO,false));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList.add(new MenuItem(
						R.drawable.play_like_big_selector, "喜欢", CMD_FAVORITE,false));
			} else {
				mMenuItemList.add(new MenuItem(
						R.drawable.play_like_big_after_selector, "取消喜欢",
						CMD_FAVORITE));
			}

			mMenuItemList.add(new MenuItem(
					R.drawable.play_download_white_big_selector, "下载",
					CMD_DOWNLOAD,false));
			mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector,
					"分享", CMD_SHARE,false));
		}else {
			// Non-album tracks, and album tracks with isFromBuyAlbum, come here and get add-to and
			// like in the three-argument form.
			mMenuItemList.add(new MenuItem(R.drawable.play_add_big_selector,
					"添加到", CMD_ADD_TO));
			if (!MineUtility.isFavorite(music)) {
				mMenuItemList.add(new MenuItem(
						R.drawable.play_like_big_selector, "喜欢", CMD_FAVORITE));
			} else {
				mMenuItemList.add(new MenuItem(
						R.drawable.play_like_big_after_selector, "取消喜欢",
						CMD_FAVORITE));
			}

			// Paid path. When shouldShowSinglePay is true, the download label comes from the VIP
			// config's pay-download button and falls back to "下载" if the button is missing or its
			// text is empty, and a single-pay item follows. When it is false, only a "下载" item is
			// added. Each inflation on this path logs PAY_DOWNLOAD_SHOW with "1".
			if (isVipNewOn&&!music.isFreeSong()) {
				if (DownloadVipHelper.shouldShowSinglePay(music)) {
					VipButtonInfo vipBtnInfo = UserManager.getVipDialogConfig().getPayDownButton();
					if (vipBtnInfo == null || TextUtils.isEmpty(vipBtnInfo.getText())) {
						mMenuItemList.add(new MenuItem(
								R.drawable.play_download_big_money_selector, "下载",CMD_DOWNLOAD));
					}else{
						mMenuItemList.add(new MenuItem(
								R.drawable.play_download_big_money_selector, vipBtnInfo.getText(),CMD_DOWNLOAD));
					}
					// The same variable is reused for the single-pay button, with the same
					// fallback rule: no button or empty text gives "单曲购买".
					vipBtnInfo = UserManager.getVipDialogConfig().getSinglePayButton();
					if (vipBtnInfo == null || TextUtils.isEmpty(vipBtnInfo.getText())) {
						mMenuItemList.add(new MenuItem(R.drawable.online_menu_single_pay_selector,
								"单曲购买", CMD_SINGLEPAY));
					}else{
						mMenuItemList.add(new MenuItem(R.drawable.online_menu_single_pay_selector,
								vipBtnInfo.getText(), CMD_SINGLEPAY));
					}
				}else{
					mMenuItemList.add(new MenuItem(
							R.drawable.play_download_big_money_selector, "下载",CMD_DOWNLOAD));
				}
				PayTrackLogger.logMusicPay(music, onlineExtra.getPsrc(),
						"PAY_DOWNLOAD_SHOW","SINGLE_DOWNLOAD","1");

			} else {
				// Free path: the plain download item, and each inflation logs FREE_DOWNLOAD_SHOW
				// with "0".
				mMenuItemList.add(new MenuItem(
						R.drawable.play_download_white_big_selector, "下载",
						CMD_DOWNLOAD));
				PayTrackLogger.logMusicPay(music, onlineExtra.getPsrc(),
						"FREE_DOWNLOAD_SHOW","SINGLE_DOWNLOAD","0");
			}
			// Within this branch isFromAlbum implies isFromBuyAlbum, so the first test reduces to
			// an album track without single pay. When single pay is shown, no share item is added
			// here; the rid > 0 block adds it after the comment item instead.
			if (music.isFromAlbum && isFromBuyAlbum && !DownloadVipHelper.shouldShowSinglePay(music)) {
				mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector,
						"分享", CMD_SHARE,false));
			} else if (!DownloadVipHelper.shouldShowSinglePay(music)) {
				mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector,
						"分享", CMD_SHARE));
			}
		}
		// The ring-tone item is added when there is no shield info or it is not shielded, and
		// every such inflation sends the ad exposure below.
		ShieldInfo shieldInfo = UserManager.getShieldManager()
				.getShieldInfo();
		if (shieldInfo == null || !shieldInfo.isShielded()) {
			mMenuItemList.add(new MenuItem(R.drawable.play_cailing_selector,
					"设置彩铃", CMD_CAILING));
			// 设置彩铃静止广告的曝光数据
			UserManager.getAdMgr().sendGameClickStaticSquare(
					"text_ad_3304");

		}
		// similar, comment, singer and album all require rid > 0. For example, a track with rid 0
		// gets none of them, and on the single-pay path it also gets no share item.
		if (music.rid > 0) {
			// rid不大于0的都过滤掉
			mMenuItemList.add(new MenuItem(
					R.drawable.nowplay_menu_similar_selector, "相似推荐",
					CMD_SIMILAR));
			mMenuItemList.add(new MenuItem(
					R.drawable.music_menu_comment_selector, "评论", CMD_COMMENT,true));

			// This share item is reached only when shouldShowSinglePay is true. Album tracks
			// reached through a bought album get the false variant; all other tracks get the
			// three-argument form.
			if (music.isFromAlbum && isFromBuyAlbum&& DownloadVipHelper.shouldShowSinglePay(music)) {
				mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector,
						"分享", CMD_SHARE,false));
			}else if(DownloadVipHelper.shouldShowSinglePay(music)){
				mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector,
						"分享", CMD_SHARE));
			}
			mMenuItemList.add(new MenuItem(
					R.drawable.nowplay_menu_artist_selector, "查看歌手",
					CMD_TOSINGER));
		}
		// The no-interest item appears only for the SONG_LIST_INFO_RCM list type; its handler also
		// needs the item that showMenu stored.
		if (onlineExtra.getOnlineType() == OnlineType.SONG_LIST_INFO_RCM) {
			mMenuItemList.add(new MenuItem(
					R.drawable.play_uninterested_selector, "不感兴趣",
					CMD_NO_INTEREST));
		}
		if (music.hasMv) {
			mMenuItemList.add(new MenuItem(R.drawable.play_mv_big_selector,
					"MV", CMD_MV));
		}
		// Song info is always added. Together with the always-added next-play item, this means the
		// rebuilt list is never empty.
		mMenuItemList.add(new MenuItem(R.drawable.play_song_info_selector,
				"歌曲信息", CMD_INFO));
		if (music.rid > 0) {
			// rid不大于0的都过滤掉
			mMenuItemList.add(new MenuItem(R.drawable.go_to_album_selector,
					"查看专辑", CMD_TOALBUM ,true));
		}
	}

	/**
	 * Only MusicInfo items are handled; any other item type does nothing. The uploaded text joins
	 * rid, name, artist and album, so rid 123 and name "A" give "RID:123|NA:A|AR:…|AL:…". Then a
	 * callback is registered that passes the same item to onNoInterestClick.
	 */
	private void handNoInterest(final BaseQukuItem baseQukuItem) {
		if (baseQukuItem instanceof MusicInfo) {
			Music music = ((MusicInfo) baseQukuItem).getMusic();
			long rid = music.rid;
			String songName = music.name;
			String artist = music.artist;
			String al = music.album;
			LogUploader.uploadLog(FeeSettings.FeeKind.RD_NORCM.name(),
					"RID:" + rid + "|NA:" + songName + "|AR:" + artist + "|AL:"
							+ al, 0);

			ObserverCenter.getInstance()
					.register(
							ObserverType.OBSERVER_NOINTEREST,
							new ObserverCenter.ObserverCallback<NoInterestEvent>() {

								@Override
								public void call() {
									ob.onNoInterestClick(baseQukuItem);
								}
							});
		}

	}

	/**
	 * Convenience overload that calls the three-argument form with showArtist false.
	 */
	@Override
	public void showMenu(BaseQukuItem item, boolean isNet) {
		showMenu(item, isNet, false);
	}

	@Override
	public void showMenu(BaseQukuItem item, boolean isNet, boolean showArtist) {
		// The listener is created once and reused, but a new ActionMenu is built on every call
		// from the current mMenuItemList and music. A call without a prior inflatMenuItems shows
		// whatever the list last held.
		this.item = item;
		if (mMenuClickListener == null) {
			mMenuClickListener = new MusicMenuClickListener();
		}
		menu = new ActionMenu(MainActivity.getInstance(), mMenuItemList,
				mMenuClickListener, showArtist, music);
		menu.setCancelable(true);
		menu.show(isNet);
	}

	/**
	 * 发送播放操作统计日志
	 */
	private void sendNowPlayOperationStatisticsLog(int playOpt, Music music) {
		if (music == null) {
			return;
		}
		String operation = null;
		switch (playOpt) {
		case CMD_MV:
			operation = "MV";
			break;
		case CMD_INFO:
			operation = "SONG_DETAIL";
			break;
		case CMD_SHARE:
			operation = "SHARE";
			break;
		case CMD_KSONG:
			operation = "KSONG";
			break;
		case CMD_ADD_TO:
			operation = "ADD_TO";
			break;
		case CMD_DOWNLOAD:
			operation = "DOWNLOAD";
			break;
		case CMD_FAVORITE:
			operation = "LIKE";
			break;
		case CMD_INTERCUT:
			operation = "NEXT_PLAY";
			break;
		case CMD_CAILING:
			operation = "SET_RING";
			break;
		case CMD_SIMILAR:
			operation = "SIMILAR";
			break;
		case CMD_COMMENT:
			operation = "COMMENT";
			break;
		case CMD_TOSINGER:
			operation = "SONG_SINGER";
			break;
		case CMD_TOALBUM:
			operation = "SONG_ALBUM";
			break;
		case CMD_NO_INTEREST:
			operation = "NO_LIKE";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(operation)) {
			BehaviorLogger.logBehaviorFull(operation,
					2, onlineExtra.getPsrc()
							+ "->" + music.name, music.rid, music.name, "", "ONLINE",
					-1L);
		}

	}

	/**
	 * 根据不同的动作，发送不同的点击日志
	 * 
	 * @param position
	 * @param cmdType
	 * @param music
	 */
	private void sendSearchConvertLog(int position, long cmdType, Music music) {
		switch ((int) cmdType) {
		case CMD_MV:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.MV.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_INFO:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.INFO.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_SHARE:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.SHARE.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_KSONG:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.KGE.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_ADD_TO:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.ADD.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_DOWNLOAD:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.DOWNLOAD.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc(), "");
			break;
		case CMD_FAVORITE:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.LIKE.toString(), position, music.searchTag, music.rid,
					onlineExtra.getPsrc(), "");
			break;
		case CMD_INTERCUT:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.INTERCUT.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc(), "");
			break;
		case CMD_CAILING:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.CAILING.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc(), "");
			break;
		case CMD_SIMILAR:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.SIMILAR.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc() + "->" + "相似推荐", "");
			break;
		case CMD_COMMENT:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.COMMENT.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc(), "");
			break;
		case CMD_TOSINGER:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.TOARTIST.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc() + "->" + "查看歌手", "");
			break;
		case CMD_TOALBUM:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.TOALBUM.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc() + "->" + "查看专辑", "");
			break;
		case CMD_SINGLEPAY:
			ListTypeHelper.getInstance().logSearchConvert(
					ListTypeHelper.StatAction.SINGLEPAY.toString(), position, music.searchTag,
					music.rid, onlineExtra.getPsrc(), "");
			DownloadVipHelper.reportDownloadClick(music.psrc);
			break;
		default:
			break;
		}

	}

	/**
	 * 发送服务层日志
	 * 
	 * @param position
	 * @param cmdType
	 * @param from
	 * @param music
	 */
	private void sendServiceLeverLog(int position, long cmdType, int from,
			Music music) {
		// 只有来源为135时才发送搜索转化日志
		if (from == 135) {
			// position here is mPosition, which the listener passes only when it is >= 0.
			sendSearchConvertLog(position, cmdType, music);
		}
	}
}
