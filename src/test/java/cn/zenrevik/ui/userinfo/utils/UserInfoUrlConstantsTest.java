/*
 * Checks the account URLs built by UserInfoUrlConstants against a local stub server started from
 * data files before each test. Requests go through the same decrypt-and-parse path the app uses,
 * and tests sign in with fixed accounts from that data. tearDown releases the user managers before
 * stopping the server, so each test starts signed out.
 */
package cn.zenrevik.ui.userinfo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUrlConstantsTest {

    @Before
    public void setUp() throws Exception {
        // The requests below depend on this server being started from this data directory and on
        // the hosts being pointed at it.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // Releasing the managers drops the signed-in state, so one test's login does not carry
        // into the next.
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /** Sends url as UserInfoLocalFragment does and reads the answer as it does. */
    private static Map<String, String> ask(String url) {
        String data = new HttpRequest().get(url).getData();
        // Decrypts the body, removes every CRLF pair, then parses the text into a flat string map
        // from which the tests read "status".
        return JsonUtils.parseToMap(SocialUtils.decryptString(data).replaceAll("\r\n", ""));
    }

    // An e-mail registration makes an account that signs in; the same address cannot register twice
    @Test
    public void emailRegistrationMakesAnAccountOnce() throws Exception {
        // The first registration of an address is expected to answer status 200.
        Map<String, String> first = ask(UserInfoUrlConstants.SendEmailCodeUrl("listener@mail.example", "listen123", "Listener"));
        assertEquals("200", first.get("status"));
        // A second registration of the same address must answer 1136 instead of making an account,
        // even with another password and name.
        Map<String, String> again = ask(UserInfoUrlConstants.SendEmailCodeUrl("listener@mail.example", "other123", "Other"));
        assertEquals("1136", again.get("status"));
        // Signing in with the first password and seeing the first name shows that the first
        // registration's values were kept.
        assertTrue(Wait.signIn("listener@mail.example", "listen123"));
        assertEquals("Listener", UserManager.getUserInfoMgr().getCurrentUserShowName());
    }

    // A password change needs the old password; afterwards only the new one signs in
    @Test
    public void passwordChangeNeedsOldPasswordAndReplacesIt() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        String uid = String.valueOf(mgr.getCurrentUserId());
        String sid = mgr.getUserInfo().getSid();
        // A wrong old password is expected to be refused with 403; the last two arguments are an
        // empty string and 0 in both calls.
        assertEquals("403", ask(UserInfoUrlConstants.ChangeUpdatePwd(uid, sid, "guess123", "night456", "", 0)).get("status"));
        assertEquals("200", ask(UserInfoUrlConstants.ChangeUpdatePwd(uid, sid, "reader123", "night456", "", 0)).get("status"));
        UserManager.releaseAll(); // the next start of the program: signed out
        IUserInfoMgr next = UserManager.getUserInfoMgr();
        // With a fresh manager, the old password must fail with the toast "wrong password" and
        // leave it not logged in.
        assertEquals("wrong password", Wait.toastOf(() -> next.doLogin(new UserInfo("reader", "reader123"), null)));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, next.getLoginStatus());
        // Only the new password signs in now.
        assertTrue(Wait.signIn("reader", "night456"));
    }
}
