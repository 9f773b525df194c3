/*
 * Declares the comment operations: loading lists, liking, sending, deleting and reporting. It also
 * holds the list-type codes handed to CommentListLoader and the numeric error codes given to
 * comment error callbacks.
 */
package cn.zenrevik.mod.comment;

import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDraft;
import cn.zenrevik.ui.comment.CommentResultListener;

import app.core.mod.manager.UserInfoSource;

/**
 * Implementations are also a UserInfoSource. CommentMgrImpl's three request methods pass list
 * types 1, 2 and 3 to CommentListLoader; type 4 is not passed by any of them.
 */
public interface ICommentMgr extends UserInfoSource {
    public static final String FILTER_NAME = "";
    /**
     * 推荐
     */
    int LIST_RECOMMEND = 1;
    /**
     * 全部
     */
    int LIST_ALL = 2;
    /**
     * 全部包含精选
     */
    int LIST_ALL_AND_KING = 3;

    /**
     * 只仅热评
     */
    int LIST_GOD_HOT_COMMENT = 4;

    /**
     * Error codes run from 101 to 110, each a distinct value.
     */
    int ERROR_ONLYWIFI = 101;
    int ERROR_PARSER = 102;// "数据解析错误"
    int ERROR_NO_NET = 103;
    int ERROR_HTTP_CODE = 104;
    int ERROR_RESP_NULL = 105;
    /**
     * CommentMgrImpl passes this to onSendCommentError when checkComment returns RESULT_QUICK.
     */
    int ERROR_SEND_FAST = 106;// "评论太频繁了，休息一会儿吧"
    int ERROR_BAD = 107;
    /**
     * CommentMgrImpl passes this when checkComment finds a matching cached entry (RESULT_SAME).
     */
    int ERROR_REPEAT = 108;// "重复评论"
    int ERROR_REJECT = 109;
    /**
     * Report throttling in CommentMgrImpl shows a toast and does not send this code to observers.
     */
    int ERROR_REPORT_FAST = 110;// "举报太频繁了，休息一会儿吧"

    /**
     * 获取推荐评论，精彩评论
     */
    CommentListLoader requestRecommendList(String pqid, long uid, String digest, long sid, int pageIndex, int pageSize,
            boolean fresh, CommentResultListener listener);

    /**
     * 获取全部评论
     */
    CommentListLoader requestAllList(String pqid, long uid, String digest, long sid, int pageIndex, int pageSize,
            boolean fresh, CommentResultListener listener);

    /**
     * 获取全部评论全部包含精选
     */
    CommentListLoader requestAllListAndKing(String digest, long sid, String pqid, long uid, int pageIndex, int pageSize,
            boolean fresh, CommentResultListener listener);

    /**
     * 评论点赞
     */
    void likeClick(String pqid, long id, long commentId, boolean like, String digest, String content, Object extra);

    /**
     * 发送评论
     */
    void sendComment(String pqid, long id, String digest, long sid, long toId, String content, Object fromExtra);

    /**
     * 发送评论
     */
    void sendComment(String pqid, long id, String digest, long sid, long toId, String content, Object fromExtra,
            String source, String trigger_conditions);

    /**
     * 删除评论
     */
    void deleteClick(final String digest, final long sid, final long commentId, long uid, String extra);

    /**
     * 举报评论
     */
    void reportClick(String pqid, long uid, long commentId, long sid, String digest, String reportType, String extra);

    /**
     * 发送评论（草稿）
     */
    void sendComment(CommentDraft draft);
}
