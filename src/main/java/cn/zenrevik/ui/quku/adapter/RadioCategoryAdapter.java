/*
 * Adapts a list of category maps for a ListView and shows each category's name. The row picked by
 * setSelectedItem gets the HighlightConfig color and the others get dark gray.
 */
package cn.zenrevik.ui.quku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.base.color.HighlightConfig;

/**
 * The radio categories (each a map with "id" and "name") down the side of the radio page; the
 * selected one is highlighted.
 */
public class RadioCategoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Map<String, String>> categories;
    private int selected;

    public RadioCategoryAdapter(Activity activity, List<Map<String, String>> categories) {
        this.activity = activity;
        // A null list becomes an empty one, so the adapter shows no rows instead of failing in
        // getCount.
        this.categories = categories != null ? categories : new ArrayList<Map<String, String>>();
    }

    public void setSelectedItem(int position) {
        // Only the index is stored and no notifyDataSetChanged is called, so rows show the new
        // selection once they are rebound. The index starts at 0, so the first row is highlighted
        // until this is called.
        selected = position;
    }

    public String getCatName(int position) {
        Map<String, String> category = getItem(position);
        return category == null ? null : category.get("name");
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Positions out of range give null, which getCatName turns into null and getItemId into
        // -1.
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }

    /** The category's id, or -1 when it has none. */
    @Override
    public long getItemId(int position) {
        Map<String, String> category = getItem(position);
        if (category == null) {
            return -1;
        }
        try {
            // A missing id is null, and Long.parseLong throws NumberFormatException on null just
            // as on text such as "abc", so both cases end at -1. An id of "12" gives 12.
            return Long.parseLong(category.get("id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Only a TextView can be reused, because the inflated android.R.layout.simple_list_item_1
        // row is itself a TextView.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(getCatName(position));
        // Both the selected state and the text color are set on every bind, since a recycled view
        // may have been the highlighted row before.
        view.setSelected(position == selected);
        if (position == selected) {
            view.setTextColor(HighlightConfig.getInstance().getHighlightColor());
        } else {
            view.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
        }
        return view;
    }
}
