/*
 * Loads the native crash library once, in the static initializer, and records whether that worked.
 * init then registers native crash capture, passing a version string, a process suffix and a
 * random 8-character user id. Nothing is registered if the library failed to load.
 */
package cn.zenrevik.base.natives;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ChannelUtils;
import cn.zenrevik.base.utils.RandomUtils;

public class KwJniCrashCapture {

    static final private String libname = "kwcrash";
    static final private String logtag = "KwJniCrashCapture";
    /**
     * Set once by the static block; init checks it so the native method is never called when the
     * library is absent.
     */
    static private boolean isLoad = false;

    static {

        isLoad = NativeLibLoadHelper.simpleLoad(libname);

        if (!isLoad) {
            Logger.error(logtag, libname + " load failed");
        }
    }

    /**
     * 初始化crash分析
     * @param context
     * @param processName
     */
    public static void init(Context context, String processName) {

        if (isLoad) {
            // A new random id is made on every init call, so it does not identify the same user
            // across launches.
            String userid = RandomUtils.randomString(8);
            setupCrashCapture(getVersion(context) , getProcessSubName(processName), userid);
        }
    }

    /**
     * Returns the text after the last colon, e.g. "com.app:push" gives "push"; a name with no
     * colon gives "main".
     */
    private static String getProcessSubName(String processName) {
        final String name_default = "main";
        int pos = processName.lastIndexOf(':');
        if (pos == -1) {
            return name_default;
        }else {
            return processName.substring(pos + 1);
        }
    }

    private static String getVersion(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String version = "";

        if (appInfo != null && appInfo.metaData != null) {
            Object verObj = appInfo.metaData.get("fakever");
            if (verObj != null) {
                version = verObj.toString();
            }
        }

        // 如果fakever没找到取manifest配置项的"versionName"的值
        if (TextUtils.isEmpty(version)) {
            PackageInfo pInfo = null;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (TextUtils.isEmpty(version)) {
            version = "0.0.0.0";
        }

        String channel = ChannelUtils.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "00";
        }
        version += "_" + channel;
        return version;
    }

    /**
     * Implemented in the native kwcrash library; it must only be called after a successful load.
     */
    native static private void setupCrashCapture(String version, String processName, String userid);
}
