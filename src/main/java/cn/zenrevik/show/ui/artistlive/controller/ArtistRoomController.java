package cn.zenrevik.show.ui.artistlive.controller;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Follows the state of an artist room for its page: whether the video is horizontal and whether
 * the room's buttons should show.
 */
public class ArtistRoomController {

    /** Changes of the room the page reacts to. Override the ones you need. */
    public abstract static class OrientationListener {
        /** The video turned horizontal (true) or vertical. */
        public void onOrientationChanged(boolean isHorizontal) {
        }

        /** The room's buttons should show (true) or hide. */
        public void onStateChanged(boolean show) {
        }
    }

    private final String tag;
    private OrientationListener listener;
    private Boolean horizontal;
    private Boolean live;

    /**
     * @param tag name of the page the controller works for
     */
    public ArtistRoomController(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void setListener(OrientationListener listener) {
        setOrientationListener(listener);
    }

    /** Reads the current room and tells the listener what changed. */
    public void refresh() {
        RoomInfo room = LiveManager.getRoomMgr().getRoomInfo();
        if (room == null || listener == null) {
            return;
        }
        boolean isHorizontal = room.isHorizontalScreen();
        if (horizontal == null || horizontal != isHorizontal) {
            horizontal = isHorizontal;
            listener.onOrientationChanged(isHorizontal);
        }
        boolean isLive = "1".equals(room.getLiveStatus());
        if (live == null || live != isLive) {
            live = isLive;
            listener.onStateChanged(isLive);
        }
    }

    /** The viewer logged in: the room may offer more. */
    public void onLogin() {
        clearCache();
        refresh();
    }

    /** Forgets the state last told, so the next refresh tells everything. */
    public void clearCache() {
        horizontal = null;
        live = null;
    }

    public void onExit() {
        clearCache();
    }

    public void detach() {
        listener = null;
    }

    public void release() {
        detach();
        clearCache();
    }
}
