package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a carousel built like list rows: subclasses give {@link #getView}. With more than one
 * item the pages go round: page positions run far beyond the items and position modulo the
 * item count picks the item, so the pager can always move on.
 *
 * @param <T> the item of a page
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    /** How many times the items repeat in the page positions. */
    private static final int LOOPS = 1000;

    protected final Context mContext;
    protected final List<T> mData;

    public BasePagerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data != null ? data : new ArrayList<T>();
    }

    /** The view of the page at position (convertView is always null). */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /** Number of items (not pages). */
    public int getItemCount() {
        return mData.size();
    }

    /** The item of the page at position. */
    public T getItem(int position) {
        int size = mData.size();
        return size == 0 ? null : mData.get(position % size);
    }

    @Override
    public int getCount() {
        int size = mData.size();
        return size > 1 ? size * LOOPS : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
