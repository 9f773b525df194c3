/*
 * Shows up to maxCount categories as single-line, centred text cells built in code, colouring the
 * cell at selectedIndex with the highlight colour and the others dark grey. setItems, or its alias
 * setCategories, copies the leading part of the given list and redraws. setSelectedIndex only
 * stores the index, so the caller must trigger a redraw before the new highlight appears. As the
 * grid's item click listener, it opens a book list fragment for the tapped category. That list is
 * labelled with the source given at construction or, when there is none, with the category's name.
 */
package cn.zenrevik.ixrovik.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.ui.fragment.TSBookListContainerFragment;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of category names (at most maxCount); the selected one is highlighted. As item click
 * listener it opens the book list of the tapped category.
 */
public class CategoryGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final int SELECTED_COLOR = Color.parseColor("#0CAEE7");

    private final int maxCount;
    private final String source;
    private final List<CategoryBean> items = new ArrayList<>();
    /**
     * -1 matches no position, so no cell is highlighted until an index is set.
     */
    private int selectedIndex = -1;

    public CategoryGridAdapter(int maxCount) {
        // With no source, each tap labels the opened list with the tapped category's own name.
        this(maxCount, null);
    }

    public CategoryGridAdapter(int maxCount, String source) {
        this.maxCount = maxCount;
        this.source = source;
    }

    public void setItems(List<CategoryBean> categories) {
        items.clear();
        if (categories != null) {
            // Keeps only the first maxCount entries. With maxCount 8 and 12 categories, positions
            // 0-7 are copied; with 5 categories, all 5 are copied.
            items.addAll(categories.subList(0, Math.min(maxCount, categories.size())));
        }
        notifyDataSetChanged();
    }

    public void setCategories(List<CategoryBean> categories) {
        setItems(categories);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // No redraw happens here; notifyDataSetChanged must follow for the colour change to show.
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryBean getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it builds and styles a
        // new cell once, and the lines below then only rebind the text and colour.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : null;
        if (cell == null) {
            // 10dp converted to pixels for the screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
            cell = new TextView(parent.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setSingleLine(true);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        CategoryBean item = getItem(position);
        // A position outside the list yields an empty label instead of an exception.
        cell.setText(item == null ? "" : item.name);
        cell.setTextColor(position == selectedIndex ? SELECTED_COLOR : Color.DKGRAY);
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryBean category = getItem(position);
        if (category != null) {
            FragmentLauncher.show(TSBookListContainerFragment.newInstance(category, source == null ? category.name : source));
        }
    }
}
