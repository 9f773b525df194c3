/*
 * Base for batch-selection list screens, where list items carry a checked flag. Each change in
 * selection (an item tap, select-all, or a subclass refresh) ends in updateSelectionState, which
 * sets the select-all label, enables the delete bar and shows "selected/total". createFooterViews
 * builds the delete and select-all buttons. It places the selected-count view either as the list
 * header or, when showsHeader() returns true, above the footer. The three view fields must be
 * assigned before updateSelectionState runs, and createFooterViews calls it once to set the
 * initial state with nothing selected.
 */
package cn.zenrevik.ixrovik.ui.fragment.batch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.ui.adapter.batch.list.BaseBatchAdapter;
import cn.zenrevik.ixrovik.ui.fragment.locallist.TSBaseLocalListFragment;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

/**
 * 当前批量删除界面基类
 * 主要提供了全选/反选相关操作
 * 提供 顶部显示已选数量，可 {@link cn.zenrevik.ixrovik.ui.fragment.batch.TSBatchFragment#showsHeader()} 是否选择头部项目，子类在删除监听 {@link cn.zenrevik.ixrovik.ui.fragment.batch.TSBatchFragment#onDeleteClick(android.view.View)} 中执行删除相关操作并更新列表
 * @param <T> 数据实体类，必须继承自 {@link cn.zenrevik.ixrovik.bean.ChapterItem}
 * @param <S> 适配器，必须继承自{@link cn.zenrevik.ixrovik.ui.adapter.batch.list.BaseBatchAdapter}
 */
public abstract class TSBatchFragment<T extends ChapterItem, S extends BaseBatchAdapter>
        extends TSBaseLocalListFragment<T, S> {
    protected TextView selectedInfoText;   //已选数目
    protected View deleteBar;
    protected TextView selectAllText;
    /**
     * True when nothing is left unselected; onSelectAllClick flips it to decide whether the next
     * tap selects or clears everything.
     */
    protected boolean allSelected = false; //当前是否全选

    /**
     * 更新选择项目状态，包括 删除按钮是否启用，全选文字按钮，已选数目显示等
     * @param selectedCount 已选数目
     * @param unSelectCount 未选数目
     */
    protected void updateSelectionState(int selectedCount, int unSelectCount) {
        // An empty list (0 selected, 0 unselected) counts as all selected, so the label becomes
        // "取消全选" and the delete bar is disabled. Example: 3 selected and 2 unselected with 5
        // adapter items gives "全选", an enabled delete bar and "已选3/5章节". The total comes from
        // adapter.getCount(), not from the two counts.
        allSelected = unSelectCount == 0;
        selectAllText.setText(unSelectCount != 0 ? "全选" : "取消全选");
        deleteBar.setEnabled(selectedCount != 0);
        selectedInfoText.setText("已选" + selectedCount + "/" + adapter.getCount()
                + "章节");
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setMainTitle(getTitleName())
                .setRightTextBtn("取消")
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        FragmentNavigator.getInstance().pop();
                    }
                })
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().pop();
                    }
                });
        return titleBar;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater,
            ViewGroup container) {
        // A true showsHeader() means the list header serves another purpose, so no selection
        // header is made here and createFooterViews adds the count view instead.
        if (showsHeader()) {
            return null;
        }
        return createSelectionHeader(inflater, container);
    }

    private View createSelectionHeader(LayoutInflater inflater,
            ViewGroup container) {
        // 创建 已选项目图层
        View selectedView = inflater.inflate(
                R.layout.ixrovik_batch_delete_header_layout, container, false);
        // Kept so updateSelectionState can rewrite the count text later.
        selectedInfoText = (TextView) selectedView
                .findViewById(R.id.tv_mine_batch_info);
        return selectedView;
    }

    @Override
    protected View[] createFooterViews(LayoutInflater inflater,
            ViewGroup container) {
        View footView = inflater.inflate(R.layout.ixrovik_batch_delete_foot_layout,
                container, false);
        // 删除按钮
        FrameLayout deleteFrameLayout = (FrameLayout) footView
                .findViewById(R.id.btn_batch_delete);
        deleteBar = footView.findViewById(R.id.bg_batch_delete);
        deleteFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TSBatchFragment.this.onDeleteClick(v);
            }
        });
        // 全选按钮
        FrameLayout selectAllFrameLayout = (FrameLayout) footView
                .findViewById(R.id.btn_batch_allchecked);
        selectAllText = (TextView) footView
                .findViewById(R.id.tv_batch_allchecked);
        selectAllFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TSBatchFragment.this.onSelectAllClick(v);
            }
        });


        View[] footerViews;
        // The count view is put first so it sits above the delete/select-all bar.
        if (showsHeader()) {
            // 头部另有用途时，已选项目图层放在 footer 中
            View selectedView = createSelectionHeader(inflater, container);
            // 显示已选项目
            footerViews = new View[]{selectedView, footView};
        } else {
            footerViews = new View[]{footView};
        }
        // 初始化视图状态
        updateSelectionState(0, adapter != null ? adapter.getItems().size() : 0);
        return footerViews;
    }

    protected boolean showsHeader() {
        return false;
    }

    @Override
    protected void onItemClick2(View v, int position) {
        // Ignores a position beyond the item list. Otherwise it flips that item's checked flag and
        // swaps the check icon on the tapped row directly, without rebinding the adapter.
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > position) {
            ChapterItem item = (ChapterItem) adapter.getItems().get(position);
            item.checked = !item.checked;
            v.findViewById(R.id.item_check)
                    .setBackgroundResource(
                            item.checked ? R.drawable.ixrovik_edit_icon_check
                                    : R.drawable.ixrovik_edit_icon_uncheck);
            // 刷新按钮状态和选择数目
            refreshSelectionCount();
        }
    }

    /**
     * Recounts from scratch over every item, so the counts stay correct after deletions or changes
     * made elsewhere. Items are cast to ChapterItem, matching the bound on T.
     */
    public void refreshSelectionCount() {
        if (adapter != null && adapter.getItems() != null) {
            int selectedCount = 0;
            int unSelectCount = 0;
            for (ChapterItem item : (List<ChapterItem>) adapter.getItems()) {
                if (item.checked) {
                    ++selectedCount;
                } else {
                    ++unSelectCount;
                }
            }

            updateSelectionState(selectedCount, unSelectCount);
        }
    }

    protected void onSelectAllClick(View v) {
        // The counts are derived from the new allSelected value instead of walking the items:
        // either every adapter item is selected or none is.
        allSelected = !allSelected;
        adapter.selectAll(allSelected, true);
        updateSelectionState(allSelected ? adapter.getCount() : 0, !allSelected ? adapter.getCount() : 0);
    }

    protected abstract void onDeleteClick(View v);

}
