/*
 * Opens the app's screens by building a fragment and pushing it through the private show method
 * onto the FragmentNavigator stack. Most public methods are aliases that call a few core methods:
 * jumpToLogin, openWebPage and openWeb, openWeexPage, openAlbum, openPersonalPage and openReport.
 * Pages that need an account check isLoggedIn first and open the login entrance instead, returning
 * without opening the page. The login-result methods pop login pages off the top of the stack. The
 * class keeps no state of its own; the shared state it writes is the login source in ConfigStore,
 * the weex page counter in KwWxConstants and the play-page flag in MiniPlayController.
 */
package cn.zenrevik.tingshuweb.helper.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.base.log.stat.MediaType;
import app.core.mod.manager.UserManager;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.mod.weex.moudle.constants.KwWxConstants;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.data.common.comment.input.CommentInput;
import cn.zenrevik.ixrovik.fragment.PushMessageFragment;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentReport;
import cn.zenrevik.ixrovik.ui.album.evaluate.detail.EvaluateDetailFragment;
import cn.zenrevik.ixrovik.ui.dialog.ReportDialog;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.ixrovik.ui.fragment.search.TsSearchHomeFragment;
import cn.zenrevik.ixrovik.ui.square.moment.PersonalMomentFragment;
import cn.zenrevik.ixrovik.ui.square.moment.detail.MomentDetailsFragment;
import cn.zenrevik.ixrovik.ui.square.moment.detail.MomentReport;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.PublishData;
import cn.zenrevik.ixrovik.ui.square.publish.PublishFragment;
import cn.zenrevik.ixrovik.ui.square.publish.ResultCallback;
import cn.zenrevik.ixrovik.ui.square.publish.photo.TsPhotoSelectFragment;
import cn.zenrevik.ixrovik.ui.square.publish.topic.TopicSelectFragment;
import cn.zenrevik.ixrovik.ui.square.topic.TopicDetailFragment;
import cn.zenrevik.ixrovik.ui.square.widget.image.ImagePreviewFragment;
import cn.zenrevik.ixrovik.ui.square.widget.image.ImagePreviewItem;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.weex.utils.WxJumper;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.activity.KsingScannerCodeActivity;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import cn.zenrevik.tingshuweb.ui.fragment.DownloadingListFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsFavoriteFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsMyDownFrg;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsPrivacySettingFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsSettingFrg;
import cn.zenrevik.tingshuweb.ui.fragment.TsSleepSetFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsUserFrg;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.tingshuweb.ui.fragment.personal.TsFollowMainFragment;
import cn.zenrevik.tingshuweb.ui.fragment.personal.TsPersonalCenterFragment;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.userinfo.LoginPhoneAuthFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UpdatePwdFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.UnBindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.verification.VerificationSelectFragment;
import cn.zenrevik.ui.userinfo.fragment.register.EmailRegisterFinishFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileLoginFragment;
import cn.zenrevik.ui.userinfo.fragment.register.MobileRegisterFinishOrLoginFragment;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import lib.main.tingshu.url.TingshuUrls;

/**
 * Opens the screens of the app: the login pages (and the pages that need a login first), the
 * audiobook pages, web and weex pages. Scrambled names of one jump delegate to one method.
 */
public final class LoginHelper {

    /** Main tabs: home, history, VIP, mine. */
    private static final int TAB_HOME = 0;
    /**
     * Index passed to JumperUtils.JumpToMainTab by openRecentTab.
     */
    private static final int TAB_HISTORY = 1;
    /**
     * Used by openVip, so the VIP, charge and gift-coin jumps all land on this tab.
     */
    private static final int TAB_VIP = 2;

    /**
     * Every member is static, so no instance is made.
     */
    private LoginHelper() {
    }

    // ------------------------------------------------------------------ login entrance

    /** Opens the login entrance (phone, account, QQ, WeChat, Weibo, Huawei). */
    public static void jumpToLogin(String from, PsrcInfo psrc) {
        // Passes 0 as the source, so this form overwrites any source stored by an earlier login
        // request.
        jumpToLogin(from, 0, psrc);
    }

    /**
     * Opens the login entrance. {@code source} is the statistics code of the place that asked
     * for the login; it is kept with the "from" for the login logs.
     */
    public static void jumpToLogin(String from, int source, PsrcInfo psrc) {
        // A null or empty from becomes LOGIN_FROM_DEFAULT, so the entrance page always gets a
        // non-empty value; for example, from "" gives LOGIN_FROM_DEFAULT.
        String loginFrom = TextUtils.isEmpty(from) ? UserInfo.LOGIN_FROM_DEFAULT : from;
        // The source is stored before the page is pushed, under key user_login_source in the
        // section named by the empty string. Each login request writes it again, so the most
        // recent request wins.
        ConfigStore.setInt("", "user_login_source", source, false);
        show(LoginEntranceFragment.newInstance(loginFrom));
    }

