/*
 * Builds in code a full-screen translucent overlay with the message and two buttons. One button
 * calls onRetry and the other calls onClose on the listener given through setListener. Clicks made
 * while no listener is set do nothing.
 */
package cn.zenrevik.show.ui.artistlive.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.show.ui.liveplay.LiveGuideListener;

/**
 * The page over a room whose singer is not live: a message and buttons to leave or try again.
 */
public class LiveGuideView {

    /** Message of the page. */
    public static final String MESSAGE = "主播暂未开播，先去别的房间看看吧";

    private final LinearLayout view;
    private LiveGuideListener listener;

    public LiveGuideView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // The color is translucent black, so the room stays faintly visible underneath.
        view.setBackgroundColor(0xCC000000);
        // A clickable overlay consumes touches, so views beneath it cannot be tapped.
        view.setClickable(true);
        TextView text = new TextView(context);
        text.setText(MESSAGE);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.addView(text);
        Button retry = new Button(context);
        retry.setText("刷新");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // construction.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        view.addView(retry);
        Button close = new Button(context);
        close.setText("离开");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        view.addView(close);
    }

    public void setListener(LiveGuideListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public String getMessage() {
        return MESSAGE;
    }
}
