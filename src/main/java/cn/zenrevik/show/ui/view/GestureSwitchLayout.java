package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Root layout of a live room. It takes over horizontal swipes from its children (to page the
 * room) unless one of the parts of the room has switched that off under its own key, for example
 * while a dialog or the soft keyboard is showing.
 */
public class GestureSwitchLayout extends RelativeLayout {

    private final Map<String, Boolean> switches = new HashMap<>();
    private final int touchSlop;
    private boolean disallowIntercept;
    private float downX;
    private float downY;

    public GestureSwitchLayout(Context context) {
        this(context, null);
    }

    public GestureSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Allows (true) or forbids (false) swipe interception for the given key. */
    public void setInterceptTouchEvent(String key, boolean intercept) {
        switches.put(key, intercept);
    }

    /** Whether no key forbids swipe interception. */
    public boolean isInterceptEnabled() {
        if (disallowIntercept) {
            return false;
        }
        for (Boolean allowed : switches.values()) {
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInterceptEnabled()) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy * 2) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isInterceptEnabled() || super.onTouchEvent(event);
    }
}
