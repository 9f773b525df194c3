/*
 * Loads comments for one sourceId and targetId pair as two paged streams: recommended comments in
 * pages of 10 and the full list in pages of 20. Every result arrives through commentListener. A
 * first recommend page triggers the full-list request, and an empty or failed recommend page falls
 * back to it, so both streams feed one commentRoot. The first response installed becomes that
 * root, and later pages are appended through the view. onCreate attaches this presenter and the
 * dialog-close observer to ObserverCenter, and onDestroy detaches both, so the two calls must be
 * paired.
 */
package cn.zenrevik.video.comment;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.AudioStreamObserver;
import app.core.mod.observer.adapter.AudioStreamAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ui.comment.CommentResultListener;

public class CommentPresenter extends BaseCommentPresenter implements CommentContract.Refreshable{

    /**
     * True only when the last recommend page carried 10 or more recommendations.
     */
    protected boolean hasMoreRecommend = true;
    /**
     * Counts the non-empty recommend pages delivered; below 1 means the next one is treated as the
     * first.
     */
    protected int recommendPageCount = 0;
    /**
     * Offset returned with the last recommend page, which refresh uses to ask for the next one.
     */
    protected int recommendOffset = 0;

    public CommentPresenter(String sourceId, long targetId, String title, boolean commentString) {
        super(sourceId, targetId, null, title, commentString);
    }

    /**
     * Requests the next 10 recommendations from recommendOffset, while load uses the shared
     * full-list offset.
     */
    @Override
    public void refresh() {
        recommendRequest = UserManager.getCommentMgr().requestRecommendList(userId, currentUserId, sourceId, targetId, recommendOffset, 10, true, commentListener);
    }

    /**
     * Casts the base view to CommentView and returns null when none is attached.
     */
    @Override
    protected CommentContract.CommentView getView() {
        if (super.getView() != null) {
            return (CommentContract.CommentView) super.getView();
        }
        return null;
    }

