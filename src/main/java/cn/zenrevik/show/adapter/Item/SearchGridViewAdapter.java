package cn.zenrevik.show.adapter.Item;

import android.content.Context;

import java.util.List;

import cn.zenrevik.show.base.bean.Singer;

/**
 * A row of two singers found by a search; {@code ratio} is the height of a cover to its width.
 */
public class SearchGridViewAdapter extends FollowGridViewAdapter {

    public SearchGridViewAdapter(List<Singer> singers, Context context, float ratio) {
        super(singers, context, ratio);
    }
}
