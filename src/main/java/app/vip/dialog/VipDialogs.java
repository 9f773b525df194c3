/*
 * Builds the VIP music-package prompts: a download-failure dialog chosen by error code, a periodic
 * renew-or-upgrade reminder, and a popup that lists an album's tracks. The reminder path reads the
 * real VIP info and asks checkRenewDialogState first. It only falls back to
 * checkUpgradeDialogState when no expiry prompt is due. Each check keeps its own last-shown time
 * in AppConfigStore and returns 0 while that time's cooldown holds. The album path shows a loading
 * dialog, fetches the album online, converts its music items and hands them to showAlbumDialog.
 * Every OK button opens a JumperUtils pay page with a pay action and usage kind DOWNLOAD.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP相关对话框集合
 */
public class VipDialogs {

    /**
     * 显示下载错误对话框
     */
    public static void showDownloadErrorDialog(final DownloadDelegate.ErrorCode errorCode, final MusicChargeData musicChargeData) {
        // The message starts empty and the OK label starts as the renew label; the known error
        // codes below override one or both.
        String msg = "";
        int nOkBtnTitle = R.string.vip_down_new_renew;

        // Upgrade case: the package balance has run out, and the message says upgrading lets
        // downloads continue, so the button reads upgrade.
        if(errorCode == DownloadDelegate.ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
            msg = "亲爱的用户，您的音乐包余额不足，升级后可继续下载！";
            nOkBtnTitle = R.string.vip_down_new_upgrade;
        }
        else if(errorCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT) {
            // Renew-next case: the balance has run out, and the message says renewing lets
            // downloads resume next month; the renew label is kept.
            msg = "亲爱的用户，您的音乐包余额不足，续费后下个月可继续下载！";
        }
        else if(errorCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
            // Expired case: the package has lapsed, and renewing restores downloads; the renew
            // label is kept.
            msg = "亲爱的用户，您的音乐包已经过期，续费后可继续下载！";
        }
        else if(errorCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
            // Open case: the rights holder requires an active package for this song, so the button
            // reads open.
            msg = "版权方要求，歌曲需要开通音乐包后才可下载！";
            nOkBtnTitle = R.string.vip_down_new_open;
        }
        else {
            // Any other code keeps the empty message and passes -1 as the OK title to setOkBtn.
            nOkBtnTitle = -1;
        }
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(msg);
        dialog.setOkBtn(nOkBtnTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay page opens only for a logged-in user; otherwise a "login needed" toast
                // is shown and the login flow starts with the VIP source tag.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    // The pay action follows the error code: upgrade and open map to their own
                    // actions. Both renew codes and any other code fall through to RENEW_VIP. The
                    // failed track's charge data is passed along each time.
                    if (errorCode == DownloadDelegate.ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.UPGRADE_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
                    }
                    else if(errorCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
                    }
                    else {
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.RENEW_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
                    }
                } else {
                    ToastUtils.showToast("需要登录");
                    LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_VIP, null);
                }
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);

        dialog.show();
    }

    /**
     * Shows at most one reminder per call, and an expiry prompt wins over a low-balance prompt.
     * Returns without a dialog when there is no real VIP info or when neither check asks for a
     * prompt.
     */
    public static void showVipRenewDialog() {
        final VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (null == vipInfo) {
            return;
        }

        //先检测过期情况
        final int expireState = checkRenewDialogState(vipInfo);
        // Zero means no expiry prompt is due, so the low-balance check is consulted; the upgrade
        // cooldown time is therefore only ever written on this branch.
        if (expireState == 0){
            final int upgradeState = checkUpgradeDialogState(vipInfo);
            String msg = "";
            if (upgradeState != 0){
                int leftTimes;
                int total = vipInfo.totalCount;
                int used = vipInfo.usedCount;
                // Remaining songs are total minus used, clamped at zero: a total of 10 with 12
                // used shows 0 rather than -2.
                leftTimes = total - used;
                leftTimes = leftTimes < 0 ? 0 : leftTimes;
                int btnTitle = R.string.vip_new_renew;
                // State 1 (renewInfo present) offers an upgrade; -1 offers a renewal that restores
                // the privilege next month.
                if (upgradeState == 1){
                    btnTitle = R.string.vip_new_upgrage;
                    msg = "您的音乐包余量仅剩"+leftTimes +"首，请升级音乐包特权";
                }else {
                    msg = "您的音乐包余量仅剩"+leftTimes +"首，请续费，下月继续享受音乐包特权";
                }

                KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                dialog.setTitle(R.string.alert_title);
                dialog.setMessage(msg);
                dialog.setOkBtn(btnTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click repeats the label's split; no charge data is passed, because
                        // this prompt is not tied to a track.
                        if (upgradeState == 1) {
                            JumperUtils.JumpToWebVipPayFragment(null, PayAction.UPGRADE_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
                        } else {
                            JumperUtils.JumpToWebVipPayFragment(null, PayAction.RENEW_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
                        }

                    }
                });
                dialog.setCancelBtn(R.string.alert_cancel, null);

                dialog.show();
            }
            // Returns here even when upgradeState is 0, so in that case no dialog appears at all.
            return;
        }

        // Reached only for -1 (already expired) or 1 (expiring soon). The default text covers -1,
        // and state 1 swaps in the expires-tomorrow wording.
        String msg = "亲爱的用户，您的音乐包已过期，请及时续费，畅想星河畅听包特权";
        if(expireState == 1) {
            msg = "亲爱的用户，您的音乐包即将在明天过期，请及时续费，畅想星河畅听包特权";
        }

        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(msg);
        dialog.setOkBtn(R.string.vip_new_renew, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebVipPayFragment(null, PayAction.RENEW_VIP, UsageKind.DOWNLOAD, "expired_trigger_pay");
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);

        dialog.show();
    }

    /**
     * With an empty list the title and hint stay null and the list shows no rows.
     */
    private static void showAlbumDialog(List<Music> musics) {
        MainActivity activity = MainActivity.getInstance();
        if (null == activity) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.kuwo_alert_dialog_theme);
        dialog.setContentView(R.layout.vip_album_dialog_layout);
        ImageView img_dialog = (ImageView) dialog.findViewById(R.id.img_dialog);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to 80% of screen height and 90% of width: a 1920 by 1080 screen
        // gives 1536 by 972 pixels.
        lp.height = (int) (DisplayUtils.screenHeight * 0.8);
        lp.width = (int) (DisplayUtils.screenWidth * 0.9);
        window.setAttributes(lp);

        //填充数据
        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
        Map<String, Object> itemMap = null;
        String albumName = null, albumHint = null;
        // Each track becomes one row map whose "albumName" key holds the track name. The title and
        // hint come from the first track that has a non-empty album and album description
        // respectively, so later tracks never override them.
        for (Music item : musics) {
            itemMap = new HashMap<String, Object>();
            itemMap.put("albumName", item.name);
            listData.add(itemMap);
            if (null == albumName && !TextUtils.isEmpty(item.album)) {
                albumName = item.album;
            }
            if (null == albumHint && !TextUtils.isEmpty(item.albumDesc)) {
                albumHint = item.albumDesc;
            }
        }

        View btnClose = dialog.findViewById(R.id.kuwo_alert_dialog_btn_close);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.album_name_message);
        TextView textViewHint = (TextView) dialog.findViewById(R.id.album_other_message);
        ListView listViewamslistbm = (ListView) dialog.findViewById(R.id.album_music_list);

        textViewTitle.setText(albumName);
        textViewHint.setText(albumHint);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that a tap after dismissal does nothing.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Binds each map's "albumName" value to list_music_name in the row layout.
        SimpleAdapter adapterSearchAlbum = new SimpleAdapter(activity, listData, R.layout.vip_list_item_album_music, new String[]{"albumName"}, new int[]{R.id.list_music_name});
        listViewamslistbm.setAdapter(adapterSearchAlbum);

        dialog.show();
    }

    /**
     * 获取并显示专辑
     */
    public static void fetchAlbumAndShow(final Context context, final long nAlbumId) {
        // The loading dialog is cancelled on every callback outcome: success, a parse failure, the
        // Wi-Fi-only state, or any other state.
        final LoadingDialog loadingDialog = new LoadingDialog(MainActivity.getInstance());
        loadingDialog.setMessage("正在加载。。");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        //从网络获取数据
        final OnlineExtra extra = OnlineExtra.createOnlineExtra(nAlbumId, null, OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        extra.setKey("album");
        String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
        OnlineTask.run(new OnlineTask.OnlineThread(url, extra,
            new OnlineViewListener() {
                @Override
                public void onViewRefresh(OnlineFragmentState msg, String data) {
                    switch (msg) {
                        case SUCCESS:
                            try {
                                // Parsing uses the caller's context. Any exception in this block,
                                // including a failed MusicInfo cast below, ends in a failure
                                // toast.
                                OnlineRootInfo info = OnlineParser.parse(context, data);
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }
                                BaseOnlineSection section = info.getSection();
                                List<BaseQukuItem> list = section.getItems();
                                if (section == null || list.size() <= 0) {
                                    ToastUtils.showToast("获取失败,请稍后再试！");
                                    return;
                                }
                                List<Music> musics = new ArrayList<Music>();
                                // Only items whose type is "music" (compared ignoring case) are
                                // kept, each unwrapped from MusicInfo to its Music.
                                for (BaseQukuItem item : list) {
                                    if ("music".equalsIgnoreCase(item.getQukuItemType())) {
                                        Music music = ((MusicInfo)item).getMusic();
                                        musics.add(music);
                                    }
                                }
                                showAlbumDialog(musics);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }
                                ToastUtils.showToast("获取失败,请稍后再试！");
                            }
                            break;
                        // The Wi-Fi-only state just closes the loading dialog without a toast.
                        case ONLY_WIFI:
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            break;
                        default:
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                    }
                }
            }));
    }

    /**
     * 检测续费对话框的状态
     * @return  0：不显示，-1 已经过期，1 即将过期
     */
    private static int checkRenewDialogState(VipUserInfo vipInfo) {
        // An empty string means no renew prompt has ever been recorded, so the cooldown check is
        // skipped.
        String showDate = AppConfigStore.getString(MainActivity.getInstance(), "showVipRenewDialogTime", "");

        //如果从没弹窗，或者已达间隔，都显示进行判断
        DateFormatter current = new DateFormatter();
        DateFormatter record = null;
        if (!TextUtils.isEmpty(showDate)){
            record = new DateFormatter(showDate);
            // 间隔30天
            DateFormatter next = record.plus(86400, 30);
            // While the next allowed time, derived from the saved time, is not before now, the
            // cooldown holds and 0 is returned.
            if (!next.before(current)) {
                return 0;
            }
        }

        // AppInfo2.currentTime is shared global state; when it is still zero it is filled from the
        // current clock so the comparisons below have a reference.
        if (AppInfo2.currentTime == 0) {
            AppInfo2.currentTime = new DateFormatter().getTime();
        }

        //不弹出
        if (AppInfo2.currentTime == 0 || vipInfo.expireTime == 0) {
            return 0;
        }

        // 到期
        if (vipInfo.expireTime < AppInfo2.currentTime) {
            AppConfigStore.setString(MainActivity.getInstance(), "showVipRenewDialogTime", current.formatDateTime());
            return -1;
        }
        // 距离倒计时
        long distance = vipInfo.expireTime - AppInfo2.currentTime;
        // Example: with expireTime 1,000,050,000,000 and currentTime 1,000,000,000,000 the
        // distance is 50,000,000, which is below 86,400,000, so 1 is returned.
        if (distance < 86400000L) {
            AppConfigStore.setString(MainActivity.getInstance(), "showVipRenewDialogTime", current.formatDateTime());
            return 1;
        }
        return 0;
    }

    /**
     * 检测到期以前需要升级的条件。规则是余量不足5首歌
     * @return 0：不提示，-1 提示续费，1 提示升级
     */
    private static int checkUpgradeDialogState(VipUserInfo vipInfo) {
        // Uses its own key, so the upgrade cooldown runs independently of the renew one.
        String showDate = AppConfigStore.getString(MainActivity.getInstance(), "showVipUpgradeDialogTime", "");

        //如果从没弹窗，或者已达间隔，都显示进行判断
        DateFormatter current = new DateFormatter();
        DateFormatter record = null;
        if (!TextUtils.isEmpty(showDate)){
            record = new DateFormatter(showDate);
            // 间隔30天
            DateFormatter next = record.plus(86400, 30);
            if (!next.before(current)) {
                return 0;
            }
        }

        // Remaining balance example: a total of 100 with 97 used leaves 3, which is below 5, so a
        // prompt is chosen; a negative balance also prompts.
        int freCount = vipInfo.totalCount - vipInfo.usedCount;
        if (freCount >= 5) {
            return 0;
        }else {
            // Non-empty renewInfo selects the upgrade prompt (1), otherwise the renewal prompt
            // (-1); both paths record the show time to start the cooldown.
            if (!TextUtils.isEmpty(vipInfo.renewInfo)){
                //显示升级提示
                AppConfigStore.setString(MainActivity.getInstance(), "showVipUpgradeDialogTime", current.formatDateTime());
                return 1;
            }else {
                //显示续费提示
                AppConfigStore.setString(MainActivity.getInstance(), "showVipUpgradeDialogTime", current.formatDateTime());
                return -1;
            }
        }
    }

}
