package cn.zenrevik.show.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.zenrevik.show.base.bean.Singer;

/**
 * A row of two followed singers; {@code ratio} is the height of a cover to its width.
 */
public class FollowGridViewAdapter extends AbMixtureAdapterItem<List<Singer>> {

    private final float ratio;

    public FollowGridViewAdapter(List<Singer> singers, Context context, float ratio) {
        super(context, singers);
        this.ratio = ratio;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_GRID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return singerRow(itemData, 2, ratio);
    }
}
