/*
 * Runs a comment list page whose data is driven by a presenter. onCreate reads the CommentModel
 * from the arguments, onCreateView inflates the layout and wires its views, and onViewCreated then
 * calls requestData. The presenter hands itself over through setPresenter and then pushes rows
 * through setCommentList, appendComments and the load-more calls. insertComment, removeComment and
 * updateLike edit the adapter's rows in place. Tapping a comment row sets the reply target for the
 * input bar, and the send button posts the text through the comment manager once SocialUtils lets
 * the action run. The back key closes an open input panel before it leaves the page.
 */
package cn.zenrevik.ixrovik.ui.album.comment.mvp.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.adapter.CommentTitleDelegate;
import cn.zenrevik.ixrovik.comment.input.CommentInputPanel;
import cn.zenrevik.ixrovik.module.album.comment.CommentLoadMoreView;
import cn.zenrevik.ixrovik.ui.album.comment.adapter.CommentItemHelper;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentSectionItem;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.normal.CommentListContract;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.normal.NormalCommentPresenter;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Page with a paged list of comments (layout fragment_paging_comment_list): title bar, the list
 * with section titles, a tip view for errors and empty lists, and the emoji input bar
 * (emoticon_input_normal) for new comments and replies. The comment object comes from the
 * argument "comment_params_key" (a CommentModel). The pages come from the presenter that
 * attaches to the page (see NormalCommentPresenter); subclasses start the loads in
 * requestData.
 */
