/*
 * Shows one album evaluation (the main comment) in a list header, its replies below, and a bottom
 * panel for replying to or liking it. newInstance sets album, comment, source context and focus
 * flag as plain fields. onCreate makes and registers the presenter and switches the window to
 * adjust-resize. onCreateView binds views, and onViewCreated wires adapter, header, title, empty
 * view and input panel before asking the presenter for replies. The presenter answers through the
 * View2 methods, filling, growing or trimming the list and driving load-more state, while
 * replyCount mirrors the total shown in the header.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.input.CommentInputPanel;
import cn.zenrevik.ixrovik.module.album.comment.CommentLoadMoreView;
import cn.zenrevik.ixrovik.module.album.comment.action.CommentDeleteHelper;
import cn.zenrevik.ixrovik.module.album.comment.action.CommentLikeHelper;
import cn.zenrevik.ixrovik.module.album.comment.action.CommentReplyHelper;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequest;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.ixrovik.ui.album.widget.InputLayout;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import lib.base.core.image.ImageLoaderFactory;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.user.social.TimeFormatter;

import java.util.List;

public class EvaluateDetailFragment extends BaseFragment implements EvaluateDetailContract.View2, View.OnClickListener {

    private Album album;
    private CommentBean comment;

    private KwTitleBar titleBar;

    private RecyclerView recyclerView;
    private EvaluateDetailAdapter adapter;
    private View inputLayoutView;
    private InputLayout commentRoot;

    /**
     * The window's soft input mode as captured in onCreate before it is forced to adjust-resize;
     * onDestroy writes it back.
     */
    private int savedSoftInputMode;
    private CommentInputPanel inputController;
    /**
     * True when the main comment was written by the current user; it decides whether the title's
     * more icon, the report link and the action dialog are offered.
     */
    private boolean isSelf;
    private TextView replyTotalView;
    private EvaluatePresenter presenter;
    /**
     * Running reply total: set from the page total in showComments, plus one in addComment, minus
     * one but never below zero in removeComment.
     */
    private int replyCount;
    private PsrcInfo pageContext;

    private RatingBar ratingBar;
    private TextView contentView;
    private boolean needsInputFocus;
    private CommentReportHelper reportDialog;
    /**
     * Reused by the touch delegate so no Rect is allocated per touch event.
     */
    private Rect visibleRect = new Rect();

    /**
     * Opens the action dialog for the main comment with the reply row shown; only reachable when
     * isSelf is true, from the title's right icon or a tap on the main evaluation.
     */
    private void showMoreDialog() {
        CommentActionDialog dialog = new CommentActionDialog(getContext(), comment, true);
        dialog.setListener(new CommentActionDialog.Listener() {
            @Override
            public void onDeleteClick() {
                // The request targets the main comment itself and sets no mainComment, unlike
                // deleting a reply in itemChildClickListener.
                CommentRequest request = new CommentRequest();
                request.albumId = album.getId();
                request.targetComment = comment;
                request.source = EvaluateDetailFragment.class.getName();
                CommentDeleteHelper.delete(request);

                // action = 11   删除号主评论
                logEvent(11, -1, comment.getId());
            }

            @Override
            public void onReplyClick() {
                // Opens the keyboard through refreshComments, posted with a delay of 100 after the
                // dialog has already dismissed itself.
                ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        refreshComments();
                    }
                });
            }

            @Override
            public void onEditClick() {
                LoginHelper.openEvaluateEdit(album, comment, pageContext);

                // action = 9  编辑号主评论
                logEvent(9, -1, comment.getId());
            }
        });
        dialog.show();
    }

    /**
     * Fields are set directly on the new instance; onCreate and onViewCreated dereference album
     * and comment, so both must be non-null.
     */
    public static EvaluateDetailFragment newInstance(Album album, CommentBean comment, PsrcInfo sourceContext, boolean needInputFocus) {
        EvaluateDetailFragment fragment = new EvaluateDetailFragment();
        fragment.album = album;
        fragment.pageContext = sourceContext;
        fragment.comment = comment;
        fragment.needsInputFocus = needInputFocus;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();

        UserInfo user = comment.getUser();
        // A user id of 0 never counts as self, even if the current user id is also 0.
        isSelf = user != null && user.getUserId() != 0 && user.getUserId() == UserManager.getUserInfoMgr().getCurrentUserId();

        // isSelf must be known before initTitle and initHeader, which both read it; initAdapter
        // must run before initHeader, which adds the header to the adapter.
        initTitle();
        initHeader();
        initEmptyView();
        initInputBoard();

        presenter.loadComments(album.getId(), comment.getId());
    }

    private void initAdapter() {
        // Starts with no data; rows appear only when showComments or appendComments supply them.
        adapter = new EvaluateDetailAdapter(null, pageContext, album, comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener field is already set, since field initializers run when the fragment is
        // constructed.
        adapter.setOnItemChildClickListener(itemChildClickListener);

        adapter.setLoadMoreView(new CommentLoadMoreView());
    }

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Position comes from the adapter's own callback; the null check skips a tap whose
            // position maps to no item.
            CommentBean item = (CommentBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_user_head:
                case R.id.tv_name:
                    UserInfo user = item.getUser();
                    if (user != null) {
                        LoginHelper.openUserPage(user.getUserId(), pageContext);
                    }
                    break;
                case R.id.tv_delete:
                    // A reply delete carries both the reply as target and the main comment as
                    // mainComment, with isEvaluate false, then logs action 12.
                    CommentRequest request = new CommentRequest();
                    request.albumId = album.getId();
                    request.targetComment = item;
                    request.mainComment = comment;
                    request.source = EvaluateDetailFragment.class.getName();
                    request.isEvaluate = false;
                    CommentDeleteHelper.delete(request);

                    // action = 12   删除评论的回复
                    logEvent(12, -1, item.getId());
                    break;
                case R.id.tv_report:
                    showReportDialog(item, false);
                    break;
            }
        }
    };

    /**
     * A report on the main comment carries only that comment; a report on a reply also sets the
     * main comment as parentComment.
     */
    private void showReportDialog(CommentBean comment, boolean isMainComment) {
        CommentInfo reportInfo = new CommentInfo();
        reportInfo.rid = album.getId();
        if (isMainComment) {
            reportInfo.comment = comment;
        } else {
            reportInfo.parentComment = this.comment;
            reportInfo.comment = comment;
        }
        // Kept in a field so the helper outlives this method while its dialog is open.
        reportDialog = new CommentReportHelper(reportInfo, pageContext);
        reportDialog.showReportDialog(getContext());
    }

    private void initHeader() {
        // With no comment there is no header, so replyTotalView, ratingBar and contentView stay
        // null; the View2 methods null-check them for that case.
        if (comment == null) {
            return;
        }
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_evaluate_detail_head, null);
        adapter.addHeaderView(header);

        UserInfo user = comment.getUser();
        if (user != null) {
            ImageOptions2 userImageOptions = ImageOptions.create(2);
            SimpleDraweeView user_head_view = header.findViewById(R.id.iv_user_head);
            ImageLoaderFactory.getLoader().load(user_head_view, user.getAvatarUrl(), userImageOptions);
            TextView userNameView = header.findViewById(R.id.tv_user_name);
            userNameView.setText(user.getNickName());
            user_head_view.setOnClickListener(this);
            userNameView.setOnClickListener(this);
        }

        ratingBar = header.findViewById(R.id.rating_bar);
        // Score is halved for the bar, e.g. a score of 7 shows 3.5 stars.
        ratingBar.setRating(comment.getScore() / 2.0f);

        contentView = header.findViewById(R.id.tv_content);
        // Emoji formatting is applied here only; updateSummary later sets the raw getContent text.
        contentView.setText(CommentTextFormatter.buildEmojiText(comment.getContent()));

        String publishTime = TimeFormatter.format(comment.getTime(), true);
        TextView publishTimeView = header.findViewById(R.id.tv_publish_time);
        publishTimeView.setText(publishTime);

        ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder()
                .placeholderImage(R.drawable.default_album)
                .failureImage(R.drawable.default_album)
                .roundCorner(DensityUtils.dip2px(4.0f))
                .build();
        SimpleDraweeView ivAlbumImg = header.findViewById(R.id.iv_album_img);
        ImageLoaderFactory.getLoader().load(ivAlbumImg, album.getImageUrl(), options);

        TextView tvAlbumName = header.findViewById(R.id.tv_album_name);
        tvAlbumName.setText(album.getName());

        TextView tvArtistName = header.findViewById(R.id.tv_artist_name);
        tvArtistName.setText(album.getArtistName());

        View splitView = header.findViewById(R.id.split_view);
        TextView tvReport = header.findViewById(R.id.tv_report);

        // Own evaluations hide the report link and its divider and get no report click handler.
        if (isSelf) {
            splitView.setVisibility(View.GONE);
            tvReport.setVisibility(View.GONE);
        } else {
            splitView.setVisibility(View.VISIBLE);
            tvReport.setVisibility(View.VISIBLE);
            tvReport.setOnClickListener(this);
        }

        //进入专辑详情
        header.findViewById(R.id.ll_album).setOnClickListener(this);
        header.findViewById(R.id.rl_main_evaluate).setOnClickListener(this);

        replyTotalView = header.findViewById(R.id.tv_reply_total);
    }

    /**
     * Handles clicks on the header views; a reply's own avatar and name go through
     * itemChildClickListener instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_album:
                LoginHelper.openAlbum(album, 0, pageContext);
                break;

            case R.id.iv_user_head:
            case R.id.tv_user_name:
                UserInfo user = comment.getUser();
                if (user != null) {
                    LoginHelper.openUserPage(user.getUserId(), pageContext);
                }
                break;

            case R.id.tv_report:
                showReportDialog(comment, true);
                break;

            case R.id.rl_main_evaluate:
                // Tapping the main evaluation gives the author the action dialog; anyone else gets
                // the keyboard to reply.
                if (isSelf) {
                    showMoreDialog();
                } else {
                    refreshComments();
                }
                break;
        }

    }

    private void initTitle() {
        titleBar.setMainTitle("");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });

        // The more icon and its listener are only set for the author; for others the right side
        // stays as the layout defines it.
        if (isSelf) {
            titleBar.setRightIcon(R.drawable.feed_list_more_normal);
            titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    showMoreDialog();
                }
            });

        }
    }

    private void initInputBoard() {
        inputController = new CommentInputPanel(getActivity(), inputLayoutView, pageContext);

        inputController.setPanelListener(new CommentInputPanel.EmojiPanelListener() {
            @Override
            public void onSoftKeyBoardVisibleChange(int softKeyboardSize, boolean visible) {
                // Sets the root height to the bottom of the visible window frame, so the layout
                // ends where the keyboard begins; the size and visible arguments are not used.
                Rect r = new Rect();
                commentRoot.getWindowVisibleDisplayFrame(r);
                ViewGroup.LayoutParams params = commentRoot.getLayoutParams();
                params.height = r.bottom;
                commentRoot.setLayoutParams(params);
            }

            @Override
            public void onEmojiBoardVisibleChange(boolean visible) {

            }
        });

        inputController.setSendListener(new CommentInputPanel.SendListener() {
            @Override
            public void onEvaluateClicked(View view) {
                // Logged-out users are sent to login and nothing is liked.
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_OUT) {
                    LoginHelper.openLogin(pageContext);
                    return;
                }
                // 点赞当前对象
                CommentRequest actionInfo = new CommentRequest();
                actionInfo.albumId = album.getId();
                actionInfo.targetComment = comment;

                // Toggles the like: type 1 likes an unliked comment, type 0 unlikes. It is logged
                // as action 6 with type 1 for like and 2 for unlike.
                int type = comment.isLiked() ? 0 : 1;
                CommentLikeHelper.like(type, actionInfo);

                logEvent(6, type == 1 ? 1 : 2, comment.getId());
            }

            @Override
            public void onSendBtnClick(View view) {
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_OUT) {
                    LoginHelper.openLogin(pageContext);
                    return;
                }
                // Replies always go to the main comment, never to a reply row; addComment later
                // clears the panel with reset.
                CommentRequest request = new CommentRequest();
                request.albumId = album.getId();
                request.mainComment = comment;
                request.content = inputController.getInputText();
                request.isEvaluate = false;
                CommentReplyHelper.reply(request);

                // action = 4   回复号主的评论
                logEvent(4, -1, comment.getId());
            }
        });

        // Binds the panel to the main comment; updateComment rebinds it when the presenter sends a
        // changed comment.
        inputController.bindEvaluate(comment);

        // When opened for replying, the keyboard is shown after a delay of 100, once the panel has
        // been set up above.
        if (needsInputFocus) {
            ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    refreshComments();
                }
            });
        }
    }

    /**
     * Sends one NTS_COMMENT stat with album name and id, the target comment id as PASSIVE_ID, the
     * given type (-1 when there is no sub-type) and SCORE fixed at -1.
     */
    private void logEvent(int action, int type, long target) {
        StatReporter.send(new StatReporter.Builder("NTS_COMMENT")
                .setPsrc(PsrcUtils.toLogInfo(pageContext).getPsrc())
                .setPsrcInfo(PsrcUtils.toLogInfo(pageContext).getPsrcInfo())
                .setAction(String.valueOf(action))
                .setName(album.getName())
                .setId(album.getId())
                .put("PASSIVE_ID", target)
                .put("TYPE", type)
                .put("SCORE", -1));
    }

    private void initEmptyView() {
        if (adapter != null) {
            // Lets the header stay visible together with the empty tip when there are no replies.
            adapter.setHeaderAndEmpty(true);
            KwTipView tipsView = (KwTipView) LayoutInflater.from(getContext()).inflate(R.layout.layout_tips, recyclerView, false);
            tipsView.showListTip(R.drawable.list_empty, R.string.evaluate_reply_list_empty, -1);
            tipsView.setTopTextTipColor(R.color.black40);
            // MATCH_PARENT width and WRAP_CONTENT height, with a 64dp top margin below the header.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
            params.topMargin = DensityUtils.dip2px(64.0f);
            tipsView.setLayoutParams(params);
            adapter.setEmptyView(tipsView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close an open emoji board; returning false leaves every other
        // key to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputController != null && inputController.isEmojiBoardVisible()) {
                inputController.hideEmojiBoardIfShown();
                return true;
            }
        }
        return false;
    }

    @Override
    public void hideInputBoard() {
        if (inputController != null) {
            inputController.dismiss();
        }
    }

    @Override
    public void updateCommentCount(int commentCount) {

    }

    @Override
    public void appendComments(List<CommentBean> commentList) {
        if (adapter != null) {
            adapter.addData(commentList);
        }
    }

    @Override
    public void showComments(CommentListResult commentPage) {
        if (adapter != null) {
            // Replaces the list with the first page and registers load-more, which calls the
            // presenter each time the list end is reached.
            adapter.setNewData(commentPage.getList());
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    presenter.loadMoreComments();
                }
            }, recyclerView);
        }
        // Stores the server total in replyCount and shows it, so later adds and removes adjust
        // from that base.
        updateReplyCount(replyCount = commentPage.getTotal());
    }

    @Override
    public void updateComment(CommentBean comment) {
        if (inputController != null) {
            inputController.bindEvaluate(comment);
        }
    }

    @Override
    public void updateSummary(CommentBean comment) {
        if (ratingBar != null) {
            ratingBar.setRating(comment.getScore() / 2.0f);
        }
        if (contentView != null) {
            contentView.setText(comment.getContent());
        }
    }

    /**
     * Finds the reply by id. If ids repeat, the last match wins, e.g. ids [5, 7, 5] with id 5
     * removes index 2. Nothing changes when no row matches.
     */
    @Override
    public void removeComment(CommentBean comment) {
        if (adapter != null) {
            List data = adapter.getData();
            int targetPosition = -1;
            for (int i = 0; i < data.size(); i++) {
                if (((CommentBean) data.get(i)).getId() == comment.getId()) {
                    targetPosition = i;
                }
            }
            if (targetPosition >= 0) {
                adapter.remove(targetPosition);


                // Clamped so the header never shows a negative count.
                replyCount = Math.max(0, replyCount - 1);
                updateReplyCount(replyCount);
            }
        }

    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addComment(CommentBean comment) {
        if (adapter != null) {
            // New replies go to the top of the list; the count is bumped only when the adapter
            // exists, but the panel is reset either way.
            adapter.addData(0, comment);
            replyCount++;
            updateReplyCount(replyCount);
        }
        if (inputController != null) {
            inputController.reset();
        }

    }

    @Override
    public void loadMoreComplete() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Despite the name, this only opens the keyboard on the input panel; every caller in this
     * class uses it for that.
     */
    @Override
    public void refreshComments() {
        if (inputController != null) {
            inputController.showKeyboard();
        }
    }

    private void updateReplyCount(int replyCount) {
        if (replyTotalView != null) {
            // Appends an empty string to turn the int into text, e.g. 12 becomes "12".
            replyTotalView.setText(replyCount + "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evaluate_detail, container, false);
        titleBar = root.findViewById(R.id.kw_title);
        recyclerView = root.findViewById(R.id.recycler_view);
        inputLayoutView = root.findViewById(R.id.input_layout);
        commentRoot = root.findViewById(R.id.comment_root);
        // While the panel or keyboard is up, a touch whose Y lies above or below the input area's
        // global visible rect hides the panel and is consumed; otherwise the touch passes on.
        commentRoot.setDispatchDelegate(new InputLayout.DispatchDelegate() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                //判断用户是否在点击输入区域以外，若是则隐藏表情面板
                if (inputController != null && inputController.isPanelOrKeyboardShown()) {
                    inputLayoutView.getGlobalVisibleRect(visibleRect);
                    if (ev.getY() < visibleRect.top || ev.getY() > visibleRect.bottom) {
                        hideInputBoard();
                        return true;
                    }
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageContext is replaced here before the presenter and any logging use it.
        pageContext = PsrcUtils.append(pageContext, "");
        presenter = new EvaluatePresenter(album);
        presenter.attachView(this);
        presenter.register();

        // The old mode must be read before it is overwritten, or onDestroy would restore
        // adjust-resize.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before detaching, so no event reaches the presenter once it has let
        // go of this view.
        presenter.unRegister();
        presenter.detachView();

        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The panel is hidden before it is released, and only when initInputBoard created it.
        if (inputController != null) {
            hideInputBoard();
            inputController.release();
        }
        super.onDestroyView();
    }
}
