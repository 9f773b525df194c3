/*
 * Shows the user's subscriptions in a paged list with a title bar, update badges and a delete
 * button per row. The presenter loads the first page into setFavorites and reports the total
 * through setTotalCount. The load-more listener compares the loaded count with that total and asks
 * the presenter for the next page from the current size, and results come back through
 * appendFavorites. addFavorite and removeFavorite edit single rows in place, and row and delete
 * taps go to the presenter.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.uilib.UiUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.tingshuweb.mvp.contract.FavoriteContract;
import cn.zenrevik.tingshuweb.mvp.presenter.FavoritePresenter;
import cn.zenrevik.tingshuweb.mvp.contract.favorite.FavoriteView;
import cn.zenrevik.tingshuweb.mvp.presenter.FavoritePresenterFactory;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.ui.common.KwTitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Description: 我的订阅
 */

public class TsFavoriteFrg extends BaseRecycleFragment<FavoritePresenter,FavoriteView> implements FavoriteContract {

    private BaseQuickAdapter<FavEntity, BaseViewHolder> adapter;
    /**
     * Upper bound for paging, set by the presenter; while it is 0, any load-more request ends
     * paging at once.
     */
    private int totalCount;

    public static TsFavoriteFrg newInstance() {
        TsFavoriteFrg fragment = new TsFavoriteFrg();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setFavorites(List<FavEntity> favs) {
        if(adapter != null){
            adapter.setNewData(favs);
        }
    }

    @Override
    public void appendFavorites(List<FavEntity> favs) {
        if(adapter != null){
            // Ends the adapter's loading state before adding the rows, so further load-more
            // requests can fire.
            adapter.loadMoreComplete();
            adapter.addData(favs);
        }
    }

    @Override
    public void addFavorite(FavEntity entity) {
        if(adapter != null){
            // New subscriptions are inserted at index 0 of the data, at the top of the list.
            adapter.addData(0,entity);
        }
    }

    @Override
    public void setTotalCount(int total) {
        totalCount = total;
    }

    @Override
    public List<FavEntity> getFavorites() {
        // Unlike the download pages, this returns the adapter's list even when it is empty, and
        // null only before initViews.
        if(adapter != null){
            return adapter.getData();
        }
        return null;
    }

    @Override
    public void removeFavorite(int pos) {
        if(adapter != null){
            // pos indexes the adapter's data list.
            adapter.remove(pos);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        // Both first load and retry call loadFavorites; later pages go through loadMore instead.
        presenter.loadFavorites();
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.createContentView(inflater, container);
        TextView emptyTv = (TextView) findView(mContainer,R.id.empty_title_tv);
        emptyTv.setText("暂无订阅内容");
        // Uses the "sub" tip variant, where the download pages use "down".
        DownloadTipView tip = new DownloadTipView(getContext(),"sub");
        mContainer.addView(tip.view);
    }

    @Override
    protected void onRetry(android.view.View v) {
        presenter.loadFavorites();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return FavoritePresenterFactory.create();
    }

    @Override
    public void initViews(android.view.View view, @Nullable Bundle savedInstanceState) {

        KwTitleBar rvTitleBar = (KwTitleBar) findView(view, R.id.rv_title_container);
        // The title bar is hidden when setupTitleBar returns false, so an override can drop it.
        if (!setupTitleBar(rvTitleBar)) {
            rvTitleBar.setVisibility(android.view.View.GONE);
        } else {
            rvTitleBar.setVisibility(android.view.View.VISIBLE);
        }

        RecyclerView rvList = (RecyclerView) findView(view,R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        //用于设置当item中的view发生改变时item是否执行动画
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new BaseQuickAdapter<FavEntity, BaseViewHolder>(R.layout.tingshuweb_item_booklist) {
            @Override
            protected void convert(BaseViewHolder helper, FavEntity item) {
                bindItem(helper,item);
            }

            protected void bindItem(BaseViewHolder helper, final FavEntity fav) {
                // Skips binding for null entries and leaves the row's previous content as it was.
                if (fav == null) {
                    return;
                }
                SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.item_cover_iv);

                helper.setGone(R.id.item_check, false);
                helper.setGone(R.id.item_right_arrow, false);

                // The delete button and the new badge are mutually exclusive: hasUpdate true with
                // updateState 1 shows the badge and hides delete, and any other combination shows
                // delete.
                helper.setGone(R.id.item_delete, !fav.hasUpdate || fav.updateState!= 1);
                helper.setGone(R.id.item_new, fav.hasUpdate && fav.updateState == 1);

                ImageLoader.load(fav.imgUrl, coverView);
                helper.setText(R.id.item_title_tv, fav.name);
                helper.setText(R.id.item_sub_title_tv, fav.summary);
                helper.setText(R.id.item_tab1, fav.subTitle);

                //有详细描述文案时显示，没有时直接显示单集更新文案
                if(!TextUtils.isEmpty(fav.latestText)){
                    helper.setText(R.id.item_tab2,fav.latestText);
                }else{
                    // Adds the two chapter counts, for example 100 + 3 gives "更新到103集"; if the sum
                    // is 0 or less, tab2 text is not changed.
                    int updatedCount = fav.totalChapters + fav.updatedChapters;
                    if(updatedCount > 0){
                        helper.setText(R.id.item_tab2, "更新到"+updatedCount+"集");
                    }
                }
                helper.addOnClickListener(R.id.item_delete);
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                presenter.onItemClick(position,(FavEntity)adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                if(view.getId() == R.id.item_delete){
                    presenter.onItemDelete(position,(FavEntity)adapter.getItem(position));
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with totalCount 50, 50 loaded items end paging and hide the
                // load-more view, while 20 loaded items request the next page starting at offset
                // 20.
                if(adapter.getData().size() >= totalCount){
                    adapter.loadMoreEnd(true);
                }else{
                    presenter.loadMore(adapter.getData().size());
                }
            }
        },rvList);

        // An empty 15dp header that adds space above the first row.
        android.view.View headerView = new android.view.View(getContext());
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(15.0F)));
        adapter.addHeaderView(headerView);
        rvList.setAdapter(adapter);
    }


    /**
     * Sets the back action and the title and returns true so initViews shows the bar.
     */
    protected boolean setupTitleBar(KwTitleBar rvTitleBar) {
        rvTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                TsFavoriteFrg.this.close();
            }
        }).setMainTitle("我的订阅");
        return true;
    }

}
