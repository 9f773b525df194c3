/*
 * Draws each row through the base book list, then writes the rank, counted from 1, into the cover
 * title label: position 0 shows 1 and position 9 shows 10. rankKey is just stored and handed back.
 */
package cn.zenrevik.ixrovik.ui.adapter.book;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.ListItemHolder;

/**
 * Books of a ranking (hot or score ranking); each cover carries its rank.
 */
public class RankBookAdapter extends BookAdapter {
    private final String rankKey;

    public RankBookAdapter(String rankKey) {
        this.rankKey = rankKey;
    }

    public String getRankKey() {
        return rankKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows whose tag is not a ListItemHolder, or that lack the cover title label, are returned
        // unchanged.
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ListItemHolder && ((ListItemHolder) tag).coverTitleText != null) {
            ((ListItemHolder) tag).coverTitleText.setVisibility(View.VISIBLE);
            ((ListItemHolder) tag).coverTitleText.setText(String.valueOf(position + 1));
        }
        return view;
    }
}
