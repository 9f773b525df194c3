package cn.zenrevik.ixrovik.ui.album.comment.mvp.normal;

import cn.zenrevik.ixrovik.ui.album.comment.model.CommentListRequest;
import cn.zenrevik.mod.comment.bean.CommentInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Contract of a paged list of top-level comments: the model that loads the pages, the view that
 * shows them and the presenter between them.
 */
public interface CommentListContract {

    /**
     * Loads comment pages. Results come back through the request's callback.
     */
    interface Model {

        /** Loads the recommended (hot) comments; the result arrives in onAllSuccess or onRecommendFail. */
        void loadRecommended(CommentListRequest request);

        /** Loads a page of the latest comments; the result arrives in onRecommendSuccess or onAllFail. */
        void loadLatest(CommentListRequest request);
    }

    /**
     * The screen that shows the comment list.
     */
    interface CommentView {

        /** Called when a presenter attaches, so the view can ask it for pages. */
        void setPresenter(Presenter presenter);

        void showLoading();

        /** The first page failed: shows a tip with a retry button. */
        void showError();

        /** Replaces the list: section titles and comments. */
        void setCommentList(List<MultiItemEntity> list);

        /** Adds a further page at the end of the list. */
        void appendComments(List<MultiItemEntity> list);

        void loadMoreComplete();

        void loadMoreEnd();

        void loadMoreFail();

        /** A comment was sent: it goes to the top of the latest comments. */
        void insertComment(CommentInfo comment);

        void removeComment(long commentId);

        /** A like or unlike went through: likeNum is the comment's new like count. */
        void updateLike(long commentId, int likeNum, boolean liked);

        /** Loads the list again after an error. */
        void retryLoad();
    }

    /**
     * Loads the pages for the view.
     */
    interface Presenter {

        /** Loads the first page, replacing what is shown. */
        void loadComments();

        /** Loads the page after the last one shown. */
        void loadMore();

        /** Loads the first page again from the server, skipping the cache. */
        void reload();
    }
}
