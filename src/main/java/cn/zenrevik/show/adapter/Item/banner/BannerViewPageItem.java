/*
 * Builds the banner row of a mixed list. getView inflates or reuses a layout holding a
 * ViewPagerBanner and a panel of indicator dots, and feeds the banners of item 0 into a
 * BannerAdapter. On first inflation it creates one dot per banner and adds a page listener that
 * highlights the dot for the current page. When there are two or more banners it also installs an
 * OnWindowAttachedChangedListener for auto-scroll. startScroll and stopScroll forward to that
 * listener, and checkViewIsShow reports whether the last returned view still has a parent.
 */
package cn.zenrevik.show.adapter.Item.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.show.adapter.Item.AbMixtureAdapterItem;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.BannerList;
import cn.zenrevik.show.ui.view.ViewPagerBanner;
import cn.zenrevik.ixrovik.R;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;

public class BannerViewPageItem extends AbMixtureAdapterItem<BannerList> {

    private static final String TAG = "BannerViewPageItem";
    /**
     * Indicator dots in banner order, so index j belongs to banner j.
     */
    private List<View> mHintList = new ArrayList<>();
    private OnWindowAttachedChangedListener mOnWindowAttachedChanged;

    private View rootView;
    private ViewHolder mViewHolder;

    public BannerViewPageItem(Context context, BannerList itemData) {
        super(context, itemData);

    }

    /**
     * A recycled view is accepted only when its tag is a ViewHolder, so a view inflated for
     * another item type is never reused here.
     */
    private boolean checkConvertView(View convertView) {
        if (convertView == null) {
            return false;
        }
        Object itemTag = convertView.getTag();
        if (itemTag == null) {
            return false;
        }
        if (!(itemTag instanceof ViewHolder)) {
            Logger.error(TAG, "checkConvertView tagView is not ViewHolder");
            return false;
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (!checkConvertView(convertView)) {
            convertView = null;
        }
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            // Reuse only refreshes the adapter's list; the dots, page listener and auto-scroll set
            // up at inflation stay as they were.
            mViewHolder = (ViewHolder) convertView.getTag();
            BannerList itemData = getItem(0);
            if (itemData != null) {
                List<Banner> banners = itemData.getBannerList();
                ((BannerAdapter) mViewHolder.contentPager.getAdapter()).setList(banners);
            }
        }
        rootView = convertView;
        return convertView;
    }

    @Override
    public int getItemViewType(int data) {
        // A constant view type of 4 means banner rows are recycled only with each other.
        return 4;
    }

    private static final class ViewHolder {
        public ViewPagerBanner contentPager;
        public ViewGroup hitPanel;
    }

    /**
     * 填充新View
     */
    private View inflaterNewView(final ViewGroup parent, ViewHolder holder, int position) {
        View convertView = View.inflate(context, R.layout.show_main_banner, null);
        holder.contentPager = (ViewPagerBanner) convertView.findViewById(R.id.contentPager);
        // Height is DisplayUtils.screenWidth scaled by 313/750 with integer division. For example, 750 gives 313 and
        // 1080 gives 450.
        holder.contentPager.getLayoutParams().height = DisplayUtils.screenWidth * 313 / 750;

        holder.hitPanel = (ViewGroup) convertView.findViewById(R.id.banner_hint_panel_v3);


        BannerAdapter adapter = new BannerAdapter(context,this);
        holder.contentPager.setAdapter(adapter);
        final int picCount;
        BannerList itemData = getItem(0);
        if (itemData == null) {
            picCount = 0;
        } else {
            List<Banner> banners = itemData.getBannerList();
            adapter.setList(banners);
            // getBannerList must not return null here, because its size is read directly.
            picCount = banners.size();

            int hintWh = DensityUtils.dip2px(5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hintWh, hintWh);
            for (int i = 0; i < picCount; i++) {
                View mHitView = new ImageView(context);
                mHitView.setBackgroundResource(R.drawable.show_banner_indicator_narmal);
                mHitView.setTag(String.valueOf(i));
                // One params object serves every dot: a 5dp square with 5dp side margins and equal
                // weight.
                params.setMargins(hintWh, 0, hintWh, 0);
                params.weight = 1;
                holder.hitPanel.addView(mHitView, params);
                mHintList.add(mHitView);
            }
            holder.contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {
                    for (int j = 0; j < picCount; j++) {
                        if (mHintList != null && mHintList.size() > j) {
                            // Maps the endless page index to a dot: with 4 banners, page 401
                            // lights dot 1 and resets the others.
                            if (j == i % picCount) {
                                mHintList.get(j).setBackgroundResource(R.drawable.show_banner_indicator_selected);
                            } else {
                                mHintList.get(j).setBackgroundResource(R.drawable.show_banner_indicator_narmal);
                            }
                        }
                    }
                }
            });
            // Starting at picCount * 100 leaves room to swipe backwards, and because the start is
            // a multiple of picCount it lands on the first banner; for example, 5 banners start at
            // page 500.
            holder.contentPager.setCurrentItem(picCount * 100);
        }
        // Auto-scroll is wired only for two or more banners, since one banner gives the adapter a
        // single page.
        if (itemData != null && CollectionUtils.isNotEmpty(itemData.getBannerList()) && itemData.getBannerList().size() > 1) {
            mOnWindowAttachedChanged = new OnWindowAttachedChangedListener(holder.contentPager, adapter);
            holder.contentPager.setOnWindowAttachedChanged(mOnWindowAttachedChanged);
        }
        convertView.setTag(holder);
        return convertView;
    }

    //开始滚动
    public void startScroll() {
        if (mOnWindowAttachedChanged != null) {
            mOnWindowAttachedChanged.startScroll();
        }
    }

    //停止滚动
    public void stopScroll() {
        if (mOnWindowAttachedChanged != null) {
            mOnWindowAttachedChanged.stopScroll();
        }
    }

    /**
     *  判断当前的Banner是否正在显示
     */
    public boolean checkViewIsShow(){
        // Before any getView call there is no view to check.
        if (rootView == null) {
            return false;
        }

        // Having a parent is the only test; whether the view is actually visible on screen is not
        // checked.
        ViewParent parent = rootView.getParent();
        if (parent == null) {
            Logger.info(TAG,"rootView.getParent()==null");
            return false;
        }
        Logger.info(TAG,"checkViewIsShow is true");
        return true;
    }

}
