package cn.zenrevik.ui.widget;

import android.widget.AbsListView;

/**
 * The list scroll listener of the widget package; its SCROLL_STATE_ constants are those of
 * AbsListView.OnScrollListener.
 */
public interface OnScrollListener extends AbsListView.OnScrollListener {
}
