/*
 * Feeds an ExpandableListView with groups of books: setData copies a page's groups, each group
 * becomes a header text and each book a row drawn by one shared book row binder. bindListView
 * installs this adapter and its child click handler on the list, so taps open nothing until it has
 * run. A child tap builds the book's fragment from the book, the category name and the group name,
 * and shows it. Group and child ids are plain positions and not stable, so the list rebuilds its
 * rows after each data change.
 */
package cn.zenrevik.ixrovik.ui.adapter.category;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryGroup;
import cn.zenrevik.ixrovik.bean.CategoryPage;
import cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouped book list of a category page: one header per group and a book row per book. A tap on a
 * book opens its page.
 */
public class BaseCategoryAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    protected final String catName;
    /**
     * The list is refilled here by setData, but the group objects in it are the page's own.
     */
    protected final List<CategoryGroup> groups = new ArrayList<>();
    protected ExpandableListView listView;
    /**
     * One binder serves all groups, so getChildView must point it at the group being drawn before
     * each row.
     */
    private final BookListAdapter rowBinder = new BookListAdapter();

    public BaseCategoryAdapter(String catName) {
        this.catName = catName;
    }

    public void bindListView(ExpandableListView listView) {
        this.listView = listView;
        listView.setAdapter(this);
        listView.setOnChildClickListener(this);
    }

    public void setData(CategoryPage page) {
        groups.clear();
        // A null page leaves no groups, and the list is still refreshed so old rows disappear.
        if (page != null) {
            groups.addAll(page);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public CategoryGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public BookBean getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled TextView header is reused. Anything else gets a new one with 12dp padding
        // (6dp at the bottom) and black 16sp text.
        TextView header = convertView instanceof TextView ? (TextView) convertView : null;
        if (header == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            header = new TextView(parent.getContext());
            header.setPadding(padding, padding, padding, padding / 2);
            header.setTextColor(Color.BLACK);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        CategoryGroup group = getGroup(groupPosition);
        // A group without a name shows the category name instead.
        header.setText(TextUtils.isEmpty(group.name) ? catName : group.name);
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Without this rebinding, a row could draw a book from the group bound before it.
        rowBinder.setData(getGroup(groupPosition));
        return rowBinder.getView(childPosition, convertView, parent);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BookBean book = getChild(groupPosition, childPosition);
        // A missing book leaves the tap unhandled, so the list's default handling applies.
        if (book == null) {
            return false;
        }
        FragmentLauncher.show(BookPlayHelper.createBookFragment(book, catName, getGroup(groupPosition).name));
        return true;
    }
}
