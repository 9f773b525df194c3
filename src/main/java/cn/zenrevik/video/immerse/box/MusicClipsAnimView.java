/*
 * Turns the circular cover with an endless linear animator, one turn per TURN_DURATION.
 * turnFraction survives pause, so the next play continues from the same angle, and stop resets the
 * angle and the ring. dispatchDraw paints over the children: a progress arc around the cover, and
 * two fading notes while notes are enabled and an animator exists. Detaching from the window
 * pauses the turn.
 */
package cn.zenrevik.video.immerse.box;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The spinning record at the side of a feed video: the cover of the audio it belongs to turns
 * while the video plays, a ring round it shows the play progress, little notes float up from it,
 * and a tip names the audio.
 */
public class MusicClipsAnimView extends FrameLayout {
    /**
     * One full turn takes 6000 ms, so 1500 ms into a turn the cover is at 90 degrees.
     */
    private static final long TURN_DURATION = 6000;
    private static final String NOTE = "\u266A";

    private final SimpleDraweeView coverView;
    private final TextView tipView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Non-null only between play and pause. dispatchDraw reads this to decide whether notes are
     * drawn.
     */
    private ValueAnimator turnAnimator;
    /**
     * The part of a turn done so far, in [0, 1). It is kept across pause so play resumes at the
     * same angle.
     */
    private float turnFraction;
    /** Progress ring, in degrees (0 to 360). */
    private float progress;
    private boolean notesAnimEnable;

    public MusicClipsAnimView(Context context) {
        this(context, null);
    }

    public MusicClipsAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicClipsAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;

        coverView = new SimpleDraweeView(context);
        coverView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        // The cover is 44dp square; on a screen of density 3 that is 132 px.
        int coverSize = (int) (44 * density);
        addView(coverView, new LayoutParams(coverSize, coverSize, Gravity.CENTER));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        notePaint.setColor(Color.WHITE);
        notePaint.setTextSize(12 * density);
    }

    /** Shows the cover of the audio at url. */
    public void setAudioUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // The cast picks the String overload. A null or empty url clears the cover.
            coverView.setImageURI((String) null);
        } else {
            coverView.setImageURI(url);
        }
    }

    public void setTransTipText(String text) {
        tipView.setText(text);
    }

    public void setNotesAnimEnable(boolean enable) {
        notesAnimEnable = enable;
        invalidate();
    }

    /** Play progress, in degrees of the ring (0 to 360). */
    public void setProgress(float degrees) {
        // Clamped: -10 gives 0 and 400 gives 360. At 0, dispatchDraw draws no ring.
        progress = Math.max(0f, Math.min(360f, degrees));
        invalidate();
    }

    /** Starts (or continues) turning the record. */
    public void play() {
        // A running turn is left alone, so repeated calls do not restart it.
        if (turnAnimator != null && turnAnimator.isRunning()) {
            return;
        }
        // Captured so the new animator starts from the paused angle.
        final float start = turnFraction;
        turnAnimator = ValueAnimator.ofFloat(0f, 1f);
        turnAnimator.setDuration(TURN_DURATION);
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Modulo keeps the fraction below 1. With start 0.3 and animated value 0.8, (0.3 +
                // 0.8) % 1 = 0.1, which is 36 degrees.
                turnFraction = (start + (Float) animation.getAnimatedValue()) % 1f;
                coverView.setRotation(turnFraction * 360f);
                invalidate();
            }
        });
        turnAnimator.start();
    }

    /** Stops turning where the record is. */
    public void pause() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
            // Cancel keeps turnFraction and the rotation. Clearing the field lets play build a new
            // animator and stops the notes being drawn.
            turnAnimator = null;
        }
    }

    /** Stops turning and puts the record and the ring back to the start. */
    public void stop() {
        pause();
        turnFraction = 0f;
        coverView.setRotation(0f);
        // setProgress also invalidates, so the ring disappears on the next draw.
        setProgress(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer updates a view that is off the window.
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the ring and notes appear on top of the cover.
        super.dispatchDraw(canvas);
        float cx = coverView.getLeft() + coverView.getWidth() / 2f;
        float cy = coverView.getTop() + coverView.getHeight() / 2f;
        // The ring sits just outside the cover: a 44dp cover with a 2dp stroke gives a radius of
        // 24dp.
        float radius = coverView.getWidth() / 2f + ringPaint.getStrokeWidth();
        if (progress > 0f) {
            ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starts at -90 degrees (the top) and sweeps clockwise by progress degrees; 180 draws
            // the right half.
            canvas.drawArc(ringRect, -90f, progress, false, ringPaint);
        }
        if (notesAnimEnable && turnAnimator != null) {
            // two notes rising from the record, one half a turn behind the other
            for (int i = 0; i < 2; i++) {
                // Notes cycle four times per turn, 1.5 s each, and the second is offset by half a
                // cycle. At turnFraction 0.3 they are at 0.2 and 0.7.
                float f = (turnFraction * 4f + i * 0.5f) % 1f;
                // Alpha goes from 255 at the start of a cycle down toward 0 at its end.
                notePaint.setAlpha((int) (255 * (1f - f)));
                // A note starts at the ring's left edge, level with the centre. Over its cycle it
                // rises up to 1.5 radii and drifts left by up to half a radius.
                canvas.drawText(NOTE, cx - radius - f * radius / 2f, cy - f * radius * 1.5f, notePaint);
            }
        }
    }
}
