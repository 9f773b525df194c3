/*
 * Shows each gift as a rounded, semi-transparent text notice added to the bottom of a vertical
 * column and removed after a delay. The child list is the only record of what shows, so eviction
 * and timeout both act on it.
 */
package cn.zenrevik.ixrovik.ui.playpage.widget.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Column of gift notices ("Nick 送出 Gift") over the danmaku page: each stays for its gift's
 * duration; at most three show at once, the oldest leaving first.
 */
public class GiftSchedulerView extends LinearLayout {
    static final int MAX_SHOWN = 3;
    private static final int DEFAULT_DURATION_MS = 2000;

    public GiftSchedulerView(Context context) {
        this(context, null);
    }

    public GiftSchedulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addGift(GiftItem gift) {
        if (gift == null) {
            return;
        }
        // New notices go at the end, so index 0 is the oldest; with three shown, a fourth drops
        // the first before it is added.
        if (getChildCount() >= MAX_SHOWN) {
            removeViewAt(0);
        }
        final TextView notice = new TextView(getContext());
        notice.setText((gift.getNickName() == null ? "" : gift.getNickName()) + " 送出 " + gift.getName());
        notice.setTextColor(Color.WHITE);
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // 6 dp in pixels, doubled for the side padding and tripled for the corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        notice.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#66000000"));
        bg.setCornerRadius(padding * 3);
        notice.setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        addView(notice, params);
        // A duration of 0 or less falls back to 2000 ms.
        int duration = gift.getDuration() > 0 ? gift.getDuration() : DEFAULT_DURATION_MS;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the notice was already evicted it is no longer a child, and removing it again
                // changes nothing.
                removeView(notice);
            }
        }, duration);
    }
}
