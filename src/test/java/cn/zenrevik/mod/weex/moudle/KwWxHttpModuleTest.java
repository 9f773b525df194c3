/*
 * Sends JSON fetch requests through KwWxHttpModule to the local stub server and collects every
 * callback map in answers. With cache on, the first fetch yields one fresh answer. The second
 * yields the cached copy first (isCache 1, same body) and then a fresh one (isCache 0). A request
 * without a url yields none.
 */
package cn.zenrevik.mod.weex.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class KwWxHttpModuleTest {

    /**
     * Synchronized because Wait.until polls its size from the test thread while answers are added
     * to it.
     */
    private final List<Map> answers = Collections.synchronizedList(new ArrayList<Map>());
    /**
     * Both invoke and invokeAndKeepAlive record the answer, so it is counted whichever one the
     * module calls.
     */
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) { answers.add((Map) data); }
        public void invokeAndKeepAlive(Object data) { answers.add((Map) data); }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A Weex page's fetch reaches the server; with cache on, the cached answer comes first, then the fresh one. */
    @Test
    public void fetchAnswersFromServerThenFromCache() throws Exception {
        String url = LocalServer.baseUrl() + "/h/tingshu.music.example/v2/api/search/hotWord";
        String params = "{\"method\":\"GET\",\"url\":\"" + url + "\",\"cache\":true,\"data\":\"{}\"}";
        new KwWxHttpModule().fetch(params, callback);
        assertTrue(Wait.until(() -> answers.size() == 1));
        assertEquals(200, answers.get(0).get("status"));
        assertEquals(0, answers.get(0).get("isCache"));
        String body = (String) answers.get(0).get("data");
        // More than two characters rules out an empty body such as "{}"; the body itself is the
        // failure message.
        assertTrue(body, body.length() > 2);
        new KwWxHttpModule().fetch(params, callback);
        assertTrue(Wait.until(() -> answers.size() == 2));
        assertEquals(1, answers.get(1).get("isCache"));
        assertEquals(body, answers.get(1).get("data"));
        // The fresh answer arrives after the cached one, taking the count to 3.
        assertTrue(Wait.until(() -> answers.size() == 3));
        assertEquals(0, answers.get(2).get("isCache"));
        // no url: no request and no answer
        new KwWxHttpModule().fetch("{\"method\":\"GET\"}", callback);
        // Idling runs any work the url-less fetch posted, so a stray answer would show in the
        // count checked next.
        ShadowLooper.idleMainLooper();
        assertEquals(3, answers.size());
    }
}
