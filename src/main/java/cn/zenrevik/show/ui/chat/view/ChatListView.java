package cn.zenrevik.show.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The chat list of a live room. A touch on the list is first offered to a listener, which may
 * consume it (for example to close the input bar instead of scrolling).
 */
public class ChatListView extends ListView {

    /** Sees a touch before the list does; true consumes it. */
    public interface TouchEventListener {
        boolean onTouch();
    }

    private TouchEventListener touchInterceptListener;

    private boolean touchConsumed;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setCacheColorHint(0);
        setVerticalScrollBarEnabled(false);
    }

    public void setTouchInterceptListener(TouchEventListener listener) {
        touchInterceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchConsumed = touchInterceptListener != null && touchInterceptListener.onTouch();
        }
        if (touchConsumed) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchConsumed) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
