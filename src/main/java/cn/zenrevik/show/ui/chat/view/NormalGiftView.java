/*
 * Shows one gift entry in a lane view and builds the animation that slides the lane in and fades
 * it out. A TextView root is used as is; a group root gets a horizontal row of white text followed
 * by a 36 dp picture. update stores the wrapper, consumes one of its remaining counts and writes
 * the sender, gift name and total count. getAnimator returns an unstarted set for the caller to
 * run, and clearResource undoes its alpha and offset so the lane can be reused.
 */
package cn.zenrevik.show.ui.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.gift.GiftCmdWrapper;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

/**
 * One lane of the normal gifts: sender, gift picture and "x count" slide in from the left,
 * stay a moment and fade out.
 */
public class NormalGiftView {

    /**
     * Pause between the end of the slide-in and the start of the fade.
     */
    private static final long STAY_MS = 2000L;

    private final View root;
    private TextView textView;
    private SimpleDraweeView pictureView;
    private GiftCmdWrapper cmdWrapper;

    public NormalGiftView(View root) {
        this.root = root;
        if (root instanceof TextView) {
            textView = (TextView) root;
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            LinearLayout row = new LinearLayout(root.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            textView = new TextView(root.getContext());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(textView);
            // For example 36 dp at density 3 gives 108 px.
            int size = (int) (36 * root.getResources().getDisplayMetrics().density);
            pictureView = new SimpleDraweeView(root.getContext());
            row.addView(pictureView, new LinearLayout.LayoutParams(size, size));
            group.addView(row);
        }
    }

    /** Shows the gift of the entry. */
    public void update(GiftCmdWrapper wrapper) {
        // Stored even when null or empty, so getCmdWrapper reports exactly what the last call got.
        cmdWrapper = wrapper;
        if (wrapper == null || wrapper.cmd() == null) {
            return;
        }
        // One count is used up for each update call that has a command.
        wrapper.consumeLeftCount();
        GiftCmd cmd = wrapper.cmd();
        SimpleUserInfo from = cmd.srcUserInfo();
        String name = from == null ? "" : from.showName();
        String giftName = cmd.gift() == null ? "" : cmd.gift().getName();
        if (textView != null) {
            // The shown count is giftCount times comboCount, for example 5 gifts with combo 3 show
            // x15.
            textView.setText(name + " 送出 " + giftName + " x" + cmd.giftCount() * wrapper.getComboCount());
        }
        if (pictureView != null && cmd.gift() != null) {
            ImageLoader.load(pictureView, cmd.gift().getUrl());
        }
    }

    public GiftCmdWrapper getCmdWrapper() {
        return cmdWrapper;
    }

    /**
     * The slide-in, stay and fade-out of the lane; {@code startX} is where the lane ends up.
     */
    public Animator getAnimator(int startX, AnimatorListenerAdapter listener) {
        root.setAlpha(1f);
        // Starts a full lane width plus startX left of the layout place; the width is at least 1,
        // so an unmeasured lane still moves. Width 300 and startX 20 give -320.
        float from = -Math.max(root.getWidth(), 1) - startX;
        // Subtracting getLeft makes the lane's left edge end at x = startX in the parent; with
        // left 0 and startX 20 the end offset is 20.
        ObjectAnimator in = ObjectAnimator.ofFloat(root, View.TRANSLATION_X, from, startX - root.getLeft());
        in.setDuration(300);
        ObjectAnimator out = ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 0f);
        out.setDuration(300);
        out.setStartDelay(STAY_MS);
        AnimatorSet set = new AnimatorSet();
        // In sequence, the lane slides for 300 ms, waits 2000 ms and fades for 300 ms, 2600 ms in
        // all.
        set.playSequentially(in, out);
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    /** Forgets the gift shown last. */
    public void clearResource() {
        cmdWrapper = null;
        if (textView != null) {
            textView.setText("");
        }
        if (pictureView != null) {
            // Drops the loaded image so a reused lane does not show the previous gift.
            pictureView.setController(null);
        }
        // Undoes the alpha 0 and the offset that a finished animation leaves behind.
        root.setAlpha(1f);
        root.setTranslationX(0f);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }
}
