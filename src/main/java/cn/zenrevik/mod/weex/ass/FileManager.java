package cn.zenrevik.mod.weex.ass;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * Where the Weex page bundles live: the unpacked bundle folder of the app, else the Weex host
 * ("wx_host" setting).
 */
public final class FileManager {
    private static final String DEFAULT_HOST = "http://weex.example/ixrovik/";

    private FileManager() {
    }

    /** The folder of the unpacked JS bundles (created when missing). */
    public static File getBundleDir() {
        File dir = new File(AppPathProvider.getPath(AppPathProvider.HOME), "weex");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The bundle url of a page: a full url as it is; else its local file when unpacked, else its
     * url on the Weex host.
     */
    public static String getPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        if (page.contains("://")) {
            return page;
        }
        File local = new File(getBundleDir(), page);
        if (local.isFile()) {
            return "file://" + local.getAbsolutePath();
        }
        String host = ConfigStore.getString("", "wx_host", DEFAULT_HOST);
        return host.endsWith("/") ? host + page : host + "/" + page;
    }
}
