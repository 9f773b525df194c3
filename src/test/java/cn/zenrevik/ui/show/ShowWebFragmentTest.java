package cn.zenrevik.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import localserver.LocalServer;

/** The live show's web page, opened in the show's own activity. */
@RunWith(RobolectricTestRunner.class)
public class ShowWebFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The show's page gets answers from the program's bridge; a site the user reaches from it through a link gets none. */
    @Test
    public void bridgeAnswersOnlyTheProgramsOwnPages() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShowWebFragment page = new ShowWebFragment();
        page.setUrl(LocalServer.baseUrl() + "/h/jx.music.example/MusicLive/help.html");
        XCFragmentControl.getInstance().showSubFrag(page, ShowWebFragment.class.getName());
        ShadowLooper.idleMainLooper();
        WebView web = page.getWebView_WebWindow();
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(web).getJavascriptInterface("KuwoInterface");
        assertTrue(bridge.get_dev_info().contains("dev_id"));
        bridge.jsCallNative("{\"action\":\"control_get_deviceinfo\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:feedback_ardeviceinfo('"));
        // the link, as the web view follows it: the page's client may load it itself, else the view does
        String other = "http://other.example/offer.html";
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other)) {
            web.loadUrl(other);
        }
        assertNull(bridge.get_dev_info());
        bridge.jsCallNative("{\"action\":\"control_get_deviceinfo\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
    }

    /** The show's recharge page opens in the show's activity and shows the coins for the amount typed, also after it is cleared. */
    @Test
    public void rechargeAmountShowsItsCoins() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PayDetailFragment pay = new PayDetailFragment();
        XCJumperUtils.openPage(pay);
        ShadowLooper.idleMainLooper();
        EditText amount = pay.getView().findViewById(R.id.et_money_other);
        TextView coins = pay.getView().findViewById(R.id.et_xiubi);
        assertEquals("5", coins.getText().toString());
        amount.setText("");
        assertEquals("0", coins.getText().toString());
        amount.setText("30");
        assertEquals("30", coins.getText().toString());
    }
}
