package cn.zenrevik.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of items for the account screens. Subclasses build the rows in
 * getView.
 *
 * @param <T> type of one item
 */
public abstract class UserBaseAdapter<T> extends BaseAdapter {

    /** Layout id of one row, as given by the caller (0 when the subclass picks its own). */
    protected int mItemResourceId;
    /** The items; never null. */
    protected ArrayList<T> mItem;
    protected Context mContext;
    protected LayoutInflater inflater;

    public UserBaseAdapter(int itemResourceId, ArrayList<T> item, Context context) {
        mItemResourceId = itemResourceId;
        mItem = item != null ? item : new ArrayList<T>();
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public T getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
