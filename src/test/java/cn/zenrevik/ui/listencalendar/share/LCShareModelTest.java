/*
 * Calls LCShareModel's two requests against the stub server and turns each callback into a return
 * value through result(). result passes a listener to the request, polls until either callback
 * fires, and returns the data or null. The points test depends on order: a signed-out claim, a
 * sign-in, then two claims on the same day.
 */
package cn.zenrevik.ui.listencalendar.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import localserver.LocalServer;
import localserver.Wait;

/** The share page's themes, and claiming the share points: signed in only, once a day (409 after). */
@RunWith(RobolectricTestRunner.class)
public class LCShareModelTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own model.
     */
    private final LCShareModel model = new LCShareModel();

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void themesCarryTheirOrder() throws Exception {
        // The explicit type argument is needed because T cannot be inferred from the lambda.
        List<ListenCalendarTheme> themes = LCShareModelTest.<List<ListenCalendarTheme>>result(l -> model.loadThemeList(l));
        assertEquals(3, themes.size());
        // Each theme's index matches its place in the list: the third one has index 2.
        assertEquals(2, themes.get(2).getIndex());
        assertEquals("#333333", themes.get(1).getTextColor());
    }

    @Test
    public void pointsAreClaimedOnceADayBySignedInUsers() throws Exception {
        // Signed out, the claim fails, so result returns null.
        assertNull(LCShareModelTest.<Integer>result(l -> model.requestAddIntegral(l)));
        assertTrue(Wait.signIn("reader", "reader123"));
        // The first claim of the day answers 200 and the second the same day 409.
        assertEquals(Integer.valueOf(200), LCShareModelTest.<Integer>result(l -> model.requestAddIntegral(l)));
        assertEquals(Integer.valueOf(409), LCShareModelTest.<Integer>result(l -> model.requestAddIntegral(l)));
    }

    /** What the request answers: its data, or null when it failed. */
    private static <T> T result(java.util.function.Consumer<ILCShareContract.ILoadListener<T>> request) throws Exception {
        // out[0] holds the data and out[1] the done flag; an array lets the anonymous listener
        // write them, and the false start makes Wait.until fail if neither callback fires.
        final Object[] out = {null, false};
        request.accept(new ILCShareContract.ILoadListener<T>() {
            public void onSuccess(T data) {
                out[0] = data;
                out[1] = true;
            }

            public void onFailed() {
                // Sets done without data, so the caller gets null; a success that carries null
                // data returns the same.
                out[1] = true;
            }
        });
        // The requests are asynchronous; this polls until a callback has run.
        assertTrue(Wait.until(() -> (Boolean) out[1]));
        @SuppressWarnings("unchecked") T data = (T) out[0];
        return data;
    }
}
