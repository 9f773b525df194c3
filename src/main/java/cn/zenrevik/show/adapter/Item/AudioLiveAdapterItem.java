package cn.zenrevik.show.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import cn.zenrevik.show.base.bean.Singer;

/**
 * A row of the audio category: one singer whose audio show is on air.
 */
public class AudioLiveAdapterItem extends AbMixtureAdapterItem<Singer> {

    public AudioLiveAdapterItem(Singer singer, Context context) {
        super(context, singer);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_AUDIO_LIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return singerRow(Collections.singletonList(itemData), 1, 0.5f);
    }
}
