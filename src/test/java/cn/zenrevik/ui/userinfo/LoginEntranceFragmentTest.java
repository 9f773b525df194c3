/*
 * Checks the QQ login on the login entrance page without starting the stub server. MainActivity is
 * built directly, and LoginEntranceFragment is added to the content frame with commitNow. QQ login
 * is clicked twice: with the agreement box unticked it must show the check_agreement toast; once
 * ticked it must show the other toast, and the login status must remain not logged in.
 */
package cn.zenrevik.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginEntranceFragmentTest {

    // On the login entrance, QQ login waits for the agreement box, and once it is ticked goes
    // to QQ, whose authorisation this machine cannot give: the user stays signed out
    @Test
    public void qqLoginWaitsForAgreementAndStaysSignedOutWithoutQqAuthorisation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LoginEntranceFragment entrance = LoginEntranceFragment.newInstance("test");
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, entrance).commitNow();
        ShadowLooper.idleMainLooper();

        // Clears toasts shown during start-up, so only toasts from the clicks below can satisfy
        // the assertions.
        ShadowToast.reset();
        CheckBox agreement = (CheckBox) entrance.getView().findViewById(R.id.protocol_check);
        // The box must start unticked, or the first click would not test the refusal.
        assertFalse(agreement.isChecked());
        entrance.getView().findViewById(R.id.login_qq_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The expected text comes from the app's own string resource, not a literal, so it follows
        // the resource.
        assertEquals(activity.getString(R.string.check_agreement), ShadowToast.getTextOfLatestToast());
        // The box is ticked directly on the view before the same layout is clicked again.
        agreement.setChecked(true);
        entrance.getView().findViewById(R.id.login_qq_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfo.STATUS_NOT_LOGIN, UserManager.getUserInfoMgr().getLoginStatus());
    }
}
