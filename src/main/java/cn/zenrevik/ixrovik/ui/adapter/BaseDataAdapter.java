package cn.zenrevik.ixrovik.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of beans. Subclasses build the rows; setData replaces the beans and
 * calls {@link #onDataChanged()} before the list redraws.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {
    protected List<T> dataList = new ArrayList<>();
    /** Click listener handed to clickable parts of the rows. */
    protected View.OnClickListener itemClickListener;

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        onDataChanged();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return dataList;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Called after the beans are replaced, before the list redraws. */
    protected void onDataChanged() {
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(App.getInstance());
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
