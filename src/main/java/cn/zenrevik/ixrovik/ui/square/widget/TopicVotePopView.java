package cn.zenrevik.ixrovik.ui.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;

/**
 * Bubble shown over the play page when the chapter reaches the second of its topic vote. It shows
 * the vote title; a tap hands over to the click listener (which opens the vote) and closes the
 * bubble, which also closes by itself after a few seconds.
 */
public class TopicVotePopView extends FrameLayout {

    /** Told when the bubble is tapped. */
    public interface ClickListener {
        void onClick();
    }

    private static final long SHOW_TIME_MS = 5000;

    private final TextView textView;
    private ClickListener clickListener;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TopicVotePopView(Context context) {
        this(context, null);
    }

    public TopicVotePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC1678FD"));
        bg.setCornerRadius(padding * 2);
        textView.setBackground(bg);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the bubble for the topic's vote. */
    public void bindTopic(TopicBean topic) {
        if (topic == null || topic.vote == null) {
            return;
        }
        String title = topic.vote.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = topic.name;
        }
        textView.setText(title);
        setVisibility(VISIBLE);
        removeCallbacks(autoDismiss);
        postDelayed(autoDismiss, SHOW_TIME_MS);
    }

    public void dismiss() {
        removeCallbacks(autoDismiss);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoDismiss);
        super.onDetachedFromWindow();
    }
}
