/*
 * Batch-delete screen for downloads. The list shows book directories (DirBean) from the download
 * manager, and an extra list header row stands for the download tasks, showing the first task's
 * name, progress and state. The header row has its own check flag, headerChecked, and
 * updateSelectionState counts it as one more item when hasAlbums is true. onDeleteClick removes
 * checked directories from both the adapter list and the manager, clears all download tasks when
 * the header is checked, and leaves the screen after a full selection.
 */
package cn.zenrevik.ixrovik.ui.fragment.batch;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.batch.list.DownloadBatchAdapter;

import java.util.List;

public class TSDownBookBatchFragment extends TSBatchFragment {
    public static final String BOOK_KEY = "mBook";
    private static final String TAG = "TSDownBookBatchFragment";
    /**
     * Set only in createListHeaderView, so it reflects the task list at the time the header was
     * built, even if loadItems later finds no tasks.
     */
    private boolean hasAlbums; // 是否正在下载或 暂停的专辑
    private HeaderViews headerViews = new HeaderViews();
    /**
     * Selection flag of the header row, kept apart from the checked flags of the adapter items.
     */
    private boolean headerChecked = false;

    @Override
    protected BatchAdapter createAdapter() {
        return createBookAdapter();
    }

    @Override
    protected Object executeInBackground() throws Exception {
        return loadItems();
    }

    @Override
    protected List<DirBean> loadItems() throws Exception {
        List<DirBean> dirBeanList = ChapterDataManager.getDownloadManager().getBookDirs();
        List<DownloadTask> downloadTaskList = ChapterDataManager.getDownloadManager().getDownloadTasks();
        // Fails only when there are neither directories nor tasks; tasks alone still give a screen
        // with an empty directory list and the header row.
        if ((dirBeanList == null || dirBeanList.size() == 0) && (downloadTaskList == null || downloadTaskList.size() == 0))
            throw new KSingBaseFragment.NoDataException();

        // 刷新顶部 正在下载和 暂停的专辑 视图
        if (headerViews.headerLayout != null) {
            // The header exists only after createListHeaderView has run. Here it is hidden when
            // the tasks are gone, and otherwise rebound to the first task.
            if (downloadTaskList == null || downloadTaskList.size() == 0) {
                headerViews.headerLayout.setVisibility(View.GONE);
            }
            if (downloadTaskList != null && downloadTaskList.size() != 0) {
                DownloadTask task = downloadTaskList.get(0);
                int progress = task.progress;
                bindHeaderItem(task, progress);
            }
        }
        return dirBeanList;
    }