    public static void jumpToLogin(PsrcInfo psrc) {
        // Uses the default from and source 0.
        jumpToLogin(UserInfo.LOGIN_FROM_DEFAULT, 0, psrc);
    }

    public static void login(String from, PsrcInfo psrc) {
        // Same as jumpToLogin(from, psrc), so the stored source becomes 0.
        jumpToLogin(from, psrc);
    }

    public static void showLogin(String from, PsrcInfo psrc) {
        jumpToLogin(from, psrc);
    }

    public static void showLogin(PsrcInfo psrc) {
        jumpToLogin(psrc);
    }

    /**
     * Keeps the caller's source, unlike the two-argument forms above.
     */
    public static void showLogin(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void openLogin(String from, PsrcInfo psrc) {
        jumpToLogin(from, psrc);
    }

    public static void openLogin(PsrcInfo psrc) {
        jumpToLogin(psrc);
    }

    public static void openLogin(int source) {
        // Passes a null psrc but stores the given source.
        jumpToLogin(UserInfo.LOGIN_FROM_DEFAULT, source, null);
    }

    public static void startLogin(String from, PsrcInfo psrc) {
        jumpToLogin(from, psrc);
    }

    public static void startLogin(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void loginWithType(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void jumpToLoginWithPsrc(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void showLoginWithType(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void jumpToLoginWithMode(String from, PsrcInfo psrc) {
        jumpToLogin(from, psrc);
    }

    public static void jumpToLoginWithMode(String from, int source, PsrcInfo psrc) {
        jumpToLogin(from, source, psrc);
    }

    public static void showLoginPage(String from, PsrcInfo psrc) {
        jumpToLogin(from, psrc);
    }

    public static void showLoginDialog(PsrcInfo psrc) {
        jumpToLogin(psrc);
    }

    /** Opens the login entrance; {@code closeOthers} first closes the pages above the main page. */
    public static void jumpToLoginPage(PsrcInfo psrc, boolean closeOthers) {
        // backToMain runs before the entrance is pushed, so the entrance lands directly above the
        // main page. In the other order, the new login page would be popped along with the rest.
        if (closeOthers) {
            FragmentNavigator.getInstance().backToMain();
        }
        jumpToLogin(psrc);
    }

    /** Login asked for by a page that only has the statistics path as text. */
    public static void toLogin(String from, String psrcPath) {
        // Passes a null psrc, and the source is stored as 0.
        jumpToLogin(from, null);
    }

    /** Login with another account than the saved ones. */
    public static void openLoginPage(String from, PsrcInfo psrc, boolean clearInput, boolean autoLogin) {
        // Opens the same entrance as jumpToLogin(from, psrc).
        jumpToLogin(from, psrc);
    }

    // ------------------------------------------------------------------ login pages

    /** Account (name and password) login, with the saved account name filled in. */
    public static void accountLogin(String userId, int mode, int clearType, String userName, PsrcInfo psrc) {
        // The from is fixed to LOGIN_FROM_DEFAULT and the entry is empty. A null userName becomes
        // "", so the page always gets a non-null name to fill in.
        show(LoginKuwoFragment.newInstance(UserInfo.LOGIN_FROM_DEFAULT, "", clearType,
                userName == null ? "" : userName, psrc));
    }

    public static void goToPasswordLogin(String from, PsrcInfo psrc) {
        // Opens the account login with an empty login entry.
        jumpToKuwoLogin(from, "", psrc);
    }

    public static void jumpToPasswordLogin(String from, String loginEntry, PsrcInfo psrc) {
        jumpToKuwoLogin(from, loginEntry, psrc);
    }

    public static void jumpToKuwoLogin(String from, String loginEntry, PsrcInfo psrc) {
        // Uses clearType 0 and an empty user name, so no saved name is filled in.
        show(LoginKuwoFragment.newInstance(from, loginEntry, 0, "", psrc));
    }

    /** Phone number and SMS code login; {@code phone} is filled in when given. */
    public static void mobileLogin(String userId, int clearType, boolean autoLogin, String phone, PsrcInfo psrc) {
        // The from is fixed to LOGIN_FROM_PHONE, and a null phone becomes "".
        show(MobileLoginFragment.newInstance(UserInfo.LOGIN_FROM_PHONE, clearType, autoLogin,
                phone == null ? "" : phone, psrc));
    }

    public static void jumpToRegister(String from, PsrcInfo psrc) {
        // Registration reuses the phone login page, with clearType 0, autoLogin false and no phone
        // filled in.
        show(MobileLoginFragment.newInstance(from, 0, false, "", psrc));
    }

    public static void register(PsrcInfo psrc) {
        jumpToRegister(UserInfo.LOGIN_FROM_DEFAULT, psrc);
    }

    /** One-click login with the phone number of the SIM. */
    public static void jumpToCmLogin(String from, PsrcInfo psrc) {
        // The first argument of the page is always empty here.
        show(LoginPhoneAuthFragment.newInstance("", from, psrc));
    }

    public static void quickLogin(String userId, PsrcInfo psrc) {
        // The from is fixed to LOGIN_FROM_PHONE.
        jumpToCmLogin(UserInfo.LOGIN_FROM_PHONE, psrc);
    }

    /** Verify code page of a phone login or registration. */
    public static void jumpToVerifyCode(String tm, String phone, String from, String func, PsrcInfo psrc) {
        // The page takes from first, then tm and phone, while callers pass tm, phone, from, func;
        // only this line reorders them.
        show(MobileRegisterFinishOrLoginFragment.newInstance(from, tm, phone, func, psrc));
    }

    public static void startPhoneVerification(String tm, String phone, String from, String func, PsrcInfo psrc) {
        jumpToVerifyCode(tm, phone, from, func, psrc);
    }

    /** SMS code page for unbinding or changing the phone. */
    public static void sendPhoneVerify(String phone, String tm, String tag, PsrcInfo psrc) {
        // The arguments are forwarded in the caller's order.
        show(UnBindPhoneFragment.newInstance(phone, tm, tag, psrc));
    }

    public static void jumpToSmsVerify(String phone, String tm, String tag, PsrcInfo psrc) {
        sendPhoneVerify(phone, tm, tag, psrc);
    }

    /** Page telling that a verify mail was sent. */
    public static void jumpToEmailSent(String email, String nick, String password, String tag, PsrcInfo psrc) {
        // The mail, nick, password and tag go to the page in the caller's order.
        show(EmailRegisterFinishFragment.newInstance(email, nick, password, tag, psrc));
    }

    public static void jumpToEmailVerify(String email, String nick, String password, String tag, PsrcInfo psrc) {
        jumpToEmailSent(email, nick, password, tag, psrc);
    }

    public static void sendEmailVerify(String email, String nick, String password, String tag, PsrcInfo psrc) {
        jumpToEmailSent(email, nick, password, tag, psrc);
    }

    public static void startEmailVerification(String email, String nick, String password, String tag, PsrcInfo psrc) {
        jumpToEmailSent(email, nick, password, tag, psrc);
    }

    /** Choose how to prove the account (phone or mail) before a new password is set. */
    public static void jumpToForgetPassword(PsrcInfo psrc) {
        // Opens the page where the user chooses phone or mail as the proof.
        show(VerificationSelectFragment.newInstance(psrc));
    }

    public static void jumpToResetPassword(PsrcInfo psrc) {
        jumpToForgetPassword(psrc);
    }

    /** Set or change the password of the logged-in account. */
    public static void jumpToSetPassword(String from, PsrcInfo psrc) {
        show(UpdatePwdFragment.newInstance(from, psrc));
    }

    public static void jumpToSetPassword() {
        // The no-argument form uses LOGIN_FROM_PASSWORD_CHECK and a null psrc, while
        // jumpToUpdatePwd uses LOGIN_FROM_DEFAULT.
        jumpToSetPassword(UserInfo.LOGIN_FROM_PASSWORD_CHECK, null);
    }

    public static void jumpToUpdatePwd(PsrcInfo psrc) {
        jumpToSetPassword(UserInfo.LOGIN_FROM_DEFAULT, psrc);
    }

    public static void reportPsrc(PsrcInfo psrc) {
        // Opens the update-password page, the same as jumpToUpdatePwd.
        jumpToUpdatePwd(psrc);
    }

    // ------------------------------------------------------------------ login results

    /** A login finished: the login pages close. */
    public static void onLoginSuccess() {
        // Pops every login page on top, so the page that asked for the login shows again.
        closeLoginPages();
    }

    public static void handleLoginSuccess() {
        onLoginSuccess();
    }

    /** QQ authorized the app for a login; the login pages are no longer needed. */
    public static void onAuthorized() {
        closeLoginPages();
    }

    /** A login with a saved account succeeded: back to the page that asked for it. */
    public static void refreshLogin() {
        closeLoginPages();
    }

    /** Before another module shows the user's pages: no login page stays on top. */
    public static void prepareLogin() {
        closeLoginPages();
    }

    private static void closeLoginPages() {
        // Each pass reads the top again, so stacked login pages are popped one by one. For
        // example, the stack main, album, entrance, account login takes two backs and ends with
        // the album on top.
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        // A null top fails every instanceof check in isLoginPage, so the loop stops on an empty
        // stack.
        while (isLoginPage(navigator.getTopFragment())) {
            navigator.back();
        }
    }

    private static boolean isLoginPage(Fragment fragment) {
        // Only these five classes count as login pages. The password, unbind-phone, mail-sent and
        // verification-select pages are not in the list and stay on the stack.
        return fragment instanceof LoginEntranceFragment || fragment instanceof LoginKuwoFragment
                || fragment instanceof MobileLoginFragment || fragment instanceof LoginPhoneAuthFragment
                || fragment instanceof MobileRegisterFinishOrLoginFragment;
    }

    // ------------------------------------------------------------------ main tabs and player

    public static void switchTab(int tab) {
        // All main-tab switches go through JumperUtils with the raw index.
        JumperUtils.JumpToMainTab(tab);
    }

    public static void switchMainTab(int tab) {
        switchTab(tab);
    }

    public static void jumpToMainTab(int tab) {
        switchTab(tab);
    }

    /** The history tab; {@code page} is the page of the tab to show first. */
    public static void openRecentTab(int page) {
        // Switches to the history tab, index 1.
        switchTab(TAB_HISTORY);
    }

    /** The audiobook home tab. */
    public static void openTs() {
        switchTab(TAB_HOME);
    }

    /** A category page of the home tab, by its tab id. */
    public static void jumpToTab(int tabId) {
        // Switches to the home tab before asking it for the page, so the chosen page shows on the
        // visible tab.
        switchTab(TAB_HOME);
        // The tab is looked up as a plain Fragment; the instanceof check below skips a null tab or
        // a tab of another type.
        Fragment home = MainActivity.getInstance().getMainTabController().getTab(TAB_HOME);
        if (home instanceof TsMainTabFragment) {
            // A negative index means the tab id was not found, and the tab then keeps its current
            // page.
            int page = ((TsMainTabFragment) home).getPageIndex(tabId);
            if (page >= 0) {
                ((TsMainTabFragment) home).selectPage(page);
            }
        }
    }

    /** Opens the play page (MiniPlayController.openPlayingFragment checks the content first). */
    public static void openPlayingPage(boolean giveGoLc) {
        // Pushes only when the play page is not already on top, so repeated calls do not stack
        // copies. The flag below is set either way.
        if (!(FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment)) {
            show(PlayPageFragment.newInstance());
        }
        MiniPlayController.setIsOpenPlayPage(true);
    }

    public static void openPlayPage(boolean giveGoLc) {
        openPlayingPage(giveGoLc);
    }

    /** Closes the play page when it is on top; the navigator animates as usual. */
    public static void closePlayPage(boolean animate) {
        // Pops only when the play page is on top; otherwise the flag is still cleared.
        if (FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment) {
            FragmentNavigator.getInstance().back();
        }
        MiniPlayController.setIsOpenPlayPage(false);
    }

    /** Opens the play page again so it shows the new content. */
    public static void refreshPlayPage(boolean giveGoLc) {
        // Closes first, so with the play page on top the old one is popped and a fresh one is
        // pushed with the new content.
        closePlayPage(false);
        openPlayingPage(giveGoLc);
    }

    public static void setPlayPageOpen(boolean open) {
        MiniPlayController.setIsOpenPlayPage(open);
    }

    /** Shows or closes the play page. */
    public static void setPlayerVisible(boolean visible) {
        if (visible) {
            // Opening always passes true for giveGoLc.
            openPlayingPage(true);
        } else {
            closePlayPage(false);
        }
    }

    /** Continues the audiobook that was played last. */
    public static void playAll(PsrcInfo psrc) {
        // Resumes through the play control without opening any page.
        UserManager.getPlayControl().ixrovikContinuePlay();
    }

    // ------------------------------------------------------------------ web and weex pages

    public static X5WebFragment.WebParams createWebParams(String url, String title, String from, String psrc) {
        // The params are a fresh object each call, and hideTitle is left at its default.
        X5WebFragment.WebParams params = new X5WebFragment.WebParams();
        params.url = url;
        params.title = title;
        params.from = from;
        params.pagePsrc = psrc;
        return params;
    }

    public static void openWeb(X5WebFragment.WebParams params) {
        // A new fragment is made on each call, so opening the same URL twice stacks two pages.
        X5WebFragment fragment = new X5WebFragment();
        fragment.setParams(params);
        show(fragment);
    }

    public static void openWebFragment(X5WebFragment.WebParams params) {
        openWeb(params);
    }

    public static void openWebPage(String url, String title, String from, String psrc) {
        // The main string form; every text alias below ends here.
        openWeb(createWebParams(url, title, from, psrc));
    }

    public static void openWeb(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    public static void openWebFragment(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    public static void jumpToWeb(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    public static void jumpToPayWeb(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    public static void openProtocolPage(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    /** A web page shown in place of a dialog (explanations, rules). */
    public static void showDialog(String url, String title, String from, String psrc) {
        openWebPage(url, title, from, psrc);
    }

    public static void openWebUrl(String url, String from, String psrc) {
        // A web page with an empty title.
        openWebPage(url, "", from, psrc);
    }

    public static void openH5(String url, String from, String psrc) {
        openWebPage(url, "", from, psrc);
    }

    /** A web page without the title bar. */
    public static void jumpToWebNoTitle(String url, String from, String psrc) {
        X5WebFragment.WebParams params = createWebParams(url, "", from, psrc);
        // Set after createWebParams, because that method has no parameter for it.
        params.hideTitle = true;
        openWeb(params);
    }

    public static void openWeexPage(PsrcInfo psrc, WxPageInitParaBean page, boolean showTitle) {
        WxLoadFragment fragment = new WxLoadFragment();
        fragment.psrcInfo = psrc;
        Bundle bundle = new Bundle();
        // A null psrc on the page bean becomes "" under "pSrc". The bean itself must be non-null,
        // since getPsrc is called on it.
        bundle.putString("pSrc", page.getPsrc() == null ? "" : page.getPsrc());
        // The whole bean goes to the fragment as the "init" argument.
        bundle.putSerializable("init", page);
        // each weex page is tagged with its number, so the weex jump module can go back to it
        int num = KwWxConstants.addWxFragmentNum();
        // The page keeps the same number that ends its tag, so the page and its tag can be
        // matched. For example, num 3 gives the tag WX_TAG followed by 3.
        bundle.putInt("pageNum", num);
        fragment.setArguments(bundle);
        // Pushed with a tag, unlike the pages opened through show.
        FragmentNavigator.getInstance().showFragment(fragment,
                new FragmentOptions.FragmentOptionsBuilder().setTag(KwWxConstants.WX_TAG + num).build());
    }

    public static void openWxPage(PsrcInfo psrc, WxPageInitParaBean page, boolean showTitle) {
        openWeexPage(psrc, page, showTitle);
    }

    private static void openWeexUrl(PsrcInfo psrc, String pageUrl) {
        // Only the page address is set on the bean, before it goes to openWeexPage with showTitle
        // true.
        WxPageInitParaBean page = new WxPageInitParaBean();
        page.setPage(pageUrl);
        openWeexPage(psrc, page, true);
    }

    // ------------------------------------------------------------------ audiobook pages

    public static void openAlbum(Album album, PsrcInfo psrc) {
        openAlbum(album, 0, psrc);
    }

    /** The album page; {@code tab} is the page of it to show first. */
    public static void openAlbum(Album album, int tab, PsrcInfo psrc) {
        // The album must be non-null; its BookBean is what the playlist page gets.
        show(BookPlaylistFrg.newInstance(album.getBookBean()));
    }

    public static void openAlbumDetail(Album album, int tab, PsrcInfo psrc) {
        openAlbum(album, tab, psrc);
    }

    public static void jumpToAlbum(Album album, PsrcInfo psrc) {
        openAlbum(album, 0, psrc);
    }

    public static void jumpToAlbum(Album album, int tab, PsrcInfo psrc) {
        openAlbum(album, tab, psrc);
    }

    public static void openBookDetail(Album album, PsrcInfo psrc) {
        openAlbum(album, 0, psrc);
    }

    /** The page of a book where its chapters can be bought. */
    public static void openBuyPage(BookBean book, PsrcInfo psrc) {
        // The same playlist page as openAlbum, but built from the BookBean directly.
        show(BookPlaylistFrg.newInstance(book));
    }

    public static void showBuyDialog(Album album, PsrcInfo psrc) {
        openAlbum(album, 0, psrc);
    }

    /** The evaluation of an album the user wrote. */
    public static void openCommentDetail(Album album, CommentInput comment, PsrcInfo psrc, boolean inputFocus) {
        // Opens the album page at tab 0.
        openAlbum(album, 0, psrc);
    }

    public static void openEvaluateEdit(Album album, CommentBean comment, PsrcInfo psrc) {
        // Passes true as the last argument of the evaluation page.
        show(EvaluateDetailFragment.newInstance(album, comment, psrc, true));
    }

    public static void openAnchor(ArtistInfo artist, PsrcInfo psrc) {
        // the anchor page reads the anchor's user id as the mv count (as MomentJsonParser fills it)
        if (artist.getMvCount() == 0) {
            // Set only when the count is 0, so a non-zero count passed in is kept. The long id is
            // cast to int, which keeps only its low 32 bits.
            artist.setMvCount((int) artist.getId());
        }
        show(PersonalMomentFragment.newInstance(psrc, artist));
    }

    public static void jumpToArtist(ArtistInfo artist, PsrcInfo psrc) {
        openAnchor(artist, psrc);
    }

    public static void openSearch(PsrcInfo psrc, String keyword, String hint) {
        // The search home page is pushed first, then the static openSearch starts the search for
        // the keyword.
        show(TsSearchHomeFragment.newInstance(psrc));
        // Passes type 1 both as the argument and on the MediaType; the keyword is also used as the
        // query.
        TsSearchHomeFragment.openSearch(keyword, 1, psrc, new MediaType().setType(1).setKeyword(keyword).setQuery(keyword));
    }

    public static void openWithSource(PsrcInfo psrc, String keyword, String hint) {
        openSearch(psrc, keyword, hint);
    }

    public static void openSubscribe(PsrcInfo psrc) {
        // Opens the subscription list; psrc does not reach the page.
        show(TsFavoriteFrg.newInstance());
    }

    public static void openSubscribeList(PsrcInfo psrc) {
        openSubscribe(psrc);
    }

    public static void openDownloading(PsrcInfo psrc) {
        show(DownloadingListFrg.newInstance(psrc));
    }

    public static void openDownloaded(PsrcInfo psrc) {
        show(TsDownloadedFrg.newInstance());
    }

    public static void openDownloadList(PsrcInfo psrc) {
        // The downloads page opens at index 0.
        show(TsMyDownFrg.newInstance(0));
    }

    public static void openDownload(PsrcInfo psrc) {
        openDownloadList(psrc);
    }

    /** The books the user bought; a login comes first. */
    public static void openPurchased(PsrcInfo psrc) {
        if (!isLoggedIn()) {
            // Sends the user to log in with LOGIN_FROM_BOUGHT and returns; this method does not
            // open the purchased page after the login.
            jumpToLogin(UserInfo.LOGIN_FROM_BOUGHT, psrc);
            return;
        }
        // The purchased page is a weex page at the address TingshuUrls gives.
        openWeexUrl(psrc, TingshuUrls.getMinePackagePage());
    }

    public static void jumpToBought(PsrcInfo psrc) {
        openPurchased(psrc);
    }

    public static void openVip(PsrcInfo psrc) {
        switchTab(TAB_VIP);
    }

    public static void openVipPage(PsrcInfo psrc) {
        openVip(psrc);
    }

    public static void openChargePage(PsrcInfo psrc) {
        openVip(psrc);
    }

    // ------------------------------------------------------------------ user pages

    public static void openPersonalPage(PsrcInfo psrc, PersonalIdInfo idInfo) {
        // The personal center is built with its constructor, not with a factory.
        show(new TsPersonalCenterFragment(psrc, idInfo));
    }

    public static void jumpToPersonalPage(PsrcInfo psrc, PersonalIdInfo idInfo) {
        openPersonalPage(psrc, idInfo);
    }

    public static void openPersonal(PsrcInfo psrc, PersonalIdInfo idInfo) {
        openPersonalPage(psrc, idInfo);
    }

    public static void openUserHome(PsrcInfo psrc, PersonalCenterHeader header) {
        // The header must be non-null; only its id info is used.
        openPersonalPage(psrc, header.getIdInfo());
    }

    public static void openUserPage(long userId, PsrcInfo psrc) {
        PersonalIdInfo idInfo = new PersonalIdInfo();
        // Only the target user id is set on the id info.
        idInfo.setToUserId(userId);
        openPersonalPage(psrc, idInfo);
    }

    /** The user's own page; a login comes first. */
    public static void jumpToUserCenter(PsrcInfo psrc) {
        if (!isLoggedIn()) {
            // Sends the user to log in with LOGIN_FROM_MINE and returns.
            jumpToLogin(UserInfo.LOGIN_FROM_MINE, psrc);
            return;
        }
        // The user's own page is the personal page with the current user's id.
        openUserPage(UserManager.getUserInfoMgr().getCurrentUserId(), psrc);
    }

    /** The user's profile, where it is edited. */
    public static void openUserInfo(PsrcInfo psrc) {
        show(TsUserFrg.newInstance(psrc));
    }

    public static void jumpToEditProfile(PsrcInfo psrc) {
        openUserInfo(psrc);
    }

    public static void openEditProfile(Context context, PsrcInfo psrc, PersonalCenterHeader header) {
        openUserInfo(psrc);
    }

    /** Follow or fan list of a user; {@code page} selects the list. */
    public static void jumpToFollowList(PsrcInfo psrc, int page, boolean isSelf, PersonalIdInfo idInfo) {
        // The page number selects the follow or fan list.
        show(TsFollowMainFragment.newInstance(psrc, page, isSelf, idInfo));
    }

    public static void openMessage(PsrcInfo psrc) {
        show(new PushMessageFragment());
    }

    public static void openFeedback(PsrcInfo psrc) {
        // Feedback is opened through JumperUtils rather than a fragment pushed here.
        JumperUtils.JumpToFeedbackSetting();
    }

    // ------------------------------------------------------------------ square: topics and moments

    public static void openTopic(TopicModel topic, PsrcInfo psrc) {
        show(TopicDetailFragment.newInstance(topic, psrc));
    }

    public static void jumpToTopic(TopicModel topic, PsrcInfo psrc) {
        openTopic(topic, psrc);
    }

    public static void openTopicPage(TopicModel topic, PsrcInfo psrc) {
        openTopic(topic, psrc);
    }

    public static void jumpToTopicList(PsrcInfo psrc) {
        show(TopicSelectFragment.newInstance(psrc));
    }

    /** Opens the topic list; the topic picked is handed to the callback. */
    public static TopicPicker create(PsrcInfo psrc) {
        // Nothing opens until setCallback is called on the returned picker.
        return new TopicPicker(psrc);
    }

    /** Picks a topic for a new moment. */
    public static final class TopicPicker {
        private final PsrcInfo psrc;

        TopicPicker(PsrcInfo psrc) {
            this.psrc = psrc;
        }

        public void setCallback(final ResultCallback callback) {
            TopicSelectFragment fragment = TopicSelectFragment.newInstance(psrc);
            // The topic picked is handed to the callback, so the callback must be non-null by the
            // time a topic is picked.
            fragment.setListener(topic -> callback.onResult(topic));
            // The list is pushed only after its listener is set, so no pick is missed.
            show(fragment);
        }
    }

    /** A moment with its comments; {@code headerMode} is how its header is shown. */
    public static void openMomentDetail(CommentModel model, int headerMode) {
        show(MomentDetailsFragment.newInstance(model, headerMode));
    }

    public static void openComment(CommentModel model, int headerMode) {
        openMomentDetail(model, headerMode);
    }

    public static void jumpToComment(CommentModel model) {
        // The single-argument factory leaves the header mode to the page.
        show(MomentDetailsFragment.newInstance(model));
    }

    public static void jumpToReplyComment(CommentModel model, CommentInfo comment) {
        // Opens the moment detail for the model, the same page as jumpToComment.
        jumpToComment(model);
    }

    public static void openCommentDetail(CommentModel model, CommentInfo comment) {
        jumpToComment(model);
    }

    public static void openPublish(PsrcInfo psrc, PublishData draft) {
        // Without a login the draft is not opened; the user goes to the default login entrance.
        if (!isLoggedIn()) {
            jumpToLogin(psrc);
            return;
        }
        show(PublishFragment.newInstance(psrc, draft));
    }

    public static void publishWithLogin(PsrcInfo psrc, PublishData draft) {
        openPublish(psrc, draft);
    }

    public static void openPhotoSelect(PsrcInfo psrc, int maxCount, ArrayList<PhotoItem> selected,
                                       TsPhotoSelectFragment.PhotoSelectCallback callback) {
        // The max count and callback are set on the fragment before it is shown, so both apply
        // from the first frame.
        TsPhotoSelectFragment fragment = TsPhotoSelectFragment.newInstance(psrc, selected);
        fragment.setMaxCount(maxCount);
        fragment.setSelectCallback(callback);
        show(fragment);
    }

    public static void openImagePreview(ArrayList<ImagePreviewItem> images, int position) {
        // The preview starts at the given index in the list.
        show(ImagePreviewFragment.newInstance(images, position));
    }

    // ------------------------------------------------------------------ reports

    /** Report kind the server expects for the reported object. */
    public static String getReportType(Object target) {
        // The checks run in order, and a null target matches none and gives "other". For example,
        // a CommentReport gives "comment".
        if (target instanceof MomentReport) {
            return "moment";
        } else if (target instanceof CommentReport) {
            return "comment";
        } else if (target instanceof PersonalCenterHeader
                || target instanceof cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalReport) {
            return "user";
        }
        return "other";
    }

    /**
     * Loads the report reasons and shows the report dialog. A user who is not logged in is sent
     * to the login first.
     */
    public static void openReport(final Context context, PsrcInfo psrc, final Object target) {
        // This form shows the dialog in day mode.
        openReport(context, psrc, target, false);
    }

    public static void openCommentReport(Context context, PsrcInfo psrc, boolean nightMode, CommentReport report) {
        openReport(context, psrc, report, nightMode);
    }

    public static void reportMoment(Context context, PsrcInfo psrc, MomentReport report) {
        openReport(context, psrc, report, false);
    }

    private static void openReport(final Context context, PsrcInfo psrc, final Object target, final boolean nightMode) {
        if (!isLoggedIn()) {
            // Sends the user to log in with LOGIN_FROM_REPORT and returns without loading reasons.
            jumpToLogin(UserInfo.LOGIN_FROM_REPORT, psrc);
            return;
        }
        // The reasons are loaded per report kind, so the address is built from getReportType.
        SimpleNetworkUtil.request(IxrovikUrls.getReportOptions(getReportType(target)),
                new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onSuccess(String json) {
                        JSONArray options = parseOptions(json);
                        // A missing or empty list shows no dialog and no message.
                        if (options == null || options.length() == 0) {
                            return;
                        }
                        // No dialog is shown when the activity is finishing, because its window
                        // may be gone by the time the reasons arrive. A context that is not an
                        // Activity passes this check.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        // The dialog gets the reasons, the night mode and the target being
                        // reported.
                        new ReportDialog(context, options, nightMode, target).show();
                    }

                    // A failed request shows nothing.
                    @Override
                    public void onFail(SimpleNetworkUtil.FailState failState) {
                    }
                });
    }

    private static JSONArray parseOptions(String json) {
        // Null or empty text gives null, which the caller treats as no reasons.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray options = root.optJSONArray("data");
            // "data" wins when it is an array; otherwise "options" is tried. For example,
            // {"data":{}} has no array under "data", so the array under "options" is returned, or
            // null when there is none.
            return options != null ? options : root.optJSONArray("options");
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ settings and tools

    public static void openSetting(PsrcInfo psrc) {
        // The settings page is built with its constructor; psrc does not reach it.
        show(new TsSettingFrg());
    }

    public static void jumpToSetting(PsrcInfo psrc) {
        openSetting(psrc);
    }

    public static void openSleepTimer() {
        // Every sleep timer alias opens this page.
        show(new TsSleepSetFragment());
    }

    public static void jumpToSleepTimer() {
        openSleepTimer();
    }

    public static void jumpToTimer() {
        openSleepTimer();
    }

    public static void openSoundEffect() {
        // The sound effect page is opened through JumperUtils.
        JumperUtils.JumpToAudioEffect();
    }

    public static void jumpToAbout() {
        JumperUtils.JumpToTSAbout();
    }

    /** The privacy policy page. */
    public static void jumpToPrivacy(String psrc) {
        // Opens the privacy address from WxJumper as a web page with an empty title and from.
        openWebPage(WxJumper.privacySettingsUrl(), "", "", psrc);
    }

    public static void jumpToPrivacySetting(PsrcInfo psrc) {
        // The privacy settings page is given an empty string.
        show(TsPrivacySettingFrg.newInstance(""));
    }

    /** The QR code scanner. */
    public static void jumpToScanQrcode() {
        // The scanner is an Activity started from the main activity, so nothing starts when there
        // is no main activity.
        Activity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startActivity(new Intent(activity, KsingScannerCodeActivity.class));
        }
    }

    public static void jumpToScan() {
        jumpToScanQrcode();
    }

    public static void openScan() {
        jumpToScanQrcode();
    }

    /** The scanner signs a web page in, so it needs a login first. */
    public static void checkLoginForScan() {
        if (!isLoggedIn()) {
            // Sends the user to log in with the default from and a null psrc, then returns without
            // starting the scanner.
            jumpToLogin(UserInfo.LOGIN_FROM_DEFAULT, null);
            return;
        }
        jumpToScanQrcode();
    }

    /** Buying gifts needs coins: the charge page. */
    public static void jumpWithPsrc(PsrcInfo psrc) {
        // Opens the VIP tab, like openChargePage.
        openChargePage(psrc);
    }

    // ------------------------------------------------------------------

    private static boolean isLoggedIn() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        // A missing user manager counts as logged out; any status other than STATUS_LOGGED_IN also
        // counts as logged out.
        return mgr != null && mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN;
    }

    private static void show(Fragment fragment) {
        // A null fragment from a factory is skipped instead of being passed to the navigator.
        if (fragment != null) {
            FragmentNavigator.getInstance().showFragment(fragment);
        }
    }
}