    @Override
    public void onCreate() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE, audioStreamCloseObserver);
    }

    /**
     * Lowers the count only for a delete on this presenter's target once a root is loaded; for
     * example, a total of 8 becomes 7 and is pushed to the view.
     */
    @Override
    public void onDeleteCommentSuccess(long id, long parentId, String sourceId, long targetId) {
        super.onDeleteCommentSuccess(id, parentId, sourceId, targetId);
        if (!isViewAttached()) {
            return;
        }
        // The delete brings the content's id as the first argument, as the parent handler reads it.
        if (id != this.targetId || commentRoot == null) {
            return;
        }
        commentRoot.setNew_total(commentRoot.getNew_total() - 1);
        getView().updateCommentCount(commentRoot.getNew_total());
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT ,this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE ,audioStreamCloseObserver);
    }

    /**
     * Only a comment for this exact source and target, with a loaded root, is applied.
     * Audio-stream observers get onCommentSent, the total rises by one (7 becomes 8), the comment
     * goes to the top of the root, and the view refreshes and shows the new count.
     */
    @Override
    public void onSendCommentSuccess(String sourceId, long targetId, long parentId, final CommentInfo comment) {
        if (!isViewAttached()) {
            return;
        }
        AppLogger.logToDebugFile("CommentParser", "allList-->onSendCommentSuccess");
        if (sourceId == null || !sourceId.equals(this.sourceId)) {
            return;
        }
        if (targetId != this.targetId) {
            return;
        }
        if (comment == null) {
            return;
        }
        if (commentRoot == null) {
            return;
        }

        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE, new ObserverCenter.ObserverCallback<AudioStreamObserver>() {
            @Override
            public void call() {
                ob.onCommentSent();
            }
        });

        commentRoot.setNew_total(commentRoot.getNew_total() + 1);
        commentRoot.insertNewCommentToFirst(comment);
        getView().notifyDataChanged();
        getView().showContent();
        getView().updateCommentCount(commentRoot.getNew_total());
    }

    /**
     * Wi-Fi-only mode stops here before any request, and only an i below 1 shows the loading
     * state. userId keeps its previous value when no user info is available. loadAll picks a
     * full-list page of 20 instead of a recommend page of 10, both starting from the shared
     * offset.
     */
    @Override
    public void load(int i, boolean refresh, boolean loadAll) {
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            getView().showOnlyWifi();
            return;
        }

        if (i < 1) {
            getView().showLoading();
        }
        isLoading = true;
        currentUserId = UserManager.getUserInfoMgr().getCurrentUserId();
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        if (user != null) {
            userId = String.valueOf(user.getUid());
        }
        if (loadAll) {
            allListRequest = UserManager.getCommentMgr().requestAllList(userId, currentUserId, sourceId, targetId, offset, 20, true, commentListener);
        } else {
            recommendRequest = UserManager.getCommentMgr().requestRecommendList(userId, currentUserId, sourceId, targetId, offset, 10, true, commentListener);
        }
    }

    /**
     * Shared by every request this presenter makes; each callback drops results once the view is
     * detached.
     */
    protected CommentResultListener commentListener = new CommentResultListener() {
        @Override
        public void onAllSuccess(String sourceId, long targetId, CommentRoot commentRoot) {
            if (!isViewAttached()) {
                return;
            }
            // A full-list result is applied only after a full-list request was made, and only for
            // this source and target.
            if (allListRequest == null) {
                return;
            }
            if (sourceId == null || !sourceId.equals(CommentPresenter.this.sourceId)) {
                return;
            }
            if (targetId != CommentPresenter.this.targetId) {
                return;
            }
            isLoading = false;
            getView().onLoadFinished(true);
            if (commentRoot != null) {
                offset = commentRoot.getOffset();
                // A full page of 20 means more may follow; a page of 13 comments sets hasMore to
                // false.
                if (commentRoot.infoSize() >= 20) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (commentRoot.infoSize() > 0) {
                    // On the first full-list page the root may already exist from a recommend
                    // page; in that case these comments are appended to it rather than replacing
                    // it.
                    if (loadCount < 1) {
                        if (CommentPresenter.this.commentRoot == null) {
                            CommentPresenter.this.commentRoot = commentRoot;
                            getView().setData(CommentPresenter.this.commentRoot);
                        } else {
                            getView().addCommentList(commentRoot);
                        }
                    } else {
                        getView().addCommentList(commentRoot);
                    }
                    getView().setTotalCount(commentRoot.getNew_total());
                    loadCount++;
                    getView().notifyDataChanged();
                    getView().showContent();
                } else {
                    // An empty first page with no root still installs the empty root, so later
                    // sends and deletes have a root to update.
                    if (loadCount < 1) {
                        if (CommentPresenter.this.commentRoot == null) {
                            CommentPresenter.this.commentRoot = commentRoot;
                            getView().setData(CommentPresenter.this.commentRoot);
                            getView().showEmpty();
                            getView().showEmptyView();
                        } else {
                            getView().notifyDataChanged();
                            getView().showContent();
                        }
                    } else {
                        getView().notifyDataChanged();
                        getView().showContent();
                    }
                }
            } else {
                // A null result shows the error only while nothing has been loaded, which leaves
                // pages already shown on screen.
                if (loadCount < 1) {
                    getView().showError();
                }
            }

        }

        @Override
        public void onRecommendSuccess(String sourceId, long targetId, CommentRoot commentRoot) {
            if (!isViewAttached()) {
                return;
            }
            // A missing request, a null result or an empty recommend page falls back to the full
            // list from the current offset.
            if (recommendRequest == null || commentRoot == null || commentRoot.recSize() <= 0) {
                allListRequest = UserManager.getCommentMgr().requestAllList(userId, currentUserId, CommentPresenter.this.sourceId, CommentPresenter.this.targetId, offset, 20, true, commentListener);
                return;
            }
            if (sourceId == null || !sourceId.equals(CommentPresenter.this.sourceId)) {
                return;
            }
            if (targetId != CommentPresenter.this.targetId) {
                return;
            }
            if (commentRoot != null) {
                recommendOffset = commentRoot.getOffset();
                // Same more-pages rule as the full list, with a page size of 10.
                if (commentRoot.recSize() >= 10) {
                    hasMoreRecommend = true;
                } else {
                    hasMoreRecommend = false;
                }
                if (commentRoot.recSize() > 0) {
                    if (recommendPageCount < 1) {
                        // The first recommend page also fires the full-list request, so the
                        // regular comments are requested as soon as recommendations exist.
                        allListRequest = UserManager.getCommentMgr().requestAllList(userId, currentUserId, CommentPresenter.this.sourceId, CommentPresenter.this.targetId, offset, 20, true, commentListener);
                        if (CommentPresenter.this.commentRoot == null) {
                            CommentPresenter.this.commentRoot = commentRoot;
                            getView().setData(commentRoot);
                        } else {
                            getView().addRecCommentList(commentRoot);
                        }
                    } else {
                        getView().addRecCommentList(commentRoot);
                    }
                    recommendPageCount++;
                    getView().notifyDataChanged();
                    getView().showContent();
                } else {
                    if (recommendPageCount < 1) {
                        if (CommentPresenter.this.commentRoot == null) {
                            CommentPresenter.this.commentRoot = commentRoot;
                            getView().setData(CommentPresenter.this.commentRoot);
                            getView().showEmpty();
                            getView().showEmptyView();
                        } else {
                            getView().notifyDataChanged();
                            getView().showContent();
                        }
                    } else {
                        getView().notifyDataChanged();
                        getView().showContent();
                    }
                }
            }
        }

        @Override
        public void onRecommendFail(String sourceId, long targetId, int errorCode, String msg) {
            if (!isViewAttached()) {
                return;
            }
            // Falls back to the full list only while no full-list page has been loaded, passing
            // the failed request's own sourceId and targetId.
            if (loadCount < 1) {
                allListRequest = UserManager.getCommentMgr().requestAllList(userId, currentUserId, sourceId, targetId, offset, 20, true, commentListener);
            }
        }

        @Override
        public void onAllFail(String sourceId, long targetId, int errorCode, String msg) {
            if (!isViewAttached()) {
                return;
            }
            // Ignored unless isLoading marks a load in flight, and only for this source and
            // target. The error view appears only when no page has been loaded yet.
            if (!CommentPresenter.this.isLoading) {
                return;
            }
            if (sourceId == null || !sourceId.equals(CommentPresenter.this.sourceId)) {
                return;
            }
            if (targetId != CommentPresenter.this.targetId) {
                return;
            }
            getView().onLoadFinished(false);
            isLoading = false;
            if (loadCount < 1) {
                getView().showError();
            }
        }
    };

    /**
     * Forwards the close of the audio-stream dialog to the view while it is attached.
     */
    private final AudioStreamObserver audioStreamCloseObserver = new AudioStreamAdapter() {

        @Override
        public void onAudioStreamClosed() {
            if (!isViewAttached()) {
                return;
            }
            getView().onDialogClosed();
        }

    };
}
