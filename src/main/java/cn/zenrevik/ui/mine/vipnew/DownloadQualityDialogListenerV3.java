/*
 * Builds and drives the single-song download dialog. It lists the audio qualities a track offers,
 * plus a ringtone version when one is found, lets the user pick one, and chooses the dialog's
 * buttons from the track's download authorization result. The constructor fills qualityItems and
 * the preselected mCheckId through refreshView. initSingle must then be called with the dialog; it
 * attaches the adapter and runs initPayMsgView, which applies one of the refreshViewFor* layouts.
 * Those layouts wire buttons to listeners that open login or payment pages or, after network and
 * storage checks, call downloadSingMusic. mCheckId is the shared state: row clicks change it, and
 * downloadSingMusic maps it through QUALITYS to the quality sent to the download manager.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.flow.KwFlowDialogUtils;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.quku.GetRingRunner;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.FeeSettings;
import app.log.ListTypeHelper;
import app.log.StatLogger2;
import app.core.common.sample.FeatureFlag;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.PayConstants;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.DownloadVipHelper;
import app.vip.dialog.VipDialogUtils;
import app.cost.deduct.CostDeducter;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityDialogListenerV3 implements
        DialogInterface.OnClickListener {
    private static final String TAG = "DownloadQualityDialogListenerV3";
    private Context context;
    private Music curMusic = null;
    /**
     * Id of the selected row, one of QUALITY_S to QUALITY_RING, or 0 when nothing is preselected;
     * 0 maps to QUALITYS[0], the automatic quality, when downloading.
     */
    private int mCheckId = 0;
    /**
     * Set by initSingle, not by the constructor, so every refreshViewFor* method returns early
     * until that call; refreshViewForFree may replace it with a recreated dialog.
     */
    private KwDialog dialog;
    /**
     * Ringtone version of curMusic, filled asynchronously by getMusicRing; stays null when none is
     * found.
     */
    private Music musicRing = null;

    /**
     * Row ids 1 to 4 double as indexes into QUALITYS, while QUALITY_RING (5) lies past the end of
     * that array and is checked for before any lookup.
     */
    private final int QUALITY_S = 1; // 普画
    private final int QUALITY_H = 2; // 高画
    private final int QUALITY_P = 3; // 超画
    private final int QUALITY_FF = 4; // 无损
    private final int QUALITY_RING = 5; // 铃声
    /**
     * Charge context from the caller; its kind decides whether the dialog is bypassed, and its
     * selectedQuality mirrors mCheckId.
     */
    private DownloadChargeData mData = null;

    /**
     * Indexed by row id: 0 auto, 1 low, 2 high, 3 perfect, 4 lossless; for example mCheckId 3
     * downloads Q_PERFECT.
     */
    private static final DownloadProxy.Quality[] QUALITYS = new DownloadProxy.Quality[]{
            DownloadProxy.Quality.Q_AUTO,
            DownloadProxy.Quality.Q_LOW,
            DownloadProxy.Quality.Q_HIGH,
            DownloadProxy.Quality.Q_PERFECT,
            DownloadProxy.Quality.Q_LOSSLESS
    };

    public DownloadQualityDialogListenerV3(Context context, Music music,
                                           int from, DownloadChargeData data) {
        this.context = context;
        // Tracks without a positive rid leave curMusic null, so refreshView builds no rows and the
        // pay and download paths return early.
        if (music.rid > 0) {
            this.curMusic = music;
        }
        mData = data;
        // The cast requires the context to be an Activity; a plain Context throws
        // ClassCastException here.
        mAdapter = new QualityChoiceAdapter((Activity) context);

        // Runs before any dialog exists, so it only prepares qualityItems and mCheckId; the
        // buttons are set later by initSingle.
        refreshView(from);
        ActivityHelper.bindContext(context);
    }

    /**
     * This null initializer runs before the constructor body despite its position, so it does not
     * wipe the adapter the constructor creates.
     */
    QualityChoiceAdapter mAdapter = null;

    /**
     * Normal download button: requires a network, then a usable download directory, then downloads
     * without deducting quota.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (!checkNetWork())
                return;
            AppPathProvider.checkSdcard(new AppPathProvider.SdcardCallback() {
                public void onSdcardAvailable(boolean sdcard_is_writable, final String primaryPath) {
                    downloadSingMusic(false);
                }

                public void onSdcardUnavailable(int errorCode) {
                    // Codes 11, 12 and 13 each get their own toast; any other code ends silently
                    // with the dialog still open.
                    switch (errorCode) {
                        case 11:
                            ToastUtils.showToast("下载目录空间不足");
                            break;
                        case 12:
                            ToastUtils.showToast("下载目录空间不可用");
                            break;
                        case 13:
                            ToastUtils.showToast("下载目录空间不存在");
                            break;
                        default:

                            break;

                    }
                }
            });
        }

    };

    /**
     * Same checks as onDownloadClick but passes true, so a quota deduction is queued after the
     * task is added; only refreshViewForVipHasOpenVip uses it.
     */
    private View.OnClickListener onDownloadClickTakeOffCost = new View.OnClickListener() {
        public void onClick(View v) {
            if (!checkNetWork())
                return;
            AppPathProvider.checkSdcard(new AppPathProvider.SdcardCallback() {

                public void onSdcardAvailable(boolean sdcard_is_writable, final String primaryPath) {
                    downloadSingMusic(true);
                }

                public void onSdcardUnavailable(int errorCode) {
                    switch (errorCode) {
                        case 11:
                            ToastUtils.showToast("下载目录空间不足");
                            break;
                        case 12:
                            ToastUtils.showToast("下载目录不可用");
                            break;
                        case 13:
                            ToastUtils.showToast("下载目录不存在");
                            break;
                        default:
                            break;

                    }
                }
            });
        }

    };

    /**
     * Closes the dialog only once initSingle has set one.
     */
    private View.OnClickListener onCancleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    /**
     * Buy button used by the album layouts and the song-or-VIP layouts: logs which price button
     * was tapped from the low-quality auth type, then sends the user to login or to the web pay
     * page with this one track.
     */
    private View.OnClickListener onMusicBuyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (curMusic != null && curMusic.authInfo != null) {
                MusicAuthResult result = curMusic.authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                if (result != null) {
                    switch (result.type) {
                        case ALBUM:
                        case ALBUM_VIP:
                            PayTrackLogger.logFee("ALBUM_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
                            break;
                        case SONG:
                        case SONG_VIP:
                            PayTrackLogger.logFee("SINGLE_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
                            break;
                    }
                }
            }
            // Login is forced only when ChargeSwitch is on; with it off, a logged-out user goes
            // straight to the pay page.
            if (ChargeSwitch.isEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                jumpToLogin();
            } else {
                List<Music> musics = new ArrayList<Music>();
                musics.add(curMusic);
                JumperUtils.JumpToWebPayFragment(mData, musics, null);
            }
        }
    };

    /**
     * Same as onMusicBuyClick except that the pay page receives the extra "payVipOld" argument;
     * used by refreshViewForPaySong and refreshViewForSongOrVip.
     */
    private View.OnClickListener onABMusicBuyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (curMusic != null && curMusic.authInfo != null) {
                MusicAuthResult result = curMusic.authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                if (result != null) {
                    switch (result.type) {
                        case ALBUM:
                        case ALBUM_VIP:
                            PayTrackLogger.logFee("ALBUM_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
                            break;
                        case SONG:
                        case SONG_VIP:
                            PayTrackLogger.logFee("SINGLE_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
                            break;
                    }
                }
            }
            if (ChargeSwitch.isEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                jumpToLogin();
            } else {
                List<Music> musics = new ArrayList<Music>();
                musics.add(curMusic);
                JumperUtils.JumpToWebPayFragment(mData, musics, "payVipOld");
            }
        }
    };


    /**
     * Opens the VIP purchase page without a track list; the source tag from getFromPsrc tells
     * which entry point was used.
     */
    private View.OnClickListener onOpenVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayTrackLogger.logFee("OPEN_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
            if (ChargeSwitch.isEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                jumpToLogin();
            } else {
                JumperUtils.JumpToWebVipPayFragment(mData, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, getFromPsrc());
            }
        }
    };

    /**
     * Same as onOpenVipClick but also passes this track to the VIP page; used by
     * refreshViewForOpenVip.
     */
    private View.OnClickListener onABOpenVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayTrackLogger.logFee("OPEN_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
            if (ChargeSwitch.isEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                jumpToLogin();
            } else {
                List<Music> musics = new ArrayList<Music>();
                musics.add(curMusic);
                JumperUtils.JumpToWebVipPayFragment(mData, musics, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, getFromPsrc());
            }
        }
    };

    /**
     * Unlike the buy and open buttons, the upgrade button requires login whatever ChargeSwitch
     * says.
     */
    private View.OnClickListener onUpgradeVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayTrackLogger.logFee("UPGRADE_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                jumpToLogin();
            } else {
                JumperUtils.JumpToWebVipPayFragment(mData, PayConstants.PayAction.UPGRADE_VIP, PayConstants.UsageKind.DOWNLOAD, getFromPsrc());
            }
        }
    };

    /**
     * Shows a toast, then starts the default login flow; the dialog is left open.
     */
    private void jumpToLogin() {
        ToastUtils.showToast("需要登录");
        LoginHelper.login(UserInfo.LOGIN_SOURCE_DEFAULT, null);
    }

    /**
     * Gives "downloading_list" for a music-click download and "music_library_single_download"
     * otherwise, including when mData is null.
     */
    private String getFromPsrc() {
        return mData != null && mData.getKind() == PayConstants.OperationKind.MUSIC_CLICK_DOWNLOAD ? "downloading_list" : "music_library_single_download";
    }

    /**
     * Row click handler: keeps exactly one row checked, then stores its id in mCheckId and
     * mData.selectedQuality before redrawing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            if (mAdapter != null) {
                QualityCheckItem item = (QualityCheckItem) mAdapter.getItem(position);
                if (item != null) {
                	int mId = item.mId;
                	// Rows 3 and 4 (perfect and lossless) are gated for logged-out users only when
                	// the stored flag key_open_login_quality is on; with it off they can be picked
                	// freely.
                	if((mId==3||mId==4)&&UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE){
                		if(ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)){
                			if (dialog != null) {
                                dialog.dismiss();
                             }
                			// Each gated row starts login with its own type value; the dialog is
                			// dismissed first and the selection is left unchanged.
                			if(item.mId==3){
                				LoginHelper.loginWithType(UserInfo.LOGIN_SOURCE_DEFAULT, 6, null);
                			}else{
                				LoginHelper.loginWithType(UserInfo.LOGIN_SOURCE_DEFAULT, 5, null);
                			}
                			ToastUtils.showToast(R.string.login_to_download);
                			return;
                		}
                		
                	}
                    // Clicking a row that is already checked skips the reset, but mCheckId is
                    // still rewritten with the same id.
                    if (!item.isChecked) {
                        for (int i = 0; i < qualityItems.size(); i++) {
                            if (qualityItems.get(i) != null) {
                                qualityItems.get(i).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                    }
                    mCheckId = item.mId;
                    if (mData != null) {
                        mData.selectedQuality = mCheckId;
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Rows in display order: lossless, perfect, high, fluent, then the ringtone when one arrives.
     * Its initializer runs before the constructor body, so refreshView can fill it.
     */
    private List<QualityCheckItem> qualityItems = new ArrayList<>();

    public class MusicsInfoBack {
        public List<Music> musicInfos = null;
        public boolean closeFragment = false;
        public Music music = null;
        public boolean isRing = false;
    }

    /**
     * Rebuilds the quality rows from curMusic's resources and picks the preselected row. A
     * positive from checks the row with that id inside getSingDownItem; a from of 0 or less checks
     * high quality, or fluent when high is missing. A negative from is first replaced by the
     * stored preference, whose default is 0 when the user-choose sample flag is on and 1
     * otherwise.
     */
    private void refreshView(int from) {
        boolean sampeUserChoose = SampleSizeCalculator.isEnabled(FeatureFlag.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE);
        if (from < 0) {
            // Example: with the flag off and nothing stored, from becomes 1, so the fluent row is
            // checked and the high default below is skipped.
            from = (int) ConfigStore.getLong("", "new_music_quality_when_download", sampeUserChoose ? 0 : 1);
        }
        qualityItems.clear();
        if (curMusic == null) {
            return;
        }

        QualityCheckItem lossLess = getSingDownItem(MusicQuality.LOSSLESS, QUALITY_FF, from);
        if (lossLess != null) {
            qualityItems.add(lossLess);
        }
        QualityCheckItem perfect = getSingDownItem(MusicQuality.PERFECT, QUALITY_P,
                from);
        if (perfect != null) {
            qualityItems.add(perfect);
        }
        boolean hasHigh = false;
        QualityCheckItem high = getSingDownItem(MusicQuality.HIGHQUALITY, QUALITY_H,
                from);
        if (high != null) {
            qualityItems.add(high);
            hasHigh = true;
            // If from asks for a quality the track lacks, for example 4 with no lossless resource,
            // no row is checked and mCheckId stays 0, which downloads the automatic quality.
            if (from <= 0) { //在无损 以下 高品 以上 就默认是高品
                high.isChecked = true;
                mCheckId = QUALITY_H;
            }
        }
        QualityCheckItem flu = getSingDownItem(MusicQuality.FLUENT, QUALITY_S, from);
        if (flu != null) {
            qualityItems.add(flu);
            if (!hasHigh && from <= 0) {
                flu.isChecked = true;
                mCheckId = QUALITY_S;
            }
        }
        // With no rows, the download and recommend marks are skipped and mData keeps its previous
        // selectedQuality.
        if (qualityItems.size() <= 0) return;
        if (mData != null) {
            mData.selectedQuality = mCheckId;
        }
        setDownloadedLogo(context);
        setVivoRecommendLogo(context);
    }

    /**
     * Maps a ringtone's MusicQuality to a row id usable as a QUALITYS index; null or any other
     * quality gives 0, the automatic quality.
     */
    private int getDownloadQuality(MusicQuality qs) {
        if (qs == null) return 0;
        if (qs == MusicQuality.LOSSLESS) {// 无损
            return QUALITY_FF;
        }
        if (qs == MusicQuality.PERFECT) {// 超高
            return QUALITY_P;
        }
        if (qs == MusicQuality.HIGHQUALITY) {// 高品
            return QUALITY_H;
        }
        if (qs == MusicQuality.FLUENT) {// 普品
            return QUALITY_S;
        }
        return 0;
    }

    /**
     * 设置已下载在脚标
     *
     * @param context
     */
    private void setDownloadedLogo(Context context) {
        // Quality of an existing or queued download of this track; null means there is none and no
        // row is marked.
        DownloadProxy.Quality mQuality = UserManager.getDownloadMgr().getDownloadingQuality(curMusic);
        if (mQuality == null) return;
        if (qualityItems.size() > 0) {
            int qualSize = qualityItems.size();
            for (int i = 0; i < qualSize; i++) {
                int mId;
                QualityCheckItem item = qualityItems.get(i);
                if (item != null) {
                    mId = item.mId;
                    // Ids outside 1 to 4 are not valid QUALITYS indexes, so those rows are
                    // skipped.
                    if (mId < QUALITY_S || mId > QUALITY_FF) {// 不在范围
                        continue;
                    }
                    // Only the first matching row is marked, since the loop stops there.
                    if (QUALITYS[mId] == mQuality) {
                        item.isShowDownLogo = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Marks the first row not flagged as downloaded with the recommend icon, when the helper
     * allows it. For example, if the lossless row is downloaded, the perfect row gets the icon. A
     * null row ends the walk without marking anything.
     */
    private void setVivoRecommendLogo(Context context) {
        if (!VivoHelper.getInstance().canShowVivoIcon()) {
            return;
        }
        if (qualityItems.size() <= 0) return;
        QualityCheckItem item;
        int count = qualityItems.size();
        for (int i = 0; i < count; i++) {
            item = qualityItems.get(i);
            if (item == null || !item.isShowDownLogo) {
                if (item != null) {
                    item.isShowVivo = true;
                }
                break;
            }
        }
    }

    /**
     * Builds one row for a quality, or returns null when the track has no resource with a format
     * for it, which leaves that row out. It also checks the row and updates mCheckId when its id
     * equals a positive from.
     */
    private QualityCheckItem getSingDownItem(MusicQuality quality, int mId,
                                             int from) {
        if (curMusic == null || quality == null) {
            return null;
        }
        if (mCheckId < 0) {
            return null;
        }

        // 品质
        String mQuality = "";
        final DecimalFormat df = new DecimalFormat("0.00");
        switch (quality) {
            case FLUENT:// 普
                mQuality = context.getString(R.string.s_qulity);
                break;
            case HIGHQUALITY:// 高
                mQuality = context.getString(R.string.h_qulity);
                break;

            case PERFECT:// 超高
                mQuality = context.getString(R.string.p_qulity);
                break;

            case LOSSLESS:// 无损
                mQuality = context.getString(R.string.ff_qulity);
                break;
        }
        NetResource resource = curMusic.getResource(quality);
        if (resource == null || resource.format == null) {
            return null;
        }
        QualityCheckItem item = new QualityCheckItem();
        item.mName = mQuality;
        StringBuilder sb = new StringBuilder();
        // Converts bytes to mebibytes with two decimals. A size of 5242880 gives "5.00", shown as
        // "[5.00Mb/320kbps]" at a bitrate of 320; lossless shows the format name instead of the
        // bitrate.
        float musicSize = (float) resource.size / (float) (1024 * 1024);
        String format = df.format(musicSize);
        if (quality == MusicQuality.LOSSLESS) {
            sb.append("[").append(format).append("Mb").append("/")
                    .append(resource.format.name()).append("]");
        } else {
            sb.append("[").append(format).append("Mb").append("/")
                    .append(resource.bitrate).append("kbps]");
        }
        item.mSize = sb.toString();
        item.mId = mId;

        // A from of 0 or less never matches here; refreshView applies that default itself.
        if (from > 0 && mId == from) {
            switch (from) {

                case QUALITY_S:
                    item.isChecked = true;
                    mCheckId = QUALITY_S;
                    break;

                case QUALITY_H:
                    item.isChecked = true;
                    mCheckId = QUALITY_H;
                    break;
                case QUALITY_P:
                    item.isChecked = true;
                    mCheckId = QUALITY_P;
                    break;
                case QUALITY_FF:
                    item.isChecked = true;
                    mCheckId = QUALITY_FF;
                    break;
                default:
                    return null;
            }

        }
        return item;
    }

    /**
     * Looks up a ringtone version on a network thread and posts the result through ObserverCenter,
     * where a non-null ring is stored and appended as a row. mLastCheckId is the selection at call
     * time, so the ring row is checked only if it was already the chosen id.
     */
    private void getMusicRing(final int mLastCheckId) {
        GetRingRunner getRingRunner = new GetRingRunner(curMusic, new GetRingRunner.OnGetRingCompleteListener() {

            @Override
            public void OnGetRingComplete(final Music ring) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task() {

                    @Override
                    public void call() {
                        if (ring != null) {
                            musicRing = ring;
                            setRingButton(mLastCheckId);
                        }
                    }

                });

            }

        });
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, getRingRunner);
    }

    /**
     * Appends the ringtone row after the quality rows, flags it when a download of the ring
     * exists, and redraws the list.
     */
    private void setRingButton(final int mLastCheckId) {
        if (musicRing == null) {
            return;
        }
        QualityCheckItem item = new QualityCheckItem();
        item.mName = musicRing.name;
        int mId = QUALITY_RING;
        item.mId = mId;
        if (mLastCheckId == mId) {
            item.isChecked = true;
            mCheckId = QUALITY_RING;
        }

        boolean isDownload = UserManager.getDownloadMgr().getDownloadingQuality(musicRing) != null;
        if (isDownload) {
            item.isShowDownLogo = true;
        }

        qualityItems.add(item);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cleared when the track is handled without this dialog, either by a free music-click download
     * or by the separate album purchase dialog; callers read it through isNeedShowNormalDialog
     * after initSingle.
     */
    private boolean needShowNormalDialog = true;

    public boolean isNeedShowNormalDialog() {
        return needShowNormalDialog;
    }

    /**
     * Chooses the layout from the auth result for the low quality only; a missing auth info or
     * result is treated as free.
     */
    private void initPayMsgView() {
        if (curMusic == null) return;
        MusicAuthInfo authInfo = curMusic.authInfo;
        if (authInfo == null) {
            refreshViewForFree();
            return;
        }
        MusicAuthResult ssmAuthRes = authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
        if (ssmAuthRes == null) {
            refreshViewForFree();
            return;
        }
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        // True only when VIP info exists and its level is empty; a null vipUserInfo gives false.
        boolean iscodeNull = vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.level);
        switch (ssmAuthRes.type) {
            case FREE: {
                //免费
                refreshViewForFree();
            }
            break;
            case SONG_BUY: {
                //单曲已购买
                refreshViewForSongHasPay();
            }
            break;
            case ALBUM_BUY: {
                //专辑已购买
                refreshViewForAlbumHasPay(ssmAuthRes);
            }
            break;
            case VIP_BUY: {
                //额度已购买
                refreshViewForHasPayByVip(ssmAuthRes);
            }
            break;
            case SONG: {
                refreshViewForPaySong(ssmAuthRes);
                //单曲
            }
            break;
            case ALBUM: {
                //专辑(需要特殊提示文案,弹出专辑选择组件)
                refreshViewForPayAlbum(ssmAuthRes);
            }
            break;
            case VIP: {
                //仅可以通过vip额度模式下载
                if (ssmAuthRes.code == 201) {
                    // With code 201 the layout depends on whether an upgrade level exists; if
                    // vipUserInfo is null, neither branch runs and no layout is applied.
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //可以升级
                        refreshViewForVipNoEnoughAndCanUpgrade(ssmAuthRes);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //不可升级
                        refreshViewForVipNoEnoughAndNoUpgrade(ssmAuthRes);
                    }
                } else if (ssmAuthRes.code != 0 && !iscodeNull) {
                    // Any other nonzero code offers purchase unless iscodeNull is true. Code 0, or
                    // VIP info with an empty level, falls through to the download layouts, where a
                    // positive cost selects the quota-deducting one.
                    refreshViewForOpenVip(ssmAuthRes);
                } else {
                    //本次需要消耗额度时，显示剩余额度和消耗数量
                    if (ssmAuthRes.cost > 0) {
                        refreshViewForVipHasOpenVip(ssmAuthRes);
                    } else {
                        refreshViewForHasPayByVip(ssmAuthRes);
                    }
                }
            }
            break;
            // Same three-way split as VIP, using layouts that also offer a single-song purchase.
            case SONG_VIP: {
                if (ssmAuthRes.code == 201) {
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //可以升级
                        refreshViewForVipOrSongNoEnoughAndCanUpgrade(ssmAuthRes);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //不可升级
                        refreshViewForVipOrSongNoEnoughAndNoUpgrade(ssmAuthRes);
                    }
                } else if (ssmAuthRes.code != 0 && !iscodeNull) {
                    refreshViewForSongOrVip(ssmAuthRes);
                } else {
                    //本次需要消耗额度时，显示剩余额度和消耗数量
                    if (ssmAuthRes.cost > 0) {
                        refreshViewForVipHasOpenVip(ssmAuthRes);
                    } else {
                        refreshViewForHasPayByVip(ssmAuthRes);
                    }
                }
            }
            break;
            // Same three-way split as VIP, using layouts that also offer an album purchase.
            case ALBUM_VIP: {
                if (ssmAuthRes.code == 201) {
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //可以升级
                        refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(ssmAuthRes);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.upgradeLevel)) {
                        //不可升级
                        refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(ssmAuthRes);
                    }
                } else if (ssmAuthRes.code != 0 && !iscodeNull) {
                    refreshViewForPayAlbumOrVip(ssmAuthRes);
                } else {
                    //本次需要消耗额度时，显示剩余额度和消耗数量
                    if (ssmAuthRes.cost > 0) {
                        refreshViewForVipHasOpenVip(ssmAuthRes);
                    } else {

                        refreshViewForHasPayByVip(ssmAuthRes);
                    }
                }
            }
            break;
        }
    }

    /**
     * Builds a two-line label whose second line is grayed. A price of 0 or less, including a null
     * result, falls back to the VipFeeAlbum setting (default 5), giving "专辑购买\n(5元/张)". Casting to
     * int drops any fraction of the price.
     */
    private CharSequence getAlbumPricBtnText(MusicAuthResult ssmAuthRes) {
        int price = 0;
        if (ssmAuthRes != null) {
            price = (int) ssmAuthRes.albumPrice;
        }
        price = price <= 0 ? ConfigStore.getInt("vipconfig", "VipFeeAlbum", 5) : price;
        return setColorfulText("专辑购买\n", "(" + price + "元/张)");
    }

    /**
     * Same fallback rule using VipFeeSingle (default 2); the wording comes from MusicChargeUtils.
     */
    private CharSequence getSongPriceBtnText(MusicAuthResult ssmAuthRes) {
        int price = 0;
        if (ssmAuthRes != null) {
            price = (int) ssmAuthRes.songPrice;
        }
        price = price <= 0 ? ConfigStore.getInt("vipconfig", "VipFeeSingle", 2) : price;
        return setColorfulText(MusicChargeUtils.getSingleBuyText() + "\n", MusicChargeUtils.getSingleBuyDesc(price));
    }

    /**
     * The label text comes only from the MusicChargeUtils key text and description.
     */
    private CharSequence getVipPriceBtnText(MusicAuthResult ssmAuthRes) {
        int lefVip = 0;
        int price = 0;
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        if (vipUserInfo != null) {
            lefVip = vipUserInfo.totalCount;
        }
        price = ConfigStore.getInt("vipconfig", "VipFeeVip1", 8);
        lefVip = lefVip <= 0 ? ConfigStore.getInt("vipconfig", "VipFeeVip1Count", 300) : lefVip;
        return setColorfulText(MusicChargeUtils.getKeyText() + "\n", MusicChargeUtils.getKeyDesc());
    }

    /**
     * Reads VipFeeVip2 and VipFeeVip2Count (defaults 12 and 500), giving "音乐包已用尽\n(12元/500首)".
     */
    private CharSequence getNoCostBtnText(MusicAuthResult ssmAuthRes) {
        int price = 12;
        int lefVip = 500;
        price = ConfigStore.getInt("vipconfig", "VipFeeVip2", 12);
        lefVip = ConfigStore.getInt("vipconfig", "VipFeeVip2Count", 500);
        return setColorfulText("音乐包已用尽\n", "(" + price + "元/" + lefVip + "首)");
    }

    /**
     * Uses the same settings as getNoCostBtnText under the upgrade heading.
     */
    private CharSequence getUpgradePriceBtnText(MusicAuthResult ssmAuthRes) {
        int price = 12;
        int lefVip = 500;
        price = ConfigStore.getInt("vipconfig", "VipFeeVip2", 12);
        lefVip = ConfigStore.getInt("vipconfig", "VipFeeVip2Count", 500);
        return setColorfulText("升级音乐包\n", "(" + price + "元/" + lefVip + "首)");
    }

    /**
     * For a music-click download the dialog is skipped: needShowNormalDialog is cleared and the
     * track goes straight to the download manager as a passed check. Otherwise it starts the ring
     * lookup and sets the download button.
     */
    private void refreshViewForFree() {
        if (mData != null && mData.getKind() == PayConstants.OperationKind.MUSIC_CLICK_DOWNLOAD) {
            needShowNormalDialog = false;
            UserManager.getDownloadMgr().handleCheckResult(curMusic, true);
            return;
        }
        if (dialog == null) {
            return;
        }
        boolean isShowFlowIcon = showFlowIcon();
        getMusicRing(mCheckId);
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name);
        // When the flow offer is shown, showFlowIcon has already filled the cancel slot, so only
        // the OK button is set here. Otherwise AccDownloadVipUtil rebuilds the dialog, and the
        // field now refers to the new one, which later dismiss calls use.
        if (isShowFlowIcon) {
            dialog.setOkBtn("下载", onDownloadClick);
        } else {
            dialog = AccDownloadVipUtil.recreateDialog(dialog, onDownloadClick, curMusic);
        }
        PayTrackLogger.logFreeDownDialog("FREE_DOWN_DIALOG_SHOW", curMusic, PayTrackLogger.FREE_STATE_FREE);
    }

    /**
     * Album purchase goes through a separate dialog from VipDialogUtils; this dialog gets no
     * buttons, and needShowNormalDialog tells the caller not to show it.
     */
    private void refreshViewForPayAlbum(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        String title = curMusic.name;
        String artist = curMusic.artist;
        String albumName = curMusic.album;
        final List<Music> musics = new ArrayList<Music>();
        musics.add(curMusic);
        View.OnClickListener onListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTrackLogger.logFee("ALBUM_BTN_CLICK", "SINGLE_DOWNLOAD", curMusic);
                JumperUtils.JumpToWebPayFragment(mData, musics, null, true);
            }
        };
        needShowNormalDialog = false;
        String info = "因版权方要求，下载歌曲\"" + title + "-" + artist + "\"需要购买所属专辑《" + albumName + "》\n";
        VipDialogUtils.showAlbumBuyDialog(info, onListener, mData, musics);
        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Offers only the single-song purchase, in the middle button.
     */
    private void refreshViewForPaySong(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, MusicChargeUtils.getPaydialogSubtitle());
        dialog.setMidBtn(getSongPriceBtnText(ssmAuthRes), onABMusicBuyClick);
        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * The song is already bought, so download runs without deduction, with a ring lookup and a
     * cancel button.
     */
    private void refreshViewForSongHasPay() {
        if (dialog == null) {
            return;
        }
        getMusicRing(mCheckId);
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "已购买该歌曲");
        dialog.setOkBtn("下载", onDownloadClick);
        dialog.setCancelBtn("取消", onCancleClick);
        PayTrackLogger.logFreeDownDialog("FREE_DOWN_DIALOG_SHOW", curMusic, PayTrackLogger.FREE_STATE_BUYED);
    }

    /**
     * Same layout and log state as refreshViewForSongHasPay.
     */
    private void refreshViewForAlbumHasPay(final MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        getMusicRing(mCheckId);
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "已购买该歌曲");
        dialog.setOkBtn("下载", onDownloadClick);
        dialog.setCancelBtn("取消", onCancleClick);
        PayTrackLogger.logFreeDownDialog("FREE_DOWN_DIALOG_SHOW", curMusic, PayTrackLogger.FREE_STATE_BUYED);
    }


    /**
     * Puts the song purchase on OK and the open-VIP offer in the middle, with a highlighted
     * heading over a gray description.
     */
    private void refreshViewForSongOrVip(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, MusicChargeUtils.getPaydialogSubtitle());
        dialog.setOkBtn(getSongPriceBtnText(ssmAuthRes), onABMusicBuyClick);
        CharSequence btnStr2 = setPicColorfulText(true, MusicChargeUtils.getKeyText());
        CharSequence pay_vipUserOpenText2 = setPicColorfulText(false, MusicChargeUtils.getKeyDesc());
        dialog.setMidBtnWithPic(R.drawable.mine_pay_item_tag, btnStr2, pay_vipUserOpenText2, onOpenVipClick);
        PayTrackLogger.logFee("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Remaining quota is total minus used, clamped at 0; a total of 300 with 310 used gives 0. The
     * title shows that count and this download's cost, and the OK button queues the deduction
     * after adding the task.
     */
    private void refreshViewForVipHasOpenVip(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        int lefVip = 0;
        if (vipUserInfo != null) {
            lefVip = vipUserInfo.totalCount - vipUserInfo.usedCount;
        }
        lefVip = lefVip >= 0 ? lefVip : 0;
        DownloadVipHelper.updateEncryptedFlag(curMusic);
        // New-pay tracks use a different title type.
        VivoHelper.DownSongsType type = curMusic.isNewPay ? VivoHelper.DownSongsType.SINGLE_NEW_PAY : VivoHelper.DownSongsType.SINGLE_PAY;
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "还可以下载" + lefVip + "首付费歌曲，本次消耗" + (ssmAuthRes.cost > 0 ? (int) ssmAuthRes.cost : 0) + "首", type);
        dialog.setOkBtn("下载", onDownloadClickTakeOffCost);
        dialog.setCancelBtn("取消", onCancleClick);
        PayTrackLogger.logFreeDownDialog("FREE_DOWN_DIALOG_SHOW", curMusic, PayTrackLogger.FREE_STATE_COST);
    }

    /**
     * Counts quota like refreshViewForVipHasOpenVip but shows no cost and queues no deduction; it
     * also starts the ring lookup, which the deducting layout does not.
     */
    private void refreshViewForHasPayByVip(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        int lefVip = 0;
        if (vipUserInfo != null) {
            lefVip = vipUserInfo.totalCount - vipUserInfo.usedCount;
        }
        lefVip = lefVip >= 0 ? lefVip : 0;
        DownloadVipHelper.updateEncryptedFlag(curMusic);
        getMusicRing(mCheckId);
        VivoHelper.DownSongsType type = curMusic.isNewPay ? VivoHelper.DownSongsType.SINGLE_NEW_PAY : VivoHelper.DownSongsType.SINGLE_PAY;
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "还可以下载" + lefVip + "首付费歌曲", type);
        dialog.setOkBtn("下载", onDownloadClick);
        dialog.setCancelBtn("取消", onCancleClick);
        PayTrackLogger.logFreeDownDialog("FREE_DOWN_DIALOG_SHOW", curMusic, PayTrackLogger.FREE_STATE_BUYED);
    }

    /**
     * The quota is used up but an upgrade exists, so only the upgrade button is offered.
     */
    private void refreshViewForVipNoEnoughAndCanUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，下载本歌曲需要升级音乐包");
        dialog.setMidBtn(getUpgradePriceBtnText(ssmAuthRes), onUpgradeVipClick);
        PayTrackLogger.logFee("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * No upgrade exists: the cancel slot shows the used-up notice with no listener, and button 3
     * is disabled, so this layout adds no action.
     */
    private void refreshViewForVipNoEnoughAndNoUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，需要续费音乐包下月下载");
        dialog.setCancelBtn(getNoCostBtnText(ssmAuthRes), null);
        dialog.setBtnEnable(3, false);
    }

    /**
     * Puts the album purchase on OK and the open-VIP offer in the middle.
     */
    private void refreshViewForPayAlbumOrVip(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，该歌曲需要购买整张专辑");
        dialog.setOkBtn(getAlbumPricBtnText(ssmAuthRes), onMusicBuyClick);
        dialog.setMidBtn(getVipPriceBtnText(ssmAuthRes), onOpenVipClick);
        PayTrackLogger.logFee("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Puts the song purchase on OK and the upgrade in the middle.
     */
    private void refreshViewForVipOrSongNoEnoughAndCanUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, MusicChargeUtils.getPaydialogSubtitle());
        dialog.setOkBtn(getSongPriceBtnText(ssmAuthRes), onMusicBuyClick);
        dialog.setMidBtn(getUpgradePriceBtnText(ssmAuthRes), onUpgradeVipClick);
        PayTrackLogger.logFee("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Puts the album purchase on OK and the upgrade in the middle.
     */
    private void refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，该歌曲需要购买整张专辑");
        dialog.setOkBtn(getAlbumPricBtnText(ssmAuthRes), onMusicBuyClick);
        dialog.setMidBtn(getUpgradePriceBtnText(ssmAuthRes), onUpgradeVipClick);
        PayTrackLogger.logFee("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Offers the song purchase, with a disabled used-up notice in the cancel slot.
     */
    private void refreshViewForVipOrSongNoEnoughAndNoUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, MusicChargeUtils.getPaydialogSubtitle());
        dialog.setOkBtn(getSongPriceBtnText(ssmAuthRes), onMusicBuyClick);
        dialog.setCancelBtn(getNoCostBtnText(ssmAuthRes), null);
        dialog.setBtnEnable(3, false);
        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Offers the album purchase, with a disabled used-up notice in the cancel slot.
     */
    private void refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，该歌曲需要购买整张专辑");
        dialog.setOkBtn(getAlbumPricBtnText(ssmAuthRes), onMusicBuyClick);
        dialog.setCancelBtn(getNoCostBtnText(ssmAuthRes), null);
        dialog.setBtnEnable(3, false);
        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Offers only the open-VIP button, which passes this track along.
     */
    private void refreshViewForOpenVip(MusicAuthResult ssmAuthRes) {
        if (dialog == null) {
            return;
        }
        VivoHelper.getInstance().setDialogTitle(dialog, curMusic.name, "版权方要求，下载本歌曲需要开通音乐包");
        dialog.setMidBtn(getVipPriceBtnText(ssmAuthRes), onABOpenVipClick);
        PayTrackLogger.logFee("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", curMusic);
    }

    /**
     * Has side effects. When the flow offer should show, it puts the flow subscription button in
     * the cancel slot and logs an impression, and a tap on that button logs a click. It expects a
     * non-null dialog.
     */
    private boolean showFlowIcon() {

        final boolean isShowFlowAd = KwFlowDialogUtils.isShow(context, 5);
        if (isShowFlowAd) {
            dialog.setCancelBtn(R.string.btn_flow_sub_download, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumperUtils.JumpToFlow(MainActivity.getInstance(),
                            KwFlowJavaScriptInterface.FLOW_FROM_MUSIC_DOWNLOAD, true);
                    KwFlowUtils.asyncLog(context, 32, 6);
                }
            });
            KwFlowUtils.asyncLog(context, 16, 6);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The gray span covers only the tail. For "专辑购买\n" plus "(5元/张)", it starts at index 5, the
     * head's length, and runs to the end.
     */
    private CharSequence setColorfulText(CharSequence mainText, CharSequence tailText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mainText).append(tailText);
        builder.setSpan(new TextAppearanceSpan(context, R.style.DialogBottomButtonGrayText), mainText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Styles the whole text yellow when highlighted and gray otherwise.
     */
    private CharSequence setPicColorfulText(boolean isHightLight, CharSequence mainText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mainText);
        if (isHightLight) {
            builder.setSpan(new TextAppearanceSpan(context, R.style.DialogBottomButtonYellowText), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new TextAppearanceSpan(context, R.style.DialogBottomButtonGrayText), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Must follow the constructor: it stores the dialog, shows the track name, attaches the rows
     * and click handler, then picks the layout. The adapter branch calls the dialog without a null
     * check, so a non-null dialog is required.
     */
    public void initSingle(KwDialog dialog, int disAbleId) {
        this.dialog = dialog;
        if (dialog != null && curMusic != null) {
            dialog.setLowerTitlePrimary(curMusic.name);
            dialog.setTitleBarVisibility(View.GONE);
            dialog.setTitleDividerVisible();
        }
        if (mAdapter != null) {
            mAdapter.setList(qualityItems);
            dialog.setListAdapter(mAdapter);
            dialog.setListViewOnItemClick(onItemClickListener);
        }
        // Runs last, because every layout method returns early while dialog is null.
        initPayMsgView();

    }

    private void downloadSingMusic(boolean takeOffCost) {
        if (curMusic == null) {
            return;
        }
        // For a music-click download of a quality row, the choice goes back to the download
        // manager and the dialog is left as is; the ring row falls through to the normal path.
        if (mData != null && mData.getKind() == PayConstants.OperationKind.MUSIC_CLICK_DOWNLOAD && mCheckId != QUALITY_RING) {
            UserManager.getDownloadMgr().handleCheckResult(curMusic, true, QUALITYS[mCheckId]);
            return;
        }
        // The download work runs only when WifiLimitHelper calls onClickConnnet.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                IDownloadMgr downloadMgr = UserManager.getDownloadMgr();
                if (downloadMgr != null) {
                    StatLogger2.log(FeeSettings.StatEvent.ADDTODOWN.toString(), curMusic, "DOWNTYPE:SINGLE");
                    if (mCheckId != QUALITY_RING) {
                        // mCheckId 0 to 4 indexes QUALITYS, with 0 meaning automatic. A result of
                        // 0 is a new task and -2 means already downloaded; any other value is
                        // reported as an existing task.
                        int ret = downloadMgr.addTask(curMusic, QUALITYS[mCheckId], true);
                        if (ret == 0) {
                            AccDownloadVipUtil.AccDownType downOpen = AccDownloadVipUtil.getAccDownType();
                            if (AccDownloadVipUtil.AccDownType.VIPOPEN == downOpen) {
                                // Search-sourced tracks are reported with a tag that tells whether
                                // accelerated download is on.
                                if(curMusic.source!=null && curMusic.source.contains("搜索")){
									ListTypeHelper.getInstance().report(ListTypeHelper.StatAction.DOWNLOAD.toString(), -1, "", curMusic.rid, curMusic.source, "SPEEDDOWNLOAD");
								}
                                ToastUtils.showToast(R.string.vip_acc_download_connect_tips);
                            } else {
                                if(curMusic.source!=null && curMusic.source.contains("搜索")){
									ListTypeHelper.getInstance().report(ListTypeHelper.StatAction.DOWNLOAD.toString(), -1, "", curMusic.rid, curMusic.source, "DOWNLOAD");
								}
                                ToastUtils.showToast("开始下载");
                            }
                        } else if (ret == -2) {
                            ToastUtils.showToast("歌曲文件已下载");
                        } else {
                            ToastUtils.showToast("下载任务已存在");
                        }
                        // The deduction is queued whatever addTask returned, including when the
                        // file already exists.
                        if (takeOffCost) {
                            List<Music> musics = new ArrayList();
                            musics.add(curMusic);
                            CostDeducter.getInstance().enqueue(musics);
                        }
                    } else {
                        // The download page opens even when no ring was found. The ring's quality
                        // is mapped by getDownloadQuality, so an unknown quality downloads Q_AUTO.
                        ActivityHelper.openDownloadPage(context);
                        if (musicRing != null && musicRing.getQualityInfo() != null) {
                            int downloadedQuality = getDownloadQuality(musicRing.getQualityInfo().quality);
                            DownloadProxy.Quality quality = QUALITYS[downloadedQuality];
                            int ret = downloadMgr.addTask(musicRing, quality, true);
                            if(curMusic.source!=null && curMusic.source.contains("搜索")){
								ListTypeHelper.getInstance().report(ListTypeHelper.StatAction.DOWNLOAD.toString(), -1, "", curMusic.rid, curMusic.source, "CAILING_DOWNLOAD");
							}
                            if (ret == 0) {
                                ToastUtils.showToast("开始下载");
                            } else if (ret == -2) {
                                ToastUtils.showToast("铃声文件已下载");
                            } else {
                                ToastUtils.showToast("下载任务已存在");
                            }
                        }
                    }
                }

                // Dismisses even when no download manager was available.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the no-network toast and returns false, so callers stop before the storage check.
     */
    private boolean checkNetWork() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.showToast(context.getString(R.string.network_no_available));
            return false;
        }
        return true;
    }
}
