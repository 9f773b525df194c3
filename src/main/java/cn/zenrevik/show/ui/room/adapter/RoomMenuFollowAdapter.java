package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.ui.room.control.RoomMenuController;

/**
 * Followed singers who are live now, in the room menu; a tap opens the singer's room.
 */
public class RoomMenuFollowAdapter extends RoomMenuSingerAdapter {

    public RoomMenuFollowAdapter(View menuView, RoomMenuController.RoomMenuItemOnClickListener listener) {
        super(menuView, listener, "我的关注");
    }

    public void setFollowSingerList(FollowSingerList list) {
        setSingerList(list == null ? null : list.list);
    }
}
