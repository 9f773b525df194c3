/*
 * Handles encrypted ("encryptType") songs for download and export: it decides whether a song may
 * be downloaded, sets or clears its encryption flag, decrypts and exports local files, and shows
 * VIP tip banners and pay dialogs. Most checks first read
 * UserManager.getVipConfig().isEncryptDownOpen(); when that switch is off, songs are treated as
 * freely downloadable and no tips are shown. The two user checks, isRealVipUser and isVipUser2,
 * are tested separately and gate different paths. Exporting decrypts the file, deletes the
 * original and then pushes the new path and format into every list that holds the same rid. Tip
 * display limits are kept in ConfigStore under keys built from the VipTipType ordinal.
 */
package app.vip.charge;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipButtonInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipTipsInfo;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.BitrateInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import app.image.ImageManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import com.kuwo.skin.loader.SkinManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 加密下载相关工具类：歌曲加密标记、vip提示及付费弹窗
 */
public class DownloadVipHelper {
    //更新各列表中同一首歌的加密信息、格式和文件路径
    private static void updateMusicInLists(Music music) {
		// Built-in lists that can hold a local copy of the song; each is looked up by rid and
		// patched in place so all views see the decrypted file.
		ListType[] listId = {
				ListType.LIST_LOCAL_ALL,
				ListType.LIST_RECENTLY_PLAY,
				ListType.LIST_MY_FAVORITE,
				ListType.LIST_DOWNLOAD_FINISHED,
				ListType.LIST_LOCAL_ARTIST,
				ListType.LIST_LOCAL_ALBUM,
				ListType.LIST_LOCAL_PATH,
		};
		IListMgr listMgr = UserManager.getListMgr();
		// findRid returns one position, so only the first entry with this rid in each list is
		// updated; duplicates later in the same list keep the old path.
		for (int i = 0; i < listId.length; i++) {
			MusicList musicList = listMgr.getUniqueList(listId[i]);
			int position = musicList.findRid(music.rid);
			if (position != -1) {
				Music oldMusic = musicList.get(position);
				oldMusic.encryptType = music.encryptType;
				oldMusic.format = music.format;
				oldMusic.filePath = music.filePath;
				musicList.MusicInfoBeModify(oldMusic);
			}
		}

		// User-created lists are separate MusicList objects, so they are walked on their own with
		// the same three-field copy and MusicInfoBeModify call.
		List<MusicList> userCreateMusicList = listMgr.getList(ListType.LIST_USER_CREATE);
		for (MusicList musicList : userCreateMusicList) {
			int position = musicList.findRid(music.rid);
			if (position != -1) {
				Music oldMusic = musicList.get(position);
				oldMusic.encryptType = music.encryptType;
				oldMusic.format = music.format;
				oldMusic.filePath = music.filePath;
				musicList.MusicInfoBeModify(oldMusic);
			}
		}
	}
    
    /**
     * True when the encryption switch is off, the song is not encrypted (encryptType 0), or the
     * user passes isVipUser2.
     */
    public static boolean isMusicDownloadable(Music music) {
    	// Refreshes the shared encryptDownOpen field from config; isDownloadAllowed reads only
    	// this cached value, so its answer follows the last call here (or the default true if
    	// none).
    	encryptDownOpen = UserManager.getVipConfig().isEncryptDownOpen();
    	if (!encryptDownOpen) {
    		return true;
    	}
    	
    	return music.encryptType == 0 || MusicChargeUtils.isVipUser2();
	}

	/**
	 * Same rule as isMusicDownloadable but on a raw encryption state; rid is not read, and the
	 * switch comes from the cached field rather than config.
	 */
	public static boolean isDownloadAllowed(long rid, int encryptionState) {
		if (!encryptDownOpen) {
			return true;
		}
		return encryptionState == 0 || MusicChargeUtils.isVipUser2();
	}
	
