package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;

/**
 * Home-screen shortcuts that open the app, optionally at a page: the intent to EntryActivity
 * carries "shortcut_type" (and "shortcut_id" for a template area). Shortcuts asked for are
 * remembered by name.
 */
public final class ShortcutUtil {
    public static final String EXTRA_TYPE = "shortcut_type";
    public static final String EXTRA_ID = "shortcut_id";
    public static final String EXTRA_NAME = "shortcut_name";
    private static final String SECTION = "shortcut";

    private ShortcutUtil() {
    }

    public static boolean isShortcutSupported() {
        Context ctx = App.getInstance();
        return ctx != null && ShortcutManagerCompat.isRequestPinShortcutSupported(ctx);
    }

    /** Whether a shortcut of that name was asked for before. */
    public static boolean isShortcutExists(Context context, String name) {
        return !TextUtils.isEmpty(name) && ConfigStore.getBoolean(SECTION, name, false);
    }

    private static boolean request(Context context, String name, int iconRes, Intent intent) {
        if (context == null || TextUtils.isEmpty(name) || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra(EXTRA_NAME, name);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SECTION + "_" + name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        boolean asked = ShortcutManagerCompat.requestPinShortcut(context, info, null);
        if (asked) {
            ConfigStore.setBoolean(SECTION, name, true, false);
        }
        return asked;
    }

    private static Intent entryIntent(Context context, int type) {
        Intent intent = new Intent(context, EntryActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /** A shortcut that starts the app. */
    public static boolean createShortcut(Context context, String name, int iconRes) {
        return request(context, name, iconRes, entryIntent(context, 0));
    }

    /** A shortcut that opens a page of the given type. */
    public static boolean createShortcut(String name, int type) {
        Context ctx = App.getInstance();
        return ctx != null && request(ctx, name, R.drawable.logo, entryIntent(ctx, type));
    }

    /** A shortcut to a page type with its own icon (e.g. the ringtone page). */
    public static boolean createShortcut(String name, int type, int iconRes) {
        Context ctx = App.getInstance();
        return ctx != null && request(ctx, name, iconRes, entryIntent(ctx, type));
    }

    /** A shortcut that opens a template area. */
    public static boolean createShortcut(String name, int type, TemplateAreaInfo area) {
        Context ctx = App.getInstance();
        if (ctx == null) {
            return false;
        }
        Intent intent = entryIntent(ctx, type);
        if (area != null) {
            intent.putExtra(EXTRA_ID, area.getLongId());
        }
        return request(ctx, name, R.drawable.logo, intent);
    }

    /** A shortcut to a web page kind (type 88: the page named by the shortcut). */
    public static boolean createShortcut(String name, long type) {
        return createShortcut(name, (int) type);
    }
}
