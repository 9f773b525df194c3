/*
 * Builds and drives the portrait room screen. The constructor creates the gift controller, then a
 * header control that is given it, then a chat controller that is given the header, and adds a
 * hidden horizontal progress bar at the bottom of the video panel. The page forwards lifecycle,
 * configuration, key and room-state calls, which go mostly to the chat and header. Three flags
 * track orientation, live state and playback, and the bar shows only while a recorded show plays
 * and the room is not live. PortraitController reuses fitVideo for the full-screen video.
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
import android.widget.ProgressBar;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.ui.chat.ChatController;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.room.control.HeaderControl;
import cn.zenrevik.show.ui.room.control.RoomControlBar;
import cn.zenrevik.show.ui.room.control.RoomH5GiftController;

/**
 * The portrait face of an artist room: the video on top, the header, the chat and the gift
 * effects, plus the playback bar of recorded shows.
 */
public class ArtistPlayerController {

    /** Room type of artist rooms, as the gift effects know it. */
    static final int ROOM_TYPE_ARTIST = 8;

    private final Activity activity;
    private final BaseFragment page;
    private final View rootView;
    private final RoomControlBar controlBar;
    private final RoomH5GiftController giftController;
    private final HeaderControl headerControl;
    private final ChatController chatController;
    private ProgressBar playbackBar;
    /**
     * Never null, because setRoomId turns null into an empty string.
     */
    private String roomId = "";
    private boolean landscape;
    private boolean playing;
    private boolean live;

    public ArtistPlayerController(Activity activity, BaseFragment page, View rootView, MessageHost host,
                                  RoomControlBar controlBar) {
        this.activity = activity;
        this.page = page;
        this.rootView = rootView;
        this.controlBar = controlBar;
        // The order matters, because each controller is passed into the next one built.
        giftController = new RoomH5GiftController(activity, rootView, false, host, ROOM_TYPE_ARTIST);
        headerControl = new HeaderControl(activity, rootView, null, page, giftController);
        chatController = new ChatController(rootView, new GiftQueue(false), null, headerControl, page, page);
        View panel = rootView.findViewById(R.id.video_panel);
        // If the panel is missing or is not a ViewGroup, playbackBar stays null, and each method
        // that touches it checks for that.
        if (panel instanceof ViewGroup) {
            playbackBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            playbackBar.setVisibility(View.GONE);
            ((ViewGroup) panel).addView(playbackBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public ChatController getChatController() {
        return chatController;
    }

    public RoomH5GiftController getGiftController() {
        return giftController;
    }

    public HeaderControl getHeaderControl() {
        return headerControl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
        chatController.setRoom(null, this.roomId);
    }

    public void setConfiguration(Configuration config) {
        // A null configuration counts as portrait.
        landscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        headerControl.setLandscape(landscape);
    }

    public void onConfigurationChanged(Configuration config) {
        setConfiguration(config);
        // Only this path switches the chat's full mode, because setConfiguration alone leaves the
        // chat alone.
        chatController.setFullMode(landscape);
    }

    public void setCameraDataSource(CameraDataSource source) {
        if (source == null) {
            return;
        }
        headerControl.setMoreEnabled(source.isMoreEnabled());
        if (controlBar != null) {
            // The gift button needs both the source's permission and landscape, so the
            // configuration must be set before this call.
            controlBar.setShowGift(source.isGiftEnabled() && landscape);
        }
    }

    /** Entering starts: the chat of the previous room goes. */
    public void prepareEnter() {
        chatController.reset();
    }

    /** The singer is live: no playback bar. */
    public void showLiveState() {
        live = true;
        setPlaybackBarVisibility(View.GONE);
    }

    public void onEnterFinished() {
        chatController.onSessionReady();
    }

    public void showNoLive() {
        // Clears both flags, so a later refreshPanel-style check through refreshPlayerView keeps
        // the bar hidden until playing is set again.
        live = false;
        playing = false;
        setPlaybackBarVisibility(View.GONE);
        chatController.stop();
    }

    /** The playback bar of recorded shows. */
    public void setPlaybackBarVisibility(int visibility) {
        if (playbackBar != null) {
            playbackBar.setVisibility(visibility);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Shows the playback bar again for a recorded show that plays. */
    public void refreshPlayerView() {
        // If playing is true and live is false, the bar is VISIBLE. If live is true, it is GONE
        // whatever playing is.
        setPlaybackBarVisibility(playing && !live ? View.VISIBLE : View.GONE);
    }

    public void resetPlayer() {
        playing = false;
        if (playbackBar != null) {
            playbackBar.setProgress(0);
        }
        // Because playing was just cleared, this always hides the bar.
        refreshPlayerView();
    }

    /** Fits the video into the width of the screen at its ratio. */
    public void adjustVideoSize(TextureView videoView, float ratio, int videoWidth, int videoHeight) {
        // The guard rejects zero, negative, NaN and infinite ratios, which would give a useless
        // height from the division below.
        if (videoView == null || ratio <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 px wide at ratio 1.78 gives 606 px. fitVideo gets that same height, so
        // the video keeps the full width.
        int height = (int) (width / ratio);
        fitVideo(videoView, ratio, width, height, false);
    }

    /** The guardian strip takes {@code height} pixels: the chat moves up as much. */
    public void onGuardianPanelChanged(int height) {
        View frame = rootView.findViewById(R.id.layout_chat_frame);
        if (frame != null) {
            // A negative value moves the chat up, and a height of 0 puts it back.
            frame.setTranslationY(-height);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to the chat, then closes an open header panel. Returning false lets the
        // activity handle the key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (chatController.onBackPressed()) {
            return true;
        }
        if (headerControl.isPanelShown()) {
            headerControl.hidePanel();
            return true;
        }
        return false;
    }

    public void onShow() {
        chatController.resume();
    }

    public void onHide() {
        chatController.pause();
    }

    public void release() {
        chatController.release();
        headerControl.release();
        giftController.release();
    }

    /**
     * Sizes the video to {@code width} x {@code height} keeping {@code ratio} (width / height);
     * with {@code crop} the video covers the area, else it fits inside it.
     */
    static void fitVideo(View videoView, float ratio, int width, int height, boolean crop) {
        // Starts from full width, then switches to full height when the height is too short for
        // crop or too tall for fit.
        int w = width;
        int h = (int) (width / ratio);
        // With a 1920 x 1080 area and ratio 1.5, the first height is 1280. Fit mode changes it to
        // 1080 x 1620 with side margins of 150. Crop mode keeps 1920 x 1280 with top and bottom
        // margins of -100, which centres the overflow.
        if (crop ? h < height : h > height) {
            h = height;
            w = (int) (height * ratio);
        }
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (lp == null) {
            // A fresh plain LayoutParams has no margins, so only size is set in that case.
            lp = new ViewGroup.LayoutParams(w, h);
        }
        lp.width = w;
        lp.height = h;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            margins.leftMargin = margins.rightMargin = (width - w) / 2;
            margins.topMargin = margins.bottomMargin = (height - h) / 2;
        }
        videoView.setLayoutParams(lp);
    }
}
