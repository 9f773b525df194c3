/*
 * Pager adapter that turns a list of image paths into one page each. Images load through a single
 * display config with a placeholder and a failure image, stretched to fit. A flag picks big mode,
 * where a centered 300dp image page fills the whole pager width. Otherwise it uses preview mode,
 * where a 211dp image with a 10dp right margin takes 0.61 of the width, so the next page shows
 * beside it. Image taps go to a listener with the page position. Each page key is the inflated
 * view itself, added in instantiateItem and removed in destroyItem.
 */
package cn.zenrevik.mod.startheme.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.DisplayConfig;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 主题详情viewpager适配器
 */

public class StarThemeDetailAdapter extends PagerAdapter {

    private List<String> mThemeResourcePaths;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; it drives both image sizing in instantiateItem and page width
     * in getPageWidth.
     */
    private boolean isBigMode;
    /**
     * Built once in the constructor and reused for every image load.
     */
    private DisplayConfig mConfig;

    public StarThemeDetailAdapter(Context ctx, List<String> themeResourcePaths, boolean isBigMode) {
        mThemeResourcePaths = themeResourcePaths;
        this.isBigMode = isBigMode;
        mInflater = LayoutInflater.from(ctx);
        mConfig = new DisplayConfig.DisplayConfigBuilder()
                .placeholderImage(R.drawable.poster_downpic_bg)
                .failureImage(R.drawable.poster_downpic_bg)
                .scaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
    }

    @Override
    public int getCount() {
        return mThemeResourcePaths.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.fragment_star_theme_detail_viewpager_item, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image_detail);
        // New params for each page start at match parent both ways; only the width is then changed
        // for each mode.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isBigMode) {
            layoutParams.width = DensityUtils.dipToPx(300.0F);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.setMargins(0, 0, DensityUtils.dipToPx(10.0F), 0);
            layoutParams.width = DensityUtils.dipToPx(211.0F);
        }
        imageView.setLayoutParams(layoutParams);
        // With an empty path list, no image is loaded and no click handler is set, but the
        // inflated view is still added to the container.
        if (mThemeResourcePaths != null && !mThemeResourcePaths.isEmpty()) {
            ImageLoader.getInstance().display(imageView, mThemeResourcePaths.get(position), mConfig);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the page position through the listener; the big-picture fragment uses
                    // this to close itself.
                    mListener.itemClick(position);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // Fraction of the pager width each page takes: 1 shows a single page, while 0.61 leaves
        // about 0.39 of the width for the next page.
        return isBigMode ? 1f : 0.61f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the page key, so a page matches when the view and
        // the key are the same object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
