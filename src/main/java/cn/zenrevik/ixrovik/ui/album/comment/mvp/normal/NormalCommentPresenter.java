/*
 * Loads and updates the rows of a comment list view. loadFirstPage asks the loader for the hot
 * comments, and only after that request succeeds or fails does it ask for the first page of latest
 * comments; showFirstPage and buildList then turn both into title and comment rows. loadMore
 * fetches the latest pages from nextStart onward. requestSeq, nextStart, hasMore and loadingMore
 * hold the paging state shared by these callbacks, while hotComments and latestTitle remember the
 * shown first page so that sends and deletes can adjust it. attachView must come before loading,
 * register pairs with unRegister, and detachView makes all pending results stale.
 */
package cn.zenrevik.ixrovik.ui.album.comment.mvp.normal;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.comment.task.NormalCommentLoader;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentListRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentObserver;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentPage;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentSectionItem;
import cn.zenrevik.ixrovik.ui.album.comment.model.callback.CommentLoadCallback;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.video.comment.BaseCommentPresenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a paged list of the top-level comments on one object (a moment, an album ...).
 * The first page is the hot comments followed by the first page of the latest comments, each
 * under a section title; further pages of latest comments are appended on load-more. Comments
 * sent, deleted or liked elsewhere are applied to the list, and sends and likes are passed on
 * to commentListener when a subclass sets one.
 */
public class NormalCommentPresenter implements CommentListContract.Presenter {

    /** View type of the section title rows. */
    public static final int ITEM_TYPE_TITLE = 1;

    /**
     * PAGE_SIZE is both the count asked of the loader and the test for more pages: a full page of
     * 20 means another may follow.
     */
    private static final int PAGE_SIZE = 20;
    private static final String HOT_TITLE = "热门评论";

    /** Told about sends and likes after the list is updated; may stay null. */
    protected BaseCommentPresenter.CommentListener commentListener;

    private final CommentModel commentModel;
    private final CommentListContract.Model loader;
    /**
     * The view is held weakly, and every callback checks it before use.
     */
    private WeakReference<CommentListContract.CommentView> viewRef;

    /** Bumped on every first-page load and on detach, so that older results are dropped. */
    private int requestSeq;
    /**
     * nextStart is the offset of the next page of latest comments. It counts the latest rows
     * loaded plus those sent from this page.
     */
    private int nextStart;
    private boolean hasMore;
    /**
     * loadingMore keeps a second loadMore from starting while one is in flight.
     */
    private boolean loadingMore;
    /**
     * hotComments is kept so the list can be rebuilt with its hot section when a sent comment
     * creates the latest section.
     */
    private final List<CommentInfo> hotComments = new ArrayList<>();
    /**
     * latestTitle is the header of the latest section, and its spanSize holds that section's
     * comment count. It is null while the section does not exist.
     */
    private CommentSectionItem latestTitle;

    private final CommentObserver commentObserver = new CommentObserver() {
        @Override
        public void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment) {
            // Only top-level comments (replyId <= 0) on this object are added to the list.
            // commentListener still hears about every send, whatever its target, even with no
            // view.
            if (isViewAttached() && comment != null && replyId <= 0 && isOwnTarget(digest, sid)) {
                addSentComment(comment);
            }
            if (commentListener != null) {
                commentListener.onSendCommentSuccess(digest, sid, replyId, comment);
            }
        }

        @Override
        public void onDeleteCommentSuccess(long sid, long commentId, String digest, long uid) {
            if (!isViewAttached() || !isOwnTarget(digest, sid)) {
                return;
            }
            // The count is lowered but never goes below zero.
            if (latestTitle != null && latestTitle.getSpanSize() > 0) {
                latestTitle.setSpanSize(latestTitle.getSpanSize() - 1);
            }
            getView().removeComment(commentId);
        }

