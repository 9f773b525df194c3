package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The gifts the viewer keeps in the store: picture, name and how many are left; a tap chooses
 * the gift to send.
 */
public class StoreGiftAdaper extends BaseAdapter {

    private static final int SELECTED_BG = 0x33FFFFFF;

    /** The gift chosen to send, or null. */
    public GifInfo selectGift;

    private final Context context;
    private final List<GifInfo> gifts;

    public StoreGiftAdaper(Context context, List<GifInfo> gifts) {
        this.context = context;
        this.gifts = gifts == null ? new ArrayList<GifInfo>() : gifts;
    }

    /** Chooses the tapped gift, or unchooses it when it was chosen already. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= gifts.size()) {
            return;
        }
        GifInfo gift = gifts.get(position);
        selectGift = gift == selectGift ? null : gift;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public GifInfo getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(new SimpleDraweeView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(name);
        }
        GifInfo gift = getItem(position);
        ImageLoader.load((SimpleDraweeView) cell.getChildAt(0), gift.getPic());
        ((TextView) cell.getChildAt(1)).setText(gift.getName() + " x" + gift.getCnt());
        cell.setBackgroundColor(gift == selectGift ? SELECTED_BG : Color.TRANSPARENT);
        return cell;
    }
}
