package cn.zenrevik.video.comment;

import android.view.View;

import cn.zenrevik.mod.comment.bean.CommentRoot;

/**
 * Contract of the comment lists loaded page by page over http.
 */
public interface HttpListContract {

    /**
     * A comment list view. The presenter calls the short names (setData, addCommentList,
     * notifyDataChanged …); they lead to the view's own methods.
     */
    interface ListView {

        void initView(View view);

        void bindStatusViews(View view);

        void initAdapter();

        void attachAdapter();

        /** Replaces the shown comments. */
        void setComments(CommentRoot comments);

        void appendComments(CommentRoot comments);

        void appendRecommendComments(CommentRoot comments);

        /** The comments changed; the list is drawn again. */
        void onDataChanged();

        void setTotalCount(int count);

        /** All pages are loaded. */
        void setLoadFinish();

        void setLoadMoreVisible(boolean visible);

        void requestScrollToSegment(boolean scrollToSegment);

        void showContent();

        void showContentPanel();

        void showLoading();

        void showEmpty();

        void showEmptyView();

        void showError();

        /** Nothing is loaded because only Wi-Fi may be used. */
        void showOnlyWifi();

        void dismiss();

        /** {@link #setComments(CommentRoot)}, then the list gets its adapter ({@link #attachAdapter()}). */
        default void setData(CommentRoot comments) {
            setComments(comments);
            attachAdapter();
        }

        /** Same as {@link #appendComments(CommentRoot)}. */
        default void addCommentList(CommentRoot comments) {
            appendComments(comments);
        }

        /** Same as {@link #appendRecommendComments(CommentRoot)}. */
        default void addRecCommentList(CommentRoot comments) {
            appendRecommendComments(comments);
        }

        /** Same as {@link #onDataChanged()}. */
        default void notifyDataChanged() {
            onDataChanged();
        }

        /** A page finished loading; its "loading more" footer goes away until it is needed again. */
        default void onLoadFinished(boolean success) {
            setLoadMoreVisible(false);
        }
    }
}
