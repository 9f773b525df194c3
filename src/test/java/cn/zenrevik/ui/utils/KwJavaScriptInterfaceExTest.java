/*
 * Drives the page-to-app bridge KwJavaScriptInterfaceEx the way a page script does. JSON commands
 * go into jsCallNative, and answers come back as "javascript:" URLs loaded into the WebView, which
 * the tests read through the Robolectric shadow. The bridge gets a stub WebWindow whose activity
 * and WebView are the test's own. The WebView getter reads the field at each call, so replacing
 * webView later changes where the bridge answers. Some tests also set up the local server, fake
 * microphone input or scripted media players.
 */
package cn.zenrevik.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.WebWindow;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class KwJavaScriptInterfaceExTest {

    /**
     * The WebWindow stub reads this field at every call instead of capturing it once, so
     * useWebViewOfADevice can replace it after setUp.
     */
    private WebView webView;
    private KwJavaScriptInterfaceEx bridge;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // Only the activity and WebView getters return anything; titles, errors, dialogs and
        // commands the bridge hands over are ignored and not checked.
        bridge = new KwJavaScriptInterfaceEx(new WebWindow() {
            public Activity getActivity_WebWindow() { return activity; }
            public WebView getWebView_WebWindow() { return webView; }
            public void setTitle_WebWindow(String title) { }
            public void onWebError_WebWindow() { }
            public void setResume_Reload(boolean reload) { }
            public void showDialogEx(String title, String message) { }
            public void webCommand_WebWindow(String command) { }
        });
    }

    private void useWebViewOfADevice(final Activity activity) {
        // Replaces the field the WebWindow stub returns, so it must run before the bridge first
        // needs the view.
        webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                // Throws on any load made off the main thread, so a test fails if the bridge loads
                // its answer on the calling thread instead of posting it to main.
                if (Looper.myLooper() != Looper.getMainLooper()) { // a device's WebView refuses other threads
                    throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
                }
                super.loadUrl(url);
            }
        };
    }

    private void call(String json) {
        bridge.jsCallNative(json);
        // Idling runs whatever the command posted to the main looper, so its answer has loaded
        // before the test reads the last URL.
        ShadowLooper.idleMainLooper();
    }

    /** The live-show hall asked by a page is not in this app: the user is told to get the other app. */
    @Test
    public void showHallFromPageOnlyToasts() {
        call("{\"action\":\"goto_showhall\",\"channel\":\"h5\"}");
        assertEquals("请下载声悦App观看", ShadowToast.getTextOfLatestToast());
    }

    /** A page's command is answered through its callback, quotes escaped; bad JSON is dropped. */
    @Test
    public void pageCommandsAnswerThroughTheirCallback() {
        call("{\"action\":\"control_get_appconfig\",\"section\":\"nosuch\",\"key\":\"k\",\"defvalue\":\"it's\",\"callback\":\"cb\"}");
        // Section "nosuch" gives back the default value, and its apostrophe comes back as &#39; so
        // it cannot close the single-quoted argument of cb(...).
        assertEquals("javascript:cb('it&#39;s')", shadowOf(webView).getLastLoadedUrl());
        call("{\"action\":\"control_toast\",\"text\":\"hello\"}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Loading about:blank makes it the last URL, so any answer from the next two calls would
        // replace it.
        webView.loadUrl("about:blank");
        call("{not json");
        call("{\"action\":\"control_get_appconfig\",\"key\":\"k\"}"); // no callback: nothing sent
        // Still about:blank: neither the bad JSON nor the command without a callback loaded
        // anything.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    /** A page's subscription asked with the dialog flag is made and answered through feedback_subscribe. */
    @Test
    public void subscribeWithDialogFlagIsAnswered() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        try {
            LocalServer.pointHosts();
            // Sets quku_subscribe_on in section quku to true before the command; the last argument
            // is passed as false.
            ConfigStore.setBoolean("quku", "quku_subscribe_on", true, false);
            call("{\"action\":\"control_subscribe\",\"act\":\"add\",\"type\":\"album\",\"id\":\"1\",\"url\":\"u\",\"showdialog\":\"true\"}");
            // The test polls instead of reading once, because the answer may arrive after call has
            // returned.
            assertTrue(Wait.until(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                    .startsWith("javascript:feedback_subscribe(")));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running for
            // later tests.
            LocalServer.stop();
        }
    }

    /**
     * A recording that fails while it plays back is reported to the page as failed, not as played
     * to its end, and the next play of it starts again (the player refuses calls out of state, as a
     * device does).
     */
    @Test
    public void recordingThatFailsInPlaybackPlaysAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every read sleeps 20 ms and reports the whole buffer as filled, so the recording grows
        // at a steady pace instead of all at once.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // a microphone delivers its samples in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // EMULATE makes each new player react to calls made in the wrong state the way a device
        // does, instead of letting them pass.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Every data source gets this media: 5000 ms long with no preparation delay, failing at
        // 1000 ms with MEDIA_ERROR_UNKNOWN.
        ShadowMediaPlayer.MediaInfo recording = new ShadowMediaPlayer.MediaInfo(5000, 0);
        recording.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> recording);
        // Recordings are expected in KWRECORDERS on external storage, which needs the mounted
        // state set above.
        File dir = new File(Environment.getExternalStorageDirectory(), "KWRECORDERS");

        call("{\"action\":\"control_Recorder\"}");
        // Polls until the recorder has written at least one file; dir.list() is null while the
        // folder does not exist.
        assertTrue(Wait.until(() -> dir.list() != null && dir.list().length > 0));
        call("{\"action\":\"control_StopRecorder\"}");
        call("{\"action\":\"control_StartMediaPlayer\"}");
        // Right after play starts, the answer is expected to carry status "0".
        assertTrue(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"status\":\"0\""));
        // Advancing two seconds passes the error scheduled at 1000 ms; the last answer must then
        // carry status "-1" rather than report the end of play.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"status\":\"-1\""));

        // A second play after the error must again answer status "0", which shows the failed
        // player does not block the next play.
        call("{\"action\":\"control_StartMediaPlayer\"}");
        assertTrue(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"status\":\"0\""));
    }

    /** A page that asks for a ring preview while offline is told, from the script bridge thread, that nothing plays. */
    @Test
    public void ringPreviewOfflineTellsThePage() throws Exception {
        // Swaps in the thread-checking WebView before the command, using the activity the bridge's
        // window holds.
        useWebViewOfADevice(bridge.getWebWindow().getActivity_WebWindow());
        // Clearing the active network makes the device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The call runs on a thread named like a WebView's script bridge; joining before idling
        // lets any load the bridge posted run on main afterwards.
        Thread scriptBridge = new Thread(() -> bridge.StartRingplayer("http://ring.example/r.mp3"), "JavaBridge");
        scriptBridge.start();
        scriptBridge.join();
        ShadowLooper.idleMainLooper();
        String url = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        // A ReSetPlayer call carrying ringplaystate "2" is what the page must receive; the URL
        // serves as the failure message.
        assertTrue(url, url.startsWith("javascript:ReSetPlayer(") && url.contains("\"ringplaystate\":\"2\""));
    }
}
