/*
 * Builds and drives the batch-download dialog for a list of selected songs. It offers four quality
 * rows, sorts the songs into buckets by their low-quality download authorization, and picks the
 * dialog's title and buttons from the bucket sizes, the user's VIP state and the remaining package
 * quota. The constructor builds the rows and preselects one. initBatchPay must come next: it
 * installs the list adapter, runs authMusics through initAdialogStylePay, and shows the dialog
 * unless a separate album or VIP dialog took over. The click handlers later read the shared state:
 * the chosen row id in mCheckId, the mMusics list and payCount.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.AnimationPopupWindow;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.AnimationPopupUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.kw.base.feature.FeatureKey;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.kw.base.image.loader.FrescoImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.log.FeeSettings;
import app.log.StatLogger2;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.DownloadVipHelper;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import app.vip.charge.PayTrackLogger;
import app.cost.deduct.CostDeducter;
import app.vip.dialog.PayJumpHelper;
import app.vip.dialog.VipDialogUtils;
import app.core.vip.charge.ChargeSwitch;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * The DialogInterface.OnClickListener method is empty. The real handling happens in the View and
 * AdapterView listeners held in the fields below.
 */
public class BatchDownloadQualityDialogListenerV3 implements DialogInterface.OnClickListener {
    private static final String TAG = "DownloadQualityDialogListenerV3";
    /**
     * Maps a row id to a download quality by index: 0 Q_AUTO, 1 Q_LOW, 2 Q_HIGH, 3 Q_PERFECT, 4
     * Q_LOSSLESS. Row id 2 therefore downloads at Q_HIGH. There is no index 5.
     */
    private static final DownloadProxy.Quality[] QUALITYS;
    /**
     * The selected songs as passed in. When it is null the constructor stops before the adapter,
     * mMusics and the rows are made.
     */
    private List<Music> musicInfos = null;
    /**
     * Set by setBatchChecked to the preselected row and changed by the item click listener. It
     * stays 0, which indexes Q_AUTO, only when no row is checked.
     */
    private int mCheckId = 0;
    private Context context;
    private KwDialog dialog;
    /**
     * Row ids 1 to 5. refreshView puts ids 1 to 4 in qualityItems, and each indexes QUALITYS. With
     * id 5, downloadBatchMusic skips adding tasks.
     */
    private final int QUALITY_S = 1;
    private final int QUALITY_H = 2;
    private final int QUALITY_P = 3;
    private final int QUALITY_FF = 4;
    private final int QUALITY_RING = 5;
    /**
     * Set to 0 when initAdialogStylePay starts, 1 when the buy button sells per song, and 2 when
     * it sells by album. onMusicBuyClick reads it only to choose which click event to log.
     */
    private int payType;
    /**
     * Charge data handed to the pay pages. When it is non-null, item clicks and setBatchChecked
     * write the chosen row id into its quality field.
     */
    private DownloadChargeData mData = null;
    /**
     * When true, the current fragment is closed at the end of the network-limit callback, even
     * when no tasks were added.
     */
    private boolean closeFragment = true;
    /**
     * The songs the current button acts on: the pay pages receive it, and the deduction handlers
     * enqueue it or its non-free subset. initAdialogStylePay and initAdialogStyleFree only append
     * to it; the constructor is the one place that creates or clears it.
     */
    private List<Music> mMusics;
    /**
     * Created only when musicInfos is non-null. initBatchPay and the item listener skip their
     * adapter work while it is null.
     */
    QualityChoiceAdapter mAdapter = null;
    /**
     * Set to false when initAdialogStylePay hands off to the single-album dialog, the
     * PayJumpHelper dialog or initBatchVipPay, so that initBatchPay does not also show the common
     * dialog.
     */
    private boolean needShowCommonDialog = true;

    static {
        DownloadProxy.Quality quality = DownloadProxy.Quality.Q_AUTO;
        DownloadProxy.Quality quality2 = DownloadProxy.Quality.Q_LOW;
        DownloadProxy.Quality quality3 = DownloadProxy.Quality.Q_HIGH;
        DownloadProxy.Quality quality4 = DownloadProxy.Quality.Q_PERFECT;
        DownloadProxy.Quality quality5 = DownloadProxy.Quality.Q_LOSSLESS;
        QUALITYS = new DownloadProxy.Quality[]{quality, quality2, quality3, quality4, quality5};
    }

    /**
     * The context must be an Activity, because the adapter is built with a cast. A quality below
     * zero means refreshView reads the saved default instead.
     */
    public BatchDownloadQualityDialogListenerV3(Context context, List<Music> musicInfos, DownloadChargeData data, boolean closeFragment, int quality) {
        this.closeFragment = closeFragment;
        this.context = context;
        this.mData = data;
        this.musicInfos = musicInfos;
        if (this.musicInfos == null) {
            return;
        }
        // A new instance has no mMusics yet, so this path creates the list. The clear branch only
        // matters if a list already exists.
        List<Music> musicInfoList = this.mMusics;
        if (musicInfoList == null) {
            this.mMusics = new ArrayList();
        } else {
            musicInfoList.clear();
        }
        this.mAdapter = new QualityChoiceAdapter((Activity) context);
        // Builds the rows and preselects one, which also sets mCheckId and mData.quality before
        // any dialog exists.
        refreshView(quality);
    }

    /**
     * Must run after the constructor. The quality argument is not read here, so the constructor's
     * preselection stands. hasNewPay picks the classification mode used by authMusics.
     */
    public void initBatchPay(KwDialog dialog, int quality, boolean hasNewPay) {
        this.dialog = dialog;
        this.dialog.setTitleBarVisibility(8);
        this.dialog.setTitleDividerVisible();
        if (dialog != null && this.musicInfos != null) {
            dialog.setLowerTitlePrimary("已选择" + this.musicInfos.size() + "首歌曲");
        }
        if (this.mAdapter != null) {
            // The item listener later changes isChecked on these items and then calls
            // notifyDataSetChanged.
            this.mAdapter.setList(this.qualityItems);
            dialog.setListAdapter(this.mAdapter);
            dialog.setListViewOnItemClick(this.onItemClickListener);
        }
        // Classifies the songs and rewrites the title and buttons. It may replace this.dialog or
        // set needShowCommonDialog to false.
        initAdialogStylePay(hasNewPay);
        // Skipped when a separate album or VIP dialog has already taken over.
        if (this.needShowCommonDialog) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Free path: a single download button, and every selected song is appended to mMusics without
     * classification. It relies on this.dialog from initBatchPay and on a non-null musicInfos.
     */
    public void initAdialogStyleFree() {
        this.dialog.setOkBtn("下载", this.onDownloadClick);
        this.dialog.setCancelBtn("取消", null);
        this.mMusics.addAll(this.musicInfos);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Shows a toast and returns false when no network is available. Every download click stops
     * here before the storage check.
     */
    private boolean checkNetWork() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show(this.context.getString(R.string.network_no_available));
            return false;
        }
        return true;
    }

