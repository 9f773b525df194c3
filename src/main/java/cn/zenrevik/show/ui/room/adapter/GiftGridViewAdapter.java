/*
 * Shows gifts in a grid, each cell a vertical stack of picture and a caption with name and price.
 * Cells are built once and reused, found again by child index, and the caption is written through
 * bindCell so a subclass can change it.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * A grid of the gifts of the gift panel: picture, name and price.
 */
public class GiftGridViewAdapter extends BaseAdapter {

    private final Context context;
    private List<GifInfo> gifts;

    public GiftGridViewAdapter(Context context, List<GifInfo> gifts) {
        this.context = context;
        // The given list is kept as it is; null becomes empty.
        this.gifts = gifts == null ? new ArrayList<GifInfo>() : gifts;
    }

    public void setGifts(List<GifInfo> gifts) {
        this.gifts = gifts == null ? new ArrayList<GifInfo>() : gifts;
        // Unlike FansListAdapter.setData, this redraws at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public GifInfo getItem(int position) {
        // Throws for a position outside the list.
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is assumed to be a cell made below.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            // Child order matters: getView reads the picture as child 0 and the caption as child
            // 1.
            cell.addView(new SimpleDraweeView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(name);
        }
        GifInfo gift = getItem(position);
        // The picture is loaded on every bind, so a reused cell shows the new gift.
        ImageLoader.load((SimpleDraweeView) cell.getChildAt(0), gift.getPic());
        bindCell(cell, (TextView) cell.getChildAt(1), gift);
        return cell;
    }

    /** Writes the gift's name and price below its picture. */
    protected void bindCell(LinearLayout cell, TextView name, GifInfo gift) {
        // Name "Rose" with coin 10 gives "Rose 10".
        name.setText(gift.getName() + " " + gift.getCoin());
    }
}
