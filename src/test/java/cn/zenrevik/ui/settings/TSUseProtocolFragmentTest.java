/*
 * Checks the use-agreement and rights-notice pages in the running program, served by the local
 * stub server. setUp starts the server over the stubs data directory and calls pointHosts before
 * starting the program, and tearDown stops them in reverse order. The test opens the agreement
 * page, clicks its declaration download, checks the started view intent and the exported file,
 * then opens the police page and reads its text.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

/** The agreement page exports its complaint form into a file and opens it; the rights notice page shows its text. */
@RunWith(RobolectricTestRunner.class)
public class TSUseProtocolFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is running before startProgram, so the program finds it from its first
        // request.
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
    public void agreementExportWritesItsFileAndPolicePageShowsText() throws Exception {
        JumperUtils.JumpToUseProtocol();
        // Runs the queued main-looper work so the fragment transaction has committed before the
        // top fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        // The failure message is the top fragment itself, so a wrong page shows which one was
        // open.
        assertTrue(String.valueOf(page), page instanceof TSUseProtocolFragment);
        page.getView().findViewById(R.id.txt_down_declaration).performClick();
        // The click started an activity, and this is the intent it used.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("application/msword", view.getType());
        File doc = new File(SdcardUtil.getStoragePath(1), "侵权投诉申请书.doc");
        // File.length returns 0 for a missing file, so this fails both when the export wrote
        // nothing and when it wrote no file.
        assertTrue(doc.getPath(), doc.length() > 0);
        assertTrue(new String(Files.readAllBytes(doc.toPath()), "utf-8").startsWith("Complaint about a work"));

        // The police page is shown with its class name as the tag, then the looper is idled again
        // before it is read.
        JumperUtils.JumpToMain(new TSPoliceFragment(), TSPoliceFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment police = FragmentNavigator.getInstance().getTopFragment();
        String text = ((TextView) police.getView().findViewById(R.id.about_use_protocol)).getText().toString();
        assertTrue(text, text.startsWith("If you hold the rights to a work"));
    }
}
