package cn.zenrevik.ui.online.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter stacked from pieces: each piece supplies a run of rows, and each piece class
 * gets its own view type so recycled rows only go back to pieces of the same kind.
 */
public class PiecesAdapterV3 extends BaseAdapter {
    /** View types handed out, one per piece class; classes beyond this share no recycling. */
    private static final int MAX_VIEW_TYPES = 48;
    private static final Map<Class<?>, Integer> sViewTypes = new HashMap<Class<?>, Integer>();

    private final List<SingleViewAdapterV3<?>> mAdapters = new ArrayList<SingleViewAdapterV3<?>>();

    /** The live piece list; callers may insert or remove pieces and then notify. */
    public List<SingleViewAdapterV3<?>> getmAdapters() {
        return mAdapters;
    }

    public void addAdapter(SingleViewAdapterV3<?> adapter) {
        if (adapter != null) {
            mAdapters.add(adapter);
        }
    }

    public void clearAdapters() {
        mAdapters.clear();
    }

    /** The first piece of the class, or null. */
    public Object findAdapter(Class<?> cls) {
        int pos = findAdapterPosition(cls);
        return pos == -1 ? null : mAdapters.get(pos);
    }

    /** The index of the first piece of the class in the piece list, or -1. */
    public int findAdapterPosition(Class<?> cls) {
        if (cls == null) {
            return -1;
        }
        for (int i = 0; i < mAdapters.size(); i++) {
            if (cls.isInstance(mAdapters.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (SingleViewAdapterV3<?> adapter : mAdapters) {
            count += adapter.getCount();
        }
        return count;
    }

    /** The piece holding the row, with the row's index inside it in out[0]; null past the end. */
    protected SingleViewAdapterV3<?> locate(int position, int[] out) {
        int start = 0;
        for (SingleViewAdapterV3<?> adapter : mAdapters) {
            int count = adapter.getCount();
            if (position < start + count) {
                out[0] = position - start;
                return adapter;
            }
            start += count;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        SingleViewAdapterV3<?> adapter = locate(position, local);
        return adapter == null ? null : adapter.getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        SingleViewAdapterV3<?> adapter = locate(position, local);
        if (adapter == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        synchronized (sViewTypes) {
            Integer type = sViewTypes.get(adapter.getClass());
            if (type == null) {
                if (sViewTypes.size() >= MAX_VIEW_TYPES) {
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                type = sViewTypes.size();
                sViewTypes.put(adapter.getClass(), type);
            }
            return type;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        SingleViewAdapterV3<?> adapter = locate(position, local);
        if (adapter == null) {
            return convertView != null ? convertView : new View(parent.getContext());
        }
        return adapter.getView(local[0], convertView, parent);
    }

    /** Asks every piece to rebind its pictures. */
    public void onImageChange() {
        for (SingleViewAdapterV3<?> adapter : mAdapters) {
            adapter.onImageChange();
        }
    }

    public void onTextChange() {
        for (SingleViewAdapterV3<?> adapter : mAdapters) {
            adapter.onTextChange();
        }
    }

    public void onShadeChange() {
        for (SingleViewAdapterV3<?> adapter : mAdapters) {
            adapter.onShadeChange();
        }
    }
}
