/*
 * Tests the invite page's bridge from page script to the app. openInvitePage opens the page
 * through JumperUtils and returns the Robolectric shadow of its web view; js hands a JSON message
 * to the interface registered as KuwoInterface, as page script would. Replies reach the page as
 * javascript: URLs, which the shadow keeps as its last loaded URL. setUp builds MainActivity
 * directly and starts the stub server; tearDown stops only the server.
 */
package cn.zenrevik.ui.invitenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class OldBandNewFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // The activity is built directly rather than through ProgramStartTest, which is why
        // tearDown has no program to stop.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens the invite page as the side menu does; returns its web view's shadow. */
    private static ShadowWebView openInvitePage() {
        JumperUtils.JumpToInviteNewWebFragment(UrlManager.getInviteNewUrl(3), "");
        ShadowLooper.idleMainLooper();
        // The cast throws ClassCastException if the jump left any other page on top.
        OldBandNewFragment page = (OldBandNewFragment) FragmentNavigator.getInstance().getTopFragment();
        return shadowOf(page.getFragmentWebView());
    }

    /**
     * Calls jsCallNative directly with the message string, skipping the web view's script engine.
     */
    private static void js(ShadowWebView web, String message) {
        ((KwJavaScriptInterface) web.getJavascriptInterface("KuwoInterface")).jsCallNative(message);
    }

    /** The invite page asks to follow a user; the server records it and the page is told. */
    @Test
    public void invitePageFollowsUserAndTellsThePage() throws Exception {
        // Signs in to the stub server with its test account before the page opens.
        assertTrue(Wait.signIn("reader", "reader123"));
        ShadowWebView web = openInvitePage();
        js(web, "{\"action\":\"follow_user\",\"uid\":\"90002\"}");
        // Polled because the reply comes after a server call; the uid arrives as a string and goes
        // back as a JSON number.
        assertTrue(Wait.until(() -> "javascript:back_follow_user('{\"uid\":90002}')".equals(web.getLastLoadedUrl())));
    }

    /** Signed out, a follow from the page asks for sign-in first. */
    @Test
    public void followAsksForSignInWhenSignedOut() throws Exception {
        ShadowWebView web = openInvitePage();
        // Wait.toastOf runs the action and returns the text of the toast it raised, here the app's
        // login_to_attention string.
        assertEquals(activity.getString(R.string.login_to_attention),
                Wait.toastOf(() -> js(web, "{\"action\":\"follow_user\",\"uid\":\"90002\"}")));
    }
}
