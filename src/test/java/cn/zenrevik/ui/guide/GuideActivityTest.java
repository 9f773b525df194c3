/*
 * Covers two starts of the first-run guide activity. A view intent carrying a launch link shows
 * the guide, records its version, and its single page's click passes the link on to the main
 * activity. A start carrying a hap bind service name skips the guide and records nothing. Both
 * tests read the started intent from the Robolectric activity shadow.
 */
package cn.zenrevik.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;

/** The first-run guide records its version, and its last page goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guideShowsOnceAndLastPageOpensMainScreenWithTheLaunchLink() {
        // Before any launch the guide reports that it should be shown.
        assertTrue("a new install shows the guide", GuideUtils.isShowGuide());
        Uri link = Uri.parse("kwbook://play?module=album&id=7001");
        // setup() runs create, start and resume; the link is the intent's data so the test can
        // check it is forwarded.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        // Showing the guide records the version, so the same check now returns false.
        assertFalse("the version shown is recorded", GuideUtils.isShowGuide());

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // With a single page, page 0 is also the last page.
        assertEquals(1, pager.getAdapter().getCount());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the page's view started the main activity; the shadow holds
        // the intent it sent.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch link reaches the main activity unchanged.
        assertEquals(link, next.getData());
        assertTrue(next.hasExtra(GuideUtils.GUIDE_RUN_TIME));
        assertTrue(guide.isFinishing());
        // The static show flag is cleared once the guide hands over.
        assertFalse(GuideUtils.mShowGuide);
    }

    @Test
    public void hapStartSkipsTheGuide() {
        // The intent has no data, only the hap bind extra.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("key_hap_bind_service_name", "car.service")).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is told, through this extra, that it came from a hap bind start.
        assertTrue(next.getBooleanExtra("key_is_from_hap_bind_action", false));
        assertTrue(guide.isFinishing());
        // Nothing is recorded on this path, so a later normal start still shows the guide.
        assertTrue("a hap start records no guide version", GuideUtils.isShowGuide());
    }
}
