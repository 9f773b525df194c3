/*
 * Drives a small grid of online tabs that shows at most three cells when collapsed and can toggle
 * to show every tab. The constructor picks one of three states from the list size and the focused
 * tab. When there are more than three tabs it also appends an empty item that serves as the toggle
 * cell. getCount and getView then read that state, and optCount flips it and asks the grid to
 * redraw. getView highlights the focused tab by comparing focusTab against either the position or
 * the item's tab id.
 */
package cn.zenrevik.ui.online.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineTabItem;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class TabGridAdapter extends BaseAdapter {
    /**
     * Number of cells shown when collapsed: two tabs plus the toggle cell at position 2.
     */
    public static final int COUNT = 3;

    /**
     * NORMAL means three or fewer tabs and no toggle; EXPAND and CONTRACT only occur when a toggle
     * cell was appended.
     */
    public enum GridViewState{
        NORMAL, EXPAND, CONTRACT,
    }

    List<OnlineTabItem> mList = new ArrayList<OnlineTabItem>();

    private LayoutInflater mInflater;

    private GridViewState state;
    private long focusTab;

    /**
     * True when focusTab matches the position itself or the item's tab id; items whose id is 0 can
     * match only by position.
     */
    private boolean isSelected(int position) {
        if( focusTab == position){
            return true;
        }
        OnlineTabItem item = (OnlineTabItem) getItem(position);
        if (item != null && item.getTabId() != 0) {
            if (focusTab == item.getTabId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Since mList refers to the passed list, the toggle item is added to the caller's list as
     * well. Example: five tabs with focus on the fourth tab's id give EXPAND and six items, while
     * focus on the first tab gives CONTRACT, where only positions 0 to 2 are shown.
     */
    public TabGridAdapter(List<OnlineTabItem> list, LayoutInflater inflater, long focusItem) {
        mList = list;
        mInflater = inflater;
        focusTab = focusItem;
        if (list.size() <= COUNT) {
            state = GridViewState.NORMAL;
        } else {
            if (isExpand() == true) {
                state = GridViewState.EXPAND;
            } else {
                state = GridViewState.CONTRACT;
            }
            // extra cell that holds the expand/collapse toggle
            this.mList.add(new OnlineTabItem());
        }
    }

    public int getCount() {
        return getCurrentCount();
    }

    /**
     * CONTRACT caps the count at COUNT; NORMAL and EXPAND show every item, which in EXPAND
     * includes the toggle cell at the end.
     */
    public int getCurrentCount() {
        int count = mList.size();
        switch (state) {
        case CONTRACT:
            count = COUNT;
            break;

        case EXPAND:
        default:
            break;
        }

        return count;
    }

    public Object getItem(int index) {
        if (mList != null) {
            return mList.get(index);
        } else {
            return null;
        }
    }

    public GridViewState getState() {
        return state;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Text view of the row being bound, reassigned on each getView call.
     */
    private TextView mText;

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new row stores its text view as the tag so recycled rows skip the lookup.
        if (convertView == null) {
            AppLogger.logMessage("SingleViewAdapter", "TabGridAdapter [getView] is null " + position);
            view = mInflater.inflate(R.layout.search_result_tab_grid_item, null);
            mText = (TextView) view.findViewById(R.id.search_result_tab_grid_name);
            view.setTag(mText);
        } else {
            AppLogger.logInfo("SingleViewAdapter", "TabGridAdapter [getView] convertView " + position);
            view = convertView;
            mText = (TextView) view.getTag();
        }

        if (isSelected(position)) {
            view.setBackgroundResource(R.drawable.bg_list_item_round_pressed);
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item_round);
        }

        OnlineTabItem item = (OnlineTabItem) getItem(position);
        switch (state) {
        case NORMAL:
            mText.setText(item.getTabName());

            break;

        case EXPAND:

            // The last item is the appended toggle cell, so it gets the collapse label instead of
            // a tab name.
            if (position == mList.size() - 1) {
                mText.setText("<<收起");
            } else {
                mText.setText(item.getTabName());
            }

            break;
        case CONTRACT:
            // Position 2 is the toggle in the collapsed view, so the third tab's name is not shown
            // until the grid is expanded.
            if (position == COUNT - 1) {
                mText.setText(">>更多");
            } else {
                mText.setText(item.getTabName());
            }

            break;
        }

        return view;
    }

    /**
     * True when a nonzero focus id matches neither of the first two tabs, meaning the focused tab
     * would be hidden in the collapsed view, where only positions 0 and 1 hold tabs.
     */
    public boolean isExpand() {
        if (mList.size() >= 2) {
            OnlineTabItem t1 = (OnlineTabItem) getItem(0);
            OnlineTabItem t2 = (OnlineTabItem) getItem(1);

            if (t1 != null && t2 != null) {
                if (focusTab != 0L && focusTab != t1.getTabId() && focusTab != t2.getTabId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flips between EXPAND and CONTRACT and redraws; a NORMAL grid has no toggle and stays as it
     * is.
     */
    public void optCount() {
        switch (state) {
        case CONTRACT:
            state = GridViewState.EXPAND;
            notifyDataSetChanged();
            break;
        case EXPAND:
            state = GridViewState.CONTRACT;
            notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Only stores the new focus; the state is not recomputed and nothing is redrawn until the
     * caller triggers it.
     */
    public void setFocus(long focus) {
        this.focusTab = focus;
    }
}