        @Override
        public void onLikeClickSuccess(long commentId, int likeNum, boolean like) {
            if (isViewAttached()) {
                getView().updateLike(commentId, likeNum, like);
            }
            if (commentListener != null) {
                commentListener.onLikeClickSuccess(commentId, likeNum, like);
            }
        }
    };

    public NormalCommentPresenter(CommentModel model) {
        this.commentModel = model;
        // Every instance loads through a NormalCommentLoader.
        this.loader = new NormalCommentLoader();
    }

    /** Attaches the view and hands it this presenter for its page requests. */
    public void attachView(CommentListContract.CommentView view) {
        viewRef = new WeakReference<>(view);
        if (view != null) {
            // This is the only place the view gets its presenter, so a view attached another way
            // never calls back.
            view.setPresenter(this);
        }
    }

    public void detachView() {
        // Bumping requestSeq makes every callback already in flight see a mismatch and drop its
        // result, even if a view attaches again later.
        requestSeq++;
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached view, or null. */
    protected CommentListContract.CommentView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /** Listens for comment sends, deletes and likes; pair with unRegister. */
    public void register() {
        // One observer serves both channels, so each of its callbacks must tolerate being reached
        // from either.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT_NEW, commentObserver);
    }

    public void unRegister() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT_NEW, commentObserver);
    }

    /** Title of the latest-comments section. */
    protected String getTitle() {
        return "全部评论";
    }

    /**
     * Called when the comment page starting at position came back empty; this presenter calls
     * it for the first page (0) only, a later empty page just ends load-more. The default shows
     * an empty list.
     */
    protected void onPageSelected(int position) {
        if (!isViewAttached()) {
            return;
        }
        // An empty list with load-more ended shows the list area with no rows and no footer.
        getView().setCommentList(new ArrayList<MultiItemEntity>());
        getView().loadMoreEnd();
    }

    @Override
    public void loadComments() {
        loadFirstPage(false);
    }

    @Override
    public void reload() {
        loadFirstPage(true);
    }

    @Override
    public void loadMore() {
        // With no more pages the footer is told to end; a call made while a load is already
        // running is simply ignored.
        if (loadingMore || !hasMore) {
            if (!hasMore && isViewAttached()) {
                getView().loadMoreEnd();
            }
            return;
        }
        loadingMore = true;
        // Both seq and start are captured, so a first-page load that begins in the meantime makes
        // this result stale.
        final int seq = requestSeq;
        final int start = nextStart;
        CommentListRequest request = newRequest(start, false);
        request.setCallback(new CallbackAdapter() {
            @Override
            public void onRecommendSuccess(String digest, long sid, CommentPage result) {
                if (seq != requestSeq || !isViewAttached()) {
                    return;
                }
                loadingMore = false;
                List<CommentInfo> list = result != null ? result.getList() : new ArrayList<CommentInfo>();
                // For example, start 20 with 20 rows gives nextStart 40 and hasMore true; with 7
                // rows it gives 27, hasMore false, and load-more ends.
                nextStart = start + list.size();
                hasMore = list.size() >= PAGE_SIZE;
                if (list.isEmpty()) {
                    getView().loadMoreEnd();
                    return;
                }
                getView().appendComments(new ArrayList<MultiItemEntity>(list));
                if (hasMore) {
                    getView().loadMoreComplete();
                } else {
                    getView().loadMoreEnd();
                }
            }

            @Override
            public void onAllFail(String digest, long sid, int err, String msg) {
                if (seq != requestSeq || !isViewAttached()) {
                    return;
                }
                loadingMore = false;
                // Error code 2 ends paging the same way an empty page does; any other error lets
                // the footer offer a retry.
                if (err == 2) {
                    hasMore = false;
                    getView().loadMoreEnd();
                } else {
                    getView().loadMoreFail();
                }
            }
        });
        loader.loadLatest(request);
    }

    /** Loads the hot comments, then the first page of the latest ones, and shows both. */
    private void loadFirstPage(final boolean refresh) {
        // The pre-increment makes this load the current one and drops results still pending from
        // earlier first-page or load-more requests. loadingMore is reset because a dropped
        // load-more never clears it.
        final int seq = ++requestSeq;
        nextStart = 0;
        hasMore = false;
        loadingMore = false;
        if (isViewAttached()) {
            getView().showLoading();
        }
        // hot collects the hot rows so the later latest callback can show them together with the
        // latest ones.
        final List<CommentInfo> hot = new ArrayList<>();
        final CommentLoadCallback latestCallback = new CallbackAdapter() {
            @Override
            public void onRecommendSuccess(String digest, long sid, CommentPage result) {
                if (seq != requestSeq || !isViewAttached()) {
                    return;
                }
                List<CommentInfo> latest = result != null ? result.getList() : new ArrayList<CommentInfo>();
                // total is never below the rows received: a server total of 5 with 8 rows gives 8,
                // and a null result gives the row count.
                int total = result != null ? Math.max(result.getTotal(), latest.size()) : latest.size();
                nextStart = latest.size();
                hasMore = latest.size() >= PAGE_SIZE;
                showFirstPage(hot, latest, total);
            }

            @Override
            public void onAllFail(String digest, long sid, int err, String msg) {
                if (seq != requestSeq || !isViewAttached()) {
                    return;
                }
                hasMore = false;
                // If the latest comments fail but hot rows exist, only the hot section is shown,
                // since an empty latest list adds no latest title.
                if (!hot.isEmpty()) {
                    showFirstPage(hot, new ArrayList<CommentInfo>(), 0);
                } else if (err == 2) {
                    hotComments.clear();
                    latestTitle = null;
                    onPageSelected(0);
                } else {
                    getView().showError();
                }
            }
        };
        CommentListRequest hotRequest = newRequest(0, refresh);
        hotRequest.setCallback(new CallbackAdapter() {
            @Override
            public void onAllSuccess(String digest, long sid, CommentPage result) {
                // The hot callbacks check only seq and not the view, so the latest request still
                // goes out; its own callback checks for the view.
                if (seq != requestSeq) {
                    return;
                }
                if (result != null) {
                    // When the page has no separate hot list, its main list is used as the hot
                    // rows.
                    hot.addAll(result.getHotList().isEmpty() ? result.getList() : result.getHotList());
                }
                // The latest page is requested only after the hot request answers, whether it
                // succeeded or not, so both sections reach the view in one setCommentList.
                loadLatest();
            }

            @Override
            public void onRecommendFail(String digest, long sid, int err, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                loadLatest();
            }

            private void loadLatest() {
                // The refresh flag of the first-page load is passed on to the latest request as
                // well.
                CommentListRequest request = newRequest(0, refresh);
                request.setCallback(latestCallback);
                loader.loadLatest(request);
            }
        });
        loader.loadRecommended(hotRequest);
    }

    private void showFirstPage(List<CommentInfo> hot, List<CommentInfo> latest, int total) {
        hotComments.clear();
        hotComments.addAll(hot);
        latestTitle = null;
        // With both sections empty, onPageSelected(0) decides what the view shows, and latestTitle
        // stays null.
        if (hot.isEmpty() && latest.isEmpty()) {
            onPageSelected(0);
            return;
        }
        // getView is not checked here; both callers return early unless a view is attached.
        getView().setCommentList(buildList(hot, latest, total));
        if (hasMore) {
            getView().loadMoreComplete();
        } else {
            getView().loadMoreEnd();
        }
    }

    private List<MultiItemEntity> buildList(List<CommentInfo> hot, List<CommentInfo> latest, int total) {
        List<MultiItemEntity> items = new ArrayList<>();
        if (!hot.isEmpty()) {
            // The hot title gets a count of 0; only the latest title carries a count.
            items.add(newTitle(HOT_TITLE, 0));
            items.addAll(hot);
        }
        if (!latest.isEmpty()) {
            // This is the only place latestTitle gets a value, so it always points at the header
            // of the list most recently built.
            latestTitle = newTitle(getTitle(), total);
            items.add(latestTitle);
            items.addAll(latest);
        }
        return items;
    }

    private static CommentSectionItem newTitle(String title, int count) {
        CommentSectionItem item = new CommentSectionItem();
        item.setItemType(ITEM_TYPE_TITLE);
        item.setTitle(title);
        item.setSpanSize(count);
        return item;
    }

    /** Puts a comment just sent at the top of the latest comments. */
    private void addSentComment(CommentInfo comment) {
        // With no latest section yet (the first comment, or the first page came back empty), the
        // list is rebuilt with the hot rows and this comment under a title counting 1, and paging
        // is ended.
        if (latestTitle == null) {
            List<CommentInfo> latest = new ArrayList<>();
            latest.add(comment);
            getView().setCommentList(buildList(hotComments, latest, 1));
            getView().loadMoreEnd();
            return;
        }
        // Otherwise the count and nextStart both grow by one, because the inserted row shifts the
        // server offsets. For example, after 20 loaded rows and one send, the next page starts at
        // 21.
        latestTitle.setSpanSize(latestTitle.getSpanSize() + 1);
        nextStart++;
        getView().insertComment(comment);
    }

    /**
     * The sid must match. The digest is compared only when both it and the model's own digest are
     * non-null.
     */
    private boolean isOwnTarget(String digest, long sid) {
        if (sid != commentModel.getTargetId()) {
            return false;
        }
        String own = commentModel.getDigest();
        return digest == null || own == null || own.equals(digest);
    }

    private CommentListRequest newRequest(int start, boolean refresh) {
        CommentListRequest request = new CommentListRequest();
        request.setDigest(commentModel.getDigest());
        request.setSid(commentModel.getTargetId());
        request.setStart(start);
        request.setCount(PAGE_SIZE);
        request.setRefresh(refresh);
        CommentInfo segment = commentModel.getSegmentComment();
        // The segment comment's id goes only with first-page requests (start 0), never with later
        // pages.
        if (start == 0 && segment != null) {
            request.setCurrentCid(segment.getId());
        }
        return request;
    }

    /** Empty CommentLoadCallback: each request overrides the callbacks its loader calls. */
    private static class CallbackAdapter implements CommentLoadCallback {
        @Override
        public void onAllSuccess(String digest, long sid, CommentPage result) {
        }

        @Override
        public void onRecommendSuccess(String digest, long sid, CommentPage result) {
        }

        @Override
        public void onAllFail(String digest, long sid, int currentPage, String total) {
        }

        @Override
        public void onRecommendFail(String digest, long sid, int currentPage, String total) {
        }
    }
}
