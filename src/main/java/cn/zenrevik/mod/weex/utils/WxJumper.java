/*
 * Provides relative script paths for Weex pages. Only the network-error path is checked against
 * the bundled assets under "wx/", and it becomes "" when the asset is missing.
 */
package cn.zenrevik.mod.weex.utils;

import android.text.TextUtils;

import cn.zenrevik.base.utils.FileUtils;

import java.io.File;

public class WxJumper {

    public static String rankPageUrl() {
        return "500000/defaultRank.js";
    }

    public static String errorNetErrorAssertUrl() {
        return getWxAssertPath("500000", "network.js");
    }

    public static String signPageUrl() {
        return "500001/SignIn.js";
    }

    public static String privacySettingsUrl() {
        return "500001/PrivacySettings.js";
    }

    public static String mainPageUrl() {
        return "index.js";
    }

    private static String getWxAssertPath(String diectory, String filepath) {
        if (TextUtils.isEmpty(diectory) || TextUtils.isEmpty(filepath)) {
            return "";
        }
        // ("500000", "network.js") gives "wx/500000/network.js" on Android, where the separator is
        // "/". The path is returned only if FileUtils finds that asset.
        String result = "wx/" + diectory + File.separator + filepath;
        boolean checkCurrentExist = FileUtils.assetExists(result);
        if (checkCurrentExist) {
            return result;
        }
        return "";
    }
}
