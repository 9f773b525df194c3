package cn.zenrevik.show.mod.showStatLog;

import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.LiveRequest;

/** Statistics of live watching sent to the live server. */
public final class LogRequest {

    private LogRequest() {
    }

    /** The user watched the live (its op, id and stream) for duration ms (-1: unknown). */
    public static void SendLiveWatchLog(String uid, String op, long duration, String liveId, String url) {
        LiveRequest.get(AppConfig.buildUrl("livewatchlog", "uid", uid, "op", op, "dur", String.valueOf(duration),
                "liveid", liveId, "url", url), null);
    }
}
