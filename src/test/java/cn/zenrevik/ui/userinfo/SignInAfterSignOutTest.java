/*
 * Checks that a second user can sign in just after the first signs out, using the running program
 * and the stub server. fillLoginPage opens the password login page, waits until it is on top with
 * a view, ticks the agreement, fills in the name and password, and returns the login button
 * without clicking it. The test signs in as reader, fills a new page for songbird, logs reader
 * out, clicks the button, and checks the logged-in status and the current user id.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import localserver.LocalServer;
import localserver.Wait;

/** A second user signs in on the account login page right after the first signs out. */
@RunWith(RobolectricTestRunner.class)
public class SignInAfterSignOutTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** Opens the account login page and fills it in; returns its login button. */
    private static View fillLoginPage(String name, String password) throws Exception {
        LoginHelper.jumpToKuwoLogin("test", "", null);
        // The jump may not show the page at once, so the test waits for both the right class and a
        // built view.
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof LoginKuwoFragment
                && FragmentNavigator.getInstance().getTopFragment().getView() != null));
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        ((CheckBox) page.findViewById(R.id.protocol_check)).setChecked(true);
        ((EditText) page.findViewById(R.id.login_et_username)).setText(name);
        ((EditText) page.findViewById(R.id.login_et_password)).setText(password);
        return page.findViewById(R.id.login__layout);
    }

    @Test
    public void secondUserSignsInRightAfterFirstSignsOut() throws Exception {
        fillLoginPage("reader", "reader123").performClick();
        assertTrue(Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
        // The page is filled while reader is still signed in, and the logout comes between filling
        // and clicking; that order is the case under test.
        View login = fillLoginPage("songbird", "songbird123");
        UserManager.getUserInfoMgr().doLogout(UserInfo.LOGOUT_NORMAL);
        login.performClick();
        assertTrue(Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
        // The current user id is checked as well, so a session still holding the first account
        // fails even though the status reads logged in.
        assertEquals(90002, UserManager.getUserInfoMgr().getCurrentUserId());
    }
}
