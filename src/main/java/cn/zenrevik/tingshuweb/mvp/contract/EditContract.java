package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;

/**
 * Editing the downloaded chapters of a book: check chapters and delete them.
 */
public interface EditContract {

    /** The edit page. */
    interface EditView {

        List<ChapterItem> getData();

        void showList(List<ChapterItem> list);

        /** The checked chapters, never null. */
        List<ChapterItem> getCheckedItems();

        void updateEditState(int checkedCount, int unCheckedCount);
    }

    /** Drives the edit page. */
    interface EditListPresenter {

        /** Loads the downloaded chapters of book. */
        void load(BookBean book);

        /** Checks or unchecks the chapter at position. */
        void onItemClick(int position, ChapterItem item, android.view.View... views);

        /** Checks all chapters, or none when all are checked. */
        void toggleCheckAll();

        /** Deletes the checked chapters. */
        void deleteChecked();
    }
}
