/*
 * Routes charge checks for playing, downloading, favoriting, adding to lists, collecting and
 * exporting music, and carries out the user's action once a verdict arrives. Public entry points
 * hand each request to a ChargeMusicOperator, mostly with the current quality. The operator
 * reports back through one shared listener. On success, that listener stores VIP package info and
 * dispatches on the operation kind, using each song's auth result to act, show a purchase or
 * renewal dialog, or report to the download manager. On failure, it shows a toast for download,
 * export and pay kinds; for other kinds it carries out the action without the gate, reports the
 * failed check, or skips to the next track. A shared LoadingDialog covers a running task, and two
 * guard flags keep the HTTP fetches of VIP status and remaining download count from overlapping.
 */
package app.vip.charge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.AddChargeData;
import cn.zenrevik.base.bean.vipnew.CollectChargeData;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.FavoriteChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.PlayChargeData;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;

import app.log.AppLogger;
import app.vip.charge.PayConstants.FeeState;
import app.vip.charge.PayConstants.OperationKind;
import app.vip.charge.PayConstants.UsageKind;
import app.vip.dialog.VipDialogUtils;
import app.vip.dialog.VipRecallDialog;
import app.cost.deduct.CostDeducter;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicChargeManager {

    /**
     * Log tag used by the batch-listen and auto-play handlers when writing through AppLogger.
     */
    private static final String TAG = "MusicChargeTask";

    /**
     * Created eagerly at class load; the constructor is private, so every caller shares this one
     * object and its dialog and guard flags.
     */
    private static MusicChargeManager instance = new MusicChargeManager();

    /**
     * Shared by all tasks: built lazily by showProgressDialog against MainActivity, and set back
     * to null only when dismissed while showing, so the next show builds a fresh one.
     */
    private LoadingDialog progressDialog;

    /**
     * Receives every verdict from chargeHelper. It must stay declared above chargeHelper: field
     * initializers run in textual order, and chargeHelper is constructed with this listener as its
     * argument.
     */
    private MusicChargeListener chargeCallback = new MusicChargeListener() {
        @Override
        public void onCancel() {
            // A cancelled task only closes the wait dialog; no operation handler runs and the
            // login_vip_down flag is left as is.
            dismissProgressDialog();
        }

        @Override
        public void onStart(MusicChargeData data, MusicChargeTask task) {
            // The task is handed to the dialog so that cancelling the dialog cancels this task.
            showProgressDialog("请稍候", task);
        }

        @Override
        public void onFailure(MusicChargeData data) {
            dismissProgressDialog();
            OperationKind kind = data.getOperation();
            // Kinds not listed here, such as SINGLE_INTERCUT and BATCH_INTERCUT, get no failure
            // handling beyond the dialog dismissal above and the flag reset below.
            switch (kind) {
                case SINGLE_DOWNLOAD:
                case MUSIC_CLICK_DOWNLOAD:
                case BATCH_DOWNLOAD:
                case EXPORT:
                case SINGLE_PAY:
                    // Download, export and single-pay failures end with this retry toast; nothing
                    // is downloaded or paid for.
                    ToastUtils.show("权限信息验证失败,请稍后再试");
                    break;
                case MUSIC_AUTO_DOWNLOAD:
                    dealAutoDownloadFail(data);
                    break;
                case SINGLE_LISTEN:
                    dealSingleListenFail(data);
                    break;
                case SINGLE_ADD_LIST:
                case BATCH_ADD_LIST:
                    dealAddList(data);
                    break;
                case SINGLE_FAVORITE_MUSIC:
                    dealFavoriteFail(data);
                    break;
                case BATCH_LISTEN:
                    dealBatchListenFail(data);
                    break;
                case BATCH_COLLECT_LIST:
                    dealCollectFail(data);
                    break;
                case AUTO_PLAY_CHECK_NO_CACHE:
                    dealAutoPlayCheckNoCacheFail(data);
                    break;
            }
            // On failure the login_vip_down flag is cleared without logging, whereas onSuccess
            // logs DOWN_DIALOG_SHOW before clearing it.
            ConfigStore.setBoolValue("", "login_vip_down", false, false);
        }

        @Override
        public void onSuccess(MusicChargeData data, List<VipUserInfo> vipUsers) {
            dismissProgressDialog();
            // Runs before the dispatch below, so package info from this check is stored before any
            // handler reads user info; a null list leaves stored info unchanged.
            saveVipUserInfo(data, vipUsers);
            OperationKind kind = data.getOperation();
            // Each success kind maps to one handler; handlers that take a quality may lower it to
            // the quality matching the resource's own bitrate.
            switch (kind) {
                case SINGLE_DOWNLOAD:
                case MUSIC_CLICK_DOWNLOAD:
                case MUSIC_AUTO_DOWNLOAD:
                    dealSingleDownload(data);
                    break;
                case BATCH_DOWNLOAD:
                    dealBatchDownload(data);
                    break;
                case SINGLE_LISTEN:
                    dealSingleListenSuccess(data, data.getQuality());
                    break;
                case SINGLE_ADD_LIST:
                    dealSingleAddListSuccess(data, data.getQuality());
                    break;
                case SINGLE_FAVORITE_MUSIC:
                    dealSingleFavoriteSuccess(data, data.getQuality());
                    break;
                case BATCH_LISTEN:
                case BATCH_ADD_LIST:
                case BATCH_COLLECT_LIST:
                case BATCH_INTERCUT:
                    dealBatchListenSuccess(data, data.getQuality());
                    break;
                case AUTO_PLAY_CHECK_NO_CACHE:
                    dealAutoPlaySuccess(data, data.getQuality());
                    break;
                case SINGLE_INTERCUT:
                    dealSingleIntercutSuccess(data, data.getQuality());
                    break;
                case EXPORT:
                    dealExport(data);
                    break;
                case SINGLE_PAY:
                    dealSinglePay(data);
                    break;
            }
            // One-shot flag: when set, the login-step event is logged once here and the flag is
            // reset so later successes do not log it again.
            if (ConfigStore.getBoolValue("", "login_vip_down", false)) {
                ConfigStore.setBoolValue("", "login_vip_down", false, false);
                PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.DOWN_DIALOG_SHOW.name());
            }
        }
    };

    /**
     * Performs the actual checks; every public entry point below delegates to it.
     */
    private MusicPayHandler chargeHelper = new ChargeMusicOperator(chargeCallback);

    /**
     * Guard flags for fetchVipInfo and fetchDownloadCount: while a request is in flight, a second
     * call returns at once and its callback is never invoked.
     */
    private boolean vipInfoLoading = false;
    private boolean downloadCountLoading = false;

    private MusicChargeManager() {
    }

    public static MusicChargeManager getInstance() {
        return instance;
    }

    public int favoriteMusic(Music music, MineUtility.OnFavoriteMusicListener callback) {
        return chargeHelper.addFavorite(music, QualityUtils.getCurrentQuality(), callback);
    }

    /**
     * downloadMusic and downloadMusicWithFlag both go through playSingle; the first passes false
     * as the flag, the second passes withCheckWifi in that slot.
     */
    public void downloadMusic(Music music) {
        chargeHelper.playSingle(music, QualityUtils.getCurrentQuality(), false);
    }

    public void downloadMusicWithFlag(Music music, boolean withCheckWifi) {
        chargeHelper.playSingle(music, QualityUtils.getCurrentQuality(), withCheckWifi);
    }

    public void downloadMusics(List<Music> musics) {
        chargeHelper.downloadBatch(musics, QualityUtils.getCurrentQuality());
    }

    /** Downloads musics after the batch charge check; from is the calling page's code (-1 for none). */
    public void downloadMusics(List<Music> musics, int from) {
        downloadMusics(musics, from, false);
    }

    /** As downloadMusics(musics, from); closeAfter closes the current screen once the tasks are added. */
    public void downloadMusics(List<Music> musics, int from, boolean closeAfter) {
        chargeHelper.checkBatchPay(musics, from, closeAfter);
    }

    /** Cuts musics in to play after the current song, after the batch charge check. */
    public void insertNextPlay(List<Music> musics) {
        // Uses the same downloadBatch call as downloadMusics(List), so both requests run an
        // identical check at the current quality.
        chargeHelper.downloadBatch(musics, QualityUtils.getCurrentQuality());
    }

    /**
     * playMusics and downloadList both go through playBatch with the current quality.
     */
    public void playMusics(List<Music> musics) {
        chargeHelper.playBatch(musics, QualityUtils.getCurrentQuality());
    }

    public void cacheMusic(Music music) {
        chargeHelper.downloadSingle(music, QualityUtils.getCurrentQuality());
    }

    /**
     * Unlike most entry points, this passes the caller's quality rather than reading
     * QualityUtils.getCurrentQuality().
     */
    public boolean checkPermission(Music music, DownloadProxy.Quality q, OperationKind entrance) {
        return chargeHelper.checkPayAction(music, q, entrance);
    }

    public boolean checkMusicLimit(Music music, boolean checkListen, int from) {
        return chargeHelper.canPlaySingle(music, checkListen, from);
    }

    /**
     * from and checkNetwork pass through unchanged; positon is handed on as the start index within
     * musicList.
     */
    public boolean checkMusicListLimit(MusicList musicList, int positon, int from, boolean checkNetwork) {
        return chargeHelper.downloadMusicList(musicList, positon, from, checkNetwork, QualityUtils.getCurrentQuality());
    }

    public boolean isMusicCharged(Music music) {
        return chargeHelper.isFreeSong(music);
    }

    public boolean isMusicFree(Music music) {
        return chargeHelper.isPayable(music);
    }

    public boolean checkSongLimit(Music music, boolean forAlbum, int from) {
        return chargeHelper.checkSinglePay(music, forAlbum, from);
    }

    public void playSingle(Music music, List<Music> musics) {
        // The operator receives music's index within musics, not music itself, so the check is
        // tied to the song's place in that list.
        int pos = TemporaryPlayUtils.getMusicPosition(music, musics);
        chargeHelper.downloadByType(pos, musics, QualityUtils.getCurrentQuality());
    }

    public void checkInterCutMusic(Music music, boolean isNow) {
        // isNow fills playSingle's third argument, the same slot downloadMusicWithFlag uses for
        // its Wi-Fi flag.
        chargeHelper.playSingle(music, QualityUtils.getCurrentQuality(), isNow);
    }

    /** Plays music after its charge check: at once when isNow, else next in the list. */
    public void playMusic(Music music, boolean isNow) {
        checkInterCutMusic(music, isNow);
    }

    public void setDownloadQuality(DownloadProxy.Quality q) {
        // Tells the operator the download quality changed; this entry point does not read
        // QualityUtils.
        chargeHelper.notifyQualityChanged(q);
    }

    public void showProgressDialog(String msg, final MusicChargeTask task) {
        Activity mActivity = MainActivity.getInstance();
        // Nothing is shown when MainActivity is gone or finishing; the task still runs without a
        // dialog.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The dialog is built once and then reused, so later calls only refresh the message and
        // cancel listener; touches outside it do not close it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mActivity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.setMessage(msg);
        // The listener is replaced on every call, so cancelling the dialog cancels only the most
        // recent task.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // A null task is allowed; cancelling then just closes the dialog.
                if (task != null) {
                    task.cancel();
                }
            }
        });
        if (MainActivity.getInstance() != null) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Only a showing dialog is dismissed and released; one that was built but is not showing
        // is kept and reused by the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void addToList(String name, List<Music> musics, MineUtility.AddToListListener listener) {
        chargeHelper.addToList(name, musics, QualityUtils.getCurrentQuality(), listener);
    }

    public void interCutList(String name, List<Music> musics, boolean isNow) {
        // isNow is forwarded unchanged as the last argument of the batch check.
        chargeHelper.showBatchDownloadDialog(name, musics, QualityUtils.getCurrentQuality(), isNow);
    }

    public boolean isSongInList(String key, String listId, List<Music> musics) {
        return chargeHelper.checkDownloadPermission(key, listId, musics, QualityUtils.getCurrentQuality());
    }

    public void downloadList(List<Music> musics) {
        chargeHelper.playBatch(musics, QualityUtils.getCurrentQuality());
    }

    public boolean isListVip(List<Music> musics, int from) {
        return chargeHelper.canBatchDownload(musics, from);
    }

    public boolean checkListCharge(List<Music> musics, int from, boolean isOnline) {
        // Calls the same checkBatchPay as downloadMusics(musics, from, closeAfter), with isOnline
        // in the third slot.
        return chargeHelper.checkBatchPay(musics, from, isOnline);
    }

    // 下载单曲
    private void dealSingleDownload(MusicChargeData data) {
        // Null data or a null list, or data that is not DownloadChargeData, ends the handler with
        // no feedback.
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (!(data instanceof DownloadChargeData)) {
            return;
        }
        final DownloadChargeData chargeData = (DownloadChargeData) data;
        // Auto-downloads go to dealAutoDownload, which reports a verdict to the download manager
        // rather than starting a download here.
        if (data.getOperation() == OperationKind.MUSIC_AUTO_DOWNLOAD) {
            dealAutoDownload(chargeData);
        } else {
            if (data.getMusics().size() > 0) {
                Music music = data.getMusics().get(0);
                boolean handled = false;
                if (music != null) {
                    MusicAuthInfo musicAutoInfo = music.authInfo;
                    // Authorization is read at Q_LOW; when a result exists and showRenewDialog
                    // reports a renewal prompt was shown, the download is not started.
                    MusicAuthResult result = musicAutoInfo.getDownloadAuth(DownloadProxy.Quality.Q_LOW);
                    handled = result != null && VipDialogUtils.showRenewDialog(true, data, result.chargeType, UsageKind.DOWNLOAD,"SINGLE_DOWNLOAD");
                }
                if (handled) {
                    return;
                }
                // Only the first song is downloaded; any further songs in the list are ignored by
                // this handler.
                MineUtility.downloadMusicInner(data.getMusics().get(0), chargeData.source, data, chargeData.param);
            }
        }
    }

    private void dealAutoDownload(DownloadChargeData data) {
        // Decides pass or fail for one queued auto-download and whether it also goes to
        // CostDeducter. Missing auth info or no Q_LOW result counts as a pass with no deduction,
        // and charge types not matched below keep the defaults: pass, no enqueue.
        List<Music> musics = data.getMusics();
        int size = musics.size();
        Music target = size > 0 ? musics.get(0) : null;
        if (target == null) {
            return;
        }
        MusicAuthInfo authInfo = target.authInfo;
        if (authInfo == null) {
            notifyCheckResult(target, true, false);
            return;
        }
        DownloadProxy.Quality minimalAuth = DownloadProxy.Quality.Q_LOW;
        MusicAuthResult authResult = authInfo.getDownloadAuth(minimalAuth);
        if (authResult == null) {
            notifyCheckResult(target, true, false);
            return;
        }

        boolean checkSuccess = true;
        boolean needEnqueue = false;
        VipUserInfo userInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        // True only when download VIP info exists but its vipType is empty; in that state a code
        // other than 0 and 201 still passes in the VIP-family branches.
        boolean kdxfVipSwitch = userInfo != null && TextUtils.isEmpty(userInfo.vipType);
        switch (authResult.chargeType) {
            // Songs and albums that still need buying fail the check and are not enqueued.
            case SONG:
            case ALBUM:
                checkSuccess = false;
                needEnqueue = false;
                break;

            case SONG_BUY:
            case ALBUM_BUY:
                // Bought songs and albums pass; chargeFlag is zeroed on the Music object itself,
                // which is what the download manager then receives.
                target.chargeFlag = 0;
                checkSuccess = true;
                needEnqueue = false;
                break;
            case VIP_BUY:
                checkSuccess = true;
                needEnqueue = false;
                DownloadVipHelper.updateEncryptedFlag(target);
                break;
            case VIP:
                int code = authResult.code;
                // With userInfo non-null, the two halves need expireDate to be both empty and
                // non-empty, so code 201 passes only when userInfo is null; for example, userInfo
                // present with an empty expireDate gives necessary true but the second half false.
                if (code == 201) {
                    // 只有没有当前下载会员信息时才通过
                    boolean necessary = userInfo == null || TextUtils.isEmpty(userInfo.expireDate);
                    checkSuccess = necessary && (userInfo == null || !TextUtils.isEmpty(userInfo.expireDate));
                    needEnqueue = false;
                } else if (!kdxfVipSwitch && code != 0) {
                    checkSuccess = false;
                    needEnqueue = false;
                } else {
                    // 有价格时加入扣费队列
                    checkSuccess = true;
                    needEnqueue = (authResult.price > 0);
                }
                // updateEncryptedFlag runs in every VIP-family branch, whether the check passed or
                // not.
                DownloadVipHelper.updateEncryptedFlag(target);
                break;

            // SONG_VIP and ALBUM_VIP repeat the VIP branch's rules line for line; a change to one
            // of the three must be copied to the other two.
            case SONG_VIP:
                code = authResult.code;
                if (code == 201) {
                    boolean necessary = userInfo == null || TextUtils.isEmpty(userInfo.expireDate);
                    checkSuccess = necessary && (userInfo == null || !TextUtils.isEmpty(userInfo.expireDate));
                    needEnqueue = false;
                } else if (!kdxfVipSwitch && code != 0) {
                    checkSuccess = false;
                    needEnqueue = false;
                } else {
                    checkSuccess = true;
                    needEnqueue = (authResult.price > 0);
                }
                DownloadVipHelper.updateEncryptedFlag(target);
                break;
            case ALBUM_VIP:
                code = authResult.code;
                if (code == 201) {
                    boolean necessary = userInfo == null || TextUtils.isEmpty(userInfo.expireDate);
                    checkSuccess = necessary && (userInfo == null || !TextUtils.isEmpty(userInfo.expireDate));
                    needEnqueue = false;
                } else if (!kdxfVipSwitch && code != 0) {
                    checkSuccess = false;
                    needEnqueue = false;
                } else {
                    checkSuccess = true;
                    needEnqueue = (authResult.price > 0);
                }
                DownloadVipHelper.updateEncryptedFlag(target);
                break;
        }
        notifyCheckResult(target, checkSuccess, needEnqueue);
    }

    private void notifyCheckResult(Music assigned, boolean success, boolean enqueue) {
        // The verdict is reported first; the one-song deduction list follows only when enqueue is
        // true, and the callers above set enqueue only together with success.
        UserManager.getDownloadMgr().handleCheckResult(assigned, success);
        if (enqueue) {
            List<Music> musics = new ArrayList<>();
            musics.add(assigned);
            CostDeducter.getInstance().enqueue(musics);
        }
    }

    // 导出功能
    private void dealExport(MusicChargeData data) {
        // Acts only for EXPORT data and only on the first song, handing it with its charge data to
        // the export dialog.
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (!(data instanceof DownloadChargeData)) {
            return;
        }
        final DownloadChargeData chargeData = (DownloadChargeData) data;
        if (data.getOperation() == OperationKind.EXPORT) {
            // 导出
            if (data.getMusics().size() > 0) {
                Music music = data.getMusics().get(0);
                DownloadVipHelper.showExportDialog(music, chargeData);
            }
        }
    }

    // 批量下载
    private void dealBatchDownload(MusicChargeData data) {
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (!(data instanceof DownloadChargeData)) {
            return;
        }
        final DownloadChargeData chargeData = (DownloadChargeData) data;
        // The whole list goes to MineUtility.downloadMusic with the charge data; an empty list
        // starts nothing.
        if (data.getMusics().size() > 0) {
            MineUtility.downloadMusic(chargeData, chargeData.getMusics(), true);
        }
    }

    // 单曲播放
    private void dealSingleListenSuccess(MusicChargeData data, Quality q) {
        // Handles a passed check for one song: lowers quality to the resource, offers a renewal
        // prompt, then either plays or shows the purchase dialog that matches the charge type.
        List<Music> musics = data.getMusics();
        List<Music> playList = data.getPlayList();
        // 如果总播放列表(playlist)为空则(随便用一个集合)取播放的播放项musics集合
        if (playList == null) {
            playList = musics;
        }
        // An empty list is reported through BitmapChecker.check and nothing plays.
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealSingleListenSuccess] musics size is 0]");
            return;
        }
        Music first = musics.get(0);
        NetResource netResource = first.getResource();
        if (netResource != null) {
            // The check uses whichever of the requested and resource qualities has the smaller
            // ordinal: request ordinal 3 with resource ordinal 1 checks at 1, while request 1 with
            // resource 3 stays at 1.
            Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
            // 需要比较用户选择的品质与资源品质
            if (equivalent.ordinal() < q.ordinal()) {
                q = equivalent;
            }
        }
        MusicAuthInfo info = first.authInfo;
        MusicAuthResult authResult = info.getPlayAuth(q);
        // 续费弹窗(如果已经弹出返回true，则不做其他操作)
        boolean handled = VipDialogUtils.showRenewDialog(true, data, authResult.chargeType, UsageKind.PLAY,"SINGLE_LISTEN");
        if (handled) {
            return;
        }

        // name-artist key handed to the purchase dialogs below.
        String key = first.name + "-" + first.artist;
        switch (authResult.chargeType) {
            // Free or already-bought songs play from their index in playList and return before
            // resetMusicFlags, so their charge flags are left untouched.
            case FREE:
            case SONG_BUY:
            case ALBUM_BUY:
            case VIP_BUY:
                MusicChargeUtils.playWithWifiLimit(playList.indexOf(first), playList);
                return;

            // VIP-type songs play only for users that isVipUser2 accepts; everyone else gets the
            // dialog matching that charge type.
            case SONG_VIP:
                boolean isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.playWithWifiLimit(playList.indexOf(first), playList);
                } else {
                    VipDialogUtils.showSingleSongVipDialog(first, key, authResult, data, q);
                }
                break;
            case ALBUM_VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.playWithWifiLimit(playList.indexOf(first), playList);
                } else {
                    VipDialogUtils.showSingleVipDialog(key, authResult, data);
                }
                break;
            case SONG:
                VipDialogUtils.showSingleSongDialog(first, key, authResult, data, q);
                break;
            case ALBUM:
                VipDialogUtils.showSingleAlbumDialog(key, first.album, authResult, data);
                break;
            case VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.playWithWifiLimit(playList.indexOf(first), playList);
                } else {
                    VipDialogUtils.showSingleVipOnlyDialog(first, key, authResult, data,q);
                }
                break;
            default:
                break;
        }
        // Reached by every non-returning branch, including after playback for VIP users, so this
        // song's next check starts with cleared flags.
        resetMusicFlags(first);
    }

    private void resetMusicFlags(Music first) {
        // Mutates the Music object itself, so the reset is seen by every list holding that object.
        first.chargeChecked = false;
        first.chargeCheckCount = 0;
    }

    // 单曲播放插播
    private void dealSingleIntercutSuccess(MusicChargeData data, Quality q) {
        // Same auth flow as dealSingleListenSuccess, but a permitted song is cut into
        // TemporaryPlayListManager instead of playing a list; unmatched charge types have no case
        // and go straight to the flag reset.
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealSingleIntercutSuccess] musics size is 0]");
            return;
        }
        Music first = musics.get(0);
        NetResource netResource = first.getResource();
        if (netResource != null) {
            Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
            // 需要比较用户选择的品质与资源品质
            if (equivalent.ordinal() < q.ordinal()) {
                q = equivalent;
            }
        }
        MusicAuthInfo info = first.authInfo;
        MusicAuthResult authResult = info.getPlayAuth(q);
        // 续费弹窗
        boolean handled = VipDialogUtils.showRenewDialog(true, data, authResult.chargeType, UsageKind.PLAY,"SINGLE_LISTEN");
        if (handled) {
            return;
        }

        String key = first.name + "-" + first.artist;
        // The isNow flag stored in the charge data is forwarded to every interCut call below.
        boolean isChecked = data.isNow();
        switch (authResult.chargeType) {
            case FREE:
            case SONG_BUY:
            case ALBUM_BUY:
            case VIP_BUY:
                TemporaryPlayListManager.getInstance().interCut(first, isChecked);
                return;

            case SONG_VIP:
                boolean isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    TemporaryPlayListManager.getInstance().interCut(first, isChecked);
                } else {
                    VipDialogUtils.showSingleSongVipDialog(first, key, authResult, data, q);
                }
                break;
            case ALBUM_VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    TemporaryPlayListManager.getInstance().interCut(first, isChecked);
                } else {
                    VipDialogUtils.showSingleVipDialog(key, authResult, data);
                }
                break;
            case SONG:
                VipDialogUtils.showSingleSongDialog(first, key, authResult, data, q);
                break;
            case ALBUM:
                VipDialogUtils.showSingleAlbumDialog(key, first.album, authResult, data);
                break;
            case VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    TemporaryPlayListManager.getInstance().interCut(first, isChecked);
                } else {
                    VipDialogUtils.showSingleVipOnlyDialog(first, key, authResult, data,q);
                }
                break;
        }
        resetMusicFlags(first);
    }

    private void dealAutoDownloadFail(MusicChargeData data) {
        // Only MUSIC_AUTO_DOWNLOAD data is acted on: its first song is reported to the download
        // manager as a failed check.
        if (data == null || data.getMusics() == null || !(data instanceof DownloadChargeData)) {
            return;
        }
        if (data.getOperation() == OperationKind.MUSIC_AUTO_DOWNLOAD) {
            DownloadChargeData chargeData = (DownloadChargeData) data;
            Music assigned = chargeData.getMusics().get(0);
            UserManager.getDownloadMgr().handleCheckFail(assigned);
        }
    }

    // 直接播放失败就直接播放了
    private void dealSingleListenFail(MusicChargeData data) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealSingleListenFail] musics size is 0]");
            return;
        }
        // Plays from index 0 of musics only; the wider playList used on success is not consulted
        // here.
        MusicChargeUtils.playWithWifiLimit(0, musics);
    }

    // 单曲付费
    private void dealSinglePay(MusicChargeData data) {
        // Only the first song is passed to MineUtility.singleDownMusic with the charge data and
        // its param; an empty list or non-download data does nothing.
        if (data == null || data.getMusics() == null) {
            return;
        }
        if (!(data instanceof DownloadChargeData)) {
            return;
        }
        Music target = null;
        List<Music> musics = data.getMusics();
        if (musics.size() > 0) {
            target = musics.get(0);
        }
        if (target == null) {
            return;
        }
        final DownloadChargeData chargeData = (DownloadChargeData) data;
        MineUtility.singleDownMusic(target, data, chargeData.param);
    }

    // 播放列表加歌
    private void dealSingleAddListSuccess(MusicChargeData data, Quality q) {
        // Same quality lowering and charge-type split as single play, but a permitted song is
        // added to addData.listName, and no charge flags are reset afterwards.
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealSingleAddListSuccess] musics size is 0]");
            return;
        }
        // The empty check comes before the type check, so an empty list of any data type still
        // triggers the BitmapChecker report.
        if (!(data instanceof AddChargeData)) {
            return;
        }
        AddChargeData addData = (AddChargeData) data;
        Music first = musics.get(0);
        NetResource netResource = first.getResource();
        if (netResource != null) {
            Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
            // 需要比较用户选择的品质与资源品质
            if (equivalent.ordinal() < q.ordinal()) {
                q = equivalent;
            }
        }
        MusicAuthInfo info = first.authInfo;
        MusicAuthResult authResult = info.getPlayAuth(q);
        String key = first.name + "-" + first.artist;
        switch (authResult.chargeType) {
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                MusicChargeUtils.addMusicToList(addData.listName, first);
                return;
            case SONG_VIP:
                boolean isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addMusicToList(addData.listName, first);
                } else {
                    VipDialogUtils.showSingleSongVipDialog(first, key, authResult, data, q);
                }
                break;
            case ALBUM_VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addMusicToList(addData.listName, first);
                } else {
                    VipDialogUtils.showSingleVipDialog(key, authResult, data);
                }
                break;
            case SONG:
                VipDialogUtils.showSingleSongDialog(first, key, authResult, data, q);
                break;
            case ALBUM:
                VipDialogUtils.showSingleAlbumDialog(key, first.album, authResult, data);
                break;
            case VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addMusicToList(addData.listName, first);
                } else {
                    VipDialogUtils.showSingleVipOnlyDialog(first, key, authResult, data,q);
                }
                break;
        }
    }

    // 加歌失败直接加完事
    private void dealAddList(MusicChargeData data) {
        // Used for both single and batch add-list failures: every song is added with the listener,
        // without any charge gating.
        if (!(data instanceof AddChargeData)) {
            return;
        }
        AddChargeData addData = (AddChargeData) data;
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealAddListFail] musics size is 0]");
            return;
        }
        MusicChargeUtils.addMusicsToList(addData.listName, musics, addData.listener);
    }

    // 单曲收藏
    private void dealSingleFavoriteSuccess(MusicChargeData data, Quality q) {
        // Without a listener the handler returns before any auth lookup, so nothing is favorited.
        if (!(data instanceof FavoriteChargeData)) {
            return;
        }
        FavoriteChargeData favoriteData = (FavoriteChargeData) data;
        MineUtility.OnFavoriteMusicListener callback = favoriteData.getListener();
        if (callback == null) {
            return;
        }
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealSingleFavoriteMusicSuccess] musics size is 0]");
            return;
        }
        Music first = musics.get(0);
        NetResource netResource = first.getResource();
        if (netResource != null) {
            Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
            // 需要比较用户选择的品质与资源品质
            if (equivalent.ordinal() < q.ordinal()) {
                q = equivalent;
            }
        }
        MusicAuthInfo info = first.authInfo;
        MusicAuthResult authResult = info.getPlayAuth(q);
        String key = first.name + "-" + first.artist;
        switch (authResult.chargeType) {
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                MusicChargeUtils.addToFavorite(first, callback);
                return;
            case SONG_VIP:
                boolean isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addToFavorite(first, callback);

                } else {
                    // 歌曲vip弹窗
                    VipDialogUtils.showSingleSongVipDialog(first, key, authResult, data, q);
                }
                break;
            case ALBUM_VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addToFavorite(first, callback);

                } else {
                    // 专辑vip弹窗
                    VipDialogUtils.showSingleVipDialog(key, authResult, data);
                }
                break;
            case SONG:
                // 歌曲弹窗
                VipDialogUtils.showSingleSongDialog(first, key, authResult, data, q);
                break;
            case ALBUM:
                // 专辑弹窗
                VipDialogUtils.showSingleAlbumDialog(key, first.album, authResult, data);
                break;
            case VIP:
                isVip = MusicChargeUtils.isVipUser2();
                if (isVip) {
                    MusicChargeUtils.addToFavorite(first, callback);
                } else {
                    // vip弹窗
                    VipDialogUtils.showSingleVipOnlyDialog(first, key, authResult, favoriteData,q);
                }
                break;
        }
    }

    // 单曲收藏失败
    private void dealFavoriteFail(MusicChargeData data) {
        if (!(data instanceof FavoriteChargeData)) {
            return;
        }
        FavoriteChargeData favoriteData = (FavoriteChargeData) data;
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealFavoriteMusicFail] musics size is 0]");
            return;
        }
        // 直接加入
        MusicChargeUtils.addToFavorite(musics.get(0), favoriteData.getListener());
    }

    // 批量播放失败直接播放
    private void dealBatchListenFail(MusicChargeData data) {
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealBatchListenFail] musics size is 0]");
            return;
        }
        // A failed batch-play check still plays all songs as a temporary list.
        MusicChargeUtils.playTemporaryList(musics);
    }

    // 批量播放
    private void dealBatchListenSuccess(MusicChargeData data, Quality q) {
        // Shared by the BATCH_LISTEN, BATCH_ADD_LIST, BATCH_COLLECT_LIST and BATCH_INTERCUT
        // successes; the dialogs or dealBatchVipSuccess then act according to the operation kind.
        List<Music> musics = data.getMusics();
        int listSize = musics.size();
        if (listSize == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealBatchListenSuccess] musics size is 0]");
            return;
        }
        MusicAuthResult authResult;
        MusicAuthInfo info;
        StringBuilder sb = new StringBuilder();
        // Buckets by charge type: vipList holds VIP, albumList ALBUM, albumVipList ALBUM_VIP,
        // songList SONG_VIP, and playableList both SONG_VIP and ALBUM_VIP. Any other type lands in
        // no bucket.
        List<Music> vipList = new ArrayList<>();
        List<Music> albumList = new ArrayList<>();
        List<Music> albumVipList = new ArrayList<>();
        List<Music> songList = new ArrayList<>();
        List<Music> playableList = new ArrayList<>();

        for (Music music : musics) {
            NetResource netResource = music.getResource();
            if (netResource != null) {
                // q is lowered in place and never raised, so later songs and the dialogs after the
                // loop use the smallest ordinal met so far: with request ordinal 3 and resources
                // at 3, 1 and 2, the songs are checked at 3, 1 and 1.
                Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
                // 需要比较用户选择的品质与资源品质
                if (equivalent.ordinal() < q.ordinal()) {
                    q = equivalent;
                }
            }
            info = music.authInfo;
            authResult = info.getPlayAuth(q);
            switch (authResult.chargeType) {
                case SONG_VIP:
                    songList.add(music);
                    playableList.add(music);
                    break;
                case ALBUM_VIP:
                    albumVipList.add(music);
                    playableList.add(music);
                    break;
                case VIP:
                    vipList.add(music);
                    break;
                case ALBUM:
                    albumList.add(music);
                    break;
                default:
                    break;
            }
            sb.append("[" + music.name + ":" + authResult.chargeType + "],");
        }
        AppLogger.logMessage(TAG, "batch listen chargeType:" + sb.toString());
        // The branches test whether one bucket holds every song, in this order. Example: two
        // SONG_VIP and one ALBUM_VIP give songList 2, albumVipList 1 and playableList 3, so the
        // playableList branch runs; adding one FREE song sends the list to the final branch.
        if (vipList.size() == listSize) {
            VipDialogUtils.showBatchVipOnlyDialog(data, q);
        } else if (albumList.size() == listSize) {
            VipDialogUtils.showBatchAlbumDialog(data, q);
        } else if (albumVipList.size() == listSize) {
            if (MusicChargeUtils.isVipUser2()) {
                dealBatchVipSuccess(data);
            } else {
                VipDialogUtils.showBatchSongVipDialog(data, q);
            }
        } else if (songList.size() == listSize) {
            if (MusicChargeUtils.isVipUser2()) {
                dealBatchVipSuccess(data);
            } else {
                VipDialogUtils.showBatchAddOrCollectDialog(data, q);
            }
        } else if (playableList.size() == listSize) {
            if (MusicChargeUtils.isVipUser2()) {
                dealBatchVipSuccess(data);
            } else {
                VipDialogUtils.showBatchPlayVipDialog(data, q);
            }
        } else {
            // In the mixed case, if no song remains after removing those already authorized for
            // play at q, a toast says the price cannot be computed and no dialog opens.
            if (MusicChargeUtils.removeAlreadyAuthorized(musics, UsageKind.PLAY, q).size() == 0) {
                ToastUtils.show("无法计算歌曲价格");
                return;
            }
            VipDialogUtils.showBatchSongDialog(data, q);
        }
    }

    // 会员直接执行批量操作
    private void dealBatchVipSuccess(MusicChargeData data) {
        List<Music> musics = data.getMusics();
        // An empty list ends without any action.
        if (musics.size() == 0) {
            return;
        }
        OperationKind type = data.getOperation();
        switch (type) {
            case BATCH_LISTEN:
                MusicChargeUtils.playTemporaryList(musics);
                break;
            case BATCH_ADD_LIST:
                if (data instanceof AddChargeData) {
                    AddChargeData addData = (AddChargeData) data;
                    MusicChargeUtils.addMusicsToList(addData.listName, musics, addData.listener);
                }
                break;
            case BATCH_COLLECT_LIST:
                if (data instanceof CollectChargeData) {
                    CollectChargeData collectData = (CollectChargeData) data;
                    MineUtility.realCollectSongs(collectData.listId, musics, collectData.listName);
                }
                break;
            case BATCH_INTERCUT:
                // After the songs are cut in, the batch selection screen is popped if it is on
                // top.
                TemporaryPlayListManager.getInstance().interCut(musics);
                Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
                if (fragment != null && fragment instanceof BatchFragment) {
                    FragmentNavigator.getInstance().back();
                }
                break;
            default:
                // Kinds other than the four batch ones are reported through BitmapChecker.check
                // and nothing else happens.
                BitmapChecker.check(false, "MusicChargeManager [dealBatchListenSuccessIfIsVipUser] entrance is default ");
                break;
        }
    }

    // 收藏失败
    private void dealCollectFail(MusicChargeData data) {
        // A failed collect check still collects every song into the target list without gating; an
        // empty list or a missing list id shows a toast instead.
        if (!(data instanceof CollectChargeData)) {
            return;
        }
        CollectChargeData collectData = (CollectChargeData) data;
        List<Music> musics = data.getMusics();
        String targetListId = collectData.listId;
        if (musics.size() == 0 || TextUtils.isEmpty(targetListId)) {
            ToastUtils.show("没有可以收藏的歌曲");
            return;
        }
        // 直接收藏
        MineUtility.realCollectSongs(targetListId, musics, collectData.listName);
    }

    // 自动播放校验失败则播放下一首
    private void dealAutoPlayCheckNoCacheFail(MusicChargeData data) {
        if (data instanceof PlayChargeData) {
            // Data that is not PlayChargeData is ignored; otherwise playback moves on past
            // playData.position.
            PlayChargeData playData = (PlayChargeData) data;
            UserManager.getPlayControl().playNextByPos(playData.position);
        }
    }

    private void dealAutoPlaySuccess(MusicChargeData data, Quality q) {
        // Decides whether an auto-play track may play. Quality is lowered as in the single
        // handlers, then the fee state's ordinal routes the result: 3 to 6 play with tips, 0, 7
        // and 8 play only for VIP users, and every other case skips to the next position.
        if (!(data instanceof PlayChargeData)) {
            return;
        }
        PlayChargeData playData = (PlayChargeData) data;
        List<Music> musics = data.getMusics();
        if (musics.size() == 0) {
            BitmapChecker.check(false, "MusicChargeManager [dealAutoPlayCheckNoCacheSuccess] musics size is 0");
            return;
        }
        Music first = musics.get(0);
        NetResource netResource = first.getResource();
        if (netResource != null) {
            Quality equivalent = QualityUtils.fromBitrate(netResource.bitrate);
            // 需要比较用户选择的品质与资源品质
            if (equivalent.ordinal() < q.ordinal()) {
                q = equivalent;
            }
        }
        MusicAuthInfo info = first.authInfo;
        FeeState fs = info.getFeeState(q);
        switch (fs.ordinal()) {
            case 3:
            case 4:
            case 5:
            case 6:
                // Plays musicList from position with tipsFlag, not just the song that was checked.
                UserManager.getPlayControl().playShowTips(playData.musicList, playData.position, playData.tipsFlag);
                return;
            case 0:
            case 7:
            case 8:
                if (MusicChargeUtils.isVipUser2()) {
                    UserManager.getPlayControl().playShowTips(playData.musicList, playData.position, playData.tipsFlag);
                    return;
                }
                break;
            default:
                break;
        }
        AppLogger.logMessage(TAG, first.name + "is charge , auto play next pos music");
        UserManager.getPlayControl().playNextByPos(playData.position);
    }

    /**
     * Picks the store by the usage string: play or download package info; any other usage, or a
     * null list, stores nothing.
     */
    private void saveVipUserInfo(MusicChargeData data, List<VipUserInfo> vipUsers) {
        if (vipUsers == null) {
            return;
        }
        if ("play".equals(data.getUsage())) {
            UserManager.getUserInfoMgr().setAllPlayUserPackageInfo(vipUsers);
        } else if ("download".equals(data.getUsage())) {
            UserManager.getUserInfoMgr().setAllDownloadUserPackageInfo(vipUsers);
        }
    }

    /**
     * Checks VIP status for the logged-in user. When not logged in, onNoLogin fires synchronously;
     * otherwise the request runs as a NET task and the callback fires from that task's thread, and
     * needRefresh also passes the expiry to VipRecallDialog on success.
     */
    public void fetchVipInfo(final VipInfoCallback callback, final boolean needRefresh) {
        if (vipInfoLoading) {
            return;
        }
        vipInfoLoading = true;
        UserInfo userInfo = null;
        // Only a status other than NOT_LOGIN fetches user info; a null user info is then treated
        // the same as not logged in.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            userInfo = UserManager.getUserInfoMgr().getUserInfo();
        }
        if (userInfo != null) {
            final long userId = userInfo.getUid();
            final String url = UrlManager.getVipVerifyUrl(userId);
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {

                @Override
                public void run() {
                    // Values reported on failure: not VIP, expiry 0.
                    long vipExpireTime = 0;
                    boolean success = false;
                    boolean hasVip = false;
                    HttpResult result = new HttpRequest().get(url);
                    // A null result or a non-OK status skips parsing, leaving success false.
                    if (result != null && result.isOk()) {
                        String ret = new String(result.data);
                        try {
                            JSONObject json = new JSONObject(ret);
                            JSONObject meta = null;
                            if (json.has("meta")) {
                                meta = json.getJSONObject("meta");
                            }
                            String data = null;
                            if (json.has("data")) {
                                data = json.getString("data");
                            }
                            long serverTime = 0;
                            if (json.has("ctime")) {
                                serverTime = json.getLong("ctime");
                            }
                            // success is set before the meta check and cleared unless meta.code is
                            // 200; any exception while parsing, including a data field that is not
                            // a JSON object, also clears it.
                            success = true;
                            if (meta != null && meta.optInt("code") == 200) {
                                JSONObject uinfo = new JSONObject(data);
                                boolean hasKdxfVip = (uinfo.optInt("biedSong") == 1);
                                boolean bieAlbum = (uinfo.optInt("biedAlbum") == 1);
                                vipExpireTime = uinfo.optLong("vipmExpire");
                                // hasVip holds when either bied flag equals 1 or vipmExpire is
                                // positive; biedSong 0, biedAlbum 0 and vipmExpire 0 give false.
                                hasVip = hasKdxfVip || bieAlbum || (vipExpireTime > 0);
                                // A positive ctime overwrites AppInfo2.sessionStart; zero or a
                                // missing field leaves it unchanged.
                                if (serverTime > 0) {
                                    AppInfo2.sessionStart = serverTime;
                                }
                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            success = false;
                        }
                    }
                    // Cleared before the callback runs, so the callback itself can start a new
                    // fetch without being dropped by the guard.
                    vipInfoLoading = false;
                    if (success) {
                        if (callback != null) {
                            callback.onResult(true, userId, hasVip, vipExpireTime);
                        }

                        if (needRefresh) {
                            // The expiry is passed as a decimal string, so an expiry of zero is
                            // sent as "0".
                            VipRecallDialog.onRecallData(vipExpireTime + "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, userId, hasVip, vipExpireTime);
                        }
                    }
                }
            });
        } else {
            vipInfoLoading = false;
            if (callback != null) {
                callback.onNoLogin();
            }
        }
    }

    /**
     * Same guard and login handling as fetchVipInfo, against the bought-VIP URL; the callback
     * reports remaining downloads and the upper limit.
     */
    public void fetchDownloadCount(final DownloadCountCallback callback, boolean needRefresh) {
        if (downloadCountLoading) {
            return;
        }
        downloadCountLoading = true;
        UserInfo userInfo = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            userInfo = UserManager.getUserInfoMgr().getUserInfo();
        }
        if (userInfo != null) {
            final long userId = userInfo.getUid();
            final String url = UrlManager.getBoughtVipUrl(userId);
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {

                @Override
                public void run() {
                    int upperCount = 0;
                    int downCount = 0;
                    boolean success = false;
                    HttpResult result = new HttpRequest().get(url);
                    if (result != null && result.isOk()) {
                        String ret = new String(result.data);
                        try {
                            JSONObject json = new JSONObject(ret);
                            JSONArray jsonArray = null;
                            if (json.has("user")) {
                                jsonArray = json.getJSONArray("user");
                            }
                            // Only the first element of the user array is read; a missing or empty
                            // array leaves success false.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject object = (JSONObject) jsonArray.get(0);
                                if (object.has("downUpper") && android.text.TextUtils.isDigitsOnly(object.getString("downUpper"))) {
                                    upperCount = object.getInt("downUpper");
                                }
                                if (object.has("downCnt") && android.text.TextUtils.isDigitsOnly(object.getString("downCnt"))) {
                                    // downCount becomes the remaining count, so downUpper 100 and
                                    // downCnt 30 give 70; downUpper is parsed first so the
                                    // subtraction can use it, and fields that are missing or not
                                    // all digits are skipped.
                                    downCount = upperCount - object.getInt("downCnt");
                                }
                                success = true;
                            }
                        } catch (Exception e) {
                            // An exception reports failure with downCount zeroed, while upperCount
                            // keeps whatever was parsed before the error.
                            success = false;
                            downCount = 0;
                        }
                    }
                    // Cleared before the callback, as in fetchVipInfo, so a new fetch started from
                    // the callback is not dropped.
                    downloadCountLoading = false;
                    if (success) {
                        if (callback != null) {
                            callback.onSuccess(true, userId, downCount, upperCount);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(false, userId, downCount, upperCount);
                        }
                    }
                }
            });
        } else {
            downloadCountLoading = false;
            if (callback != null) {
                callback.onNoLogin();
            }
        }
    }

    /**
     * Callback for fetchDownloadCount; onSuccess is also called on failure, with success false.
     */
    public interface DownloadCountCallback {
        void onSuccess(boolean success, long userId, int downCount, int downUpper);

        void onNoLogin();
    }

    /**
     * Callback for fetchVipInfo; on failure onResult gets success false, hasVip false and
     * vipExpireTime 0.
     */
    public interface VipInfoCallback {
        void onResult(boolean success, long userId, boolean hasVip, long vipExpireTime);

        void onNoLogin();
    }
}
