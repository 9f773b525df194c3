/*
 * Shows a rank list in simple_list_item_2 rows: place and nickname on the first line, and level on
 * the second. The list is kept as given, and a null list becomes an empty one. The rank type and
 * period are fixed at construction and only returned by their getters, so the owner can tell which
 * list this adapter holds.
 */
package cn.zenrevik.ui.show.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ranking.RankInfo;

/**
 * A rank list of the show: place, name and level, for one rank type and period.
 */
public class RankingAdapter extends BaseAdapter {

    private final Context context;
    private final List<RankInfo> items;
    /**
     * Not used in drawing rows; only getRankType and getPeriod read these.
     */
    private final int rankType;
    private final int period;

    public RankingAdapter(Context context, List<RankInfo> items, int rankType, int period) {
        this.context = context;
        this.items = items == null ? new ArrayList<RankInfo>() : items;
        this.rankType = rankType;
        this.period = period;
    }

    public int getRankType() {
        return rankType;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RankInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The place comes from the position, so the list order is the rank order: position 0 shows
        // as "1. " plus the nickname.
        RankInfo item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText((position + 1) + ". " + item.getNickname());
        ((TextView) row.findViewById(android.R.id.text2)).setText("等级 " + item.getLevel());
        return row;
    }
}
