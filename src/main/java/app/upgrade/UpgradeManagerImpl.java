/*
 * Checks the server for a newer version, downloads the APK and prompts the user to install it, all
 * through one reusable full-screen dialog. After startUpgradeFlow registers an app observer,
 * network and foreground events re-enter the flow: reconnecting triggers the version check or
 * resumes the download, disconnecting pauses it, and returning to the foreground shows a deferred
 * dialog. checkVersion fills the version fields. showUpgradeDialog then chooses between
 * installing, downloading directly and a throttled prompt. startDownload feeds progress and
 * completion back through updateProgress and showInstallDialog. These steps share mutable fields
 * such as downloadTaskId, apkPath and the dialog views, and isApkDownloaded must run before
 * startDownload because it is what sets apkPath.
 */
package app.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.StringUtils2;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ui.common.KwDialog;

import app.log.AppLogger;
import app.ixrovik.api.BookRequest;
import app.ixrovik.api.IxrovikUrls;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.service.observers.adapters.AppObserverAdapter;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadDelegate.DataSrc;

public class UpgradeManagerImpl {
    private static final String TAG = "UpgradeManagerImpl";

    private TextView secondaryButton;
    private TextView primaryButton;
    private ProgressBar progressBar;
    private Dialog upgradeDialog;
    /**
     * Measured width of the progress bar in pixels; it stays 0 until the first layout pass after
     * showDialog, and updateProgress does nothing while it is 0.
     */
    private int progressBarWidth;
    private TextView progressText;
    /**
     * Set once a version response has been handled; showUpgradeDialog clears it when off Wi-Fi so
     * the next reconnect checks again.
     */
    private boolean versionChecked = false;
    private boolean upgradeAvailable = false;
    private boolean forceUpgrade;
    /**
     * Updated only by button-driven calls to handleDownloadAction; while true, a reconnect does
     * not resume a non-forced download.
     */
    private boolean userPaused;
    /**
     * Becomes true on the first prompted download; startDownload refuses automatic resumes (prompt
     * false) until then.
     */
    private boolean downloadRequested = false;
    private String newVersion;
    private String downloadUrl;
    /**
     * Target file for the download, written by isApkDownloaded; null when the candidate path falls
     * outside the APK directory.
     */
    private String apkPath;
    /**
     * -1 means no download task is active; startDownload adds no task while this holds another
     * value.
     */
    private int downloadTaskId = -1;
    /**
     * Set when showDialog runs while the app is not in front, so the foreground callback can show
     * the dialog later.
     */
    private boolean pendingDialogOnForeground;
    private AppObserver appObserver;
    private ImageView upgradeIcon;

