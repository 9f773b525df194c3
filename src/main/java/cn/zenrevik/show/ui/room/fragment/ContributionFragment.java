/*
 * Shows three pages in a ViewPager under three tab labels, with a sliding indicator under the
 * labels. Each tab carries its index as a tag, so one click listener moves the pager. The pager's
 * page-change listener then moves the indicator, recolors the labels and records a page tag built
 * from the selected page's class name and index. Views and pages are built in initViews from
 * onViewCreated, so viewPager stays null until then and no visibility hint is forwarded in that
 * window.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.List;

public class ContributionFragment extends BaseFragment {
    private View indicatorView;

    /**
     * Slots 0 to 2 hold the tab labels; a slot's index is also the pager position that label
     * selects.
     */
    private View[] tabViews = new View[3];

    /**
     * Built once in initViews and returned by the adapter, so the pager reuses these instances
     * instead of creating its own.
     */
    private Fragment pages[] = new Fragment[3];

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views given an Integer tag in initViews react; that tag is the page index.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int index = (int) v.getTag();
                viewPager.setCurrentItem(index);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (viewPager != null) {
                // When this fragment becomes visible, the hint is passed on to the page now shown.
                // Before initViews there is no pager, so nothing is forwarded.
                Fragment fragment = pages[viewPager.getCurrentItem()];
                if (fragment != null) {
                    fragment.setUserVisibleHint(true);
                }
            }
        }
    }

    private ViewPager viewPager;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object reference, List listData) {
        return inflater.inflate(R.layout.kwjx_contribution_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        indicatorView = rootView.findViewById(R.id.cb_indicator);
        tabViews[0] = rootView.findViewById(R.id.cb_1);
        tabViews[1] = rootView.findViewById(R.id.cb_7);
        tabViews[2] = rootView.findViewById(R.id.cb_30);
        for (int i = 0; i < 3; i ++) {
            View tabView = tabViews[i];
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
        }

        pages[0] = new FansTabFullFragment(0);
        pages[1] = new FansTabFullFragment(1);
        pages[2] = new FansTabFullFragment(2);
        viewPager = rootView.findViewById(R.id.cb_view_pager);
        // With the offscreen limit equal to the page count, all three pages stay alive once
        // created.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The outer tabs get a small extra offset so the indicator stays centered under their text
                float tranX;
                if (position == 0) {
                    // The slot width is the 210 dp strip width split into thirds. (position + 0.5
                    // + offset) slots is the center of the tab being left, sliding toward the next
                    // tab as the offset grows. Subtracting half the indicator's width centers it
                    // on that point.
                    tranX = (position + 0.5f + positionOffset) * (DensityUtil.dpToPx(getContext(), 210) / 3f) - indicatorView.getWidth() / 2 - DensityUtil.dpToPx(getContext(), 5);
                } else if (position == 2) {
                    tranX = (position + 0.5f + positionOffset) * (DensityUtil.dpToPx(getContext(), 210) / 3f) - indicatorView.getWidth() / 2 + DensityUtil.dpToPx(getContext(), 1);
                } else {
                    // Example: at position 1 with offset 0.5 this gives (1 + 0.5 + 0.5) × 69 dp =
                    // 138 dp in pixels, minus half the indicator width. That places the
                    // indicator's center midway between the second and third tab centers.
                    tranX = (position + 0.5f + positionOffset) * (DensityUtil.dpToPx(getContext(), 207) / 3f) - indicatorView.getWidth() / 2;
                }
                indicatorView.setTranslationX(tranX);
            }

            @Override
            public void onPageSelected(int position) {
                // The tag is the page's simple class name plus its index, e.g.
                // "FansTabFullFragment2" for the third page. getPageTag hands it to code that
                // matches rank results against the page on screen.
                pageTag = pages[position].getClass().getSimpleName() + position;
                for (int i = 0; i < tabViews.length; i++) {
                    View tabView = tabViews[i];
                    boolean tabSelected = position == i;

                    // Labels that are not TextViews are skipped. The selected label turns full
                    // black and the others use the alpha-40 black.
                    if (tabView instanceof TextView) {
                        TextView textTab = (TextView) tabView;
                        textTab.setTextColor(getContext().getResources().getColor(tabSelected ? R.color.kw_common_cl_black : R.color.kw_common_cl_black_alpha_40));
                        textTab.invalidate();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        // Set here so the first page has a tag before any page change; the listener only updates
        // it when the selection changes.
        pageTag = pages[0].getClass().getSimpleName() + "0";
    }

    private String pageTag;

    public String getPageTag() {
        return pageTag;
    }
}
