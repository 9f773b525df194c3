/*
 * Static helpers that decide whether songs can be played or downloaded without paying, and that
 * support the pay flow around that decision. The decision combines the VIP switch read once from
 * config, the current VIP user info, each song's playable or downloaded state, and local or cache
 * files on disk. The list helpers build on isFreeOrLocalCached and hasLowerQualityAvailable. Price
 * and album counts read each song's auth result for play or download at a chosen quality. Other
 * members read pay-dialog texts with built-in fallbacks, read a temporary pay user from
 * ConfigStore, add songs to lists, start temporary-playlist playback behind network dialogs, and
 * reload VIP info with a bounded retry driven by the shared static retryCount.
 */
package app.vip.charge;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;

import app.log.AppLogger;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.IVipMgrObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 音乐计费组件对外接口
 */
public class MusicChargeUtils {
    /**
     * Null until the first isVipSwitchOn call stores the combined config switch. After that,
     * isVipSwitchOn returns the stored value without reading config again; being public, other
     * code can set it back to null to force a reread.
     */
    public static Boolean vipSwitchCache = null;

    private static final String TAG = "MusicChargeTask";

    // 所有资源都是免费、已授权或本地已有/已缓存的
    public static boolean allFreeOrLocal(List<Music> musics, PayConstants.UsageKind action) {
        // Stops at the first song that needs payment; an empty list yields true.
        for (Music music : musics) {
            if (!isFreeOrLocalCached(music, action)) {
                return false;
            }
        }

        return true;
    }

    // 是否是VIP或者VIP功能开关是否打开
    public static boolean isVipOrVipSwitchOn() {
        // Both values are computed eagerly, so isVipUser2 logs on every call.
        boolean isVip = isVipUser2();
        boolean vipDisabled = !isVipSwitchOn();

        // Traced case by case, the result is "switch on, or VIP user": with the switch on it is
        // true, and with the switch off it equals isVip.
        if (isVip && vipDisabled) {
            return true;
        }

        return !vipDisabled;
    }

    public static boolean isPurchasedForAction(Music music, PayConstants.UsageKind usageKind) {
        // With the VIP fee switch off, every song counts as purchased for every kind of use.
        if (!isVipSwitchOn()) {
            return true;
        }

        // PLAY checks playability at the default quality and DOWNLOAD checks whether the song is
        // already downloaded; any other kind falls through to true.
        switch (usageKind) {
            case PLAY:
                return music.isPlayable(QualityUtils.getDefaultQuality());
            case DOWNLOAD:
                return music.isDownloaded();
        }
        return true;
    }

    public static boolean isFreeOrLocalCached(Music music, PayConstants.UsageKind action) {
        // The file checks touch storage, so short-circuiting runs them only for songs that are not
        // already purchased.
        boolean freeOrPurchasedOrLocalOrCachedFile = isPurchasedForAction(music, action) || hasLocalOrCacheFile(music);
        AppLogger.logMessage(TAG, music.name + " MusicChargeUtils [isFreeMusicOrLocalCacheFile] " + freeOrPurchasedOrLocalOrCachedFile);
        return freeOrPurchasedOrLocalOrCachedFile;
    }

    public static boolean hasLocalOrCacheFile(Music music) {
        // Three checks run in order, each only if the ones before it found nothing: the song's own
        // filePath (non-local songs only), a local file at the song's quality, then a cache file
        // at the cache quality.
        boolean hasLocalOrCacheFile = false;
        if (!music.isLocal) {
            hasLocalOrCacheFile = FileUtils.isFileExist(music.filePath);
        }
        if (!hasLocalOrCacheFile) {
            hasLocalOrCacheFile = DownloadHelper.syncCheckHasLocalFile(music, QualityUtils.getMusicQuality(music));
        }
        if (!hasLocalOrCacheFile) {
            hasLocalOrCacheFile = DownloadHelper.syncCheckHasCacheFile(music, QualityUtils.getCacheQuality());
        }
        return hasLocalOrCacheFile;
    }

