/*
 * Starts the program and keeps its main activity for two tests. The first checks that the about
 * page's name line ends with the versionName from the package manager, and that going back shows
 * the main layer again. The second opens the agreement page, taps its download link, and reads the
 * intent the activity started. It then repeats the tap with checkActivities(true), so the intent
 * cannot resolve and the page shows a toast.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

/** The about page opens above the main screen and names the installed version. */
@RunWith(RobolectricTestRunner.class)
public class TSAboutFragmentTest {

    /**
     * The main activity returned by startProgram; it supplies the package manager and the shadow
     * that records started activities.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        main = ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void aboutPageShowsInstalledVersion() throws Exception {
        JumperUtils.JumpToTSAbout();
        shadowOf(Looper.getMainLooper()).idle();
        TSAboutFragment about = (TSAboutFragment) FragmentNavigator.getInstance().getTopFragment();
        // The version is read from the package info at run time, so the check follows whatever
        // version the build sets.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        String name = ((TextView) about.getView().findViewById(R.id.about_app_name)).getText().toString();
        // Only the ending is fixed; the app name before the version is not checked.
        assertTrue(name, name.endsWith(" " + version + " ( Android )"));

        FragmentNavigator.getInstance().back();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from the about page leaves the main layer shown.
        assertEquals(true, FragmentNavigator.getInstance().isMainLayerShown());
    }

    /** The agreement page's download link hands the complaint form to a viewer as a content uri. */
    @Test
    public void complaintFormGoesToViewerAsContentUri() {
        // The agreement page is pushed directly with showFragment instead of through a JumperUtils
        // jump.
        FragmentNavigator.getInstance().showFragment(new TSAgreementFragment());
        shadowOf(Looper.getMainLooper()).idle();
        FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.txt_down_declaration).performClick();
        // Returns the intent the click started; if nothing was started, the next line fails on
        // null.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        // The read grant lets the receiving app open the content uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // with no viewer installed the page says so and stays
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, and the page answers that with a toast instead of closing.
        FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.txt_down_declaration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有可以打开文档的应用", ShadowToast.getTextOfLatestToast());
    }
}
