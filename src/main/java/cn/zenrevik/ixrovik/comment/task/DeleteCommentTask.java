/*
 * Deletes a comment on the server as a Runnable meant for a background thread. The constructor
 * copies the request fields and builds the delete URL up front. run checks connectivity, performs
 * the GET, decrypts the body and asks CommentParser whether the deletion succeeded. Each failure
 * stops at the first failing step with its own code, shows a toast and notifies
 * OBSERVER_COMMENT_NEW observers of the error. On success it shows a toast and notifies the
 * observers after a delay.
 */
package cn.zenrevik.ixrovik.comment.task;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentObserver;
import cn.zenrevik.ixrovik.ui.album.comment.model.DeleteCommentRequest;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.user.social.SocialUtils;

public class DeleteCommentTask implements Runnable {


    private long sid;
    private long uid;
    private long commentId;
    private String digest;
    private String extra;
    private long parentCommentId;

    private String url = null;


    public DeleteCommentTask(DeleteCommentRequest request) {
        sid = request.getSid();
        uid = request.getUid();
        commentId = request.getCommentId();
        digest = request.getDigest();
        extra = request.getNickName();
        parentCommentId = request.getParentCommentId();
        url = UrlManager.getDeleteCommentUrl(request);
    }

    /**
     * The toast and the text passed to observers are the same string from errorMessage, so an
     * unmapped code shows an empty toast.
     */
    private void notifyDeleteError(final int e, final HttpResult result) {

        // 显示错误Toast， 发通知
        final String text = errorMessage(e);
        ToastUtils.showToast(text);
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT_NEW, new ObserverCenter.ObserverCallback<CommentObserver>() {
            @Override
            public void call() {
                ob.onDeleteCommentError(uid, e, text);
            }
        });
    }

    private void notifyDeleteSuccess() {

        // 发通知，显示toast
        ObserverCenter.getInstance().asyncNotifyDelayed(ObserverType.OBSERVER_COMMENT_NEW, 1000, new ObserverCenter.ObserverCallback<CommentObserver>() {
            @Override
            public void call() {
                ob.onDeleteCommentSuccess(sid, uid, digest, parentCommentId);
            }
        });

        ToastUtils.showToast("删除成功");
    }

    @Override
    public void run() {

        // 无可用网络
        if (!NetworkStateUtil.isAvailable()) {
            notifyDeleteError(103, null);
            return;
        }

        // 仅WIFI模式下处于非WIFI网络
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            notifyDeleteError(101, null);
            return;
        }

        final HttpRequest request = new HttpRequest();
        request.setTimeout(8000L);
        HttpResult result = request.get(url);
        // A null result short-circuits before isOk is called.
        if (result == null || (result != null && !result.isOk())) {
            // 网络错误，删除失败
            notifyDeleteError(104, result);
            return;
        }
        if (result.data == null) {
            // 无数据， 删除失败
            notifyDeleteError(105, result);
            return;
        }
        String json = null;
        try {
            // Any decryption exception is swallowed, which leaves json null so the next check
            // reports code 102.
            json = SocialUtils.decryptString(new String(result.data));
        } catch (Exception e) {

        }

        if (json == null) {
            // 解析失败, 删除失败
            notifyDeleteError(102, result);
            return;
        }

        boolean isDeleteSuccess = CommentParser.parserDeleteJson(json);

        if (!isDeleteSuccess) {
            // 删除失败
            notifyDeleteError(109, result);
            return;
        }

        notifyDeleteSuccess();
    }

    /**
     * Maps each code used in run to its toast text; an unknown code yields an empty string.
     */
    private String errorMessage(int errorCode) {
        switch (errorCode) {
            case 103:
                return "当前没有可用网络，删除失败。";
            case 101:
                return "当前非WIFI网络，删除失败。";
            case 104:
                return "服务端错误，删除失败。";
            case 105:
                return "服务端未返回数据，删除失败。";
            case 102:
                return "数据解析错误，删除失败。";
            case 109:
                return "删除失败，请稍后重试。";
            default:
                return "";
        }
    }
}
