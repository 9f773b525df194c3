package cn.zenrevik.show.mod.stat;

import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.LiveRequest;

/** Statistics of the room's picture: how long a stream took to show. */
public final class ScreenHelper {

    private static long roomOpened;

    private ScreenHelper() {
    }

    /** A room page opened: loading times count from now. */
    public static synchronized void init() {
        roomOpened = System.currentTimeMillis();
    }

    /** The time since the room page opened, in ms. */
    public static synchronized long sinceInit() {
        return roomOpened > 0 ? System.currentTimeMillis() - roomOpened : 0;
    }

    /** A stream showed after loadingMs; cdn and url name where it came from. */
    public static void reportPlay(String uid, String streamName, long loadingMs, String cdn, String url) {
        LiveRequest.get(AppConfig.buildUrl("playstat", "uid", uid, "stream", streamName,
                "load", String.valueOf(loadingMs), "cdn", cdn, "url", url), null);
    }
}
