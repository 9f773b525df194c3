/*
 * Wires the sign-in, ranking and task entries of the menu's head to one click listener; the
 * listener gets all three taps and has to tell them apart by the tapped view.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.room.control.RoomMenuController;

/**
 * The head of the room menu: sign-in, ranking and tasks.
 */
public class RoomMenuTaskTitleAdapter {

    public RoomMenuTaskTitleAdapter(View menuView, RoomMenuController.RoomMenuItemOnClickListener listener) {
        int[] entries = {R.id.room_menu_sign_ll, R.id.room_menu_ranking_ll, R.id.room_menu_task_ll};
        for (int id : entries) {
            // A null menu view or a missing entry is skipped, so only the entries that exist get
            // the listener.
            View entry = menuView == null ? null : menuView.findViewById(id);
            if (entry != null) {
                entry.setOnClickListener(listener);
            }
        }
    }
}
