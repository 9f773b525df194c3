package cn.zenrevik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text cut to a few lines with a toggle under it: the "more" label expands the text, the "up"
 * label folds it again. A tap on the text toggles too. The toggle shows only when the text is
 * longer than the folded lines.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /** Hears the text being expanded or folded by the user. */
    public interface OnExpandChangedListener {
        void onExpandChanged(boolean expanded);
    }

    private static final int COLLAPSED_LINES = 3;

    private final TextView contentView;
    private final TextView toggleView;
    private CharSequence moreText = "";
    private CharSequence upText = "";
    private boolean expanded;
    private OnExpandChangedListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setMaxLines(COLLAPSED_LINES);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setOnClickListener(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the text, folded. */
    public void setText(CharSequence text) {
        expanded = false;
        contentView.setText(text);
        apply();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                updateToggle();
            }
        });
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
        toggleView.setTextColor(color);
    }

    /** Label of the toggle while folded. */
    public void setMoreText(String text) {
        moreText = text == null ? "" : text;
        updateToggle();
    }

    /** Label of the toggle while expanded. */
    public void setUpText(String text) {
        upText = text == null ? "" : text;
        updateToggle();
    }

    public void setOnExpandChangedListener(OnExpandChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isLong() && !expanded) {
            return;
        }
        expanded = !expanded;
        apply();
        updateToggle();
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }

    private void apply() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        contentView.setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

    /** True when the text needs more lines than the folded view shows. */
    private boolean isLong() {
        if (contentView.getLayout() == null) {
            return false;
        }
        int lines = contentView.getLineCount();
        return lines > COLLAPSED_LINES
                || (lines == COLLAPSED_LINES && contentView.getLayout().getEllipsisCount(lines - 1) > 0);
    }

    private void updateToggle() {
        boolean show = expanded || isLong();
        toggleView.setText(expanded ? upText : moreText);
        toggleView.setVisibility(show ? VISIBLE : GONE);
    }
}
