/*
 * Runs SubscribeManager against a local stub server, signed in through the user-info manager, and
 * logs each observer callback as a short string such as "ok 1 7002". The first test subscribes to
 * a known book, lists the subscriptions and cancels. The second checks that nothing happens
 * without sign-in and that an unknown book id fails. As the expected strings show, the behaviour
 * code is 1 for a subscribe and 2 for a cancel.
 */
package cn.zenrevik.mod.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class SubscribeManagerTest {

    /**
     * Only the first id of each callback is logged; every call in these tests sends a single id.
     */
    private final List<String> events = new ArrayList<>();
    private final SubscribeObserver observer = new SubscribeObserver() {
        @Override
        public void onLoadSuccess(int total) {
            events.add("loaded " + total);
        }

        @Override
        public void onSubscribeSuccess(int behavior, long... ids) {
            events.add("ok " + behavior + " " + ids[0]);
        }

        @Override
        public void onSubscribeFailed(int behavior, long... ids) {
            events.add("failed " + behavior + " " + ids[0]);
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SUBSCRIBE, observer);
    }

    @After
    public void tearDown() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SUBSCRIBE, observer);
        // releaseAll runs after each test, and the second test's first step expects to start
        // signed out.
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /**
     * Logs in as the stub's reader account with null as the second argument, then blocks until the
     * status reads logged in.
     */
    private static void signIn() throws Exception {
        final IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        UserInfo user = new UserInfo();
        user.setUsername("reader");
        user.setPassword("reader123");
        mgr.doLogin(user, null);
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
    }

    /**
     * id and bookId get the same value, so whichever field the manager reads names the same book.
     */
    private static BookBean book(long id, String name) {
        BookBean book = new BookBean();
        book.id = id;
        book.bookId = id;
        book.name = name;
        return book;
    }

    @Test
    public void signedInUserSubscribesListsAndCancels() throws Exception {
        signIn();
        SubscribeManager subs = SubscribeManager.getInstance();
        subs.subscribe(book(7002, "The Fox Who Counted Stars"), null);
        // This wait is not asserted itself; the next line repeats the check with the event log as
        // its message, so a timeout shows what did arrive.
        Wait.until(() -> subs.checkSubscribed(7002));
        assertTrue(events.toString(), subs.checkSubscribed(7002));
        subs.querySubscribeList();
        Wait.until(() -> events.contains("loaded 1"));
        assertTrue(events.toString(), events.contains("loaded 1"));
        // the listed book is the one kept here, not a second entry
        assertEquals(1, subs.querySubscribeCount());
        subs.cancelSubscribe(7002);
        assertTrue(Wait.until(() -> !subs.checkSubscribed(7002)));
        // The full log also fixes the order: subscribe success, then a list load of one, then
        // cancel success, with no failure in between.
        assertEquals("[ok 1 7002, loaded 1, ok 2 7002]", events.toString());
    }

    @Test
    public void subscribingRefusedWithoutSignInOrForAnUnknownBook() throws Exception {
        SubscribeManager subs = SubscribeManager.getInstance();
        // not signed in: the login page is asked for, nothing is sent or saved
        subs.subscribe(book(7002, "The Fox Who Counted Stars"), null);
        // Idling the looper lets any posted work run, so an empty log means nothing was sent
        // rather than still pending.
        ShadowLooper.idleMainLooper();
        assertFalse(subs.checkSubscribed(7002));
        assertEquals("[]", events.toString());
        // signed in, but the server knows no such book
        signIn();
        // 9999 is an id the stub does not know. The expected outcome is one failed callback and no
        // saved subscription.
        subs.subscribe(book(9999, "Nothing"), null);
        assertTrue(Wait.until(() -> !events.isEmpty()));
        assertEquals("[failed 1 9999]", events.toString());
        assertFalse(subs.checkSubscribed(9999));
    }
}
