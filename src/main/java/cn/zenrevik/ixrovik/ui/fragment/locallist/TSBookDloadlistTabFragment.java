/*
 * Lets the user pick groups of chapters of the current book from a grid and queue them for
 * download. The grid adapter and the book come from the shared BookDetailController, while
 * selectedItems, allChecked and the two bottom TextViews track the selection made here. Item taps
 * and the select-all toggle change selectedItems and then call updateDownloadState, which
 * recomputes the chapter count, the button state and the select-all label. Pressing download sorts
 * the chosen groups by grid position, queues their chapters with ChapterDataManager, records where
 * the download came from and clears the selection.
 */
package cn.zenrevik.ixrovik.ui.fragment.locallist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterGroup;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.base.log.StatLogger;
import cn.zenrevik.ixrovik.ui.adapter.BookDetailController;
import cn.zenrevik.ixrovik.ui.adapter.DownloadGroupAdapter;
import cn.zenrevik.ixrovik.ui.utils.GridViewUtils;
import cn.zenrevik.ixrovik.util.PrefsUtils;
import cn.zenrevik.ixrovik.util.Constants;
import cn.zenrevik.ixrovik.util.DownloadMgr;
import cn.zenrevik.ixrovik.util.DownloadChecker;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TSBookDloadlistTabFragment extends KSingLocalFragment {

    private DownloadGroupAdapter adapter;
    private TextView downloadView;
    private TextView allCheckedView;
    private boolean allChecked = false;
    /**
     * Holds the groups chosen for download. The positions stored on each group during taps are
     * used later to order them.
     */
    private List<ChapterGroup> selectedItems = new ArrayList<ChapterGroup>();

    /**
     * The adapter is refreshed on each resume so the grid reflects changes made while another
     * screen was shown, such as the download list opened from the title bar.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (adapter != null)
            adapter.refresh();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleView = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);

        titleView.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().goBack();
            }
        }).setMainTitle("批量下载");

        // The right icon opens the download list and appends this screen's name to the source path
        // passed along.
        titleView.setRightIcon(R.drawable.ixrovik_icon42_white_dload).setRightListener(new KwTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                TSDownBookListFragment f = new TSDownBookListFragment();
                f.mSource = mSource + "->批量下载";
                FragmentControl.getInstance().showFragment(f);
            }
        }).setRightIconVisible(true);

        return titleView;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object result) {
        return createView(inflater, container);
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.ixrovik_book_detail_dload_tab, null);
        final GridView gridView = (GridView) view.findViewById(R.id.book_dload_list);
        allCheckedView = (TextView) view.findViewById(R.id.bload_allchecked);
        // The adapter is owned by BookDetailController, so this grid shows the same instance that
        // the controller hands out elsewhere.
        adapter = BookDetailController.getInstance().getDownloadAdapter();

        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggleItemSelection(view, position);
                }
            });
        }

        allCheckedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press clears the selection and, when switching to all, refills it with
                // every adapter item, downloaded groups included. updateDownloadState then resets
                // allChecked and sets it again only when something remains to download. For
                // example, with five groups and none downloaded, the first press selects all five
                // and the label becomes 取消全选.
                if (selectedItems != null && adapter != null && adapter.getItems() != null) {
                    selectedItems.clear();
                    allChecked = !allChecked;
                    adapter.setAllChecked(allChecked);
                    if (allChecked) {
                        selectedItems.addAll(adapter.getItems());
                    }
                    updateDownloadState();
                }
            }
        });

        downloadView = (TextView) view.findViewById(R.id.dload_download);

        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItems == null || selectedItems.size() == 0) {
                    ToastUtils.showToast("请选择要下载的章节");
                } else {
                    downloadSelected(gridView);
                }
            }

        });

        // setOnClickListener makes a View clickable, so this call must come after it. The button
        // stays disabled until updateDownloadState finds chapters to download.
        downloadView.setClickable(false);

        return view;
    }

    /**
     * Taps outside the adapter range or on null items are ignored. The tapped position is stored
     * on the group so downloadSelected can sort by it and redraw that cell.
     */
    private void toggleItemSelection(View view, int position) {
        if (adapter == null)
            return;

        if (position < 0 || position >= adapter.getCount())
            return;

        ChapterGroup local = adapter.getItem(position);
        if (local == null)
            return;

        local.position = position;
        // When downloading is not allowed, only a tip is shown; neither the selection nor the
        // styling changes.
        if (!DownloadChecker.canDownload()) {
            FormatUtils.handleTip(Constants.TIP_UNAVAILABLE);
        } else {

            int bgRes = R.drawable.ixrovik_rounded4_l_blue_white_blue_selector;
            int textColor = Color.parseColor("#0caee7");

            // A downloaded group can never be selected. It keeps the blue default style, and
            // updateDownloadState is not called.
            if (local.downloaded) { // 如果已下载，取消选中状态
                local.selected = false;

            } else { // 点击之后改变选中状态
                local.selected = !local.selected;
                // Deselecting switches the cell to the gray style and drops the group from
                // selectedItems. Selecting keeps the blue style and adds the group.
                if (!local.selected) { // 非选中状态
                    bgRes = R.drawable.ixrovik_rounded4_l_gray_b_white_selector;
                    textColor = Color.parseColor("#FF999999");
                    selectedItems.remove(local);
                } else { // 选中状态
                    selectedItems.add(local);
                }

                updateDownloadState();
            }

            // Styling is applied directly to the tapped cell's view rather than through the
            // adapter.
            TextView contentView = (TextView) view.findViewById(R.id.book_detail_tv);

            contentView.setBackgroundResource(bgRes);

            contentView.setTextColor(textColor);
        }
    }

    /**
     * Sorts ascending by stored position so chapters are queued in grid order; for example, groups
     * tapped at 4, 1 and 2 are processed as 1, 2, 4. Groups already downloaded are skipped. Each
     * remaining group is marked downloaded and its single cell redrawn before the collected
     * chapters go to downloadChapters.
     */
    public void downloadSelected(GridView gv) {
        if (selectedItems != null && adapter != null) {
            Collections.sort(selectedItems, new Comparator() {

                @Override
                public int compare(Object left, Object right) {
                    return compareItems((ChapterGroup) left, (ChapterGroup) right);
                }

                public int compareItems(ChapterGroup left, ChapterGroup right) {
                    return left.position < right.position ? -1 : (left.position == right.position ? 0 : 1);
                }
            });

            List<ChapterBean> selectChapters = new ArrayList<ChapterBean>();
            for (ChapterGroup local : selectedItems) {
                if (!local.downloaded) {
                    selectChapters.addAll(local.chapters);
                    local.downloaded = true;
                    GridViewUtils.updateItem(gv, adapter, local.position);
                }
            }

            downloadChapters(selectChapters);
        }
    }

    /**
     * Counts the chapters in selected groups that are not yet downloaded; groups of 10 and 5
     * chapters give 下载（15）. With a count of zero the button is greyed out and disabled.
     */
    private void updateDownloadState() {

        int dloadNum = 0;

        if (selectedItems != null) {
            for (ChapterGroup local : selectedItems) {
                if (!local.downloaded)
                    dloadNum += local.chapters.size();
            }
        }

        allChecked = false;
        allCheckedView.setText("全选");

        if (dloadNum == 0) {
            downloadView.setText("下载");
            downloadView.setClickable(false);
            downloadView.setTextColor(Color.parseColor("#E1E1E1"));
        } else {
            downloadView.setText("下载（" + dloadNum + "）");
            downloadView.setClickable(true);
            downloadView.setTextColor(Color.parseColor("#0caee7"));

            // The label switches to 取消全选 only when every adapter item is in the selection.
            if (selectedItems.size() == adapter.getItems().size()) {
                allChecked = true;
                allCheckedView.setText("取消全选");
            }
        }
    }

    /**
     * Tasks are queued against the book held by BookDetailController, and afterwards each
     * chapter's downloadState is set to 1.
     */
    protected void downloadChapters(List<ChapterBean> selectedList) {
        FormatUtils.beforeDownload();
        ChapterDataManager.getInstance().addDownloadTasks(BookDetailController.getInstance().getBook(), selectedList);

        for (ChapterBean c : selectedList) {
            c.downloadState = 1;
        }

        DownloadMgr dloadMgr = DownloadMgr.getInstance();
        // If the download manager is not ready, a message is shown, but the tasks have already
        // been queued.
        if (!dloadMgr.isReady())
            ToastUtils.showMessage(Constants.TIP_DOWNLOAD);
        recordDownloadSource();

        // Clearing the selection and recomputing leaves the button disabled and the label at 全选.
        if (selectedItems != null) {
            selectedItems.clear();
            updateDownloadState();
        }
    }

    private void recordDownloadSource() {
        BookBean book = BookDetailController.getInstance().getBook();
        // The parent must be a BaseFragment. Without a parent or a book, nothing is saved or
        // logged.
        BaseFragment f = ((BaseFragment) getParentFragment());
        if (f == null || book == null) {
            return;
        }

        // The parent's source and category are stored under fixed keys and also sent, together
        // with the book id, in a download stat event.
        PrefsUtils.save("DownloadSrc", f.mSource);
        PrefsUtils.save("CategorySrc", f.mCategory);

        StatLogger.log("download", f.mCategory, book.bookId, f.mSource);
    }
}
