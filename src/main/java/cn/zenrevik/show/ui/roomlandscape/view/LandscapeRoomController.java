/*
 * Builds a translucent top bar holding the title, singer and quality labels, attaches it to the
 * page's root view and shows it only while the screen is landscape. The page forwards orientation
 * changes, key presses and resume, pause and destroy to it, and orientation changes and resume
 * call refresh, which recomputes the bar's visibility and the quality label. Tapping the quality
 * label toggles between the helper's high and standard names, stores the choice through the helper
 * and then tells the listener. Video sizing is separate: the page hands in its TextureView and
 * aspect ratio.
 */
package cn.zenrevik.show.ui.roomlandscape.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.roomlandscape.quality.RoomQualityHelper;

/**
 * The landscape face of a landscape artist room: a top bar with the room's title and singer and
 * the quality switch; back turns the screen to portrait.
 */
public class LandscapeRoomController {

    private final Activity activity;
    private final BaseFragment page;
    private final LinearLayout topBar;
    private final TextView titleView;
    private final TextView anchorView;
    private final TextView qualityView;
    private RoomQualityHelper.QualityListener qualityListener;
    /**
     * Whether high quality can be chosen; it is passed to the helper when reading the current
     * name, and it enables or disables the quality label.
     */
    private boolean hdAvailable;
    private boolean landscape;
    private boolean resumed;

    public LandscapeRoomController(Activity activity, BaseFragment page, View rootView, MessageHost host) {
        this.activity = activity;
        this.page = page;
        topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        titleView = label(16);
        anchorView = label(13);
        qualityView = label(13);
        // Zero width with weight 1 lets the title take all the space the other two labels leave,
        // which keeps them at the right end.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(anchorView);
        topBar.addView(qualityView);
        qualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchQuality();
            }
        });
        // The bar is attached only when the root can hold children; the FrameLayout params pin it
        // to the top at full width.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(topBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Read once here; after this only onConfigurationChanged updates it, so the page must
        // forward configuration changes.
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        refresh();
    }

    private TextView label(int sp) {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // 8 dp in pixels, e.g. density 2.0 gives 16 px on each side.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setSingleLine(true);
        return text;
    }

    public void setQualityListener(RoomQualityHelper.QualityListener listener) {
        qualityListener = listener;
    }

    public void setHdAvailable(boolean available) {
        hdAvailable = available;
        refresh();
    }

    public void setRoomTitle(String title) {
        titleView.setText(title);
    }

    public void setAnchor(AnchorInfo anchor) {
        anchorView.setText(anchor == null ? "" : anchor.getNickname());
    }

    /** Fills the screen with the video. */
    public void resizeVideo(TextureView videoView, float ratio) {
        if (videoView == null || ratio <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Fits the whole video inside the screen: on a 1920x1080 screen a 16:9 ratio gives
        // 1920/1.78 = 1080 rows, which fits, so 1920x1080; a 4:3 ratio gives 1440 rows, too tall,
        // so height 1080 and width 1080*1.33 = 1440.
        if (width / ratio <= height) {
            lp.width = width;
            lp.height = (int) (width / ratio);
        } else {
            lp.height = height;
            lp.width = (int) (height * ratio);
        }
        videoView.setLayoutParams(lp);
    }

    public void onConfigurationChanged(Configuration config) {
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        refresh();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in landscape, where it turns the screen to portrait; in portrait,
        // false lets the page handle it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public void onResume() {
        resumed = true;
        refresh();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        qualityListener = null;
        ViewGroup parent = (ViewGroup) topBar.getParent();
        if (parent != null) {
            parent.removeView(topBar);
        }
    }

    private void switchQuality() {
        // next is standard only when the current name is high; any other name leads to high.
        String current = RoomQualityHelper.getQualityName(activity, hdAvailable);
        String next = RoomQualityHelper.HIGH.equals(current) ? RoomQualityHelper.STANDARD : RoomQualityHelper.HIGH;
        // Without HD a move to high is dropped, so nothing is stored or reported.
        if (!hdAvailable && RoomQualityHelper.HIGH.equals(next)) {
            return;
        }
        // Stored before refresh so the label reads back the new name; the listener hears of it
        // only after both.
        RoomQualityHelper.setQualityName(activity, next);
        refresh();
        if (qualityListener != null) {
            qualityListener.onQualityChanged(next);
        }
    }

    private void refresh() {
        topBar.setVisibility(landscape ? View.VISIBLE : View.GONE);
        qualityView.setText(RoomQualityHelper.getQualityName(activity, hdAvailable));
        qualityView.setEnabled(hdAvailable);
    }
}
