/*
 * Drives a comment's detail page. It loads that comment's reply list page by page and reacts to
 * comment events broadcast through ObserverCenter. loadComments builds a fresh PageLoader for the
 * album and comment and fetches the first page. loadMoreComments reuses that loader, so it must be
 * called after loadComments. register and unRegister attach and detach the event listener. Each
 * event handler returns early when the view is detached or the event's album id differs from this
 * page's album.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentEvent;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;
import cn.zenrevik.ixrovik.core.album.comment.event.EvaluateObserver;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.core.data.net.PageLoader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

public class EvaluatePresenter extends MvpBasePresenter<EvaluateDetailFragment> implements EvaluateDetailContract.Presenter {
    /**
     * Listener for evaluate events. album must be set before it is attached, since every handler
     * reads album.getId().
     */
    private EvaluateObserver commentListener = new EvaluateObserver() {
        @Override
        public void onSendResult(CommentEvent eventArgs, String msg, int msgID) {
            if(!isViewAttached()) {
                return;
            }
            if (eventArgs.albumId != album.getId()) {
                // 回复的不是这个专辑
                return;
            }
            // Only msgID 1 shows the message and hides the input board; other ids are ignored.
            if (msgID == 1) {
                ToastUtils.show(msg);
                getView().hideInputBoard();
            }
        }

        @Override
        public void onCommentDeleted(CommentEvent eventArgs) {
            if(!isViewAttached()) {
                return;
            }
            if (eventArgs.albumId != album.getId()) {
                // 回复的不是这个专辑
                return;
            }
            // Deletions are handled only when the event names this fragment class as its page, so
            // a delete made on another page does not close this one.
            if(!EvaluateDetailFragment.class.getName().equals(eventArgs.pageName)) {
                return;
            }
            // Deleting the main comment leaves the page; deleting a reply only removes that row
            // from the list.
            if (eventArgs.isMainComment()) {
                FragmentNavigator.getInstance().back();
            } else {
                getView().removeComment(eventArgs.comment);
            }
        }

        @Override
        public void onCommentUpdated(int jsonCodeError, CommentEvent eventArgs) {
            if(!isViewAttached()) {
                return;
            }
            if (eventArgs.albumId != album.getId()) {
                // 回复的不是这个专辑
                return;
            }
            // An updated main comment is redrawn on its own; any other update refreshes the whole
            // list.
            if (eventArgs.isMainComment()) {
                getView().updateComment(eventArgs.comment);
            } else {
                getView().notifyDataSetChanged();
            }
        }

        @Override
        public void onCommentSent(CommentEvent eventArgs, CommentInfo replay, int msgID) {
            if(!isViewAttached()) {
                return;
            }
            if (eventArgs.albumId != album.getId()) {
                // 当前页面专辑ID与回复专辑ID不一致，判定为其他页面发表的评论
                return;
            }
            // msgID 1 adds the new reply with a toast; msgID 2 only updates the summary; other ids
            // are ignored.
            if (msgID == 1) {
                ToastUtils.show("回复成功");
                getView().addComment(replay);
            } else if (msgID == 2) {
                getView().updateSummary(replay);
            }
        }

        @Override
        public void onCommentChanged(CommentEvent eventArgs) {
        }
    };
    private Album album;
    /**
     * Paging state shared by both load methods; each loadComments call replaces it, which restarts
     * paging.
     */
    private PageLoader detailRequest;

    EvaluatePresenter(Album album) {
        this.album = album;
    }

    /**
     * The URL's start index is curOffset times pageNum. For example, 2 and 30 request 30 replies
     * starting at index 60.
     */
    private PageLoader createPagedRequest(final long albumId, final long commentId) {
        return new PageLoader(0, 30) {
            @Override
            public String createUrl(int curOffset, int pageNum) {
                return UrlManager.getReplyListUrl(albumId, commentId, curOffset * pageNum, pageNum);
            }
        };
    }

    @Override
    public void loadComments(long albumId, long commentId) {
        detailRequest = createPagedRequest(albumId, commentId);
        // The first page uses the next URL of the new loader.
        new DataLoader<CommentListResult>().load(detailRequest.getNextUrl(), new JsonCallback<CommentListResult>() {
            @Override
            public CommentListResult onParse(String res) throws Exception {
                return CommentParser.parseCommentList(res);
            }

            @Override
            public void onSuccess(CommentListResult data) {
                if(!isViewAttached()) {
                    return;
                }
                // A null or empty page is sent to onFailed with code 4, which passes that code to
                // updateCommentCount.
                if (data == null || data.isEmpty()) {
                    onFailed(4);
                } else {
                    // The total is set only from the first page. Every page adds its own count,
                    // and hasMore later reads both.
                    detailRequest.setTotal(data.getTotal());
                    detailRequest.addCount(data.getCount());
                    getView().showComments(data);
                }
            }

            @Override
            public void onFailed(int code) {
                if(!isViewAttached()) {
                    return;
                }
                getView().updateCommentCount(code);
            }
        });
    }

    @Override
    public void loadMoreComments() {
        // detailRequest is null until loadComments has run, so calling this first would throw.
        if (!detailRequest.hasMore()) {
            getView().loadMoreEnd();
            return;
        }

        new DataLoader<CommentListResult>().load(detailRequest.getNextUrl(), new JsonCallback<CommentListResult>() {
            @Override
            public CommentListResult onParse(String res) throws Exception {
                return CommentParser.parseCommentList(res);
            }

            @Override
            public void onSuccess(CommentListResult data) {
                if(!isViewAttached()) {
                    return;
                }

                if (data == null || data.isEmpty()) {
                    // An empty page is sent to onFailed with code 4, which ends paging instead of
                    // reporting an error.
                    onFailed(4);
                } else {
                    detailRequest.addCount(data.getCount());
                    getView().appendComments(data.getList());
                    // After each append, the list is marked either ready for more or finished,
                    // based on the updated count.
                    if (detailRequest.hasMore()) {
                        getView().loadMoreComplete();
                    } else {
                        getView().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                if(!isViewAttached()) {
                    return;
                }
                // Code 4 comes from this callback's own empty-page check, so it ends loading; any
                // other code marks the load as failed so the list can retry.
                if(4 == code) {
                    getView().loadMoreEnd();
                } else {
                    getView().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void register() {
        // The listener gets events only between register and unRegister; the two calls must be
        // paired with the same listener.
        ObserverCenter.getInstance().attach(ObserverType.OBSERBER_EVALUATE, commentListener);
    }

    @Override
    public void unRegister() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERBER_EVALUATE, commentListener);
    }
}
