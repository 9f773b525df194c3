/*
 * Binds BookBean rows: bindItem sets the title, score and corner mark, then delegates to
 * bindDetails. Subclasses override bindDetails to replace the cover, count and listen-count
 * binding while keeping that shared first part.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

public class BookListAdapter extends BaseItemAdapter<BookBean> {
    private final String bookListTag = "BookListAdapter";

    @Override
    protected void bindItem(int position, ListItemHolder holder, BookBean item) {
        holder.titleText.setText(item.title);
        bindScore(item, holder);
        int markRes = getMarkDrawableRes(item.exclusive, item.status);
        // The mark view is optional in the layout; a -1 from getMarkDrawableRes hides it, so a
        // recycled row does not keep a previous book's mark.
        if (holder.markImage != null) {
            if (markRes == -1) {
                holder.markImage.setVisibility(View.GONE);
            } else {
                holder.markImage.setImageResource(markRes);
                holder.markImage.setVisibility(View.VISIBLE);
            }
        }
        bindDetails(position, holder, item);
    }

    protected void bindDetails(int position, ListItemHolder holder, BookBean item) {
        ImageLoader.loadCover(item.coverUrl, holder.coverImage);
        holder.countText.setText("共" + item.episodeCount + "集");
        // Visibility is set in both branches so a recycled row does not carry over the previous
        // item's hot text state.
        if (item.listenCount == 0) {
            holder.hotText.setVisibility(View.GONE);
        } else {
            holder.hotText.setVisibility(View.VISIBLE);
            holder.hotText.setText(AgreementCheckUtils.formatCount(item.listenCount));
        }

        if (holder.artistText != null) {
            holder.artistText.setText(item.artist);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_book_list;
    }
}