	//顶部vip弹起的view 填充数据
	private static void bindVipTipsView(final KwDialog dialog, View vTips, final VipTipsInfo info) {
		// Fills the floating tip view: text1 is the title, text2 is hidden when empty, and the
		// icon label shows only when iconText is non-empty.
		RelativeLayout rlTips = (RelativeLayout) vTips.findViewById(R.id.rl_vip_float_tips);
		TextView tvVipRebuildTitle = (TextView) vTips.findViewById(R.id.tv_vip_rebuild_title);
		tvVipRebuildTitle.setText(info.getText1());
		TextView tvVipRebuildDes = (TextView) vTips.findViewById(R.id.tv_vip_rebuild_des);
		if (!TextUtils.isEmpty(info.getText2())) {
			tvVipRebuildDes.setText(info.getText2());
		} else {
			tvVipRebuildDes.setVisibility(View.GONE);
		}

		TextView ivVipRebuildIcon = (TextView) vTips.findViewById(R.id.iv_vip_rebuild_icon);
		if (TextUtils.isEmpty(info.getIconText())) {
			ivVipRebuildIcon.setVisibility(View.GONE);
		} else {
			ivVipRebuildIcon.setVisibility(View.VISIBLE);
			ivVipRebuildIcon.setText(info.getIconText());
		}
		
		// The dialog is dismissed only when a text URL exists; with no URL the tap does nothing
		// and the dialog stays open.
		rlTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转，关闭弹窗
				if (!TextUtils.isEmpty(info.getTextUrl())) { //文本跳转连接
					JumperUtils.JumpToWebOpenVipAccFragment(info.getTextUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * 一键导出
	 * 
	 * @param music
	 */
	public static void exportEncryptedMusic(Music music) {
		// Null songs and files that are not in the encrypted format are left as they are, with no
		// toast.
		if (music == null) {
			return;
		}

		if (!FileServerJNI.isKwmPocoFile(music.filePath)) {
			return;
		}
		// 删除原水印文件，数据库中的文件路径也要改变
		StringBuilder decryFilePathBuilder = new StringBuilder(AppPathProvider.getDir(103));
		// The output path is the directory from getDir(103) plus the old base name and the format
		// read from the encrypted file, e.g. "abc.kwm" with format "mp3" gives "abc.mp3" in that
		// directory.
		String format = FileServerJNI.getFormat(music.filePath);
		decryFilePathBuilder.append(FileUtils.getFileNameWithoutExt(music.filePath));
		decryFilePathBuilder.append(".");
		decryFilePathBuilder.append(format);
		// Decrypt writes the plain copy to the new path; nothing on the Music object changes
		// unless it reports success.
		boolean result = FileServerJNI.Decrypt(music.filePath, decryFilePathBuilder.toString());

		if (result) {
			// 删除原始文件
			FileUtils.deleteFile(music.filePath);
			// The original file and its stored bitrate record are removed before the fields
			// change, because both are keyed to the old file for this rid.
			DownloadHelper.removeDownloadSongBitrateInfo(music.rid);

			// 将数据库中的水印字段去除，更换文件路径
			music.encryptType = 0;
			music.format = format;
			music.filePath = decryFilePathBuilder.toString();
			// Bitrate is recomputed from the song's download quality; a new bitrate record is
			// saved only when this gives a positive number.
			int bitrate = BitrateInfo.getBitrateNum(music.downQuality, DownloadProxy.DownType.SONG);
			music.bitrate = bitrate;
			if (music.bitrate > 0) {
				DownloadHelper.saveDownloadSongBitrate(music.rid, music.bitrate, music.filePath);
			}
			// Copies the new encryptType, format and filePath into every list entry with the same
			// rid.
			updateMusicInLists(music);
			ToastUtils.showToast("导出成功");
		} else {
			ToastUtils.showToast("导出失败");
		}
	}

	/**
	 * Export path for a song that still has to be fetched: runs only once the SD card check
	 * reports available, then needs a network connection.
	 */
	public static void exportMusic(final Music music) {
		SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
			@Override
			public void onSdcardUnavailable(String s) {
			}

			@Override
			public void onSdcardAvailable() {
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.showToast("没有联网，暂时不能使用哦");
					return;
				}
				
				// Users who are not real VIPs are sent to the permission check with the EXPORT
				// operation instead of downloading.
				if (!MusicChargeUtils.isRealVipUser()) {
					MusicChargeManager.getInstance().checkPermission(music, music.downQuality, PayConstants.OperationKind.EXPORT);
					return;
				}
				
				// A clone with encryptType 0 is downloaded, so the passed song object keeps its
				// encrypted flag.
				Music tempMusic = music.clone();
				tempMusic.encryptType = 0;
				MineUtility.downloadMusic(tempMusic, false);
			}
		});
	}

