package cn.zenrevik.show.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.base.bean.Singer;

/**
 * Recommended singers at the top of the hall, for viewers who follow nobody live: the title and
 * up to four singers, two to a row.
 */
public class HomeRecommendItem extends AbMixtureAdapterItem<SingerCategoryBean> {

    /** Singers shown at most. */
    static final int MAX_SINGERS = 4;

    public HomeRecommendItem(Context context, SingerCategoryBean recommend) {
        super(context, recommend);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_RECOMMEND;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (itemData == null) {
            return column;
        }
        column.addView(new CategoryTitleAdapterItem(itemData, context).getView(position, null, column));
        List<Singer> singers = itemData.singerlist == null ? new ArrayList<Singer>() : itemData.singerlist;
        int count = Math.min(singers.size(), MAX_SINGERS);
        for (int i = 0; i < count; i += 2) {
            column.addView(singerRow(singers.subList(i, Math.min(i + 2, count)), 2, 1f));
        }
        return column;
    }
}
