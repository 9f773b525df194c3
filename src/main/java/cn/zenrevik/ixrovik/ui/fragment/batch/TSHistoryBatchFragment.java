/*
 * Lists recent play records for batch deletion, with a header and the title 播放历史. loadItems, run
 * through executeInBackground, fetches the recent list from RecentManager and throws
 * NoDataException when it is null or empty. onDeleteClick removes each selected record from the
 * adapter's items and from RecentManager by bookId, then clears the selection and refreshes the
 * count.
 */
package cn.zenrevik.ixrovik.ui.fragment.batch;

import android.view.View;

import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.batch.impl.RecentListAdapter;

import java.util.List;

/**
 * 播放记录批量管理
 *
 */
public class TSHistoryBatchFragment extends TSBatchFragment {

	@Override
	protected Object executeInBackground() throws Exception {
		return loadItems();
	}

	@Override
    protected List<RecentBean> loadItems() throws Exception {
    	List<RecentBean> records = RecentManager.getInstance().getRecentList();
    	if(null == records||0 == records.size()) {
			throw new KSingBaseFragment.NoDataException();
    	}
		return records;
	}
	
	@Override
	protected boolean showsHeader() {
		return true;
	}

	@Override
	protected String getTitleName() {
		return "播放历史";
	}

	@Override
	protected BatchAdapter createAdapter() {
		return createRecentAdapter();
	}
	
	protected RecentListAdapter createRecentAdapter() {
		return new RecentListAdapter(true);
	}
	
	@Override
	protected void onDeleteClick(View view) {
		if (adapter == null) {
			return;
		}
		List<RecentBean> selectedItems = ((RecentListAdapter) adapter).getSelectedItems();
		List<RecentBean> items = ((RecentListAdapter) adapter).getItems();
		// There is no select-all shortcut here: every selected record is deleted one by one, and
		// the screen stays open.
		for(RecentBean item : selectedItems) {
			items.remove(item);
			RecentManager.getInstance().deleteRecent(item.bookId);
		}
		((RecentListAdapter) adapter).resetSelection();
		refreshSelectionCount();
	}

}
