/*
 * Configures a KwVideoPlayer for list-embedded playback: hides the default controls, installs a
 * visibility callback whose return value the player receives for each child visibility change, and
 * replaces touch handling with custom tap detection. setupPlayerView pairs ControlVisibilityFilter
 * with a GestureDetector-based listener, where a single tap on the surface clicks the start button
 * and vertical scrolls are tracked. setupLoadingPlayer pairs AutoHideController, which swaps a
 * loading animation with a bottom progress bar and fades the top bar, with SingleTapTouchListener,
 * which holds a single tap for 200 ms so a second tap can turn it into a double tap. Both pass
 * BitmapChecker.check whether the player had no visibility listener yet before replacing it.
 */
package cn.zenrevik.video.immerse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.KwVideoPlayer;
import cn.zenrevik.video.widget.DouYinLoadingView;

public class PlayerViewHelper {

    private static final boolean ENABLED = true;

    /**
     * Receives events from GestureTouchListener's detector and writes the scroll state back onto
     * that owner.
     */
    static class GestureScrollListener extends GestureDetector.SimpleOnGestureListener {
        final GestureTouchListener owner;

        GestureScrollListener(GestureTouchListener o) {
            owner = o;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!owner.hasScrolled) {
                // Signed distances are compared, e.g. distanceX 3 and distanceY 10 gives 10 > 6
                // and marks a scroll. Once set, the flag stays true until the next ACTION_DOWN
                // resets it.
                if (distanceY > distanceX * 2) {  // 上下移动趋势如果比水平移动明显两倍，则记录“一次开始滑动”
                    owner.hasScrolled = true;
                }
            }

            // Returning true tells the detector the event was used once a scroll has begun.
            boolean b = owner.hasScrolled;
            return owner.hasScrolled;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only gestures that began on surface_container, as recorded at ACTION_DOWN, act as a
            // click on the stored view; others fall through to the base handler, which returns
            // false.
            if (owner.lastTargetId == R.id.surface_container) {
                performClick(owner.player, owner.view);
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }


    /**
     * Holds per-gesture state (target id and scroll flag) that GestureScrollListener reads and
     * updates.
     */
    static class GestureTouchListener implements KwVideoPlayer.OnListTouchListener {
        final KwVideoPlayer player;
        final View view;

        int lastTargetId;
        boolean hasScrolled;
        private final GestureDetector gestureDetector;

        GestureTouchListener(KwVideoPlayer player, View osmStart) {
            this.player = player;
            this.view = osmStart;
            gestureDetector = new GestureDetector(this.player.getContext(), new GestureScrollListener(this));
        }


        @Override
        public boolean onTouchInList(View v, MotionEvent event) {
            // ACTION_MASK drops pointer-index bits so only a real new gesture resets the state.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                lastTargetId = v.getId();
                hasScrolled = false;
            }

            boolean handle = gestureDetector.onTouchEvent(event);
            return handle;
        }

    }

    /**
     * Shows the start button for play states 5, 0, 6 and 9 and hides it for every other state.
     */
    public static void updateStartButton(KwBaseVideoPlayer player) {
        if (player == null) return;

        int state = player.getPlayState();
        // 这些状态下显示播放按钮
        boolean b = (state == 5
                || state == 0
                || state == 6
                || state == 9);
        if (b) {
            player.setStartBtnVisible(View.VISIBLE);
        } else {
            player.setStartBtnVisible(View.GONE);
        }
    }

    /**
     * 隐藏默认控件，只保留播放按钮，并用手势识别处理单击
     */
    public static void setupPlayerView(KwVideoPlayer player) {
        if (player == null) return;
        BitmapChecker.check(player.getOnVisibleChangeListener() == null);
        player.setOnVisibleChangeListener(new ControlVisibilityFilter());

        // 隐藏一些默认模式下不需要显示的视图
        ViewGroup top = player.findViewById(R.id.layout_top);
        top.setVisibility(View.GONE);
        View progressbar = player.findViewById(R.id.bottom_progressbar);
        setViewVisibility(progressbar, View.GONE);

        View panel = player.findViewById(R.id.kwvideo_quality_panel_stub);
        setViewVisibility(panel, View.GONE);
        View last = player.findViewById(R.id.play_last_img);
        setViewVisibility(last, View.GONE);
        View next = player.findViewById(R.id.play_next_img);
        setViewVisibility(next, View.GONE);


        View immerseAd = player.findViewById(R.id.feed_rectangle_one_duration);
        setViewVisibility(immerseAd, View.GONE);

        View autoendlayout = player.findViewById(R.id.autoendlayout);
        setViewVisibility(autoendlayout, View.GONE);

        View auto_play_next_ll = player.findViewById(R.id.auto_play_next_ll);
        setViewVisibility(auto_play_next_ll, View.GONE);


        // 底部控制面板也是透明背景
        ViewGroup bottom = player.findViewById(R.id.layout_bottom);
        // The bottom panel stays in place but gets a transparent background, and each child is
        // hidden.
        if (bottom != null) {
            bottom.setBackgroundResource(R.color.transparent);
            int childCount = bottom.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = bottom.getChildAt(i);
                setViewVisibility(childAt, View.GONE);
            }
        }

