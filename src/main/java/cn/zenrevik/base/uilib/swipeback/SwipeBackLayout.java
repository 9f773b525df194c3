package cn.zenrevik.base.uilib.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that can be dragged away to the right from its left edge to go back. The page (the
 * content view) follows the finger; let go past the threshold it slides out and the
 * {@link OnSwipeBackListener} closes the page (an attached activity finishes), otherwise it slides
 * back. The area uncovered is dimmed less the further the page moves.
 */
public class SwipeBackLayout extends FrameLayout {

    /** The left edge, the one a drag may start from. */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /** Share of the width past which a released page goes away. */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private static final int FULL_SCRIM_ALPHA = 0x99;

    /** Hears the drags. */
    public interface SwipeListener {
        /** state is a STATE_ value; scrollPercent the share of the page moved away (0..1). */
        void onScrollStateChange(int state, float scrollPercent);

        /** A drag touched edgeFlag (EDGE_LEFT). */
        void onEdgeTouch(int edgeFlag);

        /** The page moved for the first time in this drag. */
        void onHasScroll();

        /** The page moved past the threshold: letting go now closes it. */
        void onScrollOverThreshold();
    }

    /** Closes the page once it has slid out. */
    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View contentView;
    private Activity activity;
    private OnSwipeBackListener swipeBackListener;
    private boolean enabled = true;
    private final float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private float scrollPercent;
    private int contentLeft;
    private boolean hasScrolled;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        float density = context.getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(400 * density);
    }

    /** The view that moves with the finger (normally the page's root, a child of this layout). */
    public void setContentView(View view) {
        contentView = view;
    }

    /** Turns the gesture on or off. */
    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** The only listener from now on (null for none). */
    public void setSwipeListener(SwipeListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        swipeBackListener = listener;
    }

    /**
     * Puts the activity's content into this layout, so the whole activity can be dragged away;
     * when it is, the activity finishes (unless an OnSwipeBackListener is set).
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Broken pointer streams (pointer ids lost between events) are dropped.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** A page as high as its parent stands as high as the frame it is shown in, also where the frame wraps. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView != null && contentLeft != 0) {
            contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (FULL_SCRIM_ALPHA * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onSwipedOut() {
        if (swipeBackListener != null) {
            swipeBackListener.onSwipeBack();
        } else if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge && child == contentView) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onEdgeTouch(EDGE_LEFT);
                }
                hasScrolled = false;
                overThreshold = false;
                return true;
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == contentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();
            List<SwipeListener> copy = new ArrayList<>(listeners);
            if (!hasScrolled && left != 0) {
                hasScrolled = true;
                for (SwipeListener l : copy) {
                    l.onHasScroll();
                }
            }
            if (!overThreshold && scrollPercent >= scrollThreshold && dragHelper.getViewDragState() == STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener l : copy) {
                    l.onScrollOverThreshold();
                }
            } else if (scrollPercent < scrollThreshold) {
                overThreshold = false;
            }
            for (SwipeListener l : copy) {
                l.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (scrollPercent >= 1f) {
                onSwipedOut();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            boolean away = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold);
            dragHelper.settleCapturedViewAt(away ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
