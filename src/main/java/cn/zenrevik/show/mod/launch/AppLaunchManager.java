package cn.zenrevik.show.mod.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * Opens what the live host activity was launched for: the extra "PageType" names the page
 * ("LiveRoom" opens the room "roomid").
 */
public final class AppLaunchManager {

    public static final String PAGE_LIVE_ROOM = "LiveRoom";

    private AppLaunchManager() {
    }

    /** True when the intent named a page that was opened. */
    public static boolean handleIntent(Activity activity, Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (activity == null || extras == null) {
            return false;
        }
        if (PAGE_LIVE_ROOM.equals(extras.getString("PageType"))) {
            String roomId = extras.getString("roomid");
            if (roomId == null || roomId.length() == 0) {
                return false;
            }
            ItemNavigator.openLiveById(roomId, false);
            return true;
        }
        return false;
    }
}
