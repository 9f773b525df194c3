/*
 * Shows a bottom sheet that lists the comments on one audio item and acts as the view for a
 * presenter, which loads pages and passes results back through the CommentView callbacks.
 * setModel, called through newInstance, must run before onCreate, because onCreate reads the model
 * to build the like listener and the presenter. onCreateView then inflates the layout, wires the
 * views, builds the adapter and asks for the first page. Reaching the end of the list fetches
 * further pages, a tap opens a reply input after a login check, and a long press opens an action
 * dialog. Static fields keep a typed draft, and also a model and listener that showPending uses to
 * reopen the dialog later.
 */
package cn.zenrevik.video.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.emoji.CommentInputView;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.base.uilib.emoji.InputDialogFragment;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.comment.Utils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.widget.IconView;
import cn.zenrevik.video.comment.CommentAdapter;
import cn.zenrevik.video.comment.CommentContract;
import cn.zenrevik.video.comment.CommentPresenter;
import cn.zenrevik.video.comment.CommentPresenterBase;
import cn.zenrevik.video.widget.ScrollCloseLayout;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class AudioCommentDialogFragment extends DialogFragment implements CommentContract.CommentView {
    private CommentAdapter adapter;
    private CommentModel commentModel;
    private TextView titleText;
    private RelativeLayout contentPanel;
    private RelativeLayout inputPanel;
    private TextView inputText;
    private String sourcePath;
    private View footerView;
    /**
     * Latch set when the end of the list first becomes visible, so the scroll callback requests
     * one page per arrival at the bottom; it is cleared once the end scrolls out of view.
     */
    private boolean bottomReached;
    private long contentId;
    private String contentKey;
    private long contentTime;
    private CommentPresenterBase presenter;
    private KwTipView tipView;
    private View loadingView;
    private ShowDismissListener dismissListener;
    private PsrcInfo extraInfo;
    protected LikeClickListener likeClickListener;
    /**
     * Image path picked in the reply input, kept so that reopening the input restores it; it is
     * paired with the "[图片]" marker appended to inputText.
     */
    private String pendingImageUrl;
    /**
     * Set by requestScrollToSegment and consumed by the next showContent or showError call, so the
     * scroll waits until the list has been populated or has failed.
     */
    private boolean pendingScrollToSegment;
    /**
     * These static fields belong to the class rather than an instance, so they outlive any single
     * dialog; showPending and clearPending read and reset them.
     */
    private static boolean pendingShow;
    private static CommentModel pendingModel;
    /**
     * Draft for the static showCommentInput path: the text carries a trailing "[图片]" marker when
     * an image path is stored in pendingDraftImage.
     */
    private static String pendingDraftText;
    private static String pendingDraftImage;
    private static ShowDismissListener pendingListener;

    /**
     * Does nothing unless a pending show is armed and a model is stored. It builds a new fragment
     * from the stored model, reattaches the stored listener and shows it on the main activity's
     * fragment manager. Any exception from show is swallowed. The pending state and the draft are
     * then cleared whatever happened, so a second call does nothing until state is stored again.
     */
    public static void showPending() {
        if (pendingShow && pendingModel != null) {
            AudioCommentDialogFragment newInstance = newInstance(pendingModel);
            newInstance.setDismissListener(pendingListener);
            try {
                newInstance.show(MainActivity.getInstance().getSupportFragmentManager(),
                        "AudioCommentDialogFragment");
            } catch (Exception unused) {

            }
            clearPending();
        }
    }

    /**
     * Also clears the draft, so a cancelled reopen drops both the stored model and listener and
     * any text or image typed through showCommentInput.
     */
    public static void clearPending() {
        pendingShow = false;
        pendingModel = null;
        pendingListener = null;
        clearDraft();
    }

    /**
     * When true, scrollToSegment returns at once; onCreateView resets it to false for each new
     * view.
     */
    private boolean skipAutoScroll;

    public static void clearDraft() {
        pendingDraftImage = null;
        pendingDraftText = null;
    }

    /**
     * Detaches the view before onDestroy so the presenter no longer calls back into this fragment;
     * this is a no-op if the presenter was never created.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter.onDestroy();
        }
    }

    private void saveStateAndDismiss(boolean scrollToSegment) {
        pendingShow = scrollToSegment;
        pendingModel = commentModel;
        pendingListener = dismissListener;
        dismissListener = scrollToSegment ? null : dismissListener;
        dismiss();
    }

    /**
     * For an IconView, first switches the glyph to the liked icon in the theme colour. All twelve
     * animators are then started together, and only their start delays put them in order: 0–100 ms
     * scales to 2x, the view holds until 200 ms, scales back to 1x by 400 ms, then pulses to 1.2x
     * and back twice (400–560 ms and 560–740 ms). A null view returns before anything changes.
     */
    public static void playLikeAnimation(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof IconView) {
            ((IconView) view).setText(R.string.icon_comment_liked);
            ((IconView) view).setTextColor(App.getInstance().getResources().getColor(R.color.album_detail_theme));
        }

        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f);
        animatorX1.setDuration(100);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f);
        animatorY1.setDuration(100);

        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.0f);
        animatorX2.setDuration(200);
        animatorX2.setStartDelay(200);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.0f);
        animatorY2.setDuration(200);
        animatorY2.setStartDelay(200);

        ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        animatorX3.setDuration(80);
        animatorX3.setStartDelay(400);
        ObjectAnimator animatorY3 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        animatorY3.setDuration(80);
        animatorY3.setStartDelay(400);

        ObjectAnimator animatorX4 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        animatorX4.setDuration(80);
        animatorX4.setStartDelay(480);
        ObjectAnimator animatorY4 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        animatorY4.setDuration(80);
        animatorY4.setStartDelay(480);

        ObjectAnimator animatorX5 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        animatorX5.setDuration(80);
        animatorX5.setStartDelay(560);
        ObjectAnimator animatorY5 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        animatorY5.setDuration(80);
        animatorY5.setStartDelay(560);

        ObjectAnimator animatorX6 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        animatorX6.setDuration(100);
        animatorX6.setStartDelay(640);
        ObjectAnimator animatorY6 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        animatorY6.setDuration(100);
        animatorY6.setStartDelay(640);

        AnimatorSet animatorSet = new AnimatorSet();
        // with() starts every animator at the same moment; each X/Y pair shares its duration and
        // delay, so the view scales evenly in both directions.
        animatorSet.play(animatorX1).with(animatorY1).with(animatorX2).with(animatorY2)
                .with(animatorX3).with(animatorY3).with(animatorX4).with(animatorY4)
                .with(animatorX5).with(animatorY5).with(animatorX6).with(animatorY6);
        animatorSet.start();
    }

    /**
     * The model is passed only through setModel, not through a Bundle, so onCreate can read it
     * only if this factory (or setModel) ran before the fragment was added.
     */
    public static AudioCommentDialogFragment newInstance(CommentModel params) {
        AudioCommentDialogFragment pageFragment = new AudioCommentDialogFragment();
        pageFragment.setModel(params);
        return pageFragment;
    }

    /**
     * Ignored until initAdapter has run in onCreateView, so presenter results that arrive earlier
     * are dropped.
     */
    @Override
    public void appendComments(CommentRoot commentRoot) {
        if (adapter == null) {
            return;
        }
        adapter.addCommentList(commentRoot);
    }

    /**
     * Hides the bottom input bar while the shared input dialog is open and builds that dialog's
     * parameters from the content fields, with a 140-character limit and uploads enabled. A
     * non-null commentInfo makes the input a reply to that comment; null means a new top-level
     * comment. The dismiss callback copies the result back into the bar and pendingImageUrl, so
     * reopening the input restores both. It needs inputText bound and the fragment attached,
     * because it reads resources and getFragmentManager.
     */
    final void showReplyInput(CommentInfo commentInfo) {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.INVISIBLE);
        }
        InputParams inputParams = new InputParams();
        inputParams.setTargetKey(contentKey);
        inputParams.setSourcePath(sourcePath);
        inputParams.setExtraInfo(extraInfo);
        inputParams.setTargetId(contentId);
        inputParams.setUploadEnabled(true);
        inputParams.setMaxLength(140);
        inputParams.setTargetObject(commentModel.getTargetObject());
        // The bar shows an image as a "[图片]" marker, which must not become real input text: a bar
        // reading "nice[图片]" opens with "nice", and the image comes back separately through
        // pendingImageUrl.
        if (inputText.getText().toString().contains("[图片]")) {
            inputParams.setInitialText(inputText.getText().toString().replace("[图片]", ""));
        } else {
            inputParams.setInitialText(inputText.getText().toString());
        }
        inputParams.setImagePath(pendingImageUrl);
        if (commentInfo != null) {
            inputParams.setReplyComment(commentInfo);
        }
        inputParams.setLayoutRes(R.layout.layout_short_video_input_comment);
        String string = getResources().getString(R.string.commentlist_input_hint);
        inputParams.setHintText(string);

        InputDialogFragment.show2(getFragmentManager(), new InputDialogFragment.DismissListener() {
            @Override
            public void onPanelDismissed(CommentInputView commentInputView) {
                // Restores the bar first, even when no input view is returned, so it never stays
                // hidden after the dialog closes.
                if (inputPanel != null) {
                    inputPanel.setVisibility(View.VISIBLE);
                }
                if (commentInputView == null) {
                    return;
                }
                // Three outcomes: an image keeps its path and shows the text plus the marker; text
                // alone clears the image; an empty result clears the text and the image and takes
                // the input view's hint for the bar.
                if (!TextUtils.isEmpty(commentInputView.getInputText()) || !TextUtils.isEmpty(commentInputView.getImagePath())) {
                    if (!TextUtils.isEmpty(commentInputView.getImagePath())) {
                        pendingImageUrl = commentInputView.getImagePath();
                        inputText.setText(commentInputView.getInputText() + "[图片]");
                    } else {
                        pendingImageUrl = null;
                        inputText.setText(commentInputView.getInputText());
                    }
                } else {
                    inputText.setHint(commentInputView.getHintText());
                    inputText.setText("");
                    pendingImageUrl = null;
                }
            }
        }, inputParams);

        return;
    }

    /**
     * Static variant for callers that have no dialog instance: it keeps the draft in the static
     * pendingDraftText and pendingDraftImage, so text typed and dismissed comes back on the next
     * call. It returns at once when no fragment manager is given.
     */
    public static void showCommentInput(CommentInfo commentInfo, long contentId, String contentKey, String sourcePath,
                                        FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        InputParams inputParams = new InputParams();
        inputParams.setTargetKey(contentKey);
        inputParams.setSourcePath(sourcePath);
        inputParams.setTargetId(contentId);
        inputParams.setLayoutRes(R.layout.layout_short_video_input_comment);
        if (commentInfo != null) {
            inputParams.setReplyComment(commentInfo);
        }
        inputParams.setUploadEnabled(true);
        // The emptiness check guards contains() against a null draft; a null or markerless draft
        // is passed as the initial text unchanged.
        if (!TextUtils.isEmpty(pendingDraftText) && pendingDraftText.contains("[图片]")) {
            inputParams.setInitialText(pendingDraftText.replace("[图片]", ""));
        } else {
            inputParams.setInitialText(pendingDraftText);
        }
        inputParams.setImagePath(pendingDraftImage);
        String string = App.getInstance().getResources().getString(R.string.commentlist_input_hint);
        inputParams.setHintText(string);

        InputDialogFragment.show2(fragmentManager, new InputDialogFragment.DismissListener() {
            @Override
            public void onPanelDismissed(CommentInputView commentInputView) {
                if (commentInputView == null) {
                    return;
                }
                if (!TextUtils.isEmpty(commentInputView.getInputText()) || !TextUtils.isEmpty(commentInputView.getImagePath())) {
                    if (!TextUtils.isEmpty(commentInputView.getImagePath())) {
                        // Same marker convention as the bar: the text gets "[图片]" appended and the
                        // path is kept separately, and the next open strips the marker again.
                        pendingDraftText = commentInputView.getInputText() + "[图片]";
                        pendingDraftImage = commentInputView.getImagePath();
                    } else {
                        pendingDraftImage = null;
                        pendingDraftText = commentInputView.getInputText();
                    }
                } else {
                    // An empty dismissal stores an empty string, not null, so the next open starts
                    // with blank text.
                    pendingDraftText = "";
                    pendingDraftImage = null;
                }
            }
        }, inputParams);

        return;
    }

    /**
     * Looks up the tapped row through the list's own adapter, so the position counts any header
     * and footer rows; rows that are not a CommentInfo, such as the load-more footer, are ignored.
     * After the login check it waits 200 ms before selecting the row and opening a reply to it.
     * The delayed task checks the fragment and the list again because the dialog may be gone by
     * then.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int itemPosition, long itemId) {
            final CommentInfo comment;
            if (listView != null) {
                Object object = listView.getAdapter().getItem(itemPosition);
                if (!(object instanceof CommentInfo)) {
                    return;
                }
                comment = (CommentInfo) object;
            } else {
                comment = null;
            }
            if (comment == null) {
                return;
            }
            SocialUtils.OnActionListener actionListener = new SocialUtils.OnActionListener() {
                @Override
                public void onAction() {
                    final ObserverCenter.Task2 task = new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (!isFragmentAlive() || listView == null) {
                                return;
                            }
                            listView.setSelection(itemPosition);
                            showReplyInput(comment);
                        }
                    };
                    ObserverCenter.getInstance().schedule(200, task);
                }
            };
            SocialUtils.checkLoginAndRunDefault(actionListener, getContext(), null);

        }
    };

    /**
     * Null until initView binds it; every listener and callback checks it before use.
     */
    ListView listView;

    /**
     * Returns true only when a comment row consumed the press, which opens the action dialog for
     * that comment with this content's time, id and key; false leaves the press to the list.
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            CommentInfo commentInfo = null;
            if (listView != null) {
                Object object = listView.getAdapter().getItem(position);
                if (!(object instanceof CommentInfo)) {
                    return false;
                }
                commentInfo = (CommentInfo) object;
            }
            if (commentInfo == null) {
                return false;
            }
            Utils.showActionDialog(getActivity(), commentInfo, contentTime, contentId, contentKey, null, extraInfo);
            return true;
        }
    };
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {

            boolean bottomVisible = firstVisibleItemIndex + visibleItemCount >= totalItemCount;
            if (bottomVisible) {
                if (!bottomReached) {
                    bottomReached = true;
                    if (adapter == null) {
                        return;
                    }
                    boolean hasMore = presenter.hasMore();
                    // With no more pages, it marks the adapter finished and removes the footer
                    // instead of loading.
                    if (!hasMore) {
                        setLoadFinish();
                        setLoadMoreVisible(false);
                        return;
                    }
                    presenter.loadMore();
                }
            } else {
                bottomReached = false;
            }
        }
    };

    /**
     * Keeps a second scroll task from being queued while one is pending; the task clears it when
     * it runs.
     */
    private boolean scrollRequested;

    /**
     * Only records the request, whatever the argument; the scroll runs from showContent or
     * showError once data has settled.
     */
    @Override
    public void requestScrollToSegment(boolean scrollToSegment) {
        this.pendingScrollToSegment = true;
    }

    /**
     * Returns when auto-scroll is off, the model has no segment comment, or a task is already
     * queued. After 30 ms the task finds the segment comment's index in the adapter and adds the
     * header count to get a list position. It selects that position only when it lies strictly
     * between 0 and adapter count plus headers. Example: index 4 with one header gives 5, which is
     * selected when the adapter holds more than 4 items.
     */
    private void scrollToSegment() {
        if(skipAutoScroll){
            return;
        }
        if (commentModel.getSegmentComment() == null) {
            return;
        }
        if (scrollRequested) {
            return;
        }
        scrollRequested = true;
        ObserverCenter.Task2 task = new ObserverCenter.Task2() {
            @Override
            public void call() {
                scrollRequested = false;
                if (!isFragmentAlive()) {
                    return;
                }
                if (listView == null) {
                    return;
                }
                if (null == adapter) {
                    return;
                }
                int position = adapter.indexOfComment(commentModel.getSegmentComment());
                position+=listView.getHeaderViewsCount();
                if (position > 0 && position < (adapter.getCount() +listView.getHeaderViewsCount())) {
                    AppLogger.logToDebugFile("GodComment", "音乐片段评论需要滚动到：" + position);
                    listView.setSelection(position);
                }

            }
        };
        ObserverCenter.getInstance().schedule(30, task);
    }

    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the presenter to implement CommentContract.Refreshable.
            CommentContract.Refreshable refreshable = (CommentContract.Refreshable) presenter;
            refreshable.refresh();
        }
    };

    /**
     * Opens the input as a new comment (no reply target) once the login check passes.
     */
    private final View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SocialUtils.OnActionListener actionListener = new SocialUtils.OnActionListener() {
                @Override
                public void onAction() {
                    showReplyInput(null);
                }
            };
            SocialUtils.checkLoginAndRunDefault(actionListener, getContext(), null);
        }
    };

    @Override
    public void setLoadMoreVisible(boolean visible) {
        final ListView list = listView;
        if (list == null) {
            return;
        }
        ListView listView = this.listView;
        if (listView == null) {
            return;
        }
        if (visible) {
            if (footerView == null) {
                if (getActivity() == null && App.getInstance() == null) {
                    return;
                }
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.comment_more_load_black, null);
                listView.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    @Override
    public void updateCommentCount(int total) {
        updateCommentCount2(total);
    }

    @Override
    public void showContentPanel() {
        if (contentPanel != null) {
            contentPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the count into the title, for example 12 gives "评论(12)"; does nothing before
     * bindStatusViews has found the title view.
     */
    private void updateCommentCount2(int total) {
        if (titleText != null) {
            titleText.setText("评论(" + total + ")");
        }
    }

    /**
     * Copies key, id, time, source path and extra info into fields that the presenter, adapter,
     * inputs and like listener read later; it must run before onCreate, which dereferences
     * commentModel.
     */
    public void setModel(CommentModel commentModel) {
        this.contentKey = commentModel.getContentKey();
        this.contentId = commentModel.getContentId();
        this.contentTime = commentModel.getContentTime();
        this.sourcePath = commentModel.getSourcePath();
        this.commentModel = commentModel;
        extraInfo = commentModel.getExtraInfo();
    }

    /**
     * Close request coming from the presenter side of the contract.
     */
    @Override
    public void onDialogClosed() {
        dismiss();
    }

    /**
     * onShow is called from onResume, so on every resume and not only the first; onDismiss is
     * called from onDismiss.
     */
    public interface ShowDismissListener {
        void onDismiss();

        void onShow();
    }

    public void setDismissListener(ShowDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Changes only the hint, so text restored by initCommentDraft just before it stays; needs
     * inputText bound.
     */
    public void resetInputHint() {
        inputText.setHint(R.string.commentlist_input_hint);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private String getPsrc() {
        if (TextUtils.isEmpty(sourcePath)) {
            return "酷剧场短视频段评论页";
        }
        if (sourcePath.endsWith("->")) {
            sourcePath = sourcePath + "酷剧场短视频段评论页";
        } else {
            sourcePath = sourcePath + "->" + "酷剧场短视频段评论页";
        }
        return sourcePath;
    }

    /**
     * Attach comes before onCreate so the presenter has its view when it starts; runs in onCreate,
     * so the presenter exists before onCreateView calls loadFirstPage.
     */
    private void initPresenter() {
        presenter = new CommentPresenter(contentKey, contentId, sourcePath, false);
        presenter.attachView(this);
        presenter.onCreate();

    }

    @Override
    public void bindStatusViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_comment_text);
        tipView = view.findViewById(R.id.kw_tip_view);
        tipView.setForceCDBlackBackground();
        loadingView = view.findViewById(R.id.layout_loading);
        loadingView.setBackgroundResource(R.color.transparent);
        ((CommonLoadingView) loadingView).setTextColor(Color.WHITE);
        if (tipView != null) {
            tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View v) {
                    OnlyWifiListenerImp listener = new OnlyWifiListenerImp() {
                        @Override
                        public void onClickConnect() {
                            presenter.retry();
                        }
                    };
                    OnlineUtils.showWifiOnlyDialog(getActivity(), listener);
                }

                @Override
                public void onBottomButtonClick(View v) {

                }
            });
        }
    }

    /**
     * True while attached to an activity that is not finishing; delayed tasks use it because they
     * can run after the dialog has gone.
     */
    protected final boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * Static, so it holds no reference to the fragment; onCreate fills its three fields. The
     * clicked view's tag must be the CommentInfo of that row. Each click first reports a stat
     * event with action 2 when the comment is already liked and 1 otherwise, and only then checks
     * login before toggling the like.
     */
    public static class LikeClickListener extends SimpleOnClickListener {
        private AudioStreamInfo audioInfo;
        private String pageSource;
        private PsrcInfo extraInfo;

        @Override
        public void onSimpleClick(final View view) {
            final CommentInfo comment = (CommentInfo) view.getTag();
            boolean like = comment.isIs_like();
            // Builds the page path from the source path and the audio id: source "A" with id 7
            // gives "A->80$7->评论".
            String pageSrc = pageSource + "->80$" + audioInfo.getId() + "->评论";
            PsrcInfo src = PsrcUtils.appendPsrc(extraInfo, "80$" + audioInfo.getId(), audioInfo.getPosition());
            StatReporter.report("NTS_COMMENT", audioInfo.getName(), audioInfo.getId(), comment.getId(),
                    AudioStreamInfo.DEFAULT_QUALITY, like ? 2 : 1, pageSrc,
                    PsrcUtils.appendPsrc(src, "评论", 3));
            SocialUtils.OnActionListener actionListener = new SocialUtils.OnActionListener() {
                @Override
                public void onAction() {

                    UserInfo userInfo = null;
                    // Login status is checked again inside the action; with no user info the login
                    // dialog is shown instead of sending the like.
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_OUT) {
                        userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    }
                    if (userInfo != null) {
                        if (comment != null) {
                            String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
                            int userId = UserManager.getUserInfoMgr().getCurrentUserId();
                            int cid = (int) comment.getId();
                            // Sends the inverse of the current state, so a click on a liked
                            // comment asks to unlike it.
                            boolean isLike = !comment.isIs_like();
                            String lem = comment.getDigest();
                            String contentId = comment.getSid();

                            UserManager.getLikeService()
                                    .likeClick(uid, userId, cid, isLike, lem, contentId, null);

                            // Animate only when the comment was not liked before the click
                            if (!comment.isIs_like()) {
                                // In a group with at least two children, the second child (index
                                // 1) is treated as the thumb icon and animated; otherwise the
                                // clicked view itself is.
                                if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() >= 2) {
                                    View thumbView = ((ViewGroup) view).getChildAt(1);
                                    playLikeAnimation(thumbView);
                                } else {
                                    playLikeAnimation(view);
                                }
                            }
                        }
                    } else {
                        LoginHelper.showLoginDialog(null);
                    }
                }
            };
            SocialUtils.checkLoginAndRunDefault(actionListener, MainActivity.getInstance (), null);
        }
    }

    /**
     * Replaces the whole list, unlike appendComments; ignored before the adapter exists.
     */
    @Override
    public void setComments(CommentRoot comments) {
        if (adapter == null) {
            return;
        }
        adapter.setCommentList(comments);
    }

    @Override
    public void onDataChanged() {
        if (!presenter.hasMore()) {
            setLoadFinish();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (presenter.hasMore()) {
                setLoadMoreVisible(true);
            } else {
                setLoadMoreVisible(false);
            }
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void initAdapter() {
        adapter = new CommentAdapter(getContext(),
                likeClickListener, 2, contentKey, contentId, contentTime, sourcePath);
        adapter.setIsSkin(false);
        adapter.setRecMoreClickListener(refreshClickListener);
    }

    /**
     * Restores a saved draft stored as "key,id,text". When logged out, the stored draft is erased.
     * When a user with a positive id is logged in, the text is shown in the bar only if key and id
     * match this content; otherwise it is erased, and an unparseable id also erases it. A value
     * with fewer than three parts is left as is. Example: "abc,42,hello" with contentKey "abc" and
     * contentId 42 shows "hello" after emoji parsing, while "abc,42,hi,there" restores only "hi",
     * because the split cuts at every comma.
     */
    public void initCommentDraft() {
        UserInfo userInfoCache = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_OUT) {
            userInfoCache = UserManager.getUserInfoMgr().getUserInfo();
        } else {
            ConfigStore.putString("", "key_comment_draft", "", false);
        }
        if (userInfoCache != null && userInfoCache.getUserId() > 0) {
            String strDraft = ConfigStore.getString("", "key_comment_draft", "");
            if (TextUtils.isEmpty(strDraft)) {
                return;
            }
            // Saved draft format: key,id,text
            String[] parts = strDraft.split(",");
            if (parts.length > 2) {
                int parsedID = -1;
                try {
                    parsedID = Integer.parseInt(parts[1]);
                } catch (Exception e) {
                    ConfigStore.putString("", "key_comment_draft", "", false);
                }
                // An id stored as -1 takes the same path as a failed parse, except that it is not
                // erased.
                if (parsedID != -1) {
                    String parsedKey = parts[0];
                    String parsedText = parts[2];
                    if (!TextUtils.isEmpty(parsedText) && !TextUtils.isEmpty(contentKey) && contentKey
                            .equals(parsedKey) && contentId == parsedID) {
                        inputText.setText(EmojiParser.getInstance(getContext()).parse(parsedText));
                    } else {
                        ConfigStore.putString("", "key_comment_draft", "", false);
                    }
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        contentPanel = (RelativeLayout) view.findViewById(R.id.commentlist_listpanel);
        listView = view.findViewById(R.id.commentlist_list);
        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
            listView.setOnScrollListener(scrollListener);
        }

        inputPanel = (RelativeLayout) view.findViewById(R.id.rl_input);
        inputText = (TextView) view.findViewById(R.id.tv_sendmessage);
        initCommentDraft();
        resetInputHint();
        inputPanel.setOnClickListener(inputClickListener);
        bindStatusViews(view);
        ScrollCloseLayout mScrollCloseLayout = (ScrollCloseLayout) view.findViewById(R.id.sclayout);
        mScrollCloseLayout.setListView(listView);
        mScrollCloseLayout.setListener(new ScrollCloseLayout.CloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likeClickListener = new LikeClickListener();
        likeClickListener.audioInfo = (AudioStreamInfo) commentModel.getTargetObject();
        likeClickListener.pageSource = sourcePath;
        likeClickListener.extraInfo = extraInfo;
        likeClickListener.setDeltaTime(500);
        initPresenter();

        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme_Black_NoTitleBar;
        setStyle(style, theme);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;      //底部
            lp.windowAnimations = R.style.bottomSheet_animation;  //动画
            getDialog().getWindow().setAttributes(lp);

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            getDialog().setCanceledOnTouchOutside(true);
        }

        //通过inflater载入布局资源
        View root = LayoutInflater.from(App.getInstance()).inflate(R.layout.audio_comment_layout, container, false);
        initView(root);
        initAdapter();
        presenter.loadFirstPage();
        skipAutoScroll = false;
        scrollRequested = false;
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissListener != null) {
            dismissListener.onShow();
        }
    }

    @Override
    public void attachAdapter() {
        if (listView != null && adapter != null) {
            final ListView list = this.listView;
            if (list == null) {
                return;
            }
            boolean hasMore = presenter.hasMore();
            if (!hasMore) {
                setLoadFinish();
            }
            if (list.getAdapter() == null) {
                setLoadMoreVisible(true);
                list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            if (presenter.hasMore()) {
                setLoadMoreVisible(true);
            } else {
                setLoadMoreVisible(false);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            int height = (int) (DisplayUtils.screenHeight * 0.60);
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void appendRecommendComments(CommentRoot commentRoot) {
        if (adapter == null) {
            return;
        }
        adapter.addRecCommentList(commentRoot);
    }

    @Override
    public void setTotalCount(int count) {
        if (adapter == null) {
            return;
        }
        adapter.setNewTotal(count);
        updateCommentCount(count);
    }

    @Override
    public void setLoadFinish() {
        if (adapter != null) {
            adapter.setLoadFinish(true);
        }
    }

    @Override
    public void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        showContentPanel();
        if (pendingScrollToSegment) {
            pendingScrollToSegment = false;
            scrollToSegment();
        }
    }

    @Override
    public void showEmpty() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.showTip(R.drawable.ic_empty_black, R.string.commentlist_empty, -1, -1, -1);
        }
    }

    @Override
    public void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.showTip(R.drawable.ic_empty_black, R.string.commentlist_empty, -1, -1, -1);
        }
        if (pendingScrollToSegment) {
            pendingScrollToSegment = false;
            scrollToSegment();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOnlyWifi() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setTopTextTip(R.string.list_onlywifi);
            tipView.setTopButtonText(R.string.set_net_connection);
            tipView.setVisibility(View.VISIBLE);
        }
    }

}
