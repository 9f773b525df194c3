/*
 * Shows a room topic in white 13sp text at the left of the header and routes touches to two
 * listeners. Any touch going down inside the header, the topic included, first calls the
 * close-input listener. A completed tap on the topic then also calls the topic listener. Both
 * listeners are read when the event arrives, so they may be set or replaced at any time, and a
 * null one is skipped.
 */
package cn.zenrevik.show.ui.audiolive.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header of an audio room with the room's topic. Tapping the topic reports it; touching the
 * header elsewhere closes the chat input.
 */
public class AudioHeaderView extends FrameLayout {

    private final TextView topicView;
    private AudioCloseInputClickListener closeInputListener;
    private AudioTopicOnClickListener topicListener;

    public AudioHeaderView(Context context) {
        this(context, null);
    }

    public AudioHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topicView = new TextView(context);
        topicView.setTextColor(Color.WHITE);
        topicView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(topicView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT));
        topicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicListener != null) {
                    topicListener.onClick();
                }
            }
        });
    }

    public void setTopic(CharSequence topic) {
        topicView.setText(topic);
    }

    public void setAudioCloesInputListener(AudioCloseInputClickListener listener) {
        closeInputListener = listener;
    }

    public void setAudioTopicOnClickListener(AudioTopicOnClickListener listener) {
        topicListener = listener;
    }

    /**
     * Runs before any child sees the event, so a tap on the topic closes the input as well.
     * Returning the parent's default result keeps the gesture going to the topic view instead of
     * taking it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && closeInputListener != null) {
            closeInputListener.onClose();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
