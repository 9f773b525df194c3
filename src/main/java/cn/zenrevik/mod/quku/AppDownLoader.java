/*
 * Gets a recommended app's package file onto the device and opens the system installer on it.
 * downApp checks the url and installs straight away if a file already sits at the path from
 * getApkPath. Otherwise it checks the network and starts an asynchronous download whose finish
 * callback calls install. The Activity given to create is kept and used both to build the file uri
 * and to start the installer.
 */
package cn.zenrevik.mod.quku;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.io.File;

/**
 * Downloads a recommended app's package and hands it to the system installer.
 */
public class AppDownLoader {

    /** Folder type of {@link AppPathProvider} where app packages go. */
    private static final int APP_DIR = 17;

    private final Activity activity;

    private AppDownLoader(Activity activity) {
        this.activity = activity;
    }

    public static AppDownLoader create(Activity activity) {
        return new AppDownLoader(activity);
    }

    /** The file the package of app is saved as. */
    public static String getApkPath(AppInfo app) {
        // Falls back to the id when there is no name. Slashes and backslashes become underscores
        // so the name cannot reach into subfolders: "a/b" is saved as "a_b.apk".
        String name = app.getName() == null ? String.valueOf(app.getId()) : app.getName();
        return AppPathProvider.getDir(APP_DIR) + name.replace('/', '_').replace('\\', '_') + ".apk";
    }

    /** Downloads the package of app (its url), or installs it at once when already downloaded. */
    public void downApp(final AppInfo app) {
        if (app == null || TextUtils.isEmpty(app.getUrl())) {
            ToastUtils.show("下载地址无效");
            return;
        }
        final String path = getApkPath(app);
        // A file already at the path is installed without being downloaded again.
        if (new File(path).isFile()) {
            install(path);
            return;
        }
        // The network is checked only after the local file, so a package already downloaded
        // installs even when offline.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("没有联网，暂时不能下载");
            return;
        }
        ToastUtils.show("开始下载" + (app.getName() == null ? "" : app.getName()));
        // Only the finish and failure callbacks do anything; progress and start are ignored.
        new HttpRequest().download(app.getUrl(), path, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
                ToastUtils.show((app.getName() == null ? "" : app.getName()) + "下载失败");
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
                install(path);
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest request, int current, int total, byte[] data, int length) {
            }

            @Override
            public void IHttpNotifyStart(HttpRequest request, int total, HttpResult result) {
            }
        });
    }

    private void install(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // GRANT_READ_URI_PERMISSION lets the installer read the file through the content uri
            // from FileUtils.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileUtils.getUriForFile(activity, new File(path)),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtils.show("无法安装");
        }
    }
}
