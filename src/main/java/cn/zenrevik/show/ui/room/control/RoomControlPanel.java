/*
 * Adds a camera-switch button to the room's container when the camera data lists more than one
 * camera, and shows it only while the activity is in landscape. The constructor builds and
 * attaches the button, refreshLayout reads the current orientation again and has to be called
 * after a rotation for the button to follow it, and release takes the button out of the container.
 * With a container that is not a ViewGroup, or with one camera or fewer, no button is created and
 * the other methods do nothing.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.ui.room.fragment.CameraSelectFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The camera button of an artist room with several cameras; it opens the camera choice.
 */
public class RoomControlPanel {

    private final Activity activity;
    private final ViewGroup container;
    private final CameraDataSource config;
    private TextView cameraButton;

    public RoomControlPanel(Activity activity, View container, CameraDataSource config) {
        this.activity = activity;
        // Any other kind of view becomes null here, which skips building the button below.
        this.container = container instanceof ViewGroup ? (ViewGroup) container : null;
        this.config = config;
        if (this.container != null && hasSeveralCameras()) {
            cameraButton = new TextView(activity);
            cameraButton.setText("切换镜头");
            cameraButton.setTextColor(Color.WHITE);
            cameraButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cameraButton.setBackgroundColor(0x66000000);
            // 8 dp in pixels, for example 24 px at a density of 3.0, giving 24 px at the sides and
            // 12 px above and below.
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            cameraButton.setPadding(pad, pad / 2, pad, pad / 2);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCJumperUtils.openPage(new CameraSelectFragment());
                }
            });
            // The FrameLayout params pin the button to the right edge, centred vertically.
            this.container.addView(cameraButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            // Sets the first visibility from the orientation at the moment the button is created.
            refreshLayout();
        }
    }

    private boolean hasSeveralCameras() {
        // Needs at least two entries; a null config or a null list counts as a single camera.
        return config != null && config.getCameraList() != null && config.getCameraList().size() > 1;
    }

    /** The button shows in landscape only, where the video fills the screen. */
    public void refreshLayout() {
        if (cameraButton == null) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        cameraButton.setVisibility(landscape ? View.VISIBLE : View.GONE);
    }

    public void release() {
        if (cameraButton != null && container != null) {
            container.removeView(cameraButton);
        }
        // Nulled even without a container, so a later refreshLayout returns early.
        cameraButton = null;
    }
}
