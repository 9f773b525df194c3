/*
 * Sends a like or unlike for one comment in the background and reports the outcome. The
 * constructor keeps the comment id and the like flag and builds the URL. run logs the URL, checks
 * connectivity, performs the GET, then decrypts and parses the body into a CommentResult. Failures
 * show a toast and notify OBSERVER_COMMENT_NEW observers with the error code and message. Success
 * notifies them with the new like count and the like flag.
 */
package cn.zenrevik.ixrovik.comment.task;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentLikeRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentObserver;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.user.social.SocialUtils;

public class LikeCommentTask implements Runnable {

    private final long commentId;
    private final boolean like;
    private String url = null;

    public LikeCommentTask(CommentLikeRequest request) {
        commentId = request.getCommentId();
        like = request.isLike();
        url = UrlManager.getCommentLikeUrl(request);
    }

    /**
     * The toast uses a network-specific text only for 104 and a generic failure text for every
     * other code, while observers always get the code-specific text from errorMessage.
     */
    private void notifyLikeError(final int errorCode, final HttpResult result) {

        final String errorMsg = errorMessage(errorCode);
        if(errorCode == 104){
            ToastUtils.showToast("网络异常，点赞失败。");
        }else {
            ToastUtils.showToast("点赞失败");
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT_NEW, new ObserverCenter.ObserverCallback<CommentObserver>() {
            @Override
            public void call() {
                ob.onLikeClickError(commentId, errorCode, errorMsg);
            }
        });
    }

    /**
     * A null result is reported as parse error 102 instead of a success. Otherwise observers
     * receive the comment id, result.getLikeNum() and the like flag from the constructor.
     */
    private void notifyLikeSuccess(CommentResult result, HttpResult httpResult) {

        if (result == null) {
            //解析失败
            notifyLikeError(102, httpResult);
        } else {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT_NEW, new ObserverCenter.ObserverCallback<CommentObserver>() {
                @Override
                public void call() {
                    ob.onLikeClickSuccess(commentId, result.getLikeNum(), like);
                }
            });
        }
    }

    @Override
    public void run() {

        // The URL is logged before any check, so every attempt reaches the debug file, including
        // ones that then fail for lack of network.
        AppLogger.logToDebugFile("CommentParser", url);

        // 无可用网络
        if (!NetworkStateUtil.isAvailable()) {
            notifyLikeError(103, null);
            return;
        }

        // 仅WIFI模式下处于非WIFI网络
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            notifyLikeError(101, null);
            return;
        }

        final HttpRequest request = new HttpRequest();
        HttpResult result = request.get(url);
        if (result == null || !result.isOk()) {
            // 网络错误，点赞失败
            notifyLikeError(104, result);
            return;
        }
        if (result.data == null) {
            // 无数据， 点赞失败
            notifyLikeError(105, result);
            return;
        }
        String json = null;
        try {
            // A decryption exception is swallowed, leaving json null, which is then reported as
            // 102.
            json = SocialUtils.decryptString(new String(result.data));
        } catch (Exception e) {

        }
        if (json == null) {
            // 解析失败, 点赞失败
            notifyLikeError(102, result);
            return;
        }

        // A null CommentResult from the parser is also reported as 102, so observers never get a
        // success without a like count.
        CommentResult commentResult = CommentParser.parserLikeClickJson(json);
        if (commentResult != null) {
            //解析成功
            notifyLikeSuccess(commentResult, result);


        } else {
            //解析失败
            notifyLikeError(102, result);
        }
    }

    /**
     * Covers every code that run can produce; any other code maps to an empty string.
     */
    private String errorMessage(int errorCode) {
        switch (errorCode) {
            case 103:
                return "当前没有可用网络，点赞失败。";
            case 101:
                return "当前非WIFI网络，点赞失败。";
            case 104:
                return "服务端错误，点赞失败。";
            case 105:
                return "服务端未返回数据，点赞失败。";
            case 102:
                return "数据解析错误，点赞失败。";
            default:
                return "";
        }
    }
}