public class PagingCommentListFragment extends BaseFragment implements
        CommentListContract.CommentView, BaseQuickAdapter.OnItemClickListener {

    /** Argument key of the CommentModel. */
    public static final String KEY_COMMENT_PARAMS = "comment_params_key";

    protected CommentModel commentParams;
    protected KwTitleBar titleBar;
    protected RecyclerView listView;
    protected KwTipView emptyTipView;
    /** The part of the page with the list; hidden while the tip view shows. */
    protected View contentView;

    private BaseQuickAdapter adapter;
    private CommentListContract.Presenter presenter;
    private CommentInputPanel inputPanel;
    /** The comment the input answers; null for a new comment. */
    private CommentInfo replyTarget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The instanceof test covers both a missing argument and one of another type; in either
        // case commentParams stays null here.
        if (args != null && args.getSerializable(KEY_COMMENT_PARAMS) instanceof CommentModel) {
            commentParams = (CommentModel) args.getSerializable(KEY_COMMENT_PARAMS);
        }
        // The empty fallback lets every later call on commentParams skip null checks; its null
        // title is then shown as "" by initView.
        if (commentParams == null) {
            commentParams = new CommentModel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paging_comment_list, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestData runs only after initView, because showLoading and the loads it leads to
        // touch the tip view, the content view and the list.
        requestData();
    }

    /** Finds the views and sets up the title bar, the list, the tip view and the input bar. */
    protected void initView(View view) {
        titleBar = view.findViewById(R.id.kw_title);
        listView = view.findViewById(R.id.recycler_view);
        emptyTipView = view.findViewById(R.id.tip_view);
        contentView = view.findViewById(R.id.content_layout);
        // A layout without content_layout hides and shows the list itself when an error tip
        // appears.
        if (contentView == null) {
            contentView = listView;
        }
        if (titleBar != null) {
            String title = commentParams.getTitle();
            titleBar.setMainTitle(title != null ? title : "");
            titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    FragmentNavigator.getInstance().navigateBack();
                }
            });
        }
        if (listView != null) {
            // The layout manager is set once here; setCommentList later swaps only the adapter.
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (emptyTipView != null) {
            // The tip starts hidden. Its top button is the retry path after showError.
            emptyTipView.hideTip();
            emptyTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View v) {
                    retryLoad();
                }
            });
        }
        initInput(view.findViewById(R.id.emoticon_input_normal));
    }

    private void initInput(View inputView) {
        // The bar needs the input panel's views; without them the page has no input.
        if (inputView == null || inputView.findViewById(R.id.et_sendmessage) == null || getActivity() == null) {
            return;
        }
        // The input panel gets the same source info that the adapter rows and the send call use.
        inputPanel = new CommentInputPanel(getActivity(), inputView, commentParams.getPsrcInfo());
        inputPanel.setSendListener(new CommentInputPanel.SendListener() {
            @Override
            public void onSendBtnClick(View button) {
                sendComment();
            }

            @Override
            public void onEvaluateClicked(View button) {
            }
        });
    }

    /** Starts loading the page; the default shows the list area and leaves loading to subclasses. */
    protected void requestData() {
        // The base page only shows the list area and requests nothing. A subclass must call
        // loadComments, or drive the presenter itself, or the list stays empty.
        showLoading();
    }

    /** Asks the attached presenter for the first page. */
    protected void loadComments() {
        // Before a presenter has attached, this call does nothing.
        if (presenter != null) {
            presenter.loadComments();
        }
    }

    /**
     * Builds the list adapter for the given rows: section titles (item_comment_title) and
     * comments (list_item_comment_new, with the quoted reply for replies).
     */
    protected BaseQuickAdapter createAdapter(List<MultiItemEntity> data) {
        // This runs on every setCommentList, so an override that returns another adapter replaces
        // the rows for every page load.
        return new CommentListAdapter(data, commentParams.getPsrcInfo());
    }

    @Override
    public void setPresenter(CommentListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (emptyTipView != null) {
            emptyTipView.hideTip();
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        // An error after rows are already shown only raises a toast and keeps the list. The
        // full-page tip with its retry button appears only while the list is empty or no adapter
        // exists yet.
        if (adapter != null && !adapter.getData().isEmpty()) {
            ToastUtils.showToast("网络异常，请稍后重试");
            return;
        }
        if (emptyTipView != null) {
            emptyTipView.showTip(KwTipView.TipType.NO_CONNECT);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /** Replaces the list with a fresh adapter built by createAdapter. */
    @Override
    public void setCommentList(List<MultiItemEntity> list) {
        if (listView == null) {
            return;
        }
        // Each call builds a new adapter, so the click listener, the load-more footer and the
        // load-more listener have to be attached again every time; the old adapter's load-more
        // state goes with it.
        adapter = createAdapter(list);
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreView(new CommentLoadMoreView());
        // The listener is bound to listView so the adapter can fire it when the end of the list
        // scrolls in. It only forwards to presenter.loadMore, which decides whether another page
        // exists.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        }, listView);
        listView.setAdapter(adapter);
        // Calling showLoading here hides a tip left by an earlier showError and makes the content
        // area visible again.
        showLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendComments(List<MultiItemEntity> list) {
        // A null page is ignored; any other list is added after the last row.
        if (adapter != null && list != null) {
            adapter.addData(list);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFail() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    /** Inserts the comment under the last section title (the latest comments). */
    @SuppressWarnings("unchecked")
    @Override
    public void insertComment(CommentInfo comment) {
        if (adapter == null || comment == null) {
            return;
        }
        List<Object> data = adapter.getData();
        // position ends just after the last section title. For rows [hot title, h1, h2, latest
        // title, c1] the loop gives 4, so the new comment lands before c1. With no title at all,
        // position stays 0 and the comment becomes the first row.
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof CommentSectionItem) {
                position = i + 1;
            }
        }
        adapter.addData(position, comment);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void removeComment(long commentId) {
        if (adapter == null) {
            return;
        }
        boolean removed = false;
        // The iterator lets rows be removed while the walk goes on. Every row with that id is
        // dropped, so a comment shown both among the hot and the latest comments disappears from
        // both.
        Iterator<Object> it = adapter.getData().iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof CommentInfo && ((CommentInfo) item).getId() == commentId) {
                it.remove();
                removed = true;
            }
        }
        // When no row matched, the list is left unchanged.
        if (removed) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateLike(long commentId, int likeNum, boolean liked) {
        if (adapter == null) {
            return;
        }
        boolean changed = false;
        for (Object item : adapter.getData()) {
            if (item instanceof CommentInfo && ((CommentInfo) item).getId() == commentId) {
                CommentInfo comment = (CommentInfo) item;
                // The liked flag is always applied, but a negative likeNum keeps the old count:
                // updateLike(id, -1, true) marks the comment as liked without changing its number.
                comment.setIs_like(liked);
                if (likeNum >= 0) {
                    comment.setLikeNum(likeNum);
                }
                changed = true;
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Called by the tip view's retry button: loads the first page again. */
    @Override
    public void retryLoad() {
        // The tip is hidden before the reload, so the result, or a fresh error tip, replaces it.
        showLoading();
        if (presenter != null) {
            presenter.reload();
        }
    }

    /** A tap on a comment starts a reply to it. */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Section title rows are ignored; only comment rows start a reply.
        Object item = adapter.getItem(position);
        if (item instanceof CommentInfo) {
            startReply((CommentInfo) item);
        }
    }

    /** Points the input bar at a comment and opens the keyboard. */
    protected void startReply(CommentInfo comment) {
        if (inputPanel == null) {
            return;
        }
        // The target stays set until a send goes through. Tapping another row before that points
        // the reply at the new comment instead.
        replyTarget = comment;
        String name = comment.getU_name();
        inputPanel.setInputHint(TextUtils.isEmpty(name) ? "回复" : "回复 " + name);
        inputPanel.showKeyboard();
    }

    private void sendComment() {
        if (inputPanel == null) {
            return;
        }
        // A null input counts as empty and the text is trimmed, so input made only of spaces gets
        // the toast instead of being sent.
        final String text = inputPanel.getInputText() == null ? "" : inputPanel.getInputText().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        final PsrcInfo psrc = commentParams.getPsrcInfo();
        // The send runs inside the action given to SocialUtils.checkLoginAndRunDefault, so the
        // user id and session are read when that action runs, not when the button is tapped.
        SocialUtils.checkLoginAndRunDefault(new SocialUtils.OnActionListener() {
            @Override
            public void onAction() {
                long uid = UserManager.getUserInfoMgr().getCurrentUserId();
                // A toId of 0 sends a new top-level comment; otherwise it is the id of the comment
                // being answered.
                long toId = replyTarget != null ? replyTarget.getId() : 0;
                // No row is added here. The list changes only when the presenter later calls
                // insertComment or setCommentList.
                UserManager.getCommentMgr().sendComment(UserManager.getUserInfoMgr().getUserInfo().getSessionId(), uid, commentParams.getDigest(),
                        commentParams.getTargetId(), toId, text, psrc);
                // Clearing the target makes the next send a new comment unless another row is
                // tapped first.
                replyTarget = null;
                if (inputPanel != null) {
                    inputPanel.reset();
                    inputPanel.dismiss();
                }
            }
        }, MainActivity.getInstance(), psrc);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the input panel when hidePanel reports it did so; only otherwise does
        // the key go on to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputPanel != null && inputPanel.hidePanel()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        // The panel is released along with its views and set to null. Later send or reply calls
        // then see null and do nothing.
        if (inputPanel != null) {
            inputPanel.dismiss();
            inputPanel.release();
            inputPanel = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives onDestroyView and is dropped only here, so a page that rebuilds
        // its view can still ask it for pages.
        presenter = null;
    }

    /** Section titles and comments; a reply row also shows the comment it answers. */
    private static class CommentListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        private final CommentTitleDelegate titleDelegate = new CommentTitleDelegate();
        private final CommentItemHelper commentHelper;
        private final CommentItemHelper replyHelper;

        /**
         * Comment and reply rows share one layout and differ only in the helper that binds them:
         * the reply helper is built with true and the comment helper with false.
         */
        CommentListAdapter(List<MultiItemEntity> data, PsrcInfo psrcInfo) {
            super(data);
            commentHelper = new CommentItemHelper(false, psrcInfo);
            replyHelper = new CommentItemHelper(true, psrcInfo);
            addItemType(NormalCommentPresenter.ITEM_TYPE_TITLE, CommentTitleDelegate.getLayoutId());
            addItemType(CommentInfo.ITEM_TYPE_COMMENT, CommentItemHelper.getLayoutId());
            addItemType(CommentInfo.ITEM_TYPE_REPLY, CommentItemHelper.getLayoutId());
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            // Rows of any other class are bound to nothing and keep their inflated layout as is.
            if (item instanceof CommentSectionItem) {
                titleDelegate.convert(helper, (CommentSectionItem) item);
            } else if (item instanceof CommentInfo) {
                CommentInfo comment = (CommentInfo) item;
                if (comment.getItemType() == CommentInfo.ITEM_TYPE_REPLY) {
                    replyHelper.bind(helper, comment);
                } else {
                    commentHelper.bind(helper, comment);
                }
            }
        }
    }
}
