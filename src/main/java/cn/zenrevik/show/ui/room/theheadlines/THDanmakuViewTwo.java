/*
 * Queues headline items and flies them across this frame one after another. Both show and addItem
 * call next, which does nothing until show has run and nothing while a headline is flying.
 * Otherwise next takes the oldest item, adds its view and animates translationX linearly from the
 * item's start to its end over the item's duration. When the animation ends, the view is removed
 * and next runs again, and once the queue is empty the headline bar is hidden.
 */
package cn.zenrevik.show.ui.room.theheadlines;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * The lane the headlines fly through, one at a time. The headline bar of the room shows while
 * headlines fly and hides when the last one has gone.
 */
public class THDanmakuViewTwo extends FrameLayout {

    private final LinkedList<THDanmakuItemTwo> waiting = new LinkedList<>();
    private View headlineBar;
    /**
     * True from the start of an animation until its end, which keeps next from starting a second
     * headline.
     */
    private boolean flying;
    private boolean shown;

    public THDanmakuViewTwo(Context context) {
        this(context, null);
    }

    public THDanmakuViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The headline bar shown while headlines fly. */
    public void setItmeView(View bar) {
        headlineBar = bar;
    }

    /** Starts the lane; headlines added before fly now. */
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        next();
    }

    public void addItem(THDanmakuItemTwo item) {
        if (item == null) {
            return;
        }
        waiting.add(item);
        next();
    }

    private void next() {
        // Items added before show wait in the queue until show starts them.
        if (!shown || flying) {
            return;
        }
        final THDanmakuItemTwo item = waiting.poll();
        if (item == null) {
            // Reached when the queue runs dry, which is how the bar hides after the last headline.
            if (headlineBar != null) {
                headlineBar.setVisibility(GONE);
            }
            return;
        }
        flying = true;
        if (headlineBar != null) {
            headlineBar.setVisibility(VISIBLE);
        }
        final View view = item.getView();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, item.getStartX(), item.getEndX());
        animator.setInterpolator(new LinearInterpolator());
        // The duration is at least one millisecond, so a zero or negative duration still ends and
        // lets the next item start.
        animator.setDuration(Math.max(item.getDuration(), 1L));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
                flying = false;
                next();
            }
        });
        animator.start();
    }
}
