/*
 * A ScrollView that passes every scroll position change on to at most one listener. Setting a
 * listener replaces the previous one, and passing null stops forwarding.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听是否发生了滚动事件的ScrollView
 */

public class ScrollViewObservable extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public ScrollViewObservable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewObservable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewObservable(Context context) {
		super(context);
	}

	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener starts as null, so scrolling before setScrollViewListener only runs the
		// base behaviour.
		if (this.scrollViewListener != null) {
			this.scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public interface ScrollViewListener {

		/**
		 * x and y are the new scroll offsets and oldx and oldy the previous ones, as
		 * View.onScrollChanged supplies them.
		 */
		void onScrollChanged(ScrollViewObservable scrollView, int x, int y, int oldx, int oldy);

	}

}
