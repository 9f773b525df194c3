package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the photo adapters: the items, the list or grid they show in and the context.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected final List<Object> alObjects = new ArrayList<>();
    protected AbsListView absListView;
    protected Context mContext;

    @Override
    public int getCount() {
        return alObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return alObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
