/*
 * Finds the room's header and "more" button, and, once createRootView has run, manages a small
 * panel placed top-right over the room's view. The panel holds one switch for the H5 gift
 * animations. The more button toggles the panel and then passes the same tap on to the given
 * listener. The panel and switch exist only after createRootView, so show, hide and refresh calls
 * made before it do nothing. The panel's visibility is its only state, and disabling the button,
 * hiding the buttons, rotating or releasing all close it.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.room.widget.FrameRoomRootView;

/**
 * The header of a room and its "more" panel (gift effects on or off ...). The room's own views
 * are put into a {@link FrameRoomRootView} so the panel can open over them.
 */
public class HeaderControl {

    private final Context context;
    private final View roomView;
    private final View.OnClickListener clickListener;
    private final Fragment host;
    private final H5GiftControl h5GiftControl;
    private FrameRoomRootView rootView;
    private LinearLayout panel;
    private TextView effectSwitch;
    private View moreButton;
    private View headerView;
    private boolean landscape;

    /**
     * @param clickListener hears taps on the header's buttons, or null
     * @param h5GiftControl the gift effects switched from the panel, or null
     */
    public HeaderControl(Context context, View roomView, View.OnClickListener clickListener,
                         Fragment host, H5GiftControl h5GiftControl) {
        this.context = context;
        this.roomView = roomView;
        this.clickListener = clickListener;
        this.host = host;
        this.h5GiftControl = h5GiftControl;
        if (roomView != null) {
            // Either lookup can come back null when the layout lacks that id, and every later use
            // checks for that.
            moreButton = roomView.findViewById(R.id.more_tv);
            headerView = roomView.findViewById(R.id.room_header);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is toggled before the outside listener runs, so that listener
                    // already sees the new panel state.
                    if (isPanelShown()) {
                        hidePanel();
                    } else {
                        showPanel();
                    }
                    if (clickListenerAvailable()) {
                        HeaderControl.this.clickListener.onClick(v);
                    }
                }
            });
        }
    }

    /** Wraps the room's views in the root that also holds the panel. */
    public FrameRoomRootView createRootView(View view) {
        rootView = new FrameRoomRootView(context);
        if (view != null) {
            // A view can have only one parent, so it is taken out of its current parent before it
            // is added here.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The panel is added after the room's view, so the frame draws it on top of the room.
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6222222);
        panel.setVisibility(View.GONE);
        effectSwitch = new TextView(context);
        effectSwitch.setTextColor(Color.WHITE);
        effectSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding of 12 dp, which is 36 pixels at density 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        effectSwitch.setPadding(pad, pad, pad, pad);
        effectSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the animation page has not loaded, the tap changes nothing, but the label
                // is still refreshed.
                if (h5GiftControl != null && h5GiftControl.isAvailable()) {
                    h5GiftControl.toggleAnimator();
                }
                refreshPanel();
            }
        });
        panel.addView(effectSwitch);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return rootView;
    }

    public void showPanel() {
        if (panel == null) {
            return;
        }
        refreshPanel();
        panel.setVisibility(View.VISIBLE);
    }

    public boolean isPanelShown() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Whether the "more" button can be used. */
    public void setMoreEnabled(boolean enabled) {
        if (moreButton != null) {
            moreButton.setEnabled(enabled);
            // A disabled button is dimmed to 40% opacity. Disabling also closes the panel, while
            // enabling does not reopen it.
            moreButton.setAlpha(enabled ? 1f : 0.4f);
        }
        if (!enabled) {
            hidePanel();
        }
    }

    /** Shows or hides the header's buttons (they make way for dialogs and the drag view). */
    public void setButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the header's space in the layout, so the views around
        // it do not move.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
        if (moreButton != null) {
            moreButton.setVisibility(visibility);
        }
        if (!visible) {
            hidePanel();
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        hidePanel();
    }

    public boolean isLandscape() {
        return landscape;
    }

    public Fragment getHost() {
        return host;
    }

    public void release() {
        hidePanel();
        if (moreButton != null) {
            // Clearing the click listener stops later taps from toggling the panel or reaching the
            // outside listener.
            moreButton.setOnClickListener(null);
        }
    }

    private boolean clickListenerAvailable() {
        return clickListener != null;
    }

    /**
     * The label depends on whether animations are on, and the switch is enabled only while the
     * animation page is available. With no H5GiftControl, it shows the label for the closed state
     * and stays disabled.
     */
    private void refreshPanel() {
        if (effectSwitch == null) {
            return;
        }
        boolean open = h5GiftControl != null && h5GiftControl.isAnimatorOpen();
        effectSwitch.setText(open ? "关闭礼物特效" : "打开礼物特效");
        effectSwitch.setEnabled(h5GiftControl != null && h5GiftControl.isAvailable());
    }
}
