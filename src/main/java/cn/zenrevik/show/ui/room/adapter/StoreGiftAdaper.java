package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.show.base.bean.GifInfo;

/**
 * The gifts the viewer keeps in the store: picture, name and how many are left; a tap chooses
 * the gift to send.
 */
public class StoreGiftAdaper extends GiftGridViewAdapter {

    private static final int SELECTED_BG = 0x33FFFFFF;

    /** The gift chosen to send, or null. */
    public GifInfo selectGift;

    public StoreGiftAdaper(Context context, List<GifInfo> gifts) {
        super(context, gifts);
    }

    /** Chooses the tapped gift, or unchooses it when it was chosen already. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        GifInfo gift = getItem(position);
        selectGift = gift == selectGift ? null : gift;
        notifyDataSetChanged();
    }

    @Override
    protected void bindCell(LinearLayout cell, TextView name, GifInfo gift) {
        name.setText(gift.getName() + " x" + gift.getCnt());
        cell.setBackgroundColor(gift == selectGift ? SELECTED_BG : Color.TRANSPARENT);
    }
}
