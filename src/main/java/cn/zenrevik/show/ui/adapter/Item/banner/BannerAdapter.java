/*
 * Supplies the pages of a banner ViewPager, each inflated from one item layout that holds both an
 * image view and a WebViewJS, and shows one or the other per BannerInfo. createItemView maps a
 * pager position onto the item list by modulo, fills a recycled or new view, attaches it and tags
 * it with its position. destroyItem pauses any web content and returns the view to a bounded
 * recycle pool that obtainView draws from. setItems replaces the list and resizes that pool, while
 * release tears down the web content of attached pages and empties the pool.
 */
package cn.zenrevik.show.ui.adapter.Item.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.base.bean.banner.BannerInfo;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.base.image.callback.ImageLoadCallback;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.player.VideoPlayerHelper;
import cn.zenrevik.show.ui.view.WebViewJS;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class BannerAdapter extends PagerAdapter {

    private final BannerHost host;
    private WebViewJS.JsCallListener jsCallListener;
    protected Context context;
    private String logTag = getClass().getSimpleName();
    /**
     * The list is replaced in place by setItems, so the reference returned by getItems stays the
     * same object.
     */
    private List<BannerInfo> items = new ArrayList<>();
    private int style = 0;
    /**
     * Views currently attached by createItemView; release walks these to destroy their web
     * content.
     */
    private List<View> activeViews = new ArrayList<>();
    /**
     * Detached views kept for reuse; obtainView takes from the front and destroyItem evicts from
     * the front once the pool reaches cacheSize.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Upper bound on recycledViews; it starts at 5 and becomes the item count on each setItems.
     */
    private int cacheSize = 5;
    /**
     * When false, image banners get no image, visibility change or click binding, while web
     * banners still load and only log their pic value.
     */
    private boolean imageLoadEnabled = true;
    private MessageHost messageHost;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }


    public BannerAdapter(Context context, BannerHost host, int style, MessageHost messageHost) {
        this.context = context;
        this.host = host;
        this.style = style;
        this.messageHost = messageHost;
    }


    public void setItems(List<BannerInfo> list) {
        items.clear();
        items.addAll(list);
        // With three items the pool holds at most three views; with an empty list it is 0, so
        // destroyItem evicts before each add and the pool never grows past one view.
        cacheSize = items.size();
        notifyDataSetChanged();
    }

    public List<BannerInfo> getItems() {
        return items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(logTag, "destroyItem container.getChildCount():"+container.getChildCount());
        View v = (View) object;
        // The keyed tag is set only on pages that showed a web banner, so image pages skip the
        // pause.
        Object tag = v.getTag(R.id.webviewjs);

        if (tag instanceof WebViewJS) {
            WebViewJS jsView = (WebViewJS) tag;
            jsView.pauseContent();
        }

        if (container.getChildCount() > 0) {
            container.removeView(v);
        }

        if(activeViews.contains(v)){
            activeViews.remove(v);
        }

        // The oldest pooled view is dropped first: with cacheSize 5 and five views pooled, the
        // next destroy removes index 0 before adding.
        if (!recycledViews.isEmpty() && recycledViews.size() >= cacheSize) {
            recycledViews.remove(0);
        }
        recycledViews.add(v);
    }

    @Override
    public int getCount() {
        if(CollectionUtils.isEmpty(items)){
            return 0;
        }
        // An empty list gives 0 pages and a single banner gives 1; two or more report
        // Integer.MAX_VALUE so the pager can be swiped endlessly, each position folded back onto
        // the list in createItemView.
        return (items == null || items.size() != 1) ? Integer.MAX_VALUE : 1;
    }

    public View createItemView(final ViewGroup container, final int position) {
        // A recycled view may still carry the visibility and drawee hierarchy its previous banner
        // set.
        View view = obtainView();
        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.gallery_image);
        // style 5 shows the image with rounded corners
        if (photo != null && style == 5) {
            // Style 5 gives the image an 8dp corner radius by installing a fresh hierarchy each
            // time the view is filled.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius((float) DensityUtils.dip2px(8.0F));
            GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = genericDraweeHierarchyBuilder.build();
            hierarchy.setRoundingParams(roundingParams);
            photo.setHierarchy(hierarchy);
        }
        WebViewJS webViewJS = (WebViewJS) view.findViewById(R.id.webviewjs);
        webViewJS.setMessageHostAndAttachMessageIfNeed(messageHost);
        Logger.debug(logTag, "webViewJS = " + webViewJS);
        final View gallery_webivew_click = view.findViewById(R.id.webview_click);

        // With no items the view is returned without being added to the container or tracked in
        // activeViews.
        if (items == null || items.size() == 0) {
            return view;
        }

        // Position 7 with three items maps to index 1; the same index is passed to click binding
        // and to the color callback.
        int index = position % items.size();
        final BannerInfo info = items.get(index);
        // Cleared first because a recycled view may still hold the web tag from an earlier web
        // banner; only the web branch sets it again.
        view.setTag(R.id.webviewjs, null);
        if (info != null) {
            if (info.showType == 1) { // 1: web page banner
                if (!imageLoadEnabled) {
                    Logger.debug(logTag, "instantiateItem: banner.pic = " + info.pic);
                }
                // Web banners show the WebViewJS and its click overlay and hide the image, and
                // info.pic is loaded as the page URL.
                webViewJS.setVisibility(View.VISIBLE);
                gallery_webivew_click.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                webViewJS.setBannerMode(true);
                webViewJS.loadUrl(info.pic);
                if (jsCallListener != null) {
                    webViewJS.setOnJSCallListener(jsCallListener);
                }
                view.setTag(R.id.webviewjs, webViewJS);
                // In style 2 no click is bound on the overlay of a web banner.
                if (2 != style) {
                    BannerHelper.bindClick(info, gallery_webivew_click, index, context, style);
                }
            } else {
                if (imageLoadEnabled) {
                    photo.setVisibility(View.VISIBLE);
                    webViewJS.setVisibility(View.GONE);
                    gallery_webivew_click.setVisibility(View.GONE);
                    ImageLoader.load(photo, info.pic, R.drawable.kwjx_banner_default_layer);
                    BannerHelper.bindClick(info, view, index, context, style);

                    // The average color is worked out only when the app id is 601 and the style is
                    // 5, and only while the BannerInfo has no color stored yet.
                    if(AppConfig2.getAppId() == 601 && style == 5){
                        // compute the banner's average color once
                        if(!StringUtils.isNotEmpty(info.getAverageColor())){
                            ImageLoader.loadBitmap(info.pic, new ImageLoadCallback() {
                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    // The color string is read as three comma-separated integers,
                                    // e.g. "120,80,40" becomes Color.rgb(120, 80, 40), stored for
                                    // this banner index; the first banner's string is also passed
                                    // on as text.
                                    String aver = BitmapUtils.getAverageColor(bitmap);
                                    info.setAverageColor(aver);
                                    String avercolor = info.getAverageColor();
                                    String[] s = avercolor.split(",");
                                    int color = Color.rgb(Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2]));
                                    VideoPlayerHelper.setBannerColor(index, color);
                                    if(index == 0 &&  StringUtils.isNotEmpty(avercolor)){
                                        VideoPlayerHelper.setBannerColorText(0, avercolor);
                                    }
                                }
                            });

                        }
                    }

                }
            }
        }

        // Attaching and tagging with the raw pager position lets findViewWithTag with an Integer
        // find this page later; the returned view is also the key that isViewFromObject compares.
        container.addView(view);
        view.setTag(Integer.valueOf(position));
        activeViews.add(view);
        return view;
    }

    private View obtainView() {
        View view = null;
        // The front of the pool is reused first, the same end that destroyItem evicts from.
        if (recycledViews.size() != 0) {
            view = recycledViews.get(0);
            recycledViews.remove(view);
        } else {
            // Inflated with a null parent, so createItemView supplies the container when it adds
            // the view.
            view = View.inflate(context, R.layout.kwjx_grid_view_banner_gallery_item, null);
        }
        return view;
    }


    public void release() {
        Logger.info(logTag, "release");

        // Only web pages in activeViews are paused, cleared and destroyed and then removed from
        // that list; image pages stay listed, and pooled views are dropped without touching their
        // web content.
        if(CollectionUtils.isNotEmpty(activeViews)){
            List<View> attachedViews = null;
            for (int i = 0; i < activeViews.size(); i++) {
                View v = activeViews.get(i);
                Object tag = v.getTag(R.id.webviewjs);
                if (tag instanceof WebViewJS) {
                    WebViewJS jsView = (WebViewJS)tag;
                    jsView.pauseContent();
                    jsView.clearContent();
                    jsView.removeAllViews();
                    jsView.destroy();
                    if (attachedViews == null) {
                        attachedViews = new ArrayList<>(activeViews.size());
                    }
                    attachedViews.add(v);
                }
            }
            if(attachedViews!=null){
                activeViews.removeAll(attachedViews);
            }
        }

        recycledViews.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, as returned by instantiateItem.
        return view == object;
    }

    public void setImageLoadEnabled(boolean enabled) {
        imageLoadEnabled = enabled;
    }

    public void setJsCallListener(WebViewJS.JsCallListener jsCallListener) {
        this.jsCallListener = jsCallListener;
    }
}
