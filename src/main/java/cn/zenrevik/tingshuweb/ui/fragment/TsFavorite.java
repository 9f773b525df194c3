package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.uilib.UIUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.image.CoverLoader;
import cn.zenrevik.tingshuweb.mvp.contract.FavoriteContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.FavoritePresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.DownloadUtils;
import cn.zenrevik.ui.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TsFavorite extends BaseRecycleFragment<FavoriteContract.Presenter, FavoriteContract.Model>
        implements FavoriteContract.View {
    private BaseQuickAdapter<BookBean, BaseViewHolder> adapter;

    public static TsFavorite newInstance() {
        TsFavorite fragment = new TsFavorite();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setItems(List<BookBean> list) {
        if (this.adapter != null) {
            this.adapter.setNewData(list);
        }
    }

    @Override
    public List<BookBean> getItems() {
        // Unlike TsDownloading, an empty list is returned as it is; null comes back only when
        // there is no adapter yet.
        return this.adapter != null ? this.adapter.getData() : null;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void refreshData() {
        this.presenter.loadData();
    }

    @Override
    protected void setupEmptyView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        super.setupEmptyView(inflater, parent);
        ((TextView) findView(this.emptyLayout, R.id.empty_title_tv)).setText("暂无订阅内容");
        this.emptyLayout.addView(new DownloadTipView(getContext(), "sub").rootView);
    }

    @Override
    protected void onRetryClick(View v) {
        this.presenter.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @Override
    public void initRecyclerView(View v, @Nullable Bundle savedInstanceState) {
        KwTitleBar titleView = (KwTitleBar) findView(v, R.id.rv_title_container);
        // The title bar's visibility follows setupTitleBar's return value, which is always true
        // here; an override can return false to hide it.
        if (setupTitleBar(titleView)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findView(v, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.tingshuweb_item_booklist) {
            @Override
            protected void convert(BaseViewHolder helper, BookBean item) {
                helper.setGone(R.id.item_check, false);
                helper.setGone(R.id.item_right_arrow, false);
                helper.setGone(R.id.item_delete, !item.hasUpdate || item.copyright != 1);
                helper.setGone(R.id.item_new, item.hasUpdate && item.copyright == 1);
                helper.setGone(R.id.no_copyright, item.copyright != 1);
                SimpleDraweeView cover = (SimpleDraweeView) helper.getView(R.id.item_cover_iv);
                CoverLoader.load(item.coverUrl, cover);
                helper.setText(R.id.item_title_tv,
                        item.title);
                // A value of -1 means the mark type has no icon, so the mark view is hidden
                // instead of given a resource.
                int iconRes = DownloadUtils.getMarkIcon(item.markType);
                if (iconRes == -1) {
                    helper.setGone(R.id.item_mark_iv, false);
                } else {
                    helper.setGone(R.id.item_mark_iv, true);
                    helper.setImageResource(R.id.item_mark_iv, iconRes);
                }
                helper.setText(R.id.item_sub_title_tv,
                        item.subTitle);
                helper.setText(R.id.item_tab1,
                        item.tab1Text);
                // tab2Text is used when it is not empty. Otherwise tab2 shows the sum of the two
                // counts when it is positive; for example 10 and 2 give 12 inside the surrounding
                // text.
                if (!TextUtils.isEmpty(item.tab2Text)) {
                    helper.setText(R.id.item_tab2,
                            item.tab2Text);
                } else if (item.count + item.extraCount > 0) {
                    helper.setText(R.id.item_tab2,
                            "" + (item.count + item.extraCount) + "");
                }
                // Registers the delete view as a child-click target so the child click listener
                // below receives its taps.
                helper.addOnClickListener(R.id.item_delete);
            }
        };
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TsFavorite.this.presenter.onItemClick(position, (BookBean) adapter.getItem(position), new View[0]);
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_delete) {
                    TsFavorite.this.presenter.deleteItem(position, (BookBean) adapter.getItem(position));
                }
            }
        });
        View space = new View(getContext());
        // -1 is MATCH_PARENT, so the spacer is full width and 15dp tall.
        space.setLayoutParams(new RecyclerView.LayoutParams(-1, UIUtils.dp2px(15.0f)));
        this.adapter.addHeaderView(space);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sets the back action to close() and the main title, and returns true so the bar stays
     * visible.
     */
    protected boolean setupTitleBar(KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                TsFavorite.this.close();
            }
        }).setMainTitle("");
        return true;
    }

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        // A singleton accessor, so every instance of this fragment shares one presenter.
        return FavoritePresenter.getInstance();
    }
}
