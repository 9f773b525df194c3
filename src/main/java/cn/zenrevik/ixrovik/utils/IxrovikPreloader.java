package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.data.FavoriteManager;

/**
 * Loads the audiobook data the first pages show (the subscribed books) in the background at start.
 */
public final class IxrovikPreloader {

    private IxrovikPreloader() {
    }

    public static void preload() {
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FavoriteManager.getInstance().getFavList();
            }
        });
    }
}
