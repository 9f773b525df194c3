/*
 * Fills one page of a gift panel with gift cells and marks the chosen gift. setGifts copies the
 * given gifts, dropping nulls and, when asked, prize gifts the owning GiftViewPageAdapter names;
 * selection itself lives in the owner, which onItemClick updates and getView asks for each cell by
 * page type, position and gift id. As the page's scroll listener, it skips loading pictures while
 * the list is flung and redraws once the fling stops so the skipped pictures load.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.chat.adapter.GiftViewAdapter;

/**
 * One page of the room's gift panel: the gifts of one kind with picture, name and price; the
 * chosen gift is framed. Pictures load only while the page is not flung.
 */
public class GiftAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Translucent white drawn behind the chosen gift's cell.
     */
    private static final int SELECTED_BG = 0x33FFFFFF;

    private final Context context;
    private final GiftViewPageAdapter owner;
    private final List<String> titles;
    private final boolean hasSpecialPage;
    private final boolean hideSpecialGift;
    /**
     * Always a list built by setGifts, never one a caller passed in.
     */
    private List<Gift> gifts = new ArrayList<>();
    private int pageType;
    /**
     * True only while the scroll state is fling; getView reads it to skip picture loading.
     */
    private boolean flinging;

    public GiftAdapter(Context context, ArrayList<Gift> gifts, GiftViewPageAdapter owner,
                       ArrayList<String> titles, boolean hasSpecialPage) {
        this(context, gifts, owner, titles, hasSpecialPage, false);
    }

    /**
     * @param hasSpecialPage  prize gifts have a page of their own
     * @param hideSpecialGift prize gifts are left out of this page
     */
    public GiftAdapter(Context context, ArrayList<Gift> gifts, GiftViewPageAdapter owner,
                       ArrayList<String> titles, boolean hasSpecialPage, boolean hideSpecialGift) {
        this.context = context;
        this.owner = owner;
        this.titles = titles == null ? new ArrayList<String>() : titles;
        this.hasSpecialPage = hasSpecialPage;
        this.hideSpecialGift = hideSpecialGift;
        setGifts(gifts);
    }

    public void setGifts(List<Gift> gifts) {
        // A fresh list each time, so filtering never changes the caller's list; null leaves the
        // page empty.
        this.gifts = new ArrayList<>();
        if (gifts == null) {
            return;
        }
        for (Gift gift : gifts) {
            // Prize gifts are dropped only when hideSpecialGift is set and an owner exists to tell
            // which gifts are prizes; nulls are always dropped.
            if (gift != null && !(hideSpecialGift && owner != null && owner.isPrizeGift(gift))) {
                this.gifts.add(gift);
            }
        }
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public Gift getGift(int position) {
        // Out-of-range positions give null rather than throwing.
        return position >= 0 && position < gifts.size() ? gifts.get(position) : null;
    }

    public void setPageType(int type) {
        pageType = type;
    }

    public int getPageType() {
        return pageType;
    }

    /** Title of the page in the panel's tabs. */
    public String getTitle() {
        // Only the first title names the page; with no titles it is empty.
        return titles.isEmpty() ? "" : titles.get(0);
    }

    public boolean hasSpecialPage() {
        return hasSpecialPage;
    }

    /** A gift of the page was chosen: its frame moves there. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list are ignored; the owner decides what being chosen means and
        // which cells show the frame.
        Gift gift = getGift(position);
        if (gift != null && owner != null) {
            owner.setSelectedGift(gift);
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewAdapter.Holder cell;
        if (convertView == null) {
            cell = new GiftViewAdapter.Holder(context);
            convertView = cell.root;
            convertView.setTag(cell);
        } else {
            cell = (GiftViewAdapter.Holder) convertView.getTag();
        }
        // Unlike getGift this throws out of range, so the list must ask only positions below
        // getCount.
        Gift gift = gifts.get(position);
        cell.name.setText(gift.getName());
        cell.price.setText(String.valueOf(gift.getCoin()));
        // While flinging, a reused cell keeps its old picture until the redraw in
        // onScrollStateChanged.
        if (!flinging) {
            ImageLoader.load(cell.picture, gift.getPic());
        }
        // Without an owner no cell is ever framed.
        boolean selected = owner != null && owner.isGiftSelected(pageType, position, gift.getGiftId());
        // The background is set either way, so a reused cell loses a frame it had before.
        cell.root.setBackgroundColor(selected ? SELECTED_BG : Color.TRANSPARENT);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasFlinging = flinging;
        // Any state other than fling, idle or touch scrolling, clears the flag.
        flinging = scrollState == SCROLL_STATE_FLING;
        // Redraws only when a fling ends: fling to idle redraws, idle to touch scrolling does not.
        if (wasFlinging && !flinging) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
