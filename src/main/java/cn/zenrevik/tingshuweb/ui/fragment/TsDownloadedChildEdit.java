/*
 * Edit mode for a book's downloaded chapters: each row shows a check box, and the footer has
 * select-all, delete and a checked/total counter. Row taps go to presenter.onItemClick, the
 * select-all control to toggleCheckAll, and the delete control to deleteChecked. The presenter
 * reads the selection through getCheckedItems and reports counts back through updateEditState,
 * which enables or disables deletion and updates the select-all icon. The book comes from a
 * Parcelable argument under the same key as the detail screen, and the title bar's right button
 * closes the screen.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.tingshuweb.mvp.contract.BookContract;
import cn.zenrevik.tingshuweb.mvp.contract.EditContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.EditPresenterFactory;
import cn.zenrevik.ui.common.KwTitleBar;


import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 有声书已下载章节编辑
 */
public class TsDownloadedChildEdit extends BaseRecycleFragment<EditContract.EditListPresenter, BookContract.BookPresenter>
        implements EditContract.EditView {
    /**
     * Bundle key that newInstance and readArguments must agree on.
     */
    private final static String BOOK_KEY = "mBook";
    private BaseQuickAdapter<ChapterItem, BaseViewHolder> adapter;
    private BookBean book;
    private TextView countText;
    private View deleteView;
    private TextView deleteText;
    private View checkView;

    public static TsDownloadedChildEdit newInstance(BookBean book) {
        TsDownloadedChildEdit checkFragmentPrams = new TsDownloadedChildEdit();
        Bundle args = new Bundle();
        if (book != null) {
            args.putParcelable(BOOK_KEY, book);
        }
        checkFragmentPrams.setArguments(args);
        return checkFragmentPrams;
    }

    @Override
    public void readArguments(Bundle args) {
        book = args.getParcelable(BOOK_KEY);
    }

    @Override
    public List<ChapterItem> getData() {
        // Unlike the list screens, this returns the adapter's list even when it is empty, so
        // getCheckedItems iterates an empty list rather than receiving null.
        return adapter != null ? adapter.getData() : null;
    }

    @Override
    public void showList(List<ChapterItem> list) {
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public List<ChapterItem> getCheckedItems() {
        // Builds a fresh list on every call, in display order; it is empty when nothing is checked
        // or the adapter does not exist yet.
        List<ChapterItem> chapterItems = new ArrayList<ChapterItem>();
        List<ChapterItem> data = getData();
        if (data != null) {
            for (ChapterItem chapterItem : data) {
                if (chapterItem.checked) {
                    chapterItems.add(chapterItem);
                }
            }
        }
        return chapterItems;
    }

    @Override
    public void updateEditState(int checkedCount, int unCheckedCount) {
        // These views are assigned at the end of setupRecyclerView, so calls that arrive earlier
        // are ignored; deleteView and deleteText are assigned in the same method.
        if (checkView != null && countText != null && adapter != null) {
            // 只要有一个选中了，删除按钮就可以点，否则就不能点
            boolean checkEnable = checkedCount == 0 ? false : true;
            // The select-all icon shows checked only when every item is checked and at least one
            // exists: 3 checked and 0 unchecked shows checked, while 0 and 0 shows unchecked.
            checkView.setBackgroundResource(
                    unCheckedCount == 0 && checkEnable ? R.drawable.tingshuweb_edit_icon_check : R.drawable.tingshuweb_edit_icon_uncheck);
            // Shows checked over total; for example, 2 checked and 3 unchecked display "2/5".
            countText.setText(String.valueOf("" + checkedCount + "/" + (checkedCount + unCheckedCount) + ""));
            deleteView.setEnabled(checkEnable);
            deleteText.setTextColor(checkEnable ? Color.parseColor("") : Color.parseColor(""));
            Drawable drawable = null;
            // The delete icon appears only while deletion is enabled; passing a null drawable
            // otherwise removes it. Resources come from MainActivity.getInstance rather than this
            // fragment.
            if (checkEnable) {
                drawable = MainActivity.getInstance().getResources().getDrawable(R.drawable.tingshuweb_edit_icon_delete);
                if (drawable != null) {
                    // Bounds must be set because setCompoundDrawables draws using the drawable's
                    // existing bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
            }
            deleteText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        // Loads only when a book was passed; onRetry reloads without this check.
        if (book != null) {
            presenter.load(book);
        }
    }

    @Override
    protected void onRetry(View view) {
        presenter.load(book);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_history_edit_recycler;
    }

    @Override
    public void setupRecyclerView(View containerView, @Nullable Bundle savedInstanceState) {
        KwTitleBar kwTitleBar = findView(containerView, R.id.rv_title_container);
        if (setupTitleBar(kwTitleBar)) {
            kwTitleBar.setVisibility(View.VISIBLE);
        } else {
            kwTitleBar.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = findView(containerView, R.id.rv_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<ChapterItem, BaseViewHolder>(R.layout.tingshuweb_item_playlist) {
            @Override
            protected void convert(BaseViewHolder helper, ChapterItem item) {
                TextView titleTv = helper.getView(cn.zenrevik.ixrovik.R.id.item_title_tv);
                titleTv.setText(item.title);
                helper.setText(cn.zenrevik.ixrovik.R.id.item_tab1, TextFormatter.format(item.size));
                //显示是否选中
                helper.setVisible(cn.zenrevik.ixrovik.R.id.item_mark_iv, false);
                helper.setVisible(cn.zenrevik.ixrovik.R.id.item_check, true);
                helper.setImageResource(cn.zenrevik.ixrovik.R.id.item_check, item.checked ? cn.zenrevik.ixrovik.R.drawable.tingshuweb_edit_icon_check : cn.zenrevik.ixrovik.R.drawable.tingshuweb_edit_icon_uncheck);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.onItemClick(position, (ChapterItem) adapter.getItem(position), new View[0]);
            }
        });
        // No header is added here, so the adapter position maps directly to the chapter list.
        recyclerView.setAdapter(adapter);
        findView(containerView, R.id.item_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleCheckAll();
            }
        });
        deleteView = findView(containerView, R.id.edit_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteChecked();
            }
        });
        deleteText = findView(containerView, R.id.edit_delete_tv);
        // This item_check is looked up in the container layout, not inside a row; it is the
        // select-all indicator whose icon updateEditState swaps.
        checkView = findView(containerView, R.id.item_check);
        countText = findView(containerView, R.id.edit_count_tv);
    }

    /**
     * No back listener is set here; the right text button closes the edit screen, and the method
     * returns true so the bar is shown.
     */
    protected boolean setupTitleBar(KwTitleBar kwTitleBar) {
        TextView complete = kwTitleBar.getComplete();
        if (complete != null) {
            complete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        kwTitleBar
                .setMainTitle(book == null ? "" : book.title)
                .setRightTextBtn("")
                .setRightColor(Color.parseColor(""))
                .setRightTextBtnSize(TypedValue.COMPLEX_UNIT_SP, 14)
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        close();
                    }
                });
        return true;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return EditPresenterFactory.create();
    }
}
