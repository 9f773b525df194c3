package cn.zenrevik.mod.weex.ass;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the Weex page bundles shipped in assets/weex into the files folder, where the pages load
 * them from. This is done again only when the app version changed.
 */
public final class VersionManager {
    /** Assets folder and files folder of the bundles. */
    public static final String BUNDLE_DIR = "weex";
    private static final String SECTION = "weex";
    private static final String KEY_VERSION = "bundle_app_version";

    private VersionManager() {
    }

    /** The folder the bundles are loaded from (FileManager's). */
    public static File getBundleDir() {
        return FileManager.getBundleDir();
    }

    public static void prepareJsBundle() {
        Context context = App.getInstance().getApplicationContext();
        long version = appVersion(context);
        if (ConfigStore.getLong(SECTION, KEY_VERSION, -1L) == version && getBundleDir().isDirectory()) {
            return;
        }
        AssetManager assets = context.getAssets();
        File dir = getBundleDir();
        try {
            String[] names = assets.list(BUNDLE_DIR);
            if (names == null) {
                return;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            for (String name : names) {
                copy(assets, BUNDLE_DIR + "/" + name, new File(dir, name));
            }
            ConfigStore.setLong(SECTION, KEY_VERSION, version, false);
        } catch (IOException e) {
            // tried again on the next start
        }
    }

    private static void copy(AssetManager assets, String asset, File target) throws IOException {
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static long appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
