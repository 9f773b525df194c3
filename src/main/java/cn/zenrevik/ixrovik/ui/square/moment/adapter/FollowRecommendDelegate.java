/*
 * Shows a horizontal strip of recommended users inside one row of the square list. convert takes a
 * FollowRecommendListData item and builds the inner layout manager and FollowRecommendAdapter only
 * the first time a holder is bound. On later binds it swaps in the new list instead. A tap on a
 * strip entry reaches FollowRecommendClickListener, which opens that user's personal page with the
 * source-tracking info given to the constructor.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowRecommendData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowRecommendListData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.common.InnerRecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 *
 * 关注推荐
 */

public class FollowRecommendDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {

    /**
     * The source-tracking path passed to every personal-page jump; it is set once in the
     * constructor and never changed.
     */
    private PsrcInfo statParam;

    public FollowRecommendDelegate(PsrcInfo psrcInfo) {
        this.statParam = psrcInfo;
    }

    @Override
    public int layout() {
        return R.layout.item_square_follow_recommend;
    }

    @Override
    public int viewType() {
        return 1016;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {
        InnerRecyclerView recyclerView = helper.getView(R.id.inner_recycler_view);

        FollowRecommendListData followRecommendListData= (FollowRecommendListData) data;

        FollowRecommendAdapter adapter = (FollowRecommendAdapter) recyclerView.getAdapter();
        // A recycled holder keeps the adapter it got earlier, so a null adapter marks a fresh
        // holder that still needs its layout manager; a rebind only replaces the data and creates
        // no second adapter.
        if (adapter == null) {

            LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new FollowRecommendAdapter(followRecommendListData.getDataArrayList());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(followRecommendListData.getDataArrayList());
        }

        // This runs on every bind, and the new listener replaces the previous one on the reused
        // adapter, so listeners do not pile up.
        adapter.setOnItemClickListener(new FollowRecommendClickListener());


    }

    private static class FollowRecommendAdapter extends BaseQuickAdapter<SquareItem, BaseViewHolder> {



        private ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder().asCircle().setPlaceholderImage(R.drawable.default_people).setFailureImage(R.drawable.default_people).build();


        FollowRecommendAdapter(@Nullable List<SquareItem> data) {
            super(R.layout.item_square_follow_recyle_item, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final SquareItem data) {
            FollowRecommendData w3Data= (FollowRecommendData) data;
            SimpleDraweeView view = holder.getView(R.id.sdv_cover);
            ImageLoader.getInstance().load(view, w3Data.getUserPic(),imageOptions);
            holder.setText(R.id.tv, w3Data.getUserName());
             // In this BaseViewHolder the boolean of setGone means visible, so true leaves the
             // subtitle view shown.
             holder.setGone(R.id.tv_sub_title,true);
        }
    }


    /**
     * 点击事件
     */
    private class FollowRecommendClickListener implements  BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adp, View view, int position) {

            Object object = adp.getData().get(position);

            // Entries that are not FollowRecommendData are ignored, so a tap on any other item
            // type does nothing.
            if (object instanceof FollowRecommendData) {
                FollowRecommendData personalTopicData = (FollowRecommendData) object;
                PersonalIdInfo info = new PersonalIdInfo();
                info.setToUserId(personalTopicData.getUserId());
                LoginHelper.jumpToPersonalPage(statParam,info);

            }

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }


}