    /**
     * isTakeOffCost queues package deductions after the tasks are added. hasFree narrows the
     * deduction to getTakeOfMusic(mMusics). All the work runs inside the network-limit callback.
     */
    private void downloadBatchMusic(boolean isTakeOffCost, boolean hasFree) {
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                String str;
                IDownloadMgr downloadMgr = UserManager.getDownloadMgr();
                StatLogger2.logEvent(FeeSettings.StatEvent.ADDTODOWN.toString(), "DOWNTYPE:LIST");
                // mCheckId 5 has no QUALITYS entry, so this skips the tasks, the message and the
                // deduction, but the fragment can still close. Otherwise, for example, row id 2
                // downloads at Q_HIGH.
                if (BatchDownloadQualityDialogListenerV3.this.mCheckId != 5) {
                    // If addTasks returns false, the message says the files are already downloaded
                    // instead of announcing a start.
                    if (downloadMgr.addTasks(BatchDownloadQualityDialogListenerV3.this.musicInfos, BatchDownloadQualityDialogListenerV3.QUALITYS[BatchDownloadQualityDialogListenerV3.this.mCheckId])) {
                        AccDownloadVipUtil.AccDownType accDownFlag = AccDownloadVipUtil.getAccDownType();
                        if (AccDownloadVipUtil.AccDownType.VIPOPEN == accDownFlag) {
                            str = "正在为您连接加速专属服务器";
                        } else {
                            str = "开始下载";
                        }
                    } else {
                        str = "歌曲文件已下载";
                    }
                    // payCount is set by the partial-download paths of initAdialogStylePay. With 3
                    // unpaid songs the text ends with 其中3首歌曲未付费，未开始下载.
                    if (BatchDownloadQualityDialogListenerV3.this.payCount > 0) {
                        str = str + "，其中" + BatchDownloadQualityDialogListenerV3.this.payCount + "首歌曲未付费，未开始下载";
                    }
                    // Deductions are queued after addTasks has run, whatever addTasks returned.
                    if (isTakeOffCost) {
                        if (hasFree) {
                            CostDeducter.getInstance().enqueue(BatchDownloadQualityDialogListenerV3.this.getTakeOfMusic(BatchDownloadQualityDialogListenerV3.this.mMusics));
                        } else {
                            CostDeducter.getInstance().enqueue(BatchDownloadQualityDialogListenerV3.this.mMusics);
                        }
                    }
                    // A partial download gets a popup that leads to the download page. A full
                    // download gets a plain toast.
                    if (BatchDownloadQualityDialogListenerV3.this.payCount > 0) {
                        PayTrackLogger.logFee("BATCH_DOWNLOADPART_SHOW", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
                        AnimationPopupUtils.showBatchDownloadPop(BatchDownloadQualityDialogListenerV3.this.context, MainActivity.getInstance().getRootView(), str, new AnimationPopupWindow.OnClickListener() {
                            @Override
                            public void onClick() {
                                PayTrackLogger.logFee("BATCH_DOWNLOADPART_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
                                JumperUtils.JumpToDownloadWithState();
                            }
                        });
                    } else {
                        ToastUtils.show(str);
                    }
                }
                if (BatchDownloadQualityDialogListenerV3.this.closeFragment) {
                    FragmentNavigator.getInstance().close();
                }
            }
        });
    }

    /**
     * Throttles the open-VIP prompt with a stored counter and timestamp. Count 0 shows at once;
     * count 1 shows once 86400000 ms (24 hours) have passed since the last show; count 2 once
     * 604800000 ms (7 days) have passed; any other count never shows. Each show adds one to the
     * count and records the time, so the prompt appears at most three times. For example, with
     * count 1 a check made 23 hours after the last show returns false.
     */
    private boolean isShowOpenVipDialog() {
        int dialogCount = ConfigStore.getInt("", "key_open_vip_dialog_count", 0);
        long dialogTime = ConfigStore.getLong("", "key_open_vip_dialog_time", 0L);
        long currTime = System.currentTimeMillis();
        if (dialogCount == 0) {
            ConfigStore.putInt("", "key_open_vip_dialog_count", dialogCount + 1, false);
            ConfigStore.putLong("", "key_open_vip_dialog_time", System.currentTimeMillis(), false);
            return true;
        } else if (dialogCount == 1) {
            if (currTime - dialogTime < 86400000L) {
                return false;
            }
            ConfigStore.putInt("", "key_open_vip_dialog_count", dialogCount + 1, false);
            ConfigStore.putLong("", "key_open_vip_dialog_time", currTime, false);
            return true;
        } else if (dialogCount != 2) {
            return false;
        } else {
            if (currTime - dialogTime < 604800000L) {
                return false;
            }
            ConfigStore.putInt("", "key_open_vip_dialog_count", dialogCount + 1, false);
            ConfigStore.putLong("", "key_open_vip_dialog_time", currTime, false);
            return true;
        }
    }

    /**
     * musicCount is the number of unpaid songs and names is the text listing them. 等 follows the
     * names only when more than one song is unpaid, so count 3 gives 已加入下载，3首付费, a newline, the
     * names, then 等未开始下载.
     */
    private void showOpenVipDialog(int musicCount, String names) {
        KwDialog kwDialog = new KwDialog(this.context, -1);
        kwDialog.setPushType(1);
        StringBuilder buf = new StringBuilder();
        buf.append("已加入下载，");
        buf.append(musicCount);
        buf.append("首付费\n");
        buf.append(names);
        if (musicCount > 1) {
            buf.append("等");
        }
        buf.append("未开始下载");
        kwDialog.setOnlyTitle(buf.toString());
        kwDialog.setCancelBtn("忽略", null);
        kwDialog.setOkBtn("开通音乐包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        PayTrackLogger.logMyInfo("MYINFO_RENEW", true, "我的付费歌曲");
                        JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.DOWNLOAD, "music_library_batch_download");
                        // Writing 4 makes isShowOpenVipDialog return false on every later check.
                        ConfigStore.putInt("", "key_open_vip_dialog_count", 4, false);
                    }
                });
            }
        });
        kwDialog.show();
    }

    /**
     * Returns the configured package price, default 8. The list passed in does not affect the
     * result.
     */
    private double getVipPrice(List<Music> musics) {
        return ConfigStore.getInt("vipconfig", "VipFeeVip1", 8);
    }

    /**
     * The package download limit: the current VIP maxCount when it is positive, otherwise the
     * configured count, default 300. A user with maxCount 0 therefore gets 300.
     */
    private double getVipUpper() {
        int up;
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        if (vipUserInfo != null) {
            up = vipUserInfo.maxCount;
        } else {
            up = 0;
        }
        if (up > 0) {
            return up;
        }
        return ConfigStore.getInt("vipconfig", "VipFeeVip1Count", 300);
    }

    /**
     * The song count shown on upgrade buttons, default 500. It is paired with getUpVipPrice
     * (default 12) to form text such as 12元/500首.
     */
    private int getUpDownUpper() {
        return ConfigStore.getInt("vipconfig", "VipFeeVip2Count", 500);
    }

    private int getUpVipPrice() {
        return ConfigStore.getInt("vipconfig", "VipFeeVip2", 12);
    }

    /**
     * Low-quality retail price for download use, summed by MusicChargeUtils. Callers cast it to
     * int, so 7.5 is shown as 7.
     */
    private double getPlusPrice(List<Music> musics) {
        return MusicChargeUtils.sumRetailPrice(musics, PayConstants.UsageKind.DOWNLOAD, DownloadProxy.Quality.Q_LOW);
    }

    /**
     * Sums the positive low-quality costCount values, skipping songs that have no authInfo or no
     * result; the sum is the number of package songs a download would use. For costs 1.0, 0.0 and
     * 2.0 the sum is 3.0. Callers truncate it with an int cast before comparing it with the quota.
     */
    private double getPlusCost(List<Music> musics) {
        double plusCount = 0.0d;
        for (int i = 0; i < musics.size(); i++) {
            Music info = musics.get(i);
            if (info != null && info.authInfo != null) {
                MusicAuthInfo music = info.authInfo;
                MusicAuthResult baseData = music.getAuthResult(DownloadProxy.Quality.Q_LOW);
                if (baseData != null && baseData.costCount > 0.0d) {
                    plusCount += baseData.costCount;
                }
            }
        }
        return plusCount;
    }

    // Songs whose cost is deducted from the music package quota
    private List<Music> getTakeOfMusic(List<Music> musics) {
        // Keeps the songs with a positive rid that are not free to download. A null list gives an
        // empty result, so nothing is enqueued.
        List<Music> takeOffList = new ArrayList<>();
        if (musics != null) {
            for (Music music : musics) {
                if (music != null && music.rid > 0L && !music.isFreeToDownload()) {
                    takeOffList.add(music);
                }
            }
        }
        return takeOffList;
    }

    /**
     * Builds two-line button text: textLeft keeps the default look and textRight gets the gray
     * style. For 购买\n (3 chars) followed by (12元/3首), the span runs from index 3 to the end. The
     * flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private CharSequence setColorfulText(CharSequence textLeft, CharSequence textRight) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(textLeft).append(textRight);
        ssb.setSpan(new TextAppearanceSpan(this.context, R.style.DialogBottomButtonGrayText), textLeft.length(), ssb.length(), 33);
        return ssb;
    }

    /**
     * Styles the whole text yellow for the VIP line or gray otherwise. It supplies the two lines
     * of the picture button.
     */
    private CharSequence setPicColorfulText(boolean isVip, CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        if (isVip) {
            ssb.setSpan(new TextAppearanceSpan(this.context, R.style.DialogBottomButtonYellowText), 0, text.length(), 33);
        } else {
            ssb.setSpan(new TextAppearanceSpan(this.context, R.style.DialogBottomButtonGrayText), 0, text.length(), 33);
        }
        return ssb;
    }

    /**
     * Set by authMusics when a need-pay song, or in new-pay mode a VIP_BUY song, has isNewPay; it
     * is passed to the VivoHelper title calls. It is separate from the hasNewPay parameter, which
     * only picks the classification mode.
     */
    private boolean hasNewPay = false;
    /**
     * Buckets filled by authMusics. freeMusics holds FREE songs, songs without auth data and, in
     * the default mode, songs free to download. hasPayMusics holds the three *_BUY types. The next
     * five hold VIP, SONG, ALBUM, ALBUM_VIP and SONG_VIP songs.
     */
    private List<Music> freeMusics = new ArrayList();
    private List<Music> hasPayMusics = new ArrayList();
    private List<Music> vipOnlyMusics = new ArrayList();
    private List<Music> songOnlyMusics = new ArrayList();
    private List<Music> albumOnlyMusics = new ArrayList();
    private List<Music> vipAndAlbumMusics = new ArrayList();
    private List<Music> vipAndSongMusics = new ArrayList();
    /**
     * In the default mode every non-null song lands in exactly one of noPayMusic and needPayMusic.
     * In new-pay mode, songs without auth data or of an unlisted type land in neither.
     */
    private List<Music> noPayMusic = new ArrayList();
    private List<Music> needPayMusic = new ArrayList();
    /**
     * The dialog rows in the order ids 4, 3, 2, 1. After a click exactly one row is checked.
     */
    private List<QualityCheckItem> qualityItems = new ArrayList();
    /**
     * The number of songs left out of a partial download. downloadBatchMusic appends it to the
     * result text and shows the popup when it is positive.
     */
    private int payCount = 0;

    /**
     * Buy button for per-song or album purchase. It logs by payType, sends the user to login only
     * when ChargeSwitch asks for a login check and nobody is logged in, and otherwise opens the
     * pay page with mData and mMusics.
     */
    private View.OnClickListener onMusicBuyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BatchDownloadQualityDialogListenerV3.this.payType == 1) {
                PayTrackLogger.logFee("SINGLE_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
            } else if (BatchDownloadQualityDialogListenerV3.this.payType == 2) {
                PayTrackLogger.logFee("ALBUM_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
            }
            if (ChargeSwitch.isLoginCheckEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
                BatchDownloadQualityDialogListenerV3.this.jumpToLogin();
            } else {
                JumperUtils.JumpToWebPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, BatchDownloadQualityDialogListenerV3.this.mMusics, null);
            }
        }
    };
    private View.OnClickListener onOpenVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayTrackLogger.logFee("OPEN_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
            if (ChargeSwitch.isLoginCheckEnabled() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
                BatchDownloadQualityDialogListenerV3.this.jumpToLogin();
            } else {
                JumperUtils.JumpToWebVipPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "music_library_batch_download");
            }
        }
    };
    /**
     * Unlike the buy and open buttons, the upgrade button checks login whatever ChargeSwitch says.
     */
    private View.OnClickListener onUpgradeVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayTrackLogger.logFee("UPGRADE_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
                BatchDownloadQualityDialogListenerV3.this.jumpToLogin();
            } else {
                JumperUtils.JumpToWebVipPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, PayConstants.PayAction.UPGRADE_VIP, PayConstants.UsageKind.DOWNLOAD, "music_library_batch_download");
            }
        }
    };
    /**
     * Plain download with no package deduction.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BatchDownloadQualityDialogListenerV3.this.checkNetWork()) {
                // Tasks start only in onSdcardAvailable. Codes 11 to 13 each map to a toast, and
                // any other code ends silently.
                AppPathProvider.checkSdcard(new AppPathProvider.SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isExist, String path) {
                        BatchDownloadQualityDialogListenerV3.this.downloadBatchMusic(false, false);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils.show("下载目录空间不足");
                                return;
                            case 12:
                                ToastUtils.show("下载目录不可用");
                                return;
                            case 13:
                                ToastUtils.show("下载目录不存在");
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
    };
    /**
     * Download followed by deduction of every song in mMusics.
     */
    private View.OnClickListener onDownloadClickTakeOffCost = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BatchDownloadQualityDialogListenerV3.this.checkNetWork()) {
                AppPathProvider.checkSdcard(new AppPathProvider.SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isExist, String path) {
                        BatchDownloadQualityDialogListenerV3.this.downloadBatchMusic(true, false);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils.show("下载目录空间不足");
                                return;
                            case 12:
                                ToastUtils.show("下载目录空间不可用");
                                return;
                            case 13:
                                ToastUtils.show("下载目录空间不存在");
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
    };
    /**
     * Download followed by deduction of only the non-free songs with a positive rid. This suits
     * button states where mMusics mixes free, bought and package songs.
     */
    private View.OnClickListener onDownloadClickTakeOffCostHasFree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BatchDownloadQualityDialogListenerV3.this.checkNetWork()) {
                AppPathProvider.checkSdcard(new AppPathProvider.SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isExist, String path) {
                        BatchDownloadQualityDialogListenerV3.this.downloadBatchMusic(true, true);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils.show("下载目录空间不足");
                                return;
                            case 12:
                                ToastUtils.show("下载目录不可用");
                                return;
                            case 13:
                                ToastUtils.show("下载目录不存在");
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
    };
    /**
     * Single-choice row handling. Rows 3 and 4 may require login, controlled by the appconfig flag
     * key_open_login_quality. Otherwise the clicked row becomes the only checked one, and its id
     * goes to mCheckId and mData.quality.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (BatchDownloadQualityDialogListenerV3.this.mAdapter != null) {
                QualityCheckItem item = (QualityCheckItem) BatchDownloadQualityDialogListenerV3.this.mAdapter.getItem(position);
                if (item != null) {
                    int itemId = item.mId;
                    if (itemId == 3 || itemId == 4) {
                        // When login is needed, the dialog is dismissed first and the selection
                        // stays as it was.
                        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                            if (BatchDownloadQualityDialogListenerV3.this.dialog != null) {
                                BatchDownloadQualityDialogListenerV3.this.dialog.dismiss();
                            }
                            BatchDownloadQualityDialogListenerV3.this.jumpToLogin();
                            return;
                        }
                    }
                    // Clicking the row that is already checked skips the reset loop but still
                    // rewrites mCheckId with the same id.
                    if (!item.isChecked) {
                        for (int i = 0; i < BatchDownloadQualityDialogListenerV3.this.qualityItems.size(); i++) {
                            if (((QualityCheckItem) BatchDownloadQualityDialogListenerV3.this.qualityItems.get(i)) != null) {
                                ((QualityCheckItem) BatchDownloadQualityDialogListenerV3.this.qualityItems.get(i)).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                    }
                    BatchDownloadQualityDialogListenerV3.this.mCheckId = item.mId;
                    if (BatchDownloadQualityDialogListenerV3.this.mData != null) {
                        BatchDownloadQualityDialogListenerV3.this.mData.quality = BatchDownloadQualityDialogListenerV3.this.mCheckId;
                    }
                }
                BatchDownloadQualityDialogListenerV3.this.mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Chooses one dialog state from the bucket sizes, tested in this order: the partial-free path
     * for non-VIP users, a quota path for VIP users, the package-only path, then the paths for
     * package-or-buy songs, buy-only songs, mixes with free songs, and lists with only free or
     * bought songs. Each path sets the title, the buttons, the songs appended to mMusics and
     * sometimes payCount. The first matching path decides the result.
     */
    private void initAdialogStylePay(boolean hasNewPay) {
        this.payType = 0;
        // The buckets are filled even when the dialog is null, because the early return comes
        // after this call.
        authMusics(hasNewPay);
        int mUpCount = 0;
        int mMaxCount = 0;
        int remainSize = 0;
        // Quota numbers from the current download VIP: used count, max count, and the remainder
        // clamped at zero. Without VIP info all three stay 0, so each cost + used <= max test
        // below passes only for a cost of 0.
        VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        if (vipUserInfo != null) {
            mUpCount = vipUserInfo.usedCount;
            mMaxCount = vipUserInfo.maxCount;
            int remain = mMaxCount - mUpCount;
            if (remain > 0) {
                remainSize = remain;
            }
        }
        int freeSize = this.freeMusics.size();
        int vipBuySize = this.hasPayMusics.size();
        int songOnlySize2 = this.songOnlyMusics.size();
        int albumOnlySize2 = this.albumOnlyMusics.size();
        int vipAlbumSize = this.vipAndAlbumMusics.size();
        int vipSongSize = this.vipAndSongMusics.size();
        int vipOnlySize = this.vipOnlyMusics.size();
        // Grouped sizes used by the branches: songs downloadable now, buy-only songs, and
        // package-or-buy songs.
        int freeAndBought = freeSize + vipBuySize;
        int songAndAlbum = songOnlySize2 + albumOnlySize2;
        int vipBuyBoth = vipAlbumSize + vipSongSize;
        if (this.dialog == null) {
            return;
        }
        // Non-VIP user with some downloadable songs: the dialog downloads only noPayMusic and
        // reports the rest as unpaid. For example, 10 songs with 7 free in the default mode give
        // needPayMusic 3, the subtitle 其中3首歌曲需要付费 and payCount 3.
        if (this.noPayMusic.size() > 0 && !MusicChargeUtils.isVipUser2()) {
            if (this.needPayMusic.size() > 0) {
                String text = "版权方要求，其中" + this.needPayMusic.size() + "首歌曲需要付费";
                VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text, this.hasNewPay, false);
            } else if (vipBuySize <= 0) {
                VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲");
            } else if (MusicChargeUtils.isVipUser2() && remainSize > 0) {
                String text2 = "还可以下载付费歌曲" + remainSize + "首";
                VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text2, this.hasNewPay, true);
            } else {
                VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", "已购买需付费的歌曲");
            }
            // this.dialog is reassigned to whatever recreateDialog returns, so later uses of the
            // field reach that instance.
            this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClick, this.musicInfos);
            this.mMusics.addAll(this.noPayMusic);
            this.payCount = this.needPayMusic.size();
            return;
        }
        // VIP user with no buy-only songs. If the package cost of the three package buckets is
        // positive and fits the quota, every song downloads and the non-free ones are deducted.
        // For example, used 290, max 300 and cost 8 give 298 <= 300 and the text
        // 还可以下载付费歌曲10首，本次消耗8首. Otherwise the later checks decide.
        if (songAndAlbum <= 0 && (freeAndBought > 0 || vipBuyBoth > 0 || vipOnlySize > 0) && MusicChargeUtils.isVipUser2()) {
            int payVipCost = (int) getPlusCost(this.vipAndAlbumMusics);
            int payVipCost2 = ((int) getPlusCost(this.vipAndSongMusics)) + payVipCost + ((int) getPlusCost(this.vipOnlyMusics));
            if (payVipCost2 > 0 && payVipCost2 + mUpCount <= mMaxCount) {
                this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClickTakeOffCostHasFree, this.musicInfos);
                String text3 = "还可以下载付费歌曲" + remainSize + "首，本次消耗" + payVipCost2 + "首";
                VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text3, this.hasNewPay, true);
                this.mMusics.addAll(this.freeMusics);
                this.mMusics.addAll(this.hasPayMusics);
                this.mMusics.addAll(this.vipOnlyMusics);
                this.mMusics.addAll(this.vipAndAlbumMusics);
                this.mMusics.addAll(this.vipAndSongMusics);
                return;
            }
        }
        // Only package songs are selected.
        if (vipOnlySize > 0 && freeAndBought + songAndAlbum + vipBuyBoth <= 0) {
            if (MusicChargeUtils.isVipUser2()) {
                int payVipCost3 = (int) getPlusCost(this.vipOnlyMusics);
                // For example, a cost of 12 with used 295 and max 300 fails (307 > 300) and leads
                // to the upgrade or exhausted button instead.
                if (payVipCost3 + mUpCount <= mMaxCount) {
                    this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClickTakeOffCost, this.musicInfos);
                    String text4 = "还可以下载付费歌曲" + remainSize + "首，本次消耗" + payVipCost3 + "首";
                    VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text4, this.hasNewPay, true);
                } else {
                    String text5 = "版权方要求，下载" + vipOnlySize + "首歌曲需要付费";
                    // A non-empty upgradeType offers the upgrade. An empty one shows 音乐包已用尽 with
                    // button 1 disabled. Without VIP info no ok button is set.
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.upgradeType)) {
                        PayTrackLogger.logFee("UPGRADE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                        CharSequence topText = setColorfulText("升级音乐包\n", "(" + getUpVipPrice() + "元/" + getUpDownUpper() + "首)");
                        this.dialog.setOkBtn(topText, this.onUpgradeVipClick);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.upgradeType)) {
                        CharSequence btnText = setColorfulText("音乐包已用尽\n", "(" + getUpVipPrice() + "元/" + getUpDownUpper() + "首)");
                        this.dialog.setOkBtn(btnText, null);
                        this.dialog.setBtnEnable(1, false);
                    }
                    VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text5);
                    this.dialog.setCancelBtn("取消", null);
                }
            } else {
                getVipPrice(this.vipOnlyMusics);
                getVipUpper();
                // Non-VIP user: the ok button opens the package, labelled with MusicChargeUtils'
                // key text and description.
                String text6 = "版权方要求，下载" + vipOnlySize + "首歌曲需要付费";
                CharSequence topText3 = setColorfulText(MusicChargeUtils.getKeyText() + "\n", MusicChargeUtils.getKeyDesc());
                PayTrackLogger.logFee("OPEN_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text6, this.hasNewPay, false);
                this.dialog.setOkBtn(topText3, this.onOpenVipClick);
                this.dialog.setCancelBtn("取消", null);
            }
            // The package songs go into mMusics in every sub-case of this path.
            this.mMusics.addAll(this.vipOnlyMusics);
            return;
        }
        if (freeAndBought > 0 || songAndAlbum > 0 || vipBuyBoth > 0) {
            // Only package-or-buy songs. VIP users use the quota when it fits, otherwise they see
            // buy and upgrade buttons. Non-VIP users see buy and open-package buttons.
            if (freeAndBought <= 0 && songAndAlbum <= 0 && vipBuyBoth > 0) {
                if (MusicChargeUtils.isVipUser2()) {
                    int payVipCost5 = (int) getPlusCost(this.vipAndAlbumMusics);
                    int payVipCost6 = payVipCost5 + ((int) getPlusCost(this.vipAndSongMusics));
                    if (payVipCost6 + mUpCount <= mMaxCount) {
                        this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClickTakeOffCost, this.musicInfos);
                        String text7 = "还可以下载付费歌曲" + remainSize + "首，本次消耗" + payVipCost6 + "首";
                        VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text7, this.hasNewPay, true);
                    } else {
                        // Buy label: album and song buckets both present give 购买; only the song
                        // bucket gives 按首购买; only the album bucket gives 专辑购买 with the album
                        // count.
                        int payVipPrice2 = (int) getPlusPrice(this.vipAndAlbumMusics);
                        int payVipPrice3 = payVipPrice2 + ((int) getPlusPrice(this.vipAndSongMusics));
                        CharSequence keyText;
                        if (vipAlbumSize > 0 && vipSongSize > 0) {
                            keyText = setColorfulText("购买\n", "(" + payVipPrice3 + "元/" + vipBuyBoth + "首)");
                            this.payType = 1;
                            PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                        } else if (vipAlbumSize <= 0 || vipSongSize > 0) {
                            keyText = setColorfulText("按首购买\n", "(" + payVipPrice3 + "元/" + vipBuyBoth + "首)");
                            this.payType = 1;
                            PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                        } else {
                            keyText = setColorfulText("专辑购买\n", "(" + payVipPrice3 + "元/" + MusicChargeUtils.countAuthorizedAlbums(this.vipAndAlbumMusics, PayConstants.UsageKind.DOWNLOAD, DownloadProxy.Quality.Q_LOW) + "张)");
                            this.payType = 2;
                            PayTrackLogger.logFee("ALBUM_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                        }
                        this.dialog.setOkBtn(keyText, this.onMusicBuyClick);
                        String text8 = "版权方要求，下载" + vipBuyBoth + "首歌曲需要付费";
                        VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text8);
                        // Either the upgrade offer goes on the middle button, or the exhausted
                        // text goes on the cancel button with button 3 disabled.
                        if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.upgradeType)) {
                            CharSequence midText2 = setColorfulText("升级音乐包\n", "(" + getUpVipPrice() + "元/" + getUpDownUpper() + "首)");
                            PayTrackLogger.logFee("UPGRADE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                            this.dialog.setMidBtn(midText2, this.onUpgradeVipClick);
                        } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.upgradeType)) {
                            CharSequence midText = setColorfulText("音乐包已用尽\n", "(" + getUpVipPrice() + "元/" + getUpDownUpper() + "首)");
                            this.dialog.setCancelBtn(midText, null);
                            this.dialog.setBtnEnable(3, false);
                        }
                    }
                } else {
                    int payVipPrice5 = (int) getPlusPrice(this.vipAndAlbumMusics);
                    int payVipPrice6 = payVipPrice5 + ((int) getPlusPrice(this.vipAndSongMusics));
                    CharSequence keyText4;
                    if (vipAlbumSize > 0 && vipSongSize > 0) {
                        getVipPrice(this.vipAndAlbumMusics);
                        keyText4 = setColorfulText("购买\n", "(" + payVipPrice6 + "元/" + vipBuyBoth + "首)");
                        this.payType = 1;
                        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                    } else if (vipAlbumSize <= 0 || vipSongSize > 0) {
                        this.mMusics.addAll(this.vipAndAlbumMusics);
                        this.mMusics.addAll(this.vipAndSongMusics);
                        this.needShowCommonDialog = false;
                        PayJumpHelper payHelper = PayJumpHelper.getInstance();
                        if (payHelper.showPayDialogIfAllowed(this.mData, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "music_library_batch_download")) {
                            return;
                        }
                        initBatchVipPay();
                        return;
                    } else {
                        getVipPrice(this.vipAndAlbumMusics);
                        keyText4 = setColorfulText("专辑购买\n", "(" + payVipPrice6 + "元/" + MusicChargeUtils.countAuthorizedAlbums(this.vipAndAlbumMusics, PayConstants.UsageKind.DOWNLOAD, DownloadProxy.Quality.Q_LOW) + "张)");
                        this.payType = 2;
                        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                    }
                    // Album or mixed case: the ok button buys, and the middle picture button opens
                    // the package.
                    getVipUpper();
                    CharSequence topText4 = setPicColorfulText(true, MusicChargeUtils.getKeyText());
                    CharSequence bottomText = setPicColorfulText(false, MusicChargeUtils.getKeyDesc());
                    PayTrackLogger.logFee("OPEN_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                    String text9 = "版权方要求，下载" + vipBuyBoth + "首歌曲需要付费";
                    VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text9, this.hasNewPay, false);
                    this.dialog.setOkBtn(keyText4, this.onMusicBuyClick);
                    this.dialog.setMidBtnWithPic(R.drawable.mine_pay_item_tag, topText4, bottomText, this.onOpenVipClick);
                }
                // These appends run for every sub-case of this path except the one that returned.
                this.mMusics.addAll(this.vipAndAlbumMusics);
                this.mMusics.addAll(this.vipAndSongMusics);
            } else if (freeAndBought <= 0 && songAndAlbum > 0) {
                int payNum = songAndAlbum + vipBuyBoth;
                String text10 = "版权方要求，下载" + payNum + "首歌曲需要付费";
                int payVipPrice9 = ((int) getPlusPrice(this.vipAndAlbumMusics)) + ((int) getPlusPrice(this.vipAndSongMusics)) + ((int) getPlusPrice(this.albumOnlyMusics)) + ((int) getPlusPrice(this.songOnlyMusics));
                VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text10);
                this.mMusics.addAll(this.vipAndAlbumMusics);
                this.mMusics.addAll(this.vipAndSongMusics);
                this.mMusics.addAll(this.albumOnlyMusics);
                this.mMusics.addAll(this.songOnlyMusics);
                CharSequence keyText6;
                // Only song types give 按首购买. Only album types give 专辑购买, or the single-album
                // dialog when they all belong to one album. A mix of both gives 购买.
                if ((songOnlySize2 <= 0 && vipSongSize <= 0) || albumOnlySize2 > 0 || vipAlbumSize > 0) {
                    if (songOnlySize2 <= 0 && vipSongSize <= 0 && (albumOnlySize2 > 0 || vipAlbumSize > 0)) {
                        List<Music> tmpList = new ArrayList<>();
                        tmpList.addAll(this.vipAndAlbumMusics);
                        tmpList.addAll(this.albumOnlyMusics);
                        int albumNum = MusicChargeUtils.countAuthorizedAlbums(tmpList, PayConstants.UsageKind.DOWNLOAD, DownloadProxy.Quality.Q_LOW);
                        // With exactly one album, initBatchAlbumDialog replaces the common dialog.
                        if (albumNum == 1) {
                            initBatchAlbumDialog();
                            this.needShowCommonDialog = false;
                            return;
                        }
                        keyText6 = setColorfulText("专辑购买\n", "(" + payVipPrice9 + "元/" + albumNum + "张)");
                        this.payType = 2;
                        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                    } else {
                        keyText6 = setColorfulText("购买\n", "(" + payVipPrice9 + "元/" + payNum + "首)");
                        this.payType = 1;
                        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                    }
                } else {
                    keyText6 = setColorfulText("按首购买\n", "(" + payVipPrice9 + "元/" + payNum + "首)");
                    this.payType = 1;
                    PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
                }
                this.dialog.setMidBtn(keyText6, this.onMusicBuyClick);
            } else if (freeAndBought <= 0 || songAndAlbum > 0 || vipBuyBoth > 0) {
                if (freeAndBought <= 0 || songAndAlbum > 0 || vipBuyBoth <= 0) {
                    // Free songs plus buy-only songs: the free and bought ones download and the
                    // rest are counted in payCount. For example, 5 free, 2 song-only and 1
                    // package-or-buy song give payCount 3.
                    if (freeAndBought > 0 && songAndAlbum > 0) {
                        int payNum2 = songAndAlbum + vipBuyBoth;
                        String text11 = "版权方要求，其中" + payNum2 + "首歌曲需要付费";
                        VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text11);
                        this.dialog.setOkBtn("下载", this.onDownloadClick);
                        this.dialog.setCancelBtn("取消", null);
                        this.mMusics.addAll(this.freeMusics);
                        this.mMusics.addAll(this.hasPayMusics);
                        this.payCount = payNum2;
                    }
                } else if (MusicChargeUtils.isVipUser2()) {
                    int payVipCost7 = (int) getPlusCost(this.vipAndAlbumMusics);
                    int payVipCost8 = payVipCost7 + ((int) getPlusCost(this.vipAndSongMusics));
                    // The quota covers the package songs, so free, bought and package songs all
                    // download through the plain handler.
                    if (payVipCost8 + mUpCount <= mMaxCount) {
                        String str = "还可以下载付费歌曲" + remainSize + "首，本次消耗" + payVipCost8 + "首";
                        VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", str, this.hasNewPay, true);
                        this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClick, this.musicInfos);
                        this.mMusics.addAll(this.freeMusics);
                        this.mMusics.addAll(this.hasPayMusics);
                        this.mMusics.addAll(this.vipAndAlbumMusics);
                        this.mMusics.addAll(this.vipAndSongMusics);
                    } else {
                        int payNum3 = songAndAlbum + vipBuyBoth;
                        String text12 = "版权方要求，其中" + payNum3 + "首歌曲需要付费";
                        VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text12);
                        this.dialog.setOkBtn("下载", this.onDownloadClick);
                        this.dialog.setCancelBtn("取消", null);
                        this.mMusics.addAll(this.freeMusics);
                        this.mMusics.addAll(this.hasPayMusics);
                        this.payCount = payNum3;
                    }
                } else {
                    // Non-VIP user: the same partial download, with payCount covering the buy-only
                    // and package-or-buy songs.
                    int payNum4 = songAndAlbum + vipBuyBoth;
                    String text13 = "版权方要求，其中" + payNum4 + "首歌曲需要付费";
                    VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text13, this.hasNewPay, false);
                    this.dialog.setOkBtn("下载", this.onDownloadClick);
                    this.dialog.setCancelBtn("取消", null);
                    this.mMusics.addAll(this.freeMusics);
                    this.mMusics.addAll(this.hasPayMusics);
                    this.payCount = payNum4;
                }
            } else if (vipBuySize > 0) {
                if (MusicChargeUtils.isVipUser2() && remainSize > 0) {
                    String text14 = "还可以下载付费歌曲" + remainSize + "首";
                    VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", text14, this.hasNewPay, true);
                } else {
                    VivoHelper.getInstance().setBatchDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲", "已购买需付费的歌曲", this.hasNewPay, false);
                }
                this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClick, this.musicInfos);
                this.mMusics.addAll(this.freeMusics);
                this.mMusics.addAll(this.hasPayMusics);
            } else {
                VivoHelper.getInstance().setDialogTitle(this.dialog, "已选择" + this.musicInfos.size() + "首歌曲");
                this.dialog = AccDownloadVipUtil.recreateDialog(this.dialog, this.onDownloadClick, this.musicInfos);
                this.mMusics.addAll(this.freeMusics);
                this.mMusics.addAll(this.hasPayMusics);
            }
        }
    }

    /**
     * Every need-pay add goes through here so that the hasNewPay field also tracks isNewPay.
     */
    private void addToNeedPayList(Music music) {
        this.needPayMusic.add(music);
        if (music.isNewPay) {
            this.hasNewPay = true;
        }
    }

    /**
     * Rebuilds every bucket from musicInfos. In the default mode (hasNewPay false),
     * free-to-download songs go straight to freeMusics and noPayMusic, and every other song is
     * added to needPayMusic before its auth type picks a bucket. In new-pay mode the auth type
     * alone decides: the paid types go to needPayMusic, and FREE and the *_BUY types go to
     * noPayMusic.
     */
    private void authMusics(boolean hasNewPay) {
        this.freeMusics.clear();
        this.hasPayMusics.clear();
        this.vipOnlyMusics.clear();
        this.songOnlyMusics.clear();
        this.albumOnlyMusics.clear();
        this.vipAndAlbumMusics.clear();
        this.vipAndSongMusics.clear();
        this.noPayMusic.clear();
        this.needPayMusic.clear();
        // Reset so that an isNewPay flag from an earlier run does not carry over.
        this.hasNewPay = false;
        if (this.musicInfos == null) {
            return;
        }
        for (int i = 0; i < this.musicInfos.size(); i++) {
            Music musicInfo = this.musicInfos.get(i);
            if (musicInfo != null) {
                if (!hasNewPay) {
                    if (musicInfo.isFreeToDownload()) {
                        this.freeMusics.add(musicInfo);
                        this.noPayMusic.add(musicInfo);
                        continue;
                    }
                    addToNeedPayList(musicInfo);
                }
                MusicAuthInfo authInfo = musicInfo.authInfo;
                // A song with no auth data counts as free in the bucket sizes.
                if (authInfo == null) {
                    this.freeMusics.add(musicInfo);
                } else {
                    MusicAuthResult baseData = authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                    if (baseData == null) {
                        this.freeMusics.add(musicInfo);
                    } else {
                        // In new-pay mode, DownloadVipHelper.updateEncryptedFlag runs for VIP,
                        // SONG, VIP_BUY, SONG_VIP and ALBUM_VIP songs. It does not run for ALBUM,
                        // SONG_BUY or ALBUM_BUY songs.
                        switch (baseData.authType) {
                            case VIP:
                                this.vipOnlyMusics.add(musicInfo);
                                if (hasNewPay) {
                                    DownloadVipHelper.updateEncryptedFlag(musicInfo);
                                    addToNeedPayList(musicInfo);
                                }
                                break;
                            case ALBUM:
                                this.albumOnlyMusics.add(musicInfo);
                                if (hasNewPay) {
                                    addToNeedPayList(musicInfo);
                                }
                                break;
                            case SONG:
                                this.songOnlyMusics.add(musicInfo);
                                if (hasNewPay) {
                                    DownloadVipHelper.updateEncryptedFlag(musicInfo);
                                    addToNeedPayList(musicInfo);
                                }
                                break;
                            case FREE:
                                this.freeMusics.add(musicInfo);
                                if (hasNewPay) {
                                    this.noPayMusic.add(musicInfo);
                                }
                                break;
                            case VIP_BUY:
                                this.hasPayMusics.add(musicInfo);
                                if (hasNewPay) {
                                    this.noPayMusic.add(musicInfo);
                                    if (musicInfo.isNewPay) {
                                        this.hasNewPay = true;
                                    }
                                    DownloadVipHelper.updateEncryptedFlag(musicInfo);
                                }
                                break;
                            case SONG_BUY:
                                this.hasPayMusics.add(musicInfo);
                                if (hasNewPay) {
                                    this.noPayMusic.add(musicInfo);
                                }
                                break;
                            case ALBUM_BUY:
                                this.hasPayMusics.add(musicInfo);
                                if (hasNewPay) {
                                    this.noPayMusic.add(musicInfo);
                                }
                                break;
                            case SONG_VIP:
                                this.vipAndSongMusics.add(musicInfo);
                                if (hasNewPay) {
                                    addToNeedPayList(musicInfo);
                                    DownloadVipHelper.updateEncryptedFlag(musicInfo);
                                }
                                break;
                            case ALBUM_VIP:
                                this.vipAndAlbumMusics.add(musicInfo);
                                if (hasNewPay) {
                                    addToNeedPayList(musicInfo);
                                    DownloadVipHelper.updateEncryptedFlag(musicInfo);
                                }
                                break;
                            // Any other auth type lands in no type bucket.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Used when all the paid songs belong to one album. The album name comes from the first song
     * in mData's list, so mData must be non-null and hold at least one song. The buy click opens
     * the pay page with mMusics and the extra true argument.
     */
    private void initBatchAlbumDialog() {
        int musicCount = this.musicInfos.size();
        Music data = (Music) this.mData.getMusicList().get(0);
        String albumName = data.album;
        View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTrackLogger.logFee("ALBUM_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
                JumperUtils.JumpToWebPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, BatchDownloadQualityDialogListenerV3.this.mMusics, null, true);
            }
        };
        VipDialogUtils.showAlbumBuyDialog("因版权方要求，下载已选" + musicCount + "首歌曲需要购买所属专辑《" + albumName + "》\n", buyListener, this.mData, this.mMusics);
        PayTrackLogger.logFee("ALBUM_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
    }

    /**
     * Replaces this.dialog with a custom layout offering the package or a per-song purchase. The
     * header image and texts come from the download VIP info when it has them, with built-in
     * fallbacks otherwise.
     */
    private void initBatchVipPay() {
        this.dialog = new KwDialog(this.context, R.style.AlertDialog);
        this.dialog.setShowType(1);
        this.dialog.setContentView(R.layout.dialog_vip_pay);
        VipDialogInfo vipInfo = UserManager.getVipInfoManager().getDownloadVipInfo();
        SimpleDraweeView ivHeader = (SimpleDraweeView) this.dialog.findViewById(R.id.ivHeader);
        ImageOptions2 option = new ImageOptions2.ImageOptionsBuilder().placeholderImage(R.drawable.vip_pay_song).failureImage(R.drawable.vip_pay_song).scaleType(ScalingUtils.ScaleType.FIT_XY).build();
        if (vipInfo == null || TextUtils.isEmpty(vipInfo.getPicUrl())) {
            ((FrescoImageLoader) ImageLoader.getInstance()).loadRes(ivHeader, R.drawable.vip_pay_song, option);
        } else {
            ((FrescoImageLoader) ImageLoader.getInstance()).loadUrl(ivHeader, vipInfo.getPicUrl(), option);
        }
        // The header spans the screen minus both side paddings, at a 600:240 ratio. For example,
        // width 1080 and padding 60 give 960 by 384. When either width is not positive the layout
        // size is left as it was.
        Resources resource = MainActivity.getInstance().getResources();
        int screenWidth = resource.getDisplayMetrics().widthPixels;
        if (screenWidth > 0) {
            int padding = resource.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int width = screenWidth - (padding * 2);
            if (width > 0) {
                ViewGroup.LayoutParams params = ivHeader.getLayoutParams();
                params.height = (int) ((width * 240.0d) / 600.0d);
                params.width = width;
                ivHeader.setLayoutParams(params);
                this.dialog.setMarginHorzontal(padding);
            }
        }
        Button btnCancel = (Button) this.dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BatchDownloadQualityDialogListenerV3.this.dialog != null) {
                    PayTrackLogger.logFee("PAY_CLOSEPOPVIEW_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
                    BatchDownloadQualityDialogListenerV3.this.dialog.dismiss();
                }
            }
        });
        TextView tvTitle = (TextView) this.dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("已选择" + this.musicInfos.size() + "首歌曲");
        TextView tvContent = (TextView) this.dialog.findViewById(R.id.tvContent);
        // The middle button opens the package page. It hides the dialog rather than dismissing it.
        View btnMiddle = this.dialog.findViewById(R.id.flPrimary);
        TextView tvPrimary = (TextView) this.dialog.findViewById(R.id.tvPrimary);
        TextView tvDesc = (TextView) this.dialog.findViewById(R.id.tvSecondary);
        // Shows the low-quality price of the two package-or-buy buckets against the total selected
        // song count.
        tvDesc.setText(((int) getPlusPrice(this.vipAndAlbumMusics) + (int) getPlusPrice(this.vipAndSongMusics)) + "元/" + this.musicInfos.size() + "首购买>");
        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BatchDownloadQualityDialogListenerV3.this.dialog != null) {
                    BatchDownloadQualityDialogListenerV3.this.dialog.hide();
                }
                PayTrackLogger.logFee("OPEN_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
                JumperUtils.JumpToWebVipPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "music_library_batch_download");
            }
        });
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BatchDownloadQualityDialogListenerV3.this.dialog != null) {
                    BatchDownloadQualityDialogListenerV3.this.dialog.hide();
                }
                JumperUtils.JumpToWebPayFragment(BatchDownloadQualityDialogListenerV3.this.mData, BatchDownloadQualityDialogListenerV3.this.musicInfos, null);
                PayTrackLogger.logFee("SINGLE_BTN_CLICK", "BATCH_DOWNLOAD", BatchDownloadQualityDialogListenerV3.this.musicInfos);
            }
        });
        View splitLine = this.dialog.findViewById(R.id.vSpace);
        if (vipInfo == null || TextUtils.isEmpty(vipInfo.getBoxText())) {
            tvContent.setText("版权方要求，开通音乐包可畅享此歌曲");
        } else {
            tvContent.setText(vipInfo.getBoxText());
        }
        if (vipInfo == null || TextUtils.isEmpty(vipInfo.getButtonVipText())) {
            tvPrimary.setText("立即开通");
        } else {
            tvPrimary.setText(vipInfo.getButtonVipText());
        }
        // Both the split line and the per-song link are made visible (0 is View.VISIBLE).
        splitLine.setVisibility(0);
        tvDesc.setVisibility(0);
        PayTrackLogger.logFee("SINGLE_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
        PayTrackLogger.logFee("OPEN_BTN_SHOW", "BATCH_DOWNLOAD", this.musicInfos);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.isRealShowNow();
    }

    /**
     * Shows 需要登录 and starts the login flow with no callback.
     */
    private void jumpToLogin() {
        ToastUtils.show("需要登录");
        LoginHelper.startLogin(UserInfo.LOGIN_SOURCE, null);
    }

    /**
     * A negative quality reads the saved default: 0 when the user-choice feature is on, 1
     * otherwise. Default 0 then selects row id 2 (Q_HIGH) in setBatchChecked, and 1 selects row id
     * 1 (Q_LOW).
     */
    private void refreshView(int quality) {
        boolean chooseQuality = SampleSizeCalculator.isEnabled(FeatureKey.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE);
        if (quality < 0) {
            quality = (int) ConfigStore.getLong("", "new_music_quality_when_download", chooseQuality ? 0L : 1L);
        }
        // Rows are added from best to lowest quality. setBatchChecked's default picks index 2,
        // which holds id 2 only because of this order.
        this.qualityItems.clear();
        QualityCheckItem item1 = new QualityCheckItem();
        item1.mId = 4;
        item1.mName = this.context.getString(R.string.first_download) + this.context.getString(R.string.ff_qulity) + " ";
        this.qualityItems.add(item1);
        QualityCheckItem item2 = new QualityCheckItem();
        item2.mId = 3;
        item2.mName = this.context.getString(R.string.first_download) + this.context.getString(R.string.p_qulity);
        this.qualityItems.add(item2);
        QualityCheckItem item3 = new QualityCheckItem();
        item3.mId = 2;
        item3.mName = this.context.getResources().getString(R.string.h_qulity);
        this.qualityItems.add(item3);
        QualityCheckItem item4 = new QualityCheckItem();
        item4.mId = 1;
        item4.mName = this.context.getResources().getString(R.string.s_qulity);
        this.qualityItems.add(item4);
        // An id with no matching row leaves mCheckId at its earlier value, which is 0 on a new
        // instance.
        setBatchChecked(quality);
        setVivoRecommendLogo(this.context);
    }

    /**
     * Marks one row and copies its id into mData.quality and mCheckId. An id with no matching
     * row, such as 5, checks nothing.
     */
    private void setBatchChecked(int id) {
        // No explicit quality: default to the third entry
        if (id <= 0 && this.qualityItems.size() > 3) {
            // Given refreshView's order, index 2 holds id 2, so quality 0 resolves to Q_HIGH.
            QualityCheckItem selectItem = this.qualityItems.get(2);
            if (selectItem != null) {
                selectItem.isChecked = true;
                this.mCheckId = selectItem.mId;
                DownloadChargeData downloadChargeData = this.mData;
                if (downloadChargeData != null) {
                    downloadChargeData.quality = selectItem.mId;
                }
            }
            return;
        }
        for (int i = 0; i < this.qualityItems.size(); i++) {
            QualityCheckItem selectItem2 = this.qualityItems.get(i);
            if (selectItem2 != null && selectItem2.mId == id) {
                selectItem2.isChecked = true;
                this.mCheckId = selectItem2.mId;
                DownloadChargeData downloadChargeData2 = this.mData;
                if (downloadChargeData2 != null) {
                    downloadChargeData2.quality = selectItem2.mId;
                    return;
                }
                return;
            }
        }
    }

    /**
     * When VivoHelper allows its icon, sets isShowVivo on the first row that is not marked
     * isShowDownLogo and stops there. Reaching a null row first ends the search with nothing
     * flagged.
     */
    private void setVivoRecommendLogo(Context context) {
        if (!VivoHelper.getInstance().canShowVivoIcon()) {
            return;
        }
        if (this.qualityItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.qualityItems.size(); i++) {
            QualityCheckItem item = this.qualityItems.get(i);
            if (item != null && item.isShowDownLogo) {
                continue;
            } else {
                if (item != null) {
                    item.isShowVivo = true;
                    return;
                }
                return;
            }
        }
    }
}
