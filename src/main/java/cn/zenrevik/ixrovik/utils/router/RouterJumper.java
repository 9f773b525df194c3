package cn.zenrevik.ixrovik.utils.router;

import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

/**
 * Hands an app link from a Weex page to the app (see {@link PlayLauncher#openRouter}).
 */
public final class RouterJumper {

    private RouterJumper() {
    }

    public static boolean jump(String url, boolean newTask) {
        return PlayLauncher.openRouter(url, newTask);
    }
}