	/**
	 * Returns null for a null or empty list; otherwise a cloned list holding only entries with
	 * non-zero encryptType, leaving the input unchanged.
	 */
	private static MusicList getEncryptedMusicList(MusicList musicList) {
		if (musicList == null || musicList.size() == 0) {
			return null;
		}
		
		MusicList encryptedList = musicList.clone();
		// Walks from the end so each delete does not shift entries that have not been checked yet.
		for (int i = encryptedList.size() - 1; i >= 0; i--) {
			Music music = encryptedList.get(i);
			if (music.encryptType == 0) { //删除非加密歌曲，
				encryptedList.delete(i);
			}
		}

		return encryptedList;
	}
	
    /** 移除 不允许下载的加密歌曲
     * @param musicList 要一键下载的歌曲列表
     */
    public static void removeRestrictedMusic(List<Music> musicList) {
        // With the switch off nothing is removed, so encrypted songs stay in a one-click download
        // list.
        if (!UserManager.getVipConfig().isEncryptDownOpen()) {
            return;
        }
        if (musicList==null || musicList.size() ==0){
            return;
        }
        // Backwards iteration keeps the indices of unvisited entries valid while remove(i)
        // shortens the list.
        for (int i = musicList.size() - 1; i >= 0; i--) { //负序
            Music music = musicList.get(i);
            if  (music.encryptType != 0 && !MusicChargeUtils.isVipUser2()) {
                // 加密歌曲并且用户不能使用VIP下载，移除
                musicList.remove(i);
            }
        }
    }

	//tips此前是否展示： 天
	private static boolean shouldShowTipsToday(VipTipType type, int maxTimes) {
		// Tips are shown at most once per calendar day and on at most maxTimes days in all; the
		// date string from DateFormatter is compared as text with the last stored show date.
		DateFormatter formatter = new DateFormatter();
		String today = formatter.getDateString();
		String dateStr = ConfigStore.getString("", "vip_my_page_tips_date" + type.ordinal(), ""); //上次展示时间
		if (today.equals(dateStr)) {
			return false;
		}
		// 今天还没有展示，判断一下展示的次数限制
		int showTimes = ConfigStore.getInt("", "vip_my_page_tips_times" + type.ordinal(), 0);
		// The count is kept across days, so with maxTimes 3 and a stored count of 3 this returns
		// false even on a new day.
		boolean res = showTimes < maxTimes;
		return res;
	}

	//统计加密歌曲数量
	private static int countEncryptedMusic(MusicList musicList) {
		// Counts only encryptType 1; other non-zero values, which isEncrypted treats as encrypted,
		// are not counted.
		int count = 0;
		for (Music music : musicList) {
			if (music.encryptType == 1) { //有权限限制
				count++;
			}
		}
		return count;
	}

