/*
 * Checks that, with nobody logged in, the bought-songs and bought-albums url builders give an
 * empty string instead of a request. It also checks that the stub server's bought-VIP answer for
 * user 77 is a JSON object with total 0 and an empty list.
 */
package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.UrlManager;

import java.io.File;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineUrlUtilsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void boughtListsAskNothingWithoutAUserAndTheServerListsNothingBought() throws Exception {
        // nobody logged in and no temporary pay user: no bought-songs or bought-albums request
        assertEquals("", OnlineUrlUtils.getBuyedMusicUrl("vip|song", 0, 30, -1));
        assertEquals("", OnlineUrlUtils.getBuyedAlbumUrl("album", 0, 20, -1));
        // Goes through HttpRequest to the hosts pointed at the stub server in setUp; isOk must
        // hold before the body is parsed.
        HttpResult result = new HttpRequest().get(UrlManager.getBoughtVipUrl(77));
        assertTrue(result.isOk());
        // The body must parse as a JSON object; both total and list must be present, or the
        // getters below throw.
        JSONObject answer = new JSONObject(result.dataToString());
        assertEquals(0, answer.getInt("total"));
        assertEquals(0, answer.getJSONArray("list").length());
    }
}
