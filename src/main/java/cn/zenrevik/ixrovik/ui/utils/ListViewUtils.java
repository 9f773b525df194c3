package cn.zenrevik.ixrovik.ui.utils;

import android.widget.Adapter;
import android.widget.ListView;

/**
 * Redraws one row of a list view in place.
 */
public final class ListViewUtils {

    private ListViewUtils() {
    }

    public static void refreshItem(ListView listView, Adapter adapter, int position) {
        ListItemUtils.refreshItem(listView, adapter, position);
    }
}
