/*
 * Drives the cashier web page's native bridge inside a started main activity and checks that two
 * client payment requests, each naming an order the local server reports unpaid, fail on their own
 * channels. setUp starts the local server, builds the activity, drains the main looper and only
 * then attaches the pay observer. tearDown detaches the observer so later tests don't feed its
 * list. The observer appends each failed channel, or "paid" on a client purchase success, to the
 * list the test polls.
 */
package app.cost.deduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.vip.charge.PayConstants;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** What the pay observers heard: the failed channels, then "paid" for a success. */
    private final List<Object> heard = new ArrayList<>();

    private final KwPayObserverAdapter payObserver = new KwPayObserverAdapter() {
        @Override
        public void IkwPay_Fail(PayManager.PayChannel channel) {
            heard.add(channel);
        }

        @Override
        public void IKwPay_ClientBuy_Success(String url) {
            heard.add("paid");
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // The activity is fully set up and its queued main-thread work run before the test starts,
        // so the jump to the cashier page has a running host.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_KWPAY, payObserver);
    }

    @After
    public void tearDown() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_KWPAY, payObserver);
        LocalServer.stop();
    }

    /**
     * The cashier page starts the Alipay and then the WeChat client: each asks the pay server
     * for its order, the order says not paid, and the payment fails without anything bought.
     */
    @Test
    public void clientPaymentsFailOnTheUnpaidOrder() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.JumpToWebOpenVipAccFragment(PayConstants.PayAction.PAY, PayConstants.UsageKind.PLAY, "test");
        // Drains the main looper so the jump has finished before the top fragment's view is read.
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.webView);
        // The bridge is fetched by the name it was registered under on the web view; jsCallNative
        // takes the JSON message a page script would send.
        KwJavaScriptInterface page = (KwJavaScriptInterface) shadowOf(web).getJavascriptInterface("KuwoInterface");
        page.jsCallNative("{\"action\":\"pay_start_aliclient\",\"extra\":\"a\",\"callback_url\":\"http://vip.music.example/done\","
                + "\"pay_aliclient_msginfo\":\"http://pay.musicapp.example/pay/order?orderid=71\"}");
        // Each request is sent only after the previous failure is heard, so index 0 must be ALIPAY
        // and index 1 WEXINPAY; a "paid" entry would shift the indices and break the checks.
        assertTrue(Wait.until(() -> heard.size() == 1));
        page.jsCallNative("{\"action\":\"pay_start_wxclient\",\"extra\":\"w\",\"callback_url\":\"http://vip.music.example/done\","
                + "\"pay_wxclient_msginfo\":\"http://pay.musicapp.example/pay/order?orderid=72\"}");
        assertTrue(Wait.until(() -> heard.size() == 2));
        assertEquals(PayManager.PayChannel.ALIPAY, heard.get(0));
        assertEquals(PayManager.PayChannel.WEXINPAY, heard.get(1));
    }
}
