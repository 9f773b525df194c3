package cn.zenrevik.show.ui.utils;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.t.ShareStats;
import cn.zenrevik.show.ui.artistlive.fragment.NewArtistContributionFragment;
import cn.zenrevik.show.ui.artistlive.fragment.NewArtistLivePlayFragment;
import cn.zenrevik.show.ui.artistlive.fragment.NewArtistRoomFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.fragment.ActiveRankFullFragment;
import cn.zenrevik.show.ui.room.fragment.AudienceFullFragment;
import cn.zenrevik.show.ui.room.fragment.ContributionTabFullFragment;
import cn.zenrevik.show.ui.room.fragment.PersonalPageFragment;
import cn.zenrevik.show.ui.roomlandscape.fragment.ArtistLivePlayFragment;
import cn.zenrevik.show.ui.roomlandscape.fragment.ArtistRoomFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.user.AnchorInfoTwoFragment;

/**
 * Opens the rooms, cards, rank lists and web pages reached from inside a live room.
 */
public final class ItemNavigator {

    private static final String REPORT_PAGE = "jsp/alone/report/index.jsp";
    private static final String FROM_ROOM = "room";

    /** Whether a song preview started from the song request pages is playing. */
    private static boolean playing;

    private ItemNavigator() {
    }

    // ---- rooms ----

    /** Enters the room of the anchor. */
    public static void open(AnchorInfo anchor) {
        if (anchor == null || TextUtils.isEmpty(anchor.getId())) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("liveid", TextUtils.isEmpty(anchor.getRoomNumber()) ? anchor.getId() : anchor.getRoomNumber());
        args.putString("uid", anchor.getId());
        args.putString("pic", anchor.getPic());
        args.putString("from", FROM_ROOM);
        XCJumperUtils.show(NewArtistLivePlayFragment.newInstance(args));
    }

    public static void openAnchor(AnchorInfo anchor) {
        open(anchor);
    }

    /** The usual room of an artist (room types other than 5 to 9). */
    public static void openLiveRoom(ArtistInfo artist, LiveSignal signal) {
        if (artist == null) {
            return;
        }
        XCJumperUtils.show(NewArtistLivePlayFragment.newInstance(roomArgs(artist)));
    }

    /** Room type 5: the artist studio room. */
    public static void openType5Room(ArtistInfo artist, LiveSignal signal) {
        if (artist == null) {
            return;
        }
        NewArtistRoomFragment fragment = new NewArtistRoomFragment();
        fragment.setRoomId(artist.getRoomId());
        XCJumperUtils.show(fragment);
    }

    /** Room type 6: the artist room built for landscape video. */
    public static void openType6Room(ArtistInfo artist, LiveSignal signal) {
        if (artist == null) {
            return;
        }
        ArtistRoomFragment fragment = new ArtistRoomFragment();
        fragment.setRoomId(artist.getRoomId());
        XCJumperUtils.show(fragment);
    }

    /** Room type 7: a room streamed from a phone. */
    public static void openType7Room(ArtistInfo artist, LiveSignal signal) {
        openLiveRoom(artist, signal);
    }

    /** Room type 9: the artist live with its own player page. */
    public static void openType9Room(ArtistInfo artist, LiveSignal signal) {
        if (artist == null) {
            return;
        }
        XCJumperUtils.show(ArtistLivePlayFragment.newInstance(roomArgs(artist)));
    }

    /** Enters a room by its id, closing the page on top first when asked. */
    public static void openLiveById(String roomId, boolean closeCurrent) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (closeCurrent) {
            XCFragmentControl.getInstance().closeFragment();
        }
        NewArtistRoomFragment fragment = new NewArtistRoomFragment();
        fragment.setRoomId(roomId);
        XCJumperUtils.show(fragment);
    }

    /** Enters the room of an artist, closing the page on top first when asked. */
    public static void openLiveByArtist(ArtistInfo artist, boolean closeCurrent) {
        if (artist != null) {
            openLiveById(artist.getRoomId(), closeCurrent);
        }
    }

    // ---- users ----

    /** The small card of the anchor over the room. */
    public static void showUserInfo(AnchorInfo anchor) {
        if (anchor == null) {
            return;
        }
        PersonalPageFragment fragment = PersonalPageFragment.newInstance();
        fragment.setTargetUser(anchor);
        XCJumperUtils.show(fragment);
    }

    /** The full page of a user; {@code type} picks its first tab. */
    public static void openUserPage(String userId, int type) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AnchorInfoTwoFragment fragment = new AnchorInfoTwoFragment();
        fragment.setUserId(userId);
        fragment.setType(type);
        FragmentControl.getInstance().showSubFrag(fragment, AnchorInfoTwoFragment.class.getName());
    }

    // ---- lists ----

    /** The contribution ranks of the room, in the family version for family rooms. */
    public static void showContributionList(boolean defaultTabSelected, boolean family) {
        ContributionTabFullFragment fragment = new ContributionTabFullFragment();
        fragment.setDefaultTabSelected(defaultTabSelected);
        fragment.setFamilyMode(family);
        XCJumperUtils.show(fragment);
    }

    /** The contribution ranks of an artist room. */
    public static void showContributionPage() {
        XCJumperUtils.show(new NewArtistContributionFragment());
    }

    public static void openContributionRank() {
        showContributionPage();
    }

    /** The rank of the current hour. */
    public static void showHourRankList() {
        XCJumperUtils.show(new ActiveRankFullFragment());
    }

    /** The audience of the room; {@code count} is the number shown in the header. */
    public static void showAudienceList(String count) {
        XCJumperUtils.show(new AudienceFullFragment());
    }

    // ---- other pages ----

    public static void openWebPage(String url, String title, boolean transparent, boolean hideTitle) {
        XCJumperUtils.JumpToWebFragmentBgCtr(url, title, transparent, hideTitle);
    }

    /** Offers the share of the room being watched; source tells the statistics where it started. */
    public static void shareRoom(int source) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        if (room == null) {
            return;
        }
        ShareStats.sourceId = String.valueOf(source);
        ShareHelper.share(room.getRoomId());
    }

    public static void openReportPage() {
        openWebPage(UrlManager.liveUrl + REPORT_PAGE, "举报", false, false);
    }

    /** Asks for the login; the page on top is closed first when asked. */
    public static void openLogin(boolean closeCurrent) {
        if (closeCurrent) {
            XCFragmentControl.getInstance().closeFragment();
        }
        XCJumperUtils.JumpToKuwoLogin();
    }

    public static void jumpToLogin(boolean closeCurrent) {
        openLogin(closeCurrent);
    }

    public static void setPlayState(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean isPlaying() {
        return playing;
    }

    private static Bundle roomArgs(ArtistInfo artist) {
        Bundle args = new Bundle();
        args.putString("liveid", artist.getLiveId());
        args.putString("uid", artist.getOwnerId());
        args.putString("pic", artist.getPic());
        args.putString("from", FROM_ROOM);
        return args;
    }
}
