package cn.zenrevik.ui.share;

import static org.junit.Assert.assertEquals;

import cn.zenrevik.base.bean.ShareMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private static String targetFor(int type) {
        String url = ShareUtils.SHARE_SONGLIST_URL.replace("songlistid", "42");
        ShareMsgInfo msg = new ShareMsgInfo("list", "desc", url, null);
        ShareUtils.replaceTargetUrl(msg, type);
        return msg.getTargetUrl();
    }

    @Test
    public void shareLinkNamesTheChosenTarget() {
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
        assertEquals("http://a/s?x=1&k=v", ShareUtils.addShareUrlParam("http://a/s?x=1", "k", "v"));
        assertEquals("http://a/s?k=v", ShareUtils.addShareUrlParam("http://a/s", "k", "v"));
        assertEquals("", ShareUtils.addShareUrlParam("http://a/s", "k", ""));
    }
}
