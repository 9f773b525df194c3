/*
 * Lists the download tasks held by the chapter data manager in a chapter list adapter, under a
 * fixed title. A tap makes a minimal book from the tapped task's book id and opens
 * TSDownChapterListFragment for it.
 */
package cn.zenrevik.ixrovik.ui.fragment.locallist;

import android.view.View;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.ui.utils.PageNavigator;
import cn.zenrevik.ixrovik.ui.adapter.list.ChapterListAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;

import java.util.List;

/**
 * The chapters still downloading (or waiting, paused, failed), book by book. A tap opens the
 * downloads of the chapter's book.
 */
public class TSDownDoingChapterListFragment extends TSBaseLocalListFragment<DownloadTask, ChapterListAdapter<DownloadTask>> {

    @Override
    protected List<DownloadTask> loadItems() throws Exception {
        List<DownloadTask> tasks = ChapterDataManager.getInstance().getDownloadTasks();
        // A null or empty task list is signalled by throwing EmptyDataException instead of
        // returning an empty list.
        if (tasks == null || tasks.isEmpty()) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return tasks;
    }

    @Override
    protected String getTitleName() {
        return "正在下载";
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    @Override
    protected void onItemClick2(View view, int position) {
        // With no adapter yet, or no item at that position, the tap does nothing.
        DownloadTask task = adapter == null ? null : adapter.getItem(position);
        if (task == null) {
            return;
        }
        BookBean book = new BookBean();
        // Both id fields get the task's book id; no other field of the book is filled.
        book.id = task.bookId;
        book.bookId = task.bookId;
        PageNavigator.openPage(TSDownChapterListFragment.newInstance(book));
    }

    @Override
    protected ChapterListAdapter<DownloadTask> createAdapter() {
        return new ChapterListAdapter<>();
    }
}
