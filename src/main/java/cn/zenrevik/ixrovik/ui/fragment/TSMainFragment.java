/*
 * Builds the listening section's home tab on top of the category tab base. onCreate fixes category
 * id 9999 and its name, and the page and sub-page URLs come from RequestUrls. The overridden hooks
 * parse "Subject" groups, prepend a placeholder group and feed a MainBookAdapter. Above the groups
 * sits an advert strip filled by a separate HTTP request, started when the view is created.
 * showAdvert shows the first advert whose time window holds the current minute. The back key is
 * offered to the adapter first.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.zenrevik.base.image.config.DisplayConfig;
import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.AdvertBean;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.BookGroup;
import cn.zenrevik.ixrovik.bean.CatTabData;
import cn.zenrevik.ixrovik.parser.AdvertListType;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.SubjectListType;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.group.BaseBookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.group.MainBookAdapter;
import cn.zenrevik.ixrovik.ui.fragment.category.TSCatTabBaseFragment;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.ui.widget.KwMarqueeView;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.ixrovik.manager.AdClickReporter;
import cn.zenrevik.ixrovik.manager.PageReporter;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TSMainFragment extends TSCatTabBaseFragment {

    private static final String TAG = "TSMainFragment";

    @Override
    protected View createTopView(CatTabData catTabData) {
        return null;
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }

    /**
     * Protected so a subclass can supply another MainBookAdapter; createAdapter delegates here,
     * and catName has already been set in onCreate, which Android runs before the views are built.
     */
    protected MainBookAdapter createMainAdapter() {
        return new MainBookAdapter(catName);
    }

    @Override
    protected void addExtraViews(LinearLayout topContainer, CatTabData catTabData) {
        // The ad view is always added but starts hidden; its panel only appears after the advert
        // request succeeds with a current advert.
        View adView = createAdView();
        topContainer.addView(adView);
    }

    /**
     * 广告条/ UI相关
     */
    private View adTextPanel;

    private KwMarqueeView adMarquee;

    private SimpleDraweeView adImage;

    /**
     * Cleared by the close button and never set back in this class, so after the user closes the
     * strip, a later showAdvert keeps the panel gone for this fragment instance.
     */
    protected boolean adVisible = true;

    /**
     * Reads the "list" array of adverts and uses the first one whose window contains now; the
     * return inside the loop skips every later advert. A null or empty list, or no advert in its
     * window, hides the panel.
     */
    private void showAdvert(JSONObject object) {
        List<AdvertBean> list = BookListParser.parseList(object, "list", AdvertListType.get());
        if (list != null && list.size() != 0) {
            // Formatting with "yyyy-MM-dd HH:mm" drops seconds, so 10:15:42 compares as 10:15 and
            // an advert starting at 10:15 counts as started for that whole minute.
            long now = DateUtils.parseToMillis(DateUtils.format("yyyy-MM-dd HH:mm"));
            for (int i = 0; i < list.size(); i++) {
                final AdvertBean advert = list.get(i);
                final String start = advert.startTime;
                String end = advert.endTime;
                // Both bounds are inclusive: an advert whose end equals the current minute still
                // shows.
                if (DateUtils.parseToMillis(start) <= now && DateUtils.parseToMillis(end) >= now) {

                    // Only the panel's visibility follows adVisible; the image, text, colour and
                    // listeners below are set either way.
                    if (adVisible) {
                        adTextPanel.setVisibility(View.VISIBLE);
                    } else {
                        adTextPanel.setVisibility(View.GONE);
                    }

                    ImageLoader.load(advert.imageUrl, adImage, new DisplayConfig.Builder().setLoadingImage(R.drawable.ixrovik_adver_text_trumpet).setErrorImage(R.drawable.ixrovik_adver_text_trumpet));
                    adMarquee.setText(advert.text);
                    try {
                        // Color.parseColor throws for an unknown or missing colour string;
                        // catching it keeps the default text colour and lets the scroll and click
                        // setup still run.
                        adMarquee.setTextColor(Color.parseColor(advert.textColor));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // The marquee's width is only known after layout, so scrolling starts in a
                    // pre-draw listener that removes itself first and so runs once, not on every
                    // frame; returning true lets the draw go ahead.
                    adMarquee.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            adMarquee.getViewTreeObserver().removeOnPreDrawListener(this);
                            int width = adMarquee.getWidth();
                            adMarquee.setRealWidth(width);
                            adMarquee.startScroll();
                            return true;
                        }
                    });
                    // Each accepted click reports the advert's link and title under code 6 and the
                    // "CATEGORY_ADV_TEXT" tag.
                    adMarquee.setOnClickListener(new SimpleOnClickListener(300) {

                        @Override
                        protected void onSimpleClick(View v) {
                            AdClickReporter.report(advert.linkUrl, advert.linkTitle, 6, "CATEGORY_ADV_TEXT");
                        }
                    });
                    return;
                }
            }
            adTextPanel.setVisibility(View.GONE);
        } else {
            adTextPanel.setVisibility(View.GONE);
        }

    }

    private View createAdView() {
        View adView = getInflater().inflate(R.layout.ixrovik_cat_add_marquee_text, null);

        adTextPanel = adView.findViewById(R.id.adv_text_panel);
        // Hidden until showAdvert finds a current advert, so a failed or empty request leaves no
        // blank strip.
        adTextPanel.setVisibility(View.GONE);

        adMarquee = (KwMarqueeView) adView.findViewById(R.id.ad_tv);
        adImage = (SimpleDraweeView) adView.findViewById(R.id.ad_iv);

        adView.findViewById(R.id.adv_text_close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adTextPanel.setVisibility(View.GONE);
                adVisible = false;
            }
        });

        // Runs apart from the page data request; a failure is ignored and a JSON error is only
        // printed, leaving the panel hidden in both cases.
        HttpClient.get(RequestUrls.homeAd().build(), new HttpClient.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showAdvert(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorInfo response) {
            }
        });

        return adView;
    }

    @Override
    protected void onDataLoaded(CatTabData catTabData, JSONObject jsonObject) {
        applyData(catTabData, jsonObject);
    }

    @Override
    protected void parseItems(JSONObject result, BookGroup items) {
        // Each group's entries come from the "Subject" array; a missing or empty array leaves the
        // group unchanged.
        List subjects = BookListParser.parseList(result, "Subject", SubjectListType.get());
        if (subjects != null && subjects.size() > 0) {
            items.addAll(subjects);
        }
    }

    /** The home page has no category grid under its groups. */
    @Override
    protected View createFooter(cn.zenrevik.ixrovik.bean.CategoryPage cats) {
        return null;
    }

    /** The home page's groups carry their books inline; a group without them stays empty. */
    @Override
    protected void parseCategoryItem(JSONObject obj, cn.zenrevik.ixrovik.bean.CategoryGroup category) {
    }

    @Override
    protected void addSpecialItems(JSONObject result, CatTabData catTabData) {
        // With at least one loaded group, a type-5 group holding one empty BookBean is inserted at
        // index 0, ahead of all loaded groups; with no groups nothing is added.
        if (catTabData.size() != 0) {
            BookGroup special = new BookGroup<>();
            special.type = 5;
            special.add(new BookBean());
            catTabData.add(0, special);
        }
    }

    @Override
    protected void collapseDefault() {
        // expandableListView belongs to the base and may still be null; only group 0 is collapsed,
        // which is the type-5 group whenever addSpecialItems inserted it.
        if (expandableListView != null) {
            expandableListView.collapseGroup(0);
        }
    }

    @Override
    protected BaseBookAdapter createAdapter() {
        return createMainAdapter();
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrls.page("new_home").build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before any view exists because createMainAdapter reads catName;
        // PageReporter is called with 7 on each creation of the fragment.
        setFragType(FragmentControl.FragType.Main_Main_Flag);
        catId = 9999;
        catName = "听书";
        setSecondRequestUrl(RequestUrls.subPage("index").build());
        bSpecialLayer = false;
        PageReporter.report(7);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the adapter's handleBackPressed returns true, otherwise the base
        // handles it; the cast holds because createAdapter returns a MainBookAdapter, and final
        // keeps subclasses from changing this order.
        if (KeyEvent.KEYCODE_BACK == keyCode && adapter!= null && ((MainBookAdapter) adapter).handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
