package cn.zenrevik.show.ui.livebase.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lanes of bullet messages flying from right to left over the room. Messages wait while all
 * lanes are busy.
 */
public class LiveDanmakuView extends FrameLayout {

    /** A message has left the screen. */
    public interface OnDanmakuItemEndListener {
        void onEnd();
    }

    private static final int LANES = 3;

    private final LinkedList<LiveDanmakuItem> waiting = new LinkedList<>();
    private final LiveDanmakuItem[] lanes = new LiveDanmakuItem[LANES];
    private final List<Animator> running = new ArrayList<>();
    private OnDanmakuItemEndListener endListener;
    private boolean shown = true;

    public LiveDanmakuView(Context context) {
        this(context, null);
    }

    public LiveDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDanmakuItemEndListener(OnDanmakuItemEndListener listener) {
        endListener = listener;
    }

    /** Number of messages waiting for a free lane. */
    public int getWaitSize() {
        return waiting.size();
    }

    public void addItem(LiveDanmakuItem item) {
        if (item == null) {
            return;
        }
        waiting.add(item);
        startWaiting();
    }

    /** Lets the messages fly again after {@link #clear()}. */
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        startWaiting();
    }

    /** Drops every message, flying or waiting. */
    public void clear() {
        waiting.clear();
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
        for (int i = 0; i < LANES; i++) {
            lanes[i] = null;
        }
    }

    private void startWaiting() {
        if (!shown) {
            return;
        }
        for (int lane = 0; lane < LANES && !waiting.isEmpty(); lane++) {
            if (lanes[lane] == null) {
                fly(lane, waiting.poll());
            }
        }
    }

    private void fly(final int lane, final LiveDanmakuItem item) {
        lanes[lane] = item;
        final View view = item.getView();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int laneHeight = (int) (32 * getResources().getDisplayMetrics().density);
        lp.topMargin = lane * laneHeight;
        addView(view, lp);
        int start = Math.max(getWidth(), 1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, start, start - item.getTravel());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(item.getDuration());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(view);
                if (lanes[lane] == item) {
                    lanes[lane] = null;
                }
                if (!canceled) {
                    startWaiting();
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            }
        });
        running.add(animator);
        animator.start();
    }
}
