/*
 * Snap adapter whose reported data size comes from FavoriteManager's favorite count rather than
 * from the list, with an empty data-change hook.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import cn.zenrevik.ixrovik.data.FavoriteManager;

public class DefaultSnapAdapter extends SnapBookListAdapter {

    public DefaultSnapAdapter() {
    }

    public DefaultSnapAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getDataSize() {
        return FavoriteManager.getInstance().getFavCount();
    }

    @Override
    protected void onDataChanged() {
    }
}
