package cn.zenrevik.ixrovik.controller;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.view.MainActivity;

/**
 * Loads what the older audiobook app's home needs at start: the chapter downloads.
 */
public final class AppStarter {

    private AppStarter() {
    }

    public static void init(MainActivity activity) {
        if (!ChapterDataManager.getInstance().isDataReady()) {
            ChapterDataManager.getInstance().loadData();
        }
    }
}
