package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import cn.zenrevik.ui.adapter.ViewHolder;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece that holds a list of items, one row each. Online pages build it from one item; other
 * screens create it empty and hand it their list through setData, setItems or setList.
 */
public abstract class ListAdapter<T> extends SingleViewAdapterV3<T> {
    /** The holder of the row bound last. */
    protected ViewHolder mViewHolder;
    /** The items shown; setData keeps the caller's own list. */
    protected List<T> dataList;

    public ListAdapter() {
        super();
        dataList = new ArrayList<T>();
    }

    public ListAdapter(Context context, T item, String psrc, OnlineExtra extra,
                       MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
        super(context, item, psrc, extra, listener, parent);
        dataList = new ArrayList<T>();
        if (item != null) {
            dataList.add(item);
        }
    }

    /** Shows the caller's list itself, so later changes to it show after notifyDataSetChanged. */
    public void setData(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Shows a copy of the list. */
    public void setItems(List<T> list) {
        dataList = new ArrayList<T>();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        setItems(list);
    }

    public List<T> getItems() {
        return dataList;
    }

    /** Sets this adapter on the list view and keeps the view's context for inflating rows. */
    public void bindListView(ListView listView) {
        if (listView == null) {
            return;
        }
        if (mContext == null) {
            mContext = listView.getContext();
        }
        listView.setAdapter(this);
    }

    public LayoutInflater obtainInflater() {
        return getLayoutInflater();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mContext == null) {
            mContext = cn.zenrevik.player.App.getInstance();
        }
        return super.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** The item at the position, or null when there is none. */
    @Override
    public T getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public void onImageChange() {
        notifyDataSetChanged();
    }

    @Override
    public void onShadeChange() {
        notifyDataSetChanged();
    }

    @Override
    public void onTextChange() {
        notifyDataSetChanged();
    }
}
