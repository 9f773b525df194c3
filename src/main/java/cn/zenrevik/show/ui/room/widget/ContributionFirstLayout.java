/*
 * Builds, in code, a horizontal row made of a round avatar and a white line of text, hidden at
 * first. Callers fill it with setUserInfo or setHintContent and then call show. show makes the row
 * visible and schedules hide on a main-thread handler to run after SHOW_MS.
 */
package cn.zenrevik.show.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The notice in the room header when a viewer becomes first in the contribution rank, or a hint
 * about the rank; it shows for a few seconds.
 */
public class ContributionFirstLayout extends LinearLayout {

    private static final long SHOW_MS = 5000L;

    private final SimpleDraweeView headView;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on a main-looper handler, so it runs on the UI thread.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ContributionFirstLayout(Context context) {
        this(context, null);
    }

    public ContributionFirstLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp converted to pixels; at a density of 3.0 the avatar is 72 by 72 pixels.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        headView = new SimpleDraweeView(context);
        headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        addView(headView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView);
        setVisibility(GONE);
    }

    /** The new first of the rank. */
    public void setUserInfo(String userName, String headUrl) {
        // Without a head url the avatar is hidden and nothing is loaded, so an earlier image does
        // not show.
        headView.setVisibility(TextUtils.isEmpty(headUrl) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.load(headView, headUrl);
        }
        // Appends a fixed Chinese phrase, meaning that the user became first in the contribution
        // rank, to the name. A null name shows as the text null.
        textView.setText(userName + " 成为贡献榜第一");
    }

    /** A hint about the rank instead of a user. */
    public void setHintContent(String hint) {
        headView.setVisibility(GONE);
        textView.setText(hint);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending hide first restarts the timer. A second show within five seconds
        // therefore keeps the row up for five seconds counted from that second call.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MS);
    }
}
