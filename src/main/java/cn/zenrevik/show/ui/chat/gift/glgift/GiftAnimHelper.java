/*
 * Plays a queue of addresses one at a time in a single SimpleDraweeView that is added to the
 * container on first use. play appends and calls playNext when idle; playNext loads the address
 * with Fresco, shows the view and posts finish after a fixed 3 s, and finish hides the view and
 * calls playNext again. The playing and paused flags gate playNext; pause drops the queue and the
 * pending finish, resume restarts the chain, and release also removes the view. finish runs on the
 * main thread, and the fields are unsynchronized, so the other calls belong there too.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.LinkedList;

/**
 * Plays gift animations (animated pictures given by address) one after the other in a layer
 * over the room.
 */
public class GiftAnimHelper {

    /** How long one animation stays on screen. */
    static final long PLAY_MS = 3000L;

    private final ViewGroup container;
    private final boolean fullScreen;
    private final LinkedList<String> queue = new LinkedList<>();
    /**
     * Bound to the main looper, so finish always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleDraweeView animView;
    /**
     * playing holds from playNext until finish or pause; paused blocks any item from starting.
     */
    private boolean playing;
    private boolean paused;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (animView != null) {
                animView.setVisibility(View.GONE);
                // Drops the finished animation's controller before the next address is loaded.
                animView.setController(null);
            }
            // Chains to the next queued address, so the queue drains one item every 3 s.
            playNext();
        }
    };

    /**
     * @param fullScreen the animation covers the whole container, else a square in its middle
     */
    public GiftAnimHelper(ViewGroup container, boolean fullScreen) {
        this.container = container;
        this.fullScreen = fullScreen;
    }

    /** Queues the animation at the address. */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        queue.add(url);
        // Addresses given while paused are still queued and play after resume; only those queued
        // before pause are dropped.
        if (!playing && !paused) {
            playNext();
        }
    }

    /** Stops the animation on screen and drops the waiting ones. */
    public void pause() {
        paused = true;
        queue.clear();
        // Removing the pending finish keeps a stale callback from cutting short the first item
        // played after resume.
        handler.removeCallbacks(finish);
        playing = false;
        if (animView != null) {
            animView.setVisibility(View.GONE);
            animView.setController(null);
        }
    }

    /** Lets new animations play again. */
    public void resume() {
        paused = false;
        // Starts the first address queued since the pause, if any; with an empty queue nothing
        // plays.
        playNext();
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        pause();
        // The view is removed only while it is still a child of this container.
        if (animView != null && animView.getParent() == container) {
            container.removeView(animView);
        }
        // The helper stays paused after release; a later resume and play would add a fresh view
        // through ensureView.
        animView = null;
    }

    private void playNext() {
        if (playing || paused) {
            return;
        }
        String url = queue.poll();
        // An empty queue leaves the helper idle with playing false, so the next play starts at
        // once.
        if (url == null) {
            return;
        }
        playing = true;
        SimpleDraweeView view = ensureView();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Still pictures give no animatable and are simply shown.
                        if (animatable != null) {
                            animatable.start();
                        }
                    }
                })
                .build();
        view.setController(controller);
        view.setVisibility(View.VISIBLE);
        // Display time is fixed, not taken from the animation, so a longer animation is cut off
        // after 3 s.
        handler.postDelayed(finish, PLAY_MS);
    }

    private SimpleDraweeView ensureView() {
        if (animView == null) {
            animView = new SimpleDraweeView(container.getContext());
            // Full screen fills the container; otherwise a centred square half the screen wide,
            // e.g. 540 px on a 1080 px screen.
            int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                    : container.getResources().getDisplayMetrics().widthPixels / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            container.addView(animView, lp);
        }
        return animView;
    }
}
