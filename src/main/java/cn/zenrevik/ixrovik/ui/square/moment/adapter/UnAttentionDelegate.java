/*
 * Displays a fixed layout for view type 1017; convert binds no data and never reads the item.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 *
 * 未关注holder
 */
public class UnAttentionDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_square_moment_un_attention;
    }

    @Override
    public int viewType() {
        return 1017;
    }

    /**
     * Nothing is bound, so the same view appears for any item routed here.
     */
    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {

    }
}
