package cn.zenrevik.show.ui.theheadlines;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The headline strip of the room header: a new headline is announced (state
 * {@link #STATE_ARRIVED}), then scrolls until its end time ({@link #STATE_SHOWN}), then the strip
 * goes ({@link #STATE_HIDDEN}).
 */
public class HeadLineLayout extends FrameLayout {

    /** States told to the listener. */
    public static final int STATE_ARRIVED = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_HIDDEN = 2;

    /** Time a headline shows when it has no end time. */
    static final long DEFAULT_SHOW_MS = 60000L;

    /** State changes of the strip. */
    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener listener;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            notifyState(STATE_HIDDEN);
        }
    };

    public HeadLineLayout(Context context) {
        this(context, null);
    }

    public HeadLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /** Gets the strip ready for a room. */
    public void init() {
        reset();
    }

    /** Hides the strip and forgets the headline. */
    public void reset() {
        handler.removeCallbacks(hide);
        textView.setText("");
        setVisibility(GONE);
    }

    /** Shows the headline until its end time. */
    public void show(HeadlineInfo info) {
        if (info == null || TextUtils.isEmpty(info.getContent())) {
            return;
        }
        notifyState(STATE_ARRIVED);
        String name = info.getNickname();
        textView.setText(TextUtils.isEmpty(name) ? info.getContent() : name + "：" + info.getContent());
        setVisibility(VISIBLE);
        notifyState(STATE_SHOWN);
        long left = info.getEndTime() > 0 ? info.getEndTime() - System.currentTimeMillis() : DEFAULT_SHOW_MS;
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, Math.max(left, 0L));
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
