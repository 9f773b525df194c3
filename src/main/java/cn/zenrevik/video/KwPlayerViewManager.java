/*
 * Keeps process-wide static slots for video players, one per screen type, plus the current player,
 * a pending player and one shared PlayInfo. setCurrentPlayer routes a player by its screenType
 * into a slot. Most slot setters first call saveCurrentPosition and then togglePlayState on a
 * different occupant before replacing it. releasePlayer, completeOther and releaseAll run that
 * same save-then-toggle step and null the slots they empty. A resume flag set by
 * setResumeAfterPause is consumed once by resumePlayIfPaused, which continues the global play
 * control only if it is paused.
 */
package cn.zenrevik.video;

import android.text.TextUtils;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.service.PlayProxy;

public class KwPlayerViewManager {

    /** 全屏播放器 */
    public static KwBaseVideoPlayer fullScreenPlayer;

    /** 列表播放器 */
    public static KwBaseVideoPlayer listScreenPlayer;

    /**
     * This slot and the ones below are written by setCurrentPlayer according to screenType, and
     * emptied by releasePlayer, completeOther and releaseAll.
     */
    public static KwBaseVideoPlayer normalScreenPlayer;

    public static KwBaseVideoPlayer windowScreenPlayer;

    public static KwBaseVideoPlayer smallScreenPlayer;

    /**
     * Read and written only through getPendingPlayer and setPendingPlayer; it gets no
     * save-then-toggle and is cleared only by releaseAll.
     */
    public static KwBaseVideoPlayer releaseSlot;

    /** 记录当前播放器, {@link #getCurrentPlayer()} */
    public static KwBaseVideoPlayer currentPlayer;

    /** 记录播放器信息 */
    private static PlayInfo playInfo = new PlayInfo();

    /**
     * One-shot flag: resumePlayIfPaused reads it and always resets it to false.
     */
    private static boolean resumeAfterPause = false;

    /**
     * A different previous occupant has its position saved and togglePlayState called before
     * player takes the slot; passing the same player again only logs and reassigns.
     */
    private static void setSmallScreenPlayer(KwBaseVideoPlayer player) {
        if (smallScreenPlayer != null && smallScreenPlayer != player) {
            smallScreenPlayer.saveCurrentPosition();
            smallScreenPlayer.togglePlayState();
            smallScreenPlayer = null;
        }

        AppLogger.logToDebugFile("KwPlayerViewManager", "-setListScreenPlayer-" + smallScreenPlayer + "," + player);
        smallScreenPlayer = player;
    }

    private static void setNormalScreenPlayer(KwBaseVideoPlayer player) {
        if (normalScreenPlayer != null && normalScreenPlayer != player) {
            normalScreenPlayer.saveCurrentPosition();
            normalScreenPlayer.togglePlayState();
            normalScreenPlayer = null;
        }

        AppLogger.logToDebugFile("KwPlayerViewManager", "-setNormalScreenPlayer-" + normalScreenPlayer + "," + player);
        normalScreenPlayer = player;
    }

    /**
     * Visits the five screen slots in fixed order (full, list, normal, window, small), saving and
     * toggling each occupied one before nulling it, then drops the pending and current references.
     * currentPlayer gets no save-then-toggle of its own unless it sits in one of the slots.
     */
    public static void releaseAll() {
        if (fullScreenPlayer != null) {
            fullScreenPlayer.saveCurrentPosition();
            fullScreenPlayer.togglePlayState();
            fullScreenPlayer = null;
        }
        if (listScreenPlayer != null) {
            listScreenPlayer.saveCurrentPosition();
            listScreenPlayer.togglePlayState();
            listScreenPlayer = null;
        }
        if (normalScreenPlayer != null) {
            normalScreenPlayer.saveCurrentPosition();
            normalScreenPlayer.togglePlayState();
            normalScreenPlayer = null;
        }
        if (windowScreenPlayer != null) {
            windowScreenPlayer.saveCurrentPosition();
            windowScreenPlayer.togglePlayState();
            windowScreenPlayer = null;
        }
        if (smallScreenPlayer != null) {
            smallScreenPlayer.saveCurrentPosition();
            smallScreenPlayer.togglePlayState();
            smallScreenPlayer = null;
        }
        releaseSlot = null;
        currentPlayer = null;
    }

