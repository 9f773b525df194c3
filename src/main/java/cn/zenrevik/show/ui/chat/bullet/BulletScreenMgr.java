/*
 * Turns a bullet message into a GET request on the live server and runs it on a shared worker
 * pool, passing the reply or failure on to the caller's callback. All members are static, and the
 * private constructor keeps the class from being made.
 */
package cn.zenrevik.show.ui.chat.bullet;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.show.netrunner.NetRequestCallBack;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;

/**
 * Sends paid bullet messages to the show server.
 */
public final class BulletScreenMgr {

    private static final String PATH = "lb";

    private BulletScreenMgr() {
    }

    /** The request address of a bullet message of the singer's room. */
    static String buildUrl(String singerId, String liveId, String content) {
        // A LinkedHashMap keeps the query in the order act, singerid, liveid, content.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "sendbullet");
        params.put("singerid", singerId);
        params.put("liveid", liveId);
        params.put("content", content);
        // The path is appended to the live base address before the query is built.
        return UrlUtils.buildUrl(UrlManager.liveUrl + PATH, params);
    }

    /** Sends the message on a worker thread; the callback hears the reply on the main thread. */
    public static void sendBullet(String singerId, String liveId, String content,
                                  final NetRequestCallBack<BulletSendResult> callBack) {
        NetRequestRunner<BulletSendResult> runner = new NetRequestRunner<BulletSendResult>(
                buildUrl(singerId, liveId, content), NetRequestType.GET, BulletSendResult.class, true) {
            @Override
            public void onRequestSuccess(BulletSendResult result) {
                // A null callback is allowed; the reply is then dropped.
                if (callBack != null) {
                    callBack.onRequestSuccess(result);
                }
            }

            @Override
            public void onRequestFailed(String errorMsg, Throwable throwable) {
                if (callBack != null) {
                    callBack.onRequestFailed(errorMsg, throwable);
                }
            }
        };
        // Queued as a NORMAL task, so the method returns before any reply.
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, runner);
    }
}
