/*
 * Drives a pay flow for a charge that is a single listen, a single download or a batch download.
 * showPayDialogIfAllowed checks login state and a per-day limit, then jumpToPay stores the charge
 * context and opens a transparent pay web page. When the result arrives through onPayResult, the
 * stored context is used to resume the charged action, trigger the account-bind prompt and refresh
 * VIP info, and is then cleared. The context lives in three fields of one lazily created shared
 * instance, so only one pending charge is held and a new jumpToPay replaces it.
 */
package app.vip.dialog;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.cost.deduct.CostDeducter;
import app.log.FeeSettings;
import app.log.StatLogger2;
import app.user.social.ProfileUtils;
import app.vip.bind.BindKwAccountMgr;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import app.core.vip.charge.ChargeSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值流程帮助类
 */
public class PayJumpHelper {

    /**
     * Indexed by the charge's qualityIndex, so valid indexes run from 0 to 4.
     */
    private static final DownloadProxy.Quality[] qualities = {DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW, DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT, DownloadProxy.Quality.Q_LOSSLESS};

    /**
     * Pending charge set by jumpToPay and cleared by onPayResult; null means no pay flow is
     * waiting.
     */
    private MusicChargeData chargeData;

    private PayConstants.PayAction source;

    private PayConstants.UsageKind listener;

    public static PayJumpHelper getInstance() {
        if (instance == null) {
            instance = new PayJumpHelper();
        }
        return instance;
    }

    public static PayJumpHelper instance = null;

    private static final String personalizedPopUrl = UrlConfig.UrlKeys.VIP_BASE_VIP_URL.getUrl() + "/added/webpack/personalizedPop/index.html?";

    /**
     * Does nothing when no charge is pending. A null status drops the context without resuming
     * anything. Any other status, even an empty one, resumes the charge, and an http or https URL
     * also opens the pay result page with the context before it is cleared.
     */
    public void onPayResult(String status) {
        if (chargeData == null) {
            return;
        }
        if (status == null) {
            chargeData = null;
            return;
        }
        executePendingCharge();
        if (!TextUtils.isEmpty(status) && (status.toLowerCase().startsWith("http://") || status.toLowerCase().startsWith("https://"))) { //支付URL
            //跳转支付结果页面
            JumperUtils.JumpToNetUrlPayResultFragment(status, chargeData, source, listener);
        }
        chargeData = null;
    }


    /**
     * Sets the VIP pay flag and may show the bind prompt as TYPE_PAY, then resumes the charge by
     * type: it plays the list from index 0, downloads the first song, or downloads the whole list,
     * each at the stored quality. Other charge types resume nothing. Last, it restarts the VIP
     * refresh with retryCount 1 and a 2000 argument.
     */
    private void executePendingCharge() {
        //记录充值过
        BindKwAccountMgr.getInstance().setPayVipFlag();
        BindKwAccountMgr.getInstance().showBindDialogIfNeeded(BindKwAccountMgr.TYPE_PAY);
        if (chargeData != null) {
            switch (chargeData.getChargeType()) {
                case SINGLE_LISTEN:
                    List<Music> listenSongList = chargeData.getMusicList();
                    if (listenSongList != null && listenSongList.size() > 0) {
                        MusicChargeUtils.playWithWifiLimit(0, listenSongList);
                    }
                    break;
                case SINGLE_DOWNLOAD:
                    DownloadChargeData singleData = (DownloadChargeData) chargeData;
                    if (singleData.getMusicList().size() > 0) {
                        downloadSingleMusic(singleData.getMusicList().get(0), singleData.qualityIndex, true);
                    }
                    break;
                case BATCH_DOWNLOAD:
                    DownloadChargeData batchData = (DownloadChargeData) chargeData;
                    downloadMusicList(batchData.getMusicList(), batchData.qualityIndex, true);
                    break;
            }
        }
        //充值成功，开始进入账号刷新机制流程
        MusicChargeUtils.retryCount = 1;
        MusicChargeUtils.loadVipInfoWithRetry(2000);
    }

