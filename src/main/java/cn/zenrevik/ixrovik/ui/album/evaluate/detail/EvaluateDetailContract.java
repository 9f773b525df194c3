/*
 * Defines the two sides of the evaluation-detail screen. View2 is what the fragment exposes so
 * that list loading, load-more state, reply counts and edits of the main comment can be pushed
 * into it. Presenter starts the first page of replies for a target and reply id, then pages onward
 * with loadMoreComments.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;

import java.util.List;

public interface EvaluateDetailContract {
    interface View2 {

        /**
         * 隐藏面板或键盘
         */
        void hideInputBoard();

        void updateCommentCount(int commentCount);

        void showComments(CommentListResult commentPage);

        void notifyDataSetChanged();

        /**
         * 增量加载评论列表
         */
        void appendComments(List<CommentBean> commentList);

        void updateComment(CommentBean comment);

        void updateSummary(CommentBean comment);

        void removeComment(CommentBean comment);

        void addComment(CommentBean request);

        void loadMoreComplete();

        void loadMoreFail();

        void loadMoreEnd();

        void refreshComments();

    }

    interface Presenter {

        /**
         * The fragment passes the album id as targetId and the main comment id as replyId.
         */
        void loadComments(long targetId, long replyId);

        void loadMoreComments();
    }
}
