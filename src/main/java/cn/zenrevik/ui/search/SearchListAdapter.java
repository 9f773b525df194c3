package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the search page lists (history, suggestions): subclasses draw the rows.
 */
public abstract class SearchListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<T>();

    public SearchListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows the caller's list; null shows nothing. */
    public void setDataList(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