    /**
     * Empties only the first slot holding player, checked in the order full, list, normal, window,
     * small. A player held by no slot is still saved and toggled directly, and a null player
     * changes nothing. currentPlayer is cleared only when it is this same player.
     */
    public static void releasePlayer(KwBaseVideoPlayer player) {

        if (fullScreenPlayer != null && fullScreenPlayer == player) {
            fullScreenPlayer.saveCurrentPosition();
            fullScreenPlayer.togglePlayState();
            fullScreenPlayer = null;
        } else if (listScreenPlayer != null && listScreenPlayer == player) {
            listScreenPlayer.saveCurrentPosition();
            listScreenPlayer.togglePlayState();
            listScreenPlayer = null;
        } else if (normalScreenPlayer != null && normalScreenPlayer == player) {
            normalScreenPlayer.saveCurrentPosition();
            normalScreenPlayer.togglePlayState();
            normalScreenPlayer = null;
        } else if (windowScreenPlayer != null && windowScreenPlayer == player) {
            windowScreenPlayer.saveCurrentPosition();
            windowScreenPlayer.togglePlayState();
            windowScreenPlayer = null;
        } else if (smallScreenPlayer != null && smallScreenPlayer == player) {
            smallScreenPlayer.saveCurrentPosition();
            smallScreenPlayer.togglePlayState();
            smallScreenPlayer = null;
        } else if (player != null) {
            player.saveCurrentPosition();
            player.togglePlayState();
        }
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }

    /**
     * Empties every slot whose occupant differs from player and reports whether at least one was
     * emptied. Example: with full=A and list=B, completeOther(B) saves and toggles A, nulls the
     * full slot, keeps B, returns true and makes B current. player becomes current but is not
     * itself placed in a slot; with a null player every occupied slot is emptied.
     */
    public static boolean completeOther(KwBaseVideoPlayer player) {
        boolean completed = false;
        if (fullScreenPlayer != null && fullScreenPlayer != player) {
            AppLogger.logToDebugFile("KwPlayerViewManager", "-completeOther-->FULL_SCREEN_PLAYER");
            fullScreenPlayer.saveCurrentPosition();
            fullScreenPlayer.togglePlayState();
            fullScreenPlayer = null;
            completed = true;
        }

        if (listScreenPlayer != null && listScreenPlayer != player) {
            AppLogger.logToDebugFile("KwPlayerViewManager", "-completeOther-->LIST_SCREEN_PLAYER");
            listScreenPlayer.saveCurrentPosition();
            listScreenPlayer.togglePlayState();
            listScreenPlayer = null;
            completed = true;
        }

        if (normalScreenPlayer != null && normalScreenPlayer != player) {
            AppLogger.logToDebugFile("KwPlayerViewManager", "-completeOther-->NORMAL_SCREEN_PLAYER");
            normalScreenPlayer.saveCurrentPosition();
            normalScreenPlayer.togglePlayState();
            normalScreenPlayer = null;
            completed = true;
        }
        if (windowScreenPlayer != null && windowScreenPlayer != player) {
            AppLogger.logToDebugFile("KwPlayerViewManager", "-completeOther-->NORMAL_SCREEN_PLAYER");
            windowScreenPlayer.saveCurrentPosition();
            windowScreenPlayer.togglePlayState();
            windowScreenPlayer = null;
            completed = true;
        }
        if (smallScreenPlayer != null && smallScreenPlayer != player) {
            AppLogger.logToDebugFile("KwPlayerViewManager", "-completeOther-->NORMAL_SCREEN_PLAYER");
            smallScreenPlayer.saveCurrentPosition();
            smallScreenPlayer.togglePlayState();
            smallScreenPlayer = null;
            completed = true;
        }
        currentPlayer = player;
        return completed;
    }

