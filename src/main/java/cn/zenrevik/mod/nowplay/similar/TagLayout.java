/*
 * Turns tag names or Tag objects into rounded, outlined text labels and lays them out left to
 * right, wrapping onto a new line when the next label would pass the width. onMeasure and onLayout
 * use the same wrapping rule, so the size measured matches where the children are placed. Taps go
 * to whatever listener is set when the tap happens.
 */
package cn.zenrevik.mod.nowplay.similar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Tag;

/**
 * Tags shown as small rounded labels that wrap onto further lines. A tap on a tag goes to the
 * listener with the tag and its position.
 */
public class TagLayout extends ViewGroup {

    /** Told which tag was tapped. */
    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    /**
     * 6dp in pixels: at density 2 this is 12, which gives labels 24px side padding, 6px top and
     * bottom padding, and a corner radius of 24.
     */
    private final int spacing;
    private OnTagClickListener listener;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** Shows tags given by their names. */
    public void setTags(List<String> names) {
        List<Tag> tags = new ArrayList<Tag>();
        if (names != null) {
            for (String name : names) {
                Tag tag = new Tag();
                tag.setName(name);
                tags.add(tag);
            }
        }
        setTagList(tags);
    }

    public void setTagList(List<Tag> tags) {
        // Earlier labels are always dropped first, so a null list leaves the layout empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(tag.getName());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(spacing * 2);
            bg.setStroke(1, Color.GRAY);
            view.setBackground(bg);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after setTagList
                    // still receives taps.
                    if (listener != null) {
                        listener.onTagClick(tag, position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit every tag stays on one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tags are measured with no limit, so a tag wider than the row is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 test places the first tag of a line even when it is too wide, so the loop
            // never wraps forever. With maxWidth 100, spacing 10 and widths 40, 40, 40, the tags
            // go at x 0 and 50, then the third wraps because 100+40 > 100.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // The trailing spacing after the last tag is not counted; in the example above
            // usedWidth is 90.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width comes from the final bounds, and the same wrapping rule as onMeasure is
        // applied to it.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
