/*
 * Decides whether a CD album can be added to the download list and, if so, adds it.
 * checkUserCanDownload is the entry point: it turns away albums already tracked and checks the
 * network. startDownload then checks login and asks the server how many downloads the user has
 * left. getCDInfo fetches the album details and either adds the task or shows a pay tip. The
 * isAddFinish flag is shared across these asynchronous steps: it is cleared on entry and set back
 * to true on each path that ends the attempt.
 */
package cn.zenrevik.ui.cdmusic;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.cdmusic.utils.DownloadCDHelper;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.FeeSettings;
import app.log.AppLogger;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.WebJsCallbackObserver;
import app.user.social.SocialUtils;
import app.user.social.ProfileUtils;

import java.io.File;

import org.json.JSONObject;

public class DownloadCDManager {
    private static DownloadCDManager mInstance;
    /**
     * True when no add is in progress. While it is false, further taps only show a toast, so only
     * one add runs at a time.
     */
    private boolean isAddFinish = true;

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards, so
     * every caller shares one isAddFinish flag.
     */
    public static DownloadCDManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadCDManager();
        }
        return mInstance;
    }

    /**
     * IsOver and leftNum come from startDownload's allowance query. leftNum is the count that will
     * remain after this download, and a nonzero IsOver skips the remaining-count toast.
     */
    private void getCDInfo(final String cdId, final int IsOver, final int leftNum) {
        SimpleNetworkUtil.request(UrlManager.getVideoUrlById(cdId), new SimpleNetworkUtil.SimpleNetworkListener() {
            public void onFail(SimpleNetworkUtil.FailState state) {
                // The flag is freed on both outcomes before any further work, so a failed parse or
                // a pay prompt does not block the next attempt.
                DownloadCDManager.this.isAddFinish = true;
                ToastUtils.show("下载失败");
            }

            public void onSuccess(String res) {
                DownloadCDManager.this.isAddFinish = true;
                final CDAlbum cdAblum = DownloadCDHelper.parseCDAlbum(res);
                if (cdAblum != null) {
                    // The download goes ahead when the VIP status is 1 or the price parses to 0.
                    // Any other price opens the pay dialog, and a price string that is not an
                    // integer makes Integer.valueOf throw.
                    if (ProfileUtils.getVipStatus() == 1 || Integer.valueOf(cdAblum.getPrice()).intValue() == 0) {
                        ObserverCenter.getInstance().register(ObserverType.OBSERVER_WEB_JS_CALLBACK, new ObserverCenter.ObserverCallback<WebJsCallbackObserver>() {
                            public void call() {
                                ob.onJSCallBack("cdPlayCallback", "");
                            }
                        });
                        // The raw album JSON is cached as a file named by the album id, in a json
                        // directory that is created first so the write has a parent.
                        String path = AppPathProvider.getPath(55) + "json";
                        FileUtils.createDir(path);
                        FileUtils.writeText(path + File.separator + cdAblum.getId() + ".txt", res);
                        // Reports the download to the server, sending flag 0 when IsOver is
                        // nonzero and 1 otherwise. The null listener means the reply is ignored.
                        String url = UrlManager.getModifyDownloadLimitUrl(UserManager.getUserInfoMgr().getUserInfo().getUid(), cdId, IsOver != 0 ? 0 : 1);
                        SimpleNetworkUtil.request(url, null);
                        // The task is added only once the SD card check succeeds. If the card is
                        // unavailable, nothing is added and no toast is shown.
                        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                            public void onSdcardAvailable() {
                                UserManager.getDownloadCDMgr().addTask(cdAblum);
                                // For example, LeftLoadNum 3 with Over 0 gives leftNum 2, so the
                                // remaining count is appended to the toast. LeftLoadNum 1 gives 0,
                                // so only the start message shows.
                                if (leftNum == 0 || IsOver != 0) {
                                    ToastUtils.show(cdAblum.getName() + "已开始下载");
                                    return;
                                }
                                // The resource text alone forms the format pattern, and leftNum
                                // fills its placeholder. The album name is prepended as plain text.
                                ToastUtils.show(cdAblum.getName() + "已开始下载\n" + String.format(MainActivity.getActivity().getString(R.string.download_cd_overplus), new Object[]{Integer.valueOf(leftNum)}));
                            }

                            public void onSdcardUnavailable(String reason) {
                            }
                        });
                        // Skips the pay dialog below once the task has been handed to the SD card
                        // check.
                        return;
                    }
                    // Reached only for non-VIP users with a nonzero price.
                    DownloadCDManager.this.showPayTipDialog(cdAblum);
                }
            }
        });
    }

    /**
     * Logs a popup event, then shows the tip dialog with a button that opens the VIP payment page.
     */
    private void showPayTipDialog(final CDAlbum cdAblum) {
        AppLogger.checkWithCode(FeeSettings.FeeKind.HIFI_LOG.name(), "TYPE:PopupMusicPackDlg", 0);
        showTipDialog("立即开通", cdAblum, R.string.download_cd_pay_tip, new OnClickListener() {
            public void onClick() {
                JumperUtils.JumpToWebVipGuidePayFragment();
            }
        });
    }

    /**
     * Shown to non-VIP users whose allowance is used up. It opens the same payment page as the pay
     * tip but with different text and without the log call.
     */
    private void showNoMoreTipDialog(CDAlbum cdAblum) {
        showTipDialog("立即开通", cdAblum, R.string.download_cd_nomore_tip, new OnClickListener() {
            public void onClick() {
                JumperUtils.JumpToWebVipGuidePayFragment();
            }
        });
    }

    /**
     * For VIP users who are out of downloads, the null listener makes the button only close the
     * dialog.
     */
    private void showVipNoMoreTipDialog(CDAlbum cdAblum) {
        showTipDialog("我知道了", cdAblum, R.string.download_cd_vip_nomore_tip, null);
    }

    /**
     * Builds a dialog from the tip layout, filled with the album's name, artist, cover and the
     * descRes text. The main button dismisses the dialog before running the listener, which may be
     * null, while the close icon and a touch outside only dismiss it.
     */
    private void showTipDialog(String clickBtnText, CDAlbum cdAlbum, int descRes, final OnClickListener listener) {
        final Dialog dialog = new Dialog(MainActivity.getActivity(), R.style.AlertDialogTransparent);
        View view = LayoutInflater.from(MainActivity.getActivity()).inflate(R.layout.download_cd_tip, null);
        dialog.setContentView(view);
        SimpleDraweeView ivAlbumImg = (SimpleDraweeView) view.findViewById(R.id.iv_cd_img);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_cd_title);
        TextView tvArtist = (TextView) view.findViewById(R.id.tv_cd_artist);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_tip_desc);
        TextView tvClick = (TextView) view.findViewById(R.id.tv_button_click);
        View ivClose = view.findViewById(R.id.iv_close);
        tvTitle.setText(cdAlbum.getName());
        tvArtist.setText(cdAlbum.getArtist());
        tvDesc.setText(descRes);
        ImageLoader.getInstance().display(ivAlbumImg, cdAlbum.getImageUrl());
        tvClick.setText(clickBtnText);
        tvClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Not logged in means the flag is freed and the user is sent to login with a toast. Otherwise
     * the server is asked for the user's remaining download count for this album.
     */
    private void startDownload(final CDAlbum cdAblum) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo.getLoginStatus() == UserInfo.NOT_LOGGED_IN) {
            this.isAddFinish = true;
            LoginJumperUtils.jumpToLoginWithToast(R.string.login_to_download, null);
            return;
        }
        SimpleNetworkUtil.request(UrlManager.getDownloadLimitUrl(userInfo.getUid(), cdAblum.getId()), new SimpleNetworkUtil.SimpleNetworkListener() {
            public void onFail(SimpleNetworkUtil.FailState state) {
                DownloadCDManager.this.isAddFinish = true;
                ToastUtils.show("下载失败请稍后重试");
            }

            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // optInt reads missing keys as 0, so a reply without either field counts as no
                    // downloads left and not over.
                    int leftLoadNum = object.optInt("LeftLoadNum");
                    int IsOver = object.optInt("Over");
                    // The user is blocked only when no downloads are left and Over is 0. A nonzero
                    // Over goes ahead at any count, e.g. LeftLoadNum 0 with Over 1 calls getCDInfo
                    // with leftNum 0.
                    if (leftLoadNum <= 0 && IsOver == 0) {
                        DownloadCDManager.this.isAddFinish = true;
                        if (ProfileUtils.getVipStatus() == 1) {
                            DownloadCDManager.this.showVipNoMoreTipDialog(cdAblum);
                        } else {
                            DownloadCDManager.this.showNoMoreTipDialog(cdAblum);
                        }
                    } else {
                        // One is subtracted only when Over is 0, e.g. LeftLoadNum 5 with Over 0
                        // passes 4.
                        DownloadCDManager.this.getCDInfo(cdAblum.getId(), IsOver, leftLoadNum - (1 - IsOver));
                    }
                } catch (Exception e) {
                    DownloadCDManager.this.isAddFinish = true;
                    ToastUtils.show("下载失败请稍后重试");
                }
            }
        });
    }

    public void checkUserCanDownload(final CDAlbum cdAblum) {
        if (!this.isAddFinish) {
            ToastUtils.show("正在添加下载任务");
            return;
        }
        this.isAddFinish = false;
        // An existing task in any state stops here, with a different toast for finished tasks.
        CDAlbumTask cdAlbumTask = UserManager.getDownloadCDMgr().getCDAlbumTask(cdAblum.getId());
        if (cdAlbumTask != null) {
            if (cdAlbumTask.state == DownloadState.Finished) {
                ToastUtils.show(cdAblum.getName() + "已经下载完成");
            } else {
                ToastUtils.show(cdAblum.getName() + "已经在下载列表中");
            }
            this.isAddFinish = true;
        } else if (checkNetForDownload(cdAblum, new View.OnClickListener() {
            public void onClick(View v) {
                SocialUtils.checkNetworkThenRun(MainActivity.getActivity(), new OnClickConnectListener() {
                    public void onClickConnect() {
                        DownloadCDManager.this.startDownload(cdAblum);
                    }
                });
            }
        })) {
            this.isAddFinish = true;
        } else {
            startDownload(cdAblum);
        }
    }

    /**
     * Returns true when the caller should stop now: with no network it shows a toast, and on a
     * non-Wi-Fi network it shows a confirm dialog whose continue button runs listener. Returns
     * false on Wi-Fi.
     */
    public boolean checkNetForDownload(CDAlbum cdAlbum, View.OnClickListener listener) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show("没有网络，请稍后重试");
            return true;
        } else if (!NetworkStateUtil.isNetworkAvailable() || NetworkStateUtil.isWifi()) {
            return false;
        } else {
            // Proxy users see a different message. In both dialogs the cancel button has no
            // listener.
            if (KwFlowManager.getInstance(MainActivity.getActivity()).isProxyUser()) {
                KwDialog dialog = new KwDialog(MainActivity.getActivity(), 0);
                dialog.setOnlyMessage(MainActivity.getActivity().getString(R.string.download_cd_only_wifi_ProxyUser));
                dialog.setCancelBtn("取消", null);
                dialog.setOkBtn("继续下载", listener);
                dialog.show();
            } else {
                KwDialog dialog2 = new KwDialog(MainActivity.getActivity(), 0);
                dialog2.setOnlyMessage(MainActivity.getActivity().getString(R.string.download_cd_only_wifi));
                dialog2.setCancelBtn("取消", null);
                dialog2.setOkBtn("继续下载", listener);
                dialog2.show();
            }
            return true;
        }
    }

    /**
     * Callback for the tip dialog's main button, taking no View argument.
     */
    interface OnClickListener {
        void onClick();
    }
}
