/*
 * Checks the show hall in two ways against LocalServer. The first opens the ShowAloneHallFragment
 * page and reads it back through rows. The second calls ShowCategoryRequestV2 directly and reads
 * it back through load. rows flattens every adapter in the page's view tree into banner counts,
 * category titles and singer names. load attaches a ResultDelegate, fires a refresh or a
 * load-more, and waits until the delegate has written something.
 */
package cn.zenrevik.show.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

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

import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.lib.ShowCategoryRequestV2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.BannerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The show hall, opened as its stand-alone page opens it, lists the banners and the categories with their rooms. */
@RunWith(RobolectricTestRunner.class)
public class ShowHallFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The hall's rows under view: "banners:n", category titles, and the rooms' singer names. */
    private static List<String> rows(View view) {
        // Each adapter item maps by type: a BannerList gives "banners:n", a SingerCategoryBean
        // gives its title, and a List gives the names of its Singer elements. Any other item adds
        // nothing. A view's adapter rows come before those of its children.
        List<String> out = new ArrayList<>();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                Object item = a.getItem(i);
                if (item instanceof BannerList) {
                    out.add("banners:" + ((BannerList) item).getBannerList().size());
                } else if (item instanceof SingerCategoryBean) {
                    out.add(((SingerCategoryBean) item).title);
                } else if (item instanceof List) {
                    for (Object o : (List<?>) item) {
                        if (o instanceof Singer) {
                            out.add(((Singer) o).getName());
                        }
                    }
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(rows(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Rooms on air only, most watched first; a category with fewer than two rooms on air is left out. */
    @Test
    public void hallListsBannersAndCategoriesOnAir() throws Exception {
        // The player's MainActivity is set up first; JumpTo is then given only the fragment and
        // the string "hall", and the test reaches the page only through the fragment object it
        // keeps.
        Robolectric.buildActivity(MainActivity.class).setup();
        final ShowAloneHallFragment page = new ShowAloneHallFragment();
        JumperUtils.JumpTo(page, "hall");
        // Waiting for "City Pop", the last category expected, keeps the full comparison from
        // running while only the first category has been listed.
        Wait.until(() -> page.getView() != null && rows(page.getView()).contains("City Pop"));
        assertEquals(Arrays.asList("banners:2", "Folk and Acoustic", "Lin Qingyu", "Willow Duo",
                "City Pop", "Marco Wen", "Neon Brass"), rows(page.getView()));
    }

    /** The category titles and their singers of a load of request ("failed" when it fails). */
    private static List<String> load(ShowCategoryRequestV2 request, boolean more) throws Exception {
        // The wait at the end stops once out has any entry. A failed load writes "failed" before
        // the category rows, and onNetUnavailable writes "no net" instead of them.
        final List<String> out = new ArrayList<>();
        request.setDelegate(new BaseRequest.ResultDelegate() {
            @Override
            public void onFinish(boolean success, boolean empty) {
                if (!success) {
                    out.add("failed");
                }
                // Categories are listed even after a failure; "end" closes every onFinish, so an
                // empty page still yields ["end"].
                for (SingerCategoryBean c : request.getCategoryBeanList()) {
                    out.add(c.title);
                    for (Singer s : c.singerlist) {
                        out.add(s.getName());
                    }
                }
                out.add("end");
            }

            @Override
            public void onNetUnavailable(boolean wifiOnly) {
                out.add("no net");
            }
        });
        // more selects loadMoreRequest and otherwise refreshRrequest, on the same request object
        // each time.
        if (more) {
            request.loadMoreRequest();
        } else {
            request.refreshRrequest();
        }
        Wait.until(() -> !out.isEmpty());
        return out;
    }

    /** One show type's category; the page after the last is empty; the hall's recommendation is the most watched on air. */
    @Test
    public void categoryPagesAndRecommendation() throws Exception {
        // With this server data, type 2 yields the City Pop category alone, and type 0 yields the
        // hall and its recommendation.
        ShowCategoryRequestV2 cityPop = new ShowCategoryRequestV2(2);
        assertEquals(Arrays.asList("City Pop", "Marco Wen", "Neon Brass", "end"), load(cityPop, false));
        // A load-more after the refresh lists no categories, so the page after the last gives only
        // "end".
        assertEquals(Arrays.asList("end"), load(cityPop, true));
        ShowCategoryRequestV2 hall = new ShowCategoryRequestV2(0);
        load(hall, false);
        List<String> recommended = new ArrayList<>();
        for (Singer s : hall.getHomeRecommendBean().singerlist) {
            recommended.add(s.getName());
        }
        // The Paper Lanterns appears here but not among the hall page's rows, so the
        // recommendation is not limited to the categories the hall lists.
        assertEquals(Arrays.asList("Marco Wen", "Lin Qingyu", "The Paper Lanterns", "Willow Duo"), recommended);
    }
}
