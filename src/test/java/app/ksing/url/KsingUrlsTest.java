package app.ksing.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsingUrlsTest {

    /** The profile update url carries the user's fields encrypted after "f=ar&q="; decoding gives them back. */
    @Test
    public void updateUserUrlEncryptsItsParamsAndDecodesBack() {
        String url = KsingUrls.buildUpdateUserUrl("42", "s9", "nickname=abc");
        assertTrue(url.startsWith(KsingUrls.updateUserUrl));
        assertFalse(url.contains("nickname"));
        String plain = KsingUrls.stripVolatileParams(url);
        assertTrue(plain, plain.startsWith(KsingUrls.updateUserUrl.replace("f=ar&q=", "") + "uid=42&sid=s9&nickname=abc&"));
        assertTrue(plain, plain.endsWith("&from=android"));
        assertFalse(plain, plain.contains("sx="));
    }

    /** The volatile parameters go wherever they stand, and no stray separator is left. */
    @Test
    public void removeParamsDropsNamedParamsOnly() {
        assertEquals("http://h/a?x=1&y=2",
                KsingUrls.removeParams("http://h/a?time=5&x=1&sign=ab&y=2&lat=3", new String[]{"time", "sign", "lat"}));
        assertEquals("http://h/a", KsingUrls.removeParams("http://h/a?time=5", new String[]{"time"}));
        assertEquals("http://h/a?mytime=1", KsingUrls.removeParams("http://h/a?mytime=1", new String[]{"time"}));
    }
}
