/*
 * Calls jsCallNative, the web bridges' native entry point, with JSON action strings, as a page's
 * script would, and checks what reaches the page through the KwWebView's loadUrl. host() builds a
 * KwWebView whose loadUrl records each URL in loaded and throws when called off the main thread.
 * It wraps that view in a WebWindowView that returns the view and the activity, with every other
 * method doing nothing. Tests that expect posted replies idle the main looper before reading
 * loaded. Only the ring and play-all tests build MainActivity. The ring test runs LocalServer and
 * the play-all test runs PlaybackRig, and each is stopped in a finally block.
 */
package cn.zenrevik.tingshuweb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    /**
     * JUnit builds a new instance for each test method, so the list starts empty and loaded.size()
     * counts only that test's replies.
     */
    private final List<String> loaded = new ArrayList<>();

    private WebJsBridge bridge(final Activity activity) {
        return new WebJsBridge(host(activity));
    }

    private WebWindowView host(final Activity activity) {
        // The anonymous subclass replaces loadUrl, so no page is ever loaded; the method only
        // checks the thread and records the URL.
        final KwWebView view = new KwWebView(activity) {
            @Override
            public void loadUrl(String url) {
                if (Looper.myLooper() != Looper.getMainLooper()) { // a device's WebView refuses other threads
                    throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
                }
                loaded.add(url);
            }
        };
        return new WebWindowView() {
            public void callScript(String str) { }
            public Activity getActivity_WebWindow() { return activity; }
            // getCurrentUrl returns the same fixed address on every call.
            public String getCurrentUrl() { return "http://h5.example/a"; }
            public KwWebView getWebView_WebWindow() { return view; }
            public void onWebError_WebWindow() { }
            public void setResume_Reload(boolean z) { }
            public void setTitle_WebWindow(String str) { }
            public void showDialogEx(String str, String str2) { }
            public void webCommand_WebWindow(String str) { }
        };
    }

    /** data_keyvalue stores a page's value, data_getkeyvalue gives it back; unknown keys read empty. */
    @Test
    public void pageStoresAndReadsBackItsKeyValues() throws Exception {
        WebJsBridge bridge = bridge(Robolectric.buildActivity(Activity.class).setup().get());
        // The three calls run in order: a store, a read of that key, and a read of a key that was
        // never stored.
        bridge.jsCallNative("{\"action\":\"data_keyvalue\",\"key\":\"h5_k\",\"value\":\"v1\"}");
        bridge.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"h5_k\"}");
        bridge.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"h5_none\"}");
        // Idling runs any reply posted to the main looper before the number of recorded URLs is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, loaded.size());
        // The reply to the store is compared as a whole script string, with code 0 and the key
        // included.
        assertEquals("javascript:feedback_keyvalue('{\"code\":0,\"key\":\"h5_k\"}')", loaded.get(0));
        assertEquals("v1", arg(loaded.get(1)).getString("value"));
        assertEquals("", arg(loaded.get(2)).getString("value"));
    }

    private static JSONObject arg(String js) throws Exception {
        // The text between the first "('" and the last "')" is parsed as JSON; for
        // javascript:f('{"value":"v1"}') the start is just past "('" and the end just before "')",
        // which gives {"value":"v1"}.
        return new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
    }

    /** A page's online ring asks for the ring types; with none chosen nothing starts, with one the song downloads. */
    @Test
    public void onlineRingNeedsATypeThenDownloadsTheSong() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        try {
            LocalServer.pointHosts();
            // MainActivity is set up here because the bridge is built on
            // MainActivity.getInstance() and the choice of ring type is shown as an AlertDialog.
            Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper();
            WebJsBridge bridge = bridge(MainActivity.getInstance());
            // One song, rid 5001, with its formats given as a list separated by pipes.
            String ring = "{\"action\":\"control_set_online_ring\",\"musiclist\":[{\"musicrid\":5001,"
                    + "\"name\":\"Morning on the Canal\",\"artist\":\"Lin\",\"formats\":\"MP3128|MP3H\"}]}";
            bridge.jsCallNative(ring);
            ShadowLooper.idleMainLooper();
            AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
            // Pressing the positive button with no item checked must show "未选择设置铃声类型" and start no
            // download.
            types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("未选择设置铃声类型", ShadowToast.getTextOfLatestToast());
            bridge.jsCallNative(ring);
            ShadowLooper.idleMainLooper();
            types = ShadowAlertDialog.getLatestAlertDialog();
            // The second round checks item 0 before confirming, which must show "开始下载" and record
            // 5001 in lastDownloadRid.
            shadowOf(types).clickOnItem(0);
            types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
            assertEquals(5001L, bridge.lastDownloadRid);
        } finally {
            LocalServer.stop();
        }
    }

    /** Play-all from an index past the songs the app could read plays the list from its first song. */
    @Test
    public void playAllPastTheReadSongsPlaysFromTheFirst() throws Exception {
        IPlayControl control = PlaybackRig.start();
        try {
            // Wait.onWifi is called before the activity is built and before the bridge call.
            Wait.onWifi();
            Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper();
            // BookWebBridge is built on the same kind of host, with null as its second argument.
            BookWebBridge bridge = new BookWebBridge(host(MainActivity.getInstance()), null);
            // Index 1 points at the second entry, which carries only a musicrid; playback is
            // expected to start at rid 5001, the first entry.
            bridge.jsCallNative("{\"action\":\"control_all_play_song_index\",\"index\":1,\"musiclist\":["
                    + "{\"musicrid\":5001,\"name\":\"Morning on the Canal\",\"artist\":\"Lin\",\"formats\":\"MP3128|MP3H\"},"
                    + "{\"musicrid\":5002}]}");
            assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
            assertEquals(5001L, control.getNowPlayingMusic().rid);
        } finally {
            PlaybackRig.stop();
        }
    }

    /** A book page asking for the downloading count is answered once, through the callback it named. */
    @Test
    public void downloadingCountIsAnsweredOnce() throws Exception {
        BookWebBridge bridge = new BookWebBridge(host(Robolectric.buildActivity(Activity.class).setup().get()), null);
        bridge.jsCallNative("{\"action\":\"control_get_downloading_count\",\"callback\":\"cb\"}");
        // idleMainLooper(1, SECONDS) also moves the clock forward one second, so replies posted
        // with a delay up to that time also run; exactly one must arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).startsWith("javascript:cb("));
    }

    /** A page that asks for a ring preview while offline is told, from the script bridge thread, that nothing plays. */
    @Test
    public void ringPreviewOfflineTellsThePage() throws Exception {
        WebJsBridge bridge = bridge(Robolectric.buildActivity(Activity.class).setup().get());
        // Clearing the active network info makes the device read as offline for this test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // StartRingplayer runs on a thread named "JavaBridge", not on the main thread; because
        // loadUrl throws off the main thread, a reply that reaches loaded shows the bridge handed
        // it to the main looper.
        Thread scriptBridge = new Thread(() -> bridge.StartRingplayer("http://ring.example/r.mp3"), "JavaBridge");
        scriptBridge.start();
        // join waits for the call to return, and the idle that follows runs anything it posted.
        scriptBridge.join();
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded.size());
        // Exactly one ReSetPlayer call carrying ringplaystate "2" is expected.
        assertTrue(loaded.get(0), loaded.get(0).startsWith("javascript:ReSetPlayer(") && loaded.get(0).contains("\"ringplaystate\":\"2\""));
    }
}
