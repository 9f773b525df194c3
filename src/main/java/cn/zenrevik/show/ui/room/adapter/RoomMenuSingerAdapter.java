/*
 * Lists singers in a titled menu section; a tap closes the menu through the listener, when there
 * is one, and then opens the singer's room, reporting the room menu as the source.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import java.util.List;

import cn.zenrevik.show.adapter.Item.utils.LiveRoomJump;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.room.control.RoomMenuController;

/**
 * Singers the room menu recommends; a tap opens the singer's room.
 */
public class RoomMenuSingerAdapter {

    /** Source reported for rooms opened from the room menu. */
    static final int SOURCE_ROOM_MENU = 3;

    /**
     * Shared with subclasses, which fill it through setSingerList.
     */
    protected final RoomMenuSection section;
    protected final RoomMenuController.RoomMenuItemOnClickListener listener;

    public RoomMenuSingerAdapter(View menuView, RoomMenuController.RoomMenuItemOnClickListener listener) {
        this(menuView, listener, "推荐主播");
    }

    /**
     * Lets a subclass give the section its own title.
     */
    RoomMenuSingerAdapter(View menuView, RoomMenuController.RoomMenuItemOnClickListener listener, String title) {
        this.listener = listener;
        section = new RoomMenuSection(menuView, title);
    }

    public void setSingerList(List<Singer> singers) {
        // Old cells go first; null leaves the section empty.
        section.items.removeAllViews();
        if (singers == null) {
            return;
        }
        for (final Singer singer : singers) {
            section.addItem(singer.getPic(), singer.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the room opens.
                    if (listener != null) {
                        listener.closeMenu();
                    }
                    LiveRoomJump.jumpToShowWithAlert(singer, SOURCE_ROOM_MENU);
                }
            });
        }
    }
}
