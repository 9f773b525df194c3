package cn.zenrevik.show.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.zenrevik.show.base.bean.Singer;

/**
 * A row of two live singers of the hall; the last row of a section leaves space below it.
 */
public class DoubleLiveAdapterItem extends AbMixtureAdapterItem<List<Singer>> {

    private final boolean lastRow;

    public DoubleLiveAdapterItem(List<Singer> singers, Context context, boolean lastRow) {
        super(context, singers);
        this.lastRow = lastRow;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DOUBLE_LIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = singerRow(itemData, 2, 1f);
        if (lastRow) {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(0, 0, 0, pad);
        }
        return row;
    }
}
