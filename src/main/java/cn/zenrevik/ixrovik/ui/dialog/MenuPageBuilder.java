/*
 * Splits a flat menu list into grid pages of eight entries in four columns, one GridView and
 * adapter per page, built once in the constructor. Adapters read straight from the shared list
 * through their offset, so updateItem edits the entry in place and refreshes only its page. Taps
 * are turned back into positions in the whole menu before reaching the listener, so callers never
 * see page-local indexes.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ui.nowplay.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pages of the play page's "more" menu: grids of four columns and two rows, one page
 * per eight entries. A tap passes the entry's position in the whole menu to the listener.
 */
public class MenuPageBuilder {
    /**
     * Four columns with eight entries a page gives two rows.
     */
    static final int COLUMNS = 4;
    static final int PAGE_SIZE = 8;

    private final Context context;
    private final List<MenuItem> items;
    private final AdapterView.OnItemClickListener listener;
    private final List<View> pageViews = new ArrayList<>();
    private final List<PageAdapter> adapters = new ArrayList<>();

    public MenuPageBuilder(Activity activity, List<MenuItem> items, AdapterView.OnItemClickListener listener,
                           boolean useAppContext) {
        // The application context is used instead of the activity when asked for; the views are
        // built with it.
        this.context = useAppContext ? App.getInstance() : activity;
        this.items = items;
        this.listener = listener;
        buildPages();
    }

    private void buildPages() {
        // Rounds up: 10 entries give 2 pages and 8 give 1; an empty list gives no pages.
        int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int page = 0; page < pages; page++) {
            final int offset = page * PAGE_SIZE;
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setSelector(android.R.color.transparent);
            // The last page may be short: with 10 entries the second page starts at 8 and holds 2.
            PageAdapter adapter = new PageAdapter(offset, Math.min(PAGE_SIZE, items.size() - offset));
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The page offset turns the grid position into a whole-menu position,
                        // passed as both position and id: position 1 on the second page becomes 9.
                        listener.onItemClick(parent, view, offset + position, offset + position);
                    }
                }
            });
            adapters.add(adapter);
            pageViews.add(grid);
        }
    }

    public List<View> getPageViews() {
        return pageViews;
    }

    /** Changes the icon and text of the entry at position of the whole menu. */
    public void updateItem(int position, int picId, String text) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        MenuItem item = items.get(position);
        item.imgRes = picId;
        item.name = text;
        // Only the page that holds the entry is redrawn: position 9 refreshes page 1.
        int page = position / PAGE_SIZE;
        if (page < adapters.size()) {
            adapters.get(page).notifyDataSetChanged();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class PageAdapter extends BaseAdapter {
        private final int offset;
        private final int count;

        PageAdapter(int offset, int count) {
            this.offset = offset;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(offset + position);
        }

        @Override
        public long getItemId(int position) {
            return offset + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; the code below expects the icon as child 0
            // and the text as child 1, the order they are added in.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(0, dp(8), 0, dp(8));
                ImageView icon = new ImageView(context);
                cell.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setTextColor(Color.DKGRAY);
                text.setGravity(Gravity.CENTER);
                cell.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            MenuItem item = getItem(position);
            ImageView icon = (ImageView) cell.getChildAt(0);
            // A zero resource id clears the icon so a recycled cell shows none.
            if (item.imgRes != 0) {
                icon.setImageResource(item.imgRes);
            } else {
                icon.setImageDrawable(null);
            }
            ((TextView) cell.getChildAt(1)).setText(item.name);
            cell.setEnabled(item.enabled);
            // Disabled entries are drawn at 40% opacity.
            cell.setAlpha(item.enabled ? 1f : 0.4f);
            return cell;
        }
    }
}
