package cn.zenrevik.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.adapter.Item.AbMixtureAdapterItem;

/**
 * The show hall's list: rows of different kinds (banner, events, category titles, singers),
 * each drawing itself.
 */
public class AllTypeAdapter extends BaseAdapter {

    private final List<AbMixtureAdapterItem<?>> items = new ArrayList<>();

    public AllTypeAdapter() {
    }

    public void addAdapter(AbMixtureAdapterItem<?> item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** Puts the row at {@code index} (the banner goes first). */
    public void addAdapter(int index, AbMixtureAdapterItem<?> item) {
        if (item != null) {
            items.add(Math.max(0, Math.min(index, items.size())), item);
        }
    }

    public void clearAdapters() {
        items.clear();
    }

    public AbMixtureAdapterItem<?> getAdapter(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The data of the row. */
    @Override
    public Object getItem(int position) {
        return items.get(position).getItem(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return AbMixtureAdapterItem.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(position, convertView, parent);
    }
}
