/*
 * Hosts a scrolling view made by a subclass in a vertical LinearLayout, with optional loading
 * layouts above and below it that negative top and bottom padding hides once their heights are
 * measured. onInterceptTouchEvent claims a mostly vertical move past the touch slop when the
 * content is at an edge whose mode bit is set, and records that direction in currentMode.
 * onTouchEvent then scrolls this container by half the finger's travel through pullEvent, which
 * moves state between pull-to-refresh and release-to-refresh as the scroll passes the layout's
 * height. Lifting in release-to-refresh animates the layout fully into view, enters
 * STATE_REFRESHING and calls the listener with currentMode; otherwise the scroll animates back to
 * 0. While refreshing, drags are ignored until onRefreshComplete resets both layouts and scrolls
 * back.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.show.base.uilib.pulltorefresh.internal.AbstractLoadingLayout;

/**
 * A scrolling view (the "refreshable view") with a header above it and a footer below it. At
 * the top, pulling down shows the header; let go past its height and the listener hears
 * onRefresh(MODE_PULL_DOWN_TO_REFRESH) while the header stays shown, until
 * {@link #onRefreshComplete()}. At the bottom, pulling up does the same with the footer and
 * MODE_PULL_UP_TO_REFRESH. Which ways are allowed is the mode.
 *
 * @param <T> the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Bit flags tested with &, and MODE_BOTH is the OR of the other two; a mode of 0 builds no
     * layouts and allows no pulls.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    /**
     * REFRESHING is entered only through setRefreshingInternal and left only through resetHeader,
     * the only place that sets RESET.
     */
    static final int STATE_RESET = 0;
    static final int STATE_PULL_TO_REFRESH = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    /** Pulls move the header by this share of the finger's way. */
    private static final float FRICTION = 2.0f;
    /**
     * Default length of each smoothScrollTo animation.
     */
    private static final int DEFAULT_ANIMATION_MS = 200;

    /** Hears a pull let go past the header (mode 1) or footer (mode 2). */
    public interface OnRefreshListener {
        void onRefresh(int mode);
    }

    /** Like OnRefreshListener, for pages that tell the two ways apart. */
    public interface OnRefreshListener2 extends OnRefreshListener {
    }

    /**
     * A refresh listener to extend: override onRefresh(int).
     */
    public abstract static class SimpleOnRefreshListener<V> implements OnRefreshListener {
        /**
         * Does nothing, so a refresh goes unhandled unless a subclass overrides this.
         */
        @Override
        public void onRefresh(int mode) {
        }
    }

    private final T refreshableView;
    private AbstractLoadingLayout headerLayout;
    private AbstractLoadingLayout footerLayout;
    private final int touchSlop;
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * Direction of the current or last pull, one of the two single-bit modes; it picks the layout
     * and the sign of the scroll in pullEvent and setRefreshingInternal.
     */
    private int currentMode;
    private int state = STATE_RESET;
    private boolean pullToRefreshEnabled = true;
    private boolean isBeingDragged;
    /**
     * initialY is where the pull began and lastY the latest finger position; pullEvent scrolls by
     * their difference.
     */
    private float initialY;
    private float lastX;
    private float lastY;
    /**
     * Measured heights refreshed in onLayout, 0 for an absent layout; they set the hiding padding,
     * the release threshold and the refreshing scroll.
     */
    private int headerHeight;
    private int footerHeight;
    private int animationDurationMs = DEFAULT_ANIMATION_MS;
    private ValueAnimator scrollAnimator;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Layouts are first built for the default mode, then rebuilt by setMode if the given mode
     * differs.
     */
    public PullToRefreshBase(Context context, int mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from the constructor, so a subclass's own field initializers have not yet run
        // when it executes.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the scrolling view all space left after the header and
        // footer.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateLoadingLayouts();
    }

    /** Creates the scrolling view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its very bottom. */
    protected abstract boolean isReadyForPullUp();

    /** A header or footer; subclasses may give their own look. */
    protected AbstractLoadingLayout createLoadingLayout() {
        return new SimpleLoadingLayout(getContext());
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public AbstractLoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public AbstractLoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** MODE_PULL_DOWN_TO_REFRESH, MODE_PULL_UP_TO_REFRESH or MODE_BOTH. */
    public void setMode(int mode) {
        // A change replaces both layouts, so changes made to the old ones through getHeaderLayout
        // or getFooterLayout do not carry over.
        if (mode != this.mode) {
            this.mode = mode;
            updateLoadingLayouts();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    /** Duration of the header's slide in and out. */
    public void setAnimationDurationMs(int ms) {
        animationDurationMs = ms;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Shows the header refreshing, without telling the listener. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Does nothing while already refreshing; always counts as a pull down, and with doScroll false
     * the scroll stays where it is.
     */
    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            currentMode = MODE_PULL_DOWN_TO_REFRESH;
            setRefreshingInternal(doScroll);
        }
    }

    /** Ends the refresh: the header or footer slides away. */
    public void onRefreshComplete() {
        // Ends from any state other than RESET; from RESET the call does nothing, not even a
        // scroll.
        if (state != STATE_RESET) {
            resetHeader();
        }
    }

    /**
     * Builds layouts to match the mode bits: the header goes at index 0 above the scrolling view,
     * and the footer is appended after it.
     */
    private void updateLoadingLayouts() {
        if (headerLayout != null) {
            removeView(headerLayout);
            headerLayout = null;
        }
        if (footerLayout != null) {
            removeView(footerLayout);
            footerLayout = null;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
            headerLayout = createLoadingLayout();
            addView(headerLayout, 0, params);
        }
        if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
            footerLayout = createLoadingLayout();
            // The footer gets its own copy so the two views do not share one LayoutParams object.
            addView(footerLayout, new LayoutParams(params));
        }
        // Zeroed so the next onLayout sees new heights and recomputes the hiding padding.
        headerHeight = 0;
        footerHeight = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding changes only when a height differs from the stored one, so the layout that the
        // new padding requests does not post it again.
        int newHeader = headerLayout != null ? headerLayout.getHeight() : 0;
        int newFooter = footerLayout != null ? footerLayout.getHeight() : 0;
        if (newHeader != headerHeight || newFooter != footerHeight) {
            headerHeight = newHeader;
            footerHeight = newFooter;
            // The header and footer sit outside the visible area until pulled in.
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the padding change, which requests a layout, runs after this
                    // layout pass. A 56 px header gives a top padding of -56, so scrollY of -56
                    // shows it fully.
                    setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
                }
            });
        }
    }

    /**
     * True when either enabled direction's edge is reached; in MODE_BOTH a short list at both
     * edges gives true for both.
     */
    private boolean isReadyForPull() {
        boolean down = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown();
        boolean up = (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp();
        return down || up;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With pulls off, the child gets every event.
        if (!pullToRefreshEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        // The end of a gesture clears the drag claim and is never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once claimed, later moves are intercepted without rechecking the edges.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Positions are recorded only when an enabled edge is reached at the press.
                if (isReadyForPull()) {
                    lastY = initialY = event.getY();
                    lastX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No new pull starts while refreshing or away from the enabled edges.
                if (isRefreshing() || !isReadyForPull()) {
                    break;
                }
                float y = event.getY();
                float dy = y - lastY;
                float dx = Math.abs(event.getX() - lastX);
                // The move must pass the slop and be more vertical than horizontal: with a slop of
                // 24, dy 30 and dx 10 passes, while dy 30 and dx 40 does not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                    // Down is tried first. lastY moves to the claim point but initialY stays at
                    // the press, so the first pull distance already includes the slop.
                    if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1f && isReadyForPullDown()) {
                        lastY = y;
                        isBeingDragged = true;
                        currentMode = MODE_PULL_DOWN_TO_REFRESH;
                    } else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1f && isReadyForPullUp()) {
                        lastY = y;
                        isBeingDragged = true;
                        currentMode = MODE_PULL_UP_TO_REFRESH;
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, touches are not consumed here.
        if (!pullToRefreshEnabled || isRefreshing()) {
            return false;
        }
        // A press that begins at a screen edge is refused.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point only when an enabled edge is reached, so later pull
                // distances are measured from this press.
                if (isReadyForPull()) {
                    lastY = initialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    // Only the latest position is kept; pullEvent recomputes the scroll from
                    // initialY each time.
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Releasing past the layout's height starts a refresh and reports currentMode;
                    // releasing short of it animates the scroll back to 0.
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        setRefreshingInternal(true);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(currentMode);
                        }
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Moves the header or footer with the finger and updates its label. */
    private void pullEvent() {
        // Pull up gives round((initialY - lastY) / 2), kept at 0 or more: a press at 800 with the
        // finger at 600 gives +100, revealing the footer. Pull down keeps it at 0 or less: a press
        // at 100 with the finger at 300 gives -100, revealing the header.
        int newScroll;
        int size;
        AbstractLoadingLayout layout;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            size = footerHeight;
            layout = footerLayout;
        } else {
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            size = headerHeight;
            layout = headerLayout;
        }
        // The scroll applies even when no layout exists for that direction.
        setHeaderScroll(newScroll);
        if (layout == null) {
            return;
        }
        // The signed scroll goes in as onPull's scale argument.
        layout.onPull(newScroll, false);
        if (newScroll != 0) {
            // startPull runs on a nonzero scroll while the state is still RESET.
            if (state == STATE_RESET) {
                layout.startPull();
            }
            // The threshold is the layout's full height: with a 56 px header, a scroll of -55 is
            // pull-to-refresh and -56 is release-to-refresh, which takes 112 px of finger travel.
            // Each branch calls its layout only when the state changes.
            if (state != STATE_PULL_TO_REFRESH && size > Math.abs(newScroll)) {
                state = STATE_PULL_TO_REFRESH;
                layout.pullToRefresh();
            } else if (state != STATE_RELEASE_TO_REFRESH && size <= Math.abs(newScroll)) {
                state = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        }
    }

    /**
     * Shows the layout fully against the hiding padding: the header needs scrollY = -headerHeight
     * and the footer needs +footerHeight.
     */
    private void setRefreshingInternal(boolean doScroll) {
        state = STATE_REFRESHING;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            if (footerLayout != null) {
                footerLayout.refreshing();
            }
            if (doScroll) {
                smoothScrollTo(footerHeight);
            }
        } else {
            if (headerLayout != null) {
                headerLayout.refreshing();
            }
            if (doScroll) {
                smoothScrollTo(-headerHeight);
            }
        }
    }

    /**
     * Resets both layouts, not just the one pulled, and drops any drag claim before scrolling
     * back.
     */
    private void resetHeader() {
        state = STATE_RESET;
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        if (footerLayout != null) {
            footerLayout.reset();
        }
        smoothScrollTo(0);
    }

    private void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    /**
     * Cancels a running animation so two animators never fight over the scroll; if the scroll is
     * already at y, nothing animates.
     */
    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(animationDurationMs);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, the same path dragging uses.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /** True when list shows its first row from the very top (or has no rows). */
    protected static boolean isAbsListViewAtTop(AbsListView list) {
        // getChildCount counts only attached row views, which is 0 before the first layout.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // Row 0 must be shown with its top not above the top padding: with 8 px padding, a top of
        // 8 passes and 7 fails.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** True when list shows its last row to the very bottom (or has no rows). */
    protected static boolean isAbsListViewAtBottom(AbsListView list) {
        int count = list.getCount();
        if (count == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The adapter's last position must be on screen, and then its bottom must not pass the
        // inner bottom edge: with height 1000 and no padding, a bottom of 1000 passes.
        if (list.getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** The plain header: a spinner and a label. */
    static class SimpleLoadingLayout extends AbstractLoadingLayout {

        private final TextView label;
        private final ProgressBar progress;
        private String pullLabel = "下拉刷新";
        private String releaseLabel = "松开刷新";
        /**
         * Texts for each state; of the setters, only setPullLabel also updates the shown text at
         * once.
         */
        private String refreshingLabel = "正在加载...";

        SimpleLoadingLayout(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            // 14 dp above and below the row; with the row's content, this sets the header's
            // measured height and so the release threshold.
            int pad = (int) (14 * density);
            row.setPadding(0, pad, 0, pad);
            progress = new ProgressBar(context);
            int size = (int) (18 * density);
            // The spinner stays hidden until refreshing() and is hidden again by reset().
            progress.setVisibility(GONE);
            row.addView(progress, new LinearLayout.LayoutParams(size, size));
            label = new TextView(context);
            label.setTextSize(13);
            label.setTextColor(0xFF999999);
            label.setPadding((int) (8 * density), 0, 0, 0);
            label.setText(pullLabel);
            row.addView(label);
            addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setTextColor(int color) {
            label.setTextColor(color);
        }

        @Override
        public void setTextVisibility(int visibility) {
            label.setVisibility(visibility);
        }

        @Override
        public void pullToRefresh() {
            label.setText(pullLabel);
        }

        @Override
        public void releaseToRefresh() {
            label.setText(releaseLabel);
        }

        @Override
        public void refreshing() {
            label.setText(refreshingLabel);
            progress.setVisibility(VISIBLE);
        }

        @Override
        public void reset() {
            label.setText(pullLabel);
            progress.setVisibility(GONE);
        }

        @Override
        public void setRefreshingLabel(String refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setPullLabel(String pullLabel) {
            this.pullLabel = pullLabel;
            label.setText(pullLabel);
        }

        @Override
        public void setReleaseLabel(String releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        @Override
        public void startPull() {
        }

        /**
         * Ignores the pull distance; this layout changes only on state callbacks.
         */
        @Override
        public boolean onPull(float scale, boolean show) {
            return false;
        }
    }
}
