/*
 * Shows an album's description in a vertical layout: the joined rich-text paragraphs clipped to
 * three lines with an ellipsis, and a fixed "展开" line below. It does not expand itself; a tap
 * anywhere on the layout only notifies the expand listener, which decides what to show.
 * resumeAnimation stops a running fade and restores full opacity.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.RichTextItem;

import java.util.List;

/**
 * Collapsed album description: the first lines of the text with a "展开" line under it; a tap
 * asks the listener to show the whole description.
 */
public class DetailExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The text is cut to this many lines and ends in an ellipsis.
     */
    static final int COLLAPSED_LINES = 3;

    /** Told when the user asks for the whole text. */
    public interface OnExpandChangedListener {
        void onExpanded();
    }

    private final TextView textView;
    private final TextView moreView;
    private OnExpandChangedListener expandListener;
    private RichTextView.OnToggleListener toggleListener;

    public DetailExpandableTextView(Context context) {
        this(context, null);
    }

    public DetailExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setMaxLines(COLLAPSED_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#CCFFFFFF"));
        addView(textView);
        moreView = new TextView(context);
        moreView.setText("展开");
        moreView.setGravity(Gravity.END);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setTextColor(Color.WHITE);
        addView(moreView);
        // The whole layout, not only the "展开" line, takes the tap.
        setOnClickListener(this);
    }

    public void setOnExpandChangedListener(OnExpandChangedListener listener) {
        this.expandListener = listener;
    }

    public void setOnToggleListener(RichTextView.OnToggleListener listener) {
        this.toggleListener = listener;
    }

    /** Shows the album's description (its rich text items, one paragraph each). */
    public void setAlbumDetailInfo(Album album) {
        // Joins the non-empty paragraphs with one newline each: items "a", null, "" and "b" give
        // "a\nb". A null album or item list leaves the text empty.
        StringBuilder text = new StringBuilder();
        List<RichTextItem> items = album == null ? null : album.getRichTextItems();
        if (items != null) {
            for (RichTextItem item : items) {
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    continue;
                }
                // A newline is added only between paragraphs, never before the first.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(item.getText());
            }
        }
        textView.setText(text);
    }

    /** Makes the view fully visible again after an interrupted fade. */
    public void resumeAnimation() {
        // Cancels any running view animation first, otherwise it would go on changing the alpha
        // after it is reset.
        animate().cancel();
        setAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing.
        if (expandListener != null) {
            expandListener.onExpanded();
        }
    }
}