    /**
     * Registers the observer before the Wi-Fi test, so that when the first check is skipped off
     * Wi-Fi, a later network-on event still triggers checkVersion. Each call attaches a new
     * observer and keeps only the latest one in appObserver.
     */
    public void startUpgradeFlow() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, appObserver = new AppObserverAdapter() {

            @Override
            public void IAppObserver_NetworkStateChanged(boolean isFirst, boolean on) {
                // On reconnect: before a handled check, check now; after it, resume the download
                // for a forced upgrade or when the user did not pause it by hand.
                if (on) {
                    if (versionChecked) {
                        if (upgradeAvailable) {
                            if (forceUpgrade || !userPaused) {
                                handleDownloadAction(false, false);
                            }
                        }
                    } else {
                        checkVersion();
                    }
                } else {
                    // Losing the network pauses the download as a non-manual event, so userPaused
                    // keeps the user's last choice.
                    if (upgradeAvailable) {
                        handleDownloadAction(true , false);
                    }
                }
            }

            @Override
            public void IAppObserver_OnForground() {
                if (pendingDialogOnForeground) {
                    pendingDialogOnForeground = false;
                    // Shows the dialog prepared earlier by showDialog and hides the floating icon
                    // while the dialog is up.
                    ObserverCenter.getInstance().syncRun(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (upgradeDialog != null) {
                                upgradeDialog.show();
                                showUpgradeIcon(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void IAppObserver_OnBackground() {
            }

        });
        // Only Wi-Fi triggers an immediate check; other connections wait for a network event.
        if (!NetworkStateUtil.isWifi()) {
            return;
        }
        checkVersion();
    }

    /**
     * Returns false in every case, whatever the download state.
     */
    public boolean isPending() {
        return false;
    }

    /**
     * Only the first handled response fills the version fields; later calls are ignored until
     * versionChecked is cleared.
     */
    private void checkVersion() {
        if (versionChecked) {
            return;
        }
        BookRequest.request(IxrovikUrls
                        .getVersionRequest(),
                new BookRequest.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, boolean fromCache) throws Exception {
                        // Repeats the guard because another response may have set the flag between
                        // sending this request and its arrival.
                        if (versionChecked) {
                            return;
                        }
                        versionChecked = true;
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        upgradeAvailable = dataObject.optBoolean("upgrade");
                        forceUpgrade = dataObject.optBoolean("force");
                        newVersion = dataObject.optString("newVersion");
                        downloadUrl = dataObject.optString("downUrl");
                        String tips = dataObject.optString("tips");
                        // Nothing is shown unless the server flags an upgrade and its version is
                        // strictly newer; e.g. "2.1.0" against an installed "2.0.9" compares 2=2,
                        // then 1>0, and returns 1.
                        if (upgradeAvailable
                                && !TextUtils.isEmpty(newVersion)
                                && compareVersion(newVersion, AppInfo2.versionName) > 0 ) {
                            showUpgradeDialog(tips);
                        }
                    }
                }, true);
    }

    /**
     * A version with more parts counts as newer; versions with the same number of parts
     * are compared part by part, unparsable parts counting as 0.
     *
     * @param newVersion     服务器返回version
     * @param applicationVersion 当前版本号
     * @return >0，需要升级
     */
    public static int compareVersion(String newVersion, String applicationVersion) {
        // split takes a regex, so the dot is escaped; "3.0.1" yields three parts.
        String[] new_version_code = newVersion.split("\\.");
        String[] current_version_code = applicationVersion.split("\\.");
        final int newVersionCodeLength = new_version_code.length;
        final int currentVersionCodeLength = current_version_code.length;
        // Only the part count decides here: "2.0" against "1.9.9" returns -1 without comparing any
        // numbers.
        if (newVersionCodeLength < currentVersionCodeLength) {
            return -1;
        }
        if (newVersionCodeLength > currentVersionCodeLength) {
            return 1;
        }
        if (newVersionCodeLength != currentVersionCodeLength) {
            return 0;
        }
        // Equal lengths, e.g. "1.2.10" against "1.2.9": 1=1, 2=2, then 10>9 returns 1, because
        // parts are compared as integers rather than as text.
        for (int i = 0; i < newVersionCodeLength; i++) {
            int new_version_code_i;
            int current_version_code_i;
            // A part such as "3beta" fails to parse and counts as 0 on either side.
            try {
                new_version_code_i = Integer.parseInt(new_version_code[i]);
            } catch (NumberFormatException e) {
                new_version_code_i = 0;
            }
            try {
                current_version_code_i = Integer.parseInt(current_version_code[i]);
            } catch (NumberFormatException e) {
                current_version_code_i = 0;
            }
            if (new_version_code_i < current_version_code_i) {
                return -1;
            }
            if (new_version_code_i > current_version_code_i) {
                return 1;
            }
        }
        return 0;
    }

    private boolean isApkDownloaded() {
        String apkPathDir;
        // The APK directory is either the path root itself or its kwapk subfolder, depending on
        // DisplayUtils.useCacheRootForApk.
        if (DisplayUtils.useCacheRootForApk()) {
            apkPathDir = AppPathProvider.getPath(17);
        } else {
            apkPathDir = AppPathProvider.getPath(17) + "kwapk" + File.separator;
        }
        File pathDir = new File(apkPathDir);
        // Creates the directory ahead of the download so the target has a parent; failures are
        // ignored, and the existence check below then reports false.
        if (!pathDir.exists()) {
            try {
                pathDir.mkdirs();
            } catch (Exception e) {
            }
        }
        // The file is named after the server's newVersion, so a value such as "../x" resolves
        // outside apkPathDir, is refused below and leaves apkPath null.
        String candidatePath = apkPathDir + newVersion + ".apk";
        if (!isInsideDir(pathDir, new File(candidatePath))) {
            apkPath = null;
            return false;
        }
        // apkPath is set even when the file is absent, which is what lets startDownload use it as
        // the download target.
        apkPath = candidatePath;
        pathDir = new File(apkPath);
        AppLogger.debug(TAG, "pathDir.exists(): " + pathDir.exists());
        return pathDir.exists();
    }

    /**
     * Compares canonical paths so that . and .. segments and symbolic links are resolved before
     * the prefix test; any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/apk2/x from matching the
            // directory /data/apk.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An already downloaded APK goes straight to the install prompt. On Wi-Fi, a forced upgrade
     * starts downloading with no dialog, while an optional one shows a prompt at most once per
     * day. Off Wi-Fi nothing is shown.
     */
    private void showUpgradeDialog(final String tips) {
        if (isApkDownloaded()) {
            showInstallDialog(true);
        } else {
            if (NetworkStateUtil.isWifi()) {
                if (forceUpgrade) {
                    startDownload(true);
                } else {
                    if (wasPromptedRecently()) {
                        return;
                    }
                    // Stores the prompt time before the dialog appears, so the one-day throttle
                    // counts from now even if the user never answers.
                    ConfigStore.setLong("ixrovik_setting", "upgrade_temporarily_time",
                            System.currentTimeMillis(), false);
                    showDialog("发现新版本：V" + newVersion, tips, "以后再说", "立即下载",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (upgradeDialog != null) {
                                        upgradeDialog.dismiss();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Re-tests the network at click time: Wi-Fi downloads at once,
                                    // another connection asks for confirmation first, and no
                                    // connection shows an error.
                                    if (NetworkStateUtil.isWifi()) {
                                        startDownload(true);
                                        showUpgradeProgressDialog();
                                    } else if (NetworkStateUtil.isAvailable()){
                                        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                                        dialog.setOnlyTitle("您当前处于非WIFI环境，是否继续？");
                                        dialog.setOkBtn("继续", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startDownload(true);
                                                showUpgradeProgressDialog();
                                            }
                                        });
                                        dialog.setCancelBtn("取消", null);
                                        dialog.show();
                                    } else {
                                        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                                        dialog.setOnlyTitle("网络错误");
                                        dialog.setOkBtn("确定", null);
                                        dialog.show();
                                    }
                                }
                            });
                }
            } else {
                // Clearing the flag lets the next network-on event rerun checkVersion and reach
                // this choice again.
                versionChecked = false;
            }
        }
    }

    /**
     * checkPrompt true applies the daily throttle to optional upgrades and records the prompt
     * time; download completion passes false, so that prompt is not throttled.
     */
    private void showInstallDialog(boolean checkPrompt) {
        if (checkPrompt) {
            if (!forceUpgrade) {
                if (wasPromptedRecently()) {
                    return;
                }
            }
            ConfigStore.setLong("ixrovik_setting", "upgrade_temporarily_time",
                    System.currentTimeMillis(), false);
        }
        // For a forced upgrade, both the dismiss label and its listener are null, so showDialog
        // hides that button and leaves only the install button.
        showDialog("新版本更新", "已经为您做好升级准备，是否立即升级",
                forceUpgrade ? null : "暂不升级", "立即升级",
                forceUpgrade ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (upgradeDialog != null) {
                            if (upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApk();
                    }
                });
    }

    /**
     * Reads the last prompt time (0 when never stored) and treats a difference from now of less
     * than one unit of 24*60*60 as recent, returning true to suppress the prompt.
     */
    private boolean wasPromptedRecently() {
        long lastUpgradeTime = ConfigStore.getLong("ixrovik_setting", "upgrade_temporarily_time", 0L);
        StringUtils2 nowStringUtils2 = AgreementCheckUtils.now();
        StringUtils2 lastUpgradeStringUtils = new StringUtils2(StringUtils2.format(lastUpgradeTime));
        long day = nowStringUtils2.diff(lastUpgradeStringUtils, 24 * 60 * 60);
        if (day < 1) {
            return true;
        }
        return false;
    }

    private void installApk() {
        try {
            // apkPath is empty when isApkDownloaded never ran or refused the path.
            if (TextUtils.isEmpty(apkPath)) {
                AppLogger.info(TAG, "[DownloadReceiver.installApk] bad params");
                return;
            }
            AppLogger.debug(TAG, "[DownloadReceiver.installApk] url = " + apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A string starting with file: is parsed as a URI directly. A plain path goes through
            // FileUtils.getUriForFile, and FLAG_GRANT_READ_URI_PERMISSION lets the installer read
            // it.
            if (apkPath.startsWith("file:")) {
                intent.setDataAndType(Uri.parse(apkPath.toString()),
                        "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(
                        FileUtils.getUriForFile(App.getInstance(), new File(apkPath)),
                        "application/vnd.android.package-archive");
            }
            // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set;
            // any exception is only printed.
            App.getInstance().startActivity(intent);
            AppLogger.info(TAG, "[DownloadReceiver.installApk] run apk finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the ViewStub once and keeps the ImageView; tapping it reopens the progress dialog.
     * Does nothing before MainActivity exists.
     */
    private void showUpgradeIcon(boolean show) {
        if (MainActivity.getInstance() == null) {
            return;
        }
        if (upgradeIcon == null) {
            ViewStub upgradeIconViewStub = (ViewStub) MainActivity.getInstance().findViewById(R.id.upgrade_icon);
            if (upgradeIconViewStub != null) {
                upgradeIcon = (ImageView) upgradeIconViewStub.inflate();
                upgradeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUpgradeProgressDialog();
                    }
                });
            }
        }
        try {
            ((AnimationDrawable) upgradeIcon.getDrawable()).start();
        } catch (Exception e) {
            // the icon drawable is not always an animation
        }
        upgradeIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the title-less progress dialog. The primary button pauses when a task is running and
     * resumes otherwise, with the same network checks as the first prompt; the secondary button
     * hides the dialog and shows the floating icon.
     */
    private void showUpgradeProgressDialog() {
        View.OnClickListener btnOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadTaskId != -1) {
                    handleDownloadAction(true, true);
                } else {
                    if (NetworkStateUtil.isWifi()) {
                        handleDownloadAction(false, true);
                    } else if (NetworkStateUtil.isAvailable()){
                        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                        dialog.setOnlyTitle("您当前处于非WIFI环境，是否继续？");
                        dialog.setOkBtn("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleDownloadAction(false, true);
                            }
                        });
                        dialog.setCancelBtn("取消", null);
                        dialog.show();
                    } else {
                        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                        dialog.setOnlyTitle("网络错误");
                        dialog.setOkBtn("确定", null);
                        dialog.show();
                    }
                }
            }
        };
        View.OnClickListener btn2OnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeDialog != null) {
                    if (upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                        showUpgradeIcon(true);
                    }
                }
            }
        };
        // The primary label reflects the task state when the dialog is built; handleDownloadAction
        // relabels it later.
        showDialog(null, "正在更新，请耐心等候…", downloadTaskId != -1 ? "暂停" : "继续", "隐藏",
                btnOnClick, btn2OnClick);
    }

    /**
     * Returns without adding a task when the URL or target path is empty, a task already exists, a
     * forced upgrade is off Wi-Fi, or this is an automatic resume (prompt false) before any
     * prompted download.
     */
    private void startDownload(boolean prompt) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(apkPath)) {
            return;
        }
        if (downloadTaskId != -1) {
            return;
        }
        if (!NetworkStateUtil.isWifi()) {
            if (forceUpgrade) {
                return;
            }
        }
        if (!prompt && !downloadRequested) {
            return;
        }
        downloadRequested = true;
        // The returned id becomes the active-task marker checked by the pause button and by later
        // startDownload calls.
        downloadTaskId = ServiceMgr.getDownloadProxy().addTask(DownloadProxy.DownGroup.APP,
                downloadUrl, apkPath, DownloadProxy.DownType.FILE, new DownloadDelegate() {
                    @Override
                    public void DownloadDelegate_Start(final int taskID, String title,
                                                       String description, int downloadId, int totalSize,
                                                       int filetype, DataSrc dataSrc) {
                        // If the target file already exists when the task starts, the task is
                        // dropped and the install prompt is shown without throttling.
                        if (isApkDownloaded()) {
                            if (taskID != -1) {
                                ServiceMgr.getDownloadProxy().removeTask(taskID);
                            }
                            showInstallDialog(false);
                        }
                    }

                    @Override
                    public void DownloadDelegate_Progress(final int taskID,
                                                          final int realsize, final int totalsize, float speed) {
                        // Forced upgrades download without a visible progress dialog, so no
                        // progress is posted for them.
                        if (!forceUpgrade) {
                            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    // Example: realsize 512 and totalsize 2048 give 25; a total of
                                    // 0 leaves the value at 0 instead of dividing by it.
                                    int percent = 0;
                                    if (totalsize != 0) {
                                        percent = (int) (((float) realsize / (float) totalsize) * 100f);
                                    }
                                    updateProgress(percent);
                                }
                            });
                        }
                    }

                    @Override
                    public void DownloadDelegate_Finish(final int taskID,
                                                        final ErrorCode errorCode, String errorMsg) {
                        // Any error is handled like a pause: the task is removed and
                        // downloadTaskId is reset, so a later resume can add a new task.
                        if (errorCode == ErrorCode.SUCCESS) {
                            showInstallDialog(false);
                        } else {
                            handleDownloadAction(true, false);
                        }
                    }
                });
    }

    /**
     * Reconfigures the single dialog after a 500 ms delay. The dialog and its views are created on
     * first use and then reused. An empty title selects progress mode, and an empty button text
     * hides that button.
     */
    private void showDialog(String title, String text, String btnText1, String btnText2,
                            final View.OnClickListener button1OnClick, final View.OnClickListener button2OnClick) {
        ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task2() {
            @Override
            public void call() {
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity == null) {
                    return;
                }
                if (upgradeDialog == null) {
                    upgradeDialog = new Dialog(mainActivity, R.style.kuwo_alert_dialog_fullscreen_theme);
                    upgradeDialog.setContentView(R.layout.tingshuweb_upgrade_dialog);
                    if (DisplayUtils.screenWidth > 0 && DisplayUtils.screenHeight > 0) {
                        Window dialogWindow = upgradeDialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setLayout(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
                        }
                    }
                    progressText = (TextView) upgradeDialog.findViewById(R.id.upgrade_bar_tv);
                    progressBar = (ProgressBar) upgradeDialog.findViewById(R.id.upgrade_bar_pb);
                    primaryButton = (TextView) upgradeDialog.findViewById(R.id.upgrade_bnt1);
                    secondaryButton = (TextView) upgradeDialog.findViewById(R.id.upgrade_bnt2);
                } else {
                    // Dismisses a dialog that is already showing so it can be refilled and shown
                    // again with the new content.
                    if (upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                }
                LinearLayout progressBarLinearLayout = (LinearLayout) upgradeDialog.findViewById(R.id.upgrade_bar_ll);
                // Adds a fresh one-shot listener on each call; it removes itself after recording
                // the measured width for updateProgress.
                progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        progressBarWidth = progressBar.getMeasuredWidth();
                    }
                });

                TextView contentView = (TextView) upgradeDialog
                        .findViewById(R.id.upgrade_content);
                TextView titleView = (TextView) upgradeDialog
                        .findViewById(R.id.upgrade_title);
                titleView.setText(title);
                // a dialog without title is the download progress dialog
                if (!TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                    progressBarLinearLayout.setVisibility(View.GONE);
                    secondaryButton.setBackgroundResource(R.drawable.common_btn_solid_highcolor_selector);
                    secondaryButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    titleView.setVisibility(View.GONE);
                    progressBarLinearLayout.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(R.drawable.common_btn_stroke_highcolor_selector);
                    secondaryButton.setTextColor(Color.parseColor("#FF6D3B"));
                }
                contentView.setText(text);
                if (!TextUtils.isEmpty(btnText1)) {
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(btnText1);
                    primaryButton.setOnClickListener(button1OnClick);
                } else {
                    primaryButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(btnText2)) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(btnText2);
                    secondaryButton.setOnClickListener(button2OnClick);
                } else {
                    secondaryButton.setVisibility(View.GONE);
                }
                // The back key cannot dismiss it, which leaves that to the dialog's own buttons.
                upgradeDialog.setCancelable(false);
                // when the app is not in front, show the dialog on the next foreground event
                if (AppInfo2.foreground && MainActivity.getInstance().resumed) {
                    pendingDialogOnForeground = false;
                    upgradeDialog.show();
                    showUpgradeIcon(false);
                } else {
                    pendingDialogOnForeground = true;
                }
            }
        });
    }

    /**
     * Returns until the bar has been measured and its views exist. Example: width 400 and percent
     * 50 put the label 200 px from the left; a percent above 100 clamps the margin to the full
     * width, and 1 gives a margin of 1.
     */
    private void updateProgress(int percent) {
        if (progressBarWidth == 0) {
            return;
        }
        if (progressBar == null) {
            return;
        }
        if (progressText == null) {
            return;
        }
        // moves the percentage label along the progress bar
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progressText.getLayoutParams();
        if (progressBarWidth * percent / 100 > progressBarWidth) {
            layoutParams.leftMargin = progressBarWidth;
        } else if (percent == 1) {
            layoutParams.leftMargin = 1;
        } else {
            layoutParams.leftMargin = progressBarWidth * percent / 100;
        }
        AppLogger.verbose(TAG, "leftMargin == " + layoutParams.leftMargin);

        progressBar.setProgress(percent);
        progressText.setText(String.valueOf(percent + "%"));
        progressText.setLayoutParams(layoutParams);

    }

    /**
     * Resetting the id to -1 lets startDownload add a fresh task and makes the progress dialog
     * offer resume.
     */
    private void cancelDownload() {
        ServiceMgr.getDownloadProxy().removeTask(downloadTaskId);
        downloadTaskId = -1;
    }

    /**
     * paused true cancels the task. false either installs an existing APK or tries an automatic
     * resume, which startDownload refuses until a prompted download has happened. manEvent marks a
     * user action, the only case that updates userPaused.
     */
    private void handleDownloadAction(final boolean paused, boolean manEvent) {
        if (paused) {
            cancelDownload();
        } else {
            if (isApkDownloaded()) {
                showInstallDialog(true);
                if (downloadTaskId != -1) {
                    ServiceMgr.getDownloadProxy().removeTask(downloadTaskId);
                }
            } else {
                startDownload(false);
            }
        }
        // Relabels the primary button on the sync runner to match the new paused state, guarded by
        // its current label.
        ObserverCenter.getInstance().syncRun(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (primaryButton != null) {
                    if (primaryButton.getText() == "继续" || primaryButton.getText() == "暂停") {
                        primaryButton.setText(paused ? "继续" : "暂停");
                    }
                }
            }
        });
        if (manEvent) {
            userPaused = paused;
        }
    }
}
