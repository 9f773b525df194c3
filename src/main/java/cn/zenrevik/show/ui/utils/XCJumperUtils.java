package cn.zenrevik.show.ui.utils;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.artistlive.fragment.KwjxNewArtistLiveSongFragment;
import cn.zenrevik.show.ui.audiolive.audioliveplay.AudioConnectionFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.liveplay.LivePlayFragment;
import cn.zenrevik.show.ui.room.control.GiftPageController;
import cn.zenrevik.show.ui.room.fragment.GiftStoreFragment;
import cn.zenrevik.show.ui.room.fragment.PersonalPageFragment;
import cn.zenrevik.show.ui.room.fragment.RoomFragment;
import cn.zenrevik.show.ui.room.fragment.XCWebFragment;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ranking.RankMainFrangment;

/**
 * Opens the pages of the live-show plug-in on the {@link XCFragmentControl} stack of the show
 * activity. Each page is tagged with its class name, so a page already open is not opened twice.
 */
public final class XCJumperUtils {

    /** Login source reported when the show asks for the main account. */
    public static final String LOGIN_FROM = "live_show";

    private static final String SIGN_PAGE = "jsp/alone/sign/index.jsp";
    private static final String DEFEND_PAGE = "jsp/alone/defend/index.jsp";

    private XCJumperUtils() {
    }

    /** Logs in with the main app account, which the show account is derived from. */
    public static void JumpToKuwoLogin() {
        LoginHelper.jumpToLogin(LOGIN_FROM, null);
    }

    /** The room of a singer who streams from the PC studio. */
    public static void JumpRoomFragment(Singer singer, LivePlayResult result, String channel,
                                        ShowTransferParams params, boolean family) {
        show(RoomFragment.newInstance(singer, result, channel, params, family));
    }

    /** The room of a singer who streams from a phone. */
    public static void JumpLivePlayFragment(Singer singer, LivePlayResult result, String channel) {
        show(LivePlayFragment.newInstance(singer, result, channel, false));
    }

    /** The audio-only room of a singer. */
    public static void JumpAudioLivePlayFragment(Singer singer, LivePlayResult result, String channel) {
        show(LivePlayFragment.newInstance(singer, result, channel, true));
    }

    /** The card of a user in an audio room. */
    public static void jumpToPersonalPageFragment(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        PersonalPageFragment fragment = PersonalPageFragment.newInstance();
        fragment.setTargetUser(userInfo);
        show(fragment);
    }

    /** The song request panel. */
    public static void JumpToSelectSongMobFragment() {
        show(new KwjxNewArtistLiveSongFragment());
    }

    /**
     * A web page over the room.
     *
     * @param transparent the page background lets the room show through
     * @param hideTitle   no title bar above the page
     */
    public static void JumpToWebFragmentBgCtr(String url, String title, boolean transparent, boolean hideTitle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        XCWebFragment fragment = new XCWebFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setBackgroundTransparent(transparent);
        fragment.setHideTitleView(hideTitle);
        showTagged(fragment, XCWebFragment.class.getName() + (XCWebFragment.fTagIndex++));
    }

    /** A web page of the show with its own title bar. */
    public static void jumpToShowWebFragment(String url, String title, boolean transparent) {
        JumpToWebFragmentBgCtr(url, title, transparent, false);
    }

    /** Waiting page for a seat on the microphone of an audio room. */
    public static void jumpToAudioConnectionFragment(int backgroundId) {
        show(AudioConnectionFragment.newInstance(backgroundId));
    }

    /** The gift store; the gift panel that opened it gets the bought gifts. */
    public static void JumpToGiftStoreFragment(GiftPageController controller) {
        show(new GiftStoreFragment());
    }

    /** The daily sign-in page. */
    public static void JumpToSignFrament() {
        JumpToWebFragmentBgCtr(UrlManager.liveUrl + SIGN_PAGE, "签到", false, false);
    }

    /** The ranking lists. They belong to the main app's page stack. */
    public static void JumpToRankingMainFrament() {
        FragmentControl.getInstance().showSubFrag(new RankMainFrangment(), RankMainFrangment.class.getName());
    }

    /** The page to become a guardian of the singer. */
    public static void jumpToDredgeDefendFragment() {
        JumpToWebFragmentBgCtr(UrlManager.liveUrl + DEFEND_PAGE, "开通守护", false, false);
    }

    /** Opens a show page on top of the stack. */
    public static void openPage(Fragment fragment) {
        show(fragment);
    }

    static void show(Fragment fragment) {
        showTagged(fragment, fragment.getClass().getName());
    }

    static void showTagged(Fragment fragment, String tag) {
        XCFragmentControl.getInstance().showSubFrag(fragment, tag);
    }
}
