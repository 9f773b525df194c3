package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A page with a header over a scrolling list (its first and second children). Dragging up first
 * slides the header away, down to the title bar; dragging down brings it back once the list is
 * at its first item. The list is sized to fill the space below the title bar.
 */
public class KwDragLayout extends LinearLayout {

    /** Follows the header as it slides. */
    public interface IHeaderHiddenListener {
        /** progress goes from 0 (header shown) to 1 (header hidden). */
        void onHeaderScroll(float progress);

        /** The header became fully hidden (true) or not (false). */
        void onIsHidden(boolean hidden);
    }

    /** Tells the layout where to stop and which list to watch. */
    public interface IControlWhenFirstListener {
        /** Height, in pixels, the header keeps when hidden. */
        int getTitleBarHeight();

        /** The list currently shown, or null. */
        IDragCallBack getCurrentTargetView();
    }

    private final int touchSlop;
    private IHeaderHiddenListener headerHiddenListener;
    private IControlWhenFirstListener controlListener;
    private boolean pullDownEnable = true;
    private int offset;
    private boolean hidden;
    private float lastY;
    private float downY;
    private boolean dragging;

    public KwDragLayout(Context context) {
        this(context, null);
    }

    public KwDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderHiddenListener(IHeaderHiddenListener listener) {
        headerHiddenListener = listener;
    }

    public void setControlWhenFirstListener(IControlWhenFirstListener listener) {
        controlListener = listener;
    }

    /** Whether the header may be dragged back down. */
    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    private int titleBarHeight() {
        return controlListener != null ? controlListener.getTitleBarHeight() : 0;
    }

    private int maxOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getMeasuredHeight() - titleBarHeight());
    }

    private boolean listAtTop() {
        IDragCallBack target = controlListener != null ? controlListener.getCurrentTargetView() : null;
        return target == null || target.isFirstItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            int height = MeasureSpec.getSize(heightMeasureSpec) - titleBarHeight();
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    /** The header slides by scrolling the layout, so it can scroll as far as the header can slide. */
    @Override
    protected int computeVerticalScrollRange() {
        return getHeight() + maxOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    if (up && offset < maxOffset()) {
                        dragging = true;
                    } else if (!up && offset > 0 && pullDownEnable && listAtTop()) {
                        dragging = true;
                    }
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !onInterceptTouchEvent(ev)) {
                    return true;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                setOffset(offset - (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int value) {
        int clamped = Math.max(0, Math.min(maxOffset(), value));
        if (clamped == offset) {
            return;
        }
        offset = clamped;
        scrollTo(0, offset);
        int max = maxOffset();
        if (headerHiddenListener != null) {
            headerHiddenListener.onHeaderScroll(max > 0 ? offset / (float) max : 0f);
            boolean nowHidden = offset == max && max > 0;
            if (nowHidden != hidden) {
                hidden = nowHidden;
                headerHiddenListener.onIsHidden(hidden);
            }
        }
    }
}
