package cn.zenrevik.show.ui.artistlive.controller;

import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Room events of an artist page that outlive a single view: leaving the room and the singer
 * stopping the show.
 */
public class RoomEventHolder {

    private final String tag;
    private PortraitController portraitController;
    private boolean noLive;

    /**
     * @param tag name of the page the events belong to
     */
    public RoomEventHolder(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setPortraitController(PortraitController controller) {
        portraitController = controller;
    }

    /** The singer is not live: the full-screen controls go away. */
    public void onNoLive() {
        noLive = true;
        if (portraitController != null) {
            portraitController.onHide();
        }
    }

    public boolean isNoLive() {
        return noLive;
    }

    /** The viewer leaves: the room is left on the server too. */
    public void onExit() {
        LiveManager.getRoomMgr().leaveRoom();
    }

    public void release() {
        portraitController = null;
        noLive = false;
    }
}
