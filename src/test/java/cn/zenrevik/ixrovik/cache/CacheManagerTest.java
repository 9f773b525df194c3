/*
 * Checks the CacheManager singleton's entries, which are keyed by category and key: a write and
 * its replacement, an independent entry under the same key in another category, removal, and
 * clearing a single category. saveCache takes no category, yet clearing UPLOAD_CACHE removes its
 * entry while a QUKU_CACHE entry survives.
 */
package cn.zenrevik.ixrovik.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void keptAnswersAreReadReplacedRemovedAndClearedByCategory() {
        CacheManager cache = CacheManager.getInstance();
        cache.put("QUKU_CACHE", "http://a/list?id=1", "first".getBytes());
        assertEquals("first", cache.getString("QUKU_CACHE", "http://a/list?id=1"));
        // A second put to the same category and key replaces the first value rather than adding
        // another entry.
        cache.put("QUKU_CACHE", "http://a/list?id=1", "second".getBytes());
        assertEquals("second", cache.getString("QUKU_CACHE", "http://a/list?id=1"));
        // the same key in another category is another entry
        assertNull(cache.getString("UPLOAD_CACHE", "http://a/list?id=1"));

        cache.remove("QUKU_CACHE", "http://a/list?id=1");
        assertFalse(cache.exists("QUKU_CACHE", "http://a/list?id=1"));
        // After remove, both exists and getString agree that the entry is gone.
        assertNull(cache.getString("QUKU_CACHE", "http://a/list?id=1"));

        cache.saveCache("draft", "text");
        cache.put("QUKU_CACHE", "other", "x".getBytes());
        cache.clearCategory("UPLOAD_CACHE");
        assertNull(cache.getCache("draft"));
        // Clearing one category leaves the entries of other categories in place.
        assertTrue(cache.exists("QUKU_CACHE", "other"));
    }
}