    @Override
    protected View createListHeaderView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.ixrovik_download_manage_header, null);
        headerViews.headerLayout = headerView.findViewById(R.id.down_header_view);
        headerViews.stateText = (TextView) headerView.findViewById(R.id.download_state);
        headerViews.itemCheck = (ImageView) headerView.findViewById(R.id.item_check);
        headerViews.nameText = (TextView) headerView.findViewById(R.id.download_name);
        headerViews.progressBar = (ProgressBar) headerView.findViewById(R.id.download_progress);
        headerViews.percentText = (TextView) headerView.findViewById(R.id.download_percent);
        headerViews.statusText = (TextView) headerView.findViewById(R.id.download_status_text);

        // The check box is always shown, since the header row itself is selectable on this screen.
        headerViews.itemCheck.setVisibility(View.VISIBLE);

        // The header is bound from the first task as soon as it is built. With no tasks it is
        // hidden, and hasAlbums stays false so the counts ignore it.
        List<DownloadTask> downloadTaskList = ChapterDataManager.getDownloadManager().getDownloadTasks();
        if (downloadTaskList == null || downloadTaskList.size() == 0) {
            headerViews.headerLayout.setVisibility(View.GONE);
            hasAlbums = false;
        } else {
            if (downloadTaskList.size() != 0) {
                DownloadTask task = downloadTaskList.get(0);
                int progress = task.progress;
                bindHeaderItem(task, progress);
                hasAlbums = true;
            }
        }
        // Draws the icon from headerChecked, so a rebuilt header keeps its earlier check state.
        updateCheckIcon();
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through refreshSelectionCount, which recounts the adapter items and then
                // adds the header through the overridden updateSelectionState.
                headerChecked = !headerChecked;
                updateCheckIcon();
                refreshSelectionCount();
            }
        });
        return headerView;
    }

    /**
     * Fills the header row from one task. It first makes the row visible, since loadItems or
     * createListHeaderView may have hidden it.
     */
    private void bindHeaderItem(DownloadTask task,
            int progress) {
        if (headerViews.headerLayout != null) {
            if (headerViews.headerLayout.getVisibility() != View.VISIBLE) {
                headerViews.headerLayout.setVisibility(View.VISIBLE);
            }

            if (task.isDownloading()) {
                headerViews.stateText.setText("正在下载");
            } else {
                headerViews.stateText.setText("当前下载");
            }
            headerViews.progressBar.setProgress(progress);
            headerViews.nameText.setText(task.name);
            // The size text has three cases. A totalSize of 0 shows a fixed zero string, and a
            // negative size shows "未知大小". A positive size shows the total once the task is
            // completed, or formatProgressSize plus the percent otherwise; for example, progress
            // 42 ends in "(42%)".
            if (task.totalSize != 0) {
                if (task.totalSize > 0) {
                    StringBuilder sb = new StringBuilder();
                    if (task.state == DownloadState.COMPLETED) {
                        sb.append(FormatUtils.formatSize(task.totalSize));
                    } else {
                        sb.append(FormatUtils.formatProgressSize(task.totalSize, progress));
                        sb.append("(");
                        sb.append(progress);
                        sb.append("%)");
                    }
                    headerViews.percentText.setText(sb.toString());
                } else {
                    headerViews.percentText.setText("未知大小");
                }
            } else {
                headerViews.percentText.setText("0.00M/0.00M(0%)");
            }

            String statusText = null;
            // Each listed state sets a status label and a text color for the percent; any other
            // state, such as COMPLETED, leaves statusText null.
            switch (task.state) {
                case FAILED:
                    statusText = "下载失败";
                    headerViews.progressBar.setVisibility(View.VISIBLE);
                    headerViews.percentText.setTextColor(Color.parseColor("#666666"));
                    break;
                case PAUSE:
                    statusText = "暂停";
                    headerViews.progressBar.setVisibility(View.VISIBLE);
                    headerViews.percentText.setTextColor(Color.parseColor("#F3711B"));
                    break;
                case WAITING:
                    statusText = "等待";
                    headerViews.progressBar.setVisibility(View.VISIBLE);
                    headerViews.percentText.setTextColor(Color.parseColor("#666666"));
                    break;
                case PREPARING:
                case DOWNLODING:
                    statusText = "正在下载";
                    headerViews.progressBar.setVisibility(View.VISIBLE);
                    headerViews.percentText.setTextColor(Color.parseColor("#0caee7"));
                    break;
            }
            headerViews.statusText.setText(statusText);
        }

    }

    /**
     * Holds the header row's child views so loadItems and bindHeaderItem can update them without
     * looking them up again.
     */
    private static class HeaderViews {
        private View headerLayout;
        private TextView stateText;
        private ImageView itemCheck;
        private TextView nameText;
        private ProgressBar progressBar;
        private TextView percentText;
        private TextView statusText;
    }

    @Override
    protected void updateSelectionState(int selectedCount, int unSelectCount) {
        if (hasAlbums) {
            if (headerChecked) {
                ++selectedCount;
            } else {
                ++unSelectCount;
            }
        }

        allSelected = unSelectCount == 0;
        selectAllText.setText(unSelectCount != 0 ? "全选" : "取消全选");
        deleteBar.setEnabled(selectedCount != 0);
        selectedInfoText.setText("已选" + selectedCount + "/" + (((DownloadBatchAdapter) adapter).getCount() + (hasAlbums ? 1 : 0))
                + "专辑");
    }

    private void updateCheckIcon() {
        int resId = headerChecked ? R.drawable.ixrovik_edit_icon_check
                : R.drawable.ixrovik_edit_icon_uncheck;
        headerViews.itemCheck.setImageResource(resId);
    }

    protected DownloadBatchAdapter createBookAdapter() {
        return new DownloadBatchAdapter(true);
    }

    @Override
    protected void onSelectAllClick(View v) {
        allSelected = !allSelected;
        // The header follows the select-all toggle so a full selection includes the download
        // tasks. updateSelectionState then adds the header back into the counts.
        headerChecked = allSelected;
        updateCheckIcon();
        ((DownloadBatchAdapter) adapter).selectAll(allSelected, true);
        updateSelectionState(allSelected ? ((DownloadBatchAdapter) adapter).getCount() : 0,
                !allSelected ? ((DownloadBatchAdapter) adapter).getCount() : 0);
    }

    @Override
    protected void onDeleteClick(View v) {
        if (adapter != null) {
            List<DirBean> selectedDirBeanList = ((DownloadBatchAdapter) adapter).getSelectedItems();
            List<DirBean> currentDirBeanList = ((DownloadBatchAdapter) adapter).getItems();
            // Each selected directory is removed in place from the adapter's own list and from the
            // manager by id; refresh() afterwards redraws from the shortened list.
            for (DirBean dirBean : selectedDirBeanList) {
                currentDirBeanList.remove(dirBean);
                ChapterDataManager.getDownloadManager().removeBookDir(dirBean.id);
            }
            // A checked header means every download task is cleared, not only the first one shown,
            // and the header row is hidden.
            if (headerChecked) {
                ChapterDataManager.getDownloadManager().clearDownloadTasks();
                ChapterDataManager.getDownloadManager().refreshDownloadTasks();
                headerViews.headerLayout.setVisibility(View.GONE);
            }

            // 全选情况则回退
            if (allSelected) {
                FragmentNavigator.getInstance().pop();
            }
            ((DownloadBatchAdapter) adapter).refresh();
            refreshSelectionCount();
        }
    }

    @Override
    protected boolean showsHeader() {
        // Returning true moves the selected-count view into the footer, leaving the list header to
        // the download row built by createListHeaderView.
        return true;
    }

    @Override
    protected String getTitleName() {
        return "我的下载";
    }
}
