package cn.zenrevik.mod.mobilead.lyricsearchad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import app.core.mod.manager.UserManager;

@RunWith(RobolectricTestRunner.class)
public class LyricSearchUtilsTest {

    /** Shown ads are counted per id for the day; the count goes with the next ad request. */
    @Test
    public void shownAdsAreCountedPerIdForTheDay() {
        assertEquals("", LyricSearchUtils.getShowAdIds()); // a new day starts empty
        LyricSearchUtils.saveShowInfo("a1");
        LyricSearchUtils.saveShowInfo("b7");
        LyricSearchUtils.saveShowInfo("a1");
        assertEquals(new HashSet<>(Arrays.asList("a1:2", "b7:1")),
                new HashSet<>(Arrays.asList(LyricSearchUtils.getShowAdIds().split(";"))));
    }

    /** "No ad" answers give no ad card: empty or "{}" is no list, an unknown ad place an empty one. */
    @Test
    public void noAdAnswersGiveNoAdCard() {
        assertNull(LyricSearchUtils.parseAdData(LyricSearchUtils.SEARCH_RESULT_AD_URL, "{}", UserManager.getAdMgr()));
        assertNull(LyricSearchUtils.parseAdData(LyricSearchUtils.SEARCH_RESULT_AD_URL, "", UserManager.getAdMgr()));
        assertTrue(LyricSearchUtils.parseAdData("http://other.example/ad?", "{\"id\":1}", UserManager.getAdMgr()).isEmpty());
        assertTrue(LyricSearchUtils.parseAdData(LyricSearchUtils.NOWPLAY_AD_URL, "{\"x\":1}", UserManager.getAdMgr()).isEmpty());
    }
}
