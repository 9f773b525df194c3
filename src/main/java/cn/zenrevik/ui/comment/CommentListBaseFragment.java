/*
 * Base screen for a paged comment list of one item identified by digest and sid. onCreateView
 * builds a titled page, wraps the list in a ListHolder that swaps it with loading, empty, error or
 * Wi-Fi views, asks the subclass for the adapter and sets up the comment input; onViewCreated then
 * starts the first page through innerLoadData. Scrolling to the end calls loadNextPage, which
 * proceeds only when isHasMore is set and isLoading is not. A comment observer, attached from
 * onCreate to onDestroy, applies send, like and delete results to mAllList and redraws the list.
 */
package cn.zenrevik.ui.comment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.CommentInputView;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;

/**
 * Comment list screen of one item (digest + sid): title, the list with loading, empty and error
 * states, paging when scrolled to the end, and the comment input. Subclasses build the adapter
 * and load the pages.
 */
public abstract class CommentListBaseFragment extends BaseFragment {
    /** Page counter: pages loaded so far (0 before the first). */
    protected int mCurrentPageNo;
    /**
     * Reset to 0 by loadFirstPage; not otherwise used here.
     */
    protected int offSet;
    /**
     * loadNextPage skips while true; onDestroyView clears it. Nothing here sets it to true.
     */
    protected boolean isLoading;
    /**
     * Reset to false by loadFirstPage; paging never starts unless the subclass sets it true.
     */
    protected boolean isHasMore;
    protected long uid;
    protected String curSessionId;
    /** The comments shown, the first page loaded (later pages are added to it). */
    protected CommentRoot mAllList;

    protected int intoType;
    /**
     * digest and sid identify the commented item: both go into the input's params, and sid filters
     * delete events.
     */
    protected String digest;
    protected long sid;
    protected long toUid;
    protected String mPsrc;
    protected String mainTitle;
    protected String subTitle;
    protected int toFragmentType;
    protected boolean isFromKsing;
    /** The message a reply screen was opened from, when any. */
    public KSingMsgDetailItem msgDetailItem;
    /** Free data the opener attaches to the screen. */
    public Object object;

    /**
     * Set by the subclass in initAdapter, which runs after listHolder exists.
     */
    protected CommentListBaseAdapter adapter;
    protected ListHolder listHolder;
    protected CommentInputView mInputControllder;

    /**
     * Held in a field so the same instance is attached and later detached.
     */
    private final CommentListenerAdapter mCommentObserver = new CommentListenerAdapter() {
        @Override
        public void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment) {
            CommentListBaseFragment.this.onSendCommentSuccess(digest, sid, replyId, comment);
        }

        @Override
        public void onSendCommentError(String digest, long sid, long replyId, int errorCode, String msg) {
            // Turns the send button and input back on after a failed send so the user can retry.
            setSendBtnEnable(true);
            setEditViewEnable(true);
        }

        @Override
        public void onLikeClickSuccess(long commentId, int position, boolean like) {
            // Like events may arrive before the first page loads or after a reset cleared the
            // list.
            if (mAllList == null) {
                return;
            }
            CommentInfo info = findComment(commentId);
            // Applies the change only when the stored state differs, so a repeated event doesn't
            // count twice; liking a comment at 10 gives 11, and an unlike never drops below 0.
            if (info != null && info.isLiked() != like) {
                int count = Math.max(0, info.getLikeNum() + (like ? 1 : -1));
                mAllList.changeCommentLike(commentId, like, count);
                if (listHolder != null) {
                    listHolder.updateListView();
                }
            }
        }

        @Override
        public void onLikeClickError(long commentId, int errorCode, String msg) {
            ToastUtils.show(msg == null ? "操作失败" : msg);
        }

