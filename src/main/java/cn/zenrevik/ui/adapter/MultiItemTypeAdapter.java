/*
 * Adapts a list for a ListView by handing each row to the first registered delegate whose
 * isForViewType accepts the item at that position. A delegate's index doubles as the row's view
 * type, so delegates must be added before the list is shown, in a fixed order. getViewTypeCount
 * reports their count, with a minimum of one. getView picks the delegate and reuses or inflates
 * its layout through ViewHolder.get. It then calls convert, which by default asks the same
 * delegate to fill the row.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.ui.adapter.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are drawn by delegates: the first delegate that accepts an item
 * inflates its layout and fills it through a {@link ViewHolder}.
 */
public class MultiItemTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;

    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<ItemViewDelegate<T>>();

    public MultiItemTypeAdapter(Context context, LayoutInflater inflater, List<T> datas) {
        mContext = context;
        // A null inflater or data list is replaced here, so the other methods use both without
        // checks.
        mInflater = inflater != null ? inflater : LayoutInflater.from(context);
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    private int findDelegate(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails here, whether the lookup comes from
        // getItemViewType, getView or convert.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With zero or one delegate every row shares type 0, so the lookup is skipped for the
        // type.
        if (mDelegates.size() <= 1) {
            return 0;
        }
        return findDelegate(mDatas.get(position), position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = mDelegates.get(findDelegate(item, position));
        // A recycled convertView is reused as it is; since the ListView hands back only views of
        // the same type, the layout matches the delegate.
        ViewHolder holder = ViewHolder.get(mContext, mInflater, convertView, parent,
                delegate.getItemViewLayoutId(), position);
        convert(holder, item, position);
        return holder.getConvertView();
    }

    /** Fills a row; by default the delegate that accepts the item does it. */
    protected void convert(ViewHolder holder, T t, int position) {
        mDelegates.get(findDelegate(t, position)).convert(holder, t, position);
    }

    public List<T> getDatas() {
        return mDatas;
    }
}
