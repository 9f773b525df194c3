/*
 * Tests the saved-accounts store. One test shows that a password sign-in made with the mine page
 * open saves the account and its password, and that a deleted-account logout clears it. The other
 * shows which rows saveInfo accepts and how a second save of the same uid merges into the first.
 * setUp starts the local server and clears the store so each test begins with no rows. tearDown
 * releases the user managers.
 */
package app.login.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.ui.mainPage.MainPageHelper;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoDbHelperTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        LoginInfoDbHelper.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /**
     * Builds an unsaved row stamped with the current time; the tests vary uid, password and login
     * type to probe saveInfo.
     */
    private static LoginInfoBean row(int uid, String name, String psd, String type) {
        LoginInfoBean info = new LoginInfoBean();
        info.uid = uid;
        info.userName = name;
        info.psd = psd;
        info.loginType = type;
        info.loginTime = System.currentTimeMillis();
        return info;
    }

    // A password sign-in with the mine page open is remembered (MineUserInfo) with the
    // password LoginListPresenter signs in again with, and is forgotten when the server reports
    // the account deleted. The page is built but not drawn: its song-list rows are not this
    // test's concern.
    @Test
    public void signedInAccountIsRememberedAndForgottenWhenDeleted() throws Exception {
        // The activity is created and started but not resumed; commitNow attaches the mine
        // fragment before the sign-in it reacts to.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        Fragment mine = MainPageHelper.buildFragments(activity,
                Collections.singletonList(new BaseQukuItem("minefrag"))).get(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        LoginInfoDbHelper db = LoginInfoDbHelper.getInstance();
        assertTrue(Wait.signIn("reader", "reader123"));
        // The row is written some time after the sign-in, so the test polls hasRecords instead of
        // reading at once.
        assertTrue(Wait.until(db::hasRecords));
        LoginInfoBean saved = db.queryAll().get(0);
        assertEquals(90001, saved.uid);
        assertEquals("reader123", saved.psd);
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        // The wait for the not-logged-in status makes sure the logout has finished before the
        // store is checked for rows.
        mgr.doLogout(UserInfo.LOGOUT_ACCOUNT_DELETED);
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_NOT_LOGIN));
        assertFalse(db.hasRecords());
    }

    // Rows need a uid and a password; saving a known uid again updates it and keeps its login type
    @Test
    public void rowsNeedUidAndPasswordAndKeepTheirType() {
        LoginInfoDbHelper db = LoginInfoDbHelper.getInstance();
        // A uid of 0 and an empty password are each refused.
        assertFalse(db.saveInfo(row(0, "reader", "reader123", UserInfo.LOGIN_TYPE_ACCOUNT)));
        assertFalse(db.saveInfo(row(90001, "reader", "", UserInfo.LOGIN_TYPE_ACCOUNT)));
        assertTrue(db.saveInfo(row(90001, "reader", "reader123", UserInfo.LOGIN_TYPE_ACCOUNT)));
        // The same uid with a new password and login type counts as an update: two rows remain,
        // the password changes and the type stays ACCOUNT.
        assertTrue(db.saveInfo(row(90001, "reader", "night456", UserInfo.LOGIN_TYPE_QQ)));
        assertTrue(db.saveInfo(row(90002, "songbird", "songbird123", UserInfo.LOGIN_TYPE_ACCOUNT)));
        List<LoginInfoBean> rows = db.queryAll();
        assertEquals(2, rows.size());
        // The test does not rely on queryAll's order; it picks the reader's row by uid.
        LoginInfoBean reader = rows.get(0).uid == 90001 ? rows.get(0) : rows.get(1);
        assertEquals(UserInfo.LOGIN_TYPE_ACCOUNT, reader.loginType);
        assertEquals("night456", reader.psd);
    }
}
