/*
 * Takes the network away on the shadowed ConnectivityManager, asks the Weibo share singleton to
 * share a message, runs the main looper, and checks the text of the latest toast.
 */
package cn.zenrevik.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.zenrevik.base.bean.ShareMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareUtilTest {

    /** A Weibo share without a network is refused with a notice before anything is sent. */
    @Test
    public void weiboShareWithoutNetworkIsRefused() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, any check that reads getActiveNetworkInfo sees the device
        // as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SinaWeiboShareUtil.getInstance().doShare(new ShareMsgInfo("t", "d", "http://m.musicapp.example/?pid=1", null));
        // The toast is posted to the main looper, so the looper is idled before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
    }
}
