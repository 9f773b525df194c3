/*
 * Drives the now-playing screen: it looks up the layout's views, sends button taps to the
 * presenter, and redraws the screen when the view-interface callbacks report progress, play state,
 * speed, download state, timing, danmaku count or reward time. Two bottom dialogs come from
 * createBottomDialog: the speed list is built once on first use, and the more-menu is rebuilt on
 * every open, so its view fields are null until it has been opened. The TME_VIDEO content type is
 * checked throughout to dim controls, swap the album image for an ad container and ignore some
 * taps. Ads are refreshed on chapter change, skipped or re-shown around onStop/onStart, and the
 * info-flow ad is destroyed with the view.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.ASMInfoAdEntity;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.InfoFlowMgr;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostIdFactory;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.play.controller.PlayPageController;
import cn.zenrevik.ixrovik.ui.dialog.BlurDialog;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageBase;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.ui.widget.seekbar.PlaySeekBar;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.widget.IconView;
import app.core.mod.manager.UserManager;
import app.core.tingshu.play.base.contract.BasePlayPresenter;
import app.core.tingshu.play.base.contract.BookPlayView;
import core.lib.tingshu.play.contract.nowplay.NowPlayView;
import app.mine.ixrovik.presenter.PagePresenter;
import app.mine.ixrovik.presenter.PlayPagePresenter;
import app.main.ui.timing.TimingManager;
import app.user.social.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 当前播放页面
 */
public class TsNowPlayFragment extends BaseMVPFragment<BasePlayPresenter, BookPlayView> implements NowPlayView, PlayPageController.PlayPageListener {

    // 信息流广告容器
    private FrameLayout infoFlowContainer;
    // 广告实体类
    private ASMInfoAdEntity infoFlowAd;
    // 根view控件
    private View rootView;
    // 广告容器
    private ViewGroup adContainer;
    // 专辑图
    private View albumImageView;
    // 标题控件
    private TextView titleView;
    // 播讲人
    private TextView artistView;
    // 封面控件
    private SimpleDraweeView coverView;
    // 提示控件
    private TextView tipView;
    // 进度条控件
    private PlaySeekBar seekBar;
    // 进度条拖动时显示的控件
    private TextView seekFloatView;
    // 播放按钮
    private TextView playButton;
    // 广告背景布局
    private View adLayout;
    // 广告封面
    private SimpleDraweeView adCoverView;
    // 广告标题
    private TextView adTitleView;
    // 广告描述
    private TextView adSubTitleView;
    // 加载中图标
    private ImageView loadingIcon;
    /**
     * Last state passed to showLoading; repeated calls with the same value return at once instead
     * of restarting the cross-fade.
     */
    private boolean isLoading= false;
    /**
     * Cross-fade between the play button and the loading icon that is currently running; it is
     * ended before a new one starts so two fades never drive the same views.
     */
    private ValueAnimator loadingAnimator = null;

    // 定时文字
    private TextView timingTextView;
    // 定时图标
    private TextView timingIconView;
    // 订阅View
    private TextView subscribeView;
    /**
     * Speed choices, filled by the constructor in ascending order; the speed dialog's adapter
     * lists them and refreshSpeed has one branch per value.
     */
    private List<Float> speedList = new ArrayList<>();
    // 多倍速弹窗
    private Dialog multipleDialog;
    private TextView speedButton;
    /**
     * Icon-font glyph for the current speed, picked from six string resources in refreshSpeed.
     */
    private TextView speedIconView;

    // 更多菜单弹窗
    private Dialog moreDialog;
    // 下载
    private TextView downloadTextView;
    /**
     * Created lazily by startDownloadAnimation and reused afterwards; its end listener puts the
     * icon's rotation back to zero.
     */
    private ObjectAnimator downloadAnimator;
    /**
     * Belongs to the more-menu and is reassigned each time initMoreDialog rebuilds that dialog, so
     * it stays null until the menu is first opened.
     */
    private TextView downloadIconView;
    // 音效
    private TextView effectButton;
    // 播放模式
    private TextView modeButton;
    /**
     * Glyph for the play mode, set together with modeButton in setPlayModeStatus.
     */
    private TextView modeIconView;
    // 音量
    private KwSeekBar volumeSeekBar;

    // 奖励剩余时间
    private TextView rewardTimeView;
    // 免费奖励到期时间
    private long rewardEndTime;

    // 弹幕控件
    private IconView danmakuIcon;
    /**
     * Badge for the danmaku count; its tag holds the raw count that setDanmakuCount last accepted.
     */
    private TextView danmakuCountView;
    /**
     * Id of the chapter last drawn by refreshView; starting at -1 makes the first real chapter
     * count as a change and trigger refreshAds.
     */
    private long chapterId = -1L;

    /**
     * Must be set through setSeekBarHelper before initView, because initView binds the seek bar
     * only when this is already non-null.
     */
    private PlayPageController seekBarHelper;
    /**
     * Receives panel requests such as the danmaku panel; those requests are skipped while it is
     * null.
     */
    private PlayPageBase.Listener listener;
    private ValueAnimator pendingAnimator;

