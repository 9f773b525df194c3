/*
 * Shows a novel chart page with two tabs, hottest and top-rated, each a TSNovelTopListFragment
 * built with index 0 or 1 and mSource. newInstance puts the source key and page type into the
 * arguments. onCreate reads the page type to choose the title, and initOtherContentView opens the
 * matching tab. The parallax header is an ImageView whose picture follows the selected tab through
 * the page change listener set up while the header is built.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.fragment.online.TSNovelTopListFragment;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.LinkedHashMap;

/**
 * 小说排行榜
 */
public class TSNovelChartMainFragment extends KSingParallaxTabFragment {

    /**
     * Argument key for the starting tab; only 0 and 1 give a title.
     */
    public static final String PAGE_TYPE = "PageType";
    private int pageType = 0;
    private String title;
    private ImageView headImage;

    public static TSNovelChartMainFragment newInstance(String sourceKey, int pageType) {
        TSNovelChartMainFragment fragment = new TSNovelChartMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceKey", sourceKey);
        bundle.putInt(PAGE_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // LinkedHashMap keeps insertion order, so the hottest chart is tab 0 and the top-rated
        // chart tab 1, the same numbering pageType and updateHeadImage use.
        LinkedHashMap<CharSequence, Fragment> stringFragmentLinkedHashMap = new LinkedHashMap<>();
        stringFragmentLinkedHashMap.put("最热排行榜", TSNovelTopListFragment.newInstance(0, mSource));
        stringFragmentLinkedHashMap.put("高分排行榜", TSNovelTopListFragment.newInstance(1, mSource));
        return stringFragmentLinkedHashMap;
    }

    @Override
    protected void initKwTitleBar(KwTitleBar titleBar) {
        // title is null when the arguments are missing or pageType is neither 0 nor 1.
        titleBar.setMainTitle(title).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
    }

    /**
     * Opens on the tab of pageType; the pager's page change also swaps the header image.
     */
    @Override
    protected void initOtherContentView(View rootView) {
        ((TabPageIndicator) rootView.findViewById(R.id.indicator)).setCurrentItem(pageType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            //设置各种页面参数
            this.pageType = bundle.getInt(PAGE_TYPE);
            // getInt yields 0 when the key is absent, so a bundle without PAGE_TYPE opens the
            // hottest chart; other values leave title null.
            switch (pageType) {
                case 0:
                    title = "最热排行榜";
                    break;
                case 1:
                    title = "高分排行榜";
                    break;
            }
        }
    }


    @Override
    protected View onCreateHeadView(LayoutInflater inflater) throws Exception {
        // Starts with the hottest background to match tab 0; the listener below swaps it whenever
        // another page is selected.
        headImage = new ImageView(inflater.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headImage.setLayoutParams(layoutParams);
        headImage.setImageResource(R.drawable.ixrovik_novel_top_title_hot_bg);
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateHeadImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The base class's headerContainer gets a fixed height that depends on the API level:
        // 150dp from API 19 on, 132dp below.
        if (Build.VERSION.SDK_INT >= 19) {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(150)));
        } else {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(132)));
        }
        return headImage;
    }

    private void updateHeadImage(int position) {
        // Position 0 shows the hottest background and any other position the top-rated one; the
        // null check covers calls made before onCreateHeadView has run.
        if (headImage != null) {
            headImage.setImageResource(position == 0 ? R.drawable.ixrovik_novel_top_title_hot_bg
                    : R.drawable.ixrovik_novel_top_title_score_bg);
        }
    }
}
