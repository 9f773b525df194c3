/*
 * Puts an ArtistRoomPanel at the top of the root view and shows it only while the screen is
 * landscape and this face is shown. Every change of either state goes through refreshPanel, which
 * also tells the control bar the orientation. The chat and gift controllers come in through
 * setters and may be null until then. In landscape, the back key first lets the chat handle it and
 * then turns the activity back to portrait. Video sizing reuses ArtistPlayerController.fitVideo in
 * crop mode over the whole screen.
 */
package cn.zenrevik.show.ui.artistlive.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.ui.chat.ChatController;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.room.control.RoomControlBar;
import cn.zenrevik.show.ui.room.control.RoomH5GiftController;

/**
 * The full-screen (landscape) face of an artist room: the video fills the screen, a top bar
 * shows the singer, and the chat shares the state of the portrait face.
 */
public class PortraitController {

    private final Activity activity;
    private final BaseFragment page;
    private final View rootView;
    private final RoomControlBar controlBar;
    private final ArtistRoomPanel roomPanel;
    private ChatController chatController;
    private RoomH5GiftController giftController;
    private CameraDataSource cameraDataSource;
    private boolean landscape;
    /**
     * Starts true, so the panel appears as soon as landscape is set.
     */
    private boolean shown = true;

    public PortraitController(Activity activity, BaseFragment page, View rootView, MessageHost host,
                              RoomControlBar controlBar) {
        this.activity = activity;
        this.page = page;
        this.rootView = rootView;
        this.controlBar = controlBar;
        roomPanel = new ArtistRoomPanel(activity);
        // If the root is not a ViewGroup, the panel is never attached, and release then finds no
        // parent to remove it from.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(roomPanel.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // landscape is still false here, so the panel starts GONE and the control bar is told
        // portrait.
        refreshPanel();
    }

    public ArtistRoomPanel getRoomPanel() {
        return roomPanel;
    }

    public void setChatController(ChatController chatController) {
        this.chatController = chatController;
    }

    public void setGiftController(RoomH5GiftController giftController) {
        this.giftController = giftController;
    }

    public void setCameraDataSource(CameraDataSource source) {
        cameraDataSource = source;
    }

    public void setConfiguration(Configuration config) {
        // A null configuration counts as portrait.
        landscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        refreshPanel();
    }

    public void onConfigurationChanged(Configuration config) {
        setConfiguration(config);
    }

    public void setTitle(String title) {
        roomPanel.setTitle(title);
    }

    public void setAnchorInfo(AnchorInfo anchor) {
        roomPanel.setAnchorInfo(anchor);
    }

    /** Fills the screen with the video, keeping its ratio and cutting the overflow. */
    public void adjustVideoSize(TextureView videoView, float ratio) {
        if (videoView == null || ratio <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Crop mode fills the screen. On a 1920 x 1080 screen at ratio 1.5, the video becomes 1920
        // x 1280 with margins of -100 above and below.
        ArtistPlayerController.fitVideo(videoView, ratio, width, height, true);
    }

    /** The guardian strip takes {@code height} pixels at the top. */
    public void onGuardianPanelChanged(int height) {
        // A positive value moves the bar down below the strip. The portrait face instead moves its
        // chat up.
        roomPanel.getView().setTranslationY(height);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In portrait the key is not consumed here, so the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && landscape) {
            if (chatController != null && chatController.onBackPressed()) {
                return true;
            }
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The key is consumed after the rotation request, so the activity does not also close.
            return true;
        }
        return false;
    }

    public void onShow() {
        shown = true;
        refreshPanel();
    }

    public void onHide() {
        shown = false;
        refreshPanel();
    }

    public void release() {
        ViewGroup parent = (ViewGroup) roomPanel.getView().getParent();
        if (parent != null) {
            parent.removeView(roomPanel.getView());
        }
        // Only the references are dropped, so the setters can attach controllers again.
        chatController = null;
        giftController = null;
    }

    private void refreshPanel() {
        // The panel shows only when both conditions hold. For example, landscape while hidden
        // gives GONE.
        roomPanel.getView().setVisibility(landscape && shown ? View.VISIBLE : View.GONE);
        if (controlBar != null) {
            controlBar.onOrientationChanged(landscape);
        }
    }
}
