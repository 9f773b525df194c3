package cn.zenrevik.show.ui.adapter.Item;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link cn.zenrevik.show.ui.adapter.MixedAdapter}: its data, its kind of view and
 * how it draws itself.
 */
public abstract class AdapterItem {

    /** Kinds of rows; rows of one kind can reuse each other's views. */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_RANK = 1;
    public static final int TYPE_TABS = 2;
    /** Rows of singers; lists drop and rebuild these when the tab changes. */
    public static final int TYPE_SINGERS = 25;
    /** The row shown in place of singers when there are none. */
    public static final int TYPE_EMPTY = 33;
    /** Number of kinds, above the largest kind. */
    public static final int TYPE_COUNT = 34;

    /** The data the row shows. */
    public abstract Object getData();

    /** The kind of the row, from 0 to {@link #TYPE_COUNT} - 1. */
    public abstract int getViewType();

    /** The row's view; {@code convertView} is an old view of the same kind, or null. */
    public abstract View getView(View convertView, ViewGroup parent);
}
