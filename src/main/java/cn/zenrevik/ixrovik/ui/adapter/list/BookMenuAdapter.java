/*
 * Binds BookMenuBean rows into the main menu layout, showing name, description, cover and a count
 * line.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

public class BookMenuAdapter extends BaseItemAdapter<BookMenuBean> {
    private final String bookMenuTag = "RecommendBookListAdapter";

    @Override
    protected void bindItem(int position, ListItemHolder holder, BookMenuBean item) {
        holder.titleText.setText(item.name);
        holder.subTitleText.setText(item.description);
        // For bookCount 12 the text reads "12部" followed by countUnit; the leading "" forces
        // string concatenation.
        holder.countText.setText("" + item.bookCount + "部" + item.countUnit);
        ImageLoader.loadListCover(item.coverUrl, holder.coverImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_main_menu;
    }
}
