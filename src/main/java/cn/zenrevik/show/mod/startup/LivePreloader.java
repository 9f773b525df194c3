package cn.zenrevik.show.mod.startup;

import cn.zenrevik.show.core.manager.LiveManager;

/** Loads what the first room needs before it opens: the gift list. */
public final class LivePreloader {

    private LivePreloader() {
    }

    public static void preload() {
        if (LiveManager.getLiveData().getGiftList().isEmpty()) {
            LiveManager.getRoomMgr().loadGiftConfig(false);
        }
    }
}
