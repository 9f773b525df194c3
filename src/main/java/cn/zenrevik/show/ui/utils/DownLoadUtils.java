package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.base.utils.UrlManager;

/**
 * Sends the user to the download of the stand-alone live-show app.
 */
public final class DownLoadUtils {

    private static final String JX_APK = "download/kwjx.apk";

    private DownLoadUtils() {
    }

    /** Opens the download page of the live-show app in the browser. */
    public static void DownLoadJx(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlManager.jxUrl + JX_APK));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XCToastUtils.showToast(activity, "请安装浏览器后下载");
        }
    }
}
