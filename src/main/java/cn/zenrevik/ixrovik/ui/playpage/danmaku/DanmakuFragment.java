/*
 * Runs the danmaku play page: it holds the scrolling chat barrage, the dialogue view, the gift and
 * like-heart layers and the playback controls, and is the view side of a DanmakuContract presenter
 * built in onCreate. The presenter pushes danmakus, gifts, progress, loading and play state in
 * through the View2 callbacks, and onClick sends control taps back to presenter methods. Resume
 * and lazyLoadData start the danmaku views, sync them to the player position and keep the screen
 * on, and Pause undoes each of these steps. Touches reach dispatchTouchEvent through
 * DispatchEventLayout. While the control bar is shown, each touch restarts a five-second timer on
 * a weakly held Handler that fades the bar out. While it is hidden, a touch either clicks the
 * gift, input or vote button under the finger or brings the bar back. newInstance and
 * setPlayPageController must run before the view is created, because onCreate and bindSeekBar read
 * what they set.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.main.ui.timing.TimingManager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.mod.barrage.chat.ChatBarrageView;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.barrage.chat.ChatItemHolder;
import cn.zenrevik.mod.barrage.chat.IChatItemView;
import cn.zenrevik.mod.barrage.chat.LikeHeartView;
import cn.zenrevik.mod.barrage.dialogue.DialogueItemHolder;
import cn.zenrevik.mod.barrage.dialogue.DialogueView;
import cn.zenrevik.mod.barrage.dialogue.DialogueView2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.play.controller.PlayPageController;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftInfo;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftSendFragment;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftSchedulerView;
import cn.zenrevik.ixrovik.ui.square.widget.TopicVotePopView;
import cn.zenrevik.ixrovik.ui.widget.seekbar.PlaySeekBar;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.nowplay.danmaku.input.InputDanmakuController;
import cn.zenrevik.ui.nowplay.danmaku.input.InputDanmakuFragment;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.widget.IconView;
import cn.zenrevik.ui.widget.SimpleLoading;

import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.lang.ref.WeakReference;
import java.util.Random;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import danmaku.engine.core.base.model.Danmaku;

/**
 * Acts as the presenter's View2, a play page listener, the click handler for its own controls and
 * the touch delegate of DispatchEventLayout.
 */
public class DanmakuFragment extends LazyLoadFragment implements DanmakuContract.View2, PlayPageController.PlayPageListener, View.OnClickListener, DispatchEventLayout.DispatchDelegate {
    private static final String TAG = "Danmaku-Frag";
    /**
     * Set only by newInstance before the fragment is created, and read once in onCreate when the
     * presenter is built.
     */
    private boolean autoPlay;
    // 动画
    private ValueAnimator showControlsAnimator;
    private ValueAnimator hideControlsAnimator;
    private View controlView;
    /**
     * True while the control bar is faded out; dispatchTouchEvent reads it to decide whether a
     * touch reopens the bar or passes through.
     */
    private boolean controlsHidden;
    /**
     * End value of the bottom margin during the hide animation, the negative of the bar's height,
     * so the bar slides down by its own height as it fades; a 120 px bar ends at a margin of -120.
     */
    private float controlsOffset;
    /**
     * Latest play/loading cross-fade, kept so cancelBlink can finish it before another one starts.
     */
    private ValueAnimator blinkAnimator;
    /**
     * Last state given to setInputEnabled; it starts false, so a first call with false changes
     * nothing.
     */
    private boolean playingState;
    private TopicVotePopView topicVotePopView;
    private ValueAnimator voteExpandAnimator;
    private ValueAnimator voteCollapseAnimator;
    /**
     * Measured width of the vote icon, captured after the first layout in bindGiftAndVote and used
     * as the end size of the expand animation; it is 0 until that layout has run.
     */
    private int voteIconSize;
    private View groupDivider;
    /**
     * Measured width of the divider next to the vote icon, captured after layout and used as the
     * divider's expanded width.
     */
    private int dividerWidth;
    private TextView timeCountText;
    private IconView timingIcon;

