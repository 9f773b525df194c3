/*
 * Robolectric tests of the novel rank and category pages against the local server. Chart and rank
 * fragments are added to a bare FragmentActivity. layout() forces a measure and layout pass at a
 * fixed size so pager pages and view sizes exist, and books() reads names from a rank page's
 * adapter. The sub-category tests call parsing and view building directly. The theme test counts
 * adapter change notifications before and after its tab is removed.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.uilib.pulltorefresh.TSPullToSearchExpandableListView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.CategoryGroup;
import cn.zenrevik.ixrovik.bean.CategoryPage;
import cn.zenrevik.ixrovik.ui.fragment.TSNovelChartMainFragment;
import cn.zenrevik.ixrovik.ui.fragment.category.TSCatTabCommonFragment;
import cn.zenrevik.ixrovik.ui.theme.ThemeManager;
import cn.zenrevik.ui.common.KwTitleBar;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class TSNovelTopListFragmentTest {

    /**
     * Built fresh in setUp for each test and used as the host for every fragment.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Measures the decor view at exactly 1080×1920 and lays it out at that size. Tests call it
     * after adding fragments so that pagers populate their pages and views get real sizes.
     */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The names of the books a rank page lists, once it has loaded (empty if it shows none). */
    private static List<String> books(final TSNovelTopListFragment page) throws Exception {
        // listView set means the page has built its view. The adapter may still be null at that
        // point, and then the names list stays empty.
        Wait.until(() -> page.listView != null);
        List<String> names = new ArrayList<>();
        // The adapter null check sits in the loop condition, so a page without an adapter returns
        // an empty list instead of throwing.
        for (int i = 0; page.adapter != null && i < page.adapter.getCount(); i++) {
            names.add(((BookBean) page.adapter.getItem(i)).name);
        }
        return names;
    }

    /** The novel chart opens on the hot rank, most listened first. */
    @Test
    public void novelChartListsTheHotRank() throws Exception {
        // Index 0 opens the chart on its first tab, the hot rank.
        TSNovelChartMainFragment chart = TSNovelChartMainFragment.newInstance("rank", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        final List<TSNovelTopListFragment> pages = new ArrayList<>();
        // Lays out again on each try and collects distinct rank pages from the chart's child
        // fragments. The check for a page already in the list keeps the same page from being added
        // twice across tries, and the wait ends once two pages have been seen.
        Wait.until(() -> {
            layout();
            for (Fragment f : chart.getChildFragmentManager().getFragments()) {
                if (f instanceof TSNovelTopListFragment && !pages.contains(f)) {
                    pages.add((TSNovelTopListFragment) f);
                }
            }
            return pages.size() == 2;
        });
        // pages.get(0) is the first rank page found; its books must come in the server's
        // most-listened order.
        assertEquals("[The Old Capital, Lamp in the Fog, The Fox Who Counted Stars, Tales of the Silk Road]",
                books(pages.get(0)).toString());
    }

    /** Opened for the high-score chart, the page shows that chart's tab and its name in the title bar. */
    @Test
    public void novelChartOpensOnTheRankItWasOpenedFor() throws Exception {
        // Index 1 must select the second pager item and put that chart's name in the title bar.
        TSNovelChartMainFragment chart = TSNovelChartMainFragment.newInstance("rank", 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        // One layout pass is enough for the pager to settle on its item before it is read.
        layout();
        assertEquals(1, ((ViewPager) chart.getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("高分排行榜", titleBar(chart.getView()).getMainTitle());
    }

    /** A sub-category page asks for the category it was given in its arguments. */
    @Test
    public void subCategoryPageAsksForTheCategoryOfItsArguments() {
        TSSubCatFragment page = subCategoryPage();
        // The URL itself is the assertion message, so a failure shows what was requested.
        assertTrue(page.getRequestUrl(), page.getRequestUrl().contains("catlist&id=12"));
    }

    /**
     * Passes category 12 as a Parcelable under CATEGORY_BEAN_KEY, then commits at once so the
     * fragment is attached before its request URL is read.
     */
    private TSSubCatFragment subCategoryPage() {
        CategoryBean category = new CategoryBean();
        category.id = 12;
        category.name = "History";
        Bundle args = new Bundle();
        args.putParcelable(TSSubCatFragment.CATEGORY_BEAN_KEY, category);
        TSSubCatFragment page = new TSSubCatFragment();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** A sub-category page shows a tile for each category of its answer. */
    @Test
    public void subCategoryPageShowsTheCategoriesOfItsAnswer() throws Exception {
        TSSubCatFragment page = subCategoryPage();
        // Feeds a JSON answer straight to onBackgroundParser, skipping the network, with two
        // categories counted 4 and 7.
        List<CategoryBean> answer = page.onBackgroundParser(new String[]{
                "{\"list\":[{\"id\":31,\"name\":\"Wars\",\"count\":4},{\"id\":32,\"name\":\"Dynasties\",\"count\":7}]}"});
        // Builds the grid from the parsed list with a null container, then sets it as content and
        // lays it out so its texts can be read. Each tile must show its name and the count after
        // "专辑：", for example 4 giving "专辑：4".
        View grid = page.onCreateContentView(LayoutInflater.from(activity), null, answer);
        activity.setContentView(grid);
        layout();
        List<String> shown = Screen.texts(grid);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Wars", "专辑：4", "Dynasties", "专辑：7")));
    }

    /** A category tab's list follows a theme change once however often it was built, and no more once the tab is gone. */
    @Test
    public void categoryTabFollowsThemeChangesWhileShown() {
        TSCatTabCommonFragment tab = TSCatTabCommonFragment.newInstance(5, "History");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        CategoryPage cats = new CategoryPage();
        cats.add(new CategoryGroup());
        // buildView runs twice with a one-group page. The observer sits on the second build's
        // adapter, and one theme change must notify it exactly once.
        tab.buildView(LayoutInflater.from(activity), null, cats);
        View rebuilt = tab.buildView(LayoutInflater.from(activity), null, cats);
        final int[] redraws = {0};
        ((TSPullToSearchExpandableListView) rebuilt.findViewById(R.id.category_tab_explv)).getRefreshableView()
                .getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        redraws[0]++;
                    }
                });
        ThemeManager theme = ThemeManager.getInstance();
        // For theme id 0 or 1, this switches to the other id.
        theme.applyTheme(1 - theme.getThemeId());
        assertEquals(1, redraws[0]);
        // After the tab is removed, a second theme switch must leave the count at 1.
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        theme.applyTheme(1 - theme.getThemeId());
        assertEquals(1, redraws[0]);
    }

    /**
     * Depth-first search for the first KwTitleBar under view; it returns null when there is none.
     * A view that is not a ViewGroup fails the loop condition at once.
     */
    private static KwTitleBar titleBar(View view) {
        if (view instanceof KwTitleBar) {
            return (KwTitleBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            KwTitleBar found = titleBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The other rank sorts by score. */
    @Test
    public void scoreRankSortsByScore() throws Exception {
        // Adds a rank page directly, without the chart, for rank 1. Its books must come in the
        // server's score order, which differs from the hot rank's order.
        TSNovelTopListFragment page = TSNovelTopListFragment.newInstance(1, "rank");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("[The Fox Who Counted Stars, Lamp in the Fog, The Old Capital, Tales of the Silk Road]",
                books(page).toString());
    }
}
