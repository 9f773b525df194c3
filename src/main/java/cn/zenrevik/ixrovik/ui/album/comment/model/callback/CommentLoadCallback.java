package cn.zenrevik.ixrovik.ui.album.comment.model.callback;

import cn.zenrevik.ixrovik.ui.album.comment.model.CommentPage;

/**
 *
 * 加评论的回调
 */
public interface CommentLoadCallback {

    /**
     * 获取全部评论成功
     * @param digest
     * @param sid
     * @param result
     */
    void onAllSuccess(String digest, long sid, CommentPage result);

    /**
     *  获取最新推荐评论成功
     * @param digest
     * @param sid
     * @param result
     */
    void onRecommendSuccess(String digest, long sid, CommentPage result);

    /**
     * 获取全部评论失败
     * @param digest
     * @param sid
     * @param currentPage
     * @param total
     */
    void onAllFail(String digest, long sid, int currentPage, String total);

    /**
     * 获取热门评论失败
     * @param digest
     * @param sid
     * @param currentPage
     * @param total
     */
    void onRecommendFail(String digest, long sid, int currentPage, String total);

}
