/*
 * Builds a hidden panel a third of the screen wide, aligned to the right, and opens or closes it
 * through its visibility alone. An enabled flag can block opening, and disabling also closes the
 * drawer, so the view's visibility is the only record of whether it is open.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The side drawer of a landscape room (share and room actions), opened from the right edge.
 */
public class DrawerControl {

    private final FrameLayout drawerView;
    private boolean enabled = true;

    public DrawerControl(Context context) {
        drawerView = new FrameLayout(context);
        drawerView.setBackgroundColor(0xCC000000);
        // The width is worked out once, here, from the display width: on a screen 1080 pixels wide
        // the drawer is 360 pixels wide.
        drawerView.setLayoutParams(new FrameLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels / 3,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        drawerView.setVisibility(View.GONE);
    }

    /** The drawer's view, to be added over the room. */
    public View getView() {
        return drawerView;
    }

    public void setOpen(boolean open) {
        // Opening while disabled leaves the drawer gone, so setOpen(true) and toggle have no
        // effect until it is enabled again.
        drawerView.setVisibility(open && enabled ? View.VISIBLE : View.GONE);
    }

    public void close() {
        setOpen(false);
    }

    public boolean isOpen() {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggle() {
        setOpen(!isOpen());
    }
}