        // 设置播放暂停按钮的动作
        View startBtn = player.findViewById(R.id.start);
        // The start button stays visible, and startBtn is the view that a confirmed single tap
        // forwards to the player's onClick.
        player.setStartBtnVisible(View.VISIBLE);
        // 采用自定义的手势来管理
        player.setOnTouchInListListener(new GestureTouchListener(player, startBtn));
    }

    /**
     * 双击的回调函数
     */
    public interface DoubleTapCallback {
        void onDoubleTap(float x, float y, int clickCount);
    }

    /**
     * 在 surface_container 上识别双击
     */
    public static class DoubleTapTouchListener implements View.OnTouchListener {

        private long lastClickTime;
        private int clickCount = 0;
        private float downY;
        private float downX;

        DoubleTapCallback listener;

        public DoubleTapTouchListener(DoubleTapCallback listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.surface_container) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();

                        // A finger that moved 32 px or more is not a tap; the event falls through
                        // and returns false.
                        if (Math.abs(x - downX) < 32 && Math.abs(y - downY) < 32) {

                            if (lastClickTime > 0) {
                                long curTime = System.currentTimeMillis();
                                if (curTime - lastClickTime > 200) {
                                    clickCount = 0;
                                    lastClickTime = 0;
                                }
                            }
                            clickCount++;
                            AppLogger.logToDebugFile("VideoPlayUtil", "clickCount:" + clickCount);
                            // The count is not reset after a double tap, so a third quick tap
                            // reports again with clickCount 3.
                            if (clickCount >= 2) {
                                AppLogger.logToDebugFile("VideoPlayUtil", "this is double click");
                                lastClickTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onDoubleTap(x, y, clickCount);
                                }
                            } else if (clickCount == 1 && lastClickTime > 0) {
                                long curTime = System.currentTimeMillis();
                                if ((curTime - lastClickTime) < 200) {
                                    clickCount = 0;
                                    lastClickTime = 0;
                                } else {
                                    lastClickTime = 0;
                                }
                            } else {
                                lastClickTime = System.currentTimeMillis();
                            }
                            // Consumed taps return true; ACTION_DOWN always returns false, so the
                            // view still sees the press.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                }
            }
            return false;
        }
    }


    /**
     * Besides the extra hidden panels, the loading panel is hidden, the top and bottom bars become
     * transparent with hidden children, and a freshly inflated progress bar is handed to the
     * player. loadingView must be non-null because AutoHideController uses it without checks.
     */
    public static void setupLoadingPlayer(KwVideoPlayer player, DouYinLoadingView loadingView, DoubleTapCallback callback) {
        if (player == null) return;

        BitmapChecker.check(player.getOnVisibleChangeListener() == null);
        AutoHideController setting = new AutoHideController();
        setting.player = player;
        setting.loadingView = loadingView;
        player.setOnVisibleChangeListener(setting);

        // 隐藏一些默认模式下不需要显示的视图
        View panel = player.findViewById(R.id.kwvideo_quality_panel_stub);
        setViewVisibility(panel, View.GONE);
        View last = player.findViewById(R.id.play_last_img);
        setViewVisibility(last, View.GONE);
        View next = player.findViewById(R.id.play_next_img);
        setViewVisibility(next, View.GONE);


        View immerse_ad = player.findViewById(R.id.feed_rectangle_one_duration);
        setViewVisibility(immerse_ad, View.GONE);

        View autoendlayout = player.findViewById(R.id.autoendlayout);
        setViewVisibility(autoendlayout, View.GONE);

        View auto_play_next_ll = player.findViewById(R.id.auto_play_next_ll);
        setViewVisibility(auto_play_next_ll, View.GONE);

        View progressPanel = player.findViewById(R.id.loading_panel);
        setViewVisibility(progressPanel, View.GONE);

        // 底部控制面板也是透明背景
        ViewGroup bottom = player.findViewById(R.id.layout_bottom);
        if (bottom != null) {
            bottom.setBackgroundResource(R.color.transparent);
            int childCount = bottom.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = bottom.getChildAt(i);
                setViewVisibility(childAt, View.GONE);
            }
        }

        ViewGroup top = player.findViewById(R.id.layout_top);
        if (top != null) {
            top.setBackgroundResource(R.color.transparent);
            int childCount = top.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = top.getChildAt(i);
                setViewVisibility(childAt, View.GONE);
            }
        }
        // Inflated with the player only for layout parameters and not attached; the layout's root
        // must be a ProgressBar or the cast fails.
        View inflate = LayoutInflater.from(player.getContext()).inflate(R.layout.item_audio_stream_feed_bom_pb, player, false);
        ProgressBar progressbar = (ProgressBar) inflate;
        player.setBomProgressbar(progressbar);
        // 设置播放暂停按钮的动作
        View startBtn = player.findViewById(R.id.start);
        player.setStartBtnVisible(View.VISIBLE);

        // 采用自定义的手势来管理
        player.setOnTouchInListListener(new SingleTapTouchListener(callback, player, startBtn));

    }

    /**
     * Runs 200 ms after a first tap. It fires the click only if no new press happened
     * (pendingSingleTap) and no second tap arrived (clickCount still 1).
     */
    static class SingleRunnable extends ObserverCenter.Task2 {
        final SingleTapTouchListener owner;

        SingleRunnable(SingleTapTouchListener singleTapTouchListener) {
            owner = singleTapTouchListener;
        }

        @Override
        public void call() {
            if (owner.pendingSingleTap && owner.clickCount == 1) {
                AppLogger.logToDebugFile("VideoPlayUtil", "this is single click");
                performClick(owner.player, owner.view);
                owner.clickCount = 0;
                owner.pendingSingleTap = false;
            } else if (owner.clickCount == 1) {
                owner.clickCount = 0;
            }
        }
    }

    /**
     * 单击延迟200ms确认，期间没有第二次点击才执行单击
     */
    static class SingleTapTouchListener implements KwVideoPlayer.OnListTouchListener {
        final DoubleTapCallback callback;
        final KwVideoPlayer player;
        final View view;

        private long lastClickTime;
        int clickCount;
        private float downY;
        private float downX;
        boolean pendingSingleTap;

        SingleTapTouchListener(DoubleTapCallback listener, KwVideoPlayer player, View osmStart) {
            this.callback = listener;
            this.player = player;
            this.view = osmStart;

            this.clickCount = 0;
            this.pendingSingleTap = false;
        }


        @Override
        public boolean onTouchInList(View v, MotionEvent event) {
            if (v.getId() == R.id.surface_container) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();

                        if (Math.abs(x - downX) < 32 && Math.abs(y - downY) < 32) {

                            if (lastClickTime > 0) {
                                long curTime = System.currentTimeMillis();
                                if (curTime - lastClickTime > 200) {
                                    clickCount = 0;
                                    lastClickTime = 0;
                                }
                            }
                            clickCount++;
                            AppLogger.logToDebugFile("VideoPlayUtil", "clickCount:" + clickCount);
                            // lastClickTime is set here, so a later tap within 200 ms keeps
                            // counting up and reports again, while one after 200 ms resets the
                            // count.
                            if (clickCount >= 2) {
                                AppLogger.logToDebugFile("VideoPlayUtil", "this is double click");
                                lastClickTime = System.currentTimeMillis();
                                if (callback != null) {
                                    callback.onDoubleTap(x, y, clickCount);
                                }
                            } else if (clickCount == 1) {
                                if (lastClickTime > 0) {
                                    long curTime = System.currentTimeMillis();
                                    if ((curTime - lastClickTime) < 200) {
                                        clickCount = 0;
                                        lastClickTime = 0;
                                        return true;
                                    } else {
                                        lastClickTime = 0;
                                    }
                                }
                                // Each single tap schedules its own check; an earlier check that
                                // sees pendingSingleTap cleared or count not 1 skips the click.
                                pendingSingleTap = true;

                                ObserverCenter.getInstance().runDelayed(200, new SingleRunnable(this));
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A new press clears the pending flag, so an outstanding single-tap check
                        // will not click.
                        pendingSingleTap = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                }
            }
            return false;
        }
    }


    /**
     * 加载时在加载动画与底部进度条之间切换，顶部栏被隐藏时延迟渐隐
     */
    private static class AutoHideController implements KwVideoPlayer.OnVisibleChangeCallback {
        private static final long FADE_DELAY_MS = 5000;
        private KwVideoPlayer player;
        private DouYinLoadingView loadingView;

        /**
         * Created on the first layout_top change and reused; it works on whatever view container
         * currently holds.
         */
        private FadeOutTask fadeTask;
        private View container;

        private class FadeOutTask implements Runnable {

            private ObjectAnimator animator;

            /**
             * Cancelling a running animation triggers its listener, which sets the container
             * INVISIBLE; the pending delayed post is removed too.
             */
            private void cancelFade() {
                if (null != animator) {
                    animator.cancel();
                    animator = null;
                }
                if (null != container) {
                    container.removeCallbacks(this);
                }
            }

            private void scheduleFade() {
                if (null == container) {
                    return;
                }
                // The fade starts FADE_DELAY_MS (5000 ms) after the hide request unless cancelled
                // first.
                container.postDelayed(this, FADE_DELAY_MS);
            }

            /**
             * Cancel must come first, because cancelling hides the container; visibility and full
             * alpha are restored afterwards, since the fade may have left the bar partly
             * transparent.
             */
            private void showAndCancel() {
                cancelFade();

                setViewVisibility(container, View.VISIBLE);
                container.setAlpha(1);
            }

            @Override
            public void run() {
                // A fade already in progress is not restarted; animator is cleared in both
                // listener paths, so a later hide can fade again.
                if (null == container) {
                    return;
                }
                if (null != animator) {
                    return;
                }
                // Animates alpha from 1 to 0 with the animator's default duration, then leaves the
                // bar INVISIBLE whether it ends or is cancelled.
                animator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator = null;
                        setViewVisibility(container, View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator = null;
                        setViewVisibility(container, View.INVISIBLE);
                    }
                });
                animator.start();
            }
        }

        @Override
        public boolean onChildVisibilityChange(View child, int visibility) {
            if (null == child || null == player) {
                return true;
            }
            if (child.getId() == R.id.start) {
                // 播放暂停显示按钮忽略
                return true;
            } else if (child.getId() == R.id.errlayout) {
                return false;
            } else if (child.getId() == R.id.thumb) {
                return false;
            } else if (child.getId() == R.id.layout_bottom) {
                return false;
            } else if (child.getId() == R.id.loading_panel) {
                // bottom_progressbar is used without a null check, so the player's layout must
                // contain it.
                View progressbar = player.findViewById(R.id.bottom_progressbar);
                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                } else {
                    progressbar.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoading();
                }
                return true;
            } else if (child.getId() == R.id.errlayout) {
                return false;
            } else if (child.getId() == R.id.autoendlayout) {
                return false;
            } else if (child.getId() == R.id.layout_top) {
                // The latest top-bar view becomes the fade target.
                container = child;
                if (null == fadeTask) {
                    // 创建延期渐隐渐出的任务
                    fadeTask = new FadeOutTask();
                }

                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    // 如果控制顶部的视图被要求隐藏，添加一个按时间消失的过程
                    fadeTask.scheduleFade();
                } else {
                    // 反之取消延迟隐藏
                    fadeTask.showAndCancel();
                }

            } else if (child.getId() == R.id.bottom_progressbar) {
                return true;
            }
            return true;
        }

        @Override
        public void onDetachedFromWindow() {
            // Stops any fade and pending delayed post so no callback touches the view after it
            // leaves the window.
            if (null != fadeTask) {
                fadeTask.cancelFade();
            }
        }
    }

    /**
     * Null-tolerant visibility setter, so ids missing from a layout are skipped.
     */
    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns true only for layout_bottom, layout_top and bottom_progressbar, and false for every
     * other child, including the start button.
     */
    private static class ControlVisibilityFilter implements KwVideoPlayer.OnVisibleChangeCallback {

        @Override
        public boolean onChildVisibilityChange(View child, int visibility) {
            if (child.getId() == R.id.start) {
                // 播放暂停显示按钮忽略
                return false;
            } else if (child.getId() == R.id.errlayout) {
                return false;
            } else if (child.getId() == R.id.thumb) {
                return false;
            } else if (child.getId() == R.id.layout_bottom) {
                return true;
            } else if (child.getId() == R.id.loading_panel) {
                return false;
            } else if (child.getId() == R.id.autoendlayout) {
                return false;
            } else if (child.getId() == R.id.layout_top) {
                return true;
            } else if (child.getId() == R.id.bottom_progressbar) {
                return true;
            }
            return false;
        }

        @Override
        public void onDetachedFromWindow() {

        }
    }


    /**
     * Passes the view to the player's onClick as if that view were clicked; a null view does
     * nothing.
     */
    static void performClick(KwVideoPlayer player, View view) {
        if (null != view) {
            player.onClick(view);
        }
    }

}
