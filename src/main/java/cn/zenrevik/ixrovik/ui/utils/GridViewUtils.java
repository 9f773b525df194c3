package cn.zenrevik.ixrovik.ui.utils;

import android.widget.Adapter;
import android.widget.GridView;

/**
 * Redraws one cell of a grid in place.
 */
public final class GridViewUtils {

    private GridViewUtils() {
    }

    public static void updateItem(GridView gridView, Adapter adapter, int position) {
        ListItemUtils.refreshItem(gridView, adapter, position);
    }
}
