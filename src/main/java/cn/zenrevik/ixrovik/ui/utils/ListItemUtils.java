package cn.zenrevik.ixrovik.ui.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Redraws one row of a list or grid in place, without rebinding the whole list; rows that are
 * not on screen are left alone.
 */
public final class ListItemUtils {

    private ListItemUtils() {
    }

    public static void refreshItem(AbsListView listView, Adapter adapter, int position) {
        if (listView == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        int headers = listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 0;
        int index = position + headers - listView.getFirstVisiblePosition();
        if (index < 0 || index >= listView.getChildCount()) {
            return;
        }
        View child = listView.getChildAt(index);
        adapter.getView(position, child, listView);
    }
}
