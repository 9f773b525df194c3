/*
 * Opens the simple web view activity through its intent extras, with the local server started and
 * the app's hosts pointed at it, and checks what the page may do. On its own URL, the page's
 * submit finishes the activity with a result code and a result string. After a link has taken the
 * view to another site, the same submit and the app-opening call have no effect.
 */
package cn.zenrevik.ixrovik.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Builds the activity with the url extra and with isShowHeader set to false, which the first
     * test sees as a gone title view. setup() takes the activity through its creation and resume,
     * so the web view has already been asked to load the url.
     */
    private static SimpleWebViewActivity start(String url) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", url).putExtra("isShowHeader", false);
        return Robolectric.buildActivity(SimpleWebViewActivity.class, start).setup().get();
    }

    @Test
    public void showsItsUrlAndThePageSubmitsTheResult() {
        SimpleWebViewActivity activity = start("http://127.0.0.1/page");
        WebView web = activity.findViewById(R.id.webview_content);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        activity.submitResult();
        assertTrue(activity.isFinishing());
        assertEquals(10068, shadowOf(activity).getResultCode());
        assertEquals("提交成功", shadowOf(activity).getResultIntent().getStringExtra("sa_result"));
    }

    /** Once a link has taken the page to a site that is not the program's own, that site's script can neither submit the result nor open another app. */
    @Test
    public void anotherSiteGetsNoAnswerFromThePage() {
        SimpleWebViewActivity activity = start("http://127.0.0.1/page");
        WebView web = activity.findViewById(R.id.webview_content);
        // the link, as the web view follows it: the page's client may load it itself, else the view does
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page")) {
            web.loadUrl("http://other.example/page");
        }
        // Both calls come after the navigation, so they run while the view's current page is the
        // other site. The activity not finishing and no activity being started show that neither
        // call had any effect.
        activity.submitResult();
        assertFalse(activity.isFinishing());
        assertFalse(activity.openQqQrScan("42"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
