package cn.zenrevik.ixrovik.ui.tool;

/**
 * Told when the list is pulled down (or its footer tapped) and should reload.
 */
public interface OnRefreshListener {

    void onRefresh();
}