    /**
     * Stricter than isVipUser2: besides a non-empty token, this also requires the isVip flag.
     */
    public static boolean isRealVipUser() {
        // Same lookup order as getCurrentVipInfo: real VIP info first, then download VIP info,
        // then play VIP info.
        VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();

        if (vipInfo == null) {
            vipInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        }
        if (vipInfo == null) {
            vipInfo = UserManager.getUserInfoMgr().getCurPlayRealVipUserInfo();
        }

        return vipInfo != null && !TextUtils.isEmpty(vipInfo.token) && vipInfo.isVip;

    }

    public static boolean isVipSwitchOn() {
        if (vipSwitchCache == null) {
            // Both flags default to true, so missing config leaves the switch on; the switch needs
            // both flags true.
            boolean mainSwitch = ConfigStore.getBoolean("vipconfig", "VipFeeOpen", true);
            boolean vipOpen = ConfigStore.getBoolean("vipnew", "vip_new_on", true);
            vipSwitchCache = mainSwitch && vipOpen;
            AppLogger.logMessage(TAG, "MusicChargeUtils [isVipSwitch] mainSwitch is " + mainSwitch + ",serverSwitch is " + vipOpen);
        }

        return vipSwitchCache;
    }

    public static boolean isVipUser2() {
        VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();

        if (vipInfo == null) {
            vipInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        }
        if (vipInfo == null) {
            vipInfo = UserManager.getUserInfoMgr().getCurPlayRealVipUserInfo();
        }

        // Any VIP info with a non-empty token counts, whatever its isVip flag says.
        boolean vip = vipInfo != null && !TextUtils.isEmpty(vipInfo.token);
        AppLogger.logToDebugFile("TAG", "isVipUser()");
        return vip;
    }

    // 是否有一个以上的资源不能下载或者在线试听
    public static int hasUnavailableMusic(List<Music> musics, PayConstants.UsageKind usageKind, DownloadProxy.Quality quality) {
        // Returns 1 at the first song that is neither free, local or cached, nor playable at the
        // given quality or lower. Otherwise it returns 0, which includes an empty list.
        for (Music music : musics) {
            if (!isFreeOrLocalCached(music, usageKind) && !hasLowerQualityAvailable(music, quality)) {
                return 1;
            }
        }
        return 0;
    }

    public static void addMusicToList(String listName, Music music) {
        if (TextUtils.isEmpty(listName) || music == null) {
            return;
        }

        // Wraps the single song so it goes through the list path with no listener and with the
        // success toast shown.
        List<Music> musics = new ArrayList<Music>(1);
        musics.add(music);

        addMusicsToList(listName, musics, null);
    }

    public static void addToFavorite(Music mMusic, MineUtility.OnFavoriteMusicListener listener) {
        final String MYFAVORMUSIC = "我喜欢听";
        // Inserts at position 0 of the list with this fixed name; the listener receives
        // insertMusic's result code unchanged.
        int result = UserManager.getMusicListManager().insertMusic(MYFAVORMUSIC, mMusic, 0);
        if (listener != null) {
            listener.onFavoritedEvent(result);
        }
    }

