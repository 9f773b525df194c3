// The other build's module manager, for the modules the app's own UserManager does not hand out
// (live show, long-audio ads, burn-in).
package cn.zenrevik.a.b;

import cn.zenrevik.mod.mobilead.longaudio.ILongAudioAdMgr;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdMgr;
import cn.zenrevik.mod.mobilead.longaudio.TmeAudioAdMgrImpl;
import cn.zenrevik.show.mod.gift.ShowGiftListMgr;
import cn.zenrevik.show.mod.liveplay.AudioLivePlayImpl;
import cn.zenrevik.show.mod.liveplay.ILivePlay;
import cn.zenrevik.show.mod.liveplay.LivePlayImpl;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgr;
import cn.zenrevik.show.mod.ranking.ShowRankMgr;
import cn.zenrevik.show.mod.room.IRoomMgr;
import cn.zenrevik.show.mod.room.RoomMgrImpl;
import cn.zenrevik.show.mod.userinfo.IUserinfoXCMgr;
import cn.zenrevik.show.mod.userinfo.UserinfoXCMgrImpl;
import cn.zenrevik.ui.burn.utils.BurnRequestMgr;

/**
 * Hands out one instance of each module, created and initialised on first use.
 */
public final class ExtraModuleManager {

    private static IUserinfoXCMgr userinfoMgr;
    private static IRoomMgr roomMgr;
    private static ILivePlay livePlay;
    private static AudioLivePlayImpl audioLivePlay;
    private static ShowGiftListMgr mobileGifts;
    private static ShowGiftListMgr audioGifts;
    private static OnlineListMgr onlineListMgr;
    private static ShowRankMgr rankMgr;
    private static ILongAudioAdMgr longAudioAdMgr;
    private static TmeAudioAdMgrImpl tmeAudioAdMgr;
    private static BurnRequestMgr burnMgr;

    private ExtraModuleManager() {
    }

    /** The live-show account of the user. */
    public static synchronized IUserinfoXCMgr getUserInfoXCMgr() {
        if (userinfoMgr == null) {
            userinfoMgr = new UserinfoXCMgrImpl();
            userinfoMgr.init();
        }
        return userinfoMgr;
    }

    /** The live room. */
    public static synchronized IRoomMgr getRoomMgr() {
        if (roomMgr == null) {
            roomMgr = new RoomMgrImpl();
            roomMgr.init();
        }
        return roomMgr;
    }

    /** The player of a live room. */
    public static synchronized ILivePlay getLivePlay() {
        if (livePlay == null) {
            livePlay = new LivePlayImpl();
            livePlay.init();
        }
        return livePlay;
    }

    /** Joining an audio live room on air. */
    public static synchronized AudioLivePlayImpl getAudioLivePlay() {
        if (audioLivePlay == null) {
            audioLivePlay = new AudioLivePlayImpl();
            audioLivePlay.init();
        }
        return audioLivePlay;
    }

    /** The gifts of the (mobile) live rooms. */
    public static synchronized ShowGiftListMgr getMobileGiftListMgr() {
        if (mobileGifts == null) {
            mobileGifts = new ShowGiftListMgr(false);
        }
        return mobileGifts;
    }

    /** The gifts of the audio live rooms. */
    public static synchronized ShowGiftListMgr getAudioGiftListMgr() {
        if (audioGifts == null) {
            audioGifts = new ShowGiftListMgr(true);
        }
        return audioGifts;
    }

    /** The live-show lists: fans, weekly stars, singer search. */
    public static synchronized OnlineListMgr getOnlineListMgr() {
        if (onlineListMgr == null) {
            onlineListMgr = new OnlineListMgr();
        }
        return onlineListMgr;
    }

    /** The live-show rankings. */
    public static synchronized ShowRankMgr getRankMgr() {
        if (rankMgr == null) {
            rankMgr = new ShowRankMgr();
        }
        return rankMgr;
    }

    /** The long-audio (audiobook) ads. */
    public static synchronized ILongAudioAdMgr getLongAudioAdMgr() {
        if (longAudioAdMgr == null) {
            longAudioAdMgr = new LongAudioAdMgr();
            longAudioAdMgr.init();
        }
        return longAudioAdMgr;
    }

    /** The video ads played between audiobook chapters. */
    public static synchronized TmeAudioAdMgrImpl getTmeAudioAdMgr() {
        if (tmeAudioAdMgr == null) {
            tmeAudioAdMgr = new TmeAudioAdMgrImpl();
            tmeAudioAdMgr.init();
        }
        return tmeAudioAdMgr;
    }

    /** The earphone burn-in requests. */
    public static synchronized BurnRequestMgr getBurnRequestMgr() {
        if (burnMgr == null) {
            burnMgr = new BurnRequestMgr();
        }
        return burnMgr;
    }
}
