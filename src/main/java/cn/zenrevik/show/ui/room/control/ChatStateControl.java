package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zenrevik.show.ui.fragment.BaseFragment;

/**
 * Knows whether a web dialog (an H5 page) covers the room's chat, and tells the landscape room
 * so it can stop its gestures meanwhile.
 */
public class ChatStateControl {

    private final ViewGroup rootView;
    private final Activity activity;
    private final BaseFragment page;
    private DragControl.LandscapeDragListener dragListener;
    private boolean h5DialogShown;

    /**
     * @param dragListener hears the dialog state, or null
     */
    public ChatStateControl(ViewGroup rootView, Activity activity, BaseFragment page,
                            DragControl.LandscapeDragListener dragListener) {
        this.rootView = rootView;
        this.activity = activity;
        this.page = page;
        this.dragListener = dragListener;
    }

    /** A web dialog opened (true) or closed over the room. */
    public void setH5DialogShown(boolean shown) {
        h5DialogShown = shown;
        if (dragListener != null) {
            dragListener.onH5DialogShown(shown);
        }
    }

    /** Whether a web dialog or a sub page of the room covers the chat. */
    public boolean isH5DialogShown() {
        if (h5DialogShown) {
            return true;
        }
        ViewGroup pages = page == null ? null : page.getContentLayout();
        return pages != null && pages.getChildCount() > 0;
    }

    public void release() {
        dragListener = null;
        h5DialogShown = false;
    }
}
