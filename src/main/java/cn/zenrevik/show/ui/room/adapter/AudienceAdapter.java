/*
 * Reuses the user rows of FansListAdapter for a room's audience, hiding the place column and
 * showing a level label right of each name instead of coins.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The audience of a family room: head picture, name and wealth level.
 */
public class AudienceAdapter extends FansListAdapter {

    public AudienceAdapter(List<AnchorInfo> items, Context context, ImageLoader imageLoader) {
        super(items, context, imageLoader);
    }

    /**
     * Only swaps the backing list through setData, which does not notify, so the caller must call
     * notifyDataSetChanged afterwards; a null list becomes empty.
     */
    public void setItems(List<AnchorInfo> items) {
        setData(items);
    }

    @Override
    protected boolean showsPlace() {
        return false;
    }

    @Override
    protected String describe(AnchorInfo item) {
        // An empty level gives an empty label; a level of "12" gives "Lv.12".
        return TextUtils.isEmpty(item.getRichLevel()) ? "" : "Lv." + item.getRichLevel();
    }
}
