/*
 * Opens account and login pages in the running program against the stub server and checks that
 * each one comes up with its title bar. assertOpen waits until the top fragment is of the expected
 * class, has a view, and that view holds mine_header as a KwTitleBar, then returns the view so
 * callers can search its text. The first test opens four login and verification pages in turn
 * through LoginHelper. The second signs in, opens account security, and clicks its rows to reach
 * the phone, mail and password pages.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.user.social.DisplayUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UpdatePwdFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UserInfoASMFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindEmailFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.ShowBindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.UnBindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.verification.VerificationSelectFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileLoginFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileRegisterFinishOrLoginFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** The account pages built on UserInfoLocalFragment open with their title bar. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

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

    /** The top page is of the class and its content, built once loaded, holds the mine_header title bar. */
    private static View assertOpen(Class<? extends Fragment> page) throws Exception {
        // Wait.until polls the condition and returns whether it became true. The class's simple
        // name is the failure message, so a timeout names the page that never opened.
        assertTrue(page.getSimpleName(), Wait.until(() -> page.isInstance(FragmentNavigator.getInstance().getTopFragment())
                && FragmentNavigator.getInstance().getTopFragment().getView() != null
                && FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.mine_header) instanceof KwTitleBar));
        // The top fragment is looked up again here rather than kept from the wait.
        return FragmentNavigator.getInstance().getTopFragment().getView();
    }

    @Test
    public void phoneLoginAndCodePagesOpen() throws Exception {
        // Each helper call pushes a page, and each assertOpen waits for it before the next call,
        // so every page is checked while it is on top.
        LoginHelper.mobileLogin("", 0, false, "", null);
        assertOpen(MobileLoginFragment.class);
        LoginHelper.jumpToVerifyCode("60", "13800000001", "test", "login", null);
        assertOpen(MobileRegisterFinishOrLoginFragment.class);
        LoginHelper.jumpToForgetPassword(null);
        assertOpen(VerificationSelectFragment.class);
        LoginHelper.sendPhoneVerify("13800000001", "60", "unbind", null);
        assertOpen(UnBindPhoneFragment.class);
    }

    /** Signed in, the account security page opens the bound phone, the bound mail and the password pages. */
    @Test
    public void accountSecurityOpensBindAndPasswordPages() throws Exception {
        // Wait.signIn returns a boolean that must be true; the phone and mail checks below depend
        // on this signed-in account.
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.jumpToACMFragment(null);
        assertOpen(UserInfoASMFragment.class);
        // The rows are picked by their position in the title bar's parent. Children 1, 2 and 3
        // open the phone, mail and password pages, so reordering the layout changes which page
        // each click opens.
        final ViewGroup asm = (ViewGroup) FragmentNavigator.getInstance().getTopFragment().getView()
                .findViewById(R.id.mine_header).getParent();
        // The mail address appears only after the page has loaded, so the test polls for it. On
        // failure the message is the list of texts found on the page.
        assertTrue(Screen.texts(asm).toString(), Wait.until(() -> Screen.texts(asm).contains("reader@mail.example")));
        asm.getChildAt(1).performClick();
        // The expected number goes through DisplayUtils.maskPhoneNumber, so the test follows
        // whatever masking that method applies.
        assertTrue(Screen.texts(assertOpen(ShowBindPhoneFragment.class))
                .contains(DisplayUtils.maskPhoneNumber("13800000001")));
        // After going back, the looper is idled so the security page is on top again. The asm
        // reference taken earlier is reused, so this relies on that page keeping its view across
        // the back step.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        asm.getChildAt(2).performClick();
        assertTrue(Screen.texts(assertOpen(ShowBindEmailFragment.class))
                .contains(DisplayUtils.maskEmail("reader@mail.example")));
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        asm.getChildAt(3).performClick();
        assertOpen(UpdatePwdFragment.class);
    }
}
