/*
 * Drives the real main activity under Robolectric against the local stub server. setUp starts the
 * server and builds the activity, and the test signs in, opens the user page, then clicks its way
 * through the gender picker and the confirm dialog that follows. Views inside dialog windows are
 * reached from each window's decor view through two recursive helpers, one matching by class and
 * one by shown text. tearDown stops the server, and the next setUp starts a new one.
 */
package app.mine.ixrovik.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.TsUserFrg;
import localserver.LocalServer;
import localserver.Wait;

/** The audiobook profile page: picking and confirming a gender saves it on the server and in the session. */
@RunWith(RobolectricTestRunner.class)
public class UserProfilePresenterTest {

    @Before
    public void setUp() throws Exception {
        // Both server calls come before the activity is built, so whatever the activity starts up
        // already runs with the stub server in place.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks the activity posted while starting, so its startup work is finished
        // before a test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void confirmedGenderIsSaved() throws Exception {
        // Asserting the sign-in result stops the test here rather than later on a page opened
        // without a session.
        assertTrue(Wait.signIn("songbird", "songbird123"));
        LoginHelper.openUserInfo(new PsrcInfo("mine", "", 0));
        // openUserInfo's navigation is only done once the main looper runs, so the top fragment is
        // checked after idling.
        ShadowLooper.idleMainLooper();
        // This check also guards the getView call below, which would otherwise read whatever
        // fragment happens to be on top.
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsUserFrg);
        View page = FragmentNavigator.getInstance().getTopFragment().getView();

        // The click opens the picker as a dialog; its list is not part of the page, so it is
        // searched for from the dialog window's decor view.
        page.findViewById(R.id.user_gender).performClick();
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertNotNull(choices);
        // getView(0, null, choices) inflates a new row for position 0 instead of using one on
        // screen, and the click on its name view is what picks the choice; the assertion below
        // expects GENDER_MALE, so position 0 is the male choice.
        choices.getAdapter().getView(0, null, choices).findViewById(R.id.dialog_btn_name).performClick();
        // After the pick, the newest dialog is the confirm dialog, so getLatestDialog now returns
        // it and not the picker.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String ok = page.getContext().getString(R.string.ensure);
        // The confirm button is found by its localized text, not by id; Wait.toastOf runs the
        // click and yields the toast text, and the test expects "ok".
        assertEquals("ok", Wait.toastOf(() -> withText(confirm.getWindow().getDecorView(), ok).performClick()));

        // The choice is checked in two places: the session's user info and the label on the page.
        assertEquals(UserProfilePresenter.GENDER_MALE, UserManager.getUserInfoMgr().getUserInfo().getGender());
        assertEquals(page.getContext().getString(R.string.boy), ((TextView) page.findViewById(R.id.user_gender)).getText().toString());
    }

    /**
     * Depth-first search in pre-order that returns the view itself if it is of the type, otherwise
     * the first match among its children in order, or null. A view that is not a ViewGroup fails
     * the loop condition at once and so ends its branch.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares the contents of any CharSequence, so styled text still matches;
        // Buttons extend TextView and are matched too, and the first exact match in tree order
        // wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
