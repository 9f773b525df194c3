/*
 * Lists download tasks for batch deletion, covering either every task or only the tasks of the
 * book passed in the arguments. The base batch screen loads rows through executeInBackground,
 * which calls loadItems, and shows them in the ChapterListAdapter returned by createAdapter.
 * onDeleteClick removes tasks from both the adapter's item list and the download manager. The book
 * read in onCreate decides the title, the query and the delete path, so it must be set before any
 * of these run.
 */
package cn.zenrevik.ixrovik.ui.fragment.batch;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.list.ChapterListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 下载批量管理
 *
 */
public class TSDownChapterBatchFragment extends TSBatchFragment {

	private static final String TAG = "TSDownChapterBatchFragment";
	public static final String BOOK_KEY = "mBook";
	private BookBean book;

	/**
	 * A null book sets no arguments, so onCreate leaves book null and the screen covers all
	 * download tasks under the default title.
	 */
	public static TSDownChapterBatchFragment newInstance(BookBean book) {
		TSDownChapterBatchFragment fragment = new TSDownChapterBatchFragment();
		if (null != book) {
			Bundle arg = new Bundle();
			arg.putParcelable(BOOK_KEY, book);
			fragment.setArguments(arg);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if(null != arg) {
			book = arg.getParcelable(BOOK_KEY);
		}
	}

	@Override
	protected String getTitleName() {
		return null != book ? book.name : "正在下载";
	}

	@Override
	protected Object executeInBackground() throws Exception {
		return loadItems();
	}

	@Override
    protected List<DownloadTask> loadItems() throws Exception {
    	List<DownloadTask> chapters = null;
    	// Both branches throw NoDataException on a null or empty result instead of returning an
    	// empty list.
    	if(null == book) {
    		chapters = ChapterDataManager.getDownloadMgr().getAllTasks();
    		if (null == chapters || 0 == chapters.size()) {
    			throw new KSingBaseFragment.NoDataException();
    		}
    	} else {
    		chapters = ChapterDataManager.getDownloadMgr().getBookTasks(book.bookId);
    		if (null == chapters || 0 == chapters.size()) {
    			throw new KSingBaseFragment.NoDataException();
    		}
    		// The list returned by getBookTasks is reversed in place, and only for books that
    		// FormatUtils reports as reverse order.
    		if (FormatUtils.isReverseOrder(book.bookId)) {
            	Collections.reverse(chapters);
            }
    	}
		return chapters;
	}

	@Override
	protected BatchAdapter createAdapter() {
		return createChapterAdapter();
	}
	
	protected ChapterListAdapter createChapterAdapter() {
		return new ChapterListAdapter(true);
	}
	
	@Override
	protected void onDeleteClick(View view) {
		if (adapter == null) {
			return;
		}
		// With everything selected, one bulk delete replaces the per-item deletes and the screen
		// closes, since no rows would remain.
		if(allSelected) {
			if (null != book) {
				ChapterDataManager.getDownloadMgr().deleteBookTasks(book.bookId);
			} else {
				ChapterDataManager.getDownloadMgr().deleteAllTasks();
			}
			FragmentNavigator.getInstance().popFragment();
		} else {
			List<DownloadTask> selectedItems = ((ChapterListAdapter) adapter).getSelectedItems();
			List<DownloadTask> items = ((ChapterListAdapter) adapter).getItems();
			// Each selected task is removed from the item list and deleted by chapterId;
			// afterwards the selection is cleared and the count shown is refreshed.
			for(DownloadTask item : selectedItems) {
				items.remove(item);
                ChapterDataManager.getDownloadMgr().deleteTask(item.chapterId);
			}
			((ChapterListAdapter) adapter).resetSelection();
			refreshSelectionCount();
		}
	}
}
