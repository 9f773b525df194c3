package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;

/**
 * The video player with its controls: a back button (page action 103), a full-screen button,
 * and controls that hide a few seconds after the video starts (event 13). Unless it may play on
 * as it likes, the player tells the user before it plays over mobile data.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** Page action: the back button was clicked. */
    public static final int ACTION_BACK = 103;
    /** Event: the controls were hidden. */
    public static final int EVENT_HIDE_WIDGETS = 13;

    private static final long HIDE_DELAY = 3000;

    protected final ImageView backButton;
    protected final ImageView fullscreenButton;
    private boolean canContinue = true;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(EVENT_HIDE_WIDGETS);
                setUiWidgetVisible(false);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(this);
        addView(backButton, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.START));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(this);
        addView(fullscreenButton, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Whether the player may play over mobile data without telling the user; when not, it shows
     * a tip before it starts there.
     */
    public void setCanCon(boolean canContinue) {
        this.canContinue = canContinue;
    }

    /** Shows or hides the controls (title, back and full-screen buttons). */
    public void setUiWidgetVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        titleView.setVisibility(visibility);
        backButton.setVisibility(visibility);
        fullscreenButton.setVisibility(visibility);
        handler.removeCallbacks(hideTask);
        if (visible && currentState == CURRENT_STATE_PLAYING) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    @Override
    public void startVideo() {
        if (!canContinue && NetworkStateUtil.isMobile()) {
            ToastUtils.show("正在使用移动网络播放");
        }
        super.startVideo();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackClick();
        } else if (v == fullscreenButton) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                quitFullscreen();
            } else {
                startFullscreen();
            }
        } else if (v == this && currentState == CURRENT_STATE_PLAYING) {
            boolean show = titleView.getVisibility() != VISIBLE;
            setUiWidgetVisible(show);
            startButton.setVisibility(show ? VISIBLE : GONE);
        } else {
            super.onClick(v);
        }
    }

    /** The back button: leaves full screen, or tells the page (action 103). */
    protected void onBackClick() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        } else {
            onEvent(ACTION_BACK);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == CURRENT_STATE_PLAYING) {
            setUiWidgetVisible(true);
        } else {
            handler.removeCallbacks(hideTask);
            if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
                titleView.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
                fullscreenButton.setVisibility(VISIBLE);
            }
        }
    }
}