    /**
     * Continues the global play control only when the flag is set and the status is PAUSE. The
     * flag is reset either way, so later calls do nothing until setResumeAfterPause(true) is
     * called again.
     */
    public static void resumePlayIfPaused() {
        if (resumeAfterPause) {
            if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE) {
                UserManager.getPlayControl().continuePlay();
            }
            resumeAfterPause = false;
        }
    }

    /**
     * Hands the shared PlayInfo to the player as its callback listener, so every attached player
     * gets the same instance.
     */
    public static void attachPlayInfo(KwBaseVideoPlayer videoPlayer) {
        videoPlayer.setCallbackListener(playInfo);
    }

    /**
     * Players are released first, so each saves its position; then the cache proxy work is closed
     * and the media manager singleton is stopped and then released.
     */
    public static void releaseAllAndCloseCache() {
        KwPlayerViewManager.releaseAll();
        UserManager.getCacheMgr().closeCacheProxyWork();
        KwMediaManager.getInstance().stop();
        KwMediaManager.getInstance().release();
    }

    /**
     * These alias methods forward to the main methods. The exception is setSmallPlayer, which
     * writes the small slot directly and so skips the save-then-toggle that setSmallScreenPlayer
     * applies to a previous occupant.
     */
    public static KwBaseVideoPlayer getCurrentJcPlayer() { return getCurrentPlayer(); }

    public static void setCurrentJcPlayer(KwBaseVideoPlayer player) { setCurrentPlayer(player); }

    public static KwBaseVideoPlayer getSmallPlayer() { return smallScreenPlayer; }

    public static void setSmallPlayer(KwBaseVideoPlayer player) { smallScreenPlayer = player; }

    public static void releaseAllVideos() { releaseAllAndCloseCache(); }

    public static void clearPlayer(KwBaseVideoPlayer player) { releasePlayer(player); }

    public static boolean releaseOthers(KwBaseVideoPlayer player) { return completeOther(player); }

    public static void setIxrovikPaused(boolean paused) { setResumeAfterPause(paused); }

    public static KwBaseVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public static KwBaseVideoPlayer getFullScreenPlayer() {
        return fullScreenPlayer;
    }

    public static KwBaseVideoPlayer getPendingPlayer() {
        return releaseSlot;
    }

    public static KwBaseVideoPlayer getListScreenPlayer() {
        return listScreenPlayer;
    }

    public static KwBaseVideoPlayer getNormalScreenPlayer() {
        return normalScreenPlayer;
    }

    public static PlayInfo getPlayInfo() {
        return playInfo;
    }

    /**
     * True when playStatus is 1, 2 or 3; any other value, including the default 0, counts as not
     * playing.
     */
    public static boolean isPlayingOrBuffering() {
        return playInfo.playStatus == 2 ||
                playInfo.playStatus == 1 ||
                playInfo.playStatus == 3;
    }

    public static long getPlayDuration() {
        return playInfo.duration;
    }

    public static String getPlayUrl() {
        return playInfo.playUrl;
    }

    /**
     * TextUtils.isEmpty covers both null and empty, so this is false right after resetPlayInfo.
     */
    public static boolean hasPlayUrl() {
        return !TextUtils.isEmpty(playInfo.playUrl);
    }

    public static boolean isFullScreenPlayer(KwBaseVideoPlayer player) {
        return fullScreenPlayer != null && fullScreenPlayer == player;
    }

    /**
     * The exact negation of isFullScreenPlayer, so it is also true when no full-screen player
     * exists.
     */
    public static boolean isNotFullScreenPlayer(KwBaseVideoPlayer player) {
        return fullScreenPlayer == null || fullScreenPlayer != player;
    }

    /**
     * Clears the shared PlayInfo in place, so players already holding it see the cleared values.
     * playStatus and finished are left as they were, so isPlayingOrBuffering keeps its previous
     * answer.
     */
    public static void resetPlayInfo() {
        playInfo.title = null;
        playInfo.playUrl = null;
        playInfo.position = 0;
        playInfo.item = null;
        playInfo.autoPlay = false;
        playInfo.muted = false;
        playInfo.duration = 0;
        playInfo.bufferPercent = 0;
        playInfo.coverUrl = null;
        playInfo.referer = null;
        playInfo.sourceId = null;
        playInfo.loop = false;
    }

    /**
     * Null-safe counterpart to attachPlayInfo; it registers the shared PlayInfo through
     * setPlayListener instead of setCallbackListener.
     */
    public static void applyPlayInfo(KwBaseVideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setPlayListener(playInfo);
    }

    /**
     * A null player leaves all slots untouched and only clears currentPlayer. Example: a player
     * with screenType 5 replaces the small slot, saving and toggling a different previous
     * occupant, and becomes current; screenType 3 falls through to the list slot.
     */
    public static void setCurrentPlayer(KwBaseVideoPlayer player) {
        if (player != null) {
            // screen types: 2 full, 0 normal, 4 window, 5 small, others list
            if (player.screenType == 2) {
                setFullScreenPlayer(player);
            } else if (player.screenType == 0){
                setNormalScreenPlayer(player);
            } else if (player.screenType == 4){
                setWindowScreenPlayer(player);
            } else if (player.screenType == 5) {
                setSmallScreenPlayer(player);
            } else {
                setListScreenPlayer(player);
            }
        }
        currentPlayer = player;
    }

    /**
     * Unlike the other slot setters, this overwrites the full-screen slot without saving or
     * toggling a previous occupant.
     */
    private static void setFullScreenPlayer(KwBaseVideoPlayer player) {
        AppLogger.logToDebugFile("KwPlayerViewManager", "-setFullScreenPlayer-" + fullScreenPlayer + "," + player);
        fullScreenPlayer = player;
    }

    public static void setPendingPlayer(KwBaseVideoPlayer player) {
        releaseSlot = player;
    }

    public static void setResumeAfterPause(boolean resume) {
        resumeAfterPause = resume;
    }

    /** Shows or hides the mini-play tip on the player in use (after its mini-play button was used). */
    public static void toggleMiniPlayer(boolean show) {
        // instanceof is false for null, so nothing happens when there is no current player or it
        // is not a KwVideoPlayer.
        if (currentPlayer instanceof KwVideoPlayer) {
            if (show) {
                ((KwVideoPlayer) currentPlayer).showMiniTip();
            } else {
                ((KwVideoPlayer) currentPlayer).hideMiniTip();
            }
        }
    }

    /**
     * Mutable state shared by every player given it. The fields are package-private, so only code
     * in this package reads or writes them, and getPosition is the one public accessor.
     */
    public static class PlayInfo {

        String title;
        String playUrl;
        long position;
        BaseQukuItem item;
        boolean autoPlay;
        boolean muted;
        int duration;
        int bufferPercent;
        String coverUrl;

        String referer;
        String sourceId;
        int playStatus;
        boolean loop;
        boolean finished;

        public long getPosition() {
            return position;
        }
    }

    /**
     * Same replace rule as the small slot: a different previous occupant is saved and toggled
     * before player takes the list slot.
     */
    private static void setListScreenPlayer(KwBaseVideoPlayer player) {
        if (listScreenPlayer != null && listScreenPlayer != player) {
            listScreenPlayer.saveCurrentPosition();
            listScreenPlayer.togglePlayState();
            listScreenPlayer = null;
        }
        AppLogger.logToDebugFile("KwPlayerViewManager", "-setListScreenPlayer-" + listScreenPlayer + "," + player);
        listScreenPlayer = player;
    }

    /**
     * Public, unlike the other replacing setters, so callers outside setCurrentPlayer can fill the
     * window slot; a different previous occupant is saved and toggled first.
     */
    public static void setWindowScreenPlayer(KwBaseVideoPlayer player) {
        if (windowScreenPlayer != null && windowScreenPlayer != player) {
            windowScreenPlayer.saveCurrentPosition();
            windowScreenPlayer.togglePlayState();
            windowScreenPlayer = null;
        }
        AppLogger.logToDebugFile("KwPlayerViewManager", "-setListScreenPlayer-" + windowScreenPlayer + "," + player);
        windowScreenPlayer = player;
    }

}
