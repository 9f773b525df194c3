/*
 * Robolectric test that each Umeng push notification, when tapped, opens its own url while the
 * program runs against the local stub server. push() hands a JSON message to the service and
 * returns the notification that was posted. tap() fires the notification's content intent and
 * follows the launcher activity it starts into the main screen through onNewIntent. It then reads
 * the url of the web fragment on top and goes back. The second notification is tapped before the
 * first, which checks that the later push does not replace the earlier one's target.
 */
package cn.zenrevik.tingshuweb.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UmPushServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** Each Umeng push's notification, tapped while the app runs, opens that push's own page. */
    @Test
    public void eachPushNotificationOpensItsOwnPage() throws Exception {
        MainActivity main = ProgramStartTest.startProgram();
        UmPushService service = Robolectric.buildService(UmPushService.class).create().get();
        // Both pushes name the same book; only the part query tells their urls apart.
        Notification first = push(service, "m1", "Silk Road part 4", "https://tingshu.example/book/7004?part=4");
        Notification second = push(service, "m2", "Silk Road part 5", "https://tingshu.example/book/7004?part=5");

        assertEquals("https://tingshu.example/book/7004?part=5", tap(main, second));
        assertEquals("https://tingshu.example/book/7004?part=4", tap(main, first));
    }

    private Notification push(UmPushService service, String id, String title, String url) throws Exception {
        JSONObject body = new JSONObject().put("title", title).put("text", title).put("ticker", title)
                .put("url", url).put("after_open", "go_url");
        // The body sits inside a message with an id and display type notification, and the whole
        // JSON is passed in the intent's "body" extra.
        JSONObject msg = new JSONObject().put("msg_id", id).put("display_type", "notification").put("body", body);
        service.onMessage(service, new Intent().putExtra("body", msg.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first listed notification is taken, and the title check ties it to this push.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        return shown;
    }

    /** Taps the notification: its receiver opens the launcher, which hands the push to the main screen. */
    private String tap(MainActivity main, Notification notification) throws Exception {
        // Sending the PendingIntent stands in for the user's tap.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        // The launcher is built from the intent the notification started, so it receives the
        // push's extras.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, opened).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        // The launcher's follow-up intent goes to the main activity already running, through
        // onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, next);
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof X5WebFragment);
        String url = ((X5WebFragment) FragmentNavigator.getInstance().getTopFragment()).getUrl();
        // Going back pops the web page, so the next tap's page is the one on top.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        return url;
    }
}
