/*
 * Tests the account password login page against the stub server. setUp builds and resumes a
 * MainActivity and idles the looper, without ProgramStartTest, and tearDown stops only the server.
 * One test enters a wrong password and reads the refusal toast, then enters the right one and
 * waits for the logged-in status. The other counts the login modes in the grid, rebuilds the
 * page's view by detaching and re-attaching the fragment, and checks that the count has not
 * changed.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginKuwoFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // The main looper is idled after setup, so work the activity posted while starting has run
        // before each test.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The password page opens; a wrong password is refused with the server's word, the right one signs in. */
    @Test
    public void passwordPageRefusesWrongPasswordAndSignsIn() throws Exception {
        LoginHelper.jumpToKuwoLogin("test", "", null);
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof LoginKuwoFragment);
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        ((CheckBox) page.findViewById(R.id.protocol_check)).setChecked(true);
        ((EditText) page.findViewById(R.id.login_et_username)).setText("reader");
        ((EditText) page.findViewById(R.id.login_et_password)).setText("reader999");
        // Wait.toastOf runs the click and returns the text of the toast it produced; here the text
        // is the server's refusal.
        assertEquals("wrong password", Wait.toastOf(() -> page.findViewById(R.id.login__layout).performClick()));
        ((EditText) page.findViewById(R.id.login_et_password)).setText("reader123");
        // The same page and form are reused with only the password replaced, and the agreement box
        // stays ticked.
        page.findViewById(R.id.login__layout).performClick();
        // The login status is polled because sign-in completes after the click returns.
        assertTrue(Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
    }

    /** The login modes under the form are listed once, also after the page's view is built again. */
    @Test
    public void loginModesListedOnceAfterViewRebuilt() {
        LoginHelper.jumpToKuwoLogin("test", "", null);
        ShadowLooper.idleMainLooper();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        // The number of modes is taken from the grid's adapter before the view is rebuilt.
        int modes = ((GridView) page.getView().findViewById(R.id.Login_list_gridview)).getAdapter().getCount();
        // Detach destroys the fragment's view and attach builds it again without making a new
        // fragment. If 4 modes are listed before, there must still be 4 after, not 8.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(modes, ((GridView) page.getView().findViewById(R.id.Login_list_gridview)).getAdapter().getCount());
    }
}
