/*
 * Drives WebService through its bound Messenger as the web process would. A message with an
 * unrecognised code must leave ShareUtils.isStartPic untouched, while a
 * CONTROL_SHARE_QQ_FRIEND_PIC message must clear it. Robolectric builds and creates the service,
 * and its binder is wrapped in a Messenger. Each send is followed by idling the main looper so the
 * service's handler runs before the flag is read.
 */
package cn.zenrevik.service.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.ui.share.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private static Bundle request() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("curInfo", new ShareMsgInfo("card", "desc", "http://m.musicapp.example/?pid=1",
                "http://img.musicapp.example/1.jpg"));
        return bundle;
    }

    /** A QQ picture share asked by the web process builds the QQ share entry (which takes the picture flag). */
    @Test
    public void qqPictureShareFromTheWebProcessReachesTheQqEntry() throws Exception {
        WebService service = Robolectric.buildService(WebService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(null));
        // The flag starts true, so the QQ picture share is the only step that can turn it false.
        ShareUtils.isStartPic = true;
        // an unknown code is only logged
        messenger.send(Message.obtain(null, 1, request()));
        // Messages reach the service's handler through the main looper, so without idling the
        // assertion would read the flag before the message was handled.
        ShadowLooper.idleMainLooper();
        assertTrue(ShareUtils.isStartPic);
        messenger.send(Message.obtain(null, WebService.CONTROL_SHARE_QQ_FRIEND_PIC, request()));
        ShadowLooper.idleMainLooper();
        assertFalse(ShareUtils.isStartPic);
    }
}
