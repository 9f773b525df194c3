package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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

import androidx.fragment.app.Fragment;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.publish.PublishFragment;
import cn.zenrevik.ixrovik.ui.square.publish.photo.TsPhotoSelectFragment;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.presenter.MinePresenter;
import cn.zenrevik.tingshuweb.ui.fragment.TsHistoryEdit;
import cn.zenrevik.tingshuweb.ui.fragment.TsPrivacySettingFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsUserFrg;
import cn.zenrevik.tingshuweb.ui.fragment.personal.TsFollowMainFragment;
import cn.zenrevik.tingshuweb.ui.fragment.personal.TsPersonalCenterFragment;
import cn.zenrevik.ui.mine.download.KwDownloadFragment;
import cn.zenrevik.ui.mine.download.KwMusicDownloadFragment;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.mine.fragment.LocalPayListFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;
import cn.zenrevik.ui.online.contribute.AddMusicConfirmFragment;
import cn.zenrevik.ui.online.contribute.ContributeAddMusicFragment;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileLoginFragment;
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

    /** After the start the tab's page, the mini player and the tab bar stand on the screen with a size. */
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

    /** A setting row shows its title, under a title bar of its own height. */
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

    /** The login entrance shows each way to sign in as a labelled row under its bar. */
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

    /** The account page shows its bar, then the fields, then a labelled button that signs in. */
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

    /** A user's personal centre shows the fans and following counts as labelled controls on the screen; a tap on the fans opens their list. */
    @Test
    public void personalCentreCountsAreOnTheScreenAndOpenTheFans() throws Exception {
        LoginHelper.openUserPage(90002, new PsrcInfo("personal", "", 0));
        View page = openedPage(TsPersonalCenterFragment.class);
        assertTrue(laidOut(() -> "Songbird".contentEquals(((TextView) page.findViewById(R.id.tv_name)).getText())));
        for (int id : new int[] {R.id.tv_fan, R.id.tv_fan_num, R.id.tv_attention, R.id.tv_attention_num}) {
            View count = page.findViewById(id);
            int[] at = new int[2];
            count.getLocationInWindow(at);
            assertTrue(page.getResources().getResourceEntryName(id),
                    labelledAndTappable(count) && at[1] + count.getHeight() <= page.getRootView().getHeight());
        }
        page.findViewById(R.id.tv_fan).performClick();
        assertTrue(laidOut(() -> FragmentNavigator.getInstance().getTopFragment() instanceof TsFollowMainFragment));
    }

    /**
     * On a second visit of the account page the agreement ticked on the first is kept, and a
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

    /** The sleep page's custom row asks for minutes in a dialog with its title and buttons; OK sets the timer. */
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

    /** The music sleep page shows its durations as labelled rows; a tap starts the timer. */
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

    /** A new user-made list holding one online song (list names are unique, and the lists outlive a test). */
    private static MusicList listWithOneSong(String listName) {
        String name = UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, listName);
        Music music = new Music();
        music.rid = 7101;
        music.onlineId = 7101;
        music.name = "Night Drive";
        UserManager.getListMgr().insertMusic(name, music);
        return UserManager.getListMgr().getList(name);
    }

    /** Local music without songs shows its go button in the window; the tap opens the scan. */
    @Test
    public void localMusicEmptyPageGoButtonOpensTheScan() throws Exception {
        JumperUtils.JumpToLocalMusic();
        View go = openedPage(LocalMusicFragment.class).findViewById(R.id.bt_go);
        assertTrue(laidOut(() -> labelledAndTappable(go) && Screen.whole(go)));
        go.performClick();
        assertTrue(laidOut(() -> FragmentNavigator.getInstance().getTopFragment() instanceof ScanFragment));
    }

    /** A music list tapped on the audiobook mine page opens its list page, which lists its song. */
    @Test
    public void mineMusicListOpensAndListsItsSong() throws Exception {
        MinePresenter.newInstance().onMusicListClick(0, listWithOneSong("Road trip"));
        ListView songs = openedPage(LocalPayListFragment.class).findViewById(R.id.listview_music);
        assertTrue(laidOut(() -> songs.getChildCount() > 0 && Screen.whole(songs.getChildAt(0))));
        assertTrue(Screen.texts(songs).toString(), Screen.texts(songs).contains("Night Drive"));
    }

    /** The audiobook mine page's list menu opens the batch page: its songs stand under a check-all that selects them. */
    @Test
    public void batchPageListsTheSongsUnderACheckAll() throws Exception {
        MinePresenter.newInstance().onMusicListMenuClick(0, listWithOneSong("Night list"));
        View page = openedPage(BatchFragment.class);
        ListView songs = page.findViewById(R.id.listview_music);
        CheckBox all = page.findViewById(R.id.cb_check_all);
        assertTrue(laidOut(() -> songs.getChildCount() > 0 && Screen.whole(songs.getChildAt(0))
                && labelledAndTappable(all) && Screen.whole(all)));
        all.performClick();
        assertEquals("已选1/1首歌曲", ((TextView) page.findViewById(R.id.tv_mine_batch_info)).getText().toString());
    }

    /** A contributed list's add-songs page heads with the user's sources and their counts; a source opens its songs to confirm. */
    @Test
    public void contributeAddSongsPageCountsItsSourcesAndOpensOne() throws Exception {
        MusicList favourite = UserManager.getListMgr().getUniqueList(ListType.LIST_MY_FAVORITE);
        Music music = new Music();
        music.rid = 7102;
        music.onlineId = 7102;
        music.name = "Morning Tide";
        UserManager.getListMgr().insertMusic(favourite.getName(), music);
        JumperUtils.jumpToContributeAddSonglistFragment("Road trip");
        View page = openedPage(ContributeAddMusicFragment.class);
        View source = page.findViewById(R.id.mine_favourite_layout);
        assertTrue(laidOut(() -> labelledAndTappable(source) && Screen.whole(source)));
        assertEquals(String.valueOf(favourite.size()), ((TextView) page.findViewById(R.id.tv_mine_favourite_num)).getText().toString());
        source.performClick();
        View confirm = openedPage(AddMusicConfirmFragment.class);
        assertEquals("已选0／" + favourite.size() + "首歌曲", ((TextView) confirm.findViewById(R.id.tv_mine_batch_info)).getText().toString());
    }

    /** The history tab's edit button shows at the size its page asks (14sp) and opens the edit page. */
    @Test
    public void historyTabEditButtonOpensTheEditPage() throws Exception {
        LoginHelper.openRecentTab(0);
        TextView[] edit = new TextView[1];
        assertTrue(laidOut(() -> (edit[0] = Screen.shown(main.getWindow().getDecorView(), "编辑")) != null));
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, main.getResources().getDisplayMetrics());
        assertEquals(size, edit[0].getTextSize(), 0.5f);
        assertTrue(labelledAndTappable(edit[0]) && edit[0].getHeight() >= size);
        edit[0].performClick();
        assertTrue(laidOut(() -> FragmentNavigator.getInstance().getTopFragment() instanceof TsHistoryEdit));
    }

    /** On the small screen the phone registration page scrolls its agreement box into reach, and a tap ticks it. */
    @Test
    public void phoneRegistrationAgreementBoxIsTickedAfterScrolling() throws Exception {
        LoginHelper.jumpToRegister("test", null);
        CheckBox agree = openedPage(MobileLoginFragment.class).findViewById(R.id.protocol_check);
        assertTrue(labelledAndTappable(agree) && laidOut(() -> Screen.reachable(agree)));
        agree.performClick();
        assertTrue(agree.isChecked() && AgreementCheckUtils.isAgreementChecked());
    }

    /** The audiobook profile page's ID row copies the ID, and its privacy row opens the privacy settings. */
    @Test
    public void profileRowsCopyTheIdAndOpenPrivacySettings() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        LoginHelper.openUserInfo(null);
        View page = openedPage(TsUserFrg.class);
        View copy = page.findViewById(R.id.user_copy_btn), privacy = page.findViewById(R.id.privacy_setting);
        assertTrue(labelledAndTappable(copy) && labelledAndTappable(privacy) && laidOut(() -> Screen.reachable(privacy)));
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
        assertTrue(uid.contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        privacy.performClick();
        openedPage(TsPrivacySettingFrg.class);
    }

    /** With a song downloaded, the song tab's downloaded header shows its batch button on the screen; a tap opens batch editing. */
    @Test
    public void downloadedHeaderBatchButtonOpensBatchEditing() throws Exception {
        Music song = new Music();
        song.rid = 6002;
        song.name = "Kept Song";
        UserManager.getListMgr().insertMusic(UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED).getName(), song);
        JumperUtils.JumpToDownloadWithState();
        openedPage(KwDownloadFragment.class);
        View songTab = null;
        for (Fragment tab : FragmentNavigator.getInstance().getTopFragment().getChildFragmentManager().getFragments()) {
            songTab = tab instanceof KwMusicDownloadFragment ? tab.getView() : songTab;
        }
        View batch = songTab.findViewById(R.id.mDownloadedHeader).findViewById(R.id.rlArrow);
        assertTrue(laidOut(() -> batch.isShown() && batch.getHeight() > 1) && laidOut(() -> Screen.reachable(batch)));
        batch.performClick();
        openedPage(BatchFragment.class);
    }

    /** The publish page shows its add-photo tile under the text; a tap opens the photo picker. */
    @Test
    public void publishPageAddPhotoTileOpensThePicker() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        LoginHelper.openPublish(null, null);
        View add = openedPage(PublishFragment.class).findViewById(R.id.photo_add);
        assertTrue(laidOut(() -> add != null && labelledAndTappable(add)) && laidOut(() -> Screen.reachable(add)));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.performClick();
        openedPage(TsPhotoSelectFragment.class);
    }
}
