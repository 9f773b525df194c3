/*
 * Robolectric tests of the book report dialog against the local server. The helper shows the
 * dialog for a book on a bare activity, clicks one option, and returns the toast text once one
 * appears. The tests compare that text with the server's answers and check that cancel closes the
 * dialog without any toast. The server is started in setUp and stopped in tearDown around each
 * test.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.R;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class BookReportDialogTest {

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
     * Sets id and bookId to the same value and clicks the view with the given option id. It then
     * asserts the dialog has already closed, before any answer, and waits for a toast. Because the
     * wait's result is asserted, a toast that never comes fails the test instead of returning
     * null.
     */
    private static String report(long bookId, int option) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookBean book = new BookBean();
        book.id = bookId;
        book.bookId = bookId;
        BookReportDialog dialog = new BookReportDialog(activity);
        dialog.show(activity.getWindow().getDecorView(), book);
        dialog.getContentView().findViewById(option).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chosenReasonIsReportedOnTheBook() throws Exception {
        // Book 7003 with the second option must name both the book and the second reason, so the
        // request carries the book and the chosen option.
        assertEquals("Report on Lamp in the Fog received: Report reason second", report(7003, R.id.report_2));
    }

    @Test
    public void cancelSendsNothingAndAnUnknownBookIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookBean book = new BookBean();
        // Only bookId is set here, since this path never sends a report.
        book.bookId = 7001;
        BookReportDialog dialog = new BookReportDialog(activity);
        dialog.show(activity.getWindow().getDecorView(), book);
        dialog.getContentView().findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Sleeping and then idling the main looper gives any stray request time to answer and post
        // its toast. Without it, a late toast would be missed and the null check would pass
        // regardless.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Book 9999 is an id the server data holds no book for, so the report is refused with "No
        // such album".
        assertEquals("No such album", report(9999, R.id.report_1));
    }
}
