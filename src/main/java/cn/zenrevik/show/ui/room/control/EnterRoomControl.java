/*
 * Turns enter notices given as JSON into lines of text and queues them in a list of at most
 * twenty. showNext takes one line at a time, slides the strip in from its right edge and holds it,
 * then calls itself again until the queue is empty, when the strip goes invisible. The running
 * flag stays true for the whole slide and hold, so AddItem starts the chain only when none is
 * already in progress.
 */
package cn.zenrevik.show.ui.room.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.LinkedList;

import cn.zenrevik.show.ui.chat.message.MessageParser;

/**
 * The "X entered the room" strip above the chat. Entries arrive faster than they can be read,
 * so they queue and the strip shows them one after the other.
 */
public class EnterRoomControl {

    private static final int MAX_PENDING = 20;
    private static final long SHOW_MS = 1500L;

    private final View stripView;
    private TextView textView;
    private final LinkedList<String> pending = new LinkedList<>();
    private boolean running;

    public EnterRoomControl(Context context, View stripView) {
        this.stripView = stripView;
        // A TextView strip shows the text itself, and a ViewGroup strip gets a new white 13sp
        // TextView added to it. Any other view leaves textView null, and AddItem then ignores
        // every notice, so showNext never touches a null strip.
        if (stripView instanceof TextView) {
            textView = (TextView) stripView;
        } else if (stripView instanceof ViewGroup) {
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ((ViewGroup) stripView).addView(textView);
        }
        if (stripView != null) {
            stripView.setVisibility(View.INVISIBLE);
        }
    }

    /** Queues the enter notice ("notifyenter") of a viewer. */
    public void AddItem(JSONObject enter) {
        if (enter == null || textView == null) {
            return;
        }
        // The name comes from "nickname", or from "fn" when that is missing; a notice whose name
        // ends up empty is dropped.
        String name = MessageParser.plainName(enter.optString("nickname", enter.optString("fn", "")));
        if (name.length() == 0) {
            return;
        }
        // When the queue is full the oldest entry is dropped so the newest still gets in: with 20
        // waiting, a 21st notice removes the first.
        if (pending.size() >= MAX_PENDING) {
            pending.poll();
        }
        pending.add(name + " 进入了房间");
        if (!running) {
            showNext();
        }
    }

    private void showNext() {
        String text = pending.poll();
        if (text == null) {
            running = false;
            stripView.setVisibility(View.INVISIBLE);
            return;
        }
        running = true;
        textView.setText(text);
        stripView.setVisibility(View.VISIBLE);
        // The slide starts one strip width to the right. The floor of 1 gives a nonzero start even
        // before the strip has been laid out and still has width 0.
        float width = Math.max(stripView.getWidth(), 1);
        ObjectAnimator slide = ObjectAnimator.ofFloat(stripView, View.TRANSLATION_X, width, 0f);
        slide.setDuration(300);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stripView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                }, SHOW_MS);
            }
        });
        slide.start();
    }
}
