package cn.zenrevik.ixrovik.ui.tool;

import android.view.View;

/**
 * Tap on the footer of a {@link KwRefreshListView}: asks the list's refresh listener to reload.
 */
class FooterClickListener implements View.OnClickListener {
    private final KwRefreshListView listView;

    FooterClickListener(KwRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (listView.refreshListener != null) {
            listView.refreshListener.onRefresh();
        }
    }
}
