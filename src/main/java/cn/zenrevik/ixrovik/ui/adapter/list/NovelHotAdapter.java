/*
 * Ranks novels in a hot list. The category given at construction picks whether rankValue is shown
 * as a formatted hot count ("novelHotTop") or as a score followed by 分, and the row position sets
 * the rank label.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.graphics.Color;
import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

public class NovelHotAdapter extends BookListAdapter {
        private final String novelHotTag = "RecommendBookListAdapter";
    private String category;
    public  NovelHotAdapter(String category) {
        super();
        this.category=category;
    }


    @Override
    protected void bindDetails(int position, ListItemHolder holder, BookBean item) {
        holder.titleText.setText(item.title);

        holder.artistText.setText(item.artist);

        holder.countText.setText(item.episodeCount+"回");
        if ("novelHotTop".equals(category)) {
            holder.scoreText.setVisibility(View.GONE);
            holder.hotText.setVisibility(View.VISIBLE);
            // rankValue is parsed as a long for formatCount; if parsing or formatting throws, the
            // raw string is shown instead.
            try {
                holder.hotText.setText(AgreementCheckUtils.formatCount(Long.valueOf(item.rankValue)));
            } catch (Exception e) {
                holder.hotText.setText(item.rankValue);
            }
        } else {
            holder.hotText.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.VISIBLE);

            holder.scoreText.setText(item.rankValue+"分");
        }
        ImageLoader.loadListCover(item.coverUrl, holder.coverImage);
        // Positions 0 to 2 read "NO.1" to "NO.3"; later rows show only the one-based number, e.g.
        // position 5 shows "6".
        if (position == 0) {
            holder.tagText.setText("NO."+1);
        } else if (position == 1) {
            holder.tagText.setText("NO."+2);
        } else if (position == 2) {
            holder.tagText.setText("NO."+3);
        } else {
            holder.tagText.setText("" + (position+1) );
        }
        holder.tagText.setTextColor(Color.parseColor("#ff8004"));
        // The divider line is hidden here for the final row, position dataList.size()-1.
        if (position == dataList.size()-1){
            holder.menuLine.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_novel_hot;
    }
}