    /**
     * Set in onStop when the current ad post id equals the fixed id; onStart then requests that ad
     * into adContainer again.
     */
    private boolean adShown = false;

    /**
     * Fills the six speed options from 0.5 to 2.0 before any view exists, so the list is ready
     * whenever the speed dialog is built.
     */
    public TsNowPlayFragment() {
        speedList.add(0.5f);
        speedList.add(0.75f);
        speedList.add(1.0f);
        speedList.add(1.25f);
        speedList.add(1.5f);
        speedList.add(2.0f);
    }

    private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar == null || !isFragmentAlive()) {
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads from it.
     */
    public static TsNowPlayFragment newInstance() {
        TsNowPlayFragment fragment = new TsNowPlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from refreshView on a chapter change: loads an info-flow ad for the new chapter, then
     * drops the current ad of the fixed AMS post id.
     */
    private void refreshAds() {
        showInfoFlowAd();
        skipAd();
    }

    /**
     * Spins the download icon one full turn every 500 ms, at constant speed and without end, while
     * a download is in progress.
     */
    private void startDownloadAnimation() {
        if (downloadIconView == null) {
            return;
        }
        if (downloadAnimator == null) {
            downloadAnimator = ObjectAnimator.ofFloat(downloadIconView,
                    View.ROTATION, 0f, 360f);
            downloadAnimator.setDuration(500);
            downloadAnimator.setInterpolator(new LinearInterpolator());
            downloadAnimator.setRepeatCount(ValueAnimator.INFINITE);
            downloadAnimator.setRepeatMode(ObjectAnimator.RESTART);
            downloadAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (downloadIconView != null) {
                        downloadIconView.setRotation(0f);
                    }
                }
            });
        }
        // updateDownloadState calls this on every in-progress state change, and start() on a
        // running animator would restart it, so the check keeps the spin from jumping back to 0
        // degrees.
        if (!downloadAnimator.isRunning()) {
            downloadAnimator.start();
        }
    }

    /**
     * end() jumps to the final value and fires onAnimationEnd, whose listener resets the icon's
     * rotation to 0.
     */
    private void stopDownloadAnimation() {
        if (downloadAnimator == null) {
            return;
        }
        downloadAnimator.end();
    }

    /**
     * Looks up the views of the play layout and wires their taps to presenter methods; the speed
     * and more-menu dialogs are not built here but on first use.
     */
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        this.rootView = view;
        this.infoFlowContainer = view.findViewById(R.id.playpage_info_ad_container);
        this.adContainer = view.findViewById(R.id.ad_container);
        this.albumImageView = view.findViewById(R.id.svg_album_img);
        this.titleView = findView(view, R.id.playing_title_tv);
        this.artistView = findView(view, R.id.playing_artist);
        this.artistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openArtist();
            }
        });
        this.coverView = findView(view, R.id.playing_cover);
        // Wires the lower control row (skip, timing, speed, chapter list, more, danmaku) and
        // stores the speed and danmaku views that later callbacks write into.
        initPlayControls(view);
        this.seekBar = findView(view, R.id.playing_seekbar);
        this.seekFloatView = findView(view, R.id.playing_seek_float);
        // The seek bar is handed to the controller only if setSeekBarHelper ran earlier; otherwise
        // nothing here wires dragging it.
        if (this.seekBarHelper != null) {
            this.seekBarHelper.bindSeekBar(this.seekBar, this);
        }
        this.playButton = findView(view, R.id.playing_play);
        this.loadingIcon = findView(view, R.id.playing_loading);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.togglePlay();
            }
        });
        findView(view, R.id.playing_pre).setOnClickListener(new SimpleOnClickListener() {
            @Override
            protected void onSimpleClick(View v) {
                presenter.playPrevious();
            }
        });
        findView(view, R.id.playing_next).setOnClickListener(new SimpleOnClickListener() {
            @Override
            protected void onSimpleClick(View v) {
                presenter.playNext();
            }
        });
        findView(view, R.id.play_time_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeks by the fixed step of 15000; the boolean gives the direction, false here
                // and true for the forward button.
                presenter.seekBy(false, 15000);
            }
        });
        findView(view, R.id.play_time_forward_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.seekBy(true, 15000);
            }
        });
        this.adLayout = findView(view, R.id.playing_ad_rl);
        this.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAdClick();
            }
        });
        this.adCoverView = findView(view, R.id.ad_cover_iv);
        this.adTitleView = findView(view, R.id.ad_title_tv);
        this.adSubTitleView = findView(view, R.id.ad_sub_title_tv);
        this.timingIconView = findView(view, R.id.playing_timing_icon);
        this.timingTextView = findView(view, R.id.playing_timing_tv);
        this.subscribeView = findView(view, R.id.ad_subscribe_tv);
        this.subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleSubscribe();
            }
        });
        this.rewardTimeView = findView(view, R.id.tv_reward_time);
        // Placed after infoFlowContainer is assigned, because showInfoFlowAd returns early while
        // that field is null.
        showInfoFlowAd();
    }

    /**
     * Reads the speed from the play manager and renders both speed labels. The comparisons are
     * exact float matches, so only the six list values change the glyph: 1.25 gives the text
     * "1.25倍" and the 1.25 glyph, while an unlisted 1.1 updates the text and keeps the previous
     * glyph. Returns early until initPlayControls has stored both views.
     */
    @Override
    public void refreshSpeed() {
        if (this.speedButton == null || this.speedIconView == null) {
            return;
        }
        float speed = UserManager.getPlayManager().getSpeed();
        if (speed == 1f) {
            this.speedButton.setText("倍速");
        } else {
            this.speedButton.setText(speed + "倍");
        }
        if (speed == 0.5f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_0_5));
        } else if (speed == 0.75f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_0_7_5));
        } else if (speed == 1.0f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_1_0));
        } else if (speed == 1.25f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_1_2_5));
        } else if (speed == 1.5f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_1_5));
        } else if (speed == 2.0f) {
            this.speedIconView.setText(getString(R.string.now_play_page_times_2_0));
        }
    }

    @Override
    public void showAdCover(boolean isVip) {
        // For TME_VIDEO the ad of the fixed post id is skipped and visibility is left as it is;
        // for other content the flag picks which of adContainer and the album image is visible,
        // and the other is hidden.
        if (UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            skipAd();
        } else {
            if (isVip) {
                this.adContainer.setVisibility(View.VISIBLE);
                this.albumImageView.setVisibility(View.INVISIBLE);
            } else {
                this.adContainer.setVisibility(View.GONE);
                this.albumImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateAdInfo(String title, String subTitle, JSONObject preInfo, JSONObject bookInfo) {
        if (this.adSubTitleView != null) {
            if (TextUtils.isEmpty(title)) {
                this.adSubTitleView.setVisibility(View.GONE);
            } else {
                this.adSubTitleView.setVisibility(View.VISIBLE);
                this.adSubTitleView.setText(title);
            }
        }
    }

    @Override
    public void showSeekFloat() {
        if (this.seekFloatView != null) {
            this.seekFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new more-menu dialog and reassigns its view fields every time showMoreDialog runs.
     * Whether the content is TME_VIDEO is read once here: it dims the download and share icons and
     * makes their taps do nothing until the menu is rebuilt.
     */
    public void initMoreDialog() {
        View view = View.inflate(getContext(), R.layout.tingshuweb_playing_more_dialog, null);
        this.moreDialog = createBottomDialog(view);
        // Closing the menu stops the download spin, so the animator does not keep running behind a
        // hidden dialog.
        this.moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopDownloadAnimation();
            }
        });
        this.downloadTextView = findView(view, R.id.playing_download_btn);
        this.downloadIconView = findView(view, R.id.playing_download_icon_font);
        boolean isTmeVideo = UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO;
        this.downloadIconView.setTextColor(isTmeVideo ? getContext().getResources().getColor(R.color.white40) : getContext().getResources().getColor(R.color.white));
        boolean isTmeVideoFinal = isTmeVideo;
        findView(view, R.id.playing_download_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTmeVideoFinal) return;
                presenter.downloadChapter();
                if (moreDialog != null) moreDialog.dismiss();
            }
        });
        this.effectButton = findView(view, R.id.playing_effect_btn);
        findView(view, R.id.playing_effect_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the menu before the effect screen opens; cancelling also
                // dismisses, which runs the dismiss listener above.
                moreDialog.cancel();
                presenter.openAudioEffect();
            }
        });
        TextView mCommentButton = findView(view, R.id.iv_share);
        mCommentButton.setTextColor(isTmeVideo ? getContext().getResources().getColor(R.color.white40) : getContext().getResources().getColor(R.color.white));
        findView(view, R.id.playing_share_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTmeVideoFinal) return;
                moreDialog.cancel();
                presenter.share();
            }
        });
        this.modeButton = findView(view, R.id.playing_mode_btn);
        this.modeIconView = findView(view, R.id.playing_mode_icon_font);
        findView(view, R.id.playing_mode_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.cancel();
                presenter.switchPlayMode();
            }
        });
        this.volumeSeekBar = findView(view, R.id.Nowplay_VolumnSlide);
        // The volume listener is supplied by the presenter, so it is attached only when a
        // presenter exists.
        if (this.presenter != null) {
            this.volumeSeekBar.setOnSeekBarChangeListener(this.presenter.createSeekBarListener());
        }
    }

    @Override
    @NonNull
    public PagePresenter createPresenter() {
        return new PlayPagePresenter();
    }

    /**
     * Called once, on the first tap of the speed control, and reused afterwards; the adapter
     * renders speedList and marks the row that equals the current speed.
     */
    public void initMultipleDialog() {
        View view = getLayoutInflater().inflate(R.layout.tingshuweb_playing_multiple_dialog, null);
        this.multipleDialog = createBottomDialog(view);
        RecyclerView listView = findView(view, R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<Float, BaseViewHolder> adapter = new BaseQuickAdapter<Float, BaseViewHolder>(R.layout.tingshuweb_playing_multiple_item, speedList) {
            @Override
            protected void convert(BaseViewHolder helper, Float item) {
                // Row text: the 1.0 row gets the normal-speed suffix, so 1.0 becomes "1.0倍速·正常"
                // and 0.5 becomes "0.5倍速".
                if (item == 1f) {
                    helper.setText(R.id.multiple_tv, (item + "倍速·正常"));
                } else {
                    helper.setText(R.id.multiple_tv, (item + "倍速"));
                }
                // The Float item is unboxed for an exact comparison with the stored speed, so the
                // check mark and the highlight colour go to the matching row only.
                boolean isSelect = UserManager.getPlayManager().getSpeed() == item;
                // BaseViewHolder.setGone shows the view when the flag is true, so the divider is
                // dropped only under the 2.0 row, the last in the list.
                helper.setGone(R.id.multiple_line, item != 2);
                helper.setGone(R.id.multiple_iv, isSelect);
                helper.setTextColor(R.id.multiple_tv, Color.parseColor(isSelect ? "#FF5400" : "#ccffffff"));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Sets the new speed, redraws all rows so the check mark moves, then closes
                    // the dialog; a null item leaves everything unchanged.
                    Float data = (Float) adapter.getItem(position);
                    if (null == data) return;
                    UserManager.getPlayManager().setSpeed(data);
                    adapter.notifyDataSetChanged();
                    multipleDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * On each resume, clears the app's notifications and re-applies the TME_VIDEO styling so the
     * screen matches the content type current at that moment.
     */
    @Override
    public void Resume() {
        super.Resume();
        NotificationUtils2.cancelAll(getActivity());
        updateTmeVideoState(UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO);
    }

    /**
     * The argument is an end moment in seconds since the epoch, compared with the current time.
     * The remainder is split into hours, minutes and seconds: 3725 seconds left gives 1 hour, 125
     * seconds remaining, 2 minutes and 5 seconds, shown as 01:02:05. The view is hidden when no
     * end time is set or when it has passed. updateProgress calls this on every tick, which keeps
     * the countdown moving.
     */
    @Override
    public void updateRewardTime(long seconds) {
        this.rewardEndTime = seconds;
        if (rewardTimeView != null) {
            if (rewardEndTime > 0L) {
                long nowTime = System.currentTimeMillis() / 1000;
                long result = rewardEndTime - nowTime;
                if (result <= 0) {
                    this.rewardTimeView.setVisibility(View.GONE);
                    return;
                } else {
                    long hour = result / 60 / 60;
                    result = result - hour * 60 * 60;
                    long min = result / 60;
                    long sec = result % 60;
                    this.rewardTimeView.setText("限时免费听 " + String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec));
                    this.rewardTimeView.setVisibility(View.VISIBLE);
                }
            } else {
                this.rewardTimeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    /**
     * Wraps contentView in a blur dialog anchored to the bottom, full width and wrapping height,
     * with a transparent window background and the bottom animation style. The content must
     * contain a dialog_close view, because a tap on it cancels the dialog.
     */
    public Dialog createBottomDialog(View contentView) {
        Dialog dialog = new BlurDialog(getActivity()) {
            @Override
            public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
                // Volume-key presses are consumed while the dialog has focus: the main controller
                // is told about the system volume change (true for up), and the play proxy updates
                // its volume. Other keys go to the default handling.
                switch (keyCode) {
                    case 25:// volume_down
                    case 24: // volume_add
                        MainController mainController = MainActivity.getInstance().getMainController();
                        if (mainController != null) {
                            mainController.onSysVolChanged(keyCode == 24, false);
                        }
                        PlayProxy playProxy = ServiceMgr.getPlayProxy();
                        if (playProxy != null) {
                            playProxy.updateVolume();
                        }
                        return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(cn.zenrevik.ixrovik.R.color.transparent);
        findView(contentView, R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Paints the timing label from the current state before subscribing, so it is correct before
     * any callback arrives. A countdown takes precedence over chapter timing when both are active.
     * The listener is registered under id 2, the same id that cancelTiming clears.
     */
    @Override
    public void initTiming() {
        TimingManager.TimingListener timingListener = new TimingManager.TimingListener() {
            @Override
            public void onCountdownTiming(boolean z) {
                // The icon switches to the active glyph only when the flag is true; the text is
                // always refreshed from the manager.
                if (z) {
                    timingIconView.setText(getString(R.string.now_play_page_has_timing));
                }
                String text = TimingManager.getInstance().getCountdownText();
                timingTextView.setText(text);
            }

            @Override
            public void onChapterTiming(boolean z) {
                if (z) {
                    timingIconView.setText(getString(R.string.now_play_page_has_timing));
                }
                String text = TimingManager.getInstance().getTimeText();
                timingTextView.setText(text);
            }

            @Override
            public void onTimingCleared() {
                timingTextView.setText("定时");
                timingIconView.setText(getString(R.string.now_play_page_timing));
            }
        };
        if(TimingManager.getInstance().isCountdownActive()) {
            timingListener.onCountdownTiming(true);
        } else if (TimingManager.getInstance().isChapterTimingActive()) {
            timingListener.onChapterTiming(true);
        } else {
            timingListener.onTimingCleared();
        }
        TimingManager.getInstance().addListener(2, timingListener);
    }

    /**
     * Maps the chapter's download state to an icon, a text and a colour. Any of the four
     * in-progress states spins the icon, and completed and failed each get their own text. In any
     * other state the chapter's pay type picks the icon, and a chapter that cannot be downloaded
     * is dimmed. A null chapter keeps the plain download icon. Returns early until the more-menu
     * has been built.
     */
    @Override
    public void updateDownloadState(DownloadState2 state, ChapterBean current) {
        if (downloadTextView == null) {
            return;
        }
        int textColor = R.color.white;
        int icon = R.string.now_play_page_dialog_down_icon;
        String text = "下载";

        ChapterBean.ChapterPayType payType = current == null ? null : current.getPayType();
        if (state == DownloadState2.PAUSE || state == DownloadState2.PREPARING
                || state == DownloadState2.WAITING || state == DownloadState2.DOWNLODING) {
            icon = R.string.now_play_page_dialog_downloading_icon;
            text = "下载中";
            // 开始播放旋转动画
            startDownloadAnimation();
        } else {
            stopDownloadAnimation();
            if (state == DownloadState2.COMPLETED) {
                icon = R.string.now_play_page_dialog_down_complete_icon;
                text = "已下载";
            } else if (state == DownloadState2.FAILED) {
                text = "下载错误";
            } else {
                if (ChapterBean.ChapterPayType.NORMAL == payType) {
                    // 普通章节不改图标
                } else if (ChapterBean.ChapterPayType.VIP == payType) {
                    // vip
                    icon = R.string.now_play_page_dialog_down_vip_icon;
                } else if (ChapterBean.ChapterPayType.MONEY == payType) {
                    // 付费
                    icon = R.string.now_play_page_dialog_down_buy_icon;
                } else if (ChapterBean.ChapterPayType.DISABLE == payType) {
                    // 不可下载
                    textColor = R.color.white40;
                }
            }
        }
        // TME_VIDEO content always gets the dimmed colour, which overrides the colour chosen
        // above.
        downloadIconView.setTextColor(UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO ? getContext().getResources().getColor(R.color.white40) : getContext().getResources().getColor(textColor));
        downloadIconView.setText(icon);
        downloadTextView.setText(text);
    }

    /**
     * Tints the badge background with the colour using SRC_IN, so the drawable keeps its shape;
     * nothing happens when the badge has no background.
     */
    public void setDanmakuCountColor(int color) {
        if (danmakuCountView != null) {
            Drawable background = danmakuCountView.getBackground();
            if (background != null) {
                background.setColorFilter(ColorUtils.getColor(color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void hideSeekFloat() {
        if (this.seekFloatView != null) {
            this.seekFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(PlayPageBase.Listener listener) {
        this.listener= listener;
    }

    /**
     * Only a GradientDrawable background can be recoloured in place; other background types are
     * left unchanged.
     */
    public void setRewardBackgroundColor(int color) {
        if (rewardTimeView != null) {
            Drawable drawable = rewardTimeView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);
                rewardTimeView.setBackground(drawable);
            }
        }
    }

    /**
     * Must be called before the view is created, since initView reads this field once.
     */
    public void setSeekBarHelper(PlayPageController manager) {
        this.seekBarHelper = manager;
    }

    /**
     * Clears the timing registered under id 2, the id initTiming subscribes with.
     */
    @Override
    public void cancelTiming() {
        TimingManager.getInstance().cancelTiming(2);
    }

    /**
     * For TME_VIDEO, the ad container replaces the album image only when the current ad post id
     * matches the fixed id, and the container is then handed to the ad manager; in every other
     * case the album image shows. The seek buttons and danmaku icon are dimmed, the text is
     * redrawn, and the seek thumb is hidden for TME_VIDEO. A null adContainer means initView has
     * not run, so the method stops there before reading getView().
     */
    @Override
    public void updateTmeVideoState(boolean isTmeVideo) {
        if (adContainer == null) {
            return;
        }
        if (isTmeVideo) {
            AdPostId postId = UserManager.getAdPostManager().getCurAdPostId();
            if (postId != null && "7021658156842254".equals(postId.adSdkPostId)) {
                adContainer.setVisibility(View.VISIBLE);
                albumImageView.setVisibility(View.INVISIBLE);
                UserManager.getAdManager().switchAdViewContainer(postId, adContainer, 3);
            } else {
                adContainer.setVisibility(View.GONE);
                albumImageView.setVisibility(View.VISIBLE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
            albumImageView.setVisibility(View.VISIBLE);
        }
        TextView tvBackTime = findView(getView(), R.id.play_time_back_btn);
        tvBackTime.setTextColor(getContext().getResources().getColor(isTmeVideo?R.color.white40:R.color.white));
        TextView tvForwardTime = findView(getView(), R.id.play_time_forward_btn);
        tvForwardTime.setTextColor(getContext().getResources().getColor(isTmeVideo?R.color.white40:R.color.white));
        danmakuIcon.setTextColor(isTmeVideo?getContext().getResources().getColor(R.color.white40):getContext().getResources().getColor(R.color.white));
        refreshView();
        seekBar.setThumbVisible(!isTmeVideo);
        seekBar.refreshThumb();
    }

    /**
     * Asks the ad manager to drop the ad shown for the fixed AMS post id; called on chapter
     * change, before the list and more menus open, and in onStop.
     */
    @Override
    public void skipAd() {
        UserManager.getAdManager().skipNowAd(AdPostIdFactory.get().createAMSPostId("5082653176189920"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_playing_fragment;
    }

    /**
     * Fills the screen once the views exist: play button and subscribe label first, then the
     * presenter is asked for the download state and the remaining state, which arrive back through
     * the view callbacks.
     */
    @Override
    public void initData() {
        super.initData();
        refreshPlayState();
        refreshLikeButton();
        presenter.refreshDownloadState();
        presenter.refreshState();
    }

    /**
     * The speed dialog is created on the first tap only and reused afterwards. The chapter-list
     * and more buttons skip the current ad before opening. Danmaku taps are ignored for TME_VIDEO.
     */
    public void initPlayControls(View view) {
        findView(view, R.id.playing_skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSkipSetting();
            }
        });
        findView(view, R.id.playing_time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openTimingDialog();
            }
        });
        this.speedButton = findView(view, R.id.playing_multiple_btn);
        this.speedIconView = findView(view, R.id.playing_multiple_icon_view);
        findView(view, R.id.playing_multiple_btn_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multipleDialog == null) {
                    initMultipleDialog();
                }
                KeyboardUtils.hide(getActivity());
                multipleDialog.show();
            }
        });
        findView(view, R.id.playing_list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
                presenter.openChapterList();
            }
        });
        findView(view, R.id.playing_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
                showMoreDialog();
            }
        });
        this.danmakuIcon = (IconView)findView(view, R.id.danmaku_iv);
        this.danmakuCountView = (TextView)findView(view, R.id.danmaku_count_tv);
        this.danmakuCountView.setTypeface(FontManager.getInstance().getBoldTypeface());
        findView(view, R.id.danmaku_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                    return;
                }
                showDanmakuPanel();
            }
        });
    }

    /**
     * Asks the listener to open panel 1; nothing happens when setListener was never called.
     */
    private void showDanmakuPanel() {
        if (this.listener != null) {
            this.listener.openPanel(1);
        }
    }

    /**
     * Writes "current/total" into both the bar and the float label, then shifts the label so that
     * its centre sits over the thumb: a thumb centre of 300 and a measured width of 120 give a
     * translationX of 300 - 60 = 240. A label not yet measured has width 0, so its left edge lands
     * on the thumb.
     */
    @Override
    public void updateSeekText(String currentTime, String totalTime) {
        String text = currentTime + "/" + totalTime;
        if (this.seekBar != null) {
            this.seekBar.setDisplayText(text);
        }
        if (this.seekFloatView != null && this.seekBar != null) {
            this.seekFloatView.setText(text);
            this.seekFloatView.setTranslationX(this.seekBar.getThumbCenterX() - this.seekFloatView.getMeasuredWidth() / 2);
        }
    }

    @Override
    public void resetProgress() {
    }

    @Override
    public void setCommentCount(long jn) {
    }

    @Override
    public void setKeepScreenOn(boolean keep) {
    }

    @Override
    public void onOffsetChanged(int i, int i2) {
    }

    @Override
    public void setPanelVisible(boolean visible) {
    }

    /**
     * Sets the subscribe label and its accessibility description from whether the current book is
     * subscribed; with no current book the label keeps its old text.
     */
    @Override
    public void refreshLikeButton() {
        BookBean book = UserManager.getPlayManager().getCurBook();
        if (book == null) {
            return;
        }
        boolean isAlreadyFavorite = SubscribeManager.getInstance().checkSubscribed(book.id);
        if (isAlreadyFavorite) {
            this.subscribeView.setText("已订阅");
            this.subscribeView.setContentDescription("已订阅");
        } else {
            this.subscribeView.setText("免费订阅");
            this.subscribeView.setContentDescription("免费订阅");
        }
    }

    /**
     * Redraws the title, artist, cover and ad card from the model's current book and chapter, and
     * stops if either is missing. When artistType is 1 the chapter's artist is shown; otherwise
     * the book's artist plus a suffix string. TME_VIDEO titles end with an ellipsis instead of
     * scrolling as a marquee.
     */
    @Override
    public void refreshView() {
        if(model == null) return;
        BookBean book = this.model.getCurrentBook();
        ChapterBean chapterBean = this.model.getCurrentChapter();
        if (book == null || chapterBean == null) {
            return;
        }
        this.titleView.setText(chapterBean.getName());
        if (book.artistType == 1) {
            this.artistView.setText(chapterBean.artist);
        } else {
            this.artistView.setText(book.artist + getString(R.string.now_play_page_entry_small));
        }
        ImageLoader.load(book.coverUrl, this.coverView, 16);
        this.adTitleView.setText(book.name);
        ImageLoader.load(book.coverUrl, this.adCoverView, 6);
        this.titleView.setEllipsize(UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MARQUEE);
        // 章节切换时刷新广告
        if (this.chapterId != chapterBean.id) {
            // The ads are refreshed before chapterId is updated; the comparison keeps repeated
            // redraws of the same chapter from reloading ads.
            refreshAds();
            this.chapterId = chapterBean.id;
        }
    }

    /**
     * Requests an info-flow ad for a fixed slot, keyed by the current book and chapter ids with 0
     * for whichever is missing, and keeps the returned entity so onDestroyView can destroy it.
     */
    @Override
    public void showInfoFlowAd() {
        if (infoFlowContainer == null) {
            return;
        }
        BookBean book = UserManager.getPlayManager().getCurBook();
        ChapterBean chapter = UserManager.getPlayManager().getCurChapter();
        this.infoFlowAd = InfoFlowMgr.getInstance().show("8032156177426700", book == null ? 0 : book.id, chapter == null ? 0 : chapter.id, infoFlowContainer, null);
    }

    /**
     * The surround setting overrides everything else. Otherwise effect types 0 to 4 map to fixed
     * labels, and type 5 shows the name of the current equalizer preset. Any other type leaves the
     * previous text.
     */
    @Override
    public void setAudioEffectText() {
        if (this.effectButton == null) {
			return;
		}
        String str = ConfigStore.getString("audioeffect", "sourroundtype", "");
        // 环绕类型里含有 '1' 时显示全景
        if (!TextUtils.isEmpty(str) && str.indexOf(49) != -1) {
            this.effectButton.setText("全景");
            return;
        }
        switch (UserManager.getAudioEffect().getEffectType()) {
            case 0:
                this.effectButton.setText("音效");
            break;
            case 1:
                this.effectButton.setText("3D");
            break;
            case 2:
                this.effectButton.setText("低音");
            break;
            case 3:
                this.effectButton.setText("人声");
            break;
            case 4:
                this.effectButton.setText("现场");
            break;
        case 5:
                this.effectButton.setText(UserManager.getAudioEffect().getEqName(UserManager.getAudioEffect().getEqualizer()));
                break;
        }
    }

    /**
     * Starts from the sequential-play text and icon. Modes 0, 2 and 3 replace the text, and 0 and
     * 2 also replace the icon; mode 1 or any unknown mode keeps the defaults.
     */
    @Override
    public void setPlayModeStatus(int mode) {
        if (this.modeButton == null) {
            return;
        }
        String text = "顺序播放";
        int icon = R.string.now_play_page_dialog_play_mode_order;
        switch (mode) {
            case 0:
                text = "单曲循环";
                icon = R.string.now_play_page_dialog_play_mode_single;
            break;
            case 1:
                // 顺序播放
            break;
            case 2:
                text = "循环播放";
                icon = R.string.now_play_page_dialog_play_mode_loop;
            break;
            case 3:
                text = "随机播放";
            break;
        }
        this.modeIconView.setText(icon);
        this.modeButton.setText(text);
    }

    /**
     * Scales the player volume onto the slider's range, multiplying before dividing to keep
     * integer precision: a max of 100, a volume of 7 and a maxVolume of 15 give 700 / 15 = 46.
     * Skipped while the more-menu has not been built, and when maxVolume is 0, which avoids a
     * division by zero.
     */
    @Override
    public void setVolumn(int volume) {
        if(moreDialog == null) return;
        int maxVolume = UserManager.getPlayManager().getMaxVolume();
        if (this.volumeSeekBar != null && maxVolume != 0) {
            int progress = (this.volumeSeekBar.getMax() * volume) / maxVolume;
            this.volumeSeekBar.setProgress(progress);
        }
    }

    /**
     * Passes the loading icon and the play button to AnimUtils.crossFade in opposite order for the
     * on and off cases. The running fade is ended first so its views reach their final state
     * before the new fade begins.
     */
    @Override
    public void showLoading(boolean isLoading) {
        if (this.isLoading == isLoading) {
            return;
        }
        this.isLoading = isLoading;
        if (isLoading) {
            cancelLoadingAnimator();
            loadingAnimator = AnimUtils.crossFade(this.loadingIcon, playButton, false);
        } else {
            cancelLoadingAnimator();
            loadingAnimator = AnimUtils.crossFade(playButton, this.loadingIcon, true);
        }
    }

    /**
     * Counts for a chapter other than the current one are dropped (reference comparison). The
     * count falls into buckets: below 1 hides the badge, 1 to 999 shows the number, 1000 to 9999
     * shows "999+", 10000 to 99999 shows "1万+", and 100000 and up shows "10万+". For example, 4321
     * shows 999+.
     */
    @Override
    public void setDanmakuCount(ChapterBean chapterBean, int count) {
        if (chapterBean != UserManager.getPlayManager().getCurChapter()) return;
        if (danmakuCountView != null) {
            danmakuCountView.setTag(count);
            if (count < 1) {
                danmakuCountView.setText("");
                danmakuCountView.setVisibility(View.INVISIBLE);
            } else if (count > 999 && count < 10000) {
                danmakuCountView.setVisibility(View.VISIBLE);
                danmakuCountView.setText("999+");
            } else if (count > 9999 && count < 100000) {
                danmakuCountView.setVisibility(View.VISIBLE);
                danmakuCountView.setText("1万+");
            } else if (count > 99999) {
                danmakuCountView.setVisibility(View.VISIBLE);
                danmakuCountView.setText("10万+");
            } else {
                danmakuCountView.setVisibility(View.VISIBLE);
                danmakuCountView.setText(count + "");
            }
        }
    }

    /**
     * Sets the text and progress, uses the duration argument as the secondary progress, and
     * re-evaluates the reward countdown from the stored end time on each call.
     */
    @Override
    public void updateProgress(String currentTime, String totalTime, int progress, int duration) {
        if (seekBar != null) {
            seekBar.setDisplayText(currentTime + "/" + totalTime);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(duration);
        }
        updateRewardTime(rewardEndTime);
    }

    /**
     * For TME_VIDEO the glyph depends on the player status alone. Other content first needs a
     * current chapter in the model; without one, any loading fade is ended and the play glyph is
     * shown. The content description follows the glyph for accessibility.
     */
    @Override
    public void refreshPlayState() {
        if (UserManager.getPlayManager().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            if (UserManager.getPlayManager().getStatus() == PlayProxy.Status.PLAYING) {
                playButton.setText(getString(R.string.now_play_page_pause_icon));
                playButton.setContentDescription("暂停");
            } else {
                playButton.setText(getString(R.string.now_play_page_play_icon));
                playButton.setContentDescription("播放");
            }
            return;
        }
        if (model.getCurrentChapter() == null) {
            cancelLoadingAnimator();
            playButton.setText(getString(R.string.now_play_page_play_icon));
            playButton.setContentDescription("播放");
            return;
        }
        if (UserManager.getPlayManager().getStatus() == PlayProxy.Status.PLAYING) {
            playButton.setText(getString(R.string.now_play_page_pause_icon));
            playButton.setContentDescription("暂停");
        } else {
            playButton.setText(getString(R.string.now_play_page_play_icon));
            playButton.setContentDescription("播放");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The info-flow ad is destroyed before the base teardown. Open dialogs are dismissed, and the
     * download animator's listeners are removed before cancel so its end callback no longer
     * touches the icon.
     */
    @Override
    public void onDestroyView() {
        InfoFlowMgr.getInstance().destroy(infoFlowAd);
        super.onDestroyView();
        dismissDialogs();
        if (downloadAnimator != null) {
            downloadAnimator.removeAllListeners();
            downloadAnimator.cancel();
        }
    }

    /**
     * Outside TME_VIDEO, when onStop found the fixed ad post id current, that ad is requested
     * again into adContainer as the screen comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (UserManager.getPlayManager().getContentType() != PlayDelegate.PlayContent.TME_VIDEO) {
            if (adShown) {
                ILongAdMgr.Request request = new ILongAdMgr.Request(AdPostIdFactory.get().createAMSPostId("5082653176189920"), 3);
                UserManager.getAdManager().showAd(request, adContainer);
            }
        }
    }

    /**
     * Skips the current ad first, then records whether the fixed post id was the current one so
     * onStart can show that ad again.
     */
    @Override
    public void onStop() {
        super.onStop();
        skipAd();
        AdPostId postId = UserManager.getAdPostManager().getCurAdPostId();
        if (UserManager.getPlayManager().getContentType() != PlayDelegate.PlayContent.TME_VIDEO) {
            if (postId != null && "7021658156842254".equals(postId.adSdkPostId)){
                adShown = true;
            }
        }
    }

    /**
     * Rebuilds the menu, hides the keyboard and shows the dialog, then fills it. The refresh calls
     * must come after initMoreDialog because they write into the views it just created, and
     * setVolumn returns early without moreDialog.
     */
    private void showMoreDialog() {
        initMoreDialog();
        KeyboardUtils.hide(getActivity());
        moreDialog.show();
        presenter.refreshDownloadState();
        setAudioEffectText();
        setPlayModeStatus(UserManager.getPlayManager().getTSPlayMode());
        setVolumn(UserManager.getPlayManager().getVolume());
    }

    private void dismissDialogs() {
        dismissDialog(multipleDialog);
        dismissDialog(moreDialog);
    }

    /**
     * Dismisses only when the owning activity is known and not finishing; any exception from the
     * dismissal is ignored.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Activity activity = dialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
				dialog.dismiss();
			}
        } catch (Exception e) {
        }
    }

    /**
     * end() moves the fade to its final values, so the views are not left half faded.
     */
    private void cancelLoadingAnimator() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.end();
        }
    }
}
