package cn.zenrevik.player.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** What the screens show: the views the user sees are laid out with a size. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSizesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        main = ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static boolean laidOut(Callable<Boolean> condition) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** A1: after the start the tab's page, the mini player and the tab bar stand on the screen with a size. */
    @Test
    public void mainScreenShowsTabPageMiniPlayerAndTabBar() throws Exception {
        final ViewGroup pager = main.findViewById(R.id.main_pager);
        final View mini = main.findViewById(R.id.playcontrol_panel);
        final View tabs = main.findViewById(R.id.bottom_tab_layout);
        final int screen = main.getWindow().getDecorView().getHeight();
        assertTrue(laidOut(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0));
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue("page " + i, pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getHeight() > 0);
        }
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        assertTrue(mini.getHeight() > 0 && tabs.getHeight() > 0);
        assertTrue("the tab bar is on the screen", at[1] + tabs.getHeight() <= screen);
    }

    /** I1: a setting row shows its title, under a title bar of its own height. */
    @Test
    public void settingRowShowsItsTitleUnderTheTitleBar() throws Exception {
        JumperUtils.JumpToSettings();
        assertTrue(laidOut(() -> FragmentNavigator.getInstance().getTopFragment() != null
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        View bar = page.findViewById(R.id.rl_setting_header);
        KwSettingItem row = page.findViewById(R.id.download_when_play);
        assertTrue("Download while playing".contentEquals(row.getTitle()));
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < page.getHeight() / 4);
    }

    /** The page of the given class once it is on top and laid out. */
    private static View openedPage(Class<?> type) throws Exception {
        assertTrue(laidOut(() -> type.isInstance(FragmentNavigator.getInstance().getTopFragment())
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        return FragmentNavigator.getInstance().getTopFragment().getView();
    }

    /** A control the user can find and tap: shown, with a size, and a word of its own or of a text it holds. */
    private static boolean labelledAndTappable(View v) {
        CharSequence word = v instanceof TextView ? ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i) instanceof TextView) {
                word = ((TextView) ((ViewGroup) v).getChildAt(i)).getText();
            }
        }
        return v.isShown() && v.getWidth() > 1 && v.getHeight() > 1 && word.length() > 0;
    }

    /** G1: the login entrance shows each way to sign in as a labelled row under its bar. */
    @Test
    public void loginEntranceRowsAreLabelledUnderItsBar() throws Exception {
        LoginHelper.jumpToLogin("test", null);
        View page = openedPage(LoginEntranceFragment.class);
        int[] at = new int[2];
        page.findViewById(R.id.login_qq_layout).getLocationInWindow(at);
        assertTrue(at[1] >= page.findViewById(R.id.login_close_img).getBottom());
        for (int id : new int[] {R.id.login_qq_layout, R.id.login_wx_layout, R.id.login_kw_layout,
                R.id.login_sina_layout, R.id.reg_entrance_layout}) {
            assertTrue(page.getResources().getResourceEntryName(id), labelledAndTappable(page.findViewById(id)));
        }
    }

    /** G2: the account page shows its bar, then the fields, then a labelled button that signs in. */
    @Test
    public void accountLoginButtonIsLabelledUnderTheFieldsAndSignsIn() throws Exception {
        LoginHelper.jumpToKuwoLogin("test", "", null);
        View page = openedPage(LoginKuwoFragment.class);
        View button = page.findViewById(R.id.login__layout);
        EditText name = page.findViewById(R.id.login_et_username);
        int[] bar = new int[2], field = new int[2], at = new int[2];
        page.findViewById(R.id.mine_header).getLocationInWindow(bar);
        name.getLocationInWindow(field);
        button.getLocationInWindow(at);
        assertTrue(bar[1] < field[1] && field[1] < at[1] && name.getWidth() > page.getWidth() / 2);
        assertTrue(labelledAndTappable(button));
        ((CheckBox) page.findViewById(R.id.protocol_check)).setChecked(true);
        name.setText("reader");
        ((EditText) page.findViewById(R.id.login_et_password)).setText("reader123");
        button.performClick();
        assertTrue(Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
    }

    /**
     * G8: on a second visit of the account page the agreement ticked on the first is kept, and a
     * finger's tap on the login button (nothing on top of it) signs in.
     */
    @Test
    public void accountLoginSecondVisitSignsInByATapOnTheButton() throws Exception {
        assertTrue(Screen.splashGone(main));
        LoginHelper.jumpToKuwoLogin("test", "", null);
        View first = openedPage(LoginKuwoFragment.class);
        Screen.tap(first.findViewById(R.id.protocol_check));
        assertTrue(((CheckBox) first.findViewById(R.id.protocol_check)).isChecked());
        FragmentNavigator.getInstance().back();
        assertTrue(laidOut(() -> !(FragmentNavigator.getInstance().getTopFragment() instanceof LoginKuwoFragment)));
        LoginHelper.jumpToKuwoLogin("test", "", null);
        View page = openedPage(LoginKuwoFragment.class);
        assertTrue(((CheckBox) page.findViewById(R.id.protocol_check)).isChecked());
        assertTrue("the press holder is off the button", !page.findViewById(R.id.btn_press_holder).isShown());
        ((EditText) page.findViewById(R.id.login_et_username)).setText("reader");
        ((EditText) page.findViewById(R.id.login_et_password)).setText("reader123");
        Screen.tap(page.findViewById(R.id.login__layout));
        assertTrue(Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
    }

    /** B12: the sleep page's custom row asks for minutes in a dialog with its title and buttons; OK sets the timer. */
    @Test
    public void sleepCustomMinutesSetTheTimer() throws Exception {
        assertTrue(Screen.splashGone(main));
        JumperUtils.JumpToSleepTimerSetting();
        View page = openedPage(SleepTimerSettingFragment.class);
        Screen.tap(page.findViewById(R.id.ll_sleep_custom_minutes));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.ok_btn);
        assertTrue(laidOut(() -> labelledAndTappable(ok)));
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.alert_type_custom_time)));
        ((EditText) dialog.findViewById(R.id.custom_time_edittext)).setText("45");
        Screen.tap(ok);
        assertTrue(ControlsHider.getInstance().getRemainingTime() == 45 * 60);
        assertTrue(!dialog.isShowing());
        ControlsHider.getInstance().cancel();
    }

    /** B12: the music sleep page shows its durations as labelled rows; a tap starts the timer. */
    @Test
    public void sleepPageRowsAreLabelledAndATapSetsTheTimer() throws Exception {
        JumperUtils.JumpToSleepTimerSetting();
        View page = openedPage(SleepTimerSettingFragment.class);
        View tenMinutes = page.findViewById(R.id.ll_sleep_ten_minutes);
        assertTrue(labelledAndTappable(tenMinutes));
        tenMinutes.performClick();
        assertTrue(ControlsHider.getInstance().getRemainingTime() == 600);
        ControlsHider.getInstance().cancel();
    }
}
