/*
 * Tests UserInfoMgr's sign-in paths against a local stub server: password login and logout,
 * refused passwords and accounts, SMS-code login, forged third-party and one-tap tokens, and a raw
 * UserThread request. Successes are awaited with Wait.until on the login status. Refusals are read
 * through Wait.toastOf, whose result the assertions treat as the toast text shown while the action
 * runs. tearDown releases all managers after each test.
 */
package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserInfoMgrImplTest {

    private IUserInfoMgr mgr;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // The manager is fetched only after the server is up and the hosts are pointed at it.
        mgr = UserManager.getUserInfoMgr();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    // The session manager signs in with name and password and signs out again
    @Test
    public void passwordLoginSignsInAndLogoutSignsOut() throws Exception {
        mgr.doLogin(new UserInfo("reader", "reader123"), null);
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
        // The stub's reader account answers with uid 90001 and show name "Night Reader"; the SMS
        // test expects the same uid for its number.
        assertEquals(90001, mgr.getCurrentUserId());
        assertEquals("Night Reader", mgr.getCurrentUserShowName());
        // A non-empty sid shows a session token came back with the login.
        assertTrue(mgr.getUserInfo().getSid().length() > 0);
        mgr.doLogout(0);
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_NOT_LOGIN));
        // After logout the uid in the manager's UserInfo reads 0.
        assertEquals(0, mgr.getUserInfo().getUid());
    }

    // A wrong password or an unknown account never signs in
    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
        // Each refusal is checked twice: by its toast text and by the status staying
        // STATUS_NOT_LOGIN.
        assertEquals("wrong password", Wait.toastOf(() -> mgr.doLogin(new UserInfo("reader", "reader124"), null)));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, mgr.getLoginStatus());
        assertEquals("no such account", Wait.toastOf(() -> mgr.doLogin(new UserInfo("nobody", "reader123"), null)));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, mgr.getLoginStatus());
    }

    // The SMS code goes to the phone, the code signs in as the account of that number
    @Test
    public void smsCodeLoginSignsInTheNumbersAccount() throws Exception {
        String mobile = "13800000001";
        // The code request goes straight through HttpRequest, not the manager, so the test can
        // read the tm value the login needs.
        String answer = new HttpRequest().get(UserInfoUrlConstants.SendPhoneCodeUrl(mobile, 4)).getData();
        // The answer is decrypted with SocialUtils and its CRLFs removed before being parsed into
        // a string map.
        Map<String, String> sent = JsonUtils.parseToMap(SocialUtils.decryptString(answer).replaceAll("\r\n", ""));
        assertEquals("200", sent.get("status"));
        // Gives the code the stub server issued for this number, so the test can sign in without a
        // phone.
        String code = LocalServer.smsCode(mobile);
        assertNotNull(code);

        UserInfo wrong = new UserInfo();
        wrong.setPhone(mobile);
        wrong.setTm(sent.get("tm"));
        // The wrong code always differs from the real one: "11111" if the real code is "00000",
        // otherwise "00000".
        wrong.setVerifyCode(code.equals("00000") ? "11111" : "00000");
        assertEquals("wrong code", Wait.toastOf(() -> mgr.doLoginByMobile(wrong, null)));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, mgr.getLoginStatus());

        UserInfo user = new UserInfo();
        user.setPhone(mobile);
        user.setTm(sent.get("tm"));
        user.setVerifyCode(code);
        mgr.doLoginByMobile(user, null);
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
        assertEquals(90001, mgr.getCurrentUserId());
    }

    // Third-party and one-tap tokens the account server cannot check do not sign in
    @Test
    public void thirdPartyAndOneTapLoginsWithoutValidTokenStaySignedOut() throws Exception {
        UserInfo qq = new UserInfo();
        qq.setAccessToken("forged-token");
        qq.setExpiresIn("7776000");
        // For these token logins only the status is checked; the toast text is not asserted.
        Wait.toastOf(() -> mgr.do3rdPartyLogin(qq, UserInfo.NTS_QQ, null));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, mgr.getLoginStatus());
        UserInfo cm = new UserInfo();
        cm.setAccessToken("forged-token");
        Wait.toastOf(() -> mgr.doLoginByCmSDK(cm, null));
        assertEquals(UserInfo.STATUS_NOT_LOGIN, mgr.getLoginStatus());
    }

    // A user request sent on a session the caller gives is answered to its handler
    @Test
    public void requestOnAGivenSessionReachesItsHandler() throws Exception {
        final HttpResult[] got = new HttpResult[1];
        // The handler's parseResult receives the HttpResult. The one-element array lets the
        // anonymous class hand it back for the test to wait on.
        new UserThread(new HttpRequest(), UserInfoUrlConstants.SendPhoneCodeUrl("13800000001", 4),
                new ResultHandler(new UserInfo(), 0) {
                    @Override
                    public void parseResult(HttpResult result) {
                        got[0] = result;
                    }
                }).call();
        assertTrue(Wait.until(() -> got[0] != null));
        assertTrue(got[0].isOk());
    }
}