    private void initVoteAnimators() {
        // The pivot is the icon's centre, so scaling grows and shrinks it around its middle;
        // before layout voteIconSize is still 0 and the pivot sits at the corner.
        topicVoteIcon.setPivotX(voteIconSize / 2);
        topicVoteIcon.setPivotY(voteIconSize / 2);
        topicVoteIcon.invalidate();
        // Both animators are built once here and reused by every later expand or collapse.
        if (voteExpandAnimator == null) {
            voteExpandAnimator = ValueAnimator.ofFloat(0, 1);
            voteExpandAnimator.setDuration(300);
            voteExpandAnimator.setInterpolator(new LinearInterpolator());
            voteExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    topicVoteIcon.setScaleX(alpha);
                    topicVoteIcon.setScaleY(alpha);
                }
            });
            // The icon is made visible when the expand starts, because a finished collapse leaves
            // it invisible.
            voteExpandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (topicVoteIcon != null) {
                        topicVoteIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (voteCollapseAnimator == null) {
            voteCollapseAnimator = ValueAnimator.ofFloat(1, 0);
            voteCollapseAnimator.setDuration(300);
            voteCollapseAnimator.setInterpolator(new LinearInterpolator());
            voteCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    topicVoteIcon.setScaleX(alpha);
                    topicVoteIcon.setScaleY(alpha);
                }
            });
            voteCollapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (topicVoteIcon != null) {
                        // Hiding waits 50 ms after the scale reaches 0 and uses INVISIBLE, so the
                        // icon stays in the layout while its size is animated.
                        topicVoteIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                topicVoteIcon.setVisibility(View.INVISIBLE);
                            }
                        }, 50);
                    }
                }
            });
        }

        // Any run still in progress is stopped, so the new AnimatorSet in setPlayButtonEnabled is
        // the only thing setting the scale.
        voteExpandAnimator.cancel();
        voteCollapseAnimator.cancel();
    }

    /**
     * Returns true when there is nothing to animate: the icon is missing, or it is already VISIBLE
     * for an expand (isTake true), or already not VISIBLE for a collapse. INVISIBLE and GONE both
     * count as hidden here.
     */
    private boolean shouldAnimateVote(boolean isTake) {
        if (topicVoteIcon == null) {
            return true;
        }

        final boolean IS_VISIBLE = topicVoteIcon.getVisibility() == View.VISIBLE;
        if (isTake) {
            if (IS_VISIBLE) {
                return true;
            }
        } else {
            if (!IS_VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by resumeDanmaku and cleared by Pause; isDanmakuShowing returns it, and lazyLoadData
     * reads it to choose its branch.
     */
    private boolean isResumed = false;
    private IconView playButton;
    private SimpleLoading loadingView;
    private ChatBarrageView barrageView;
    private DialogueView2 dialogueView;
    private GiftSchedulerView giftView;
    private LikeHeartView likeHeartView;
    private DanmakuContract.Presenter presenter;
    private TextView seekFloatText;
    private View inputLayout;
    private PlaySeekBar seekBar;
    private IconView topicVoteIcon;
    private View giftButton;
    private PsrcInfo statParams;
    /**
     * Reused for every hit test in dispatchTouchEvent, so no new Rect is made per touch.
     */
    private Rect touchRect = new Rect();
    private PlayPageController playPageController;
    private DialogueView.OnChatBarrageListener dialogueListener;
    private ChatBarrageView.OnChatBarrageListener barrageListener;
    private InputDanmakuFragment.InputDlgFragmentCallBack inputCallback;
    /**
     * Fixed seed 200, so every fragment draws the same sequence of send-time offsets.
     */
    private Random random = new Random(200);
    /**
     * True from the gift button tap until the gift dialog closes, or until the login branch clears
     * it.
     */
    private boolean isGiftSending;
    /**
     * Screen bounds of the heart view, cached on the first like after layout.
     */
    private Rect barrageBounds;
    private Handler autoHideHandler = new DanmakuHandler(this);
    /**
     * True while the input dialog is open.
     */
    private boolean isInputShowing;
    /**
     * 展开或收起话题投票按钮
     */
    @Override
    public void setPlayButtonEnabled(boolean isTake) {
        // A true result means the icon is already in the requested state, so repeated calls with
        // the same flag return here without animating.
        boolean shouldAnimate = shouldAnimateVote(isTake);
        if (shouldAnimate) return;

        initVoteAnimators();
        AnimatorSet set = new AnimatorSet();
        ValueAnimator alphaAnim = isTake ? voteExpandAnimator : voteCollapseAnimator;
        // Width and height change together so the icon stays square, going from 0 to the measured
        // size on expand and back on collapse; all three animators run 300 ms side by side.
        ValueAnimator param1Anim = isTake ? ValueAnimator.ofInt(0, voteIconSize) : ValueAnimator.ofInt(voteIconSize, 0);
        // The divider widens and narrows in step with the icon, and its height is set to the same
        // value as its width.
        ValueAnimator param2Anim = isTake ? ValueAnimator.ofInt(0, dividerWidth) : ValueAnimator.ofInt(dividerWidth, 0);
        param1Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int w = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = topicVoteIcon.getLayoutParams();
                params.width = w;
                params.height = w;
                topicVoteIcon.setLayoutParams(params);
            }
        });
        param1Anim.setDuration(300);

        param2Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int w = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = groupDivider.getLayoutParams();
                params.width = w;
                params.height = w;
                groupDivider.setLayoutParams(params);
            }
        });
        param2Anim.setDuration(300);
        set.playTogether(alphaAnim, param1Anim, param2Anim);
        set.start();
    }


    /**
     * 隐藏控制区
     */
    private void hideControls() {
        // The controlsHidden check means repeated auto-hide messages do nothing once the bar is
        // already hidden.
        if (controlView != null && !controlsHidden) {
            controlsHidden = true;
            // The offset is read at hide time, so it matches the bar's current height.
            controlsOffset = -controlView.getHeight();
            if (hideControlsAnimator == null) {
                hideControlsAnimator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(500);
            }
            hideControlsAnimator.start();
            hideControlsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // With a 120 px bar at animated value 0.5, alpha is 0.5 and the bottom margin
                    // is -60; at 1 the bar is fully transparent and 120 px lower.
                    controlView.setAlpha(1 - value);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlView.getLayoutParams();
                    params.bottomMargin = (int) (controlsOffset * value);
                    controlView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 显示控制区
     */
    private void showControls() {
        // Only acts while the bar is hidden, so a touch on a visible bar does not restart the
        // fade-in.
        if (controlView != null && controlsHidden) {
            controlsHidden = false;
            if (showControlsAnimator == null) {
                showControlsAnimator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(500);
            }
            showControlsAnimator.start();
            showControlsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    controlView.setAlpha(value);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlView.getLayoutParams();
                    // Each frame multiplies the current margin by (1 - value), moving it toward 0:
                    // a margin of -120 at value 0.5 becomes -60, and at value 1 it reaches 0. The
                    // clamp keeps the margin from going above 0.
                    params.bottomMargin += (int) (-params.bottomMargin * value);
                    if (params.bottomMargin > 0) {
                        params.bottomMargin = 0;
                    }
                    controlView.setLayoutParams(params);
                }
            });
        }
    }


    @Override
    public void showGift(GiftItem gift) {
        // Gifts are dropped while the danmaku is not resumed, because isDanmakuShowing reports
        // isResumed.
        if (giftView != null && isDanmakuShowing()) {
            giftView.addGift(gift);
        }
    }

    @Override
    public void showGiftEffect(GiftItem gift) {
        if (giftView != null && isDanmakuShowing()) {
            giftView.addGift(gift);
        }
    }

    @Override
    public void showLikeStar(int x, int y) {
        if (likeHeartView != null) {
            // The heart view's screen bounds are cached; a bottom of 0 means they were read before
            // layout, so they are read again.
            if (barrageBounds == null || barrageBounds.bottom == 0) {
                barrageBounds = new Rect();
                likeHeartView.getGlobalVisibleRect(barrageBounds);
            }
            // Converts the raw screen y into the view's own coordinates: a tap at y 900 over a
            // view whose top is at 300 places the star at 600. x is passed on unchanged.
            likeHeartView.addStar(x, y - barrageBounds.top);
        }
        // The statistic is reported only when a chapter is loaded; the heart is drawn either way.
        ChapterBean bean = UserManager.getPlayer().getCurChapter();
        if (bean == null) {
            return;
        }
        StatReporter.report("", bean.id, -1, PsrcUtils.appendNode(statParams, "", 0));
    }

    @Override
    public void addDanmaku(Danmaku danmaku) {
        if (barrageView == null) return;
        // The barrage view is prepared on demand when it is not yet prepared, then the danmaku is
        // added.
        if (!barrageView.isPrepared()) {
            barrageView.prepare();
        }
        barrageView.addDanmaku(danmaku);
    }

    @Override
    public void removeDanmaku(Danmaku danmaku) {
        // Same on-demand preparation as addDanmaku, applied to the dialogue view.
        if (dialogueView == null) return;
        if (!dialogueView.isPrepared()) {
            dialogueView.prepare();
        }
        dialogueView.addDanmaku(danmaku);
    }

    @Override
    public void hideGuides() {
        if (barrageView != null) {
            barrageView.clearLiveDanmakus();
        }
    }

    @Override
    public void postDanmaku(Danmaku danmaku) {
        if (barrageView != null && danmaku != null) {
            barrageView.updateDanmakuView(danmaku);
        }
    }

    @Override
    public void showError(String error) {
        // Builds a dialog from a fixed layout with a transparent window background and no title
        // bar. Outside taps do not close it, and the layout's button dismisses it.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_less, null, false);
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setNoTitleBar();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.dlg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setMarginHorzontal(DensityUtils.dpToPx(40));
        dialog.show();
    }

    @Override
    public void setPresenter(DanmakuContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter is started as soon as it is attached, so from onCreate start runs before
        // any view exists.
        presenter.start();
    }

    public void setStatParams(PsrcInfo statParams) {
        // Appends this page's node to the caller's source path; the result is also passed to the
        // presenter when one exists.
        this.statParams = PsrcUtils.appendNode(statParams, "", 1);
        if (presenter != null) {
            presenter.handleEvent(this.statParams);
        }
    }

    public void setPlayPageController(PlayPageController playPageController) {
        this.playPageController = playPageController;
    }

    @Override
    public void showSeekFloat() {
        if (seekFloatText != null) {
            seekFloatText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSeekFloat() {
        if (seekFloatText != null) {
            seekFloatText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSeekByUser(String current, String total) {
        String currentText = current + "/" + total;
        if (seekBar != null) {
            seekBar.setTimeText(currentText);
        }
        if (seekFloatText != null && seekBar != null) {
            seekFloatText.setText(currentText);
            // Centres the floating label over the seek thumb: a thumb at x 300 and an 80 px label
            // give a translation of 260. The width is 0 until the label has been measured.
            seekFloatText.setTranslationX(seekBar.getThumbCenterX() - seekFloatText.getMeasuredWidth() / 2);
        }
        // Clears the danmakus now on screen while the user is seeking.
        setSendEnabled(false);
        AppLogger.logToDebugFile(TAG, "---seekByUser--" + current);
    }


    @Override
    public void onProgressUpdate(String current, String total, int progress, int secondaryProgress) {
        String currentText = current + "/" + total;
        if (seekBar != null) {
            seekBar.setTimeText(currentText);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(secondaryProgress);
        }
        // While the vote icon is shown and the page is visible to the user, each progress tick
        // passes the current whole second to the presenter; 65400 ms becomes 65.
        if (topicVoteIcon != null && topicVoteIcon.getVisibility() == View.VISIBLE && presenter != null && getUserVisibleHint()) {
            final int second = UserManager.getPlayer().getCurrentPos() / 1000;
            presenter.onItemClick(topicVotePopView, second);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (barrageView != null) {
            // True reseeks both views to the player position divided by playback speed, as
            // refreshList does; false pauses both views.
            if (loading) {
                int time = UserManager.getPlayer().getCurrentPos();
                barrageView.seek((long) (time / UserManager.getPlayer().getSpeed()));
                dialogueView.seek((long) (time / UserManager.getPlayer().getSpeed()));
            } else {
                barrageView.pause();
                dialogueView.pause();
            }
        }
    }


    @Override
    public void setInputEnabled(boolean enabled) {
        // Repeated states are ignored, so an identical update does not restart the cross-fade.
        if (playingState == enabled) return;
        playingState = enabled;
        if (playingState) {
            // A running fade is finished first, so two fades never act on the same two views at
            // once.
            cancelBlink();
            blinkAnimator = AnimUtils.crossFade(loadingView, playButton, false);
        } else {
            cancelBlink();
            blinkAnimator = AnimUtils.crossFade(playButton, loadingView, true);
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void showPlayer() {

    }


    @Override
    public void showTip(String tip) {
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void dismissDialog() {
        // Picks the play-button glyph: the play icon when nothing is loaded or the status is not
        // PLAYING, and the pause icon while playing. With no chapter, any running blink fade is
        // also ended.
        if (UserManager.getPlayer().getCurChapter() == null) {
            cancelBlink();
            playButton.setText(getString(R.string.now_play_page_play_icon));
            playButton.setContentDescription("");
        } else if (UserManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING) {
            playButton.setText(getString(R.string.now_play_page_pause_icon));
            playButton.setContentDescription("");
        } else {
            playButton.setText(getString(R.string.now_play_page_play_icon));
            playButton.setContentDescription("");
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches release the controls hider before acting; previous, next and play go
        // straight to the presenter.
        switch (v.getId()) {
            case R.id.iv_playing_pre:
                presenter.playPre();
                break;
            case R.id.iv_playing_next:
                presenter.playNext();
                break;
            case R.id.iv_playing_play:
                presenter.play();
                break;
            case R.id.iv_playing_list:
                controlsHider.release();
                presenter.onRefresh();
                break;
            case R.id.iv_playing_time_count:
                controlsHider.release();
                presenter.onDestroy();
                break;
            case R.id.danmaku_fragment_input_layout:{
                controlsHider.release();
                openInputDialog();
                // Records that the input guide has been seen, once the user has tapped the input
                // area.
                ConfigStore.setBoolValue("danmaku_input_guide", "appconfig", true, false);
                break;
            }
            case R.id.chat_topic_vote:{
                controlsHider.release();
                voteOrLogin();
                break;
            }
            case R.id.chat_danmaku_gift:{
                controlsHider.release();
                sendGift2();
                // Records that the gift guide has been seen, after the gift flow has started.
                ConfigStore.setBoolValue("danmaku_gift_guide", "appconfig", true, false);
                break;
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // autoPlay must already be set by newInstance at this point, because the presenter takes
        // it in its constructor.
        final DanmakuPresenter presenter = new DanmakuPresenter(this, autoPlay);
        setPresenter(presenter);
        // statParams is created after the presenter has started; bindBarrageView and setStatParams
        // later build on this value.
        statParams = PsrcUtils.create("", 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The barrage binding hands the presenter the statParams built in onCreate, and
        // bindSeekBar binds only if setPlayPageController was called before this point.
        final View view = inflater.inflate(R.layout.fragment_danmaku, container, false);
        bindDialogueView(view);
        bindBarrageView(view);
        bindSeekBar(view);
        bindGiftAndVote(view);
        bindPlayControls(view);
        ((DispatchEventLayout)view.findViewById(R.id.dispatch_event_layout)).setDispatchDelegate(this);
        return view;
    }


    @Override
    public void setSendEnabled(boolean enabled) {
        // Both views get the same flag, so the chat barrage and the dialogue view always change
        // together.
        if (barrageView != null) {
            barrageView.clearScreenDanmakus(enabled);
        }
        if (dialogueView != null) {
            dialogueView.clearScreenDanmakus(enabled);
        }
    }

    @Override
    public void clearDanmaku() {
        if (giftView != null) {
            giftView.removeAllViews();
        }
    }

    @Override
    public void Resume() {
        // resumeDanmaku runs only when a presenter exists; onCreate always sets one.
        super.Resume();
        if (presenter != null) {
            resumeDanmaku();
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        // isResumed drops first, so gifts that arrive during the pause are ignored.
        isResumed = false;
        if (presenter != null) {
            presenter.onPause();
        }
        // Cancels the pending auto-hide, lets the screen sleep again and releases the controls
        // hider, undoing what resumeDanmaku set up.
        cancelAutoHide();
        keepScreenOn(false);
        controlsHider.release();
    }

    @Override
    public boolean isDanmakuShowing() {
        return isResumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop pairs with the start call made in setPresenter.
        presenter.stop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // View teardown: the presenter is told to stop, listeners are detached, and the timing
            // listener added in bindPlayControls is removed.
            presenter.onStop();
        }
        releaseListeners();
        unregisterTiming();
    }


    @Override
    public int getPageIndex() {
        // Reports the barrage's live danmaku count, or 0 before the view exists.
        return barrageView != null ? barrageView.getLiveDanmakuSize() : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (controlsHidden) {
            if (giftButton != null) {
                giftButton.getGlobalVisibleRect(touchRect);
                // Hit tests compare raw screen coordinates with each button's global rect, so taps
                // still reach the buttons while the bar is hidden. The first match wins, checked
                // in the order gift, input, vote.
                if (touchRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    giftButton.callOnClick();
                    return true;
                }
            }
            if (inputLayout != null) {
                inputLayout.getGlobalVisibleRect(touchRect);
                if (touchRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    inputLayout.callOnClick();
                    return true;
                }
            }
            if (topicVoteIcon != null) {
                topicVoteIcon.getGlobalVisibleRect(touchRect);
                if (touchRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    topicVoteIcon.callOnClick();
                    return true;
                }
            }
            // Any other touch while the bar is hidden brings it back and is consumed.
            showControls();
            return true;
        }
        // While the bar is shown, each touch restarts the five-second hide timer and is passed on.
        scheduleAutoHide();
        return false;
    }

    public static DanmakuFragment newInstance(boolean autoText) {
        final DanmakuFragment fragment = new DanmakuFragment();
        // Stored on the instance, not in arguments, and read in onCreate.
        fragment.autoPlay = autoText;
        return fragment;
    }


    @Override
    public void setDanmakuVisible(boolean visible) {
        if (barrageView != null) {
            barrageView.clearAllDanmakus(visible);
        }
        if (dialogueView != null) {
            dialogueView.clearAllDanmakus(visible);
        }
        // The vote popup is closed whenever danmaku visibility changes.
        if (topicVotePopView != null) {
            topicVotePopView.dismiss();
        }
    }

    @Override
    public void hideDanmaku() {
        if (barrageView != null) {
            barrageView.setVisibility(View.VISIBLE);
        }
        if (dialogueView != null) {
            dialogueView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateDanmaku(Danmaku danmaku) {
        if (barrageView != null) {
            barrageView.showSelfDanmaku(danmaku);
        }
    }

    @Override
    public void refreshList() {
        PlayProxy.Status statue = UserManager.getPlayer().getStatus();
        // Syncs only while playing. The position is divided by speed, so 30000 ms at speed 1.5
        // seeks both views to 20000.
        if (statue != PlayProxy.Status.PLAYING) return;
        int time = UserManager.getPlayer().getCurrentPos();
        AppLogger.logToDebugFile(TAG, "---syncDanmakuPlayTime--" + time);
        if (barrageView != null) {
            barrageView.seek((long) (time / UserManager.getPlayer().getSpeed()));
        }
        if (dialogueView != null) {
            dialogueView.seek((long) (time / UserManager.getPlayer().getSpeed()));
        }
    }

    @Override
    public void onDanmakuReady() {

    }

    @Override
    public void lazyLoadData() {
        if (presenter != null) {
            // The presenter is told about the exit and unmuted before its danmaku state is set.
            presenter.onExit();
            presenter.setMuted(false);
            // A fragment that is not yet resumed is started and danmaku is enabled; one that is
            // already resumed only gets danmaku disabled.
            if (!isResumed) {
                resumeDanmaku();
                presenter.setDanmakuEnabled(true);
            } else {
                presenter.setDanmakuEnabled(false);
            }
        }
    }

    /**
     * 绑定暂停恢复按钮和定时关闭按钮视图
     */
    private void bindPlayControls(View view) {
        playButton = view.findViewById(R.id.iv_playing_play);
        loadingView = view.findViewById(R.id.iv_playing_loading);
        controlView = view.findViewById(R.id.ll_control_view);
        // 倒计时图标
        timeCountText = view.findViewById(R.id.tv_playing_time_count);
        timingIcon = view.findViewById(R.id.iv_playing_time_count);
        timingIcon.setOnClickListener(this);
        view.findViewById(R.id.iv_playing_pre).setOnClickListener(this);
        view.findViewById(R.id.iv_playing_next).setOnClickListener(this);
        view.findViewById(R.id.iv_playing_list).setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Sets the right glyph right after binding; registerTiming then fills the timing text.
        dismissDialog();
        registerTiming();
    }

    /**
     * 注册定时关闭监听
     */
    public void registerTiming() {
        TimingManager.TimingListener listener = new TimingManager.TimingListener() {
            @Override
            public void onTimeUpdate(boolean isSelf) {
                if (isSelf) {
                    timingIcon.setText(getString(R.string.now_play_page_has_timing));
                }
                String countString = TimingManager.getInstance().getTimeText();
                timeCountText.setText(countString);
            }

            @Override
            public void onCountUpdate(boolean isSelf) {
                if (isSelf) {
                    timingIcon.setText(getString(R.string.now_play_page_has_timing));
                }
                String countString = TimingManager.getInstance().getCountText();
                timeCountText.setText(countString);
            }

            @Override
            public void onCancel() {
                timeCountText.setText("");
                timingIcon.setText(getString(R.string.now_play_page_timing));
            }
        };

        // The listener is called once by hand to show the current timing mode before it is
        // registered for updates.
        if (TimingManager.getInstance().isTimeMode()) {
            listener.onTimeUpdate(true);
        } else if (TimingManager.getInstance().isCountMode()) {
            listener.onCountUpdate(true);
        } else {
            listener.onCancel();
        }
        // Registered under key 3; unregisterTiming removes that same key.
        TimingManager.getInstance().addListener(3, listener);
    }


    /**
     * 取消定时关闭监听的注册
     */
    public void unregisterTiming() {
        TimingManager.getInstance().removeListener(3);
    }


    private void resumeDanmaku() {
        // Set first, so gifts that arrive during the steps below are already shown.
        isResumed = true;
        if (presenter != null) {
            presenter.onResume();
        }
        // The input and gift views are handed to the controls hider, which must have both bound by
        // onCreateView.
        controlsHider.scheduleGuides(inputLayout, giftButton);
        // Aligns both danmaku views with the player position; this does nothing unless playback is
        // PLAYING.
        refreshList();
        scheduleAutoHide();
        keepScreenOn(true);
    }

    private void cancelBlink() {
        if (blinkAnimator != null) {
            if (blinkAnimator.isRunning()) {
                // end rather than cancel jumps the fade to its final state, so neither view is
                // left half-faded.
                blinkAnimator.end();
            }
        }
    }

    private void bindBarrageView(View view) {
        likeHeartView = view.findViewById(R.id.chat_danmaku_heart_view);
        inputLayout = view.findViewById(R.id.danmaku_fragment_input_layout);
        inputLayout.setOnClickListener(this);
        barrageView = view.findViewById(R.id.chat_danmaku_view);
        barrageView.setItemViewHolder(new ChatItemHolder());
        // Created once and reused; releaseListeners nulls it, so the next bind builds a fresh one.
        if (barrageListener == null) {
            barrageListener = new ChatBarrageView.OnChatBarrageListener() {
                @Override
                public void onViewClick(View view) {
                }

                @Override
                public void onViewAdded(IChatItemView oldItem, IChatItemView newItem) {
                    if (presenter != null) {
                        presenter.replaceChatItem(oldItem, newItem);
                    }
                }

                @Override
                public void onItemViewClick(IChatItemView item) {
                    if (presenter != null) {
                        presenter.onChatItemClick(item);
                    }
                }

                @Override
                public void onItemStatusChanaged(IChatItemView item, int status) {
                }
            };
        }
        barrageView.setListener(barrageListener);
        barrageView.prepare();
        if (presenter != null) {
            // The presenter gets the current statistics path once the barrage is prepared.
            presenter.handleEvent(statParams);
        }
    }


    private void bindDialogueView(View view) {
        dialogueView = view.findViewById(R.id.chat_dialogue_view);
        dialogueView.setItemViewHolder(new DialogueItemHolder());
        if (dialogueListener == null) {
            dialogueListener = new DialogueView.OnChatBarrageListener() {
                @Override
                public void onViewClick(View view) {
                }

                @Override
                public void onViewAdded(IChatItemView oldItem, IChatItemView newItem) {
                    if (presenter != null) {
                        presenter.switchChatItem(oldItem, newItem);
                    }
                }

                @Override
                public void onItemViewClick(IChatItemView item) {
                }

                @Override
                public void onItemStatusChanaged(IChatItemView item, int status) {
                }
            };
        }
        dialogueView.setListener(dialogueListener);
        dialogueView.prepare();
    }

    private void bindSeekBar(View view) {
        seekFloatText = view.findViewById(R.id.chat_danmaku_seek_float);
        seekBar = view.findViewById(R.id.seek_bar);
        // The seek bar is bound to the controller only if setPlayPageController ran before
        // onCreateView.
        if (playPageController != null) {
            playPageController.bind(seekBar, this);
        }
    }

    private void bindGiftAndVote(View view) {
        giftView = view.findViewById(R.id.chat_gift_view);
        giftButton = view.findViewById(R.id.chat_danmaku_gift);
        giftButton.setOnClickListener(this);
        topicVoteIcon = view.findViewById(R.id.chat_topic_vote);
        // Runs after layout: the width is measured, then the icon is set to GONE so it takes no
        // space until setPlayButtonEnabled grows it back to this size.
        topicVoteIcon.post(new Runnable() {
            @Override
            public void run() {
                voteIconSize = topicVoteIcon.getMeasuredWidth();
                topicVoteIcon.setVisibility(View.GONE);
            }
        });
        topicVoteIcon.setOnClickListener(this);
        topicVotePopView = view.findViewById(R.id.topic_vote_pop_view);
        topicVotePopView.setClickListener(new TopicVotePopView.ClickListener() {
            @Override
            public void onClick() {
                // A missing user or a not-logged-in status opens login; otherwise the presenter
                // gets -1 with false. voteOrLogin uses the same call with true.
                if (UserManager.getUserMgr().getUserInfo() == null || UserManager.getUserMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
                    LoginHelper.showLogin(statParams);
                } else {
                    if (presenter != null) {
                        presenter.onPageChanged(-1, false);
                    }
                }
            }
        });
        groupDivider = view.findViewById(R.id.group_divider);
        // After layout the divider's width is saved and then set to 0, so it starts collapsed
        // alongside the hidden vote icon.
        groupDivider.post(new Runnable() {
            @Override
            public void run() {
                dividerWidth = groupDivider.getMeasuredWidth();
                ViewGroup.LayoutParams params = groupDivider.getLayoutParams();
                params.width = 0;
                groupDivider.setLayoutParams(params);
            }
        });
    }

    /**
     * Detaches the view listeners and drops the stored callbacks, so the bind methods and
     * openInputDialog build new ones next time.
     */
    private void releaseListeners() {
        if (dialogueView != null) {
            dialogueView.setListener(null);
        }
        if (barrageView != null) {
            barrageView.setListener(null);
        }
        if (barrageListener != null) {
            barrageListener = null;
        }
        if (inputCallback != null) {
            inputCallback = null;
        }
        if (inputLayout != null) {
            inputLayout.setOnClickListener(null);
        }
    }

    /**
     * Shared by the click handlers, resumeDanmaku and Pause; each click path releases it before
     * opening its own UI.
     */
    private ControlsHider controlsHider = new ControlsHider();
    /**
     * Receives the gift dialog's callbacks; onDismiss clears the isGiftSending guard set in
     * sendGift2.
     */
    private GiftSendFragment.GiftSendListener giftSendListener = new GiftSendFragment.GiftSendListener() {
        @Override
        public void onSend(final GiftInfo gift, final boolean isSell, int quantity) {
            internalSend(gift, isSell);
        }

        @Override
        public void onDismiss() {
            isGiftSending = false;
        }


        // Send time in seconds. It is a field so the wifi dialog's later callback reads the value
        // computed here.
        private float giftSendTime;

        private void internalSend(final GiftInfo gift, final boolean isSell) {
            // The player position in ms plus a random 0 to 199 ms, divided by 1000: 12000 + 150
            // gives 12.15 s. At the very start, 0 + 50 gives 0.05, which the floor raises to 0.1.
            giftSendTime = (UserManager.getPlayer().getCurrentPos() + random.nextInt(200)) / 1000f;
            if (giftSendTime < 0.1f) {
                giftSendTime = 0.1f;
            }
            ChapterBean bean = UserManager.getPlayer().getCurChapter();
            if(bean == null){
                ToastUtils.show("当前没有播放节目");
                return;
            }
            final long chapterId = bean.id;
            // The gift is sent only from the wifi-only dialog's connect callback, using the
            // chapter id captured above.
            UIUtils.showWifiOnlyDialog(getActivity(), new OnlyWifiListenerImp() {
                @Override
                public void onClickConnect() {
                    if (gift != null) {
                        ChatDanmakuMgr.getInstance().sendGift(giftSendTime, String.valueOf(chapterId), gift.getEffectUrl(), isSell);
                        StatReporter.report(gift.getName() + (gift.isFree() ? "" : ""), chapterId, -1, PsrcUtils.appendNode(statParams, "", 0));
                        // With isSell set, the cached gift list is cleared only for a free gift.
                        // Otherwise one unit is used up and the list is cleared once the count
                        // drops below 1, for example from 1 to 0.
                        if (isSell) {
                            if (gift.isFree()) {
                                ChatDanmakuMgr.getInstance().clearGiftList();
                            }
                        } else {
                            gift.decrementCount();
                            if (gift.getCount() < 1) {
                                ChatDanmakuMgr.getInstance().clearGiftList();
                            }
                        }
                    }
                }
            });
        }
    };

    private void sendGift2() {
        // Prevents a second gift dialog while one is already open or being opened.
        if (isGiftSending) {
            return;
        }
        isGiftSending = true;

        // Not logged in: login opens, a toast explains why, and the guard is cleared here because
        // no gift dialog will call onDismiss.
        if (UserManager.getUserMgr().getLoginStatus() != UserInfo.STATUS_LOGIN) {
            final PsrcInfo psrcInfo = PsrcUtils.appendName(statParams, "");
            LoginHelper.showLoginWithType(UserInfo.LOGIN_MODE_DEFAULT, 27, psrcInfo);
            ToastUtils.show("登录后就可以送礼物啦");
            isGiftSending = false;
            return;
        }

        // The guard stays set until the gift dialog calls onDismiss.
        GiftSendFragment.showDialog(getActivity().getSupportFragmentManager(), giftSendListener, statParams);
        {
            ChapterBean bean = UserManager.getPlayer().getCurChapter();
            if(bean == null){
                return;
            }
            // The click statistic is reported only when a chapter is loaded; the dialog is already
            // showing either way.
            StatReporter.report("", bean.id, -1, PsrcUtils.appendNode(statParams, "", 0));
        }
    }

    private void openInputDialog() {
        // Guard against stacking input dialogs; the callback's onDismiss clears it.
        if (isInputShowing) return;
        isInputShowing = true;
        controlsHider.release();
        InputParams params = new InputParams();
        params.setType("118");
        // A saved draft from an earlier dismissal is put back into the new dialog.
        if (!TextUtils.isEmpty(ChatDanmakuMgr.getInstance().getInputDraft())) {
            params.setDraft(ChatDanmakuMgr.getInstance().getInputDraft());
        }
        params.setPosition(0);
        params.setDuration(0);
        params.setPsrc(statParams);
        if (inputCallback == null) {
            // Created once and reused until releaseListeners drops it.
            inputCallback = new InputDanmakuFragment.InputDlgFragmentCallBack() {
                @Override
                public void onDismiss(InputDanmakuController controller) {
                    isInputShowing = false;
                    if (controller != null) {
                        final String inputText = controller.getEditInputed();
                        // Non-empty text is kept as the draft for the next opening; empty input
                        // clears the draft.
                        if (!TextUtils.isEmpty(inputText)) {
                            ChatDanmakuMgr.getInstance().setInputDraft(inputText);
                        } else {
                            ChatDanmakuMgr.getInstance().setInputDraft(null);
                        }
                    }
                }
            };
        }
        InputDanmakuFragment.showInputDlg(getActivity().getSupportFragmentManager(), inputCallback, params);
        {
            ChapterBean bean = UserManager.getPlayer().getCurChapter();
            if(bean == null){
                return;
            }
            StatReporter.report("", bean.id, -1, PsrcUtils.appendNode(statParams, "", 0));
        }
    }
    private void keepScreenOn(boolean keepScreeOn){
        // Returns without error when the fragment is no longer attached to an activity.
        if(getActivity() == null){
            return;
        }
        if(keepScreeOn){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep a
     * destroyed fragment reachable.
     */
    private static class DanmakuHandler extends Handler {
        WeakReference<DanmakuFragment> fragmentRef;
        private static final int MSG_HIDE_CONTROLS = 101;

        DanmakuHandler(DanmakuFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message hides the controls; MSG_HIDE_CONTROLS is the only message sent to this
            // handler.
            super.handleMessage(msg);
            // A collected fragment makes the message a no-op.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().hideControls();
            }
        }
    }

    private void voteOrLogin() {
        // A logged-in user votes through the presenter with -1 and true; anyone else is sent to
        // login.
        if (UserManager.getUserMgr().getUserInfo() != null && UserManager.getUserMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
            if (presenter != null) {
                presenter.onPageChanged(-1, true);
            }
            return;
        }
        LoginHelper.showLogin(statParams);
    }

    private void scheduleAutoHide() {
        if (autoHideHandler != null) {
            // Cancelling first leaves at most one pending hide message, so each call restarts the
            // full 5000 ms countdown.
            cancelAutoHide();
            autoHideHandler.sendEmptyMessageDelayed(DanmakuHandler.MSG_HIDE_CONTROLS, 5000);
        }

    }

    private void cancelAutoHide() {
        // Drops a pending hide, so controls that are shown stay visible until the next
        // scheduleAutoHide.
        if (autoHideHandler != null) {
            autoHideHandler.removeMessages(DanmakuHandler.MSG_HIDE_CONTROLS);
        }
    }
}
