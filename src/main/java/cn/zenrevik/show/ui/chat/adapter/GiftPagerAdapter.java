/*
 * Splits the panel's gifts into pages of a fixed size. Each page is backed by its own
 * GiftViewAdapter over GiftItem wrappers and shown as a GridView inside a view pager. Page views
 * are built on first request and cached for the adapter's life, so instantiateItem reuses them and
 * destroyItem only takes them out of the container. findAdapterByGift searches all pages in order
 * for a gift id.
 */
package cn.zenrevik.show.ui.chat.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.ui.chat.adapter.bean.GiftItem;
import cn.zenrevik.show.ui.chat.gift.ChatGift;

/**
 * The pages of the gift panel: the gifts split into pages of {@code pageSize} cells, four to a
 * row.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;

    private final Context context;
    private final AdapterView.OnItemClickListener itemClickListener;
    private final boolean fullScreen;
    private final List<GiftViewAdapter> adapters = new ArrayList<>();
    private final View[] pages;

    /**
     * @param fullScreen the panel is shown over a landscape room
     */
    public GiftPagerAdapter(Context context, ChatGift[] gifts, int pageSize,
                            AdapterView.OnItemClickListener itemClickListener, boolean fullScreen) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.fullScreen = fullScreen;
        // A page size below 1 is taken as 1.
        int size = Math.max(1, pageSize);
        int count = gifts == null ? 0 : gifts.length;
        // Rounds up: 10 gifts at 8 a page give (10+7)/8 = 2 pages, the first with gifts 0-7 and
        // the second with 8-9. No gifts give no pages.
        int pageCount = (count + size - 1) / size;
        for (int page = 0; page < pageCount; page++) {
            List<GiftItem> items = new ArrayList<>();
            for (int i = page * size; i < Math.min(count, (page + 1) * size); i++) {
                items.add(new GiftItem(gifts[i]));
            }
            adapters.add(new GiftViewAdapter(context, items, page));
        }
        // One cache slot per page, all empty until getPagerView fills them.
        pages = new View[pageCount];
    }

    /** The page and cell of the gift, or null when the panel does not offer it. */
    public Pair<GiftViewAdapter, GiftItem> findAdapterByGift(String giftId) {
        for (GiftViewAdapter adapter : adapters) {
            for (GiftItem item : adapter.getItems()) {
                // Cells without a gift are skipped, and the first match in page order wins.
                if (item.getGift() != null && TextUtils.equals(item.getGift().getId(), giftId)) {
                    return new Pair<>(adapter, item);
                }
            }
        }
        return null;
    }

    /** The view of the page, built on first use. */
    public View getPagerView(int position) {
        if (position < 0 || position >= pages.length) {
            return null;
        }
        if (pages[position] == null) {
            GridView grid = new GridView(context);
            // Full screen doubles the row to 8 columns.
            grid.setNumColumns(fullScreen ? COLUMNS * 2 : COLUMNS);
            grid.setSelector(android.R.color.transparent);
            grid.setAdapter(adapters.get(position));
            grid.setOnItemClickListener(itemClickListener);
            pages[position] = grid;
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return adapters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPagerView(position);
        // A cached page may still be attached; adding it only when it has no parent avoids adding
        // one view twice.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the cache and is added back on the next instantiateItem.
        container.removeView((View) object);
    }
}
