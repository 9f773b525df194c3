/*
 * Lets a ViewPager take the old support library's adapter and page listeners by wrapping each one
 * in an androidx counterpart that forwards every call unchanged. The adapter wrapper also gets
 * data-change notices through an observer registered on the old adapter, so the pager re-queries
 * its pages when the old adapter reports a change. Each listener call makes a fresh wrapper.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that also takes the adapters and page listeners of the old support library, so
 * pages written against either library can use it.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pages of a support library adapter. */
    public void setAdapter(final android.support.v4.view.PagerAdapter adapter) {
        // A null adapter clears the pager through the androidx overload. The cast picks that
        // overload instead of calling this method again.
        if (adapter == null) {
            setAdapter((PagerAdapter) null);
            return;
        }
        // Every page call goes straight to the old adapter, so page objects, positions and saved
        // state stay the old adapter's own. The wrapper keeps no state of its own.
        final PagerAdapter bridge = new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                adapter.setPrimaryItem(container, position, object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                adapter.startUpdate(container);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                adapter.finishUpdate(container);
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return adapter.getPageTitle(position);
            }

            @Override
            public float getPageWidth(int position) {
                return adapter.getPageWidth(position);
            }

            @Override
            public Parcelable saveState() {
                return adapter.saveState();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                adapter.restoreState(state, loader);
            }
        };
        // The pager watches only the bridge, so without this observer a notifyDataSetChanged on
        // the old adapter would never reach it. Only onChanged is passed on.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                bridge.notifyDataSetChanged();
            }
        });
        setAdapter(bridge);
    }

    /**
     * Builds a new wrapper on each call, so adding the same old listener twice adds two androidx
     * listeners, and both get every event.
     */
    private static OnPageChangeListener bridge(final android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        return new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        // A null listener clears the pager's single listener slot.
        setOnPageChangeListener(listener == null ? null : bridge(listener));
    }

    public void addOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        // A null listener is ignored rather than wrapped and added.
        if (listener != null) {
            addOnPageChangeListener(bridge(listener));
        }
    }
}
