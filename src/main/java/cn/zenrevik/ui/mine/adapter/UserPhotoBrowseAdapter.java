package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.ui.utils.ZoomImageView;

/**
 * Full-size pages of a user's photo album. Each page view gets its position as its view id, so
 * the browser can find the page on screen (e.g. to save it).
 */
public class UserPhotoBrowseAdapter extends PagerAdapter {

    private final Context context;
    private final List<KSingPhoto> photos;

    public UserPhotoBrowseAdapter(Context context, ArrayList<KSingPhoto> photos) {
        this.context = context;
        this.photos = photos != null ? photos : new ArrayList<KSingPhoto>();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView page = new ZoomImageView(context);
        page.setId(position);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        KSingPhoto photo = photos.get(position);
        if (photo != null) {
            ImageLoader.getInstance().display(page, photo.getUrl());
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
