/*
 * Shows a half-screen waiting panel with a message and a cancel button that closes it. Creating
 * the fragment blocks new requests: onCreate clears the static isCanReconnection flag and
 * schedules a shared runnable on the main-thread handler to set it back after REQUEST_INTERVAL_MS.
 * The flag, handler and runnable are static, so all instances share them.
 */
package cn.zenrevik.show.ui.audiolive.audioliveplay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;

/**
 * The request to join the microphone of an audio room. After a request the viewer has to wait a
 * little before asking again.
 */
public class AudioConnectionFragment extends HalfScreenBaseFragment {

    /** Time between two requests to join the microphone. */
    static final long REQUEST_INTERVAL_MS = 10000L;

    /** Whether a new request may be made now. */
    public static boolean isCanReconnection = true;

    private static final String ARG_BACKGROUND = "bg";
    /**
     * The main looper runs the reset on the UI thread, the same thread that clears the flag in
     * onCreate.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable ALLOW_AGAIN = new Runnable() {
        @Override
        public void run() {
            isCanReconnection = true;
        }
    };

    /** The request page; {@code backgroundId} is the room's background picture. */
    public static AudioConnectionFragment newInstance(int backgroundId) {
        AudioConnectionFragment fragment = new AudioConnectionFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments so it survives when the fragment is recreated.
        args.putInt(ARG_BACKGROUND, backgroundId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCanReconnection = false;
        // Removing the pending reset first restarts the wait. If a second fragment is created 4 s
        // after the first, requests are allowed again at 14 s, not 10 s.
        HANDLER.removeCallbacks(ALLOW_AGAIN);
        HANDLER.postDelayed(ALLOW_AGAIN, REQUEST_INTERVAL_MS);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xEE222222);
        TextView text = new TextView(inflater.getContext());
        text.setText("正在申请连麦，请等待主播同意");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        box.addView(text);
        Button cancel = new Button(inflater.getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not reset the flag, so the wait continues after cancel.
                close();
            }
        });
        box.addView(cancel);
        return box;
    }

    public int getBackgroundId() {
        // Without arguments, or without the key, the result is 0.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_BACKGROUND);
    }
}
