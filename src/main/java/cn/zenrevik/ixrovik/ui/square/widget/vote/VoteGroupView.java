package cn.zenrevik.ixrovik.ui.square.widget.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a vote, one row each. Before the user votes a row is a button; once the result is
 * shown every row fills with its share of the votes and shows its percentage, the chosen row in
 * the selected style.
 */
public class VoteGroupView extends LinearLayout {

    /** Told which option row was tapped. */
    public interface EventListener {
        void onClick(int index);
    }

    /** Tap listener of a moment's vote. */
    public interface OnVoteClickListener extends EventListener {
    }

    private static final int DEFAULT_BG = Color.parseColor("#F5F5F5");
    private static final int[] DEFAULT_NORMAL = {Color.parseColor("#E6E6E6"), Color.parseColor("#E6E6E6")};
    private static final int[] DEFAULT_SELECTED = {Color.parseColor("#2296FF"), Color.parseColor("#1678FD")};

    private final List<OptionView> optionViews = new ArrayList<>();
    private MomentComment vote;
    private EventListener eventListener;
    private int normalBg = DEFAULT_BG;
    private int[] normalColors = DEFAULT_NORMAL;
    private int selectedBg = DEFAULT_BG;
    private int[] selectedColors = DEFAULT_SELECTED;
    private int textColor = Color.parseColor("#333333");

    public VoteGroupView(Context context) {
        this(context, null);
    }

    public VoteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setNormalStyle(int bgColor, int[] progressColors) {
        normalBg = bgColor;
        normalColors = progressColors;
        invalidateOptions();
    }

    public void setSelectedStyle(int bgColor, int[] progressColors) {
        selectedBg = bgColor;
        selectedColors = progressColors;
        invalidateOptions();
    }

    public void setOptionTextColor(int color) {
        textColor = color;
        invalidateOptions();
    }

    /** Builds one row per option; rows start as buttons without result. */
    public void setVote(MomentComment vote) {
        this.vote = vote;
        removeAllViews();
        optionViews.clear();
        List<MomentComment.VoteOption> options = vote == null ? null : vote.getOptions();
        if (options == null) {
            return;
        }
        int margin = dp(8);
        for (int i = 0; i < options.size(); i++) {
            OptionView view = new OptionView(getContext(), options.get(i));
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null && !optionViews.get(index).showResult) {
                        eventListener.onClick(index);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
            if (i > 0) {
                lp.topMargin = margin;
            }
            addView(view, lp);
            optionViews.add(view);
        }
    }

    /**
     * Shows the result with the row of the option id highlighted; -1 highlights the option the
     * user voted for, if any.
     */
    public void showResult(int optionId, boolean animate) {
        if (vote == null) {
            return;
        }
        int id = optionId > 0 ? optionId : vote.getVotedOptionId();
        int index = -1;
        for (int i = 0; i < optionViews.size(); i++) {
            if (optionViews.get(i).option.getId() == id) {
                index = i;
                break;
            }
        }
        selectOption(index, animate);
    }

    /** Shows the result with the row at index (-1 for none) in the selected style. */
    public void selectOption(int index, boolean animate) {
        int total = vote == null ? 0 : vote.getTotalCount();
        for (int i = 0; i < optionViews.size(); i++) {
            OptionView view = optionViews.get(i);
            view.selected = i == index;
            float share = total <= 0 ? 0f : Math.min(1f, view.option.getCount() * 1f / total);
            view.setResult(share, animate);
        }
    }

    private void invalidateOptions() {
        for (OptionView view : optionViews) {
            view.invalidate();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One option row, drawn: background, filled share, text and percentage. */
    private class OptionView extends View {
        final MomentComment.VoteOption option;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF();
        boolean showResult;
        boolean selected;
        float share;
        float shownShare;

        OptionView(Context context, MomentComment.VoteOption option) {
            super(context);
            this.option = option;
            paint.setTextSize(dp(14));
        }

        void setResult(float share, boolean animate) {
            this.showResult = true;
            this.share = share;
            if (!animate) {
                shownShare = share;
                invalidate();
                return;
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0f, share);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shownShare = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = getHeight() / 2f;
            rect.set(0, 0, getWidth(), getHeight());
            paint.setShader(null);
            paint.setColor(selected ? selectedBg : normalBg);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (showResult && shownShare > 0f) {
                int[] colors = selected ? selectedColors : normalColors;
                rect.set(0, 0, getWidth() * shownShare, getHeight());
                paint.setShader(new LinearGradient(0, 0, Math.max(1f, rect.right), 0,
                        colors[0], colors[colors.length - 1], Shader.TileMode.CLAMP));
                canvas.drawRoundRect(rect, radius, radius, paint);
                paint.setShader(null);
            }
            paint.setColor(textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            String text = option.getText() == null ? "" : option.getText();
            if (showResult) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, dp(16), baseline, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(Math.round(share * 100) + "%", getWidth() - dp(16), baseline, paint);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, getWidth() / 2f, baseline, paint);
            }
        }
    }
}
