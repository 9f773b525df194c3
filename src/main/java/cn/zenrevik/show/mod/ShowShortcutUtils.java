/*
 * Pins a home-screen shortcut that relaunches the app's launch activity with a liveroom URI and
 * the extras "PageType" = "LiveRoom" and "roomid", the same extras AppLaunchManager.handleIntent
 * reads to open a room. canCreateShortcut checks the Android version and whether the launcher
 * supports pinning, and shortcutDeal runs that check before it builds anything.
 */
package cn.zenrevik.show.mod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.App;

/** Home-screen shortcuts to a singer's live room. */
public final class ShowShortcutUtils {

    private ShowShortcutUtils() {
    }

    /** Whether the launcher takes shortcuts pinned by the app. */
    public static boolean canCreateShortcut(Context context) {
        // ShortcutManager pinning exists only from Android O (API 26), so older devices, or a null
        // context, get false.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    /** Asks the launcher to pin a shortcut to the room of the singer (for the user uid). */
    public static void shortcutDeal(String uid, String singerId) {
        Context context = App.getInstance();
        // An empty singerId would give no room to open and a bare shortcut id, so it stops here,
        // as does a launcher that cannot pin.
        if (singerId == null || singerId.length() == 0 || !canCreateShortcut(context)) {
            return;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return;
        }
        open.setAction(Intent.ACTION_VIEW);
        open.setData(Uri.parse("liveroom://" + singerId + (uid != null ? "?uid=" + uid : "")));
        open.putExtra("PageType", "LiveRoom");
        open.putExtra("roomid", singerId);
        // The id is built from the singer alone, so every shortcut to one singer has the same id,
        // whatever uid is passed.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "liveroom_" + singerId)
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(open)
                .build();
        // The null callback means the app is never told whether the user accepted the pin.
        context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
    }
}
