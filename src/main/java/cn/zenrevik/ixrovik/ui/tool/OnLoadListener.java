package cn.zenrevik.ixrovik.ui.tool;

/**
 * Told when the list is scrolled to its end and the next page should load.
 */
public interface OnLoadListener {

    void onLoadMore();
}
