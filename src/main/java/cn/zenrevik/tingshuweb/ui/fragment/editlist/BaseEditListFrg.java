/*
 * Builds a checkable list for deleting rows, on top of BaseMVPFragment with an EditListPresenter.
 * onCreateView inflates a fixed page layout and builds the adapter from the subclass's
 * getLayoutId, adding a check mark after the subclass's convert. Taps on rows, check-all and
 * delete go to the presenter. The presenter pushes rows back through showList and reads the state
 * through getData and getCheckedItems, using each row's checked flag. initData asks for the rows
 * once the presenter has been created, and updateEditState redraws check-all, the count and
 * delete.
 */
package cn.zenrevik.tingshuweb.ui.fragment.editlist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.tingshuweb.mvp.contract.EditContract;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;
import cn.zenrevik.tingshuweb.ui.fragment.BaseMVPFragment;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * A list to check rows of and delete them: title bar with cancel, the rows (drawn by the subclass
 * from getLayoutId, with a check mark added), check-all, the checked count and delete.
 *
 * @param <T> the adapter row type of the subclass
 * @param <D> a row
 */
public abstract class BaseEditListFrg<T, D extends ChapterItem> extends BaseMVPFragment<EditContract.EditListPresenter, Object>
        implements EditContract.EditView {

    /**
     * Created in onCreateView. Before that, getData returns null and getCheckedItems returns an
     * empty list.
     */
    private BaseQuickAdapter<D, BaseViewHolder> adapter;
    private View deleteView;
    private TextView deleteText;
    private View checkAllView;
    private TextView countText;

    /** The page title. */
    protected abstract String getTitle();

    /** Asks the presenter for the rows. */
    protected abstract void addBook();

    /** Binds a row. */
    protected abstract void convert(BaseViewHolder holder, D item);

    /**
     * The return type is narrowed to FragmentPresenter. BaseMVPFragment.onCreate attaches it and
     * casts it to EditListPresenter as presenter.
     */
    @Override
    public abstract FragmentPresenter createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page layout is fixed here; getLayoutId is used only for the row layout of the
        // adapter.
        rootView = inflater.inflate(R.layout.tingshuweb_history_edit_recycler, container, false);
        KwTitleBar titleBar = findView(rootView, R.id.rv_title_container);
        titleBar.setMainTitle(getTitle())
                .setRightTextBtn("取消")
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        close();
                    }
                });
        RecyclerView recyclerView = findView(rootView, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row runs the subclass's convert first; then item_check is made visible and its icon
        // follows the row's checked flag, overriding whatever the subclass set on it.
        adapter = new BaseQuickAdapter<D, BaseViewHolder>(getLayoutId()) {
            @Override
            protected void convert(BaseViewHolder helper, D item) {
                BaseEditListFrg.this.convert(helper, item);
                View check = helper.getView(R.id.item_check);
                // Row layouts without an item_check view get no check mark.
                if (check != null) {
                    check.setVisibility(View.VISIBLE);
                    check.setBackgroundResource(item.checked ? R.drawable.tingshuweb_edit_icon_check
                            : R.drawable.tingshuweb_edit_icon_uncheck);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The presenter is null when createPresenter returned null, so taps are ignored
                // then.
                if (presenter != null) {
                    presenter.onItemClick(position, adapter.getItem(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findView(rootView, R.id.item_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.toggleCheckAll();
                }
            }
        });
        deleteView = findView(rootView, R.id.edit_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.deleteChecked();
                }
            }
        });
        deleteText = findView(rootView, R.id.edit_delete_tv);
        // The check-all icon is found by item_check in the page root when the view is created,
        // before any row is bound.
        checkAllView = findView(rootView, R.id.item_check);
        countText = findView(rootView, R.id.edit_count_tv);
        return rootView;
    }

    @Override
    public void initData() {
        // Runs from BaseMVPFragment.onViewCreated after the presenter's onCreate, so addBook can
        // go through an attached presenter.
        addBook();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showList(List<ChapterItem> list) {
        // Each item is cast to the subclass's row type without a check. A null list gives an empty
        // list, which clears the adapter.
        List<D> rows = new ArrayList<>();
        if (list != null) {
            for (ChapterItem item : list) {
                rows.add((D) item);
            }
        }
        if (adapter != null) {
            adapter.setNewData(rows);
        }
    }

    @Override
    public List<ChapterItem> getData() {
        // Returns a copy, so changes to the returned list do not change the adapter's rows.
        return adapter != null ? new ArrayList<ChapterItem>(adapter.getData()) : null;
    }

    @Override
    public List<ChapterItem> getCheckedItems() {
        // Collects rows whose checked flag is set, in list order.
        List<ChapterItem> checked = new ArrayList<>();
        if (adapter != null) {
            for (D item : adapter.getData()) {
                if (item.checked) {
                    checked.add(item);
                }
            }
        }
        return checked;
    }

    @Override
    public void updateEditState(int checkedCount, int unCheckedCount) {
        // Before onCreateView, there are no views to update, so the call is ignored.
        if (countText == null) {
            return;
        }
        boolean hasChecked = checkedCount > 0;
        // Check-all shows as checked only when at least one row is checked and none is unchecked.
        // For example, 3 and 0 gives checked, while 0 and 0 (an empty list) gives unchecked.
        checkAllView.setBackgroundResource(hasChecked && unCheckedCount == 0
                ? R.drawable.tingshuweb_edit_icon_check : R.drawable.tingshuweb_edit_icon_uncheck);
        // The label ends with checked over total. For example, 2 checked and 3 unchecked shows
        // 2/5.
        countText.setText("已选" + checkedCount + "/" + (checkedCount + unCheckedCount));
        // Delete is enabled only with at least one checked row; its text is dark when enabled and
        // grey otherwise.
        deleteView.setEnabled(hasChecked);
        deleteText.setTextColor(hasChecked ? Color.parseColor("#212121") : Color.parseColor("#999999"));
    }
}
