/*
 * Builds a tab page entirely in code: an optional title slot, a thin shadow line, a tab indicator
 * and a ViewPager that fills the rest. onCreateView first asks the subclass for a title view, then
 * for its pages, and splits the map's entries into two index-aligned lists of titles and
 * fragments. A TabAdapter on the child fragment manager serves those lists to the pager, and the
 * indicator is bound to that pager. onViewPagerSetAdapterFinish is called last. mRootView is set
 * before either subclass hook runs and is cleared in onDestroyView.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of tabs: a title view, a tab indicator and a pager of the fragments that
 * giveMePagerFragments names, in the map's order, titled by its keys.
 */
public abstract class KSingTabFragment extends BaseFragment {

    /** The page's view; null until the view is being created. */
    protected View mRootView;

    /**
     * Created in onCreateView and handed out by getIndicator; null before the first onCreateView.
     */
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;

    /** The tab pages in order, keyed by their titles. */
    protected abstract Map<? extends CharSequence, ? extends Fragment> giveMePagerFragments();

    /** The title view put on top; null for none. */
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        // Returning null makes onCreateView hide the title container with GONE, so the shadow line
        // sits at the top of the page.
        return null;
    }

    /** The pages are in the pager; fragTag names the class of the page shown. */
    protected void onViewPagerSetAdapterFinish(String fragTag) {
    }

    /**
     * mRootView is assigned before onCreateTitleView and giveMePagerFragments are called, so both
     * hooks can already reach the root layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout titleContainer = new FrameLayout(inflater.getContext());
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View shadow = new View(inflater.getContext());
        shadow.setId(R.id.title_shadow);
        // Black with an alpha of 0x1A out of 0xFF, which gives a faint divider under the title.
        shadow.setBackgroundColor(0x1A000000);
        // One dp rounded down, but never less than one pixel: a density of 0.75 gives 0, which is
        // raised to 1, and a density of 2.625 gives 2.
        root.addView(shadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) inflater.getContext().getResources().getDisplayMetrics().density)));
        mIndicator = new TabPageIndicator(inflater.getContext());
        mIndicator.setId(R.id.indicator);
        // 40 dp of height for the tabs, so a density of 3 gives 120 px.
        root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density)));
        mViewPager = new ViewPager(inflater.getContext());
        mViewPager.setId(R.id.pager);
        // A height of 0 with weight 1 gives the pager all the height the views above it leave.
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mRootView = root;

        // titleContainer is passed only as the container for inflation; the hook must not attach
        // the view itself, because addView here would fail on a view that already has a parent.
        View titleView = onCreateTitleView(inflater, titleContainer);
        if (titleView != null) {
            titleContainer.addView(titleView);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // A null map leaves both lists empty. Tab order follows the map's iteration order, and the
        // titles and fragments lists stay aligned index for index.
        Map<? extends CharSequence, ? extends Fragment> pages = giveMePagerFragments();
        final List<CharSequence> titles = new ArrayList<CharSequence>();
        final List<Fragment> fragments = new ArrayList<Fragment>();
        if (pages != null) {
            for (Map.Entry<? extends CharSequence, ? extends Fragment> entry : pages.entrySet()) {
                titles.add(entry.getKey());
                fragments.add(entry.getValue());
            }
        }
        // The child fragment manager makes the pages children of this fragment, so they share its
        // lifecycle.
        mViewPager.setAdapter(new TabAdapter(getChildFragmentManager(), titles, fragments));
        // Keeps every page alive: 4 pages give a limit of 3. With 0 or 1 pages the limit is 1, the
        // pager's minimum.
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        mIndicator.setViewPager(mViewPager);
        // The page shown first is page 0, so its class name is passed; null when there are no
        // pages.
        onViewPagerSetAdapterFinish(fragments.isEmpty() ? null : fragments.get(0).getClass().getName());
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so subclasses no longer see the old view once it is
        // torn down.
        mRootView = null;
        super.onDestroyView();
    }

    public TabPageIndicator getIndicator() {
        return mIndicator;
    }

    /** Pages of a tab page, titled in order. */
    static final class TabAdapter extends FragmentPagerAdapter {
        private final List<CharSequence> titles;
        private final List<Fragment> fragments;

        TabAdapter(FragmentManager fm, List<CharSequence> titles, List<Fragment> fragments) {
            // With this behavior the pages are told of their visibility through
            // setUserVisibleHint, instead of only the current page being resumed.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by the same index as getItem, because both lists were filled in one
            // pass.
            return titles.get(position);
        }

        /**
         * Out-of-range positions are ignored. Only the stored title changes; nothing here notifies
         * the pager or the indicator.
         */
        void setPageTitle(int position, CharSequence title) {
            if (position >= 0 && position < titles.size()) {
                titles.set(position, title);
            }
        }
    }
}
