/*
 * Turns comment actions into background work. Deleting, liking, reporting, loading lists and
 * sending each build a runner or task and queue it on the NET task type through ThreadUtils.
 * Sending and reporting first consult the shared CommentFilter singleton on the caller's thread. A
 * rejected send shows a toast and notifies comment observers with an error code, while a rejected
 * report only shows a toast. The three list requests differ only in the list-type constant, and
 * each hands the created loader back to the caller.
 */
package cn.zenrevik.mod.comment;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.mod.comment.runner.DeleteCommentRunner;
import cn.zenrevik.mod.comment.runner.LikeClickRunner;
import cn.zenrevik.mod.comment.runner.ReportCommentRunner;
import cn.zenrevik.mod.comment.runner.SendCommentRunner;
import cn.zenrevik.ixrovik.module.album.comment.net.task.CommentSendTask;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDraft;
import cn.zenrevik.ui.comment.CommentResultListener;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.CommentListener;

public class CommentMgrImpl implements ICommentMgr {
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }


    /**
     * 删除评论
     */
    @Override
    public void deleteClick(final String digest, final long sid, final long commentId, long uid, String from) {
        // The arguments are only rearranged into the runner's constructor order before the runner
        // is queued.
        DeleteCommentRunner deleteRunner = new DeleteCommentRunner(uid, commentId, sid, from, digest);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, deleteRunner);
    }

    @Override
    public void likeClick(String from, long uid, long commentId, boolean like, String digest, String toExtra, Object extra) {
        LikeClickRunner likeClickRunner = new LikeClickRunner(from, uid, commentId, like, digest, toExtra, extra);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, likeClickRunner);
    }

    @Override
    public CommentListLoader requestRecommendList(String pqid, long uid, String digest, long sid, int pageIndex,
            int pageSize, boolean refreash, CommentResultListener listener) {
        // The loader is returned after it is queued, so the caller holds the same object that is
        // running in the background.
        CommentListLoader commentListLoader = new CommentListLoader(ICommentMgr.LIST_RECOMMEND, digest, sid, pqid, uid,
                pageIndex, pageSize, refreash, listener);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, commentListLoader);
        return commentListLoader;

    }

    @Override
    public CommentListLoader requestAllList(String pqid, long uid, String digest, long sid, int pageIndex,
            int pageSize, boolean fresh, CommentResultListener listener) {
        CommentListLoader commentListLoader = new CommentListLoader(ICommentMgr.LIST_ALL, digest, sid, pqid, uid,
                pageIndex, pageSize, fresh, listener);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, commentListLoader);
        return commentListLoader;
    }

    @Override
    public CommentListLoader requestAllListAndKing(String digest, long sid, String pqid, long uid, int pageIndex,
            int pageSize, boolean fresh, CommentResultListener listener) {
        // Unlike the other two list requests, this method takes digest and sid first; the loader
        // constructor still receives them in the common order.
        CommentListLoader commentListLoader = new CommentListLoader(ICommentMgr.LIST_ALL_AND_KING, digest, sid, pqid,
                uid, pageIndex, pageSize, fresh, listener);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, commentListLoader);
        return commentListLoader;
    }

    /**
     * 发送评论
     */
    @Override
    public void sendComment(String pqid, long id, String digest, long sid, long toId, String content,
            Object fromExtra, String toExtra, String extra) {
        // The check record is built and tested on the calling thread before any network work. The
        // same record is then handed to SendCommentRunner.
        CommentFilter.SendCheckComment sendCheckComment = CommentFilter.getInstanse().getCurSendComment(content, digest, sid, id);
        // RESULT_SAME wins over RESULT_QUICK because checkComment tests for repeats before timing.
        int checkResult = CommentFilter.getInstanse().checkComment(sendCheckComment);
        if (checkResult == CommentFilter.RESULT_SUCCESS) {
            SendCommentRunner sendCommentRunner = new SendCommentRunner(pqid, id, digest, sid, toId, content,
                    sendCheckComment, fromExtra, toExtra, extra);
            ThreadUtils.runTask(ThreadUtils.TaskType.NET, sendCommentRunner);
        } else {
            // Only QUICK and SAME are mapped to UI errors, as ERROR_SEND_FAST and ERROR_REPEAT.
            if (checkResult == CommentFilter.RESULT_QUICK) {
                sendFaildSyncNoticeToUI(digest, sid, toId, ERROR_SEND_FAST, "评论太频繁了，休息一会儿吧");
            } else if (checkResult == CommentFilter.RESULT_SAME) {
                sendFaildSyncNoticeToUI(digest, sid, toId, ERROR_REPEAT, "不要重复评论哦");
            }
        }
    }

    /**
     * 发送评论
     */
    @Override
    public void sendComment(String pqid, long id, String digest, long sid, long toId, String content,
            Object fromExtra) {
        // Forwards with null for toExtra and extra.
        sendComment(pqid, id, digest, sid, toId, content, fromExtra, null, null);
    }

    /**
     * 发送评论
     */
    @Override
    public void sendComment(CommentDraft draft) {
        // Draft sends go straight to CommentSendTask without the CommentFilter checks.
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new CommentSendTask(draft));
    }

    /**
     * 同步消息给UI层
     */
    private void sendFaildSyncNoticeToUI(final String digest, final long sid, final long toId, int code,
            final String message) {
        // The toast is shown at once, but observers are told later through asyncNotify. For that
        // reason the code is copied into a final local that the anonymous callback can capture.
        ToastUtils.show(message);
        final int errorCode = code;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT, new ObserverCenter.ObserverCallback<CommentListener>() {
            @Override
            public void call() {
                ob.onSendCommentError(digest, sid, toId, errorCode, message);
            }
        });
    }

    /**
     * 举报评论
     */
    @Override
    public void reportClick(String pqid, long uid, long commentId, long sid, String digest, String reportType,
            String extra) {
        // BAN (a stored ban within the last hour) and FAST (three reports inside a minute) show
        // the same toast. Only a 0 result goes on to send.
        int result = CommentFilter.getInstanse().checkReportTime();
        if (result == CommentFilter.REPORT_RESULT_CODE_BAN) {
            ToastUtils.show("举报太频繁了，休息一会儿吧");
        } else if (result == CommentFilter.REPORT_RESULT_CODE_FAST) {
            ToastUtils.show("举报太频繁了，休息一会儿吧");
        } else {
            // The time is recorded before the runner is queued, so the report counts toward the
            // limit whatever the network result is.
            CommentFilter.getInstanse().addToReportTime();
            ReportCommentRunner likeClickRunner = new ReportCommentRunner(sid, commentId, uid, digest, pqid, reportType, extra);
            ThreadUtils.runTask(ThreadUtils.TaskType.NET, likeClickRunner);
        }
    }

}
