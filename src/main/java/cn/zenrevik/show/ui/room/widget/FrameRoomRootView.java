package cn.zenrevik.show.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the room's own views (header, chat, buttons) above the video; panels of the header
 * open inside it.
 */
public class FrameRoomRootView extends FrameLayout {

    public FrameRoomRootView(Context context) {
        this(context, null);
    }

    public FrameRoomRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