        @Override
        public void onDeleteCommentSuccess(long sid, long commentId, String digest, long uid) {
            // Only deletes for this sid are applied; digest is not compared.
            if (mAllList != null && sid == CommentListBaseFragment.this.sid) {
                mAllList.removeComment(commentId);
                if (listHolder != null) {
                    listHolder.updateListView();
                }
            }
        }
    };

    /**
     * Searches recommended comments first, then new ones, returning the first id match; mAllList
     * must be non-null, which callers check.
     */
    private CommentInfo findComment(long commentId) {
        if (mAllList.getRecommends() != null) {
            for (CommentInfo info : mAllList.getRecommends()) {
                if (info != null && info.getId() == commentId) {
                    return info;
                }
            }
        }
        if (mAllList.getNewComments() != null) {
            for (CommentInfo info : mAllList.getNewComments()) {
                if (info != null && info.getId() == commentId) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Builds {@link #adapter}. */
    protected abstract void initAdapter();

    /**
     * Loads a page of comments.
     *
     * @param pageNo    pages already loaded (0 for the first)
     * @param isRefresh the list is loaded again from the start
     * @param cache     the cached page may be used
     */
    protected abstract void innerLoadData(int pageNo, boolean isRefresh, boolean cache);

    /** Cancels the running requests. */
    protected abstract void destroyLoader();

    /** A comment was sent; the subclass adds it to the list when it belongs here. */
    public abstract void onSendCommentSuccess(String digest, long sid, long toUid, CommentInfo comment);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached for the fragment's whole life, outliving each view, so handlers null-check
        // listHolder.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, mCommentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to a default title; the cast below relies on the title bar being child 0 of
        // the new page.
        LinearLayout root = KwTitleBar.newPage(inflater.getContext(), mainTitle == null ? "评论" : mainTitle);
        if (subTitle != null) {
            ((KwTitleBar) root.getChildAt(0)).setSubTitle(subTitle);
        }
        View content = inflater.inflate(R.layout.mv_list_comment_fragment_v3, root, false);
        // Zero height with weight 1 lets the content fill the space under the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // ListHolder must exist before initAdapter and setAdapter use its list.
        listHolder = new ListHolder(inflater, content);

        initAdapter();
        listHolder.commentListView.setAdapter(adapter);

        InputParams params = new InputParams();
        params.setInputDigest(digest);
        // The same digest serves as both the input digest and the target key.
        params.setTargetKey(digest);
        params.setTargetId(sid);
        PsrcInfo psrcInfo = PsrcUtils.makePsrcInfo(PsrcUtils.parsePsrc(mPsrc, -1), "");
        mInputControllder = new CommentInputView(getActivity(), content, params, psrcInfo);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the view exists, so the state views can be shown.
        loadFirstPage();
    }

    /** Loads the list again from its first page. */
    protected void loadFirstPage() {
        // Clears paging state and the list, then requests page 0 as a refresh without cache.
        mCurrentPageNo = 0;
        offSet = 0;
        isHasMore = false;
        mAllList = null;
        innerLoadData(0, true, false);
    }

    private void loadNextPage() {
        // Guards against duplicate or useless requests; mCurrentPageNo passes the number of pages
        // loaded.
        if (!isLoading && isHasMore) {
            innerLoadData(mCurrentPageNo, false, false);
        }
    }

    public void setSendBtnEnable(boolean enable) {
        if (mInputControllder != null && mInputControllder.getSendButton() != null) {
            mInputControllder.getSendButton().setEnabled(enable);
        }
    }

    public void setEditViewEnable(boolean enable) {
        if (mInputControllder != null) {
            mInputControllder.setInputEnabled(enable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and is consumed; otherwise it goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mInputControllder != null
                && mInputControllder.hideEmojiPanelIfShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        // Cancels requests before the view goes and clears isLoading so a new view can page again.
        destroyLoader();
        isLoading = false;
        if (mInputControllder != null) {
            // Nulling the input turns setSendBtnEnable and setEditViewEnable into no-ops for late
            // events.
            mInputControllder.release();
            mInputControllder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches the same observer instance attached in onCreate.
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, mCommentObserver);
        super.onDestroy();
    }

    /**
     * The list area: the comment list and, in its place, the loading, empty, error or Wi-Fi-only
     * view.
     */
    public class ListHolder {
        public final ListView commentListView;
        /** The panel holding the list and the state view. */
        public final LinearLayout allPanel;
        private final FrameLayout stateContainer;
        private final LayoutInflater inflater;

        /**
         * Moves the list out of its parent into allPanel, puts allPanel at the list's old index,
         * and adds a hidden state container beside it; only one of the two is visible at a time.
         */
        ListHolder(LayoutInflater inflater, View content) {
            this.inflater = inflater;
            commentListView = (ListView) content.findViewById(R.id.online_content_listview_v3);
            ViewGroup parent = (ViewGroup) commentListView.getParent();
            int index = parent.indexOfChild(commentListView);
            parent.removeView(commentListView);
            allPanel = new LinearLayout(content.getContext());
            allPanel.setOrientation(LinearLayout.VERTICAL);
            allPanel.addView(commentListView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            stateContainer = new FrameLayout(content.getContext());
            // Hidden at first, so the list shows until a state is set.
            stateContainer.setVisibility(View.GONE);
            allPanel.addView(stateContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            parent.addView(allPanel, index, lp);
            commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Asks for the next page when scrolling stops with the last row visible;
                    // loadNextPage decides whether a request goes out.
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        loadNextPage();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }

        /**
         * Replaces any previous state view and hides the list; a null view still hides the list,
         * leaving an empty container.
         */
        private void showState(View view) {
            stateContainer.removeAllViews();
            if (view != null) {
                stateContainer.addView(view);
            }
            stateContainer.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.GONE);
        }

        /**
         * Creates the tip layout, shows it, then looks up its KwTipView; null when no view was
         * created.
         */
        private KwTipView tipView() {
            View view = OnlineUtils.createTipView(inflater, stateContainer);
            showState(view);
            return view == null ? null : (KwTipView) view.findViewById(R.id.kw_tip_view);
        }

        /**
         * Empties and hides the state container and shows the list again.
         */
        public void showContent() {
            stateContainer.removeAllViews();
            stateContainer.setVisibility(View.GONE);
            commentListView.setVisibility(View.VISIBLE);
        }

        public void showLoading() {
            showState(OnlineUtils.createLoadingView(inflater, stateContainer, getActivity()));
        }

        public void showEmpty() {
            KwTipView tip = tipView();
            if (tip != null) {
                tip.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
            }
        }

        public void showError() {
            KwTipView tip = tipView();
            if (tip != null) {
                // The retry button reloads from page 0 through loadFirstPage.
                tip.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                tip.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                    @Override
                    public void onTopButtonClick(View v) {
                        loadFirstPage();
                    }

                    @Override
                    public void onBottomButtonClick(View v) {
                    }
                });
            }
        }

        public void showOnlyWifi() {
            KwTipView tip = tipView();
            if (tip != null) {
                tip.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, -1, -1);
            }
        }

        /** Redraws the list after its comments changed. */
        public void updateListView() {
            // A no-op until initAdapter has set the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /** Puts the input in reply mode for the comment. */
        public void changeReplyState(CommentInfo info) {
            // Switches the input to a reply to info and opens the keyboard; ignored without an
            // input or comment.
            if (mInputControllder != null && info != null) {
                mInputControllder.replyTo(info);
                mInputControllder.showKeyboard();
            }
        }
    }
}
