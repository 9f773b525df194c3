package cn.zenrevik.mod.startheme;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.bean.StarTheme;

import app.log.AppLogger;

/**
 * Facts about the star themes on this device. A theme id is in use when it is the stored
 * current id (ConfigStore "theme"/"current_star_theme_id"); a downloaded theme lives in
 * startheme/&lt;id&gt;/ of the app's home folder, its package is startheme/&lt;id&gt;.zip, and the
 * version installed is stored under "star_theme_version_&lt;id&gt;" beside the newest version the
 * server offered ("star_theme_new_version_&lt;id&gt;").
 */
public final class StarThemeUtil {

    public static final String SECTION = "theme";
    public static final String KEY_CURRENT_ID = "current_star_theme_id";
    private static final String TAG = "StarThemeUtil";

    private StarThemeUtil() {
    }

    /** Id of the star theme in use, or "" when a plain skin is in use. */
    public static String getCurrentStarThemeId() {
        return ConfigStore.getString(SECTION, KEY_CURRENT_ID, "");
    }

    public static void setCurrentStarThemeId(String id) {
        ConfigStore.setString(SECTION, KEY_CURRENT_ID, id == null ? "" : id, false);
    }

    /** True while a star theme (not a plain skin) is in use. */
    public static boolean isStarTheme() {
        return !TextUtils.isEmpty(getCurrentStarThemeId());
    }

    public static boolean isStarThemeUsing(Context context, String id) {
        return !TextUtils.isEmpty(id) && id.equals(getCurrentStarThemeId());
    }

    /** The folder of an unpacked theme. */
    public static File getThemeDir(String id) {
        return new File(new File(AppPathProvider.getPath(AppPathProvider.HOME), "startheme"), id);
    }

    /** The downloaded package of a theme. */
    public static File getThemeZip(String id) {
        return new File(new File(AppPathProvider.getPath(AppPathProvider.HOME), "startheme"), id + ".zip");
    }

    public static boolean isLocalZipFileExist(String id) {
        return !TextUtils.isEmpty(id) && getThemeZip(id).isFile();
    }

    /** True when the theme is unpacked on the device and can be applied at once. */
    public static boolean isLocalStarThemeUseable(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String[] files = getThemeDir(id).list();
        return files != null && files.length > 0;
    }

    /** True when the server offers a newer version than the one on the device. */
    public static boolean isLocalStarThemeNeedUpdate(String id) {
        if (!isLocalStarThemeUseable(id)) {
            return false;
        }
        int local = ConfigStore.getInt(SECTION, "star_theme_version_" + id, 0);
        int offered = ConfigStore.getInt(SECTION, "star_theme_new_version_" + id, 0);
        return offered > local;
    }

    /** Records that the skin or theme skinName of kind type was applied. */
    public static void sendRealLog(String skinName, int type) {
        AppLogger.logMessage(TAG, "apply skin " + skinName + " type " + type);
    }

    /** Shows why applying a theme failed; prefix is shown before the reason. */
    public static void showErrorToast(Context context, String prefix, int state) {
        String reason;
        switch (state) {
            case StarTheme.STATE_DOWNLOAD_FAILED:
                reason = "下载失败";
                break;
            case StarTheme.STATE_INSTALL_FAILED:
                reason = "安装失败";
                break;
            case StarTheme.STATE_NO_SPACE:
                reason = "存储空间不足";
                break;
            default:
                reason = "未知错误";
                break;
        }
        ToastUtils.show((prefix == null ? "" : prefix) + reason);
    }

    /** Url that counts a visit to the theme list. */
    public static String getEntryStatisticsUrl() {
        return UrlManager.hostUrl + "/startheme/stat?act=entry";
    }

    /** Url that counts a visit to the detail page of theme. */
    public static String getEntryDetailStatisticsUrl(StarTheme theme) {
        return UrlManager.hostUrl + "/startheme/stat?act=detail&id=" + (theme != null ? theme.getId() : "");
    }
}
