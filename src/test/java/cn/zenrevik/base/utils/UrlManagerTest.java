/*
 * Checks the shape of the base request parameters with and without the uid, and that the search
 * URL is built only for a non-empty query whose text is percent-encoded.
 */
package cn.zenrevik.base.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @Test
    public void baseParamsAndSearchUrlFollowTheirRules() {
        String base = UrlManager.getBaseParams().toString();
        assertTrue(base, base.startsWith("user=") && base.contains("&uid=") && base.endsWith("&corp=music&"));
        String noUid = UrlManager.getBaseParams(false).toString();
        // getBaseParams(false) leaves out the &uid= parameter and carries &loginUid= instead.
        assertTrue(noUid, !noUid.contains("&uid=") && noUid.contains("&loginUid="));
        assertNull(UrlManager.getSearchUrl(null));
        // Both null and empty queries give null rather than a URL.
        assertNull(UrlManager.getSearchUrl(""));
        String search = UrlManager.getSearchUrl("晴天");
        assertNotNull(search);
        // The query appears as its UTF-8 percent-encoding, followed directly by the tset
        // parameter.
        assertTrue(search, search.startsWith("http") && search.contains("%E6%99%B4%E5%A4%A9&tset="));
    }
}
