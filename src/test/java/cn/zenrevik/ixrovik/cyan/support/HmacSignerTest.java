package cn.zenrevik.ixrovik.cyan.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment SDK wrapper signs its account requests as CommentManager does: the parameters sorted and
 * percent-encoded into a base string, HMAC-SHA1 keyed by the encoded client secret, Base64. (The SDK's
 * own server is outside and not stood in for.)
 */
@RunWith(RobolectricTestRunner.class)
public class HmacSignerTest {

    @Test
    public void signsTheSortedEncodedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "x y");
        String base = SignUtils.buildBaseString(params);
        assertEquals("a=x%20y&b=2", base);
        assertEquals("9r/LzojKF5F7nuSvzDogbT9a94g=", HmacSigner.sign(base, "a b"));
        // RFC 2202 style reference value
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", HmacSigner.sign("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void percentEncodingFollowsTheSigningRules() {
        assertEquals("a%20b%2A~", SignUtils.percentEncode("a b*~"));
        assertEquals("%E4%B8%AD", SignUtils.percentEncode("中"));
        assertEquals("", SignUtils.percentEncode(null));
    }
}
