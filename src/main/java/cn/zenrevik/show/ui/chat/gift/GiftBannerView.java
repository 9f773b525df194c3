/*
 * Adds one text banner to the container at construction, hidden until a notice arrives. show turns
 * a gift notice into a line through describe, appends it to a first-in first-out list, and calls
 * next only when no banner is running. next polls one line, slides it in from the parent's right
 * edge, holds it, slides it out to the left, and on the end of that animation calls itself for the
 * following line. The running flag is the state that keeps a single animation chain alive.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.LinkedList;

import cn.zenrevik.show.ui.chat.message.MessageParser;

/**
 * A banner that slides across the top of the room announcing a big gift ("A 送给 B 10 个 X").
 * Banners that arrive while one runs wait their turn.
 */
public class GiftBannerView {

    /**
     * Rest time between sliding in and sliding out, used as the start delay of the exit slide, so
     * each banner takes 500 + 4000 + 500 = 5000 ms.
     */
    private static final long SHOW_MS = 4000L;

    private final TextView bannerView;
    private final LinkedList<String> pending = new LinkedList<>();
    private boolean running;

    public GiftBannerView(ViewGroup container) {
        bannerView = new TextView(container.getContext());
        bannerView.setTextColor(Color.WHITE);
        bannerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bannerView.setBackgroundColor(0x99FF4E6A);
        bannerView.setSingleLine(true);
        bannerView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * container.getResources().getDisplayMetrics().density);
        bannerView.setPadding(pad, pad / 2, pad, pad / 2);
        bannerView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lp;
        // Top gravity can only be given in a FrameLayout; other containers get plain wrap-content
        // params and place the banner by their own rules.
        if (container instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.addView(bannerView, lp);
    }

    /** Queues the banner of a gift notice. */
    public void show(JSONObject giftNotice) {
        String text = describe(giftNotice);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        pending.add(text);
        // While a banner runs, the line only waits in the list; the end listener of the running
        // animation picks it up, whereas calling next here would start a second chain on the same
        // view.
        if (!running) {
            next();
        }
    }

    /**
     * Names come through MessageParser, so "0_242_663038_name" senders and receivers show as plain
     * names; without "gname" the gift id is shown, and without "cnt" the count is "1".
     */
    static String describe(JSONObject notice) {
        if (notice == null) {
            return null;
        }
        MessageParser parser = new MessageParser();
        parser.parse(notice);
        String count = notice.optString("cnt", "1");
        String gift = notice.optString("gname", notice.optString("gid", ""));
        return parser.getFromName() + " 送给 " + parser.getToName() + " " + count + " 个 " + gift;
    }

    private void next() {
        final String text = pending.poll();
        // An empty list ends the chain: the flag drops so that the next show starts a new one.
        if (text == null) {
            running = false;
            bannerView.setVisibility(View.INVISIBLE);
            return;
        }
        running = true;
        bannerView.setText(text);
        bannerView.setVisibility(View.VISIBLE);
        View parent = (View) bannerView.getParent();
        // Travel distance is the parent's width, so the banner enters from just past the right
        // edge and leaves just past the left; 1000 px is used only when the banner has no parent.
        float width = parent == null ? 1000f : parent.getWidth();
        ObjectAnimator in = ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_X, width, 0f);
        in.setDuration(500);
        ObjectAnimator out = ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_X, 0f, -width);
        out.setDuration(500);
        out.setStartDelay(SHOW_MS);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(in, out);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the exit slide ends and takes the next queued line; this chaining
                // through the listener is what drains the list.
                next();
            }
        });
        set.start();
    }
}
