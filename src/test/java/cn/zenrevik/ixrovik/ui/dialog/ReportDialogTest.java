/*
 * Robolectric test of the moment report flow. It signs in, opens the report dialog for a moment
 * through LoginHelper.reportMoment, checks the first reason, submits, and reads the resulting
 * toast. The three submissions must run in this order: the first report of moment 9102 succeeds
 * and the repeat is refused. This means the server remembers the report between calls in one test.
 * Id "1" has nothing to report.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.detail.MomentReport;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import localserver.LocalServer;
import localserver.Wait;

/** Reporting a moment of the square: the reasons for moments, then one report a user. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    /**
     * Built fresh in setUp for each test; it hosts the report dialog.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void reportsAMomentOnce() throws Exception {
        // Sign-in comes first because reporting goes through the logged-in user.
        assertTrue(Wait.signIn("reader", "reader123"));
        assertEquals("举报成功", Wait.toastOf(() -> submit("9102")));
        // Only refused because the previous call's report of 9102 was accepted.
        assertEquals("already reported", Wait.toastOf(() -> submit("9102")));
        assertEquals("nothing to report", Wait.toastOf(() -> submit("1")));
    }

    /** Opens the report of moment id, checks its first reason and sends it. */
    private void submit(String id) {
        MomentReport report = new MomentReport();
        report.setDynamicId(id);
        // Clears the latest dialog so the wait below cannot find the dialog left over from a
        // previous submit.
        ShadowDialog.reset();
        LoginHelper.reportMoment(activity, new PsrcInfo("square", "", 0), report);
        try {
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ReportDialog));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        LinearLayout reasons = dialog.findViewById(R.id.ll_content);
        // Four reason rows are expected, and submit stays disabled until one is checked. Checking
        // the first row is what lets the click go through.
        assertEquals(4, reasons.getChildCount());
        assertFalse(dialog.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) reasons.getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.btn_submit).performClick();
    }
}
