/*
 * Draws a rounded two-colour bar with a label at each end and switches between a voting mode and a
 * result mode. showOptions resets it to an even split, and in this mode releases are reported as
 * the tapped half. showResult clamps the percentage, then sets the split or animates it, adds
 * percentages to the labels and stops reporting taps. leftShare is shared by both modes, the
 * animator and onDraw. Any running animator is cancelled before a new state is set.
 */
package cn.zenrevik.base.uilib.battleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-sided vote: before voting it shows the two options as buttons (left index 0, right
 * index 1); after voting a bar split by the left side's share, with both options' shares.
 */
public class BattleProgressView extends View {

    /** An option was tapped; index 0 is the left one, 1 the right one. */
    public interface OnBattleClickListener {
        void onClick(int index);
    }

    private static final int LEFT_COLOR = 0xFFFF5400;
    private static final int RIGHT_COLOR = 0xFF2F8BFF;

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String leftText = "";
    private String rightText = "";
    private boolean showingResult;
    private float leftShare = 0.5f;
    private int votedIndex = -1;
    private OnBattleClickListener listener;
    private ValueAnimator shareAnimator;

    public BattleProgressView(Context context) {
        this(context, null);
    }

    public BattleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(LEFT_COLOR);
        rightPaint.setColor(RIGHT_COLOR);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setEventListener(OnBattleClickListener listener) {
        this.listener = listener;
    }

    /** Before voting: the two options as buttons. */
    public void showOptions(String left, String right) {
        leftText = left != null ? left : "";
        rightText = right != null ? right : "";
        showingResult = false;
        // Cancelled so that an animation from an earlier showResult cannot pull the bar away from
        // the even split.
        if (shareAnimator != null) shareAnimator.cancel();
        leftShare = 0.5f;
        votedIndex = -1;
        invalidate();
    }

    /**
     * After voting: leftPercent (0 to 100) of the votes went left; votedIndex is the user's side
     * (0, 1, or -1 when unknown). animate grows the bar from the middle.
     */
    public void showResult(String left, String right, int leftPercent, int votedIndex, boolean animate) {
        leftText = left != null ? left : "";
        rightText = right != null ? right : "";
        showingResult = true;
        this.votedIndex = votedIndex;
        // Clamps to 0..100 and scales to a fraction; 130 becomes 1.0 and 37 becomes 0.37.
        final float target = Math.max(0, Math.min(100, leftPercent)) / 100f;
        if (shareAnimator != null) shareAnimator.cancel();
        if (!animate) {
            leftShare = target;
            invalidate();
            return;
        }
        // Starts at 0.5 whatever the current split, so the bar always grows from the middle.
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, target);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftShare = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shareAnimator = animator;
        animator.start();
    }

    public int getVotedIndex() {
        return votedIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showingResult || listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Releases left of the centre select index 0 and the rest select 1; returning true
            // below keeps the gesture's events coming until the release arrives.
            listener.onClick(event.getX() < getWidth() / 2f ? 0 : 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float split = getWidth() * leftShare;
        rect.set(0, 0, getWidth(), getHeight());
        // Paints the whole pill in the right colour, then overdraws the left part clipped at the
        // split, so the divide is a straight cut while both ends stay rounded.
        canvas.drawRoundRect(rect, radius, radius, rightPaint);
        canvas.save();
        canvas.clipRect(0, 0, split, getHeight());
        canvas.drawRoundRect(rect, radius, radius, leftPaint);
        canvas.restore();
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent lowers the baseline below the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        float pad = radius;
        // Each side is rounded on its own; a leftShare of 0.375 shows 38% on the left and 63% on
        // the right.
        String left = showingResult ? leftText + " " + Math.round(leftShare * 100) + "%" : leftText;
        String right = showingResult ? Math.round((1 - leftShare) * 100) + "% " + rightText : rightText;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(left, pad, y, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(right, getWidth() - pad, y, textPaint);
    }
}