    public static void playWithWifiLimit(final int index, List<Music> musicList) {
        if (musicList == null || musicList.isEmpty()) {
            BitmapChecker.checkCondition(false, "PlayMusic musics is null or size is 0");
        }

        // The temporary playlist is replaced before the dialogs are shown. The callbacks read it
        // back, so index must be valid in that list when the user confirms.
        TemporaryPlayListManager.getInstance().clearAndInsert(musicList);

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // Read inside the callback, so playback uses the temporary playlist as it stands
                // when the user confirms.
                final MusicList musics = TemporaryPlayListManager.getInstance().getTemporaryPlayList();
                FlowEntryHelper.showEntryDialog(musics.get(index), new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        UserManager.getPlayer().setPlayMode(UserManager.getPlayer().getPlayMode());
                        UserManager.getPlayer().playShowTips(musics, index, -1);
                    }
                });
            }
        });
    }

    public static void addMusicsToList(String listName, List<Music> musics, MineUtility.AddToListListener listener) {
        addMusicsToListWithToast(listName, musics, listener, true);
    }

    public static void addMusicsToListWithToast(String listName, List<Music> musics, MineUtility.AddToListListener listener, boolean isNeedToast) {
        // A blank list name or a null or empty song list does nothing: no insert, no listener
        // call, no toast.
        if (TextUtils.isEmpty(listName) || musics == null || musics.size() == 0) {
            return;
        }
        int rst = UserManager.getMusicListManager().insertMusic(listName, musics, 0);
        // -2 from insertMusic means the target list is full. Any other result counts as success:
        // it notifies the listener, saves the name under "list"/"addsellistname" and optionally
        // shows a toast.
        if (-2 == rst) {
            ToastUtils.showToast("添加失败，列表已达到上限");
        } else {
            if (listener != null) {
                listener.onAddToList(listName);
            }
            ConfigStore.putString("list", "addsellistname", listName, false);
            if (isNeedToast) {
                ToastUtils.showToast("歌曲成功添加到" + listName);
            }
        }
    }

    public static void playTemporaryList(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            BitmapChecker.checkCondition(false, "PlayMusic musics is null or size is 0");
        }

        // Unlike playWithWifiLimit, playback here always starts at the first song and sets play
        // mode 2 instead of keeping the current mode.
        TemporaryPlayListManager.getInstance().clearAndInsert(musics);

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                final MusicList temporaryPlayList = TemporaryPlayListManager.getInstance().getTemporaryPlayList();
                FlowEntryHelper.showEntryDialog(temporaryPlayList.get(0), new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        UserManager.getPlayer().setPlayMode(2);
                        UserManager.getPlayer().play(temporaryPlayList, 0, -1);
                    }
                });
            }
        });

        // Runs right after the dialog is requested, without waiting for the user's choice, so a
        // BatchFragment on top is popped even if playback never starts.
        Fragment currentFragment = FragmentNavigator.getInstance().getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof BatchFragment) {
            FragmentNavigator.getInstance().popFragment();
        }
    }

    // 统计非免费、非本地，但在目标音质及以下有可播放资源的歌曲数
    public static int countPlayableWithQuality(List<Music> musicList, DownloadProxy.Quality quality) {
        // Counts songs that need payment for PLAY but are still playable at the given quality or
        // lower. Example: one free song, one playable only at a lower quality, one not playable at
        // all gives 1.
        int result = 0;

        for (Music music : musicList) {
            if (!isFreeOrLocalCached(music, PayConstants.UsageKind.PLAY) && hasLowerQualityAvailable(music, quality)) {
                result++;
            }
        }

        return result;
    }

    public static List<Music> extractUnavailable(List<Music> musicList, DownloadProxy.Quality quality) {
        List<Music> aList = new ArrayList<Music>();
        // Removes through the iterator, so the caller's list is mutated and must support remove.
        // The returned list keeps the input order of the removed songs.
        Iterator<Music> iterator = musicList.iterator();

        while (iterator.hasNext()) {
            Music music = iterator.next();
            // A song is moved out only when it is neither free, local or cached for PLAY nor
            // playable at the given quality or lower.
            if (!(isFreeOrLocalCached(music, PayConstants.UsageKind.PLAY) || hasLowerQualityAvailable(music, quality))) {
                aList.add(music);
                iterator.remove();
            }
        }

        return aList;
    }

    public static List<Music> removeAlreadyAuthorized(List<Music> musics, PayConstants.UsageKind kind, DownloadProxy.Quality quality) {
        // Filters the caller's list in place and returns that same instance, not a copy; each song
        // needs a non-null authInfo.
        for (Iterator<Music> iterable = musics.iterator(); iterable.hasNext(); ) {
            Music music = iterable.next();
            PayConstants.FeeState feeState;
            switch (kind) {
                case DOWNLOAD:
                    feeState = music.authInfo.getDownloadFeeState(quality);
                    break;
                case PLAY:
                    feeState = music.authInfo.getPlayFeeState(quality);
                    break;
                default:
                    // Kinds other than DOWNLOAD and PLAY are reported, then treated as PLAY.
                    BitmapChecker.checkCondition(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    feeState = music.authInfo.getPlayFeeState(quality);
                    break;
            }

            // These fee states count as already authorized and are dropped; any other state keeps
            // the song.
            switch (feeState) {
                case ALBUM_BUY:
                case SONG_BUY:
                case VIP_BUY:
                case FREE:
                case VIP:
                    iterable.remove();
                    break;
            }
        }

        return musics;
    }

    public static int countAuthorizedAlbums(List<Music> musics, PayConstants.UsageKind kind, DownloadProxy.Quality quality) {
        // Collects distinct album ids from ALBUM and ALBUM_VIP auth results. Example: songs in
        // albums 7, 7 and 9 give 2. contains makes the check linear per song.
        List<Long> keys = new ArrayList<Long>();
        MusicAuthResult designateAuthResult = null;
        for (Music music : musics) {
            switch (kind) {
                case DOWNLOAD:
                    designateAuthResult = music.authInfo.getDownloadAuthResult(quality);
                    break;
                case PLAY:
                    designateAuthResult = music.authInfo.getPlayAuthResult(quality);
                    break;
            }

            if (designateAuthResult == null) {
                BitmapChecker.checkCondition(false, "不可能为空");
                continue;
            }
            switch (designateAuthResult.type) {
                case ALBUM:
                case ALBUM_VIP:
                    if (!keys.contains(designateAuthResult.albumId)) {
                        keys.add(designateAuthResult.albumId);

                    }
                    break;
            }
        }
        return keys.size();
    }

    // 获取专辑和单曲的总零售价
    public static double sumRetailPrice(List<Music> musics, PayConstants.UsageKind kind, DownloadProxy.Quality quality) {
        // Keyed by album id, so several songs of one album keep only the last one seen, and that
        // album's price is added once.
        Map<Long, Music> hashMap = new HashMap<Long, Music>();
        double result = 0;

        // The first pass adds the positive song prices of SONG and SONG_VIP results and records
        // one song per positive album id; a type outside these four adds nothing.
        for (Music music : musics) {
            MusicAuthResult designateAuthResult;
            switch (kind) {
                case DOWNLOAD:
                    designateAuthResult = music.authInfo.getDownloadAuthResult(quality);
                    break;
                case PLAY:
                    designateAuthResult = music.authInfo.getPlayAuthResult(quality);
                    break;
                default:
                    BitmapChecker.checkCondition(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    designateAuthResult = music.authInfo.getPlayAuthResult(quality);
                    break;
            }

            switch (designateAuthResult.type) {
                case ALBUM:
                case ALBUM_VIP:
                    if (designateAuthResult.albumId > 0) {
                        hashMap.put(designateAuthResult.albumId, music);
                    }
                    // continue applies to the enclosing for loop, moving on to the next song.
                    continue;
                case SONG:
                case SONG_VIP:
                    if (designateAuthResult.songPrice > 0.0D) {
                        result += designateAuthResult.songPrice;
                    }
                    continue;
                default:
                    continue;
            }
        }
        // The second pass re-reads each recorded song's auth result and adds its album price if
        // positive. Example: song A is SONG at 2.0, songs B and C are ALBUM of album 5 priced 10,
        // song D is SONG_VIP at 0, which gives 2 + 10 = 12.
        for (Map.Entry<Long, Music> entry : hashMap.entrySet()) {
            MusicAuthResult pw = null;
            Music music = entry.getValue();
            switch (kind) {
                case DOWNLOAD:
                    pw = music.authInfo.getDownloadAuthResult(quality);
                    break;
                case PLAY:
                    pw = music.authInfo.getPlayAuthResult(quality);
                    break;
                default:
                    BitmapChecker.checkCondition(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    pw = music.authInfo.getPlayAuthResult(quality);
                    break;
            }

            switch (pw.type) {
                case ALBUM:
                case ALBUM_VIP:
                    if (pw.albumPrice > 0.0D) {
                        result += pw.albumPrice;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static int getBit(int num, int bit) {
        // The binary string's length bounds the valid bit positions: a negative or too-high
        // position gives 0. Example: num 5 is "101", so bit 2 gives 1, bit 1 gives 0 and bit 3
        // gives 0. A negative num has 32 digits, so every position from 0 to 31 is read.
        String binStr = Integer.toBinaryString(num);
        int length = binStr.length();
        int result;
        if (bit >= 0 && bit < length) {
            result = (num >> bit) & 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 获取下载弹出框中的续费提示
     */
    public static String getDownloadRenewText() {
        String down_renew_text = "您的付费音乐包已过期，不能下载音乐包专享音乐，现在续费，即刻恢复特权";

        // The pay config's button info map can override the built-in text under
        // "key_down_renew_text". A null map or an empty value keeps the default.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String renewTextFromServer = util.get("key_down_renew_text");
            if (!TextUtils.isEmpty(renewTextFromServer)) {
                down_renew_text = renewTextFromServer;
            }
        }
        return down_renew_text;
    }

    public static String getDownloadRenewButton() {
        String down_renew_btn = "马上续费";
        // Same override pattern, using key "key_down_renew_btn".
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String renewButtonFromServer = util.get("key_down_renew_btn");
            if (!TextUtils.isEmpty(renewButtonFromServer)) {
                down_renew_btn = renewButtonFromServer;
            }
        }
        return down_renew_btn;
    }

    public static int getTemporaryPayUserId() {
        UserInfo temporaryPayUser = getTemporaryPayUser();
        if (temporaryPayUser == null) {
            // -1 means no temporary pay user is stored.
            return -1;
        }
        return temporaryPayUser.getUid();
    }

    public static UserInfo getTemporaryPayUser() {
        // Builds a new UserInfo on each call from the stored uid and sid. It returns null unless
        // the uid is positive and the sid is non-empty.
        int uid = ConfigStore.getInt("", "temporary_pay_uid", -1);
        String sid = ConfigStore.getString("", "temporary_pay_sid", "");

        if (uid > 0 && !TextUtils.isEmpty(sid)) {
            UserInfo info = new UserInfo();
            info.setUid(uid);
            info.setSid(sid);
            return info;
        }

        return null;
    }

    // 付费音乐包到期
    public static String getMindRenewText() {
        String renew_text = "您的付费音乐包已到期，续费继续支持偶像的正版音乐";

        // Server text under "key_mind_renew_text" replaces the default when non-empty.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String mindRenewTextFromServer = util.get("key_mind_renew_text");
            if (!TextUtils.isEmpty(mindRenewTextFromServer)) {
                renew_text = mindRenewTextFromServer;
            }
        }

        return renew_text;
    }

    // 付费音乐包到期
    public static String getMindRenewButton() {
        String renew_button = "立即续费";

        // Server text under "key_mind_renew_btn" replaces the default when non-empty.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String mindRenewButtonFromServer = util.get("key_mind_renew_btn");
            if (!TextUtils.isEmpty(mindRenewButtonFromServer)) {
                renew_button = mindRenewButtonFromServer;
            }
        }

        return renew_button;
    }

    public static VipUserInfo getCurrentVipInfo() {
        // Falls back from real VIP info to download VIP info, then to play VIP info; null when
        // none is present.
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (vipUserInfo == null) {
            vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        }
        if (vipUserInfo == null) {
            vipUserInfo = UserManager.getUserInfoMgr().getCurPlayRealVipUserInfo();
        }
        return vipUserInfo;
    }

    public static String getPaydialogSubtitle() {
        String subTitleText = "版权方要求，下载本歌曲需要付费";
        // Override key "paydialog_subtitle"; the default stays when the map is null or the value
        // is empty.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String text = util.get("paydialog_subtitle");
            if (!TextUtils.isEmpty(text)) {
                subTitleText = text;
            }
        }
        return subTitleText;
    }

    public static String getKeyText() {
        String text = "开通音乐包";
        // Override key "key_text", with the same fallback rule as the other texts.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String txt = util.get("key_text");
            if (!TextUtils.isEmpty(txt)) {
                text = txt;
            }
        }
        return text;
    }

    public static String getKeyDesc() {
        String text = "享独家资源无限下载";
        // Override key "key_desc", with the same fallback rule.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String txt = util.get("key_desc");
            if (!TextUtils.isEmpty(txt)) {
                text = txt;
            }
        }
        return text;
    }

    public static String getSingleBuyText() {
        String text = "单曲购买";
        // Override key "single_buy_key_text", with the same fallback rule.
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String txt = util.get("single_buy_key_text");
            if (!TextUtils.isEmpty(txt)) {
                text = txt;
            }
        }
        return text;
    }

    public static String getSingleBuyDesc(int price) {
        // The default embeds the price, for example 3 gives "(3元/首)". A non-empty server text
        // under "single_buy_key_desc" replaces it whole and ignores price.
        String desc = "(" + price + "元/首)";
        HashMap<String, String> util = UserManager.getPayConfig().getPayBtnInfo();
        if (util != null) {
            String txt = util.get("single_buy_key_desc");
            if (!TextUtils.isEmpty(txt)) {
                desc = txt;
            }
        }
        return desc;
    }

    /**
     * Shared by every loadVipInfoWithRetry chain, and only the values 1 and 2 lead to a retry.
     * Starting from 0, a failure just resets it to 0. A caller that sets 1 first gets up to two
     * retries 10 seconds apart (1 to 2, 2 to 3), then a reset to 0.
     */
    public static int retryCount = 0;

    public static void loadVipInfoWithRetry(int delay) {
        // The fetch starts after the given delay. On success, the results are applied on the main
        // thread.
        ObserverCenter.getInstance().postDelayed(delay, new ObserverCenter.Task() {
            @Override
            public void call() {
                new AlbumPayAccessor(new AccessMusicPayListener() {
                    @Override
                    public void onFail() {
                        if (retryCount == 1 || retryCount == 2) {
                            retryCount++;
                            loadVipInfoWithRetry(10000);
                        } else {
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onSuccess(final List<VipUserInfo> vipUserInfos, List<Music> musics, List<AlbumInfo> lists) {
                        ObserverCenter.getInstance().postMain(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                // Package info is stored only when the list is non-empty, but VIP
                                // observers are notified on every success.
                                if (vipUserInfos != null && vipUserInfos.size() > 0) {
                                    UserManager.getUserInfoMgr().setAllUserPackageInfo(vipUserInfos);
                                }

                                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverCallback<IVipMgrObserver>() {
                                    @Override
                                    public void call() {
                                        ob.IVipMgrObserver_OnLoaded();
                                    }
                                });

                                // After a successful load, the retry continues only if the user
                                // still has no VIP token, under the same 1-or-2 rule used on
                                // failure.
                                if (isVipUser2()) {
                                    retryCount = 0;
                                } else {
                                    if (retryCount == 1 || retryCount == 2) {
                                        retryCount++;
                                        loadVipInfoWithRetry(10000);
                                    } else {
                                        retryCount = 0;
                                    }
                                }
                            }
                        });
                    }
                }).start(null);
            }
        });
    }

    public static boolean anyFreeOrPlayable(List<Music> musics, PayConstants.UsageKind action, DownloadProxy.Quality quality) {
        // True at the first song that is free, local or cached, or playable at the given quality
        // or lower; false for an empty list.
        for (Music music : musics) {
            if (isFreeOrLocalCached(music, action) || hasLowerQualityAvailable(music, quality)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLowerQualityAvailable(Music music, DownloadProxy.Quality quality) {
        DownloadProxy.Quality[] vs = DownloadProxy.Quality.values();
        // Walks from the given quality's ordinal down to ordinal 1, so the first Quality constant
        // is never tested. Example: ordinal 3 tests values 3, 2 and 1, while ordinal 0 returns
        // false at once.
        for (int index = quality.ordinal(); index > 0; index--) {
            if (music.isPlayable(QualityUtils.convertQuality(vs[index]))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTemporaryPayVip() {
        if (getTemporaryPayUser() == null) {
            return false;
        }
        // Needs both a stored temporary pay user and the "temporary_pay_vip" flag, which defaults
        // to false.
        return ConfigStore.getBoolean("", "temporary_pay_vip", false);
    }

    public static boolean noneFree(List<Music> musics, PayConstants.UsageKind action) {
        for (Music music : musics) {
            // True only when no song is free, local or cached; an empty list yields true.
            if (isFreeOrLocalCached(music, action)) {
                return false;
            }
        }
        return true;
    }
}
