/*
 * Gives the list adapters one row pipeline: getView inflates the subclass layout for new rows,
 * fills a ListItemHolder in initViewHolder plus the onHolderCreated hook, stores the holder as the
 * row's tag, then passes position, holder and item to bindItem. Recycled rows reuse the tagged
 * holder, so setup done in the hook persists, while bindItem must reset any state it changes for
 * each item.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.adapter.BaseDataAdapter;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.util.PreferenceUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseItemAdapter<T> extends BaseDataAdapter<T> {

    private final String baseTag = "BaseListAdapter";

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Returns null instead of a row when dataList is null or empty, and likewise below when
        // the item itself is null.
        if (this.dataList == null || this.dataList.size() == 0) {
            AppLog.e("BaseListAdapter", "数据被清空了");
            return null;
        }
        T bean = getItem(position);
        if (bean == null) {
            return null;
        }
        View view;
        ListItemHolder holder;
        // Only new rows inflate the layout and run the findViewById lookups; recycled rows read
        // back the holder stored by setTag.
        if (convertView == null) {
            holder = new ListItemHolder();
            view = getInflater().inflate(getLayoutId(), null);
            initViewHolder(view, holder);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) view.getTag();
        }
        bindItem(position, holder, bean);
        return view;
    }

    protected void bindScore(BookBean book, ListItemHolder holder) {
        TextView tvScore = holder.scoreText;
        if (tvScore == null) {
            return;
        }

        // A server score needs a non-zero value and at least 20 ratings: score 8.5 with scoreCount
        // 20 shows "8.5", while with scoreCount 19 it falls through to the local fallback.
        if (book.score != 0 && book.scoreCount >= 20) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(book.score + "");
        } else {
            // Numeric ids read the preference "bScore_<id>" and show the parsed value with the
            // view made visible even when nothing is stored; other ids hide the score view.
            if (NumberUtils.isNumber(book.bookId)) {
                // fall back to the score stored locally for this book
                String scoreStr = PreferenceUtils.getString("bScore_" + book.bookId, "");
                float score = NumberUtils.parseFloat(scoreStr);
                holder.scoreText.setVisibility(View.VISIBLE);
                holder.scoreText.setText(score + "");
            } else {
                tvScore.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void bindItem(int position, ListItemHolder holder, T bean);

    /** Returns the corner mark drawable, or -1 when no mark is shown. */
    protected int getMarkDrawableRes(int exclusive, int over) {
        // The exclusive flag wins over status: exclusive 1 with over 1 still gives the exclusive
        // mark, and over values other than 1 and 4 yield -1.
        if (1 == exclusive) {
            return R.drawable.ixrovik_mark_book_exclusively;
        }
        if (1 == over) {
            return R.drawable.ixrovik_mark_book_finishded;
        } else if (4 == over) {
            return R.drawable.ixrovik_mark_book_inserial;
        }
        return -1;
    }

    /**
     * Called last in initViewHolder, once per inflated row.
     */
    protected void onHolderCreated(View convertView, ListItemHolder holder) {
    }

    /**
     * Ids absent from a subclass layout leave the matching holder fields null, which is why
     * optional views such as scoreText and markImage are null-checked before use.
     */
    protected void initViewHolder(View view, ListItemHolder holder) {
        holder.root = view;
        holder.coverLayout = (RelativeLayout) view.findViewById(R.id.item_cover_rl);
        holder.titleText = (TextView) view.findViewById(R.id.item_title_tv);
        holder.subTitleText = (TextView) view.findViewById(R.id.item_sub_title_tv);
        holder.coverImage = (SimpleDraweeView) view.findViewById(R.id.item_cover_iv);
        holder.coverTitleText = (TextView) view.findViewById(R.id.item_cover_title_tv);
        holder.markImage = (ImageView) view.findViewById(R.id.item_mark_iv);
        holder.tagText = (TextView) view.findViewById(R.id.item_tag_tv);
        holder.scoreText = (TextView) view.findViewById(R.id.item_score_tv);
        holder.countText = (TextView) view.findViewById(R.id.item_count_tv);
        holder.hotText = (TextView) view.findViewById(R.id.item_hot_tv);
        holder.artistText = (TextView) view.findViewById(R.id.item_artist_tv);
        holder.menuLine = view.findViewById(R.id.menu_line);
        onHolderCreated(view, holder);
    }

    protected abstract int getLayoutId();

    public T getItemChecked(int i) {
        // Same empty-data guard as getView.
        if (this.dataList == null || this.dataList.size() == 0) {
            AppLog.e("BaseListAdapter", "数据被清空了");
            return null;
        }
        return getItem(i);
    }


}
