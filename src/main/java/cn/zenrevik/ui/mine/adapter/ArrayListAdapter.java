package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items of one type; subclasses draw the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected List<T> mList = new ArrayList<T>();

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    /** Shows the list itself: callers refill it in place and notify. */
    @SuppressWarnings("unchecked")
    public void setList(List<? extends T> list) {
        mList = list != null ? (List<T>) list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /** The item at the position, or null. */
    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
