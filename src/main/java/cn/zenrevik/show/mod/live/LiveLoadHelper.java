package cn.zenrevik.show.mod.live;

import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Loads what a live room shows about the viewer before the room's own data: the account's coins
 * and levels, and the gifts it can send.
 */
public final class LiveLoadHelper {

    private LiveLoadHelper() {
    }

    /** Reads the account and the gift list; the answers reach the room's observers. */
    public static void loadUserData() {
        LiveManager.getUserMgr().requestUserInfo();
        LiveManager.getRoomMgr().loadGiftList();
    }
}
