/*
 * Serves a ViewPager one zoomable, fit-centred image page per url. instantiateItem builds each
 * page, loads its picture, adds it to the container and returns the view itself as the page's key.
 * destroyItem later removes that same view.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.utils.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pages of a list of picture urls, each zoomable.
 */
public class KSingPhotoBrowseAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;

    public KSingPhotoBrowseAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and no page is ever built.
        this.urls = urls != null ? urls : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so identity decides which view belongs to which key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView page = new ZoomImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = urls.get(position);
        // A null url still gets a blank page, so pages stay aligned with list positions.
        if (url != null) {
            ImageLoader.getInstance().display(page, url);
        }
        container.addView(page, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
