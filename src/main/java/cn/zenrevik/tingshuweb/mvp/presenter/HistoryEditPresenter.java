/*
 * Drives the history edit page. It loads the recent-play list with every row unselected, flips a
 * row's selection on a tap or all rows at once, and deletes the selected books. After each change
 * it hands the page's list back and reports the selected and unselected counts through
 * updateSelectState. Deletion removes each selected book from the local history and reports it to
 * the cloud copy, then reloads from the store.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryEditContract;

/**
 * Editing the play history: selecting books and deleting the selected ones from the history
 * (and from the cloud copy).
 */
public class HistoryEditPresenter extends BasePresenter<HistoryEditContract.Page, HistoryContract.Model>
        implements HistoryEditContract.Presenter {

    public static HistoryEditPresenter newInstance() {
        return new HistoryEditPresenter();
    }

    @Override
    public void requestData() {
        HistoryEditContract.Page page = getView();
        if (page == null) {
            return;
        }
        List<RecentBean> list = RecentManager.getInstance().getRecentList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Selection is cleared on every load, so the reload after a deletion starts with nothing
        // selected.
        for (RecentBean bean : list) {
            bean.selected = false;
        }
        page.setList(list);
        page.updateSelectState(0, list.size());
    }

    @Override
    public void loadData() {
        requestData();
    }

    private void refreshState() {
        HistoryEditContract.Page page = getView();
        if (page == null) {
            return;
        }
        List<RecentBean> all = page.getAllItems();
        int total = all != null ? all.size() : 0;
        int selected = page.getSelectedItems().size();
        if (all != null) {
            page.setList(all);
        }
        // The second count is the unselected rows: 5 rows with 2 selected reports (2, 3).
        page.updateSelectState(selected, total - selected);
    }

    @Override
    public void onItemClick(int position, RecentBean item, View... views) {
        if (item != null) {
            item.selected = !item.selected;
        }
        refreshState();
    }

    @Override
    public void toggleSelectAll() {
        HistoryEditContract.Page page = getView();
        List<RecentBean> all = page != null ? page.getAllItems() : null;
        if (all == null || all.isEmpty()) {
            return;
        }
        // If every row is selected all are cleared, otherwise all are selected: 3 of 5 selected
        // becomes 5 of 5.
        boolean allSelected = page.getSelectedItems().size() == all.size();
        for (RecentBean bean : all) {
            bean.selected = !allSelected;
        }
        refreshState();
    }

    @Override
    public void deleteSelected() {
        HistoryEditContract.Page page = getView();
        if (page == null) {
            return;
        }
        // Every selected book is removed from the local history and then reported to the cloud
        // source, both by its bookId.
        for (RecentBean bean : page.getSelectedItems()) {
            RecentManager.getInstance().deleteRecent(bean.bookId);
            RecentCloudRecordSource.getInstance().uploadAfterDelete(bean.bookId);
        }
        requestData();
    }
}
