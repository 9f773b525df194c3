/*
 * Puts a centered loading spinner and a hidden text notice over the room's root view and drives
 * them from room events the page forwards: entering starts the spinner, hideLoading stops it, and
 * the end of the show swaps it for the notice. The entered and playing flags feed refreshViews,
 * which resume also calls, so the spinner comes back only while the room is entered but not
 * playing. resizeVideo sets the TextureView to the full screen width and the matching height.
 */
package cn.zenrevik.show.ui.roomlandscape.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.ui.fragment.BaseFragment;

/**
 * The portrait face of a landscape artist room: the video in a 16:9 frame at the top with its
 * loading spinner and the "show ended" notice.
 */
public class PortraitRoomView {

    private final Activity activity;
    private final BaseFragment page;
    private final ProgressBar loadingView;
    private final TextView stateView;
    /**
     * Never null: setRoomId turns null into an empty string.
     */
    private String roomId = "";
    private boolean portrait;
    private boolean entered;
    private boolean playing;

    public PortraitRoomView(Activity activity, BaseFragment page, View rootView, MessageHost host) {
        this.activity = activity;
        this.page = page;
        loadingView = new ProgressBar(activity);
        stateView = new TextView(activity);
        stateView.setTextColor(Color.WHITE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stateView.setVisibility(View.GONE);
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            // Both views go into the same parent, which onDestroy relies on when it removes them
            // through the spinner's parent.
            group.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            group.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Entering the room starts: the spinner turns. */
    public void onEnterRoom() {
        // Shows the spinner directly, whatever the flags say, and clears entered until
        // onEnterSuccess.
        entered = false;
        stateView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void onEnterSuccess() {
        entered = true;
        refreshViews();
    }

    public void hideLoading() {
        playing = true;
        loadingView.setVisibility(View.GONE);
    }

    public void onPlayStopped() {
        playing = false;
    }

    /** The singer ended the show. */
    public void onLiveEnd() {
        playing = false;
        entered = false;
        loadingView.setVisibility(View.GONE);
        stateView.setText("直播已结束");
        stateView.setVisibility(View.VISIBLE);
    }

    public void refreshViews() {
        // E.g. after onEnterSuccess but before hideLoading: entered is true and playing false, so
        // the spinner shows; after onLiveEnd both are false and it stays gone.
        loadingView.setVisibility(entered && !playing ? View.VISIBLE : View.GONE);
    }

    /** Fits the video into the width of the screen at its ratio. */
    public void resizeVideo(TextureView videoView, float ratio, int videoWidth, int videoHeight) {
        if (videoView == null || ratio <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return;
        }
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (lp == null) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Bound by width only: a 1080 px wide screen at ratio 16/9 gives (int) 607.5 = 607 px of
        // height.
        lp.width = width;
        lp.height = (int) (width / ratio);
        videoView.setLayoutParams(lp);
    }

    public void onConfigurationChanged(Configuration config) {
        portrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes a key, so back always falls through to the page in portrait.
        return false;
    }

    public void onResume() {
        refreshViews();
    }

    public void onPause() {
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) loadingView.getParent();
        if (parent != null) {
            parent.removeView(loadingView);
            parent.removeView(stateView);
        }
    }
}