    private void downloadMusicList(final List<Music> musics, final int qualityIndex, final boolean startPlay) {
        // The work runs inside the listener passed to WifiLimitHelper. A false result from
        // addTasks shows the already-downloaded toast, and with startPlay the songs are queued to
        // CostDeducter 6000 ms later.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                StatLogger2.logEvent(FeeSettings.StatEvent.ADDTODOWN.toString(), "DOWNTYPE:LIST");
                boolean addTasks = UserManager.getDownloadMgr().addTasks(musics, qualities[qualityIndex]);
                if (addTasks) {
                    ToastUtils.show("开始下载");
                } else {
                    ToastUtils.show("歌曲文件已下载");
                }
                if (!startPlay) {
                    return;
                }
                ObserverCenter.getInstance().postDelayed(6000, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        CostDeducter.getInstance().enqueue(musics);
                    }
                });
            }
        });
    }

    private void downloadSingleMusic(final Music music, final int qualityIndex, final boolean startPlay) {
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                IDownloadMgr downloadMgr = UserManager.getDownloadMgr();
                if (downloadMgr != null) {
                    StatLogger2.logMusicEvent(FeeSettings.StatEvent.ADDTODOWN.toString(), music, "DOWNTYPE:SINGLE");
                    // An index outside 0 to 4 returns before the deduction step, so no song is
                    // queued.
                    if (qualityIndex < 0 || qualityIndex >= 5) {
                        return;
                    }
                    int ret = downloadMgr.addTask(music, qualities[qualityIndex], true);
                    // A return of 0 means a new task and -2 means the file already exists; any
                    // other value is shown as an existing task.
                    if (0 == ret) {
                        ToastUtils.show("开始下载");
                    } else if (-2 == ret) {
                        ToastUtils.show("歌曲文件已下载");
                    } else {
                        ToastUtils.show("下载任务已存在");
                    }
                }
                // This point is reached even when no download manager exists, so the song is still
                // queued for deduction.
                if (!startPlay) {
                    return;
                }
                ObserverCenter.getInstance().postDelayed(6000, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        List<Music> ms = new ArrayList<>();
                        ms.add(music);
                        CostDeducter.getInstance().enqueue(ms);
                    }
                });
            }
        });
    }


    /**
     * 按天限制弹窗次数，后台配置为 -1 时不限制
     *
     * @return
     */
    private boolean shouldShowPayDialog() {
        // A value of 0 or any negative value other than -1 refuses the dialog and zeroes the
        // stored count. Otherwise a new date zeroes the count and allows it; on the same date with
        // a limit of 2, two recorded shows refuse.
        int count = UserManager.getVipMgr().getVipWebPayDialogTimes();
        if (count == -1) {
            return true;
        }
        if (count <= 0) {
            ConfigStore.setInt("", "vip_web_dialog_times", 0, false);
            return false;
        }
        String lastDate = ConfigStore.getString("", "vip_web_dialog_date", "");
        DateFormatter format = new DateFormatter();
        String currentDate = format.getDateString();
        if (!currentDate.equals(lastDate)) {
            ConfigStore.setInt("", "vip_web_dialog_times", 0, false);
            return true;
        }
        int realCount = ConfigStore.getInt("", "vip_web_dialog_times", 0);
        if (realCount >= count) {
            return false;
        }
        return true;
    }

    /**
     * Refuses a null charge or one with no songs, so a stored context always holds at least one
     * song. Otherwise it overwrites the pending context, opens the page and counts the show.
     */
    private boolean jumpToPay(MusicChargeData chargeData, PayConstants.PayAction source, PayConstants.UsageKind listener, String tag) {
        List<Music> songList = null;
        if (chargeData != null) {
            songList = chargeData.getMusicList();
        }
        if (songList == null || songList.size() < 1) {
            return false;
        }
        //记录上下文
        this.chargeData = chargeData;
        this.source = source;
        this.listener = listener;
        //打开透明支付页面
        JumperUtils.JumpToPayTransparentWebFragment(personalizedPopUrl, songList, source, listener, tag);
        recordDialogShown();
        return true;
    }

    /**
     * 记录次数统计
     */
    private void recordDialogShown() {
        // Writing today's date keeps shouldShowPayDialog from resetting this count until the date
        // string changes.
        DateFormatter format = new DateFormatter();
        ConfigStore.setString("", "vip_web_dialog_date", format.getDateString(), false);
        int count = ConfigStore.getInt("", "vip_web_dialog_times", 0);
        ConfigStore.setInt("", "vip_web_dialog_times", count + 1, false);
    }

    /**
     * When not logged in, the dialog is allowed only when ChargeSwitch state and VIP status are
     * both 0. When logged in, it is allowed only with a temporary pay user that is not a
     * temporary-pay VIP. Both cases then need the daily limit, and the return value tells whether
     * the pay page was opened.
     */
    public boolean showPayDialogIfAllowed(MusicChargeData chargeData, PayConstants.PayAction source, PayConstants.UsageKind listener, String tag) {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            if (ChargeSwitch.getState() != 0 || ProfileUtils.getVipStatus() != 0) {
                return false;
            }
        } else {
            if (MusicChargeUtils.getTemporaryPayUser() != null && !MusicChargeUtils.isTemporaryPayVip()) {

            } else {
                return false;
            }
        }
        //展示数量超过上限
        if (!shouldShowPayDialog()) {
            return false;
        }
        return jumpToPay(chargeData, source, listener, tag);
    }

}
