/*
 * Binds the square feed's banner card: it sizes a BannerRecyclerView to a fixed aspect ratio,
 * fills it with section items, and reports page exposures and clicks. convert stores the last
 * bound banner view in a field, which setPageVisible later uses to forward visibility and report
 * the banner on screen. Exposure is reported only while pageVisible is true, so pages selected
 * while the page is hidden send nothing. The nested creator and holder inflate each banner page
 * and load its image.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.home.model.HomeSectionList;
import cn.zenrevik.ixrovik.ui.widget.banner.BannerAdapter;
import cn.zenrevik.ixrovik.ui.widget.banner.BannerHolder;
import cn.zenrevik.ixrovik.ui.widget.banner.BannerHolderCreator;
import cn.zenrevik.ixrovik.ui.widget.banner.BannerRecyclerView;
import cn.zenrevik.ixrovik.ui.widget.banner.BannerScrollListener;
import cn.zenrevik.ixrovik.ui.widget.banner.OnBannerItemClickListener;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerItemAdapter2 extends BaseItemProvider<SquareItem, BaseViewHolder> {
    /**
     * The banner view from the most recent convert call. It stays null until the first bind, which
     * is why setPageVisible checks it.
     */
    private BannerRecyclerView bannerView;
    private PsrcInfo statContext;
    /**
     * Gates reportBannerExposure. It starts as false, so nothing is reported until
     * setPageVisible(true) is called.
     */
    private boolean pageVisible;

    public BannerItemAdapter2(PsrcInfo statContext) {
        // The context is extended once here and reused by every click and exposure report from
        // this provider.
        this.statContext = PsrcUtils.append(statContext, "");
    }

    @Override
    public int layout() {
        return R.layout.item_square_banner;
    }

    @Override
    public int viewType() {
        return 1001;
    }

    @Override
    public void convert(BaseViewHolder holder, SquareItem item, int position) {
        HomeSectionList sectionList = (HomeSectionList) item;
        bannerView = holder.getView(R.id.adapter_banner);

        ViewGroup.LayoutParams lpBanner = bannerView.getLayoutParams();
        // Keeps the height at a 345:125 ratio to the width that remains after 15dp on each side.
        // At 1080 px and density 3 this gives (1080 - 90) * 125 / 345 = 358 px.
        lpBanner.height = (int) ((DisplayUtils.screenWidth - DensityUtils.dip2px(15.0f) * 2) * 125.0f / 345.0f);
        bannerView.setLayoutParams(lpBanner);

        List<HomeSectionList.HomeSectionItem> sections = sectionList.getSections();
        // The scroll listener is added only on the first bind, when no adapter is set yet, so
        // repeated binds do not pile up listeners. It reports an exposure each time a page is
        // selected.
        if (bannerView.getAdapter() == null) {
            bannerView.addBannerScrollListener(new BannerScrollListener() {
                @Override
                public void onScrolled(RecyclerView parent, int itemCount, int position) {
                }

                @Override
                public void onPageSelected(RecyclerView parent, int itemCount, int position) {
                    BannerAdapter adapter = bannerView.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    // getRealPosition maps the banner's position to an index into the section
                    // list. Indexes outside the list are dropped instead of read.
                    int realPosition = adapter.getRealPosition(position);
                    if (realPosition < 0 || realPosition >= sections.size()) {
                        return;
                    }
                    HomeSectionList.HomeSectionItem sectionItem = sections.get(realPosition);
                    reportBannerExposure(sectionItem, realPosition);
                }
            });
        }
        // The banner list and the click listener are set again on every bind, and the click
        // listener uses this bind's sections.
        bannerView.setBannerList(new BannerViewCreator(), sections);
        bannerView.setOnBannerItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HomeSectionList.HomeSectionItem sectionItem = sections.get(position);
                // The click psrc carries a banner type built from the item's desc, plus the
                // clicked position. The subtitle is what gets launched, and the image URL and desc
                // go into the click report.
                PsrcInfo psrc = PsrcUtils.appendPosition(statContext, DTypeConstant.ofBanner(sectionItem.getDesc()), position);
                PlayLauncher.launch(sectionItem.getSubtitle(), psrc);
                StatReporter.sendBannerClick(sectionItem.getImageUrl(), sectionItem.getDesc(), 86, psrc);
            }
        });
    }

    public void setPageVisible(boolean pageVisible) {
        try {
            // The flag is stored before the report below, so reportBannerExposure sees the new
            // value.
            this.pageVisible = pageVisible;
            if (bannerView != null) {
                bannerView.setPageVisible(pageVisible);
                // When the page becomes visible, the banner currently on screen is reported.
                if (pageVisible) {
                    BannerAdapter adapter = bannerView.getAdapter();
                    int position = adapter.getRealPosition(bannerView.getCurrentIndex());
                    HomeSectionList.HomeSectionItem sectionItem = (HomeSectionList.HomeSectionItem) adapter.getItem(position);
                    reportBannerExposure(sectionItem, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBannerExposure(HomeSectionList.HomeSectionItem sectionItem, int position) {
        // Nothing is reported while the page is hidden.
        if (!pageVisible) {
            return;
        }
        try {
            // A one-element array holding the position, the type value 86, the desc and the image
            // URL. It is sent as the EXP property, with desc as the item id.
            JSONArray arrays = new JSONArray();
            JSONObject expObj = new JSONObject();
            expObj.put("", position);
            expObj.put("DTYPE", 86);
            expObj.put("", sectionItem.getDesc());
            expObj.put("NAME", sectionItem.getImageUrl());
            arrays.put(expObj);
            StatReporter.send(new StatReporter.Builder("")
                    .setItemId(sectionItem.getDesc())
                    .setSourceType(-1)
                    .setPsrc(PsrcUtils.parse(statContext).getPsrc())
                    .setGpsrc(PsrcUtils.parse(statContext).getGpsrc())
                    .addProperty("EXP", arrays.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建布局与绑定ViewHolder
    private static class BannerViewCreator implements BannerHolderCreator {
        @Override
        public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_moment_banner, parent, false);
            return new BannerItemHolder(view);
        }

        @Override
        public int getViewType(int position) {
            return 0;
        }
    }

    private static class BannerItemHolder extends BannerHolder<HomeSectionList.HomeSectionItem> {
        private SimpleDraweeView imageView;
        /**
         * Images use center crop, with the default banner image shown while loading and on
         * failure.
         */
        private ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder()
                .setPlaceholderImage(R.drawable.banner_default)
                .setFailureImage(R.drawable.banner_default)
                .setScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        BannerItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            // The image view is looked up once in bindView, so bindData only has to load the image
            // into it.
            imageView = itemView.findViewById(R.id.imageView);
        }

        @Override
        public void bindData(HomeSectionList.HomeSectionItem sectionItem) {
            // The image loaded here comes from the item's title. getImageUrl is used by the
            // exposure and click reports instead.
            ImageLoader.getInstance().load(imageView, sectionItem.getTitle(), imageOptions);
        }
    }

}
