/*
 * Routes MV requests to one of three outlets: the in-app MVFragment, an external player app named
 * by the "mvplayconfig" settings, or the MV download manager. startPlayMv and startPlayLocalMv
 * choose a source by network state: a downloaded file, a cached file, or an "_" plus quality-name
 * marker that means streaming. They then call showMvFragment, which pauses music playback and
 * picks either playMv or the external-player path in showBaofengTip. The external path shares
 * static state: title and baofenMusic must be set before playWithStorm reads them, and
 * antiListenner launches the external app once MVAntistealing resolves a URL. Downloads enter
 * through downloadMv, whose isDownloadDlgShowing flag turns away new requests until
 * downloadMvInner or a failure branch clears it.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.mod.flow.KwFlowDialogUtils;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import app.log.AppLogger;
import app.log.PlayStopLogger;
import app.core.base.config.SampleSizeCalculator;
import app.core.base.config.SwitchKey;
import app.core.mod.manager.UserManager;

import java.io.File;
import java.util.List;

/**
 * 普通到播放mv页面
 */

public class MVController {
    private static final String Tag = "MVController";
    /**
     * Toast text shown when there is no network and no local or cached file to play or download.
     */
    private static final String NONETNOLOCAL = "没有联网，暂时不能用哦";
    /**
     * Music the external player is launched for. showMvFragment and playByBaofeng set it, and
     * playWithStorm reads its rid and mvResource for the launch extras, so it has to be non-null
     * before playWithStorm runs.
     */
    private static Music baofenMusic;

    /**
     * mv播放器调起
     */
    private static boolean bJumpBaofeng = true;
    /**
     * Title passed to the external player; it is updated together with baofenMusic.
     */
    private static String title = "";

    /**
     * Callback for the MVAntistealing.getMVUrl call in playByBaofeng. A null URL, or no
     * MainActivity instance, ends in a toast instead of a launch. It reads the static title when
     * the callback fires, so a showMvFragment call made in between changes the title that is sent.
     */
    static MVAntistealing.MVAntistealingListener antiListenner = new MVAntistealing.MVAntistealingListener() {
        @Override
        public void onMVAntistealingFinished(String realUrl) {
            if (realUrl != null && MainActivity.getInstance() != null) {
                playWithStorm(MainActivity.getInstance(), realUrl, title);
            } else {
                AppLogger.info(Tag, "get mv antistealing failed,not to play with baofeng");
                ToastUtils.showTip("加载数据异常！请重试");
            }
        }
    };


    /**
     * Last queued apk download: its package name and id. getDownPackName reloads both from
     * ConfigStore, so a completed download can still be matched after the statics are lost.
     */
    private static String packName = null;
    private static long curDownId = 0;

    /**
     * Public entry point for MV downloads. It returns at once while another download flow holds
     * isDownloadDlgShowing; otherwise it sets the flag and continues only when the network is
     * available. On the offline path it clears the flag again so the next tap is not blocked. It
     * always passes bShowQualityDlg as true, so mode 0 or an empty quality opens the quality
     * picker.
     */
    public static void downloadMv(final Music mv, final String quality) {
        BitmapChecker.check(mv);
        if (isDownloadDlgShowing) {
            return;
        }
        isDownloadDlgShowing = true;
        if (NetworkStateUtil.isAvailable()) {
            downloadMv(mv, quality, true);
        } else {
            isDownloadDlgShowing = false;
            ToastUtils.show(NONETNOLOCAL);
        }
    }
    
    /**
     * Creates both MV download folders before SdcardUtil.check and downloadMvInner queue a task
     * into them.
     */
    private static void checkMvDownloadPath() {
        FileUtils.mkdirs(AppPathProvider.getPath(7));
        FileUtils.mkdirs(AppPathProvider.getPath(26));
    }

