/*
 * Overrides bindDetails so recommended books show only cover and summary beneath the title, score
 * and mark that BookListAdapter.bindItem already set.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

public class RecommendBookListAdapter extends BookListAdapter {
    private final String recommendTag = "RecommendBookListAdapter";

    @Override
    protected void bindDetails(int position, ListItemHolder holder, BookBean item) {
        ImageLoader.loadCover(item.coverUrl, holder.coverImage);
        holder.subTitleText.setText(item.summary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_main_nove;
    }
}
