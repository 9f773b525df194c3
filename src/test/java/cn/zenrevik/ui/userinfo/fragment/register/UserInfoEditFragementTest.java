/*
 * Tests the profile step after sign-up against the stub server, with a MainActivity built in
 * setUp. open jumps to the edit page, idles the looper, asserts the page is on top, and waits for
 * the nickname field to appear. The first test signs in, saves a nickname and gender, checks the
 * toast and the stored user info, and waits for the page to close. The second test saves without
 * signing in and expects the server's message, with the page left open.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditFragementTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static View open() throws Exception {
        JumperUtils.jumpToEditUserInfo();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof UserInfoEditFragement);
        // The view is captured before the form exists; each poll searches it again until the
        // nickname field is there.
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        // the form is put in after the page's background step
        assertTrue(Wait.until(() -> page.findViewById(R.id.et_nickname) != null));
        return page;
    }

    /** After sign-up the profile step saves nickname and gender on the server, then closes. */
    @Test
    public void profileStepSavesNicknameAndGenderAndCloses() throws Exception {
        assertTrue(Wait.signIn("songbird", "songbird123"));
        View page = open();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Lark");
        // Choosing the man option is what the later check reads back as gender 1.
        page.findViewById(R.id.tv_gender_man).performClick();
        assertEquals("用户信息保存成功", Wait.toastOf(() -> page.findViewById(R.id.btn_gotoplayer).performClick()));
        // The user info is read only after the save's toast, so the local copy already holds the
        // saved values.
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        assertEquals("Lark", user.getNickName());
        assertEquals(1, user.getGender());
        // The page closes after the save, so the test polls until another fragment is on top.
        assertTrue(Wait.until(() -> !(FragmentNavigator.getInstance().getTopFragment() instanceof UserInfoEditFragement)));
    }

    /** Without a live session the server refuses the save: its message shows and the page stays. */
    @Test
    public void refusedSaveShowsServerMessageAndPageStays() throws Exception {
        // No signIn is done here, so the save goes out without a session.
        View page = open();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Lark");
        assertEquals("not signed in", Wait.toastOf(() -> page.findViewById(R.id.btn_gotoplayer).performClick()));
        // Checked straight after the refusal toast: the edit page is still on top.
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof UserInfoEditFragement);
    }
}
