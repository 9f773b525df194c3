/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes the view again.
 */
package cn.zenrevik.ui.child.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 播放界面中viewPager适配器
 */
public class ChildPlayPagerAdapter extends PagerAdapter {

    private List<View> pagers;

    public ChildPlayPagerAdapter(List<View> pagers) {
        this.pagers = pagers;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pagers.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return null != pagers ? pagers.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pagers.get(position));
        return pagers.get(position);
    }
}
