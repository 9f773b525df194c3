/*
 * Shows a list of ready-made views in a ViewPager, one per page: instantiateItem adds the view at
 * that position to the container and returns it as the page key, and destroyItem removes that view
 * again.
 */
package cn.zenrevik.base.uilib.emoji;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views (the emoji grids), one view a page.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is true only for the same view instance, since each page's key is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
