package cn.zenrevik.ui.ixrovik;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

/**
 * The standalone audiobook app offered to music users: its installer, kept in the app's APK
 * folder under a neutral name (ixrovik.txt), is renamed to an APK to be installed. Playing long
 * audio offers the install once, unless the user turned the tip off.
 */
public final class IxrovikController {

    /** Package of the standalone audiobook app. */
    public static final String IXROVIK_PACKAGE = "cn.zenrevik.ixrovik.standalone";
    private static final String SECTION = "ixrovik_setting";
    private static final String KEY_SHOW_TIP = "ixrovik_show_tip";
    private static final String KEY_INSTALL_ASKED = "ixrovik_install_asked";
    private static final String FILE_NAME = "ixrovik";

    private static IxrovikController instance;

    private Context context;

    private IxrovikController() {
    }

    public static synchronized IxrovikController getInstance() {
        if (instance == null) {
            instance = new IxrovikController();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    private File file(String extension) {
        return new File(AppPathProvider.getPath(AppPathProvider.APK), FILE_NAME + extension);
    }

    /** Whether the standalone app is installed. */
    public boolean isInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(IXROVIK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the install tip may be shown. */
    public boolean isShowTip() {
        return ConfigStore.getBoolean(SECTION, KEY_SHOW_TIP, true);
    }

    public void setShowTip(boolean show) {
        ConfigStore.setBoolean(SECTION, KEY_SHOW_TIP, show, false);
    }

    /** Renames the kept installer to an APK; true when the APK is there. */
    public boolean fileRenameToApk() {
        File apk = file(".apk");
        if (apk.exists()) {
            return true;
        }
        File txt = file(".txt");
        return txt.exists() && txt.renameTo(apk);
    }

    /** Renames the installer back to its neutral name. */
    public void fileRenameToTXT() {
        File apk = file(".apk");
        if (apk.exists()) {
            apk.renameTo(file(".txt"));
        }
    }

    /** Opens the system installer on the APK. */
    public void installIxrovik() {
        File apk = file(".apk");
        if (context == null || !apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            fileRenameToTXT();
        }
    }

    /**
     * Long audio is playing: offers the standalone app once, when its installer is kept, it is not
     * installed and the tip is on.
     */
    public void checkPopInstallDialog(Music music) {
        if (music == null || !isShowTip() || isInstalled()
                || ConfigStore.getBoolean(SECTION, KEY_INSTALL_ASKED, false)
                || !file(".txt").exists() && !file(".apk").exists()) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        ConfigStore.setBoolean(SECTION, KEY_INSTALL_ASKED, true, false);
        KwDialog dialog = new KwDialog(activity, -1);
        dialog.setTitle("听书");
        dialog.setMessage("长时间收听？试试专门的听书应用");
        dialog.setOkBtn("安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileRenameToApk()) {
                    installIxrovik();
                } else {
                    fileRenameToTXT();
                }
            }
        });
        dialog.setCancelBtn("不再提示", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowTip(false);
            }
        });
        dialog.show();
    }
}
