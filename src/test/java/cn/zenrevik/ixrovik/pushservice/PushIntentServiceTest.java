/*
 * Runs the push service inside the started program. push builds a notification message as JSON,
 * hands it to onMessage and takes the posted notification. tap sends that notification's content
 * intent, follows the launcher activity it opens to the intent the launcher starts, delivers that
 * intent to the running main activity, and reads which book page opens. tearDown stops the program
 * before the stub server.
 */
package cn.zenrevik.ixrovik.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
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
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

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

    /** The old app's push service: each push's notification, tapped while the app runs, opens that push's own book. */
    @Test
    public void eachPushNotificationOpensItsOwnTarget() throws Exception {
        MainActivity main = ProgramStartTest.startProgram();
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        Notification first = push(service, "m1", "kwbook://open?module=album&id=7002");
        Notification second = push(service, "m2", "kwbook://open?module=album&id=7003");

        // The second notification is tapped first. A notification carrying the latest push's
        // target instead of its own would open 7003 both times and fail the second check.
        assertEquals(7003, tap(main, second));
        assertEquals(7002, tap(main, first));
    }

    private Notification push(PushIntentService service, String id, String custom) throws Exception {
        // title, text and ticker all carry the message id; after_open is go_custom, with the link
        // to open held in custom.
        JSONObject body = new JSONObject().put("title", id).put("text", id).put("ticker", id)
                .put("custom", custom).put("after_open", "go_custom");
        JSONObject msg = new JSONObject().put("msg_id", id).put("display_type", "notification").put("body", body);
        service.onMessage(service, new Intent().putExtra("body", msg.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is taken at index 0 of all posted ones, and the checks expect it to be
        // the one this push just posted.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification: its receiver opens the launcher, which hands the push to the main screen; returns the book opened. */
    private long tap(MainActivity main, Notification notification) throws Exception {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        // The launcher activity is built with the intent the notification started. The intent it
        // starts in turn is delivered to the running main activity through onNewIntent, as for an
        // app already on screen.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, opened).setup().get();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(entry).getNextStartedActivity());
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof BookPlaylistFrg));
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        // Going back and idling closes the book page, so the next tap's wait sees a newly opened
        // page on top rather than this one.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        // The book id comes from the page's KEY_BOOK argument, read after the page has been
        // popped.
        return ((BookBean) page.getArguments().getParcelable(BookPlaylistFrg.KEY_BOOK)).id;
    }
}
