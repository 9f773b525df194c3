package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

/**
 * The side menu of an audio room; it offers what the menu of a video room offers.
 */
public class AudioRoomMenuController extends RoomMenuController {

    public AudioRoomMenuController(Context context, View rootView, RedPacketControl redPacketControl) {
        super(context, rootView, redPacketControl);
    }
}
