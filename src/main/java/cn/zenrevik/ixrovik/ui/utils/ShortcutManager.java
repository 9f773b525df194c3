/*
 * Works out where the shortcut icon for a given day is stored, clears out the icons of other days,
 * and asks the launcher to pin a home-screen shortcut that opens the app. getImagePath and refresh
 * use the same folder under the app's files directory and the same naming rule, an eight-digit
 * local date plus ".png", so refresh keeps exactly the file that getImagePath names for the
 * current time. Both addShortcut overloads wrap their icon and share one pin request, which always
 * uses the fixed id SHORTCUT_ID.
 */
package cn.zenrevik.ixrovik.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import cn.zenrevik.player.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home-screen shortcut of the app, with an icon of the day when one was downloaded
 * (shortcut/yyyyMMdd.png in the app's files).
 */
public class ShortcutManager {
    /** The manager. */
    public static ShortcutManager Instance = new ShortcutManager();

    static final String SHORTCUT_ID = "app_main";
    private static final String DIR = "shortcut";

    private File dir() {
        return new File(App.getInstance().getFilesDir(), DIR);
    }

    /** Makes sure the icon folder exists and drops the icons of past days. */
    public void refresh() {
        File dir = dir();
        // If the folder is missing and cannot be created, there is nothing to clean up, so the
        // method stops.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Only the file name is compared, and it comes from getImagePath so both places follow the
        // same naming rule.
        String today = new File(getImagePath(System.currentTimeMillis())).getName();
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Every other entry is deleted, whatever its name or type, and the result of delete is
            // ignored.
            if (!file.getName().equals(today)) {
                file.delete();
            }
        }
    }

    /** Path of the shortcut icon of the day of time. */
    public String getImagePath(long time) {
        // Locale.US keeps the digits ASCII whatever the device language. The default time zone is
        // used, so the day changes at local midnight.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        return new File(dir(), day + ".png").getAbsolutePath();
    }

    public void addShortcut(String name, Bitmap icon) {
        // A null bitmap means no request is made at all.
        if (icon == null) {
            return;
        }
        add(name, IconCompat.createWithBitmap(icon));
    }

    public void addShortcut(String name, int iconRes) {
        add(name, IconCompat.createWithResource(App.getInstance(), iconRes));
    }

    private void add(String name, IconCompat icon) {
        Context context = App.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Nothing happens when the app has no launch intent or the launcher cannot pin shortcuts.
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        launch.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(name)
                .setIcon(icon)
                .setIntent(launch)
                .build();
        // The callback is null, so the app gets no notice of whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
