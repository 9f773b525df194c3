/*
 * Shows the play history in an edit mode where rows can be checked and the checked ones deleted.
 * Each row shows a cover, title, mark, progress text and a check icon drawn from the bean's
 * selected flag. Row taps, select-all and delete are all passed to the presenter. The presenter
 * pushes data back through setList and counts through updateSelectState. The adapter and footer
 * views exist only after initView, so calls made before it are ignored or return null.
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
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.ui.image.CoverLoader;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryEditContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.HistoryEditPresenter;
import cn.zenrevik.tingshuweb.util.DownloadUtils;
import cn.zenrevik.ui.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 听书 - 播放记录 - 编辑
 */

public class TsHistoryEdit extends BaseRecycleFragment<HistoryEditContract.Presenter, HistoryContract.Model> implements HistoryEditContract.Page {
    /**
     * Created in initView; until then setList does nothing and getAllItems returns null.
     */
    private BaseQuickAdapter<RecentBean, BaseViewHolder> adapter;

    private View deleteView;

    private View checkView;

    private TextView deleteText;

    private TextView countText;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static TsHistoryEdit newInstance() {
        TsHistoryEdit fragment = new TsHistoryEdit();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setList(List<RecentBean> list) {
        // Data that arrives before initView has built the adapter is dropped, not queued.
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public List<RecentBean> getAllItems() {
        // This is the adapter's live list, so the selected flags the presenter sets on these beans
        // are what getSelectedItems later reads.
        return adapter != null ? adapter.getData() : null;
    }

    @Override
    public List<RecentBean> getSelectedItems() {
        // Always returns a list, never null; it is empty when there is no adapter or nothing is
        // checked.
        List<RecentBean> items = new ArrayList<>();
        List<RecentBean> bookList = getAllItems();
        if (bookList != null) {
            for (RecentBean book : bookList) {
                if (book.selected) {
                    items.add(book);
                }
            }
        }
        return items;
    }

    @Override
    public void updateSelectState(int selectedCount, int unSelectedCount) {
        // These views are assigned only at the end of initView, so earlier calls leave the footer
        // untouched.
        if (checkView == null || countText == null || adapter == null)
            return;
        boolean hasData = selectedCount != 0;
        // The select-all icon shows checked only when at least one row is selected and none is
        // unselected. For example, 3 and 0 gives checked, 3 and 2 gives unchecked, and 0 and 0
        // gives unchecked.
        checkView.setBackgroundResource((unSelectedCount != 0 || !hasData) ? R.drawable.tingshuweb_edit_icon_uncheck :
                R.drawable.tingshuweb_edit_icon_check);
        // With 3 selected and 2 unselected, this reads "已选3/5首".
        countText.setText(String.valueOf("已选" + selectedCount + "/" + (selectedCount + unSelectedCount) + "首"));
        deleteView.setEnabled(hasData);
        deleteText.setTextColor(hasData ? Color.parseColor("#212121") : Color.parseColor("#999999"));
        Drawable drawable = null;
        if (hasData) {
            // The delete icon only appears while something is selected. It needs explicit bounds
            // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing
            // without them.
            drawable = MainActivity.getInstance().getResources().getDrawable(R.drawable.tingshuweb_edit_icon_delete);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        deleteText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        // Reloading and first load both just ask the presenter for data again; the list arrives
        // later through setList.
        presenter.requestData();
    }

    @Override
    protected void initData(View rootView) {
        presenter.requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_history_edit_recycler;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // setupTitleBar's result decides the bar's visibility.
        KwTitleBar kwTitleBar = (KwTitleBar) findView(view, R.id.rv_title_container);
        if (!setupTitleBar(kwTitleBar)) {
            kwTitleBar.setVisibility(View.GONE);
        } else {
            kwTitleBar.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) findView(view, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<RecentBean, BaseViewHolder>(R.layout.tingshuweb_item_booklist) {

            @Override
            protected void convert(BaseViewHolder helper, RecentBean bean) {
                //booklist
                helper.setGone(R.id.item_delete, false);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.item_cover_iv);
                CoverLoader.loadCover(bean.coverUrl, simpleDraweeView);
                helper.setText(R.id.item_title_tv, bean.title);
                // A result of -1 means the bean has no mark, so the mark image is hidden instead
                // of set.
                int resId = DownloadUtils.getMarkResId(bean.markType);
                if (resId == -1) {
                    helper.setGone(R.id.item_mark_iv, false);
                } else {
                    helper.setGone(R.id.item_mark_iv, true);
                    helper.setImageResource(R.id.item_mark_iv, resId);
                }
                helper.setText(R.id.item_sub_title_tv, bean.subTitle);
                // Integer division by 1000 drops the remainder, so 65999 becomes 65 before
                // formatting.
                helper.setText(R.id.item_tab1, "播放至" + TextFormatter.formatTime(bean.playPosition / 1000));
                // The ratio is rounded up. For example, a position of 30500 with a duration of
                // 61000 gives 50.0, which shows as 50%, while 30001 gives 49.18, which shows as
                // 50%.
                helper.setText(R.id.item_tab2, "已收听：" + (int) Math.ceil(bean.playPosition * 100.0 / bean.duration) + "%");

                //history edit
                helper.setGone(R.id.item_check, true);
                // The icon reflects only the bean flag at bind time, so a toggled row must be
                // rebound before its icon changes.
                helper.setImageResource(R.id.item_check, bean.selected ? R.drawable.tingshuweb_edit_icon_check : R.drawable.tingshuweb_edit_icon_uncheck);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is resolved from the adapter at the clicked position and passed with an
                // empty view array.
                presenter.onItemClick(position, (RecentBean) adapter.getItem(position), new View[0]);
            }
        });
        recyclerView.setAdapter(adapter);

        // Select-all and delete only forward to the presenter. The visible result comes back
        // through updateSelectState and setList.
        findView(view, R.id.item_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleSelectAll();
            }
        });
        deleteView = findView(view, R.id.edit_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelected();
            }
        });
        deleteText = (TextView) findView(view, R.id.edit_delete_tv);
        checkView = findView(view, R.id.item_check);
        countText = (TextView) findView(view, R.id.edit_count_tv);
    }

    /**
     * Configures the title bar with a "取消" button that closes the fragment; here it always returns
     * true, so the bar is always shown.
     */
    protected boolean setupTitleBar(KwTitleBar kwTitleBar) {
        kwTitleBar.setMainTitle("播放记录")
                .setRightTextBtn("取消")
                .setRightColor(Color.parseColor("#707070"))
                .setRightTextBtnSize(2, 14)
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        TsHistoryEdit.this.close();
                    }
                });
        // getComplete can be null, so the font reset is applied only when that view exists.
        if (kwTitleBar.getComplete() != null) {
            kwTitleBar.getComplete().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return true;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return HistoryEditPresenter.newInstance();
    }
}
