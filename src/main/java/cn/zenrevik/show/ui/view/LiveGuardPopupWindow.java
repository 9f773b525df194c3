package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.show.ui.popwindow.HeadPopupWindow;

/**
 * The guard explanation of an audio room: the same words and "become a guardian" link as the
 * video room's header popup, shown across the bottom of the room.
 */
public class LiveGuardPopupWindow extends HeadPopupWindow {

    public LiveGuardPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Shows the explanation at the bottom of the room's view. */
    @Override
    public void show(View parent) {
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
