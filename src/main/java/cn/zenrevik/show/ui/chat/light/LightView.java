/*
 * Draws a list of rising hearts, driven by one endlessly repeating ValueAnimator that serves only
 * as a frame clock. addItem gives each heart a random sideways drift and starts the clock if it is
 * stopped; on each frame step adds the elapsed time, as a share of 2.5 s, to every heart's
 * progress, drops those that reach 1, stops the clock when none remain and redraws. onDraw turns
 * progress into height, drift and fading. init must run first: before it there is no clock, and
 * added hearts never move.
 */
package cn.zenrevik.show.ui.chat.light;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Hearts that float up from the light button and fade out.
 */
public class LightView extends View {

    /** One heart: its picture and the size it is drawn at. */
    public static class Item {
        final Bitmap bitmap;
        final float width;
        final float height;
        /**
         * Share of the rise done, from 0 at the bottom to 1 at the top, where the heart is
         * removed.
         */
        float progress;
        /**
         * Sideways offset in pixels reached at the top, between minus and plus one heart width.
         */
        float drift;

        public Item(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Time one heart takes from bottom to top.
     */
    private static final long RISE_MS = 2500L;

    private final List<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final RectF rect = new RectF();
    private ValueAnimator ticker;
    private long lastFrame;
    private int startX = -1;

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gets the view ready; the hearts start moving once added. */
    public void init() {
        // Clears hearts but keeps an existing clock, so repeated calls never add a second update
        // listener.
        items.clear();
        if (ticker == null) {
            // The animated value is ignored; the 1 s duration and infinite repeat only make it
            // call step on every frame.
            ticker = ValueAnimator.ofFloat(0f, 1f);
            ticker.setDuration(1000);
            ticker.setRepeatCount(ValueAnimator.INFINITE);
            ticker.setInterpolator(new LinearInterpolator());
            ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    step();
                }
            });
        }
    }

    /** Horizontal start of the hearts in pixels; -1 centres them. */
    public void setStartX(int x) {
        startX = x;
    }

    public void addItem(Item item) {
        if (item == null || item.bitmap == null) {
            return;
        }
        // A random float in [-0.5, 0.5) times twice the width: a 60 px heart gets a drift in [-60,
        // 60).
        item.drift = (random.nextFloat() - 0.5f) * item.width * 2;
        items.add(item);
        // isStarted is false again after step or release cancels the clock, so the next heart
        // restarts it; lastFrame is reset so that the idle time does not count as one jump.
        if (ticker != null && !ticker.isStarted()) {
            lastFrame = System.currentTimeMillis();
            ticker.start();
        }
    }

    public void release() {
        if (ticker != null) {
            // The clock is cancelled but kept, so a later addItem restarts it.
            ticker.cancel();
        }
        items.clear();
        invalidate();
    }

    private void step() {
        long now = System.currentTimeMillis();
        // Progress advances by real elapsed time: 40 ms between frames gives 40 / 2500 = 0.016,
        // about 62 frames for a full rise.
        float delta = (now - lastFrame) / (float) RISE_MS;
        lastFrame = now;
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            item.progress += delta;
            if (item.progress >= 1f) {
                // Removing through the iterator avoids a concurrent-modification error during the
                // loop.
                it.remove();
            }
        }
        if (items.isEmpty() && ticker != null) {
            // Stops ticking once nothing is left; the invalidate below still runs so the last
            // hearts are cleared from the screen.
            ticker.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start x is the heart's left edge, so a centred start puts the left edge at the
        // middle of the view.
        float baseX = startX >= 0 ? startX : getWidth() / 2f;
        for (Item item : items) {
            // Moves from the bottom (height minus heart height) at progress 0 to the top at 1: a
            // 1000 px view, a 100 px heart and progress 0.5 give 900 - 450 = 450.
            float y = getHeight() - item.height - item.progress * (getHeight() - item.height);
            float x = baseX + item.drift * item.progress;
            // Fades linearly from fully opaque to clear: progress 0.5 gives alpha 127.
            paint.setAlpha((int) (255 * (1f - item.progress)));
            rect.set(x, y, x + item.width, y + item.height);
            canvas.drawBitmap(item.bitmap, null, rect, paint);
        }
    }
}
