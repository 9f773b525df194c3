/*
 * Decides, for each music action (play, queue insertion, download, adding to a list, collecting,
 * favoriting), whether it can run directly or must go through a charge flow. Each public method
 * first checks the VIP switch through MusicChargeUtils. It also checks whether the songs are free,
 * locally cached, owned, or playable at a lower quality, and if so it calls the plain action at
 * once. Otherwise it may send the user to login, and then wraps the songs in a MusicChargeData
 * subclass tagged with an OperationKind. That data goes to postChargeTask, which chooses the
 * account and hands a MusicChargeTask to ThreadUtils to run. The single listener given at
 * construction is shared by every task and by every pending charge saved while the user logs in.
 */
package app.vip.charge;

import android.text.TextUtils;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.PayConstants.OperationKind;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.AddChargeData;
import cn.zenrevik.base.bean.vipnew.CollectChargeData;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.FavoriteChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.PlayChargeData;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MineUtility.AddToListListener;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeMusicOperator implements MusicPayHandler {
	
	/**
	 * Toast text shown just before the redirect to login whenever a paid song needs a logged-in
	 * user.
	 */
	public static final String loginRequiredMessage="版权方要求,该歌曲需要付费,请先登录";
	
	/**
	 * The listener given here is the same object passed to every MusicChargeTask built in
	 * postChargeTask and to every pending charge stored with ChargeManager.
	 */
	protected ChargeMusicOperator(MusicChargeListener musicChargeListener){
		this.musicChargeListener = musicChargeListener;
	}
	
	private MusicChargeListener musicChargeListener;
	
	/**
	 * Returns a new list with only the songs whose hasDownloadRight is true, in input order; a
	 * null input gives an empty list, never null. Callers store the result as noOwnList and
	 * compare its size with the whole list to choose between direct download and charging.
	 */
	private List<Music> filterOwnedMusics(List<Music> list){
		List<Music> list2 = new ArrayList<Music>();
		if( list == null){
			return list2;
		}
		for (int i = 0; i < list.size(); i ++) {
			Music music = list.get(i);
			if( music.hasDownloadRight()){
				list2.add(music);
			}
		}
		return list2;
	}
	
	/**
	 * Chooses the account for the charge. With no login it uses the temporary pay user if one
	 * exists; if none exists, uid stays -1 and userName null, but the task is still posted. When
	 * logged in but UserInfo is null, it returns and no task runs.
	 */
	private void postChargeTask(MusicChargeData musicChargeData){
		int uid = -1;
		String userName = null;
		boolean isTmp = false;
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE){
			// 未登录时使用临时付费账号
			UserInfo userInfo = MusicChargeUtils.getTemporaryPayUser();
			if ( userInfo!= null){
				isTmp = true;
				uid = userInfo.getUid();
				userName = userInfo.getAccountName();
			}
			
		}else{
			UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
			if (userInfo != null){
				uid = userInfo.getUid();
				userName = userInfo.getAccountName();
			}else{
				return;
			}
		}
		
		
		// isTmp tells the task that uid and userName come from the temporary pay account rather
		// than the logged-in user.
		MusicChargeTask task = new MusicChargeTask(uid,userName,musicChargeData,musicChargeListener,isTmp);
		ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, task);
	}

	
	/**
	 * Walks ordinals downward from the requested quality to 1, never trying ordinal 0. On the
	 * first quality the song offers, it writes that ordinal into music.qualityLevel and returns
	 * true. Example: a request at ordinal 3 for a song offering only ordinal 1 tries 3, then 2,
	 * then sets qualityLevel to 1. A request at ordinal 0 skips the loop and returns false. The
	 * write to the song happens even when this is called inside a condition.
	 */
	private boolean selectPlayableQuality(Music music,Quality quality){
		for (int i = quality.ordinal(); i > 0; i--) {
			if (music.hasQuality(QualityUtils.toMusicQuality(DownloadProxy.Quality.values()[i]))){
				music.qualityLevel = i;
				return true;
			}
		}
		return false;
	}
	



	@Override
	public void playBatch(List<Music> list, Quality quality) {
		if (list == null || list.size() == 0) {
			return;
		}
		
		// Fully free or cached lists, or a disabled VIP switch, play before any login check, so
		// such lists never reach the login prompt.
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllFreeCached = MusicChargeUtils.allFreeOrLocal(list, PayConstants.UsageKind.PLAY);

		if (!isVipEnabled || isAllFreeCached) {
			MusicChargeUtils.playTemporaryList(list);
			return;
		}
		if (ChargeSwitch.isLoginRequired() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY,null);
			return;
		}
		// A list that passes anyFreeOrPlayable at the requested quality also plays directly; only
		// otherwise is a BATCH_LISTEN charge posted for the whole list.
		if (MusicChargeUtils.anyFreeOrPlayable(list, PayConstants.UsageKind.PLAY, quality)){
			MusicChargeUtils.playTemporaryList(list);
			return;
		}

		OperationKind operationKind = OperationKind.BATCH_LISTEN;
		MusicChargeData musicChargeData = new MusicChargeData("play", operationKind, quality, list);
		postChargeTask(musicChargeData);
	}


	@Override
	public void downloadBatch(List<Music> list, Quality quality) {
		if (list == null || list.size() == 0) {
			return;
		}
		
		// The charge posted below carries this extracted list, not the full input list.
		List<Music> purchasedList = MusicChargeUtils.extractUnavailable(list,quality);
		
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn(); 
		boolean isAllOwned = list.size() <= 0;

		if (!isVipEnabled || !isAllOwned) {
			TemporaryPlayListManager.getInstance().interCut(list);
			return;
		}
		if (ChargeSwitch.isLoginRequired() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return;
		}
		

		OperationKind operationKind = OperationKind.BATCH_INTERCUT;
		MusicChargeData musicChargeData = new MusicChargeData("play", operationKind, quality, purchasedList);
		postChargeTask(musicChargeData);
	}

	@Override
	public void addToList(String listId, List<Music> list, Quality quality,
			AddToListListener callback) {
		if (list == null || list.size() == 0)
			return;
		if (TextUtils.isEmpty(listId))
			return;
		
		int num = list.size();
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllFreeCached = MusicChargeUtils.allFreeOrLocal(list, PayConstants.UsageKind.PLAY);

		if (!isVipEnabled || isAllFreeCached) {
			MusicChargeUtils.addMusicsToListWithToast(listId, list, callback,false);
			return;
		}
		// Here login is demanded for any paid song regardless of ChargeSwitch, unlike the play and
		// download paths, which ask only when ChargeSwitch requires it.
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return;
		}
		

		boolean isAllNotFree = MusicChargeUtils.noneFree(list, PayConstants.UsageKind.PLAY);
		// One song is tagged SINGLE_ADD_LIST; two or more are tagged BATCH_ADD_LIST.
		OperationKind operationKind = (num == 1) ? OperationKind.SINGLE_ADD_LIST : OperationKind.BATCH_ADD_LIST;
		// When every song is paid, the whole list is charged with the callback and list id carried
		// on AddChargeData. With a mix, only the free or cached songs are added directly, the paid
		// ones are left out with a toast, and no charge task is posted.
		if (isAllNotFree) {
			AddChargeData addChargeData = new AddChargeData("play", operationKind, quality,list);
			addChargeData.listener = callback;
			addChargeData.listName = listId;
			postChargeTask(addChargeData);
		}else{
			List<Music> freeList = new ArrayList<Music>();
			List<Music> notFreeList = new ArrayList<Music>();
			for (Music music : list) {
				if (MusicChargeUtils.isFreeOrLocalCached(music,PayConstants.UsageKind.PLAY)){
					freeList.add(music);
				}else{
					notFreeList.add(music);
				}
			}
			MusicChargeUtils.addMusicsToListWithToast(listId, freeList, callback,false);
			ToastUtils.showToast("添加成功,其中" + notFreeList.size() + "");
		}
	}

	@Override
	public boolean checkBatchPay(List<Music> list, int psrc,boolean isGoDownloading) {
		// Songs with rid of zero or less are dropped first, so they are neither downloaded nor
		// charged.
		List<Music> list2 = new ArrayList<Music>();
		for( Music music : list ){
			if( music.rid > 0){
				list2.add(music);
			}
		}
		list = list2; 
		int num = list.size();
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllOwned = num >= 0 ;

		if (!isVipEnabled || !isAllOwned) {
			MineUtility.downloadMusic(list ,isGoDownloading, 0);
			return false;
		}
		
		// Example with 5 songs, 2 of which have download right: a non-VIP user downloads directly
		// with 3 as the count of songs lacking the right. A VIP user continues toward charging,
		// since 2 is less than 5.
		List<Music> noOwnList = filterOwnedMusics(list);

		if( noOwnList != null && noOwnList.size() > 0){
			if( !MusicChargeUtils.isVipUser2()){
				MineUtility.downloadMusic(list,isGoDownloading,list.size() - noOwnList.size());
				return false;
			}
		}
		
		boolean isFromOnline = false;
		

		OperationKind operationKind = OperationKind.BATCH_DOWNLOAD;
		// Built before the remaining checks so the login branch can store it with ChargeManager as
		// a pending charge.
		DownloadChargeData downloadChargeData = new DownloadChargeData("download", operationKind, Quality.Q_LOW, list,isFromOnline,psrc);
		// When every remaining song has download right, the list downloads directly with a count
		// of 0. An empty list also lands here, since 0 >= 0.
		if (noOwnList != null && noOwnList.size() >= list.size()) {
			MineUtility.downloadMusic(list,isGoDownloading,list.size() - noOwnList.size());
			return false;
		}

		PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.CHARGE_CLICK.name());

		if (ChargeSwitch.isLoginRequired() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {

			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, PsrcUtils.createPsrcInfo("", -1));
			ChargeManager.getInstance().setPendingCharge(downloadChargeData, musicChargeListener);
			return false;
		}

		// Every path of this method returns false.
		postChargeTask(downloadChargeData);
		return false;
	}

	@Override
	public void showBatchDownloadDialog(String title,
			List<Music> list, Quality quality,
			boolean showJiaoZi) {
		if (list == null || list.size() == 0) {
			return;
		}
		if( TextUtils.isEmpty(title)){
			return;
		}
		int num = list.size();
		AddToListListener addToListListener = null;
		// With showJiaoZi set, the listener navigates back one fragment once songs are added;
		// otherwise a null listener is passed on.
		if(showJiaoZi){
			addToListListener = new AddToListListener(){
				@Override
				public void onAddToList(String destListId) {
					FragmentNavigator.getInstance().navigateBack();
				}
			};
		}
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllFreeCached = MusicChargeUtils.allFreeOrLocal(list, PayConstants.UsageKind.PLAY);
		if (!isVipEnabled || isAllFreeCached) {
			// The title serves as the list name for both the direct add and the charge data.
			MusicChargeUtils.addMusicsToList(title, list, addToListListener);
			return;
		}
		// Login is required for paid songs here regardless of ChargeSwitch.
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return;
		}
		

		boolean isAllNotFree = MusicChargeUtils.noneFree(list, PayConstants.UsageKind.PLAY);
		OperationKind operationKind = (num == 1) ? OperationKind.SINGLE_ADD_LIST : OperationKind.BATCH_ADD_LIST;
		if (isAllNotFree) {
			AddChargeData addChargeData = new AddChargeData("play", operationKind, quality,list);
			addChargeData.listener = addToListListener;
			addChargeData.listName = title;
			postChargeTask(addChargeData);
		}else{
			List<Music> freeList = new ArrayList<Music>();
			List<Music> notFreeList = new ArrayList<Music>();
			for (Music music : list) {
				if (MusicChargeUtils.isFreeOrLocalCached(music,PayConstants.UsageKind.PLAY)){
					freeList.add(music);
				}else{
					notFreeList.add(music);
				}
			}
			MusicChargeUtils.addMusicsToList(title, freeList, addToListListener);
			ToastUtils.showToast("添加成功,其中" + notFreeList.size() + "");
		}
	}

	@Override
	public boolean canBatchDownload(List<Music> list, int psrc) {
		List<Music> saveList = new ArrayList<Music>();
		for( Music music : list ){
			if( music.rid > 0){
				saveList.add(music);
			}
		}
		list = saveList; 
		// When no song has rid above zero, only the download-exists toast is shown.
		if (list.isEmpty()){
			ToastUtils.showResToast(R.string.download_has_exist);
			return false;
		}

		int num = list.size();
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllOwned = num >= 0 ;

		if (!isVipEnabled || !isAllOwned) {
			MineUtility.downloadMusic(list,0);
			return false;
		}
		
		// Uses the same ownership split as checkBatchPay: download directly for non-VIP users or
		// when all songs have the right, otherwise charge or save a pending charge. downloadMusic
		// takes no isGoDownloading flag here.
		List<Music> noOwnList = filterOwnedMusics(list);

		if( noOwnList != null && noOwnList.size() > 0){
			if( !MusicChargeUtils.isVipUser2()){
				MineUtility.downloadMusic(list,list.size() - noOwnList.size());
				return false;
			}
		}

		OperationKind operationKind = OperationKind.BATCH_DOWNLOAD;

		DownloadChargeData downloadChargeData = new DownloadChargeData("download", operationKind, Quality.Q_LOW, list,false,psrc);

		if (noOwnList != null && noOwnList.size() >= list.size()) {
			MineUtility.downloadMusic(list,list.size() - noOwnList.size());
			return false;
		}

		PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.CHARGE_CLICK.name());

		if (ChargeSwitch.isLoginRequired() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {

			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, PsrcUtils.createPsrcInfo("", -1));
			ChargeManager.getInstance().setPendingCharge(downloadChargeData, musicChargeListener);
			return false;
		}

		postChargeTask(downloadChargeData);
		return false;
	}

	@Override
	public void playSingle(Music music, Quality quality,boolean playNow) {
		if (music == null){
			return;
		}
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isCachedOrFree = MusicChargeUtils.isFreeOrLocalCached(music, PayConstants.UsageKind.PLAY);

		// selectPlayableQuality runs only when the first two checks fail. On success it has
		// already set the song's qualityLevel to the fallback before the song is queued.
		if (!isVipEnabled || isCachedOrFree || selectPlayableQuality(music,quality)) {
			TemporaryPlayListManager.getInstance().interCut(music,playNow);
			return;
		}

		boolean isLoginEnabled = ChargeSwitch.isLoginRequired();
		if (isLoginEnabled) {
			if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
				ToastUtils.showToast(loginRequiredMessage);
				LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
				return;
			}
		}
		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		OperationKind operationKind = OperationKind.SINGLE_INTERCUT;
		MusicChargeData musicChargeData = new MusicChargeData("play", operationKind, quality, list);
		// playNow is stored on the charge data so the flag given here reaches the charge task.
		musicChargeData.setPlayNow(playNow);
		postChargeTask(musicChargeData);
	}

	@Override
	public void downloadByType(int type, List<Music> list, Quality quality) {
		// type is the index of the chosen song within list; an index past the end returns
		// silently.
		if (list == null || type > (list.size() - 1))
			return;

		boolean isAllFree = MusicChargeUtils.allFreeOrLocal(list, PayConstants.UsageKind.PLAY);
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		
		if (!isVipEnabled || isAllFree){
			MusicChargeUtils.playWithWifiLimit(type, list);
			return;
		}

		Music music = list.get(type);
		boolean isFree = MusicChargeUtils.isFreeOrLocalCached(music,PayConstants.UsageKind.PLAY);

		// With forbidDowngrade set, the short circuit skips selectPlayableQuality, so such a song
		// must be free or cached to play without charging, and its qualityLevel is left unchanged.
		if (isFree || (!music.forbidDowngrade && selectPlayableQuality(music,quality))) {
			MusicChargeUtils.playWithWifiLimit(type, list);
			return;
		}

		boolean isLoginEnabled = ChargeSwitch.isLoginRequired();
		if (isLoginEnabled) {
			if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
				ToastUtils.showToast(loginRequiredMessage);
				LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
				return;
			}
		}
		List<Music> list2 = new ArrayList<Music>(1);
		list2.add(music);
		OperationKind operationKind = OperationKind.SINGLE_LISTEN;
		// Only the chosen song is charged as SINGLE_LISTEN, but the full list is passed along with
		// it.
		MusicChargeData musicChargeData = new MusicChargeData("play", operationKind, quality, list2,list);

		postChargeTask(musicChargeData);
	}

	@Override
	public boolean downloadMusicList(MusicList playingMusicList, int playPos,
			int size, boolean isToPlay,
			Quality quality) {

		// Returns true when the song at playPos may be used as is. Returns false when the song was
		// skipped, a charge was posted, the song is null, or the list or position is unusable.
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();

		if (!isVipEnabled) { // 如果Vip开关没有打开,直接播放
			return true;
		}

		if (playPos == -1) {
			return true;
		}


		if (playingMusicList != null && (playPos > -1 && playPos < playingMusicList.size())) {
			Music playingMusic = playingMusicList.get(playPos);
			if (playingMusic == null) {
				return false; //未知异常情况
			}

			boolean isFreeSong = MusicChargeUtils.isFreeOrLocalCached(playingMusic, PayConstants.UsageKind.PLAY);
			// isNoCopyrightMusic is true only while offline for a song DownloadVipHelper reports
			// as not downloadable; it blocks both the free path and the quality fallback.
			boolean isNoCopyrightMusic = !NetworkStateUtil.isAvailable() && !DownloadVipHelper.isMusicDownloadable(playingMusic);

			if (isFreeSong && !isNoCopyrightMusic) {
				return true;
			}
			
			// The lower-quality fallback is refused for forbidDowngrade songs only when isToPlay
			// is false; with isToPlay true, the fallback is tried for any song.
			if (!(!isToPlay && playingMusic.forbidDowngrade) && !isNoCopyrightMusic 
					&& selectPlayableQuality(playingMusic, quality)){
				return true;
			}
			
			// Reached only for paid songs with no usable fallback; no network, or
			// isOnlyWifiConnect, still returns true rather than charging.
			if (!NetworkStateUtil.isAvailable() || NetworkStateUtil.isOnlyWifiConnect()) {
				return true;
			}

			List<Music> list = new ArrayList<Music>(1);
			list.add(playingMusic);
			// With isToPlay, the paid song is skipped by calling playNextByPos on its position,
			// and no charge is posted.
			if (isToPlay) {
				UserManager.getPlayControl().playNextByPos(playPos);
				return false;
			}
			
			OperationKind operationKind = OperationKind.AUTO_PLAY_CHECK_NO_CACHE;
			
			// The AUTO_PLAY_CHECK_NO_CACHE charge carries the song, the whole list both as a plain
			// list and as the MusicList, the position, and size as tipsFlag.
			PlayChargeData playChargeData = new PlayChargeData("play", operationKind, quality, list, playingMusicList.toList());
			playChargeData.position = playPos;
			playChargeData.tipsFlag = size;
			playChargeData.musicList = playingMusicList;
			
			postChargeTask(playChargeData);
		}

		// Also reached when the list is null or playPos is out of range.
		return false;
	}

	@Override
	public void notifyQualityChanged(Quality quality) {
		Music playingMusic = UserManager.getPlayControl().getPrePlayingMusic();
		// Songs with rid of zero or less are never checked, so no cache is deleted for them.
		if (playingMusic != null && playingMusic.rid > 0){
			if (playingMusic.authInfo.getFeeType(quality) != PayConstants.FeeState.FREE){ // 如果本地缓存的是付费音质
				// 则要删除
				ServiceMgr.getDownloadProxy().deleteVipCacheMusic(playingMusic);
			}
		}
	}
	
	@Override
	public boolean isPayable(Music music) {
		if (music == null){
			return false;
		}
		// Returns true when the VIP switch is off or the song has download right, and false for
		// null or for a song without that right; nothing is shown or posted.
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		
		if (!isVipEnabled){
			return true;
		}
		
		if (!music.hasDownloadRight()){
			return false;
		}
		
		return true;
	}

	@Override
	public int addFavorite(Music music, Quality quality,
			OnFavoriteMusicListener listener) {
		// Result codes by path: 5 for a null song, 3 when added directly, 1 when sent to login, 2
		// when a SINGLE_FAVORITE_MUSIC charge is posted with the listener attached.
		if (music == null)
			return 5;

		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isCachedOrFree = MusicChargeUtils.isFreeOrLocalCached(music, PayConstants.UsageKind.PLAY);

		// 如果Vip未开启或者缓存可用,那就走原流程
		if (!isVipEnabled || isCachedOrFree) {
			MusicChargeUtils.addToFavorite(music, listener);
			return 3;
		}

		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return 1;
		}

		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		OperationKind operationKind = OperationKind.SINGLE_FAVORITE_MUSIC;
		FavoriteChargeData musicChargeData = null;
		musicChargeData = new FavoriteChargeData("play", operationKind, quality, list);
		musicChargeData.setFavoriteListener(listener);
		postChargeTask(musicChargeData);
		return 2;
	}

	@Override
	public boolean checkPayAction(final Music music, Quality quality, OperationKind operation) {
		if (music == null) {
			return false;
		}
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		if (!isVipEnabled){
			return true;
		}

		// EXPORT always goes to the charge path, even for songs with download right; any other
		// operation returns true when the right is present.
		if (operation != OperationKind.EXPORT) {
			if (music.hasDownloadRight()) {
				return true;
			}
		}

		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		DownloadChargeData musicChargeData = null;
		// Uses the caller's quality, whereas the batch download paths always charge at Q_LOW.
		musicChargeData = new DownloadChargeData("download", operation, quality, list, false, -1);

		// No pending charge is stored on this login path, unlike the batch and single download
		// paths.
		boolean isLoginEnabled = ChargeSwitch.isLoginRequired();
		if (isLoginEnabled) {
			boolean isNotLoggedIn = (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE);
			if (isNotLoggedIn) {
				if (operation == OperationKind.MUSIC_CLICK_DOWNLOAD) {
					LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, PsrcUtils.createPsrcInfo("", -1));
				} else { // 点击歌曲下载才登陆,否则就提示
					UserManager.getVipMgr().handleCheckResult(music, false);
				}
				return false;
			}
		}

		// Returns true only when VIP is off or a non-EXPORT song has download right; every other
		// path returns false.
		postChargeTask(musicChargeData);
		return false;
	}

	@Override
	public boolean canPlaySingle(Music music, boolean b, int psrc) {
		return showPayDialog(music,b, psrc,false);
	}

	@Override
	public boolean checkSinglePay(Music music, boolean b, int psrc) {
		return showPayDialog(music,b,psrc,true);
	}

	@Override
	public boolean showPayDialog(Music music, boolean b, int psrc,boolean isGoDownloading) {
		int num = 1;
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllOwned = num >= 0 ;
		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		if (!isVipEnabled || !isAllOwned) {
			MineUtility.downloadMusicInner(music, b, null,-1);
			return false;
		}
		
		// A song with download right and a downloadFlag of zero downloads directly, but only when
		// isGoDownloading is false. checkSinglePay passes true, so its songs always go on to login
		// or charging; canPlaySingle passes false.
		if( music != null && music.downloadFlag == 0 && music.hasDownloadRight() && !isGoDownloading){
			MineUtility.downloadMusicInner(music, b, null,-1);
			return false;
		}

		PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.CHARGE_CLICK.name());

		OperationKind operationKind = OperationKind.SINGLE_DOWNLOAD;
		// b fills the same argument slot that checkBatchPay fills with isFromOnline.
		DownloadChargeData downloadChargeData = new DownloadChargeData("download", operationKind, Quality.Q_LOW, list,b,psrc);

		// This login path shows a resource string rather than loginRequiredMessage and saves the
		// charge as pending.
		if ( ChargeSwitch.isLoginRequired() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {

			LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, PsrcUtils.createPsrcInfo("", -1));
			ToastUtils.showResToast(R.string.login_page_tip);
			ChargeManager.getInstance().setPendingCharge(downloadChargeData, musicChargeListener);
			return false;
		}

		postChargeTask(downloadChargeData);
		return false;
	}

	@Override
	public void downloadSingle(Music music, Quality quality) {
		if (music == null){
			return;
		}
		
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isCachedOrFree = MusicChargeUtils.isFreeOrLocalCached(music,PayConstants.UsageKind.PLAY);

		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		if (!isVipEnabled || isCachedOrFree) {
			MusicChargeUtils.playWithWifiLimit(0, list);// 直接播放
			return;
		}
		
		// Paid songs need login here regardless of ChargeSwitch; logged-in users then get a
		// SINGLE_LISTEN charge for this one song.
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return;
		}

		OperationKind operationKind = OperationKind.SINGLE_LISTEN;
		MusicChargeData musicChargeData = new MusicChargeData("play", operationKind, quality, list);
		postChargeTask(musicChargeData);
	}

	@Override
	public boolean checkDownloadPermission(final String collId,final String collName,
			List<Music> list, Quality quality) {
		if (list == null || list.size() == 0){
			return false;
		}
		
		TemporaryPlayUtils.filterNoCopyrightMusics(list,false);
		if( list.isEmpty() ){
			UIUtils.showNoCopyrightDialog();
			return false;
		}
		
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllFreeCached = MusicChargeUtils.allFreeOrLocal(list, PayConstants.UsageKind.PLAY);

		// The only path that returns true, after collecting all songs directly. A partial collect
		// of the free songs below still returns false.
		if (!isVipEnabled || isAllFreeCached) {
			MineUtility.realCollectSongs(collId, list, collName);
			return true;
		}
		
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			ToastUtils.showToast(loginRequiredMessage);
			LoginHelper.jumpToLogin(UserInfo.LOGIN_SOURCE_VIP_PLAY, null);
			return false;
		}
		

		boolean isAllNotFree = MusicChargeUtils.noneFree(list, PayConstants.UsageKind.PLAY);
		OperationKind operationKind = OperationKind.BATCH_COLLECT_LIST;
		if (isAllNotFree) {
			// collId and collName are carried on CollectChargeData so the collect can target the
			// same list once charged.
			CollectChargeData addChargeData = new CollectChargeData("play", operationKind, quality,list);
			addChargeData.listName = collName;
			addChargeData.listId = collId;
			postChargeTask(addChargeData);
			return false;
		}
		
		List<Music> freeList = new ArrayList<Music>();
		List<Music> notFreeList = new ArrayList<Music>();
		for (Music music : list) {
			if (MusicChargeUtils.isFreeOrLocalCached(music,PayConstants.UsageKind.PLAY)){
				freeList.add(music);
			}else{
				notFreeList.add(music);
			}
		}
		MineUtility.realCollectSongs(collId, freeList, collName);
		ToastUtils.showToast("收藏成功,其中" + notFreeList.size() + "");
		return false;
	}

	@Override
	public boolean isFreeSong(Music music) {
		int num = 1;
		// Never returns true. With VIP off it downloads through downloadMusicInner. Otherwise it
		// starts a SINGLE_PAY charge at Q_LOW, or, when login is required and missing, redirects
		// to login and saves that charge as pending.
		boolean isVipEnabled = MusicChargeUtils.isVipSwitchOn();
		boolean isAllOwned = num >= 0 ;
		List<Music> list = new ArrayList<Music>(1);
		list.add(music);
		if (!isVipEnabled || !isAllOwned) {
			MineUtility.downloadMusicInner(music, false, null,-1);
			return false;
		}
		

		OperationKind operationKind = OperationKind.SINGLE_PAY;
		DownloadChargeData downloadChargeData = new DownloadChargeData("download", operationKind, Quality.Q_LOW, list, false, -1);
		boolean isLoginEnabled = ChargeSwitch.isLoginRequired();
		if (isLoginEnabled && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
			LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, PsrcUtils.createPsrcInfo("", -1));
			ToastUtils.showResToast(R.string.login_page_tip);
			ChargeManager.getInstance().setPendingCharge(downloadChargeData, musicChargeListener);
			return false;
		}
		
		postChargeTask(downloadChargeData);
		return false;
	}
}
