/*
 * Starts the program, checks that its splash is gone, and pushes a folder picker page through
 * MineBaseFragment. The test then taps the title bar's right icon, types a name into the dialog
 * that opens and confirms it. The new folder is checked on disk under the path the page showed
 * before the tap, and the page's path label is expected to move to that folder.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class SelectDirFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // startProgram returns the activity; splashGone asserts that its splash has left, so the
        // taps below reach the main screen.
        assertTrue(Screen.splashGone(ProgramStartTest.startProgram()));
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * The folder page (opened as the scan page opens it, but to pick a folder): the title bar's
     * new-folder icon asks for a name in a dialog with its title and buttons; confirm makes the
     * folder and opens it.
     */
    @Test
    public void newFolderDialogMakesTheFolder() throws Exception {
        MineBaseFragment.navigateToMainFragment(new SelectDirFragment(), SelectDirFragment.class.getName());
        // A positive height shows the page has been laid out, not just added, before its views are
        // tapped.
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof SelectDirFragment
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        TextView path = page.findViewById(R.id.tv_current_path);
        // The parent is read before the tap because the path label changes to the new folder after
        // confirm.
        File parent = new File(path.getText().toString());
        Screen.tap(((KwTitleBar) page.findViewById(R.id.rl_setting_header)).getRightIcoBtn());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is identified by its alert_create_folder title among the texts under its
        // decor view.
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains(page.getContext().getString(R.string.alert_create_folder)));
        ((EditText) dialog.findViewById(R.id.et_create_folder)).setText("Road Songs");
        View ok = dialog.findViewById(R.id.ok_btn);
        // The dialog's button is laid out after the dialog shows, so the test waits for a visible
        // button with height before tapping it.
        assertTrue(Wait.until(() -> ok.isShown() && ok.getHeight() > 0));
        Screen.tap(ok);
        File made = new File(parent, "Road Songs");
        assertTrue(made.isDirectory());
        // The label now shows the new folder's absolute path, so confirming also opened the
        // folder.
        assertTrue(made.getAbsolutePath().equals(path.getText().toString()));
        assertFalse(dialog.isShowing());
    }
}
