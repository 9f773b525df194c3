/*
 * Binds one page of gift cells to a grid. Each cell shows the gift's picture, name and price, and
 * a selected cell gets a light tint. Cells are built in code by Holder and recycled through the
 * view tag. The item list is kept as given, so selection changes on its GiftItems show on the next
 * getView.
 */
package cn.zenrevik.show.ui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.chat.adapter.bean.GiftItem;
import cn.zenrevik.show.ui.chat.gift.ChatGift;

/**
 * One page of the gift panel: a grid of gifts with picture, name and price; the chosen gift is
 * framed.
 */
public class GiftViewAdapter extends BaseAdapter {

    /**
     * ARGB white with alpha 0x33, about 20% opaque, laid over the cell.
     */
    private static final int SELECTED_BG = 0x33FFFFFF;

    private final Context context;
    private final List<GiftItem> items;
    private final int pagerIndex;

    public GiftViewAdapter(Context context, List<GiftItem> items, int pagerIndex) {
        this.context = context;
        this.items = items;
        this.pagerIndex = pagerIndex;
    }

    /** Index of the panel page this grid is on. */
    public int getPagerIndex() {
        return pagerIndex;
    }

    public List<GiftItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are unique only within this page.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell stores its holder in the tag, and a recycled one gets it back from there, so
        // convertView must come from this adapter.
        if (convertView == null) {
            holder = new Holder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GiftItem item = items.get(position);
        // Each item must hold a gift, because its fields are read without a null check.
        ChatGift gift = item.getGift();
        holder.name.setText(gift.getName());
        holder.price.setText(gift.getPrice());
        ImageLoader.load(holder.picture, gift.getUrl());
        // Set on every bind, so a recycled cell does not keep another gift's tint.
        holder.root.setBackgroundColor(item.isSelected() ? SELECTED_BG : Color.TRANSPARENT);
        return convertView;
    }

    /** A gift cell: picture, name and price (GiftAdapter draws its cells with it too). */
    public static final class Holder {
        public final LinearLayout root;
        public final SimpleDraweeView picture;
        public final TextView name;
        public final TextView price;

        public Holder(Context context) {
            // 48dp in pixels for the square picture; at density 3.0 that is 144px.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            // Grid cells need AbsListView layout params; the cell spans the column width and wraps
            // its height.
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            picture = new SimpleDraweeView(context);
            root.addView(picture, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setSingleLine(true);
            root.addView(name);
            price = new TextView(context);
            price.setTextColor(0xFFFFC107);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            root.addView(price);
        }
    }
}
