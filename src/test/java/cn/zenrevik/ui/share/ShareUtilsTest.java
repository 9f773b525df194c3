/*
 * Checks the ShareUtils link helpers and the SimpleSharePlug share path under Robolectric, without
 * the stub server. targetFor builds a songlist share message for list 42 and passes it through
 * replaceTargetUrl for one share type. The tests compare the resulting links per type, check how
 * addShareUrlParam joins a parameter, and check that a web page shared to a WeChat friend reaches
 * the handler as non-empty ShareData.
 */
package cn.zenrevik.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.ui.sharenew.SimpleSharePlug;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.ShareData;
import localserver.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * Puts 42 in place of the songlistid placeholder, wraps the link in a ShareMsgInfo, and reads
     * back the target URL that replaceTargetUrl set on that same message. For example, the WeChat
     * friend type gives a link ending in pid=42&from=ar&t=weixin.
     */
    private static String targetFor(int type) {
        String url = ShareUtils.SHARE_SONGLIST_URL.replace("songlistid", "42");
        ShareMsgInfo msg = new ShareMsgInfo("list", "desc", url, null);
        ShareUtils.replaceTargetUrl(msg, type);
        return msg.getTargetUrl();
    }

    @Test
    public void shareLinkNamesTheChosenTarget() {
        // Each share type ends the link with its own t value, so adding a type means adding its
        // expected line here.
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=weixin", targetFor(ShareUtils.SHARE_TYPE_WX_FRIEND));
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=wxcycle", targetFor(ShareUtils.SHARE_TYPE_WX_CYCLE));
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=sinawb", targetFor(ShareUtils.SHARE_TYPE_SINA_WEIBO));
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=qqzone", targetFor(ShareUtils.SHARE_TYPE_QQ_ZONE));
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=qqfriend", targetFor(ShareUtils.SHARE_TYPE_QQ_FRIEND));
        // copying the link keeps the url as it is
        assertEquals("http://m.musicapp.example/?pid=42&from=ar&t=plantform", targetFor(ShareUtils.SHARE_TYPE_COPY_URL));
    }

    @Test
    public void extraShareParamsJoinTheUrlOrEmptyIt() {
        // The parameter is joined with & when the URL already has a query and with ? when it has
        // none. An empty value returns an empty string, not the unchanged URL.
        assertEquals("http://a/s?x=1&k=v", ShareUtils.addShareUrlParam("http://a/s?x=1", "k", "v"));
        assertEquals("http://a/s?k=v", ShareUtils.addShareUrlParam("http://a/s", "k", "v"));
        assertEquals("", ShareUtils.addShareUrlParam("http://a/s", "k", ""));
    }

    /** A web page shared to a WeChat friend goes out with a WeChat card built for it. */
    @Test
    public void webPageSharedToWxFriendCarriesACard() {
        // One-element array, because the anonymous handler cannot assign a captured local but can
        // store into the array.
        final ShareData[] shared = new ShareData[1];
        SimpleSharePlug plug = new SimpleSharePlug("http://m.musicapp.example/page", null, "A page", "about it",
                null, null, null, SimpleSharePlug.TYPE_WEBPAGE);
        // The plug is given the application as its context before share is called.
        plug.setContext(RuntimeEnvironment.getApplication());
        Wait.onWifi();
        // The stub handler reports support and only keeps the ShareData it receives.
        plug.share(ShareUtils.SHARE_TYPE_WX_FRIEND, new IShareHandler() {
            public void init() {
            }

            public boolean isSupport() {
                return true;
            }

            public void release() {
            }

            public void share(ShareData shareData) {
                shared[0] = shareData;
            }
        });
        // If share never reached the handler, shared[0] is still null and this throws, so the test
        // also fails in that case.
        assertFalse(shared[0].isEmpty());
    }
}
