package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;

/**
 * Editing the play history: select books and delete them.
 */
public interface HistoryEditContract {

    /** The edit page. */
    interface Page {

        void setList(List<RecentBean> list);

        /** The books shown, or null before the list exists. */
        List<RecentBean> getAllItems();

        /** The books selected, never null. */
        List<RecentBean> getSelectedItems();

        void updateSelectState(int selectedCount, int unSelectedCount);
    }

    /** Drives the edit page. */
    interface Presenter {

        /** Loads the history into the page. */
        void requestData();

        /** Selects or unselects the book at position. */
        void onItemClick(int position, RecentBean item, android.view.View... views);

        /** Selects all books, or none when all are selected. */
        void toggleSelectAll();

        /** Deletes the selected books from the history. */
        void deleteSelected();
    }
}
