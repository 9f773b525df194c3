package cn.zenrevik.ixrovik.ui.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * Adapter of a list nested in a group of the "mine" page; refresh reloads its data.
 */
public abstract class ChildListAdapter extends BaseExpandableListAdapter {

    /** Reloads the data and redraws. */
    public abstract void refresh();
}
