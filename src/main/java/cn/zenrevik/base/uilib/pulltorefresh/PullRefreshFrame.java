/*
 * Wraps a scrolling view made by a subclass between two zero-height TextViews in a vertical
 * LinearLayout, and grows one of them as the finger drags past the content's start or end.
 * onInterceptTouchEvent records the press and claims the gesture once a move passes the touch slop
 * while the subclass reports the view at the matching edge. onTouchEvent then sizes the header or
 * footer to half the finger's travel. On release, a label at least refreshHeight tall enters the
 * refreshing state and calls the listener with the direction, while a shorter one collapses both
 * labels. The fields pulling, refreshing and downY carry the gesture between the two touch
 * methods, and onRefreshComplete must run to clear refreshing before new pulls are taken.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view with a pull-down header and a pull-up footer. Modes: 0 no pulling, 1 pull
 * from the start, 2 pull from the end, 3 both, 4 manual refresh only. A pull far enough calls
 * the listener with the direction pulled (1 start, 2 end).
 */
public abstract class PullRefreshFrame<T extends View> extends LinearLayout {

    /**
     * Values 1 and 2 also serve as the direction codes stored in pulling and passed to the
     * listener.
     */
    public static final int MODE_DISABLED = 0;
    public static final int MODE_PULL_FROM_START = 1;
    public static final int MODE_PULL_FROM_END = 2;
    public static final int MODE_BOTH = 3;
    public static final int MODE_MANUAL_REFRESH_ONLY = 4;

    /**
     * pulling holds this while no drag is claimed; otherwise it holds MODE_PULL_FROM_START or
     * MODE_PULL_FROM_END.
     */
    private static final int PULL_NONE = 0;
    /**
     * Label height is the finger's travel divided by this, so a label grows at half the finger's
     * speed.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int refreshHeight;
    private int mode = MODE_PULL_FROM_START;
    private boolean intercept = true;
    private boolean refreshing;
    private int pulling = PULL_NONE;
    private float downY;
    private PullToRefreshBase.OnRefreshListener listener;

    public PullRefreshFrame(Context context) {
        this(context, null);
    }

    public PullRefreshFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, so a density of 3 gives 180 px: a label at least this tall arms a
        // refresh, and a refreshing label is held at this height.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = createLabel(context);
        footer = createLabel(context);
        // Called from this constructor, so a subclass's own field initializers have not yet run
        // when it executes.
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start 0 px tall and so are not seen; with weight 1 the refreshable
        // view takes the rest of the height.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** Creates the view that scrolls and gets refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Whether pulls are taken from the touch stream at all. */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing header and calls the listener, as a pull from the start would. */
    public void setRefreshing() {
        // Skips the mode and intercept checks, always uses the header and calls the listener with
        // direction 1.
        startRefresh(MODE_PULL_FROM_START);
    }

    /** Hides the header or footer after a refresh. */
    public void onRefreshComplete() {
        // Clears both labels whichever one was pulled; setLabelHeight skips the relayout for a
        // label already at 0.
        refreshing = false;
        pulling = PULL_NONE;
        setLabelHeight(header, 0);
        setLabelHeight(footer, 0);
    }

    /**
     * Modes 0 and 4 never equal 1 or 2, so they allow neither direction here.
     */
    private boolean canPull(int direction) {
        if (mode == MODE_BOTH) {
            return true;
        }
        return mode == direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch to the child while refreshing, or while pulling is
        // off through the mode or setIntercept.
        if (!intercept || refreshing || mode == MODE_DISABLED || mode == MODE_MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press clears the claim, so a former gesture's direction is not reused.
                downY = ev.getY();
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the press; with a slop of 24 px, a 30 px downward move at
                // the start claims a start pull.
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPull(MODE_PULL_FROM_START) && isReadyForPullStart()) {
                    pulling = MODE_PULL_FROM_START;
                } else if (dy < -touchSlop && canPull(MODE_PULL_FROM_END) && isReadyForPullEnd()) {
                    pulling = MODE_PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, and later events then reach
        // onTouchEvent.
        return pulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no claimed pull, or while refreshing, touches get LinearLayout's default handling.
        if (pulling == PULL_NONE || refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Travel from the press in either direction, halved: a 300 px drag gives a 150 px
                // label, so a 180 px refreshHeight needs a 360 px drag.
                int distance = (int) (Math.abs(event.getY() - downY) / FRICTION);
                TextView label = pulling == MODE_PULL_FROM_START ? header : footer;
                setLabelHeight(label, distance);
                // From refreshHeight on, the release text shows; below it, the text depends on the
                // direction.
                label.setText(distance >= refreshHeight ? "松开刷新" : pulling == MODE_PULL_FROM_START ? "下拉刷新" : "上拉加载");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TextView pulled = pulling == MODE_PULL_FROM_START ? header : footer;
                // Decides by the height the last move gave the label, not by the position of the
                // release.
                if (pulled.getLayoutParams().height >= refreshHeight) {
                    startRefresh(pulling);
                } else {
                    // A short pull collapses through onRefreshComplete, which also clears pulling.
                    onRefreshComplete();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed during a claimed pull.
                return true;
        }
    }

    private void startRefresh(int direction) {
        // refreshing is set first so both touch methods ignore input. The label stays at
        // refreshHeight until onRefreshComplete, and any direction except MODE_PULL_FROM_END uses
        // the header.
        refreshing = true;
        pulling = direction;
        TextView label = direction == MODE_PULL_FROM_END ? footer : header;
        setLabelHeight(label, refreshHeight);
        label.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh(direction);
        }
    }

    /**
     * Writes the params only when the height changes, since each setLayoutParams call requests a
     * new layout.
     */
    private void setLabelHeight(TextView label, int height) {
        LayoutParams params = (LayoutParams) label.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            label.setLayoutParams(params);
        }
    }
}
