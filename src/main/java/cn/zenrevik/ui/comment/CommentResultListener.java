package cn.zenrevik.ui.comment;

import cn.zenrevik.mod.comment.bean.CommentRoot;

/**
 * Result of a comment list request: the page of all comments, or the recommended (hot) ones.
 */
public interface CommentResultListener {
    void onAllSuccess(String digest, long sid, CommentRoot root);

    void onAllFail(String digest, long sid, int code, String msg);

    void onRecommendSuccess(String digest, long sid, CommentRoot root);

    void onRecommendFail(String digest, long sid, int code, String msg);
}
