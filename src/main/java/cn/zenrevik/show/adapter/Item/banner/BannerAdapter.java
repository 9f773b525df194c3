/*
 * Supplies the pages of a banner carousel to a ViewPager. setList stores the banners, and getCount
 * reports a near-endless page count whenever there is more than one banner. instantiateItem maps
 * each page position back onto the list by modulo, inflates a fresh view, loads the banner picture
 * through ImageLoader and attaches a BannerOnClickListener for that banner.
 */
package cn.zenrevik.show.adapter.Item.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class BannerAdapter extends PagerAdapter {

    protected Context context;
    private ImageOptions2 config;
    private List<Banner> listData;

    private final BannerViewPageItem mBannerAdapter;

    public BannerAdapter(Context mContext,BannerViewPageItem mBannerAdapter) {
        context = mContext;
        this.mBannerAdapter = mBannerAdapter;
        // Placeholder and failure share one default banner drawable, so a failed picture looks the
        // same as one still loading.
        config = new ImageOptions2.ImageOptionsBuilder().setScaleType(ScalingUtils.ScaleType.CENTER_CROP).setFailureImage(R.drawable.show_banner_default).setPlaceholderImage(R.drawable.show_banner_default).build();
    }

    public void setList(List<Banner> list) {
        // A null list becomes an empty one, so later size checks need no null test.
        listData = list != null ? list : new ArrayList<Banner>();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Exactly one banner gives a single page that cannot be swiped; any other size, including
        // empty or unset, reports Integer.MAX_VALUE pages.
        if (listData != null && listData.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View convertView = View.inflate(context, R.layout.grid_view_banner_gallery_item, null);
		SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.gallery_image);
        // With no data the inflated view is returned without being bound or added to the
        // container.
        if (listData == null || listData.size() == 0) {
            return convertView;
        }
        // Wraps the endless position onto the list: with 3 banners, position 7 shows banner 7 % 3
        // = 1.
        Banner banner = listData.get(position % listData.size());
        if (banner != null) {
            ImageLoader.getInstance().load(imageView, banner.pic, config);
        }
        convertView.setOnClickListener(new BannerOnClickListener(banner));
        container.addView(convertView);
        return convertView;
    }
}
