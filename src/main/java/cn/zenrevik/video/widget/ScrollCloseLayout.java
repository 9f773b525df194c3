package cn.zenrevik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A panel that can be pulled down to close it (the comment sheet of the video feed). The pull
 * starts only when its list is scrolled to the top; the content follows the finger, and the
 * listener hears the close once it is pulled a quarter of the panel's height. Otherwise it goes
 * back.
 */
public class ScrollCloseLayout extends FrameLayout {

    /** Hears that the panel was pulled down far enough to close. */
    public interface CloseListener {
        void onClose();
    }

    private static final long RESTORE_DURATION = 200;

    private final int touchSlop;
    private AbsListView listView;
    private CloseListener listener;
    private float downY;
    private float downX;
    private boolean dragging;

    public ScrollCloseLayout(Context context) {
        this(context, null);
    }

    public ScrollCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The list whose top decides whether a pull may start. */
    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isListAtTop()) {
                    dragging = true;
                    downY = ev.getY();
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
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    moveContent(Math.max(0f, ev.getY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float pulled = Math.max(0f, ev.getY() - downY);
                    if (pulled > getHeight() / 4f && listener != null) {
                        moveContent(0f);
                        listener.onClose();
                    } else {
                        restoreContent();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean isListAtTop() {
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void restoreContent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationY(0f).setDuration(RESTORE_DURATION).start();
        }
    }
}
