/*
 * Shows a text collapsed to one line with an ellipsis and a more label, and expands it to full
 * length on tap. setText only stores the text and registers a global layout listener.
 * onGlobalLayout then sets the text on contentView and posts a TextLayoutRunnable, because the
 * line layout exists only after a layout pass. Each tap flips expanded, reposts that same runnable
 * to redraw, and reports the new state to the OnExpandChangedListener.
 */
package cn.zenrevik.ixrovik.ui.square.topic;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

public class TopicExpandableTextView extends RelativeLayout
		implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
	/**
	 * Number of lines kept while collapsed; the preview shows line COLLAPSED_LINES - 1, which is
	 * the first line.
	 */
	private static final int COLLAPSED_LINES = 1;
	private TextView contentView;
	private TextView lastLineView;
	private TextView moreView;
	private int topPadding;
	private int bottomPadding;
	private boolean expanded;
	private CharSequence fullText;
	private Runnable pendingRunnable;
	private View expandLayout;

	public TopicExpandableTextView(Context context) {
		this(context, null);
	}

	public TopicExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.view_expandable_text_topic, this);
		contentView = (TextView) findViewById(R.id.tv_content);
		lastLineView = (TextView) findViewById(R.id.tv_last_line);
		moreView = (TextView) findViewById(R.id.tv_more);
		expandLayout = findViewById(R.id.ll_expand);
		topPadding = DensityUtils.dip2px(4);
		bottomPadding = DensityUtils.dip2px(12);
	}

	@Override
	public void onClick(View v) {
		// Reuses the runnable built by the last onGlobalLayout, so a tap relies on setText having
		// been laid out once.
		expanded = !expanded;
		contentView.post(pendingRunnable);
		if (expandListener != null) {
			expandListener.onExpandChanged(expanded);
		}
	}

	@Override
	public void onGlobalLayout() {
		contentView.setText(fullText);
		pendingRunnable = new TextLayoutRunnable(contentView, String.valueOf(fullText));
		contentView.post(pendingRunnable);
		// Removed right away, so the text is processed once per setText instead of on every layout
		// pass.
		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	private class TextLayoutRunnable implements Runnable {
		private TextView textView;
		private String text;

		TextLayoutRunnable(TextView textView, String text) {
			this.textView = textView;
			this.text = text;
		}

		/**
		 * 根据展开收起状态更新界面
		 */
		private void applyExpandState() {
			// Line count and offsets come from contentView's current layout, read before any of
			// the visibility changes below.
			Layout layout = textView.getLayout();
			int contentLineCount = textView.getLineCount();
			try {
				if (expanded) {
					expandLayout.setVisibility(VISIBLE);
					contentView.setVisibility(VISIBLE);
					contentView.setText(fullText);
					contentView.setMaxLines(Integer.MAX_VALUE);
					contentView.setEllipsize(null);
					lastLineView.setVisibility(GONE);
					// A textColor of 0 means no color was set, so the color from the layout file
					// stays.
					if (textColor != 0) {
						contentView.setTextColor(textColor);
					}
					moreView.setVisibility(GONE);
					expandLayout.setOnClickListener(TopicExpandableTextView.this);
				} else {
					expandLayout.setVisibility(GONE);
					// For example, a description that wraps to three lines with its first line
					// ending at offset 18 collapses to characters 0 to 18 plus "..." in
					// lastLineView, with contentView hidden. Text that fits on one line is shown
					// as it is.
					if (contentLineCount > COLLAPSED_LINES) {
						int lastLineStart = layout.getLineStart(COLLAPSED_LINES - 1);
						int lastLineEnd = layout.getLineEnd(COLLAPSED_LINES - 1);
						String lastLine = text.substring(lastLineStart, lastLineEnd);
						lastLineView.setText(lastLine + "...");
						lastLineView.setVisibility(VISIBLE);
						lastLineView.setGravity(Gravity.START);
						moreView.setVisibility(VISIBLE);
						contentView.setVisibility(GONE);
						// Every visible collapsed piece is clickable, so a tap on any of them
						// expands.
						contentView.setOnClickListener(TopicExpandableTextView.this);
						moreView.setOnClickListener(TopicExpandableTextView.this);
						lastLineView.setOnClickListener(TopicExpandableTextView.this);
						if (textColor != 0) {
							contentView.setTextColor(textColor);
						}
					} else {
						moreView.setVisibility(GONE);
						lastLineView.setVisibility(GONE);
						contentView.setVisibility(VISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void run() {
			// Null view or empty text leaves the views as they are.
			if (textView == null || TextUtils.isEmpty(text)) {
				return;
			}
			applyExpandState();
		}
	}

	public void setText(CharSequence fullText) {
		this.fullText = fullText;
		// The text is applied only on the next layout pass; see onGlobalLayout.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Stays 0 unless setTextColor is called, and takes effect only on later redraws.
	 */
	private int textColor;

	public void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * set text of more view
	 *
	 * @param moreText text of more view
	 */
	public void setMoreText(String moreText) {
		moreView.setText(moreText);
	}

	private OnExpandChangedListener expandListener;

	/**
	 * set listener to handle item expand or collapse
	 *
	 * @param listener listener
	 */
	public void setOnExpandChangedListener(OnExpandChangedListener listener) {
		this.expandListener = listener;
	}

	public interface OnExpandChangedListener {
		/**
		 * call when item expand or collapse
		 *
		 * @param expanded expanded or not
		 */
		void onExpandChanged(boolean expanded);
	}
}
