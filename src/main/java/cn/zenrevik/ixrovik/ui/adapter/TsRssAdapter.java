/*
 * Feeds an expandable list from FavoriteManager's favourite list: one header group showing the
 * book count, then one row per book. refresh replaces the adapter's copy and redraws, so nothing
 * shows before the first refresh. Rows add an update marker after the name when the book's updated
 * flag is set.
 */
package cn.zenrevik.ixrovik.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.data.FavoriteManager;
import cn.zenrevik.tingshuweb.bean.FavEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed audiobooks nested in the "mine" page: one group with a row per book, marked when
 * it has new chapters.
 */
public class TsRssAdapter extends ChildListAdapter {
    private final List<FavEntity> books = new ArrayList<>();

    @Override
    public void refresh() {
        // The list is copied, so later changes in the manager show only after the next refresh.
        books.clear();
        List<FavEntity> list = FavoriteManager.getInstance().getFavList();
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // An empty list gives zero groups, so the header is hidden instead of showing a count of
        // zero.
        return books.isEmpty() ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every book sits in the single group, so groupPosition is ignored.
        return books.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return books;
    }

    @Override
    public FavEntity getChild(int groupPosition, int childPosition) {
        return books.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change whenever refresh reloads the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header uses 15sp text, slightly larger than the 14sp rows.
        TextView header = convertView instanceof TextView ? (TextView) convertView : newText(parent, 15);
        header.setText("我的订阅(" + books.size() + ")");
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newText(parent, 14);
        FavEntity book = getChild(groupPosition, childPosition);
        String name = book.name;
        row.setText(book.updated ? name + "  (更新)" : name);
        return row;
    }

    /**
     * Builds a header or row text with 12dp padding on every side, black text and the given size
     * in sp.
     */
    private static TextView newText(ViewGroup parent, int sizeSp) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        TextView text = new TextView(parent.getContext());
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }
}