	/**
	 * Stops at the first song with encryptType 1; an empty list gives false.
	 */
	private static boolean hasEncryptedMusic(MusicList musicList) {
		for (Music music : musicList) {
			if (music.encryptType == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The my-page tip is for users who pass isVipUser2 but not isRealVipUser, with the switch on
	 * and the daily and total limits not yet reached.
	 */
	public static boolean shouldShowMyPageTips() {
		if (!UserManager.getVipConfig().isEncryptDownOpen()) {
			return false;
		}

		if (MusicChargeUtils.isRealVipUser()) {
			return false; //vip 用户，不显示提示tips
		}

		// Users failing isVipUser2 get no tip; together with the check above, only the
		// isVipUser2-but-not-real-VIP case reaches the limit check.
		if (!MusicChargeUtils.isVipUser2()) {
			return false; //非会员，不显示tips，我的音乐tips
		}

		return shouldShowTipsToday(VipTipType.MY_PAGE, maxTipsTimes);
	}
	
	/**
	 * Cached switch value shared by isMusicDownloadable, which writes it, and isDownloadAllowed,
	 * which only reads it.
	 */
	private static boolean encryptDownOpen = true;
	/**
	 * Upper limit on the stored show count passed to shouldShowTipsToday for the my-page tip.
	 */
	private static int maxTipsTimes = 3; //3次

	/**
	 * Mutates and returns the same object: encryptType becomes 1 only when the song is
	 * encryptable, the switch is on and the user is not a real VIP; otherwise it is reset to 0.
	 */
	public static Music updateEncryptedFlag(Music music) {
		if (music.encryptable && UserManager.getVipConfig().isEncryptDownOpen() && !MusicChargeUtils.isRealVipUser()) {
			music.encryptType = 1;
		} else {
			music.encryptType = 0;
		}
		return music;
	}
	
	
	/**
	 * Returns whether the pay-page banner ended up visible; the caller's view is hidden and false
	 * returned when there is nothing to show.
	 */
	public static boolean bindMyPageVipTips(View vPayPage) {
		final VipTipsInfo tipsInfo = UserManager.getVipConfig().getLocalPayPageTips();
		// The banner is hidden when the switch is off, the tip config is missing or not enabled,
		// or both text1 and text2 are empty.
		if(!UserManager.getVipConfig().isEncryptDownOpen() || tipsInfo == null || !tipsInfo.isShow() || (TextUtils.isEmpty(tipsInfo.getText1()) && TextUtils.isEmpty(tipsInfo.getText2()))){
			vPayPage.setVisibility(View.GONE);
			return false;
		}
		
		TextView tvMineVipTitle = (TextView) vPayPage.findViewById(R.id.tv_mine_vip_title);
		TextView tvMineVipButton = (TextView) vPayPage.findViewById(R.id.tv_mine_vip_button);
		vPayPage.setVisibility(View.VISIBLE);

		tvMineVipTitle.setText(tipsInfo.getText1());
		if (TextUtils.isEmpty(tipsInfo.getButtonText())) {
			tvMineVipButton.setVisibility(View.GONE);
		} else {
			tvMineVipButton.setText(tipsInfo.getButtonText());
			tvMineVipButton.setVisibility(View.VISIBLE);
		}
		// A tap on the banner opens textUrl, if one is set.
		vPayPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(tipsInfo.getTextUrl())) { //文本跳转地址
					JumperUtils.JumpToWebOpenVipAccFragment(tipsInfo.getTextUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
				}
			}
		});

		// The button has its own listener and target, jumpButtonUrl, so it can lead somewhere
		// other than the banner.
		tvMineVipButton.setOnClickListener(new OnClickListener() { //button
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(tipsInfo.getJumpButtonUrl())) {// 按钮跳转地址
					JumperUtils.JumpToWebOpenVipAccFragment(tipsInfo.getJumpButtonUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
				}
			}
		});
		return true;
	}

	/**
	 * Constant order matters: ordinal() is part of the ConfigStore keys, so reordering or
	 * inserting constants moves stored dates and counts to other types.
	 */
	enum VipTipType {
		MY_PAGE, // 个人中心
		DOWN_NORMAL, // 下载
		DOWN_WILL_EXPIRATE,
		LOCAL_NORMAL,
		LOCAL_WILL_EXPIRATE,
	}
	
	/**
	 * Call this after the my-page tip is actually displayed so the daily and total limits advance.
	 */
	public static void recordMyPageTipsShown() {
		recordTipsShown(VipTipType.MY_PAGE);
	}
	
	//更新tips 展示日期和次数的纪录
	private static void recordTipsShown(VipTipType type) {
		// Stores today's date and adds one to the count for this type, e.g. MY_PAGE (ordinal 0)
		// writes "vip_my_page_tips_date0" and "vip_my_page_tips_times0".
		DateFormatter formatter = new DateFormatter();
		String today = formatter.getDateString();
		ConfigStore.setString("", "vip_my_page_tips_date" + type.ordinal(), today, false);
		int showTimes = ConfigStore.getInt("", "vip_my_page_tips_times" + type.ordinal(), 0);
		showTimes++;
		ConfigStore.setInt("", "vip_my_page_tips_times" + type.ordinal(), showTimes, false);
	}

	/**
	 * Sends a fee log line with psrc appended after "PSRC:"; the other fields and 900 are passed
	 * unchanged.
	 */
	public static void reportDownloadClick(String psrc) {
		LogUploader.sendLog(FeeSettings.FeeKind.MUSIC_FEE.toString(),
		        "PDD_TYPE:SONG_MENU_CLICK|VIEW_TYPE:DOWNLOAD|PSRC:" + psrc, 900);
	}



	/**
	 *	将两个"(bianse)"标记之间的文字变色后显示
	 * @param text1 显示文字的控件
	 * @param text2 带标记的文字
	 */
	public static void setColoredText(TextView text1, String text2) {
		// 判断是否包含两个"(bianse)"且两个并不相同
		int first = text2.indexOf("(bianse)");
		// Colouring runs only when the marker occurs at least twice at different positions;
		// otherwise the text is shown unchanged, markers included.
		int last = text2.lastIndexOf("(bianse)");
		if (!(first >= 0 && last > 0 && first != last)) { //无两个“bianse”，原样显示
			text1.setText(text2);
			return;
		}
		
		// Every marker is removed, so the first marker's removal moves the second one left by the
		// marker's length.
		text2 = text2.replace("(bianse)", "");
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(text2);
			int color = SkinManager.getInstance().getHighlightColor();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// The span end subtracts one marker length for that shift, e.g.
			// "ab(bianse)cd(bianse)e" gives first 2, last 12, text "abcde" and a span from 2 to 4
			// over "cd".
			builder.setSpan(colorSpan, first, last - "(bianse)".length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			text1.setText(builder);
		} catch (Exception e) {
			// If building or applying the span throws, the text is still shown, without markers
			// and without colour.
			text1.setText(text2);
		}
	}
	
	/**
	 * Adds the floating tip under the dialog title; skipped when the switch is off, for real VIPs,
	 * or when the tip is missing, disabled or has empty text2.
	 */
	public static void showFloatTips(KwDialog dialog, VipTipsInfo tipsInfo, String originTitle1) { //弹窗下载提示
		if(!UserManager.getVipConfig().isEncryptDownOpen()){
			return;
		}
		//vip用户不显示该提示
		if (MusicChargeUtils.isRealVipUser() || tipsInfo == null || !tipsInfo.isShow() || TextUtils.isEmpty(tipsInfo.getText2())) {
			return;
		}
		
		// The caller's title replaces text1 on the passed tip object, so that object keeps the new
		// title afterwards.
		tipsInfo.setText1(originTitle1);
		LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
		// Inflated without a parent, so the layout params below give it full width and the fixed
		// tip height from resources.
		View vTips = inflater.inflate(R.layout.vip_float_tips, null);
		Context context = MainActivity.getInstance();
		Resources resources = context.getResources();
		int height = resources.getDimensionPixelSize(R.dimen.dialog_title_vip_tips_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		vTips.setLayoutParams(params);
		bindVipTipsView(dialog, vTips, tipsInfo); // 填充控件
		dialog.setCustomLowerTitle(vTips);
	}
	
	/**
	 * Refreshes an already inserted tip view; unlike showFloatTips it requires a non-empty text1,
	 * and on failure hides only the inner tip layout.
	 */
	public static void updateFloatTips(final KwDialog dialog, View vTips, final VipTipsInfo tipsInfo) {
		//未开启加密下载或vip用户不显示该提示
		if (!UserManager.getVipConfig().isEncryptDownOpen() || MusicChargeUtils.isRealVipUser() || tipsInfo == null || !tipsInfo.isShow() || TextUtils.isEmpty(tipsInfo.getText1())) {
			// Hiding the inner layout instead of removing vTips lets a later call show it again
			// through bindVipTipsView.
			RelativeLayout rlTips = (RelativeLayout) vTips.findViewById(R.id.rl_vip_float_tips);
			rlTips.setVisibility(View.GONE);
			return;
		}
		
		bindVipTipsView(dialog, vTips, tipsInfo);
	}
	
	/**
	 * Delegates with isOverdue false.
	 */
	public static boolean shouldShowListTips(View vVipTips, MusicList musicList) {
		return shouldShowListTipsWithFlag(vVipTips, musicList, false);
	}
	
	/**
	 * Returns true for every input; neither the view nor the list is read.
	 */
	public static boolean shouldShowListTipsWithFlag(View vVipTips, MusicList musicList, boolean isOverdue) {
		return true;
	}

	/**
	 * Decides how to handle exporting one song: export directly if already bought, refuse if it
	 * has no price, else open the pay flow or a pay dialog.
	 */
	public static void showExportDialog(final Music music, final DownloadChargeData chargeData) {
		MusicAuthInfo musicAuthInfo = music.authInfo;
		if (musicAuthInfo != null) {
			MusicAuthResult musicAuthResult = musicAuthInfo.getAuthResult(DownloadProxy.Quality.Q_AUTO);
			PayConstants.FeeState state = music.authInfo.getFeeState(DownloadProxy.Quality.Q_AUTO);
			// An album or single-song purchase at automatic quality lets the song be decrypted and
			// exported at once.
			if (state == PayConstants.FeeState.ALBUM_BUY || state == PayConstants.FeeState.SONG_BUY) {
				exportEncryptedMusic(music); //已购买，直接导出
				return;
			}

			// A zero or negative price means no purchase is offered, so export is refused with a
			// toast.
			if (musicAuthResult != null && musicAuthResult.price <= 0.0) {
				ToastUtils.showToast("该歌曲不可以导出哦");
				return;
			}
		}
		
		// With no export dialog configured or it disabled, the user goes straight to the web pay
		// page instead of seeing a dialog.
		final VipDialogInfo dialogInfo = UserManager.getVipConfig().getExportSongBox();
		if (dialogInfo == null || !dialogInfo.isShow()) {
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.showToast("没有联网，暂时不能使用哦");
				return;
			}
			
			final List<Music> musicList  = new ArrayList<Music>();
			musicList.add(music);
			// On a Wi-Fi-only restriction the jump waits for the user to confirm in the Wi-Fi
			// dialog.
			if (NetworkStateUtil.isWifiOnlyLimited()) {
				OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						if (dialogInfo == null ) {
							JumperUtils.JumpToWebPayFragment(chargeData, musicList, "expired_recall");
						} else {
							JumperUtils.JumpToUrlBuyMusicWebPayFragment(dialogInfo.getButtonUrl(), chargeData, musicList, "expired_recall");
						}
					}
				});
			} else {
				if (dialogInfo == null ) {
					JumperUtils.JumpToWebPayFragment(chargeData, musicList, "expired_recall");
				} else {
					JumperUtils.JumpToUrlBuyMusicWebPayFragment(dialogInfo.getButtonUrl(), chargeData, musicList, "expired_recall");
				}
			}
			
			return;
		}

		// From here dialogInfo is non-null and enabled; the dialog is built on the main activity
		// with header image, text and one buy button.
		final KwDialog dialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
		dialog.setContentView(R.layout.dialog_vip_pay);
		dialog.setShowType(1);
		SimpleDraweeView simpleDraweeView = (SimpleDraweeView) dialog.findViewById(R.id.ivHeader);
		ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder().setPlaceholder(R.drawable.vip_pay_song)
		        .setFailureImage(R.drawable.vip_pay_song).setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
		if(TextUtils.isEmpty(dialogInfo.getPicUrl())){
			ImageLoader imageLoader = (ImageLoader) ImageManager.getLoader();
			imageLoader.loadResource(simpleDraweeView, R.drawable.vip_pay_song, options);
		}else{
			ImageLoader imageLoader = (ImageLoader) ImageManager.getLoader();
			imageLoader.loadUrl(simpleDraweeView, dialogInfo.getPicUrl(), options);//填充图片地址
		}
		
		Resources resources = MainActivity.getInstance().getResources();
		//宽高比适配
		int srcWidth = resources.getDisplayMetrics().widthPixels;
		// Header is scaled to the dialog width at 600:240, e.g. a 1080px screen with 40px margins
		// gives width 1000 and height 400.
		if (srcWidth > 0) {
			int marginHorzontal = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
			int dialogWidth = srcWidth - 2 * marginHorzontal;
			if (dialogWidth > 0) {
				ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
				params.height = (int) (dialogWidth * 240.0 / 600.0);
				params.width = dialogWidth;
				simpleDraweeView.setLayoutParams(params);
				dialog.setMarginHorzontal(marginHorzontal);
			}
		}		
		((TextView) dialog.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
		TextView tvContent = ((TextView) dialog.findViewById(R.id.tvContent));
		
		if (dialogInfo != null && !TextUtils.isEmpty(dialogInfo.getBoxText())) {
			tvContent.setText(dialogInfo.getBoxText());
		} else {
			tvContent.setText("应版权方要求，此歌曲需付费后畅享");
		}
		
		View flPrimary = dialog.findViewById(R.id.flPrimary);
		TextView tvPrimary = ((TextView) dialog.findViewById(R.id.tvPrimary));
		if(dialogInfo != null && !TextUtils.isEmpty(dialogInfo.getButtonVipText())){
			tvPrimary.setText(dialogInfo.getButtonVipText());
		} else {
			tvPrimary.setText("购买单曲");
		}
		
		TextView tvSecondary = ((TextView) dialog.findViewById(R.id.tvSecondary));
		dialog.findViewById(R.id.vSpace).setVisibility(View.GONE);
		tvSecondary.setVisibility(View.GONE);
		
		// The buy button checks the network again at tap time, because it may have changed since
		// the dialog opened.
		flPrimary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { //弹出付费充值页，传递音乐对象music
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.showToast("没有联网，暂时不能使用哦");
					dialog.dismiss();
					return;
				}
				
				final List<Music> musicList  = new ArrayList<Music>();
				musicList.add(music);
				if (NetworkStateUtil.isWifiOnlyLimited()) {
					OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
						@Override
						public void onClickConnect() {
							JumperUtils.JumpToUrlBuyMusicWebPayFragment(dialogInfo.getButtonUrl(), chargeData, musicList, "expired_recall");
						}
					});
					
				} else {
					JumperUtils.JumpToUrlBuyMusicWebPayFragment(dialogInfo.getButtonUrl(), chargeData, musicList, "expired_recall");
				}
				// The dialog is dismissed right away even when the Wi-Fi prompt is still pending;
				// the jump then happens only if the user confirms there.
				dialog.dismiss();
			}
		});
		
		Button btCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Outside taps do not close it; only the buy and cancel buttons do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return;
	}

	/**
	 * Any non-zero encryptType counts as encrypted.
	 */
	public static boolean isEncrypted(Music music) {
		return music.encryptType != 0; //非零，返回true
	}

	
	/**
	 * Wraps the song in a one-item list for the repay dialog.
	 */
	public static void repaySingleSong(Music music) {
		List<Music> list = new ArrayList<Music>();
		list.add(music);
		showRepayDialog(list);
	}
	
	/**
	 * Dialog for songs whose paid access has lapsed: offers opening the package and, when
	 * configured, a second button to play the given songs.
	 */
	public static void showRepayDialog(final List<Music> list) { //弹窗补缴
		final KwDialog dialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
		dialog.setContentView(R.layout.dialog_vip_pay);
		dialog.setShowType(1);
		// The repay config may be null; every use below falls back to the bundled image, default
		// texts or a null URL.
		final VipDialogInfo rePayInfo =  UserManager.getVipConfig().getrePaySongBox();
		SimpleDraweeView iv = (SimpleDraweeView) dialog.findViewById(R.id.ivHeader);
		ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder().setPlaceholder(R.drawable.vip_pay_song)
		        .setFailureImage(R.drawable.vip_pay_song).setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
		
		// A configured picture URL is loaded; otherwise the bundled drawable, which is also the
		// placeholder and failure image.
		if (rePayInfo != null && !TextUtils.isEmpty(rePayInfo.getPicUrl())) {
			ImageLoader imageLoader = (ImageLoader) ImageManager.getLoader();
			imageLoader.loadUrl(iv, rePayInfo.getPicUrl(), options);
		} else {
			ImageLoader imageLoader = (ImageLoader) ImageManager.getLoader();
			imageLoader.loadResource(iv, R.drawable.vip_pay_song, options);
		}
		
		Resources resources = MainActivity.getInstance().getResources();
		int srcWidth = resources.getDisplayMetrics().widthPixels;
		if (srcWidth > 0) {
			int marginHorzontal = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
			int dialogWidth = srcWidth - 2 * marginHorzontal;
			if (dialogWidth > 0) {
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.height = (int) (dialogWidth * 240.0 / 600.0);
				params.width = dialogWidth;
				iv.setLayoutParams(params);
				dialog.setMarginHorzontal(marginHorzontal);
			}
		}
		
		((TextView) dialog.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
		TextView tvContent = ((TextView) dialog.findViewById(R.id.tvContent));
		if (rePayInfo != null && !TextUtils.isEmpty(rePayInfo.getBoxText())) {
			tvContent.setText(rePayInfo.getBoxText());
		} else {
			tvContent.setText("歌曲已过期，付费后即可播放付费过期歌曲");
		}
		
		View flPrimary = dialog.findViewById(R.id.flPrimary);
		TextView tvPrimary = ((TextView) dialog.findViewById(R.id.tvPrimary));
		if (rePayInfo != null && !TextUtils.isEmpty(rePayInfo.getButtonVipText())) {
			tvPrimary.setText(rePayInfo.getButtonVipText());
		} else {
			tvPrimary.setText("开通音乐包");
		}
		
		TextView tvSecondary = ((TextView) dialog.findViewById(R.id.tvSecondary));
		dialog.findViewById(R.id.vSpace).setVisibility(View.GONE);
		tvSecondary.setVisibility(View.GONE);
		
		// The primary button always opens the VIP page, with the configured URL or null, and then
		// closes the dialog.
		flPrimary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rePayInfo == null) {
					JumperUtils.JumpToWebOpenVipAccFragment(null, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
				} else {
					JumperUtils.JumpToWebOpenVipAccFragment(rePayInfo.getButtonUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
				}
				dialog.dismiss();
			}
		});
		
		Button btCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The play button appears only when buttonText2 is set; it needs a network connection and
		// respects the Wi-Fi-only setting.
		if (rePayInfo != null && !TextUtils.isEmpty(rePayInfo.getButtonText2())) {
			TextView tvToPlay = (TextView) dialog.findViewById(R.id.tvToPlay);
			View flToPlay = dialog.findViewById(R.id.flToPlay);
			flToPlay.setVisibility(View.VISIBLE);
			tvToPlay.setText(rePayInfo.getButtonText2());
			flToPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils.showToast("没有联网，暂时不能使用哦");
						dialog.dismiss();
						return;
					}
					
					if(NetworkStateUtil.isWifiOnlyLimited()){
						OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
							@Override
							public void onClickConnect() {
								// Plays the whole passed list as a temporary queue with the fixed
								// label shown.
								TemporaryPlayUtils.playLocalMusic(null, list, 3, "付费歌曲");
							}
						});
					}else{
						TemporaryPlayUtils.playLocalMusic(null, list, 3, "付费歌曲");
					}
					dialog.dismiss();
				}
			});
		}
		// As with the export dialog, only the buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.isRealShowNow();
	}
	
	//是否显示单首歌曲补缴费用
	public static boolean shouldShowSinglePay(Music music) {
		// The single-pay button needs the switch on, an encryptable song, a non-real-VIP user and
		// a configured button with non-empty text.
		if(!UserManager.getVipConfig().isEncryptDownOpen()){
			return false;
		}
		if (!music.encryptable) {
			return false;
		}
		
		if (MusicChargeUtils.isRealVipUser()) {
			return false;
		}
		
		VipButtonInfo buttonInfo = UserManager.getVipConfig().getSinglePayButton();
		if(buttonInfo == null || TextUtils.isEmpty(buttonInfo.getText())){
			return false;
		}
		
		return true;
	}
}
