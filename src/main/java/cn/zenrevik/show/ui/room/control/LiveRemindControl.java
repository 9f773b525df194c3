/*
 * Adds a hidden text view to the top centre of the room view and shows queued reminder texts one
 * at a time, three seconds each, on the main thread. showNext starts a reminder only when the room
 * is not paused and no reminder is showing. The hide runnable ends the current reminder and pulls
 * the next one, so the queue drains as a chain of posted callbacks. Pausing stops new reminders
 * from starting but lets the current one finish and hide; resuming restarts the chain.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Reminders of the room shown at the top of the room for a few seconds each (a followed singer
 * starts a show, a notice of the room ...). While the room is paused reminders wait.
 */
public class LiveRemindControl {

    private static final long SHOW_MS = 3000L;

    private final TextView remindView;
    private final LinkedList<String> pending = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;
    private boolean showing;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            remindView.setVisibility(View.GONE);
            showNext();
        }
    };

    public LiveRemindControl(Context context, View rootView) {
        remindView = new TextView(context);
        remindView.setTextColor(Color.WHITE);
        remindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        remindView.setBackgroundColor(0x99000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        remindView.setPadding(pad, pad / 2, pad, pad / 2);
        remindView.setVisibility(View.GONE);
        // When the room view is not a ViewGroup, the text view is never attached, so nothing
        // appears on screen even though the queue still runs.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(remindView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    /** Queues a reminder; its text is "value" (or "msg"). */
    public void addLiveRemindItem(JSONObject remind) {
        if (remind == null) {
            return;
        }
        // The text comes from "value", or from "msg" when that is missing; an empty text is
        // dropped.
        String text = remind.optString("value", remind.optString("msg", ""));
        if (text.length() == 0) {
            return;
        }
        pending.add(text);
        showNext();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        showNext();
    }

    public void release() {
        // Removing the pending hide stops the chain, and emptying the queue means nothing is left
        // to start later.
        handler.removeCallbacks(hide);
        pending.clear();
        ViewGroup parent = (ViewGroup) remindView.getParent();
        if (parent != null) {
            parent.removeView(remindView);
        }
    }

    private void showNext() {
        if (paused || showing) {
            return;
        }
        String text = pending.poll();
        if (text == null) {
            return;
        }
        showing = true;
        remindView.setText(text);
        remindView.setVisibility(View.VISIBLE);
        handler.postDelayed(hide, SHOW_MS);
    }
}
