/*
 * Builds a WXBannerAd on a Weex instance whose fireEvent only records event types, so the test
 * sees everything the component tells the page. The banner width comes from the JSON "width",
 * scaled against a page width of 750. The test waits for the first event because the ad answer
 * arrives later.
 */
package cn.zenrevik.ui.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class WXBannerAdTest {

    /**
     * Every event type the page receives, in order.
     */
    private final List<String> events = new ArrayList<>();

    /** A channel banner takes its width from the page's data; when no ad comes the page hears "adFail", and a type without ads asks nothing. */
    @Test
    public void bannerSizesItselfAndTellsThePageWhenNoAdComes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WXSDKInstance page = new WXSDKInstance(main) {
            @Override
            public void fireEvent(String elementRef, String type, Map<String, Object> data) {
                events.add(type);
            }
        };
        WXBannerAd banner = new WXBannerAd(page, null, new BasicComponentData("b1", "bannerAd", "_root"));
        banner.createView();
        banner.setBannerAd("{\"adType\":\"4\",\"adId\":\"9\",\"navId\":\"12\",\"index\":\"3\",\"from\":\"channel\",\"width\":375}");
        assertTrue(Wait.until(() -> !events.isEmpty()));
        assertEquals(Arrays.asList("adFail"), events);
        // The width is screenWidth * 375 / 750 in integer arithmetic; on a 1080-pixel screen that
        // gives 540.
        assertEquals(DisplayUtils.screenWidth * 375 / 750, banner.getHostView().getLayoutParams().width);
        // No ad view is added when no ad comes.
        assertEquals(0, banner.getHostView().getChildCount());
        // adType "0" is a type without ads. update only resizes the banner to 150/750 of the
        // screen, and the event list must stay at the single "adFail", which shows nothing was
        // asked.
        banner.update("{\"adType\":\"0\",\"adId\":\"9\",\"from\":\"channel\",\"width\":150}");
        ShadowLooper.idleMainLooper();
        assertEquals(DisplayUtils.screenWidth * 150 / 750, banner.getHostView().getLayoutParams().width);
        assertEquals(Arrays.asList("adFail"), events);
    }
}