    /**
     * Reports whether packageName is installed with a versionCode at least
     * config_mvplayer_min_version, which defaults to 0 so that any version passes. A failure while
     * listing packages is swallowed and treated as not installed. Example: with a minimum of 120,
     * an installed versionCode of 118 gives false and 120 gives true.
     */
    private static boolean isAvilible(Context context, String packageName) {
        final int minVersion = ConfigStore.getInt("mvplayconfig", "config_mvplayer_min_version",
                0);
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = null;// 获取所有已安装程序的包信息
        try {
            pinfo = PackageUtils.getInstalledPackages(packageManager);
        } catch (Exception e) {
        }
        if (pinfo == null) {
            return false;
        }
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                int version = pinfo.get(i).versionCode;
                if (pn != null && pn.equals(packageName) && version >= minVersion) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isPlayByOtherVideoPlay() {
        String downurl = ConfigStore.getString("mvplayconfig", "config_mvplayer_download_url", "");
        int tempVersion = ConfigStore.getInt("mvplayconfig", "config_mvplayer_min_version",
                0);
        String cooperateName = ConfigStore.getString("mvplayconfig", "config_mvplayer_name", "");
        String packname = ConfigStore.getString("mvplayconfig", "config_mvplayer_package_name", "");
        return tempVersion > 0 && !TextUtils.isEmpty(cooperateName) && !TextUtils.isEmpty(packname) && !TextUtils.isEmpty(downurl) && (downurl.toLowerCase().startsWith("http://") || downurl.toLowerCase().startsWith(
                "https://"));
    }

    /**
     * Returns true when it has taken over the request, either by launching the external player or
     * by showing the install prompt. It returns false when the caller should fall back to playMv,
     * for example when the prompt budget is used up or the one-per-period wait has not passed.
     */
    private static boolean showBaofengTip(final Music mv, final String mvPath, final MusicList currentList) {
        final String packname =  ConfigStore.getString("mvplayconfig", "config_mvplayer_package_name", "");
        if (TextUtils.isEmpty(packname)) {
            return false;
        }
        if (isAvilible(App.getInstance(), packname)) {
            AppLogger.info(Tag, "baofeng has already installed,play mv with baofeng");
            // The app is installed, so the prompt counter is set to 0; if the app is later
            // removed, the count > 0 check below then skips the prompt.
            ConfigStore.setInt("mv", "MV_baofeng_install", 0, false);
            // An empty path or the bare "_MP4L" stream marker means there is no file to hand over.
            // playByBaofeng then fetches a real URL asynchronously, and the launch happens in
            // antiListenner.
            if (TextUtils.isEmpty(mvPath) || "_MP4L".equals(mvPath)) {
                playByBaofeng(mv);
            } else {
                // 本地播放
                if (mvPath.contains("_MP4L")) {
                    baofenMusic.mvResource=MvResource.MP4L.name();
                } else if (mvPath.contains("_MP4HV")) {
                    baofenMusic.mvResource=MvResource.MP4HV.name();
                } else if(mvPath.contains("_MP4UL")){
                    baofenMusic.mvResource=MvResource.MP4UL.name();
                } else if(mvPath.contains("_MP4BD")){
                    baofenMusic.mvResource=MvResource.MP4BD.name();
                } else if (mvPath.contains("_MP4")) {
                    baofenMusic.mvResource=MvResource.MP4.name();
                }
                if (MainActivity.getInstance() == null) {
                    return false;
                }
                playWithStorm(MainActivity.getInstance(), mvPath, title);
            }
            return true;
        } else { // 提示安装
            // The app is not installed. The prompt counter starts at 3 and drops by one each time
            // a prompt is shown. Once it reaches 0, the method returns false and the MV plays
            // in-app.
            int count = ConfigStore.getInt("mv", "MV_baofeng_install", 3);
            if (count > 0) {
                String date = ConfigStore.getString("mv", "MV_baofeng_tipdate", "");
                // With a stored date, a prompt is shown only when that date advanced by
                // increase(3600, 24) is before the current time. Otherwise control falls through
                // to return false. When the prompt is shown, the stored date is refreshed to now.
                if (!TextUtils.isEmpty(date)) {
                    DateFormatter dateFormat = new DateFormatter(date);
                    if (dateFormat.increase(3600, 24).before(new DateFormatter())) {
                        ConfigStore.setString("mv", "MV_baofeng_tipdate", new DateFormatter().format(), false);
                        count -= 1;
                        ConfigStore.setInt("mv", "MV_baofeng_install", count, false);
                        final KwDialog dialog = new KwDialog(MainActivity.getInstance(),
                                -1);
                        dialog.setOnlyTitle(R.string.alert_video_plug);
                        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLogger.info(Tag, "down baofeng apk");
                                ActivityHelper.prepare(MainActivity.getInstance());
                                // Package name and URL are read again at click time rather than
                                // captured, and the download starts only if both are still
                                // non-empty.
                                final String packname = ConfigStore.getString("mvplayconfig",
                                        "config_mvplayer_package_name", "");
                                final String downurl = ConfigStore.getString("mvplayconfig",
                                        "config_mvplayer_download_url", "");
                                if (!TextUtils.isEmpty(packname) && !TextUtils.isEmpty(downurl)) {
                                    downloading(App.getInstance(), downurl, packname);
                                }
                            }
                        });
                        dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel plays the same path in the in-app fragment, so declining
                                // the install still plays the MV.
                                playMv(mv, mvPath, currentList);
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        return true;
                    }
                } else {
                    // First prompt (no stored date): the date is recorded and the counter is
                    // decremented without any wait, then the same dialog is shown.
                    ConfigStore.setString("mv", "MV_baofeng_tipdate", new DateFormatter().format(), false);
                    count -= 1;
                    ConfigStore.setInt("mv", "MV_baofeng_install", count, false);
                    final KwDialog dialog = new KwDialog(MainActivity.getInstance(),
                            -1);
                    dialog.setOnlyTitle(R.string.alert_video_plug);
                    dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLogger.info(Tag, "down baofeng apk");
                            ActivityHelper.prepare(MainActivity.getInstance());
                            final String packname = ConfigStore.getString("mvplayconfig",
                                    "config_mvplayer_package_name", "");
                            final String downurl = ConfigStore.getString("mvplayconfig",
                                    "config_mvplayer_download_url", "");
                            if (!TextUtils.isEmpty(packname) && !TextUtils.isEmpty(downurl)) {
                                downloading(App.getInstance(), downurl, packname);
                            }
                        }
                    });
                    dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playMv(mv, mvPath, currentList);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    private static void playWithStorm(Activity activity, String mvPath, String title) {
        if (activity == null) {
            return;
        }
        String packname = ConfigStore.getString("mvplayconfig", "config_mvplayer_package_name", "");
        if (TextUtils.isEmpty(packname)) {
            return;
        }
        AppLogger.info(Tag, "play with baofeng");
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(packageManager, packname);
        if (intent == null) {
            return;
        } else {
            intent.setData(Uri.parse(mvPath));
            intent.setAction("android.intent.action.VIEW");
            // setFlags replaces every flag the launch intent carried with FLAG_ACTIVITY_CLEAR_TASK
            // alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Bundle lBundle = new Bundle();
            lBundle.putString("title", title);

            lBundle.putString("downInfo", Music.toDownInfo(baofenMusic));
            lBundle.putLong("mvId", baofenMusic.rid);
            lBundle.putString("cooperateName", "examplemusic");
            lBundle.putInt("downState", UserManager.getMvDownloadMgr().getMVDownloadStateByMusicId(baofenMusic.rid,baofenMusic.mvResource));
            intent.putExtras(lBundle);
            AppLogger.info(Tag, "start baofeng:" + title + "-->" + lBundle.getInt("downState") + "-->" + mvPath);

            try {
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放mv
     */
    private static void showMvFragment(Music mv, String mvPath, MusicList currentList) {
        // Music playback is logged as stopped and paused before either outlet runs, so the MV
        // never plays over audio.
        AppLogger.info(Tag, "showMvFragment");
        // A null mv leaves the previous title and baofenMusic in place.
        if (mv != null) {
            title = mv.name;
            baofenMusic = mv;
        }
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "PLAY_VIDEO"));
        UserManager.getPlayControl().pause("NBQH");
        // The in-app fragment is used when bJumpBaofeng is off, when the external-player config is
        // incomplete, or when KwFlowManager reports proxying. Otherwise showBaofengTip decides,
        // and its false result also leads to playMv.
        if (!bJumpBaofeng || !isPlayByOtherVideoPlay() || KwFlowManager.getInstance(App.getInstance()).isProxying()) { // 不调起三方播放器
            playMv(mv, mvPath, currentList);
        } else {
            if (!showBaofengTip(mv, mvPath, currentList)) {
                playMv(mv, mvPath, currentList);
            }
        }
    }

    /**
     * Returns the saved package name when downId matches the id stored by downloading, otherwise
     * null. Both values are reread from ConfigStore "mv" before the comparison.
     */
    public static String getDownPackName(long downId) {
        curDownId = ConfigStore.getInt("mv", "MV_baofeng_downid", 0);
        packName = ConfigStore.getString("mv", "MV_baofeng_packname", "");
        if (curDownId == downId) {
            return packName;
        }
        return null;
    }

    /**
     * Queues the apk download with the platform DownloadManager, restricted to Wi-Fi. The file is
     * saved as "<packname>.apk" under the public Download directory. It then stores the download
     * id and package name in the statics and in ConfigStore so that getDownPackName can match the
     * download later. An exception during setup or enqueue is printed, and nothing is stored.
     */
    @SuppressLint("NewApi")
    private static void downloading(Context context, String url, String packname) {
        // DownloadManager exists from API level 9; below that, nothing is queued.
        if (Build.VERSION.SDK_INT >= 9) {
            // API LEVEL 9 以上
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置允许使用的网路类型
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            // Removes an older file of the same name from the getPath(17) folder before queueing.
            File file = new File(AppPathProvider.getPath(17) + packname + ".apk");
            if (file.exists()) {
                file.delete();
            }
            try {
                File destPath = new File(AppPathProvider.getPath(17));
                if (!destPath.exists()) {
                    destPath.mkdirs();
                }
                request.setDestinationInExternalPublicDir("/Download/", packname + ".apk");
                request.setVisibleInDownloadsUi(true);
                long downId = downloadManager.enqueue(request);
                curDownId = downId;
                MVController.packName = packname;
                ConfigStore.setInt("mv", "MV_baofeng_downid", (int) downId, false);
                ConfigStore.setString("mv", "MV_baofeng_packname", MVController.packName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns mv's low-quality index into an MvResource name, or returns "" when the index is
     * outside 0 to count-1. Callers treat "" as "nothing to download". Example: an index of -1
     * gives "".
     */
    private static String getQualityFromLow(Music mv, final int nQualityCount) {
        String resource = "";
        final int low = mv.getMvLowIndex();
        if (low > -1 && low < nQualityCount) {
            resource = MvResource.values()[low].name();
        }
        return resource;
    }

    /**
     * Reentry guard for the download flow. The two-argument downloadMv sets it; downloadMvInner
     * clears it after queueing and on its early exits, and the download-path checks clear it on
     * failure.
     */
    public static boolean isDownloadDlgShowing = false;

    /**
     * With no quality given, the config value "new_mv_quality_when_download" picks one. Mode 0
     * opens the quality dialog. Modes 1 to 5 take mv's low, normal, hd, uhd or bd index, falling
     * back to the low index. Any other mode stops. Example: mode 3 with hd index -1 and low index
     * 2 gives MvResource.values()[2].name(). With a quality given, mode 0 still opens the dialog
     * when bShowQualityDlg is true.
     */
    private static void downloadMvInner(final Music mv, String quality, boolean bShowQualityDlg) {
        final int nQualityCount = MvResource.values().length;
        int nMode = (int) ConfigStore.getLong("", "new_mv_quality_when_download", 0L);
        if (TextUtils.isEmpty(quality)) {
            if (nMode == 0) {
                downloadMvWithUserFlowWorning(mv);
                return;
            } else if (nMode == 1) {
                final int low = mv.getMvLowIndex();
                if (low > -1 && low < nQualityCount) {
                    quality = MvResource.values()[low].name();
                } else {
                    quality = getQualityFromLow(mv, nQualityCount);
                }
            } else if (nMode == 2) {
                final int normal = mv.getMvNormalIndex();
                if (normal > -1 && normal < nQualityCount) {
                    quality = MvResource.values()[normal].name();
                } else {
                    quality = getQualityFromLow(mv, nQualityCount);
                }
            } else if (nMode == 3) {
                final int hd = mv.getMvHdIndex();
                if (hd > -1 && hd < nQualityCount) {
                    quality = MvResource.values()[hd].name();
                } else {
                    quality = getQualityFromLow(mv, nQualityCount);
                }
            } else if (nMode == 4) {
                final int uhd = mv.getMvUhdIndex();
                if (uhd > -1 && uhd < nQualityCount) {
                    quality = MvResource.values()[uhd].name();
                } else {
                    quality = getQualityFromLow(mv, nQualityCount);
                }
            } else if (nMode == 5) {
                final int bd = mv.getMvBdIndex();
                if (bd > -1 && bd < nQualityCount) {
                    quality = MvResource.values()[bd].name();
                } else {
                    quality = getQualityFromLow(mv, nQualityCount);
                }
            } else {
                isDownloadDlgShowing = false;
                return;
            }
        } else {
            // 如果指定quality下载
            if (bShowQualityDlg && nMode == 0) {
                downloadMvWithUserFlowWorning(mv);
                return;
            }
        }

        // An empty quality at this point means no usable index was found, so the download stops
        // and the guard is released.
        if (TextUtils.isEmpty(quality)) {
            isDownloadDlgShowing = false;
            return;
        }
        // A quality name not listed here leaves mv.downQuality unchanged, but the task is still
        // added with that name.
        if (MvResource.MP4.name().equals(quality)) {
            mv.downQuality = DownloadProxy.Quality.Q_MV_HIGH;
        } else if (MvResource.MP4L.name().equals(quality)) {
            mv.downQuality = DownloadProxy.Quality.Q_MV_LOW;
        } else if (MvResource.MP4HV.name().equals(quality)) {
            mv.downQuality = DownloadProxy.Quality.Q_MV_HD;
        } else if (MvResource.MP4BD.name().equals(quality)) {
            mv.downQuality = DownloadProxy.Quality.Q_MV_BD;
        } else if (MvResource.MP4UL.name().equals(quality)) {
            mv.downQuality = DownloadProxy.Quality.Q_MV_SD;
        }
        // Result codes of addTask: 0 means queued (the VIP text replaces the plain toast when
        // acceleration is open), -2 means already downloaded, and any other value is reported as
        // an existing task.
        int code = UserManager.getMvDownloadMgr().addTask(mv, quality, 1, "");
        if (code == 0) {
            AccDownloadVipUtil.AccDownType tempType = AccDownloadVipUtil.getAccDownType();
            if (AccDownloadVipUtil.AccDownType.VIPOPEN == tempType) {
                ToastUtils.showRes(R.string.vip_acc_download_connect_tips);
            } else {
                ToastUtils.show("开始下载");
            }
        } else if (-2 == code) {
            ToastUtils.show("MV已下载");
        } else {
            ToastUtils.show("下载任务已存在");
        }
        isDownloadDlgShowing = false;
    }

    /**
     * Skips the network check and re-entrance guard of the two-argument overload. Only the guard is
     * cleared when MineUtility.checkSDCard() fails.
     */
    public static void downloadMv(final Music mv, String quality, boolean bShowQualityDlg) {
        // The rest of the flow continues inside the SdcardUtil listener. downloadMvInner runs only
        // from onSdcardAvailable, and onSdcardUnavailable just releases the guard.
        if (MineUtility.checkSDCard()) {
            checkMvDownloadPath();
            SdcardUtil.check(new SdcardUtil.SdcardListener() {

                @Override
                public void onSdcardUnavailable(String msg) {
                    isDownloadDlgShowing = false;
                }

                @Override
                public void onSdcardAvailable() {// 继续使用步骤
                    downloadMvInner(mv, quality, bShowQualityDlg);
                }
            });
        } else {
            isDownloadDlgShowing = false;
        }
    }

    /**
     * Opens the quality picker directly except on mobile data when KwFlowManager is not proxying
     * and KwFlowUtils.canOrderFlow is false. In that case a mobile-data warning comes first, and
     * its confirm button opens the picker.
     */
    private static void downloadMvWithUserFlowWorning(final Music mv) {
        if (!NetworkStateUtil.isMobile()) {
            UIUtils.showMvDownloadQualityDialog(mv);
        } else {
            boolean isProxying = KwFlowManager.getInstance(App.getInstance()).isProxying();
            if (isProxying) {
                UIUtils.showMvDownloadQualityDialog(mv);
            } else {
                boolean canOrderFlow = KwFlowUtils.canOrderFlow(App.getInstance());
                if (canOrderFlow) {
                    UIUtils.showMvDownloadQualityDialog(mv);
                } else {
                    // 弹移动流量提醒
                    UIUtils.showUsingMobileDownloadDialog(MainActivity.getInstance(), true,
                            true, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    UIUtils.showMvDownloadQualityDialog(mv);
                                }
                            }, null);
                }
            }
        }
    }

    /**
     * Starts the streaming path. It uses the BD index on Wi-Fi when MV_WIFI_HIGH_QUALITY is on,
     * and the low index otherwise. An out-of-range index keeps the defaults LOW and MP4L. It then
     * asks MVAntistealing for the real URL, and antiListenner does the launch.
     */
    private static void playByBaofeng(Music data) {
        if (data == null) {
            return;
        }
        title = data.name;
        baofenMusic = data;
        boolean isHigh = SampleSizeCalculator.isEnabled(SwitchKey.MV_WIFI_HIGH_QUALITY);
        MVAntistealing.Quality quality = MVAntistealing.Quality.LOW;
        baofenMusic.mvResource = MvResource.MP4L.name();
        int nQualityCount = MvResource.values().length;
        if (NetworkStateUtil.isWifi() && isHigh) {
            final int bd = data.getMvBdIndex();
            if (bd > -1 && bd < nQualityCount) {
                // The same index selects both the MVAntistealing.Quality and the MvResource
                // constant, so the order of the two enums must match. Only the MvResource count
                // bounds the index.
                quality = MVAntistealing.Quality.values()[bd];
                baofenMusic.mvResource = MvResource.values()[bd].name();
            }
        } else {
            final int normal = data.getMvLowIndex();
            if (normal > -1 && normal < nQualityCount) {
                quality = MVAntistealing.Quality.values()[normal];
                baofenMusic.mvResource = MvResource.values()[normal].name();
            }
        }
        ActivityHelper.onEvent(App.getInstance(), "PlayMv_With_Baofeng_Event", "点击播放调起暴风");
        ToastUtils.show("正在加载，请稍后...");
        MVAntistealing.getInstance().getMVUrl(antiListenner, quality, data.rid);
    }

    /**
     * Plays a downloaded file only. hasQualityDownedFile returns an MvResource index, and any
     * value outside 0 to count-1 means there is no file, which shows a toast. isLocalMv becomes
     * true only when a file is found.
     */
    public static void startPlayLocalMv(Context context, Music mv, MusicList currentList) {
        final int nQualityCount = MvResource.values().length;
        final int hasDownQuality = UserManager.getMvDownloadMgr().hasQualityDownedFile(mv);
        if (hasDownQuality > -1 && hasDownQuality < nQualityCount) {
            mv.isLocalMv = true;
            String localMVPath = UserManager.getMvDownloadMgr().getMvDownloadedFilePath(mv,
                    MvResource.values()[hasDownQuality].name());
            showMvFragment(mv, localMVPath, currentList);
            return;
        }
        ToastUtils.showTip("没有mv本地资源可播放");
    }


    /**
     * Source order: first a downloaded file whose index is above 0. On Wi-Fi, the cached file at
     * the bd index, or else streaming with a null path. Then a download at MP4L's index. On mobile
     * data, cached files from MP4BD down to MP4L, then low-quality streaming when proxying, else a
     * data-usage dialog. With no network, cached files only.
     */
    public static void startPlayMv(Context context, Music mv, MusicList currentList, boolean mVMVAlert) {
        final int nQualityCount = MvResource.values().length;
        mv.isLocalMv = false;
        final int hasDownQuality = UserManager.getMvDownloadMgr().hasQualityDownedFile(mv);
        final int hd = mv.getMvBdIndex();
        // 有下载源
        if (hasDownQuality > 0 && hasDownQuality < nQualityCount) {
            String localMVPath = UserManager.getMvDownloadMgr().getMvDownloadedFilePath(mv,
                    MvResource.values()[hasDownQuality].name());
            showMvFragment(mv, localMVPath, currentList);
        } else if (NetworkStateUtil.isWifi()) {
            // wifi环境
            if (hd > -1 && hd < nQualityCount) {
                String wifiFile = UserManager.getMvCacheMgr().getCachedMvFile(mv,
                        MvResource.values()[hd].name());
                if (wifiFile != null) {
                    showMvFragment(mv, wifiFile, currentList);
                } else {
                    // A null path makes showBaofengTip stream through playByBaofeng, and makes
                    // playMv keep MVFragment's default quality.
                    showMvFragment(mv, null, currentList);
                }
            } else {
                ToastUtils.showTip("没有mv资源可播放");
            }
        } else if (hasDownQuality == MvResource.MP4L.ordinal()) {
            //有下载的MP4L
            String localMVPath = UserManager.getMvDownloadMgr().getMvDownloadedFilePath(mv,
                    MvResource.values()[hasDownQuality].name());
            showMvFragment(mv, localMVPath, currentList);
        } else if (NetworkStateUtil.isMobile()) {
            String cacheMp4L = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4L.name());
            String cacheMp4 = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4.name());
            String cacheMp4HV = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4HV.name());
            String cacheMp4UL = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4UL.name());
            String cacheMp4BD = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4BD.name());
            // 移动网络环境 优先播放缓存资源
            if (cacheMp4BD != null) {
                showMvFragment(mv, cacheMp4BD, currentList);
            } else if (cacheMp4UL != null) {
                showMvFragment(mv, cacheMp4UL, currentList);
            } else if (cacheMp4HV != null) {
                showMvFragment(mv, cacheMp4HV, currentList);
            } else if (cacheMp4 != null) {
                showMvFragment(mv, cacheMp4, currentList);
            } else if (cacheMp4L != null) {
                showMvFragment(mv, cacheMp4L, currentList);
            } else if (KwFlowManager.getInstance(context).isProxying()) {
                final int low = mv.getMvLowIndex();
                if (low > -1 && low < nQualityCount) {
                    // The "_" plus name string is a marker, not a file. playMv and showBaofengTip
                    // read only its suffix; a low index pointing at MP4L gives "_MP4L".
                    String resource = "_" + MvResource.values()[low].name();
                    showMvFragment(mv, resource, currentList);
                } else {
                    ToastUtils.show(NONETNOLOCAL);
                }
            } else {
                final KwDialog dialog = new KwDialog(context, -1);
                dialog.setTitle(R.string.tv_flow_tip);
                dialog.setMessage(R.string.tv_flow_play_dialog_using_mobile);
                dialog.setShowType(1);

                // The subscribe button, and its log entry below, appear only when
                // KwFlowDialogUtils.isShow(context, 6) is true.
                if (KwFlowDialogUtils.isShow(context, 6)) {
                    dialog.setCancelBtn(R.string.btn_flow_sub_play,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    JumperUtils.JumpToFlow(MainActivity.getInstance(), KwFlowJavaScriptInterface.FLOW_FROM_MV_DIALOG, true);
                                    KwFlowUtils.asyncLog(context, 32, 7);
                                }
                            });
                }

                dialog.setMidBtn(R.string.btn_flow_continue_play,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Continue plays the low-quality stream marker over mobile data,
                                // the same as the proxying branch.
                                final int low = mv.getMvLowIndex();
                                if (low > -1 && low < nQualityCount) {
                                    showMvFragment(mv, "_" + MvResource.values()[low].name(),
                                            currentList);
                                } else {
                                    ToastUtils.show(NONETNOLOCAL);
                                }
                            }
                        });
                // This button's handler is empty, so clicking it adds nothing beyond KwDialog's
                // own button behaviour.
                dialog.setOkBtn(R.string.btn_flow_cancel,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                dialog.setButtonVertical();
                if (KwFlowDialogUtils.isShow(context, 6)) {
                    KwFlowUtils.asyncLog(context, 16, 7);
                }
                dialog.isRealShowNow();
            }
        } else {
            //无网
            String cacheMp4L = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4L.name());
            String cacheMp4 = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4.name());
            String cacheMp4HV = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4HV.name());
            String cacheMp4UL = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4UL.name());
            String cacheMp4BD = UserManager.getMvCacheMgr().getCachedMvFile(mv, MvResource.MP4BD.name());
            if (cacheMp4BD != null) {
                showMvFragment(mv, cacheMp4BD, currentList);
            } else if (cacheMp4UL != null) {
                showMvFragment(mv, cacheMp4UL, currentList);
            } else if (cacheMp4HV != null) {
                showMvFragment(mv, cacheMp4HV, currentList);
            } else if (cacheMp4 != null) {
                showMvFragment(mv, cacheMp4, currentList);
            } else if (cacheMp4L != null) {
                showMvFragment(mv, cacheMp4L, currentList);
            } else {
                ToastUtils.show(NONETNOLOCAL);
            }
        }
    }


    /**
     * Opens MVFragment for data and sets its quality from the path suffix. "_MP4L", "_MP4HV",
     * "_MP4UL" and "_MP4BD" are checked before "_MP4" because each of them contains it; for
     * example, "x_MP4HV.mp4" gives MP4HV. A path with no suffix keeps MVFragment's default
     * quality.
     */
    private static void playMv(Music data, String mvPath, MusicList currentList) {
        MVFragment mv = new MVFragment();
        mv.setMvMusic(data);
        if (!TextUtils.isEmpty(mvPath)) {
            if (mvPath.contains("_MP4L")) {
                mv.mvQuality = MvResource.MP4L.name();
            } else if (mvPath.contains("_MP4HV")) {
                mv.mvQuality = MvResource.MP4HV.name();
            } else if (mvPath.contains("_MP4UL")) {
                mv.mvQuality = MvResource.MP4UL.name();
            } else if (mvPath.contains("_MP4BD")) {
                mv.mvQuality = MvResource.MP4BD.name();
            } else if (mvPath.contains("_MP4")) {
                mv.mvQuality = MvResource.MP4.name();
            }
        }
        ActivityHelper.onEvent(App.getInstance(), "Click_Mv_Event", "点击播放MV");
        FragmentNavigator.getInstance().showFragment(mv);
    }
}
