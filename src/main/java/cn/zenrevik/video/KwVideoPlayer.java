/*
 * Runs one video player view that can sit in a list, go full screen (type 2) or shrink into the
 * mini bar (type 4) or home bar (type 5), and it redraws its controls whenever the numeric
 * playState changes. Playback starts in startPlaying, passes pay checks for music items, then goes
 * through startPlayback into requestPlayUrl, which asks the MV manager for a URL and stores the
 * request id in playRequestId. The registered cache observer accepts only answers carrying that
 * id, sets currentUrl and calls startVideo. setPlayStateToUI is the main entry for state changes:
 * it maps each state to a layout method, and those methods feed setAllControlsVisible and
 * setViewVisibility. Touch, key and seek-bar handlers turn gestures into seeks, volume changes and
 * control toggles, while saveTransferParam, setCallbackListener and bindFullScreenPlayer move
 * playback fields between player instances.
 */
package cn.zenrevik.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.animlikebutton.ShineButton;
import cn.zenrevik.base.uilib.listvideoview.jcnew.TimeUtils;
import cn.zenrevik.base.utils.AssertUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.mobilead.TickView;
import cn.zenrevik.mod.mvcache.IMVUpdateListener;
import cn.zenrevik.mod.mvcache.MvPlayMusicData;
import cn.zenrevik.mod.mvcache.MvUpdateQualityThreadRunner;
import cn.zenrevik.mod.mvpay.MvCheckPayInfoMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.gallery.GallerySizeUtils;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.ui.widget.LoadingView;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.nowplay.MvResource;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kuwo.skin.widget.SkinTextView;

import app.core.base.image.option.ImageOptions2;
import app.core.base.image.loader.cache.ImageCacheManager;
import app.log.AppLogger;
import app.core.base.log.LogDef;
import app.log.LogUploader;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observers.IMvCacheObserver;
import app.core.mod.observers.adapters.MvCacheObserverAdapter;
import app.core.text.span.TextViewUtils;
import app.user.social.CountFormatter;

/**
 * Serves as the click, touch and seek-bar listener for most of its own child views, and as the
 * IMVUpdateListener that MvUpdateQualityThreadRunner is given in requestPlayUrl, so quality
 * lookups report back through getMvQualitySuccess and getMvQualityFail.
 */
public class KwVideoPlayer extends KwControlVideoPlayer implements View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IMVUpdateListener {
   public static final boolean DEBUG_ENABLED = false;
   public static final int PLAY_MODE_SINGLE = 1;
   public static final int PLAY_MODE_LIST = 2;
   public static final long LONG_END_MARGIN_MS = 5000L;
   private static final String LOG_TAG = "KwVideoPlayer";
   private static final int END_MARGIN_MS = 5000;
   private static final int DRAG_HORIZONTAL = 1;
   private static final int DRAG_VERTICAL = 2;
   private static final int VOLUME_HIDE_DELAY_MS = 2000;
   /**
    * Shared by every player instance. showVolumeDialog creates it lazily and VolumeHideTask
    * dismisses and nulls it, so the static field holds at most one key-volume dialog at a time.
    */
   private static Dialog volumeDialog;
   private static Handler volumeHandler;
   private static VolumeHideTask volumeHideTask;
   /**
    * Preference order for a default quality. pickDefaultQuality takes the first entry the item
    * offers, and requestPlayUrl falls back to entry 0 when nothing matched.
    */
   public static final MvResource[] QUALITY_ORDER = {MvResource.MP4HV, MvResource.MP4, MvResource.MP4UL,
           MvResource.MP4L, MvResource.MP4BD};
   public static final MvResource DEFAULT_QUALITY = MvResource.MP4;
   protected TextView totalTimeText;
   protected TextView hdQualityText;
   protected ViewGroup surfaceContainer;
   protected TextView sdQualityText;
   /**
    * Custom start-button icons set through setBtnStartDrawableResId. updatePlayButtonIcon uses one
    * only when it is positive, so the default 0 keeps the built-in drawables.
    */
   @DrawableRes
   private int playIconRes;
   protected ViewGroup topLayout;
   protected TextView bdQualityText;
   @DrawableRes
   private int pauseIconRes;
   protected ViewGroup bottomLayout;
   protected ShineButton favButton;
   protected ViewGroup replayLayout;
   protected ImageView downloadButton;
   protected ViewGroup errorLayout;
   protected boolean qualityChosen;
   protected ViewGroup payLayout;
   protected TextView selectedQualityText;
   protected ViewStub autoEndStub;
   protected ViewStub singleReplayStub;
   protected ViewStub miniBarStub;
   protected ViewStub errorStub;
   protected ViewGroup miniBarLayout;
   protected ViewStub payStub;
   protected View miniBarPlayFail;
   protected View restartButton;
   protected View miniBarLoading;
   protected View shareButton;
   protected ViewStub homeBarStub;
   protected View errorRepeatButton;
   protected ViewGroup homeBarLayout;
   protected SkinTextView payButton;
   protected View homeBarLoading;
   protected TextView payTitleText;
   protected View homeBarPlay;
   protected TextView payDescText;
   private int dragStartLeft;
   protected TextView errorContentText;
   private int dragStartTop;
   protected View loadingPanel;
   /**
    * Scaled platform touch slop in pixels, read in initView. A finger must move past it before
    * onFullscreenTouch classifies a gesture as a seek or a volume drag.
    */
   private int touchSlop;
   protected TextView bufferingText;
   protected ProgressBar bottomProgressBar;
   /**
    * Shorter display side in pixels. A horizontal seek drag across this full width moves playback
    * by the whole duration, and changeMargin uses it to bound the right margin.
    */
   private int screenShortSide;
   protected CommonLoadingView loadingView;
   /**
    * Longer display side, minus the status bar below API 21. changeMargin uses it to compute the
    * largest allowed bottom margin.
    */
   private int screenLongSide;
   protected SimpleDraweeView thumbImage;
   /**
    * A 5dp floor set in initView. changeMargin and animateRightMarginBack never leave the bottom
    * margin below it.
    */
   private int minBottomMargin;
   protected TextView titleText;
   /**
    * Matching 5dp floor for the right margin, used by the same two methods.
    */
   private int minRightMargin;
   protected TextView listenCountText;
   /**
    * One-shot flags for events 27 and 28 in updateBufferProgress. setUp clears both, so each item
    * reports each event once.
    */
   private boolean maxProgressReported;
   protected TextView durationText;
   private boolean maxTimeReported;
   protected View autoPlayNextLayout;
   /**
    * Seek-bar progress at the moment the user grabbed the bar. onProgressChanged subtracts it so
    * showSeekOverlay can pick the forward or rewind background.
    */
   private int seekStartProgress;
   protected ImageView prevButton;
   /**
    * True from a full-screen surface ACTION_DOWN until ACTION_UP. While it is set,
    * setProgressAndTime leaves the seek bar alone so timer updates do not fight the finger.
    */
   protected boolean userSeeking;
   protected ImageView nextButton;
   /**
    * Touch-down coordinates. onFullscreenTouch measures every move delta from these values.
    */
   protected float downX;
   protected ImageView autoPlayNextImage;
   protected float downY;
   protected TextView autoPlayCancelText;
   /**
    * Records which drag a full-screen gesture became. Both are reset on ACTION_DOWN, and a move
    * sets one only while neither is set, so at most one is true per gesture.
    */
   protected boolean volumeDragging;
   protected TickView tickView;
   protected boolean progressDragging;
   protected TextView videoTagText;
   /**
    * Playback position in ms when a seek drag began. dragTargetPosition is recomputed from it on
    * every move and sought to on ACTION_UP.
    */
   protected int dragStartPosition;
   protected ImageView backButton;
   protected int dragStartVolume;
   protected ImageView needPayBackButton;
   protected int dragTargetPosition;
   protected Dialog seekDialog;
   /**
    * While true, setViewVisibility ignores every call and startProgressTimer does nothing.
    * openVoiceMode2 and closeVoiceMode2 toggle it.
    */
   private boolean voiceMode;
   protected View seekView;
   protected TextView seekCurrentText;
   protected Dialog volumeDialogView;
   protected ProgressBar volumeBar;
   /**
    * Optional hook checked before the built-in handler in onTouch. In full screen it may consume
    * an event before onFullscreenTouch runs.
    */
   private OnFullScreenTouchListener fullScreenTouchListener;
   protected ImageView volumeIcon;
   /**
    * In list types this hook replaces onListTouch entirely when it is set.
    */
   private OnListTouchListener listTouchListener;
   protected ViewGroup qualityEntry;
   /**
    * Lets an owner take over child visibility changes in setViewVisibility. It is also told when
    * the view leaves the window.
    */
   private OnVisibleChangeCallback visibleChangeCallback;
   protected TextView qualityLabelText;
   /**
    * Set before an asynchronous pay-info request and cleared in each of its callbacks.
    * startPlaying and the retry button return early while it is set, so repeated taps cannot start
    * overlapping checks.
    */
   private volatile boolean payChecking;
   protected ViewStub qualityPanelStub;
   /**
    * True while checkPayAndPlay waits on a pay check. startPlayback treats state 1 with this flag
    * as a fresh start instead of a state it leaves alone.
    */
   private boolean payPlayChecking;
   protected ViewGroup qualityPanel;
   /**
    * Pay target and whether it is a web page. Both are copied from the item in onMusicInfoSet and
    * read by onPayInfoClick.
    */
   private String payUrl;
   protected View miniPlayButton;
   protected ViewGroup bdQualityPanel;
   protected ImageView startButton;
   protected ViewGroup sdQualityPanel;
   private boolean payUrlIsWeb;
   protected SeekBar progressBar;
   protected ViewGroup hdQualityPanel;
   /**
    * When true, setStartBtnVisible forces the start button to gone whatever it is asked for. setUp
    * sets it; a start click, a tap without a drag, or layoutPlayingOverride2 clears it.
    */
   private boolean hideStartButton;
   protected ImageView fullscreenButton;
   protected ViewGroup highQualityPanel;
   protected View fullShareButton;
   protected ViewGroup lowQualityPanel;
   protected ImageView loopButton;
   protected TextView lowQualityText;
   protected TextView currentTimeText;
   protected TextView highQualityText;
   // false while a horizontal seek drag is in progress, which blocks fling switching
   private boolean touchEnabled = true;
   /**
    * Axis stored by shouldInterceptDrag. 0 means undecided.
    */
   private int dragDirection = 0;
   /**
    * When true, the thumbnail starts fully transparent. onVideoSizeChanged later sizes it to the
    * video and makes it opaque.
    */
   private boolean useThumbFitVideoSize = false;
   /**
    * Receives MV URL, file and cache results. It is attached in onAttachedToWindow and detached in
    * onDetachedFromWindow. The four play callbacks drop any answer whose downId differs from
    * playRequestId or that arrives while another player is current, so a late reply for an earlier
    * item cannot start playback here.
    */
   private final IMvCacheObserver mvCacheObserver = new MvCacheObserverAdapter() {
      private boolean isCurrentPlayer() {
         return KwPlayerViewManager.getCurrentPlayer() == KwVideoPlayer.this;
      }

      @Override
      public void onGetMVPlayerDownedFile(Uri uri, long downId) {
         if (KwVideoPlayer.this.playRequestId != downId) {
            return;
         }
         if (!this.isCurrentPlayer()) {
            return;
         }
         if (uri != null) {
            // A downloaded file is set as the plain filesystem path from uri.getPath(). The cache
            // callback below passes the whole URI string instead.
            KwVideoPlayer.this.localVideo = true;
            KwVideoPlayer.this.setUrl(uri.getPath());
            BaseQukuItem item = KwVideoPlayer.this.playItem;
            AppLogger.logToDebugFile("KwVideoPlayer",
                    (item != null ? item.getId() : 0L) + "--onGetMVPlayerDownedFile---" + uri);
            KwVideoPlayer.this.startVideo();
            // Ends the quality switch that switchQuality began by setting qualityChanging.
            KwVideoPlayer.this.qualityChanging = false;
         }
      }

      @Override
      public void onGetMVPlayerCacheFile(Uri uri, boolean fromCache, long downId) {
         if (KwVideoPlayer.this.playRequestId != downId) {
            return;
         }
         if (!this.isCurrentPlayer()) {
            return;
         }
         if (uri != null) {
            KwVideoPlayer.this.localVideo = true;
            KwVideoPlayer.this.setUrl(uri.toString());
            BaseQukuItem item = KwVideoPlayer.this.playItem;
            AppLogger.logToDebugFile("KwVideoPlayer",
                    (item != null ? item.getId() : 0L) + "--onGetMVPlayerCacheFile---" + uri);
            KwVideoPlayer.this.startVideo();
            KwVideoPlayer.this.qualityChanging = false;
         }
      }

      @Override
      public void onGetMVPlayerUrl(Uri uri, String url, long downId) {
         if (KwVideoPlayer.this.playRequestId != downId) {
            return;
         }
         if (!this.isCurrentPlayer()) {
            return;
         }
         // Remote URL answers go through applyDownloadedUri, which clears localVideo and starts
         // playback from the returned URI.
         KwVideoPlayer.this.applyDownloadedUri(uri, url);
         KwVideoPlayer.this.qualityChanging = false;
      }

      @Override
      public void onGetMVPlayerFailed(int errCode, long downId) {
         if (KwVideoPlayer.this.playRequestId != downId) {
            return;
         }
         if (!this.isCurrentPlayer()) {
            return;
         }
         // Error code 5 is dropped silently: there is no toast, no state change and no error
         // report.
         if (errCode == 5) {
            return;
         }
         ToastUtils.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
         // Stops every player unless the media manager's current URL equals this player's
         // currentUrl. That way a failed request does not tear down a stream already playing the
         // same address.
         if (!KwVideoPlayer.this.isSameUrlPlaying()) {
            KwPlayerViewManager.releaseAllVideos();
         }
         // Drops back to state 0 so the start button is offered again. Event 33 informs listeners,
         // and reportPlayError maps the code for the error log.
         KwVideoPlayer.this.setPlayStateToUI(0);
         KwVideoPlayer.this.notifyEvent(33);
         KwVideoPlayer.this.reportPlayError(errCode);
      }

      @Override
      public void onMvCacheCheckResult(boolean success, String url) {
         // Matched by URL through matchesCurrentUrl rather than by request id. On success every
         // player is released, and error type 101 goes through onPlayError, which may delete the
         // local cache file and request the URL again.
         if (!KwVideoPlayer.this.matchesCurrentUrl(url)) {
            return;
         }
         if (success) {
            KwPlayerViewManager.releaseAllVideos();
            KwVideoPlayer.this.onPlayError(101, 0, url);
         }
      }

      @Override
      public void onMvCacheProgress(long downSize) {
      }

      @Override
      public void onMvCacheStateChanged(boolean isStart) {
      }
   };
   private boolean loopPending = false;
   private boolean altMiniLayout = false;
   private int leftPaddingBase = -1;
   private int bottomPaddingBase = -1;
   private int topPaddingBase = -1;
   private int retryCount = 0;
   private ImageOptions2 normalCoverImageConfig = new ImageOptions2.ImageOptionsBuilder().build();

   public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public KwVideoPlayer(@NonNull Context context) {
      super(context);
   }

   /**
    * Maps manager error codes to log codes: 1 and 2 become 5, 3 becomes 6, 4 becomes 205, and any
    * other value becomes 8. The has-cache flag on the shared MvPlayMusicData is cleared before
    * sending.
    */
   private void reportPlayError(int errCode) {
      MvPlayMusicData.getInstance().setHasCache(false);
      int code;
      if (errCode == 1 || errCode == 2) {
         code = 5;
      } else if (errCode == 3) {
         code = 6;
      } else if (errCode == 4) {
         code = 205;
      } else {
         code = 8;
      }
      LogUploader.sendErrorLog(LogDef.LogType.PLAY_VIDEO_ERROR.name(), null, code);
   }

   private void applyDownloadedUri(Uri uri, String url) {
      if (this.currentUrl == null) {
         String source = this.sourceUrl;
         if (source != null && !source.contains("127.0.0.1")) {
            this.currentUrl = this.sourceUrl;
         }
      }
      // currentUrl ends up as the URI string in every case. Clearing localVideo makes a later
      // resume in startPlayback check the network type, and makes a fresh start request a URL
      // instead of reading a file.
      this.currentUrl = uri.toString();
      this.localVideo = false;
      this.startVideo();
   }

   /**
    * Flips loopPlay and the shared media manager's looping together, so the field, the player and
    * the icon stay in step. A toast appears only when looping is switched on.
    */
   private void toggleLoop(View v) {
      if (this.loopPlay) {
         this.loopPlay = false;
         KwMediaManager.getInstance().setLooping(false);
         this.setLoopIcon(false);
      } else {
         this.loopPlay = true;
         KwMediaManager.getInstance().setLooping(true);
         this.setLoopIcon(true);
         if (this.loopPlay) {
            ToastUtils.showToast("\u5f53\u524d\u89c6\u9891\u5f00\u542f\u5faa\u73af\u64ad\u653e");
         }
      }
   }

   private void onMiniPlayClick(View v) {
      KwPlayerViewManager.toggleMiniPlayer(false);
   }

   /**
    * Handles the quality-list answer for a music item and ignores it unless the rid matches the
    * current item. On success the Music is marked updated, so requestPlayUrl will not look the
    * list up again. A non-empty list is stored on both the Music and the item. requestPlayUrl then
    * runs again and now takes its normal request branch.
    */
   private void onMvQualityResult(long rid, String quality, boolean success) {
      BaseQukuItem item = this.playItem;
      if (item != null && item instanceof MusicInfo) {
         Music music = ((MusicInfo) item).getMusic();
         if (music.rid != rid) {
            return;
         }
         if (success) {
            music.mvQualityUpdated = true;
            if (!TextUtils.isEmpty(quality)) {
               music.mvQuality = quality;
               ((MusicInfo) this.playItem).setMvQuality(quality);
            }
         }
         ((MusicInfo) this.playItem).setMusic(music);
         // Stores the player's current selection in the shared data, not the list that just
         // arrived.
         MvPlayMusicData.getInstance().setMvQuality(this.mvQuality);
         this.requestPlayUrl();
      }
   }

   /**
    * Moves the stream volume one step up or down and shows the result as a percentage in the
    * shared dialog. For example, volume 7 of a maximum 15 shows 7*100/15 = 46. Without an audio
    * manager it returns false, so onKeyDown passes the key on.
    */
   private boolean adjustVolumeByKey(boolean isUp) {
      if (this.audioManager == null) {
         return false;
      }
      int dir = isUp ? 1 : -1;
      this.audioManager.adjustStreamVolume(3, dir, 0);
      int maxVolume = this.audioManager.getStreamMaxVolume(3);
      showVolumeDialog(this.audioManager.getStreamVolume(3) * 100 / maxVolume);
      return true;
   }

   /**
    * In full screen, the player first leaves full screen through handleBackPress, then opens the
    * pay page.
    */
   private void onPayInfoClick(View v) {
      if (this.screenType == 2) {
         AppLogger.logToDebugFile("MvFragmentPlayer", "---onPayInfoBtnClick--" + this);
         KwBaseVideoPlayer.handleBackPress();
      }
      // A logged-in user needs a pay URL taken from the item. It opens either as a transparent web
      // page or as the video pay fragment, depending on payUrlIsWeb. A user who is not logged in
      // only raises event 38.
      if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
         if (TextUtils.isEmpty(this.payUrl)) {
            ToastUtils.showToast("\u83b7\u53d6\u7528\u6237VIP\u4fe1\u606f\u5f02\u5e38\uff01");
            return;
         }
         if (this.payUrlIsWeb) {
            JumperUtils.JumpToTransparentWebFragment(this.payUrl, true);
         } else {
            JumperUtils.JumpToVideoPlayPayFragment(this.payUrl, "\u4f1a\u5458\u670d\u52a1");
         }
      } else {
         this.notifyEvent(38);
      }
   }

   /**
    * Slides the right margin back to minRightMargin over 500 ms, updating alpha on every frame
    * through updateAlphaByMargin. Nothing happens when the margin is already at or below the
    * floor, or when the layout params carry no margins.
    */
   private void animateRightMarginBack() {
      ViewGroup.LayoutParams lp = this.getLayoutParams();
      if (lp instanceof ViewGroup.MarginLayoutParams) {
         final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
         int rightMargin = params.rightMargin;
         int minMargin = this.minRightMargin;
         if (rightMargin > minMargin) {
            ValueAnimator anim = ValueAnimator.ofInt(rightMargin, minMargin);
            anim.setDuration(500L);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                  Integer value = (Integer) animation.getAnimatedValue();
                  params.rightMargin = value;
                  KwVideoPlayer.this.updateAlphaByMargin(value);
                  KwVideoPlayer.this.setLayoutParams(params);
               }
            });
            anim.start();
         }
      }
   }

   /**
    * Copies pay state only between two distinct MusicInfo objects. The disable flag is always
    * copied. Pay info and pay right are copied only where the target has none, so data already on
    * the target wins.
    */
   private void copyPayInfo(BaseQukuItem toItem, BaseQukuItem fromItem) {
      if (toItem != null && fromItem != null && fromItem != toItem && toItem instanceof MusicInfo
              && fromItem instanceof MusicInfo) {
         MusicInfo target = (MusicInfo) toItem;
         MusicInfo source = (MusicInfo) fromItem;
         target.setDisable(source.isDisable());
         if (target.getMvPayInfo() == null) {
            target.setMvPayInfo(source.getMvPayInfo());
         }
         if (target.getResPayRight() == null) {
            target.setResPayRight(source.getResPayRight());
         }
      }
   }

   /**
    * Ignores empty or unchanged qualities. Otherwise it saves the last play position into
    * seekPosition before the new request, marks qualityChanging until a URL callback clears it,
    * and shows state 1 while the URL is fetched.
    */
   private void switchQuality(String quality) {
      if (TextUtils.isEmpty(quality)) {
         return;
      }
      if (quality.equals(this.mvQuality)) {
         return;
      }
      this.seekPosition = this.getLastPlayPosition();
      this.mvQuality = quality;
      this.qualityChanging = true;
      this.requestPlayUrl();
      this.setPlayStateToUI(1);
      this.notifyEvent(32);
   }

   /**
    * A new quality needs a fresh URL, so without a network only a toast is shown and the panel is
    * not toggled.
    */
   private void onQualityToggleClick(View v) {
      if (!NetworkStateUtil.isAvailable()) {
         ToastUtils.showToast("\u8bf7\u8054\u7f51\u540e\uff0c\u5c1d\u8bd5\u5207\u6362\u753b\u8d28");
         return;
      }
      this.toggleQualityPanel();
   }

   /**
    * Fades the view as it slides toward the side: alpha = 1 - margin / (screenShortSide - width).
    * With screenShortSide 1080 and width 480 the range is 600, so margin 300 gives alpha 0.5, and
    * margin 545 gives about 0.09, which is below 0.1 and fires event 24.
    */
   private void updateAlphaByMargin(int margin) {
      float alpha = 1.0F - margin * 1.0F / (this.screenShortSide - this.getWidth());
      this.setAlpha(alpha);
      if (alpha < 0.1F) {
         this.notifyEvent(24);
      }
   }

   /**
    * Moves the view by subtracting delta from one margin and clamping the result. Vertical moves
    * keep bottomMargin between minBottomMargin and screenLongSide - height - tinyTopMargin.
    * Horizontal moves keep rightMargin between minRightMargin and screenShortSide - width, and
    * alpha follows. Example: screenShortSide 1080, width 480, rightMargin 100, delta -600 gives
    * 700, which is clamped to 600, alpha 0 and event 24.
    */
   private void changeMargin(int delta, boolean vertical) {
      ViewGroup.LayoutParams lp = this.getLayoutParams();
      if (lp instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
         if (vertical) {
            params.bottomMargin -= delta;
            int maxMargin = this.screenLongSide - this.getHeight() - this.tinyTopMargin;
            int bottomMargin = params.bottomMargin;
            int minMargin = this.minBottomMargin;
            if (bottomMargin < minMargin) {
               params.bottomMargin = minMargin;
            } else if (bottomMargin > maxMargin) {
               params.bottomMargin = maxMargin;
               AppLogger.logToDebugFile("changeMargin", "-maxMargin:->" + maxMargin);
            }
         } else {
            params.rightMargin -= delta;
            int maxMargin = this.screenShortSide - this.getWidth();
            int rightMargin = params.rightMargin;
            int minMargin = this.minRightMargin;
            if (rightMargin < minMargin) {
               params.rightMargin = minMargin;
            } else if (rightMargin > maxMargin) {
               params.rightMargin = maxMargin;
            }
            this.updateAlphaByMargin(params.rightMargin);
         }
         AppLogger.logToDebugFile("changeMargin",
                 delta + "-->" + params.leftMargin + "," + params.rightMargin + "/" + params.topMargin + ","
                 + params.bottomMargin);
         this.setLayoutParams(params);
      }
   }

   /**
    * Restarts the auto-hide timer for surface taps, except in the mini and home bar types and in
    * state 5.
    */
   private void onSurfaceClick(View v) {
      int type = this.screenType;
      if (type != 4 && type != 5 && this.playState != 5) {
         this.startDismissControlViewTimer();
      }
   }

   /**
    * Outside full screen the quality entry is hidden for mv and music items, and it is hidden in
    * every type for ext_mv and audiostream items. Only type 2 with an mv or music item shows it.
    * Any other item type leaves the entry as it is.
    */
   private void updateQualityEntryVisibility(BaseQukuItem item) {
      if (item == null) {
         return;
      }
      if ("ext_mv".equals(item.getQukuItemType())) {
         if (this.qualityEntry != null) {
            this.setViewVisibility(this.qualityEntry, 8);
         }
      } else if (!"mv".equals(item.getQukuItemType()) && !"music".equals(this.playItem.getQukuItemType())) {
         if ("audiostream".equals(item.getQukuItemType())) {
            if (this.qualityEntry != null) {
               this.setViewVisibility(this.qualityEntry, 8);
            }
         }
      } else if (this.screenType == 2) {
         if (this.qualityEntry != null) {
            this.setViewVisibility(this.qualityEntry, 0);
         }
      } else {
         if (this.qualityEntry != null) {
            this.setViewVisibility(this.qualityEntry, 8);
         }
      }
   }

   private void onThumbClick(View v) {
      if (!this.isPlaying()) {
         this.startPlaying();
      }
   }

   // layout for the auto-play-next countdown state
   private void layoutPlayingControlsOverride() {
      // Returns at once in state 7. In the list types and full screen, the top bar and thumbnail
      // stay up while the five-second countdown runs. The mini and home bars hide their whole bar.
      if (this.playState == 7) {
         return;
      }
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 4, 4, 4, 0, 4, 4, 4);
            this.startTickAnimation();
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(0, 4, 4, 4, 0, 4, 4, 4);
            this.startTickAnimation();
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 4);
            break;
         default:
            break;
      }
   }

   // layout for the pay-required state
   private void layoutPausedNoBottomOverride4() {
      // List types 0 and 1 show the bottom bar and the pay layout (last argument 0) over the
      // thumbnail. Full screen shows the pay layout without the bottom bar. The mini bar shows its
      // failure icon and the home bar its play icon instead of the pay layout.
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 0, 4, 4, 0, 4, 4, 4, 0);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 4, 4, 0, 4, 4, 4, 0);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 0);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 0);
            break;
         default:
            break;
      }
   }

   // layout for the no-copyright state
   private void layoutErrorControlsOverride() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 4, 4, 0, 4, 4, 0);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 4, 4, 0, 4, 4, 0);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 0);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 0);
            break;
         default:
            break;
      }
   }

   /**
    * Clears only the main seek bar and the current-time text. resetSeekBar also clears the bottom
    * bar and the total time.
    */
   private void resetProgressViews() {
      this.progressBar.setProgress(0);
      this.progressBar.setSecondaryProgress(0);
      this.currentTimeText.setText("00:00");
   }

   /**
    * Decides the pay path for a music item. A disabled video shows state 10. A pay item asks the
    * server when the user is logged in, and otherwise shows the pay layout at once. A free item
    * starts playback. Each path clears payChecking, which startPlaying set.
    */
   private void checkPayAndPlay(final MusicInfo musicInfo) {
      if (DiscoverUtils.isVideoDisabled(musicInfo)) {
         this.setPlayStateToUI(10);
         this.payChecking = false;
         return;
      }
      if (musicInfo.isPayPlay()) {
         if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
            // Waits in state 1 while the server checks the right to play. payPlayChecking lets
            // startPlayback treat that state as a fresh start when the check succeeds.
            this.setPlayStateToUI(1);
            this.payPlayChecking = true;
            MvCheckPayInfoMgr.requestCheckPayInfo("play", musicInfo, new MvCheckPayInfoMgr.MvPayCheckListener() {
               @Override
               public void onOneCheckPayFailed(BaseQukuItem item, int errorCode, String msg) {
                  // Even on failure this player becomes current, so other players stop, and state
                  // 7 shows the retry layout.
                  KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                  KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                  KwVideoPlayer.this.setPlayStateToUI(7);
                  KwVideoPlayer.this.payChecking = false;
                  KwVideoPlayer.this.payPlayChecking = false;
               }

               @Override
               public void onOneCheckPaySuccess(BaseQukuItem item) {
                  KwVideoPlayer.this.copyPayInfo(KwVideoPlayer.this.playItem, item);
                  // musicInfo has just received the checked data through copyPayInfo when it is
                  // the current item. Missing pay info shows state 7, and a pay item that may not
                  // yet play shows the pay layout (state 12). Everything else starts playback.
                  if (musicInfo.getMvPayInfo() != null) {
                     if (musicInfo.isPayPlay()) {
                        if (musicInfo.isPayCanPlay()) {
                           KwVideoPlayer.this.startPlayback();
                        } else {
                           KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                           KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                           KwVideoPlayer.this.onMusicInfoSet((MusicInfo) item);
                           KwVideoPlayer.this.setPlayStateToUI(12);
                        }
                     } else {
                        KwVideoPlayer.this.startPlayback();
                     }
                  } else {
                     KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                     KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                     KwVideoPlayer.this.setPlayStateToUI(7);
                  }
                  KwVideoPlayer.this.payChecking = false;
                  KwVideoPlayer.this.payPlayChecking = false;
               }
            });
         } else {
            // A user who is not logged in gets the pay layout and event 38 without any server
            // call.
            KwPlayerViewManager.releaseOthers(this);
            KwPlayerViewManager.setCurrentPlayer(this);
            this.onMusicInfoSet(musicInfo);
            this.setPlayStateToUI(12);
            this.notifyEvent(38);
            this.payChecking = false;
         }
      } else {
         this.startPlayback();
         this.payChecking = false;
      }
   }

   /**
    * Chooses how to obtain a play URL. With no sourceUrl, a MusicInfo item decides by its type:
    * ext_mv and audiostream items request by their own URL with type EXT or AS, while mv and music
    * items first fetch their quality list once and then request by quality. Without such an item,
    * an existing currentUrl is played directly, and otherwise state 11 shows. With a sourceUrl it
    * is requested directly. Every request stores its id in playRequestId so the observer can
    * discard stale answers.
    */
   private void requestPlayUrl() {
      boolean empty = TextUtils.isEmpty(this.sourceUrl);
      String type = "AS";
      if (empty) {
         BaseQukuItem item = this.playItem;
         if (item != null && item instanceof MusicInfo) {
            this.setPlayStateToUI(1);
            Music music = ((MusicInfo) this.playItem).getMusic();
            if ("ext_mv".equals(this.playItem.getQukuItemType())) {
               if (TextUtils.isEmpty(this.mvQuality)) {
                  this.mvQuality = "EXT";
               }
               ExtMvInfo extInfo = (ExtMvInfo) this.playItem;
               this.sourceUrl = extInfo.getMvPlayUrl(DisplayUtils.screenWidth);
               long id;
               // Uses the rid as request id, or the item id when the rid is zero or negative.
               if (extInfo.getRid() <= 0L) {
                  id = extInfo.getId();
               } else {
                  id = extInfo.getRid();
               }
               this.playRequestId = id;
               UserManager.getMvMgr().asyncRequestMVPlayUrl(this.sourceUrl, id, "EXT");
            } else if (!"mv".equals(this.playItem.getQukuItemType())
                    && !"music".equals(this.playItem.getQukuItemType())) {
               if ("audiostream".equals(this.playItem.getQukuItemType())) {
                  AppLogger.logToDebugFile("KwVideoPlayer",
                          this.playItem.getId() + "----requestPlayUrl----" + this.playItem.getUrl());
                  if (TextUtils.isEmpty(this.mvQuality)) {
                     this.mvQuality = "AS";
                  }
                  BaseQukuItem streamInfo = (AudioStreamInfo) this.playItem;
                  this.sourceUrl = streamInfo.getUrl();
                  long id = this.playRequestId = streamInfo.getId();
                  UserManager.getMvMgr().asyncRequestMVPlayUrl(this.sourceUrl, id, "AS");
               }
            } else if (!music.mvQualityUpdated && !music.mvQualityLocal) {
               // Fetches the quality list once on a network thread. The answer arrives in
               // getMvQualitySuccess or getMvQualityFail. On success onMvQualityResult calls this
               // method again, and it skips this branch because mvQualityUpdated is now set.
               ThreadUtils.runThread(ThreadUtils.ThreadType.NET, new MvUpdateQualityThreadRunner(this, music.rid));
            } else {
               // Picks the best quality the item offers. When the item lists nothing that matches,
               // it falls back to QUALITY_ORDER[0].
               if (TextUtils.isEmpty(this.mvQuality)) {
                  this.pickDefaultQuality((MusicInfo) this.playItem);
                  if (TextUtils.isEmpty(this.mvQuality)) {
                     this.mvQuality = QUALITY_ORDER[0].name();
                  }
               }
               this.setQualityLabel(this.mvQuality);
               this.playRequestId = music.rid;
               UserManager.getMvMgr().asyncRequestMVPlayUrl(music, this.mvQuality);
            }
         } else if (!TextUtils.isEmpty(this.currentUrl)) {
            this.setPlayStateToUI(1);
            this.startVideo();
         } else {
            this.setPlayStateToUI(11);
         }
      } else {
         // A preset sourceUrl is requested as EXT for ExtMvInfo, kept as AS for AudioStreamInfo,
         // and MP4 otherwise. Without an item the id is -1 and the type is MP4.
         this.setPlayStateToUI(1);
         long id = -1L;
         String defaultType = MvResource.MP4.name();
         BaseQukuItem item = this.playItem;
         if (item != null) {
            id = item.getId();
            if (this.playItem instanceof ExtMvInfo) {
               type = "EXT";
            } else if (!(this.playItem instanceof AudioStreamInfo)) {
               type = defaultType;
            }
         } else {
            type = defaultType;
         }
         this.playRequestId = id;
         UserManager.getMvMgr().asyncRequestMVPlayUrl(this.sourceUrl, id, type);
      }
   }

   /**
    * Returns the previously highlighted quality option to white before setQualityLabel highlights
    * another.
    */
   private void resetSelectedQualityColor() {
      TextView selected = this.selectedQualityText;
      if (selected != null) {
         selected.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_white));
      }
   }

   /**
    * Sets the buttons that depend only on screen type. Type 0 shows back but no listen count or
    * mini-play button. Type 1 shows the listen count and mini-play button. Type 2 shows share,
    * loop, back and the zoom-in icon, plus download and favourite unless the item's source type is
    * media. Types 4 and 5 hide nearly everything and leave an empty mini or home bar. Type 2 reads
    * playItem, so an item must be set first.
    */
   private void updateControlsForScreen(int type) {
      if (type == 0) {
         this.fullscreenButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_zoomout);
         this.setViewVisibility(this.fullscreenButton, 0);
         this.setViewVisibility(this.fullShareButton, 8);
         this.setViewVisibility(this.loopButton, 8);
         this.setViewVisibility(this.backButton, 0);
         this.setViewVisibility(this.listenCountText, 8);
         this.prevButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_prv);
         this.nextButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_next);
         if (this.downloadButton != null) {
            this.setViewVisibility(this.downloadButton, 8);
         }
         if (this.favButton != null) {
            this.setViewVisibility(this.favButton, 8);
         }
         this.setViewVisibility(this.miniPlayButton, 8);
      } else if (type == 1) {
         this.fullscreenButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_zoomout);
         this.setViewVisibility(this.fullscreenButton, 0);
         this.setViewVisibility(this.fullShareButton, 8);
         this.setViewVisibility(this.loopButton, 8);
         this.setViewVisibility(this.backButton, 8);
         this.setViewVisibility(this.listenCountText, 0);
         this.prevButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_prv);
         this.nextButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_next);
         if (this.downloadButton != null) {
            this.setViewVisibility(this.downloadButton, 8);
         }
         if (this.favButton != null) {
            this.setViewVisibility(this.favButton, 8);
         }
         this.setViewVisibility(this.miniPlayButton, 0);
      } else if (type == 2) {
         this.setViewVisibility(this.fullShareButton, 0);
         this.setViewVisibility(this.loopButton, 0);
         this.setViewVisibility(this.backButton, 0);
         this.setViewVisibility(this.listenCountText, 8);
         this.prevButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_prv);
         this.nextButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_next);
         if (this.fullscreenButton != null) {
            this.setViewVisibility(this.fullscreenButton, 0);
            this.fullscreenButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_zoomin);
         }
         if (this.downloadButton != null && !"media".equals(this.playItem.getSourceType())) {
            this.setViewVisibility(this.downloadButton, 0);
         }
         if (this.favButton != null && !"media".equals(this.playItem.getSourceType())) {
            this.setViewVisibility(this.favButton, 0);
         }
         this.setViewVisibility(this.miniPlayButton, 8);
      } else if (type == 4 || type == 5) {
         this.setViewVisibility(this.durationText, 4);
         this.setViewVisibility(this.fullscreenButton, 8);
         this.setViewVisibility(this.fullShareButton, 8);
         this.setViewVisibility(this.loopButton, 8);
         this.setViewVisibility(this.backButton, 8);
         this.setViewVisibility(this.listenCountText, 8);
         this.setViewVisibility(this.prevButton, 8);
         this.setViewVisibility(this.nextButton, 8);
         this.setViewVisibility(this.prevButton, 8);
         this.setViewVisibility(this.loadingPanel, 8);
         if (this.downloadButton != null) {
            this.setViewVisibility(this.downloadButton, 8);
         }
         if (this.favButton != null) {
            this.setViewVisibility(this.favButton, 8);
         }
         this.setViewVisibility(this.miniPlayButton, 8);
         if (4 == type) {
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
         } else {
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
         }
      }
   }

   /**
    * On a mobile connection the tip depends on whether the flow manager is proxying. On any other
    * connection the standard tip shows.
    */
   private void updateLoadingTip() {
      if (this.bufferingText != null) {
         if (NetworkStateUtil.isMobile()) {
            if (KwFlowManager.getInstance(this.getContext()).isProxying()) {
               this.bufferingText.setText(cn.zenrevik.ixrovik.R.string.mv_loading_tip_free);
            } else {
               this.bufferingText.setText(cn.zenrevik.ixrovik.R.string.mv_loading_tip);
            }
         } else {
            this.bufferingText.setText(cn.zenrevik.ixrovik.R.string.mv_loading_tip);
         }
      }
   }

   // the visibility callback may take over a change; voice mode freezes all changes
   private void setViewVisibility(View view, int visibility) {
      if (this.voiceMode) {
         return;
      }
      OnVisibleChangeCallback callback = this.visibleChangeCallback;
      // A null view is tolerated: the callback is still asked about it, and then nothing is set.
      boolean handled = callback != null ? callback.onChildVisibilityChange(view, visibility) : false;
      if (view != null && !handled) {
         view.setVisibility(visibility);
      }
   }

   /**
    * Shows the key-volume percentage in one shared, non-interactive dialog attached to
    * MainActivity, and does nothing when no MainActivity exists. The dialog and the main-thread
    * handler are built on first use, sized to the screen width and 30dp high, and placed at the
    * top.
    */
   private static void showVolumeDialog(int percent) {
      MainActivity activity = MainActivity.getInstance();
      if (activity == null) {
         return;
      }
      if (volumeHandler == null) {
         volumeHandler = new Handler(Looper.getMainLooper());
      }
      ProgressBar bar;
      if (volumeDialog == null) {
         int width = DisplayUtils.screenWidth;
         int height = DensityUtils.dp2pxForContext(activity, 30.0F);
         View view = LayoutInflater.from(activity)
                 .inflate(cn.zenrevik.ixrovik.R.layout.jc_horizontal_volume_dialog, null);
         bar = (ProgressBar) view.findViewById(cn.zenrevik.ixrovik.R.id.volume_progressbar);
         volumeDialog = new Dialog(activity, cn.zenrevik.ixrovik.R.style.jc_style_dialog_progress);
         volumeDialog.setContentView(view);
         // When the dialog has no window, the half-built dialog is dropped and nothing shows. The
         // next call tries again from scratch.
         if (volumeDialog.getWindow() == null) {
            volumeDialog = null;
            return;
         }
         volumeDialog.getWindow().addFlags(8);
         volumeDialog.getWindow().addFlags(32);
         volumeDialog.getWindow().addFlags(16);
         // The window type is changed only when the overlay permission is held, with a different
         // type before API 26 than from API 26 on.
         if (PermissionUtils.hasPermissions(MainActivity.getInstance(),
                 new String[]{"android.permission.SYSTEM_ALERT_WINDOW"})) {
            if (Build.VERSION.SDK_INT < 26) {
               volumeDialog.getWindow().setType(2010);
            } else {
               volumeDialog.getWindow().setType(2038);
            }
         }
         // Devices before API 19 get one window flag; later devices get two others.
         if (Build.VERSION.SDK_INT < 19) {
            volumeDialog.getWindow().setFlags(1024, 1024);
         } else {
            volumeDialog.getWindow().setFlags(67108864, 67108864);
            volumeDialog.getWindow().setFlags(134217728, 134217728);
         }
         volumeDialog.getWindow().setLayout(width, height);
         WindowManager.LayoutParams lp = volumeDialog.getWindow().getAttributes();
         lp.gravity = 48;
         volumeDialog.getWindow().setAttributes(lp);
      } else {
         bar = null;
      }
      if (!volumeDialog.isShowing()) {
         volumeDialog.show();
      }
      // When the dialog already existed, the bar is looked up again from its content instead of
      // from a fresh inflation.
      if (bar == null) {
         bar = (ProgressBar) volumeDialog.findViewById(cn.zenrevik.ixrovik.R.id.volume_progressbar);
      }
      if (bar != null) {
         bar.setProgress(percent);
      }
      // Any pending hide is cancelled both by its flag and by removing the callback, then a new
      // hide is posted. As a result the dialog closes 2000 ms after the last key press.
      VolumeHideTask oldTask = volumeHideTask;
      if (oldTask != null) {
         oldTask.cancel();
         volumeHandler.removeCallbacks(volumeHideTask);
      }
      VolumeHideTask task = volumeHideTask = new VolumeHideTask();
      volumeHandler.postDelayed(task, 2000L);
   }

   /**
    * Does nothing until initQualityPanel has inflated the panel.
    */
   private void setQualityPanelVisible(boolean visible) {
      ViewGroup panel = this.qualityPanel;
      if (panel == null) {
         return;
      }
      if (visible) {
         this.setViewVisibility(panel, 0);
      } else {
         this.setViewVisibility(panel, 4);
      }
   }

   /**
    * A ViewStub can inflate only once, so callers reach this only while replayLayout is null.
    * altMiniLayout picks the single-replay stub instead of the default one. The layout starts
    * invisible, and the player listens for clicks on it and on its restart and share buttons when
    * they exist.
    */
   private void inflateReplayLayout() {
      if (this.altMiniLayout) {
         this.replayLayout = (ViewGroup) this.singleReplayStub.inflate();
      } else {
         this.replayLayout = (ViewGroup) this.autoEndStub.inflate();
      }
      this.replayLayout.setOnClickListener(this);
      this.replayLayout.setVisibility(4);
      this.restartButton = this.replayLayout.findViewById(cn.zenrevik.ixrovik.R.id.restart);
      View share = this.replayLayout.findViewById(cn.zenrevik.ixrovik.R.id.sharebtn);
      this.shareButton = share;
      if (share != null) {
         share.setOnClickListener(this);
      }
      View restart = this.restartButton;
      if (restart != null) {
         restart.setOnClickListener(this);
      }
   }

   /**
    * Starts the 5000 ms countdown only when it is not already running, so repeated layout passes
    * do not restart it. While it runs, the title shows the upcoming item and the listen count is
    * hidden. The tick listener set in initView restores the title when it ends or is cancelled.
    */
   private void startTickAnimation() {
      TickView tick = this.tickView;
      if (tick != null && !tick.isRunning()) {
         this.tickView.setDuration(5000L);
         this.tickView.start();
         if (!TextUtils.isEmpty(this.nextPlayTitle)) {
            this.titleText.setText("\u5373\u5c06\u64ad\u653e: " + this.nextPlayTitle);
            this.setViewVisibility(this.listenCountText, 8);
         }
      }
   }

   /**
    * Inflates the error layout once and starts it invisible. Its retry button routes to the
    * err_repeat case of onClick.
    */
   private void inflateErrorLayout() {
      this.errorLayout = (ViewGroup) this.errorStub.inflate();
      this.errorLayout.setVisibility(4);
      this.errorContentText = (TextView) this.errorLayout.findViewById(cn.zenrevik.ixrovik.R.id.err_content_tv);
      this.errorRepeatButton = this.errorLayout.findViewById(cn.zenrevik.ixrovik.R.id.err_repeat);
      this.errorRepeatButton.setOnClickListener(this);
   }

   /**
    * Inflates the panel on first use, then flips it between shown and hidden.
    */
   private void toggleQualityPanel() {
      this.initQualityPanel();
      this.setQualityPanelVisible(this.qualityPanel.getVisibility() != 0);
   }

   /**
    * Builds the home bar once. Its play and loading views route clicks to onClick, and the loading
    * animation is resized to 24x15dp.
    */
   private void inflateHomeBar() {
      if (this.homeBarLayout == null) {
         this.homeBarLayout = (ViewGroup) this.homeBarStub.inflate();
         this.homeBarPlay = this.homeBarLayout.findViewById(cn.zenrevik.ixrovik.R.id.v_homebar_play);
         this.homeBarPlay.setOnClickListener(this);
         this.homeBarLoading = this.homeBarLayout.findViewById(cn.zenrevik.ixrovik.R.id.v_homebar_play_loading);
         this.homeBarLoading.setOnClickListener(this);
         View loading = (LoadingView) this.homeBarLoading.findViewById(cn.zenrevik.ixrovik.R.id.lv_loading);
         ViewGroup.LayoutParams layoutParams = loading.getLayoutParams();
         if (layoutParams != null) {
            layoutParams.width = DensityUtils.dp2px(24.0F);
            layoutParams.height = DensityUtils.dp2px(15.0F);
            loading.setLayoutParams(layoutParams);
         }
         // On the home bar, a double tap raises event 43, and a confirmed single tap is replayed
         // as a surface click.
         final GestureDetector detector = new GestureDetector(this.getContext(),
                 new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
               KwVideoPlayer.this.notifyEvent(43);
               return super.onDoubleTap(event);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
               KwVideoPlayer player = KwVideoPlayer.this;
               player.onClick(player.surfaceContainer);
               return super.onSingleTapConfirmed(event);
            }
         });
         // This replaces the player itself as the surface's touch listener, so onTouch no longer
         // runs for this surface. Returning true consumes every event, and clicks come only from
         // the detector.
         this.surfaceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               detector.onTouchEvent(event);
               return true;
            }
         });
      }
   }

   /**
    * Switches the favourite icon and its color between the chosen and plain looks. It does not
    * change the button's checked state.
    */
   private void setFavState(boolean favorite) {
      if (favorite) {
         this.favButton.setBtnColor(
                 this.getContext().getResources().getColor(cn.zenrevik.ixrovik.R.color.skin_fav_icon_chose_color));
         this.favButton.setShapeResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_collect_chose);
      } else {
         this.favButton.setBtnColor(
                 this.getContext().getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_white));
         this.favButton.setShapeResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_collect);
      }
   }

   /**
    * Returns the cached options. The field starts non-null and only setScreenType clears it; the
    * next call then rebuilds it, adding a failure image when the type is 4.
    */
   private ImageOptions2 getNormalCoverImageConfig() {
      ImageOptions2 config = this.normalCoverImageConfig;
      if (config != null) {
         return config;
      }
      if (this.screenType == 4) {
         this.normalCoverImageConfig = new ImageOptions2.ImageOptionsBuilder()
                 .setFailureImage(cn.zenrevik.ixrovik.R.drawable.ic_videoplay_mini_fail).build();
      } else {
         this.normalCoverImageConfig = new ImageOptions2.ImageOptionsBuilder().build();
      }
      return this.normalCoverImageConfig;
   }

   /**
    * Inflates the mini bar once. Its failure and loading views route clicks to onClick.
    */
   private void inflateMiniBar() {
      if (this.miniBarLayout == null) {
         this.miniBarLayout = (ViewGroup) this.miniBarStub.inflate();
         this.miniBarPlayFail = this.miniBarLayout.findViewById(cn.zenrevik.ixrovik.R.id.iv_minibar_play_fail);
         this.miniBarLoading = this.miniBarLayout.findViewById(cn.zenrevik.ixrovik.R.id.v_minibar_play_loading);
         this.miniBarLoading.setOnClickListener(this);
         this.miniBarPlayFail.setOnClickListener(this);
      }
   }

   // pads the controls away from the notch side in landscape
   private void adjustPaddingForScreen(int orientation) {
      // Continues only when the status bar height is 0 or lies between 0 and 20dp. With 20dp = 60
      // px, a 72 px bar returns early, while 0 px or 40 px continues. Padding is computed from the
      // base values captured in initView, so repeated rotations do not add the notch height twice.
      int statusBarHeight = DensityUtils.getStatusBarHeight();
      if (statusBarHeight != 0 && (statusBarHeight <= 0 || statusBarHeight >= DensityUtils.dp2px(20.0F))) {
         return;
      }
      int notchHeight = DensityUtils.getNotchHeight();
      // Landscape adds the notch height to the left padding of the bottom bar and the bottom
      // progress bar and resets the top bar. Portrait does the reverse.
      if (orientation == KwBaseVideoPlayer.ORIENTATION_LANDSCAPE) {
         ViewGroup bottom = this.bottomLayout;
         if (bottom != null) {
            bottom.setPadding(this.leftPaddingBase + notchHeight, bottom.getPaddingTop(),
                    this.bottomLayout.getPaddingRight(), this.bottomLayout.getPaddingBottom());
         }
         ProgressBar bar = this.bottomProgressBar;
         if (bar != null) {
            bar.setPadding(this.bottomPaddingBase + notchHeight, bar.getPaddingTop(),
                    this.bottomProgressBar.getPaddingRight(), this.bottomProgressBar.getPaddingBottom());
         }
         ViewGroup top = this.topLayout;
         if (top != null) {
            top.setPadding(this.topPaddingBase, top.getPaddingTop(), this.topLayout.getPaddingRight(),
                    this.topLayout.getPaddingBottom());
         }
      } else {
         ViewGroup bottom = this.bottomLayout;
         if (bottom != null) {
            bottom.setPadding(this.leftPaddingBase, bottom.getPaddingTop(), this.bottomLayout.getPaddingRight(),
                    this.bottomLayout.getPaddingBottom());
         }
         ProgressBar bar = this.bottomProgressBar;
         if (bar != null) {
            bar.setPadding(this.bottomPaddingBase, bar.getPaddingTop(), this.bottomProgressBar.getPaddingRight(),
                    this.bottomProgressBar.getPaddingBottom());
         }
         ViewGroup top = this.topLayout;
         if (top != null) {
            top.setPadding(this.topPaddingBase + notchHeight, top.getPaddingTop(),
                    this.topLayout.getPaddingRight(), this.topLayout.getPaddingBottom());
         }
      }
   }

   /**
    * Inflates the pay layout once and binds its texts. The pay button and back button route to
    * onClick.
    */
   private void inflatePayLayout() {
      this.payLayout = (ViewGroup) this.payStub.inflate();
      this.payLayout.setVisibility(4);
      this.payTitleText = (TextView) this.payLayout.findViewById(cn.zenrevik.ixrovik.R.id.pay_title);
      this.payDescText = (TextView) this.payLayout.findViewById(cn.zenrevik.ixrovik.R.id.pay_desc);
      this.needPayBackButton = (ImageView) this.payLayout.findViewById(cn.zenrevik.ixrovik.R.id.need_pay_back);
      this.needPayBackButton.setOnClickListener(this);
      this.payButton = (SkinTextView) this.payLayout.findViewById(cn.zenrevik.ixrovik.R.id.pay_btn);
      this.payButton.setOnClickListener(this);
      this.bindPayInfo();
   }

   /**
    * Copies display data from the item into the views. For a MusicInfo it also sets the shared
    * playing MV and derives mvQuality from the resource key.
    */
   private void bindItemInfo(BaseQukuItem item) {
      if (item != null) {
         if (item instanceof MusicInfo) {
            MvPlayMusicData musicData = MvPlayMusicData.getInstance();
            MusicInfo info = (MusicInfo) item;
            musicData.setPlayMv(info.getMusic());
            String resourceKey = info.getMusic().mvResourceKey;
            if (!TextUtils.isEmpty(resourceKey)) {
               // The order matters because "_MP4" is part of every other key: a key ending
               // "_MP4BD" skips the first three tests and matches "_MP4BD" before the plain "_MP4"
               // test. A key with none of these markers leaves mvQuality unchanged.
               if (resourceKey.contains("_MP4L")) {
                  this.mvQuality = MvResource.MP4L.name();
               } else if (resourceKey.contains("_MP4HV")) {
                  this.mvQuality = MvResource.MP4HV.name();
               } else if (resourceKey.contains("_MP4UL")) {
                  this.mvQuality = MvResource.MP4UL.name();
               } else if (resourceKey.contains("_MP4BD")) {
                  this.mvQuality = MvResource.MP4BD.name();
               } else if (resourceKey.contains("_MP4")) {
                  this.mvQuality = MvResource.MP4.name();
               }
            }
         }
         String feedTitle;
         if (TextUtils.isEmpty(item.getName())) {
            feedTitle = item.getFeedTitle();
         } else {
            feedTitle = item.getName();
         }
         this.playTitle = feedTitle;
         TextView title = this.titleText;
         if (title != null) {
            title.setText(feedTitle);
         }
         // An empty tag hides the tag view. A present tag with no color passes an empty string,
         // which setVideoTagBg replaces with its fallback color.
         boolean empty = TextUtils.isEmpty(item.feedTag);
         String defaultColor = "";
         if (empty) {
            this.videoTagText.setText("");
            this.setViewVisibility(this.videoTagText, 4);
         } else {
            this.videoTagText.setText(item.feedTag);
            this.setVideoTagBg(!TextUtils.isEmpty(item.feedTagBgColor) ? item.feedTagBgColor : defaultColor);
         }
         // Only MvInfo items carry a duration and a listen count; other items keep whatever these
         // views showed before.
         if (item instanceof MvInfo) {
            TextView duration = this.durationText;
            MvInfo info = (MvInfo) item;
            duration.setText(DiscoverUtils.formatMvDuring(info));
            this.listenCountText.setText(CountFormatter.format((int) info.getListenCnt()) + "\u6b21\u64ad\u653e");
         }
         this.setDownloadBtnState(this.isDownloaded());
      }
   }

   /**
    * Inflates the quality panel on first use and keeps references to each option. It shows the
    * options the current item offers and highlights the current quality.
    */
   private void initQualityPanel() {
      if (this.qualityPanel == null) {
         this.qualityPanel = (ViewGroup) this.qualityPanelStub.inflate();
         this.highQualityPanel = (LinearLayout) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_mv_btnquality_high);
         this.highQualityText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.mv_btnquality_high);
         this.lowQualityPanel = (LinearLayout) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_mv_btnquality_low);
         this.lowQualityText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.mv_btnquality_low);
         this.hdQualityPanel = (LinearLayout) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_mv_btnquality_hd);
         this.hdQualityText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.mv_btnquality_hd);
         this.sdQualityPanel = (LinearLayout) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_mv_btnquality_sd);
         this.sdQualityText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.mv_btnquality_sd);
         this.bdQualityPanel = (LinearLayout) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_mv_btnquality_bd);
         this.bdQualityText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.mv_btnquality_bd);
         // Each option is tagged with its MvResource name, and onClick passes that tag to
         // switchQuality.
         this.lowQualityText.setTag(MvResource.MP4L.name());
         this.highQualityText.setTag(MvResource.MP4.name());
         this.hdQualityText.setTag(MvResource.MP4HV.name());
         this.sdQualityText.setTag(MvResource.MP4UL.name());
         this.bdQualityText.setTag(MvResource.MP4BD.name());
         this.highQualityText.setOnClickListener(this);
         this.lowQualityText.setOnClickListener(this);
         this.hdQualityText.setOnClickListener(this);
         this.sdQualityText.setOnClickListener(this);
         this.bdQualityText.setOnClickListener(this);
         BaseQukuItem item = this.playItem;
         if (item != null && item instanceof MusicInfo) {
            this.showQualityOptions((MusicInfo) item);
         }
         this.setQualityLabel(this.mvQuality);
      }
   }

   private void setLoopIcon(boolean loop) {
      ImageView loopIcon = this.loopButton;
      if (loopIcon != null) {
         if (loop) {
            loopIcon.setImageResource(cn.zenrevik.ixrovik.R.drawable.icon_video_player_loop_opened);
         } else {
            loopIcon.setImageResource(cn.zenrevik.ixrovik.R.drawable.icon_video_player_loop_closed);
         }
      }
   }

   /**
    * Fills the pay texts from a MusicInfo item. The price line is rich text, and it collapses
    * entirely when empty.
    */
   private void bindPayInfo() {
      BaseQukuItem item = this.playItem;
      if (item == null) {
         return;
      }
      if (item instanceof MusicInfo) {
         MusicInfo info = (MusicInfo) item;
         this.payTitleText.setText(info.getPayRightPlayTitle());
         this.payButton.setText(info.getPayRightPlayBtnText());
         String payRightPlayPrice = info.getPayRightPlayPrice();
         if (TextUtils.isEmpty(payRightPlayPrice)) {
            this.payDescText.setText("");
            this.payDescText.setVisibility(8);
         } else {
            TextViewUtils.setRichText(this.payDescText, payRightPlayPrice);
            this.payDescText.setVisibility(0);
         }
      }
   }

   // picks the first quality of QUALITY_ORDER that the item offers
   private void pickDefaultQuality(MusicInfo info) {
      // The outer loop over QUALITY_ORDER makes preference order win over list order. For
      // "MP4L;MP4;MP4BD" the result is "MP4", because MP4HV is absent and MP4 comes next. The
      // item's own spelling is stored, and mvQuality is left unchanged when nothing matches.
      if (info != null && info.isHasMv() && !TextUtils.isEmpty(info.getMvQuality())) {
         String[] qualities = StringUtils.split(info.getMvQuality(), ';');
         if (qualities != null && qualities.length != 0) {
            for (MvResource resource : QUALITY_ORDER) {
               for (String quality : qualities) {
                  if (resource.name().equalsIgnoreCase(quality)) {
                     this.mvQuality = quality;
                     return;
                  }
               }
            }
         }
      }
   }

   /**
    * Reveals the panel row for each quality in the item's semicolon-separated list, matching
    * case-insensitively. Rows for qualities not listed keep the visibility the layout gave them.
    */
   private void showQualityOptions(MusicInfo info) {
      if (info != null && info.isHasMv() && !TextUtils.isEmpty(info.getMvQuality())) {
         for (String quality : StringUtils.split(info.getMvQuality(), ';')) {
            if (quality.equalsIgnoreCase(MvResource.MP4L.name())) {
               this.setViewVisibility(this.lowQualityPanel, 0);
            } else if (quality.equalsIgnoreCase(MvResource.MP4.name())) {
               this.setViewVisibility(this.highQualityPanel, 0);
            } else if (quality.equalsIgnoreCase(MvResource.MP4HV.name())) {
               this.setViewVisibility(this.hdQualityPanel, 0);
            } else if (quality.equalsIgnoreCase(MvResource.MP4UL.name())) {
               this.setViewVisibility(this.sdQualityPanel, 0);
            } else if (quality.equalsIgnoreCase(MvResource.MP4BD.name())) {
               this.setViewVisibility(this.bdQualityPanel, 0);
            }
         }
      }
   }

   /**
    * Returns at once in state 12. An audio stream that is off the shelf shows a toast and state 0
    * instead of playing.
    */
   private void startPlayback() {
      if (this.playState == 12) {
         return;
      }
      BaseQukuItem item = this.getPlayItem();
      if (item instanceof AudioStreamInfo && ((AudioStreamInfo) item).isOffShelf()) {
         ToastUtils.showToast("\u8be5\u97f3\u4e50\u7247\u6bb5\u5df2\u4e0b\u67b6");
         this.setPlayStateToUI(0);
         return;
      }
      this.resetPlayRecord();
      AppLogger.logError("dev-video-test",
              "onStartBtnClick - \u5f53\u524d\u7684playState\uff1a" + this.playState);
      int state = this.playState;
      // Starts fresh in states 0, 7 and 9, in state 1 during a pay check, or when no media player
      // exists. Otherwise it resumes or restarts according to the current state. Other states,
      // such as 3 or 8, do nothing here.
      if (state != 0 && state != 7 && (state != 1 || !this.payPlayChecking) && this.playState != 9
              && KwMediaManager.getInstance().hasMediaPlayer()) {
         int current = this.playState;
         // Already in state 2, only the interrupted-playback flag is dropped.
         if (current == 2) {
            this.loopPending = false;
         } else if (current == 5) {
            if (this.localVideo) {
               if (KwMediaManager.getInstance().resume()) {
                  this.setPlayStateToUI(2);
               } else {
                  this.setPlayStateToUI(7);
               }
            } else if (NetworkStateUtil.isMobile() && !this.isDownloaded()) {
               this.retryPlay();
            } else if (KwMediaManager.getInstance().resume()) {
               this.setPlayStateToUI(2);
            } else {
               this.setPlayStateToUI(7);
            }
         } else if (current == 6) {
            this.seekPosition = -1L;
            UserManager.getMvMgr().cancelRequestMVPlayUrl();
            UserManager.getMvMgr().cancelRequestExtMVPlayUrl();
            if (this.localVideo) {
               this.currentUrl = this.getVideoDownPath();
               this.setPlayStateToUI(1);
               this.startVideo();
            } else {
               this.requestPlayUrl();
            }
         }
      } else {
         // A fresh start makes this the only current player, cancels any pending URL requests and
         // records the start time.
         KwPlayerViewManager.releaseOthers(this);
         KwPlayerViewManager.setCurrentPlayer(this);
         UserManager.getMvMgr().cancelRequestMVPlayUrl();
         UserManager.getMvMgr().cancelRequestExtMVPlayUrl();
         this.startPlayTime = System.currentTimeMillis();
         if (this.localVideo) {
            // If the local path no longer exists, it falls back to the download path for the item.
            if (!FileUtils.isExist(this.currentUrl)) {
               this.currentUrl = this.getVideoDownPath();
            }
            this.setPlayStateToUI(1);
            this.startVideo();
         } else {
            // With no network and no download, state 7 shows at once instead of making a request.
            if (!NetworkStateUtil.isAvailable() && !this.isDownloaded()) {
               ToastUtils.showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528");
               this.setPlayStateToUI(7);
               return;
            }
            // retryPlay requests the URL and returns true, so off Wi-Fi the method returns here.
            // On Wi-Fi the same request is made on the next line.
            if (!NetworkStateUtil.isWifi() && !this.isDownloaded() && this.retryPlay()) {
               return;
            }
            this.requestPlayUrl();
         }
      }
   }

   /**
    * Stores a direction once either axis moves past touchSlop, and until then returns false. Once
    * a direction is stored, every call returns true.
    */
   private boolean shouldInterceptDrag(int startX, int startY, int currentX, int currentY) {
      if (this.dragDirection == 0) {
         int absDeltaY = Math.abs(startY - currentY);
         int absDeltaX = Math.abs(startX - currentX);
         if (absDeltaY > absDeltaX) {
            if (absDeltaY > this.touchSlop) {
               this.dragDirection = DRAG_HORIZONTAL;
               return true;
            }
         } else if (absDeltaX > this.touchSlop) {
            this.dragDirection = DRAG_VERTICAL;
            return true;
         }
         AppLogger.logToDebugFile("TouchDrag", "--isParentIntercept--" + this.dragDirection);
         return false;
      }
      return true;
   }

   /**
    * Compares currentUrl with the media manager's current URL, treating two nulls as equal.
    */
   private boolean isSameUrlPlaying() {
      String url = this.currentUrl;
      return url == null ? KwMediaManager.getInstance().getCurrentUrl() == null
              : url.equals(KwMediaManager.getInstance().getCurrentUrl());
   }

   private void onTickCancelClick(View v) {
      this.tickView.cancel();
   }

   /**
    * Hides the previous and next buttons whenever a full-screen touch listener is installed.
    * Without one it leaves them as they are.
    */
   private void setPlayChangeImgVisible(int visible) {
      if (this.fullScreenTouchListener != null) {
         this.setViewVisibility(this.prevButton, 8);
         this.setViewVisibility(this.nextButton, 8);
      }
   }

   /**
    * Draws a tag background with the two left corners rounded to 10dp. An empty color uses the
    * fallback color, and a string that Color.parseColor rejects is logged and replaced by the same
    * fallback.
    */
   private void setVideoTagBg(String bgColor) {
      if (TextUtils.isEmpty(bgColor)) {
         bgColor = "#FFBA00";
      }
      GradientDrawable gradientDrawable = new GradientDrawable();
      float radius = DensityUtils.dp2px(10.0F);
      gradientDrawable.setCornerRadii(new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius});
      try {
         gradientDrawable.setColor(Color.parseColor(bgColor));
      } catch (Exception e) {
         AppLogger.logToDebugFile("KwVideoPlayer", "setVideoTagBg e = " + e.toString());
         gradientDrawable.setColor(Color.parseColor("#FFBA00"));
      }
      if (Build.VERSION.SDK_INT >= 16) {
         this.videoTagText.setBackground(gradientDrawable);
      } else {
         this.videoTagText.setBackgroundDrawable(gradientDrawable);
      }
   }

   /**
    * The back button acts only in full screen.
    */
   private void onBackClick(View v) {
      if (this.screenType == 2) {
         KwBaseVideoPlayer.handleBackPress();
      }
   }

   /**
    * Restores the item title and re-applies the 51/255 black overlay on the thumbnail, then
    * cancels the countdown and shows state 6.
    */
   private void onAutoPlayCancelClick(View v) {
      if (!TextUtils.isEmpty(this.playTitle)) {
         this.titleText.setText(this.playTitle);
      }
      this.thumbImage.setColorFilter(Color.argb(51, 0, 0, 0));
      this.tickView.cancel();
      this.setPlayStateToUI(6);
   }

   /**
    * Ignored in state 6. In full screen it leaves through handleBackPress; from any other type it
    * enters full screen.
    */
   private void onFullscreenClick(View v) {
      if (this.playState == 6) {
         return;
      }
      if (this.screenType == 2) {
         KwBaseVideoPlayer.handleBackPress();
      } else {
         this.enterFullScreen();
      }
   }

   /**
    * While a stream that is not downloaded is playing, this pauses it and sets loopPending.
    * setupControls and onNetworkRecovered both consume that flag.
    */
   @Override
   protected void setupLayout() {
      if (this.isPlaying() && !this.isDownloaded()) {
         this.loopPending = true;
         this.pauseVideo("QT");
      }
   }

   /**
    * Pauses a stream that is not downloaded. If setupLayout had interrupted playback, it consumes
    * loopPending and requests the URL again. The toast shows in every case, including downloaded
    * videos.
    */
   @Override
   protected void setupControls() {
      if (!this.isDownloaded()) {
         this.pauseVideo("QT");
         if (this.loopPending) {
            this.loopPending = false;
            this.retryPlay();
         }
      }
      ToastUtils.showToast(this.getContext().getString(cn.zenrevik.ixrovik.R.string.live_network_not_wifi));
   }

   /**
    * Requests the URL again only when setupLayout left loopPending set.
    */
   @Override
   protected void onNetworkRecovered() {
      if (this.loopPending) {
         this.loopPending = false;
         this.requestPlayUrl();
      }
   }

   @Override
   public void onPlayError(int errType, int extra, String playingUrl) {
      // Retries instead of failing when playback came from a local cache file that could be
      // deleted. Error type 38 is excluded. With retryCount 0 and 1 the file is deleted and the
      // URL requested again; at 2 the error goes to the base class.
      boolean deleted = errType != 38 && this.retryCount < 2 && UserManager.getMvMgr().nowPlayUriIsLocalCacheFile()
              ? UserManager.getMvMgr().deleteNowPlayUriLocalCacheFile() : false;
      if (deleted && this.retryCount < 2) {
         // ignoreCompletion is set so the failed file does not count as finished playback while
         // the new URL loads.
         this.ignoreCompletion = true;
         this.requestPlayUrl();
         this.retryCount++;
      } else {
         super.onPlayError(errType, extra, playingUrl);
      }
   }

   /**
    * Handles surface gestures in full screen and returns false, so the surface's click listener
    * still sees taps.
    */
   protected boolean onFullscreenTouch(View v, MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      if (v.getId() == cn.zenrevik.ixrovik.R.id.surface_container) {
         switch (event.getAction()) {
            case 0:
               AppLogger.logInfo("KwVideoPlayer", "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
               // A new gesture resets both drag flags and re-enables fling switching.
               this.userSeeking = true;
               this.downX = x;
               this.downY = y;
               this.volumeDragging = false;
               this.progressDragging = false;
               this.touchEnabled = true;
               break;
            case 1:
               AppLogger.logInfo("KwVideoPlayer", "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
               this.userSeeking = false;
               this.dismissSeekOverlay();
               this.dismissVolumeOverlay();
               // A finished seek drag raises event 22 and seeks. The target is kept at least 5000
               // ms before the end: for a 200000 ms video, a target of 198000 becomes 195000, and
               // the main bar shows 195000*100/200000 = 97.
               if (this.progressDragging) {
                  this.notifyEvent(22);
                  if (this.dragTargetPosition > this.getDuration() - 5000) {
                     this.dragTargetPosition = this.getDuration() - 5000;
                  }
                  KwMediaManager.getInstance().seekTo(this.dragTargetPosition);
                  int duration = this.getDuration();
                  int percent = this.dragTargetPosition * 100 / (duration != 0 ? duration : 1);
                  this.progressBar.setProgress(percent);
               }
               if (this.volumeDragging) {
                  this.notifyEvent(21);
               }
               // A tap with no drag raises event 9, lets the start button show again and toggles
               // the controls through resetAutoHide.
               if (!this.progressDragging && !this.volumeDragging) {
                  this.notifyEvent(9);
                  this.hideStartButton = false;
                  this.resetAutoHide();
               }
               this.startProgressTimer();
               break;
            case 2:
               AppLogger.logInfo("KwVideoPlayer", "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
               float deltaX = x - this.downX;
               float deltaY = y - this.downY;
               float absDeltaX = Math.abs(deltaX);
               float absDeltaY = Math.abs(deltaY);
               // The first move past the slop chooses the drag kind, and the horizontal test comes
               // first. With slop 24, dx 30 and dy 40 give a seek drag, while dx 10 and dy 30 give
               // a volume drag. No seek drag starts in states 6 or 7.
               if (!this.progressDragging && !this.volumeDragging) {
                  int slop = this.touchSlop;
                  if (absDeltaX > slop || absDeltaY > slop) {
                     this.cancelProgressTimer();
                     if (absDeltaX >= this.touchSlop) {
                        int state = this.playState;
                        if (state != 7 && state != 6) {
                           this.progressDragging = true;
                           this.dragStartPosition = this.getCurrentPositionWhenPlaying();
                        }
                     } else {
                        this.volumeDragging = true;
                        this.dragStartVolume = this.audioManager.getStreamVolume(3);
                     }
                  }
               }
               // The target moves by the whole duration across one screenShortSide. For a 200000
               // ms video on 1080 px, dragging 270 px adds 50000 ms. The target is capped at the
               // duration, and fling switching stays blocked until the next ACTION_DOWN.
               if (this.progressDragging) {
                  this.touchEnabled = false;
                  int duration = this.getDuration();
                  this.dragTargetPosition = (int) (this.dragStartPosition + duration * deltaX / this.screenShortSide);
                  if (this.dragTargetPosition > duration) {
                     this.dragTargetPosition = duration;
                  }
                  String currentTime = TimeUtils.formatTime(this.dragTargetPosition);
                  String totalTime = TimeUtils.formatTime(duration);
                  this.showSeekOverlay(deltaX, currentTime, this.dragTargetPosition, totalTime, duration);
               }
               break;
            default:
               break;
         }
      }
      return false;
   }

   /**
    * In type 0, parents are asked not to intercept from down to up, so a scrolling list does not
    * steal the gesture.
    */
   protected boolean onListTouch(View v, MotionEvent event) {
      if (this.screenType == 0 && this.getParent() != null) {
         int action = event.getAction();
         if (action != 0) {
            if (action == 1 && this.screenType == 0 && this.getParent() != null) {
               this.getParent().requestDisallowInterceptTouchEvent(false);
            }
         } else if (this.screenType == 0 && this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
         }
      }
      int id = v.getId();
      // Surface touches restart both timers on down. On up, a tap without a drag toggles the
      // controls. Returning true consumes the gesture, so the surface's onClick does not fire in
      // list types.
      if (id == cn.zenrevik.ixrovik.R.id.surface_container) {
         int action = event.getAction();
         if (action != 0) {
            if (action == 1) {
               if (this.progressDragging) {
                  int duration = this.getDuration();
                  int percent = this.dragTargetPosition * 100 / (duration == 0 ? 1 : duration);
                  this.bottomProgressBar.setProgress(percent);
               }
               if (!this.progressDragging && !this.volumeDragging) {
                  this.notifyEvent(9);
                  this.hideStartButton = false;
                  this.resetAutoHide();
               }
            }
         } else {
            this.startProgressTimer();
            this.startDismissControlViewTimer();
         }
      } else if (id == cn.zenrevik.ixrovik.R.id.progress) {
         int action = event.getAction();
         if (action != 0) {
            if (action == 1) {
               this.startDismissControlViewTimer();
            }
         } else {
            this.cancelDismissControlViewTimer();
         }
      }
      return true;
   }

   @Override
   public void onVideoSizeChanged(int width, int height, String url) {
      super.onVideoSizeChanged(width, height, url);
      ImageView thumb = this.thumbImage;
      if (thumb == null) {
         return;
      }
      // Fits the thumbnail to the video's aspect inside this view through GallerySizeUtils. It
      // then passes the fitted size, with the crop settings, through JCResizeTextureView.b and
      // uses the returned pair as the thumbnail's width and height before showing it.
      if (this.useThumbFitVideoSize) {
         ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
         if (layoutParams != null) {
            int[] fitSize = GallerySizeUtils.getFitSize(width, height, this.getWidth(), this.getHeight(), false);
            int[] size = JCResizeTextureView.b(this.centerCrop, this.centerCropMode, fitSize[0], fitSize[1],
                    this.getWidth(), this.getHeight());
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            this.thumbImage.setLayoutParams(layoutParams);
         }
         this.thumbImage.setAlpha(1.0F);
      }
   }

   /**
    * Runs in state 6 when the bottom bar was already visible. It keeps the start button, thumbnail
    * and thin progress bar and hides the top bar, bottom bar and replay layout, so a tap collapses
    * the controls.
    */
   public void layoutCompleteWithBottom() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 0, 4, 0, 0, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 0, 4, 0, 0, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 4);
            break;
         default:
            break;
      }
   }

   /**
    * Does nothing when already on. If this is the current player, it detaches the video surface
    * and stops both timers. After that, visibility changes and progress updates are frozen until
    * closeVoiceMode2.
    */
   public void openVoiceMode2() {
      if (this.voiceMode) {
         return;
      }
      AppLogger.logToDebugFile("dev-wholevideo", "openVoiceMode() ----- "
              + (this.screenType == 4 ? "\u8ff7\u4f60bar\u64ad\u653e\u5668" : "\u9996\u9875\u64ad\u653e\u5668"));
      this.voiceMode = true;
      if (KwPlayerViewManager.getCurrentPlayer() == this) {
         KwMediaManager.getInstance().removeTextureView();
         this.cancelProgressTimer();
         this.cancelDismissControlViewTimer();
      }
   }

   // layout for the complete state
   public void layoutPausedControlsOverride() {
      // Runs for state 6 and shows the top bar, thumbnail and replay layout. With playState 6,
      // setAllControlsVisible also removes the surface, so the thumbnail covers the last frame.
      if (this.playState == 7) {
         return;
      }
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 4, 4, 4, 0, 4, 0, 4);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(0, 4, 4, 4, 0, 4, 0, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 4, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 4);
            break;
         default:
            break;
      }
   }

   // layout for the error state
   public void layoutStoppedControls() {
      // Also used for state 11, which therefore ends with playState 7. A later setPlayStateToUI(7)
      // is then seen as a repeat and ignored.
      this.playState = 7;
      switch (this.screenType) {
         case 0:
         case 1:
         case 2:
            this.setAllControlsVisible(4, 4, 4, 4, 0, 4, 4, 0);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 0);
            this.setViewVisibility(this.miniBarLoading, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarLoading, 4);
            this.setViewVisibility(this.homeBarPlay, 0);
            break;
         default:
            break;
      }
   }

   /**
    * Stops this player's hide and progress timers after the base stop logic.
    */
   @Override
   public void onVideoStop() {
      super.onVideoStop();
      this.cancelDismissControlViewTimer();
      this.cancelProgressTimer();
   }

   // layout for the normal (idle) state
   public void layoutStartControlsOverride2() {
      // Runs for states 0 and 9. List and full-screen types show the top bar, start button and
      // thumbnail. The mini bar keeps its thin progress bar and hides the bar itself.
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 4, 0, 4, 0, 4, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(0, 4, 0, 4, 0, 4, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            break;
         default:
            break;
      }
   }

   /**
    * Runs in state 5 when the bottom bar was visible. List types hide every control, including the
    * start button. The home bar keeps its play icon.
    */
   public void layoutPauseWithBottom() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 4, 4, 4, 4, 4, 4);
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 4, 4, 4, 4, 4, 4);
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarPlay, 0);
            this.setViewVisibility(this.homeBarLoading, 4);
            break;
         default:
            break;
      }
   }

   /**
    * Zeroes both progress bars and both time texts. setPlayStateToUI calls it on entering state 1,
    * and showLoading calls it before reattaching the surface.
    */
   public void resetSeekBar() {
      this.progressBar.setProgress(0);
      this.progressBar.setSecondaryProgress(0);
      this.bottomProgressBar.setSecondaryProgress(0);
      this.bottomProgressBar.setProgress(0);
      this.currentTimeText.setText(TimeUtils.formatTime(0));
      this.totalTimeText.setText(TimeUtils.formatTime(0));
   }

   // layout for the pause state
   public void layoutPlayingOverride2() {
      // Clears hideStartButton so the paused start button can show, and stops both timers so the
      // paused controls stay on screen.
      this.hideStartButton = false;
      this.cancelProgressTimer();
      this.cancelDismissControlViewTimer();
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 0, 0, 4, 4, 4, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(0, 0, 0, 4, 4, 4, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarPlay, 0);
            this.setViewVisibility(this.homeBarLoading, 4);
            break;
         default:
            break;
      }
   }

   /**
    * Runs in state 3 when the bottom bar was visible: it leaves only the loading panel and the
    * thin progress bar.
    */
   public void layoutBufferingWithBottom() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 4, 0, 4, 0, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 4, 0, 4, 0, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 0);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarLoading, 0);
            this.setViewVisibility(this.homeBarPlay, 4);
            break;
         default:
            break;
      }
   }

   protected void updateBufferProgress(int progress, int secProgress, int currentTime, int totalTime) {
      ProgressBar bar = this.bottomProgressBar;
      if (bar != null) {
         // A progress of 0 is skipped, so early zero readings do not rewind the bar.
         if (progress != 0) {
            bar.setProgress(progress);
         }
         // Secondary progress updates only while below 100 and changed. A value over 90 then snaps
         // to 100 in the same call: 95 is set, the next test sees 95 equal to the bar, and 100 is
         // written. After that the first test fails.
         if (secProgress > 0 && this.bottomProgressBar.getSecondaryProgress() < 100
                 && secProgress != this.bottomProgressBar.getSecondaryProgress()) {
            this.bottomProgressBar.setSecondaryProgress(secProgress);
         }
         if (secProgress > 90 && secProgress == this.bottomProgressBar.getSecondaryProgress()
                 && this.bottomProgressBar.getSecondaryProgress() != 100) {
            this.bottomProgressBar.setSecondaryProgress(100);
         }
      }
      // currentTime is in ms, so events 27 and 28 fire once the position passes 10 ms and 10 s.
      if (!this.maxProgressReported && currentTime > 10) {
         this.maxProgressReported = true;
         this.notifyEvent(27);
      }
      if (!this.maxTimeReported && currentTime > 10000) {
         this.maxTimeReported = true;
         this.notifyEvent(28);
      }
   }

   @Override
   public void saveTransferParam(KwPlayerViewManager.PlayInfo info) {
      AppLogger.logToDebugFile("TransferParam",
              "--save--" + this.sourceUrl + ",\\n url:" + this.currentUrl + ",\\n item:" + this.playItem);
      info.title = this.sourceUrl;
      info.playUrl = this.currentUrl;
      info.loop = this.loopPlay;
      info.position = this.seekPosition;
      info.item = this.playItem;
      info.autoPlay = this.autoPlay;
      info.muted = this.muted;
      info.duration = this.videoDuration;
      info.bufferPercent = this.bufferPercent;
      info.coverUrl = this.playTitle;
      info.referer = this.nextPlayTitle;
      info.playStatus = this.playState;
      info.finished = this.localVideo;
   }

   // layout for the buffering state
   public void layoutRetryOverride() {
      // Runs for state 3. List types show only the loading panel, while full screen also keeps the
      // top and bottom bars.
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 4, 0, 4, 4, 4, 4);
            break;
         case 2:
            this.setAllControlsVisible(0, 0, 4, 0, 4, 4, 4, 4);
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 0);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarLoading, 0);
            this.setViewVisibility(this.homeBarPlay, 4);
            break;
         default:
            break;
      }
   }

   @Override
   public void release() {
      if (this.playItem != null) {
         this.saveCurrentPosition();
         this.playItem.setFeedPlayPos(this.getLastPlayPosition());
      }
   }

   /**
    * Runs in state 2 when the bottom bar was visible, leaving only the thin progress bar.
    */
   public void layoutPlayingWithBottom() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(4, 4, 4, 4, 4, 0, 4, 4);
            break;
         case 2:
            this.setAllControlsVisible(4, 4, 4, 4, 4, 0, 4, 4);
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            break;
         default:
            break;
      }
   }

   // layout for the playing state
   public void layoutPlayingOverride(int mode) {
      // In list types, mode 1 shows the top bar, bottom bar and start button, and mode 2 shows the
      // top bar and thin progress bar only. Other modes change nothing but the icon.
      // setPlayStateToUI uses mode 2, and resetAutoHide uses mode 1.
      switch (this.screenType) {
         case 0:
         case 1:
            if (mode == 1) {
               this.setAllControlsVisible(0, 0, 0, 4, 4, 4, 4, 4);
            } else if (mode == 2) {
               this.setAllControlsVisible(0, 4, 4, 4, 4, 0, 4, 4);
            }
            this.updatePlayButtonIcon();
            break;
         case 2:
            this.setAllControlsVisible(0, 0, 0, 4, 4, 4, 4, 4);
            this.updatePlayButtonIcon();
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 4);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 4, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 4);
            break;
         default:
            break;
      }
   }

   /**
    * Identical for every type to layoutStartControlsOverride3, so a tap in state 1 changes nothing
    * visible.
    */
   public void layoutPreparingWithBottom() {
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 4, 4, 0, 0, 4, 4, 4);
            break;
         case 2:
            this.setAllControlsVisible(0, 4, 4, 0, 0, 4, 4, 4);
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 0);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarPlay, 4);
            this.setViewVisibility(this.homeBarLoading, 0);
            break;
         default:
            break;
      }
   }

   public void showMiniTip() {
      View tip = this.findViewById(cn.zenrevik.ixrovik.R.id.iv_mini_tip);
      if (tip != null) {
         tip.setVisibility(0);
      }
   }

   // layout for the preparing state
   public void layoutStartControlsOverride3() {
      // Runs for state 1. List and full-screen types show the top bar, loading panel and thumbnail
      // while the URL is fetched. The mini and home bars show their loading views.
      switch (this.screenType) {
         case 0:
         case 1:
            this.setAllControlsVisible(0, 4, 4, 0, 0, 4, 4, 4);
            break;
         case 2:
            this.setAllControlsVisible(0, 4, 4, 0, 0, 4, 4, 4);
            break;
         case 4:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 0, 8, 8, 8);
            this.inflateMiniBar();
            this.setViewVisibility(this.miniBarLayout, 0);
            this.setViewVisibility(this.miniBarPlayFail, 4);
            this.setViewVisibility(this.miniBarLoading, 0);
            break;
         case 5:
            this.setAllControlsVisible(8, 8, 8, 8, 0, 8, 8, 8, 8);
            this.inflateHomeBar();
            this.setViewVisibility(this.homeBarLayout, 0);
            this.setViewVisibility(this.homeBarPlay, 4);
            this.setViewVisibility(this.homeBarLoading, 0);
            break;
         default:
            break;
      }
   }

   /**
    * Hides the start and switch buttons, builds the non-interactive seek dialog on first use, and
    * updates its time text.
    */
   public void showSeekOverlay(float deltaX, String currentTimeStr, int current, String totalStr, int total) {
      this.setStartBtnVisible(8);
      this.setPlayChangeImgVisible(8);
      if (this.seekDialog == null) {
         this.seekView = LayoutInflater.from(this.getContext())
                 .inflate(cn.zenrevik.ixrovik.R.layout.kw_video_progress_dialog, null);
         this.seekCurrentText = (TextView) this.seekView.findViewById(cn.zenrevik.ixrovik.R.id.tv_current);
         this.seekDialog = new Dialog(this.getContext(), cn.zenrevik.ixrovik.R.style.jc_style_dialog_progress);
         this.seekDialog.setContentView(this.seekView);
         this.seekDialog.getWindow().addFlags(8);
         this.seekDialog.getWindow().addFlags(32);
         this.seekDialog.getWindow().addFlags(16);
         this.seekDialog.getWindow().setLayout(-2, -2);
      }
      Dialog dialog = this.seekDialog;
      if (dialog != null) {
         // Full screen centers the dialog. Elsewhere it sits over the middle of this view's
         // visible rect, assuming a 103x105dp box: a view at left 0 and width 1080 with 103dp =
         // 309 px puts x at (1080-309)/2 = 385.
         if (this.screenType == 2) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = 17;
            this.seekDialog.getWindow().setAttributes(lp);
         } else {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = 51;
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            lp.x = rect.left + (rect.width() - DensityUtils.dp2px(103.0F)) / 2;
            lp.y = rect.top + (rect.height() - DensityUtils.dp2px(105.0F)) / 2;
            this.seekDialog.getWindow().setAttributes(lp);
         }
      }
      if (!this.seekDialog.isShowing()) {
         this.seekDialog.show();
      }
      this.seekCurrentText.setText(currentTimeStr);
      // A positive delta picks the forward background; zero or negative picks rewind.
      if (deltaX > 0.0F) {
         this.seekView.setBackgroundResource(cn.zenrevik.ixrovik.R.drawable.feed_video_forward);
      } else {
         this.seekView.setBackgroundResource(cn.zenrevik.ixrovik.R.drawable.feed_video_rewind);
      }
   }

   /**
    * Takes playback over from another player, or from the current one when none is given. setUp
    * runs first so that bindFullScreenPlayer's copy of the other player's URLs and item is not
    * wiped afterwards. The other player's state is adopted here, its start button is forced
    * hidden, and it drops to state 0. This player then gets the video surface and becomes current.
    */
   public void playOnThisPlayer(KwBaseVideoPlayer player) {
      AppLogger.logInfo("KwVideoPlayer", "playOnThisJcvd  [" + this.hashCode() + "] ");
      if (player == null) {
         player = KwPlayerViewManager.getCurrentPlayer();
      }
      int state = 0;
      if (player != null && player != this) {
         this.setUp(player.getPlayItem(), this.screenType);
         player.bindFullScreenPlayer(this);
         state = player.playState;
         if (player instanceof KwVideoPlayer) {
            KwVideoPlayer other = (KwVideoPlayer) player;
            // Temporarily sets the other player's hide flag so setStartBtnVisible takes its
            // forced-gone branch, then restores the flag.
            boolean hide = other.hideStartButton;
            other.hideStartButton = true;
            other.setStartBtnVisible(4);
            other.hideStartButton = hide;
         }
         player.setPlayStateToUI(0);
      }
      this.setPlayStateToUI(state);
      this.resetAutoHide();
      KwMediaManager.getInstance().setVideoScale(this.centerCrop, this.centerCropMode);
      KwPlayerViewManager.setCurrentPlayer(this);
      KwMediaManager.getInstance().addTextureView(this.getTextureViewParent());
      this.syncUiState();
      KwControlVideoPlayer.OnPlayOnThisListener listener = this.playOnThisListener;
      if (listener != null) {
         listener.onPlayOnThis(this, this.getCurrentUrl());
      }
   }

   /**
    * Builds a per-instance volume dialog on first use, placed by gravity with a left offset from
    * the dimension resource. The silent icon shows at 0 percent or below.
    */
   public void showVolumeOverlay(float deltaY, int volumePercent) {
      if (this.volumeDialogView == null) {
         View view = LayoutInflater.from(this.getContext()).inflate(cn.zenrevik.ixrovik.R.layout.jc_volume_dialog, null);
         this.volumeBar = (ProgressBar) view.findViewById(cn.zenrevik.ixrovik.R.id.volume_progressbar);
         this.volumeIcon = (ImageView) view.findViewById(cn.zenrevik.ixrovik.R.id.volume_img);
         this.volumeDialogView = new Dialog(this.getContext(), cn.zenrevik.ixrovik.R.style.jc_style_dialog_progress);
         this.volumeDialogView.setContentView(view);
         this.volumeDialogView.getWindow().addFlags(8);
         this.volumeDialogView.getWindow().addFlags(32);
         this.volumeDialogView.getWindow().addFlags(16);
         this.volumeDialogView.getWindow().setLayout(-2, -2);
         WindowManager.LayoutParams lp = this.volumeDialogView.getWindow().getAttributes();
         lp.gravity = 19;
         lp.x = this.getContext().getResources()
                 .getDimensionPixelOffset(cn.zenrevik.ixrovik.R.dimen.jc_volume_dialog_margin_left);
         this.volumeDialogView.getWindow().setAttributes(lp);
      }
      if (!this.volumeDialogView.isShowing()) {
         this.volumeDialogView.show();
      }
      this.volumeIcon.setImageDrawable(this.getContext().getResources()
              .getDrawable(volumePercent <= 0 ? cn.zenrevik.ixrovik.R.drawable.jc_volume_silent_icon
              : cn.zenrevik.ixrovik.R.drawable.jc_volume_icon));
      this.volumeBar.setProgress(volumePercent);
   }

   @Override
   public void startPlaying() {
      // Picks a default quality for music items that have none before checking for a download.
      boolean isMusic = this.playItem instanceof MusicInfo;
      boolean videoDownloaded;
      if (isMusic) {
         if (TextUtils.isEmpty(this.mvQuality)) {
            this.pickDefaultQuality((MusicInfo) this.playItem);
         }
         videoDownloaded = DiscoverUtils.isVideoDownloaded((MusicInfo) this.playItem);
      } else {
         videoDownloaded = false;
      }
      // Downloaded videos skip the pay checks. localVideo is true only when a download path
      // exists.
      if (videoDownloaded || this.isDownloaded()) {
         this.localVideo = this.getVideoDownPath() != null;
         this.startPlayback();
      } else if (this.playState == 2) {
         this.startPlayback();
      } else {
         BaseQukuItem item = this.playItem;
         if (item instanceof AudioStreamInfo) {
            this.startPlayback();
         } else if (item instanceof MusicInfo) {
            // Ignores taps while a pay check is already running. Without pay info the item first
            // fetches it in state 1, then continues in checkPayAndPlay.
            if (this.payChecking) {
               return;
            }
            this.payChecking = true;
            final MusicInfo musicItem = (MusicInfo) this.playItem;
            if (musicItem.getMvPayInfo() == null) {
               this.setPlayStateToUI(1);
               MvCheckPayInfoMgr.requestMvPayInfo(musicItem, new MvCheckPayInfoMgr.MvPayCheckListener() {
                  @Override
                  public void onMvPayInfoFailed(MusicInfo info, int errorCode, String msg) {
                     KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                     KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                     KwVideoPlayer.this.setPlayStateToUI(7);
                     KwVideoPlayer.this.payChecking = false;
                  }

                  @Override
                  public void onMvPayInfoSuccess(MusicInfo info) {
                     KwVideoPlayer.this.copyPayInfo(KwVideoPlayer.this.playItem, info);
                     KwVideoPlayer.this.checkPayAndPlay(musicItem);
                  }
               });
            } else {
               this.checkPayAndPlay(musicItem);
            }
         } else {
            this.startPlayback();
         }
      }
   }

   /**
    * Does nothing when already off. If this is the current player, playState is set to -1 so
    * setPlayStateToUI treats the old state as new and redraws the layout that was frozen, and then
    * the video surface is reattached.
    */
   public void closeVoiceMode2() {
      if (!this.voiceMode) {
         return;
      }
      AppLogger.logToDebugFile("dev-wholevideo", "closeVoiceMode() ----- "
              + (this.screenType == 4 ? "\u8ff7\u4f60bar\u64ad\u653e\u5668" : "\u9996\u9875\u64ad\u653e\u5668"));
      this.voiceMode = false;
      if (KwPlayerViewManager.getCurrentPlayer() == this) {
         int state = this.playState;
         // forces setPlayStateToUI to re-apply the current state
         this.playState = -1;
         this.setPlayStateToUI(state);
         KwMediaManager.getInstance().addTextureView(this.getTextureViewParent());
      }
   }

   /**
    * Returns true in every case. startPlayback relies on that to return right after its off-Wi-Fi
    * request.
    */
   public boolean retryPlay() {
      this.requestPlayUrl();
      return true;
   }

   /**
    * Orientation changes only adjust padding for the notch.
    */
   @Override
   protected void applyOrientation(int orientation) {
      this.adjustPaddingForScreen(orientation);
   }

   /**
    * Keeps the pay URL and its web flag for onPayInfoClick.
    */
   @Override
   protected void onMusicInfoSet(MusicInfo musicInfo) {
      if (musicInfo instanceof MusicInfo) {
         this.payUrl = musicInfo.getPayRightPlayUrl();
         this.payUrlIsWeb = musicInfo.getPayRightUrlWebType();
      }
   }

   @Override
   public void reset() {
      // Re-binds the item's texts and cover. A missing image URL uses a fixed drawable: the
      // failure icon in the mini bar and plain black elsewhere.
      BaseQukuItem item = this.playItem;
      if (item != null) {
         this.bindItemInfo(item);
         if (this.screenType == 2) {
            this.setQualityLabel(this.mvQuality);
         }
         if (TextUtils.isEmpty(this.playItem.getImageUrl())) {
            if (this.screenType == 4) {
               this.setThumbImageRes(cn.zenrevik.ixrovik.R.drawable.ic_videoplay_mini_fail);
            } else {
               this.setThumbImageRes(cn.zenrevik.ixrovik.R.drawable.drawable_black);
            }
         } else {
            ImageCacheManager.getInstance().loadImage(this.getThumbImageView(), this.playItem.getImageUrl(),
                    this.getNormalCoverImageConfig());
         }
      }
      // Re-applies the thumbnail fit mode so the thumbnail's size and alpha match the flag after a
      // rebind.
      this.setUseThumbFitVideoSize(this.useThumbFitVideoSize);
   }

   @Override
   public String getCurrentUrl() {
      return this.currentUrl;
   }

   public View getMiniTipView() {
      return this.findViewById(cn.zenrevik.ixrovik.R.id.iv_mini_tip);
   }

   /**
    * Only a music item still in state 1 falls to state 7. Any other failure is ignored.
    */
   @Override
   public void getMvQualityFail() {
      BaseQukuItem item = this.playItem;
      if (item instanceof MusicInfo && this.playState == 1) {
         this.setPlayStateToUI(7);
      }
   }

   /**
    * Forwards a successful lookup with success true; onMvQualityResult checks the rid.
    */
   @Override
   public void getMvQualitySuccess(Long rid, String quality) {
      this.onMvQualityResult(rid, quality, true);
   }

   public OnVisibleChangeCallback getOnVisibleChangeListener() {
      return this.visibleChangeCallback;
   }

   @Override
   public BaseQukuItem getPlayItem() {
      return this.playItem;
   }

   public int getProgress() {
      SeekBar bar = this.progressBar;
      return bar == null ? 0 : bar.getProgress();
   }

   @Override
   protected ViewGroup getTextureViewParent() {
      return this.surfaceContainer;
   }

   @Override
   public SimpleDraweeView getThumbImageView() {
      return this.thumbImage;
   }

   /**
    * Resets the bars and, if some video is playing, moves its surface into this container, makes
    * this the current player and shows state 2.
    */
   @Override
   public void showLoading() {
      this.resetSeekBar();
      if (KwMediaManager.getInstance().hasPlayingVideo()) {
         KwMediaManager.getInstance().removeTextureView();
         KwMediaManager.getInstance().setVideoScale(this.centerCrop, this.centerCropMode);
         KwMediaManager.getInstance().addTextureView(this.surfaceContainer);
         KwPlayerViewManager.setCurrentPlayer(this);
         this.setPlayStateToUI(2);
      }
   }

   @Override
   protected void playOnCurrentPlayer() {
      this.playOnThisPlayer(KwPlayerViewManager.getCurrentPlayer());
   }

   /**
    * Posts the hide to the UI thread through the Activity. The bottom bar's visibility is read
    * back because voice mode or the visibility callback may have kept it visible. The thin
    * progress bar is shown in every case.
    */
   @Override
   protected void dismissControls() {
      if (this.getContext() != null && this.getContext() instanceof Activity) {
         ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
               KwVideoPlayer player = KwVideoPlayer.this;
               player.setViewVisibility(player.bottomLayout, 4);
               if (player.bottomLayout.getVisibility() == 0) {
                  player.setViewVisibility(player.durationText, 4);
               } else {
                  int type = player.screenType;
                  if (type != 4 && type != 5) {
                     player.setViewVisibility(player.durationText, player.playState == 0 ? 0 : 4);
                  } else {
                     player.setViewVisibility(player.durationText, 4);
                  }
               }
               player.setViewVisibility(player.topLayout, 4);
               player.setStartBtnVisible(4);
               player.setPlayChangeImgVisible(4);
               player.setViewVisibility(player.bottomProgressBar, 0);
            }
         });
      }
   }

   @Override
   protected void onPlayBeginBase(int bufPercent, String url) {
      // Ignores updates for any URL other than this player's.
      if (!this.matchesCurrentUrl(url)) {
         return;
      }
      int position = this.getCurrentPositionWhenPlaying();
      int duration = this.getDuration();
      // Converts position to a percentage, guarding a zero duration with 1: 30000 ms of 120000
      // gives 25. The values are also pushed into the shared MvPlayMusicData, which records the
      // time when buffering reaches 100.
      int progress = position * 100 / (duration == 0 ? 1 : duration);
      if (this.bottomLayout != null) {
         this.setProgressAndTime(progress, bufPercent, position, duration);
      }
      this.updateBufferProgress(progress, bufPercent, position, duration);
      MvPlayMusicData musicData = MvPlayMusicData.getInstance();
      musicData.setDuration(duration);
      musicData.setBufPercent(bufPercent);
      musicData.setPlayingPosition(position);
      if (bufPercent == 100) {
         musicData.setBufferCompleteTime(System.currentTimeMillis());
      }
   }

   public void dismissSeekOverlay() {
      Dialog dialog = this.seekDialog;
      if (dialog != null) {
         dialog.dismiss();
      }
   }

   /**
    * Cancels the countdown only if it is running.
    */
   @Override
   public void hideControls() {
      TickView tick = this.tickView;
      if (tick != null && tick.isRunning()) {
         this.tickView.cancel();
      }
   }

   public void dismissVolumeOverlay() {
      Dialog dialog = this.volumeDialogView;
      if (dialog != null) {
         dialog.dismiss();
      }
   }

   /**
    * Updates the entry label and highlights the matching option in yellow. Any value other than
    * the four named qualities, including null, falls to the low option. qualityChosen is true only
    * for those four. onQualityLabelUpdated runs last in every case.
    */
   public void setQualityLabel(String quality) {
      this.qualityChosen = false;
      if (MvResource.MP4.name().equals(quality)) {
         this.qualityChosen = true;
         this.qualityLabelText.setText("\u6807\u6e05");
         this.resetSelectedQualityColor();
         TextView text = this.highQualityText;
         if (text != null) {
            text.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_yellow));
            this.selectedQualityText = this.highQualityText;
         }
      } else if (MvResource.MP4HV.name().equals(quality)) {
         this.qualityChosen = true;
         this.qualityLabelText.setText("\u9ad8\u6e05");
         this.resetSelectedQualityColor();
         TextView text = this.hdQualityText;
         if (text != null) {
            text.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_yellow));
            this.selectedQualityText = this.hdQualityText;
         }
      } else if (MvResource.MP4UL.name().equals(quality)) {
         this.qualityChosen = true;
         this.qualityLabelText.setText("\u8d85\u6e05");
         this.resetSelectedQualityColor();
         TextView text = this.sdQualityText;
         if (text != null) {
            text.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_yellow));
            this.selectedQualityText = this.sdQualityText;
         }
      } else if (MvResource.MP4BD.name().equals(quality)) {
         this.qualityChosen = true;
         this.qualityLabelText.setText("\u84dd\u5149");
         this.resetSelectedQualityColor();
         TextView text = this.bdQualityText;
         if (text != null) {
            text.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_yellow));
            this.selectedQualityText = this.bdQualityText;
         }
      } else {
         this.qualityLabelText.setText("\u6d41\u7545");
         this.resetSelectedQualityColor();
         TextView text = this.lowQualityText;
         if (text != null) {
            text.setTextColor(this.getResources().getColor(cn.zenrevik.ixrovik.R.color.kw_common_cl_yellow));
            this.selectedQualityText = this.lowQualityText;
         }
      }
      this.onQualityLabelUpdated();
   }

   /**
    * Voice mode suppresses progress updates entirely.
    */
   @Override
   public void startProgressTimer() {
      if (this.voiceMode) {
         return;
      }
      super.startProgressTimer();
   }

   public void hideMiniTip() {
      View tip = this.findViewById(cn.zenrevik.ixrovik.R.id.iv_mini_tip);
      if (tip != null) {
         tip.setVisibility(4);
      }
   }

   @SuppressLint("ResourceType")
   public void updatePlayButtonIcon() {
      // State 2 shows the pause icon, and state 7 shows the retry icon. State 11 hides the button.
      // Every other state shows the play icon. Custom icons are used only when positive.
      int state = this.playState;
      if (state == 2) {
         int res = this.pauseIconRes;
         if (res > 0) {
            this.startButton.setImageResource(res);
         } else {
            this.startButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_video_pause);
         }
         this.startButton.setContentDescription("\u6682\u505c");
      } else if (state == 7) {
         this.startButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.feed_list_refresh);
         this.startButton.setContentDescription("\u91cd\u8bd5");
      } else if (state == 11) {
         this.setStartBtnVisible(4);
      } else {
         int res = this.playIconRes;
         if (res > 0) {
            this.startButton.setImageResource(res);
         } else {
            this.startButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.icon_short_video_play);
         }
         this.startButton.setContentDescription("\u64ad\u653e");
      }
   }

   @Override
   public void setCallbackListener(KwPlayerViewManager.PlayInfo info) {
      // Restores the fields written by saveTransferParam, and mvQuality from sourceId. It then
      // rebinds the views and syncs the UI. playStatus is not read here.
      this.sourceUrl = info.title;
      this.currentUrl = info.playUrl;
      this.loopPlay = info.loop;
      this.seekPosition = info.position;
      BaseQukuItem item = info.item;
      this.playItem = item;
      this.autoPlay = info.autoPlay;
      this.muted = info.muted;
      this.videoDuration = info.duration;
      this.bufferPercent = info.bufferPercent;
      this.playTitle = info.coverUrl;
      this.nextPlayTitle = info.referer;
      this.mvQuality = info.sourceId;
      this.localVideo = info.finished;
      if (item instanceof MusicInfo) {
         this.onMusicInfoSet((MusicInfo) item);
      }
      this.reset();
      this.syncUiState();
      AppLogger.logToDebugFile("TransferParam",
              "--copy--" + this.sourceUrl + ",\\n url:" + this.currentUrl + ",\\n item:" + this.playItem);
   }

   /**
    * Must be called before the replay layout is first inflated, because the stub choice is made
    * only once.
    */
   public void enableAltMiniLayout() {
      this.altMiniLayout = true;
   }

   @Override
   public void bindFullScreenPlayer(KwBaseVideoPlayer player) {
      // Copies this player's playback fields into another player, rebinds it, and gives it the pay
      // URL of a music item. The null and self checks keep the copy from running on itself.
      if (player != this && player != null) {
         player.sourceUrl = this.sourceUrl;
         player.currentUrl = this.currentUrl;
         player.loopPlay = this.loopPlay;
         player.seekPosition = this.seekPosition;
         player.playItem = this.playItem;
         player.autoPlay = this.autoPlay;
         player.muted = this.muted;
         player.localVideo = this.localVideo;
         player.videoDuration = this.videoDuration;
         player.bufferPercent = this.bufferPercent;
         player.playTitle = this.playTitle;
         player.nextPlayTitle = this.nextPlayTitle;
         player.mvQuality = this.mvQuality;
         player.reset();
         BaseQukuItem item = this.playItem;
         if (item instanceof MusicInfo) {
            player.onMusicInfoSet((MusicInfo) item);
         }
         if (player instanceof KwControlVideoPlayer) {
            ((KwControlVideoPlayer) player).syncUiState();
         }
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Attached here and detached in onDetachedFromWindow, so only views in a window receive
      // cache results.
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_MVCACHE, this.mvCacheObserver);
   }

   @Override
   public void onClick(View v) {
      // Most branches raise a numeric event first, then run the built-in action.
      switch (v.getId()) {
         case cn.zenrevik.ixrovik.R.id.auto_play_next_cancel_tv: {
            this.notifyEvent(13);
            this.onAutoPlayCancelClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.auto_play_next_img: {
            this.notifyEvent(12);
            this.onTickCancelClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.back:
         case cn.zenrevik.ixrovik.R.id.need_pay_back: {
            this.notifyEvent(10);
            this.onBackClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.btn_mini_play: {
            this.onMiniPlayClick(v);
            this.notifyEvent(40);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.err_repeat: {
            BaseQukuItem item = this.playItem;
            // Retry decides like startPlaying: downloaded videos and audio streams play directly,
            // and music items go through the pay checks.
            if (item instanceof MusicInfo ? DiscoverUtils.isVideoDownloaded((MusicInfo) item) : this.isDownloaded()) {
               this.notifyEvent(4);
               this.startPlayback();
               break;
            }
            BaseQukuItem current = this.playItem;
            if (current instanceof AudioStreamInfo) {
               this.notifyEvent(4);
               this.startPlayback();
               break;
            }
            if (current instanceof MusicInfo) {
               // Ignores the tap while a pay check is already running.
               if (this.payChecking) {
                  return;
               }
               this.payChecking = true;
               final MusicInfo musicItem = (MusicInfo) this.playItem;
               if (musicItem.getMvPayInfo() == null) {
                  // Without pay info, it fetches it and then runs the play-right check. Only the
                  // success path and the check's failure clear payChecking, so an info fetch
                  // failure is the one path that also clears it in its own callback.
                  MvCheckPayInfoMgr.requestMvPayInfo(musicItem, new MvCheckPayInfoMgr.MvPayCheckListener() {
                     @Override
                     public void onMvPayInfoFailed(MusicInfo info, int errorCode, String msg) {
                        KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                        KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                        KwVideoPlayer.this.setPlayStateToUI(7);
                        KwVideoPlayer.this.payChecking = false;
                     }

                     @Override
                     public void onMvPayInfoSuccess(MusicInfo info) {
                        MvCheckPayInfoMgr.requestCheckPayInfo("play", musicItem,
                                new MvCheckPayInfoMgr.MvPayCheckListener() {
                           @Override
                           public void onOneCheckPayFailed(BaseQukuItem item, int errorCode, String msg) {
                              KwVideoPlayer.this.setPlayStateToUI(7);
                              KwVideoPlayer.this.payChecking = false;
                           }

                           @Override
                           public void onOneCheckPaySuccess(BaseQukuItem item) {
                              KwVideoPlayer.this.notifyEvent(4);
                              KwVideoPlayer.this.copyPayInfo(KwVideoPlayer.this.playItem, item);
                              if (item instanceof MusicInfo) {
                                 MusicInfo checked = (MusicInfo) item;
                                 if (checked.getMvPayInfo() != null) {
                                    if (checked.isPayPlay()) {
                                       if (checked.isPayCanPlay()) {
                                          KwVideoPlayer.this.startPlayback();
                                       } else {
                                          KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                                          KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                                          KwVideoPlayer.this.onMusicInfoSet(checked);
                                          KwVideoPlayer.this.setPlayStateToUI(12);
                                       }
                                    } else {
                                       KwVideoPlayer.this.startPlayback();
                                    }
                                 } else {
                                    KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                                    KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                                    KwVideoPlayer.this.setPlayStateToUI(7);
                                 }
                              } else {
                                 KwVideoPlayer.this.startPlayback();
                              }
                              KwVideoPlayer.this.payChecking = false;
                           }
                        });
                     }
                  });
                  break;
               }
               // With pay info already present, only pay items run the right check. Free items
               // play at once.
               if (musicItem.isPayPlay()) {
                  MvCheckPayInfoMgr.requestCheckPayInfo("play", this.playItem,
                          new MvCheckPayInfoMgr.MvPayCheckListener() {
                     @Override
                     public void onOneCheckPayFailed(BaseQukuItem item, int errorCode, String msg) {
                        KwVideoPlayer.this.setPlayStateToUI(7);
                        KwVideoPlayer.this.payChecking = false;
                     }

                     @Override
                     public void onOneCheckPaySuccess(BaseQukuItem item) {
                        KwVideoPlayer.this.copyPayInfo(KwVideoPlayer.this.playItem, item);
                        KwVideoPlayer.this.notifyEvent(4);
                        if (item instanceof MusicInfo) {
                           MusicInfo checked = (MusicInfo) item;
                           if (checked.getMvPayInfo() != null) {
                              if (checked.isPayPlay()) {
                                 if (checked.isPayCanPlay()) {
                                    KwVideoPlayer.this.startPlayback();
                                 } else {
                                    KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                                    KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                                    KwVideoPlayer.this.onMusicInfoSet(checked);
                                    KwVideoPlayer.this.setPlayStateToUI(12);
                                 }
                              } else {
                                 KwVideoPlayer.this.startPlayback();
                              }
                           } else {
                              KwPlayerViewManager.releaseOthers(KwVideoPlayer.this);
                              KwPlayerViewManager.setCurrentPlayer(KwVideoPlayer.this);
                              KwVideoPlayer.this.setPlayStateToUI(7);
                           }
                        } else {
                           KwVideoPlayer.this.startPlayback();
                        }
                        KwVideoPlayer.this.payChecking = false;
                     }
                  });
                  break;
               }
               this.notifyEvent(4);
               this.startPlayback();
               this.payChecking = false;
               break;
            }
            this.notifyEvent(4);
            this.startPlayback();
            break;
         }
         case cn.zenrevik.ixrovik.R.id.full_loop_icon: {
            this.notifyEvent(39);
            this.toggleLoop(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.full_share_icon: {
            this.notifyEvent(7);
            this.onShareClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.fullscreen: {
            this.notifyEvent(5);
            this.onFullscreenClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.iv_minibar_play_fail: {
            this.notifyEvent(45);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.iv_mv_download: {
            this.notifyEvent(23);
            this.onDownloadClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.ll_q_selected: {
            this.notifyEvent(8);
            this.onQualityToggleClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.mv_btnquality_bd:
         case cn.zenrevik.ixrovik.R.id.mv_btnquality_hd:
         case cn.zenrevik.ixrovik.R.id.mv_btnquality_high:
         case cn.zenrevik.ixrovik.R.id.mv_btnquality_low:
         case cn.zenrevik.ixrovik.R.id.mv_btnquality_sd: {
            // Closes the panel and switches to the quality stored in the tapped option's tag.
            this.setQualityPanelVisible(false);
            String quality = (String) v.getTag();
            if (!TextUtils.isEmpty(quality)) {
               this.switchQuality(quality);
            }
            break;
         }
         case cn.zenrevik.ixrovik.R.id.pay_btn: {
            this.onPayInfoClick(v);
            this.notifyEvent(37);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.play_last_img: {
            this.notifyEvent(14);
            this.onPrevClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.play_next_img: {
            this.notifyEvent(15);
            this.onNextClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.restart: {
            this.notifyEvent(3);
            BaseQukuItem item = this.playItem;
            if (item != null) {
               item.setFeedPlayPos(0L);
            }
            this.startPlayback();
            break;
         }
         case cn.zenrevik.ixrovik.R.id.sharebtn: {
            this.notifyEvent(6);
            this.onShareClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.start: {
            this.hideStartButton = false;
            // Event 2 may be consumed by a listener, and in that case nothing else happens. Event
            // 35 fires either way. Otherwise the button toggles between pause and startPlaying.
            boolean consumed = this.notifyEvent(2);
            this.notifyEvent(35);
            if (!consumed) {
               if (this.isPlaying()) {
                  this.pauseVideo("ZT");
                  break;
               }
               this.startPlaying();
            }
            break;
         }
         case cn.zenrevik.ixrovik.R.id.surface_container: {
            this.notifyEvent(9);
            this.onSurfaceClick(v);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.thumb:
            // A listener consuming event 11 replaces the default thumb action.
            if (!this.notifyEvent(11)) {
               this.onThumbClick(v);
            }
            break;
         case cn.zenrevik.ixrovik.R.id.v_homebar_play: {
            this.notifyEvent(41);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.v_homebar_play_loading: {
            this.notifyEvent(42);
            break;
         }
         case cn.zenrevik.ixrovik.R.id.v_minibar_play_loading: {
            this.notifyEvent(44);
            break;
         }
         default:
            break;
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      // Removes the observer before the base detach. The visibility callback is told first.
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_MVCACHE, this.mvCacheObserver);
      OnVisibleChangeCallback callback = this.visibleChangeCallback;
      if (callback != null) {
         callback.onDetachedFromWindow();
      }
      super.onDetachedFromWindow();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Below API 21 keys go straight to the base class. Key 25 lowers and key 24 raises the
      // volume through adjustVolumeByKey.
      boolean consume = false;
      if (Build.VERSION.SDK_INT >= 21) {
         if (keyCode == 25) {
            consume = this.adjustVolumeByKey(false);
         } else if (keyCode == 24) {
            consume = this.adjustVolumeByKey(true);
         }
      }
      if (consume) {
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyLongPress(int keyCode, KeyEvent event) {
      // Long presses of both volume keys are consumed so they do not repeat through the base
      // class.
      if (keyCode == 25) {
         return true;
      }
      if (keyCode == 24) {
         return true;
      }
      return super.onKeyLongPress(keyCode, event);
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Shows the time under a user drag: progress 30 of max 100 on a 200000 ms video displays
      // 60000 ms.
      if (fromUser) {
         int duration = this.getDuration();
         this.showSeekOverlay(progress - this.seekStartProgress,
                 TimeUtils.formatTime((int) (progress * 1.0F / seekBar.getMax() * duration)), progress, "", 0);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      Log.i("KwVideoPlayer", "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
      // Remembers where the drag began, stops timer updates, and asks every ancestor not to
      // intercept until tracking stops.
      this.seekStartProgress = seekBar.getProgress();
      this.cancelProgressTimer();
      for (ViewParent p = this.getParent(); p != null; p = p.getParent()) {
         p.requestDisallowInterceptTouchEvent(true);
      }
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      Log.i("KwVideoPlayer", "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
      this.dismissSeekOverlay();
      this.startProgressTimer();
      for (ViewParent p = this.getParent(); p != null; p = p.getParent()) {
         p.requestDisallowInterceptTouchEvent(false);
      }
      // Seeks only in states 2 and 5.
      int state = this.playState;
      if (state != 2 && state != 5) {
         return;
      }
      // The bar is treated as 0 to 100. Progress 50 on 240000 ms seeks to 120000, and progress 99
      // gives 237600, which is capped at 235000, 5000 ms before the end.
      int time = seekBar.getProgress() * this.getDuration() / 100;
      if (time > this.getDuration() - 5000) {
         time = this.getDuration() - 5000;
      }
      KwMediaManager.getInstance().seekTo(time);
      MvPlayMusicData.getInstance().setSeek(true);
      AppLogger.logInfo("KwVideoPlayer", "seekTo " + time + " [" + this.hashCode() + "] ");
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // List types use the list hook or onListTouch. Full screen tries the full-screen hook, then
      // onFullscreenTouch. Other types return false.
      int type = this.screenType;
      if (type != 0 && type != 1) {
         boolean handled = false;
         if (type != 2) {
            return false;
         }
         OnFullScreenTouchListener listener = this.fullScreenTouchListener;
         if (listener != null ? listener.onTouchInFullScreen(this, v, event) : handled) {
            return true;
         }
         return this.onFullscreenTouch(v, event);
      }
      OnListTouchListener listener = this.listTouchListener;
      if (listener != null) {
         return listener.onTouchInList(v, event);
      }
      return this.onListTouch(v, event);
   }

   @Override
   protected void initView(Context context) {
      super.initView(context);
      // In the layout editor only the base view is set up.
      if (this.isInEditMode()) {
         return;
      }
      // Converts fixed dp values once. tinyTopMargin bounds the bottom margin in changeMargin.
      this.tinyTopMargin = DensityUtils.dp2px(172.0F);
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.minBottomMargin = DensityUtils.dp2px(5.0F);
      this.minRightMargin = DensityUtils.dp2px(5.0F);
      DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
      this.screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
      if (Build.VERSION.SDK_INT < 21) {
         this.screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels)
                 - DensityUtils.getStatusBarHeightForContext(context);
      } else {
         this.screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
      }
      this.miniPlayButton = this.findViewById(cn.zenrevik.ixrovik.R.id.btn_mini_play);
      this.startButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.start);
      this.fullscreenButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.fullscreen);
      this.fullShareButton = this.findViewById(cn.zenrevik.ixrovik.R.id.full_share_icon);
      this.loopButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.full_loop_icon);
      // Starts the loop icon from the shared player's current looping state.
      this.loopPlay = KwMediaManager.getInstance().isLooping();
      this.setLoopIcon(this.loopPlay);
      this.progressBar = (SeekBar) this.findViewById(cn.zenrevik.ixrovik.R.id.progress);
      // In list types, the seek bar asks its parent not to intercept from down to up. Returning
      // false leaves the seek bar's own handling in place.
      this.progressBar.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            ViewParent parent = KwVideoPlayer.this.getParent();
            int type = KwVideoPlayer.this.screenType;
            if ((type == 0 || type == 1) && parent != null) {
               int action = event.getAction();
               if (action != 0) {
                  if (action == 1) {
                     parent.requestDisallowInterceptTouchEvent(false);
                  }
               } else {
                  parent.requestDisallowInterceptTouchEvent(true);
               }
            }
            return false;
         }
      });
      this.currentTimeText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.current);
      this.totalTimeText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.total);
      this.bottomLayout = (ViewGroup) this.findViewById(cn.zenrevik.ixrovik.R.id.layout_bottom);
      this.surfaceContainer = (ViewGroup) this.findViewById(cn.zenrevik.ixrovik.R.id.surface_container);
      this.topLayout = (ViewGroup) this.findViewById(cn.zenrevik.ixrovik.R.id.layout_top);
      this.autoEndStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.autoendlayout_stub);
      this.singleReplayStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.autoendlayout_stub_single_replay);
      this.errorStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.errlayout_stub);
      this.payStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.paylayout_stub);
      this.bottomProgressBar = (ProgressBar) this.findViewById(cn.zenrevik.ixrovik.R.id.bottom_progressbar);
      this.backButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.back);
      this.titleText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.feed_rectangle_one_title);
      this.listenCountText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.feed_rectangle_one_listennum);
      this.thumbImage = (SimpleDraweeView) this.findViewById(cn.zenrevik.ixrovik.R.id.thumb);
      this.durationText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.feed_rectangle_one_duration);
      this.thumbImage.setColorFilter(Color.argb(51, 0, 0, 0));
      View panel = this.findViewById(cn.zenrevik.ixrovik.R.id.loading_panel);
      this.loadingPanel = panel;
      if (panel != null) {
         this.loadingView = (CommonLoadingView) panel.findViewById(cn.zenrevik.ixrovik.R.id.loading);
         this.bufferingText = (TextView) this.loadingPanel.findViewById(cn.zenrevik.ixrovik.R.id.playBufferingTxt);
         this.updateLoadingTip();
      }
      this.autoPlayNextLayout = this.findViewById(cn.zenrevik.ixrovik.R.id.auto_play_next_ll);
      this.autoPlayNextImage = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.auto_play_next_img);
      this.autoPlayCancelText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.auto_play_next_cancel_tv);
      this.prevButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.play_last_img);
      this.nextButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.play_next_img);
      this.tickView = (TickView) this.findViewById(cn.zenrevik.ixrovik.R.id.tvSkip);
      this.videoTagText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.video_tag_tv);
      this.qualityEntry = (ViewGroup) this.findViewById(cn.zenrevik.ixrovik.R.id.ll_q_selected);
      // The quality entry, download button and favourite button start hidden.
      // updateControlsForScreen and updateQualityEntryVisibility reveal them per type and item.
      this.setViewVisibility(this.qualityEntry, 8);
      this.qualityLabelText = (TextView) this.findViewById(cn.zenrevik.ixrovik.R.id.tv_q_selected);
      this.qualityPanelStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.kwvideo_quality_panel_stub);
      this.downloadButton = (ImageView) this.findViewById(cn.zenrevik.ixrovik.R.id.iv_mv_download);
      this.setViewVisibility(this.downloadButton, 8);
      this.favButton = (ShineButton) this.findViewById(cn.zenrevik.ixrovik.R.id.iv_mv_fav);
      this.setViewVisibility(this.favButton, 8);
      this.miniBarStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.minibarlayout_stub);
      this.homeBarStub = (ViewStub) this.findViewById(cn.zenrevik.ixrovik.R.id.homebarlayout_stub);
      // Captures the padding from the layout as the base for adjustPaddingForScreen.
      this.leftPaddingBase = this.bottomLayout.getPaddingLeft();
      this.bottomPaddingBase = this.bottomProgressBar.getPaddingLeft();
      this.topPaddingBase = this.topLayout.getPaddingLeft();
      this.startButton.setOnClickListener(this);
      this.miniPlayButton.setOnClickListener(this);
      this.fullscreenButton.setOnClickListener(this);
      this.fullShareButton.setOnClickListener(this);
      this.loopButton.setOnClickListener(this);
      this.progressBar.setOnSeekBarChangeListener(this);
      this.bottomLayout.setOnClickListener(this);
      this.surfaceContainer.setOnClickListener(this);
      this.surfaceContainer.setOnTouchListener(this);
      this.thumbImage.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.prevButton.setOnClickListener(this);
      this.nextButton.setOnClickListener(this);
      this.autoPlayNextImage.setOnClickListener(this);
      this.autoPlayCancelText.setOnClickListener(this);
      this.qualityEntry.setOnClickListener(this);
      this.downloadButton.setOnClickListener(this);
      this.favButton.setOnCheckStateChangeListener(new ShineButton.CheckStateListener() {
         @Override
         public void onCheckChanged(View view, boolean checked) {
            KwVideoPlayer.this.notifyEvent(checked ? 29 : 30);
            KwVideoPlayer player = KwVideoPlayer.this;
            BaseQukuItem item = player.playItem;
            if (item != null) {
               player.setFavState(item.getFeedFavorite());
            }
         }

         @Override
         public boolean canCheck(View view, boolean checked) {
            // Refuses the check without a network. A user who is not logged in is sent to login
            // after leaving full screen, so the button does not toggle.
            if (!NetworkStateUtil.isAvailable()) {
               ToastUtils.showToastRes(cn.zenrevik.ixrovik.R.string.net_error);
               return false;
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGGED_IN) {
               if (KwVideoPlayer.this.screenType == 2) {
                  KwBaseVideoPlayer.handleBackPress();
               }
               LoginHelper.jumpToLogin(null);
               ToastUtils.showToast("\u767b\u5f55\u540e\u5c31\u53ef\u4ee5\u6536\u85cf\u4e86");
               return false;
            }
            return true;
         }

         @Override
         public void onCheckClick(float size, float duration, int direction) {
         }
      });
      this.tickView.setOnTickListener(new TickView.OnTickListener() {
         @Override
         public void onTickCancel(TickView view) {
            KwVideoPlayer.this.notifyEvent(26);
            KwVideoPlayer.this.setPlayStateToUI(6);
            KwVideoPlayer player = KwVideoPlayer.this;
            player.titleText.setText(player.playTitle);
         }

         @Override
         public void onTickEnd(TickView view) {
            KwVideoPlayer.this.notifyEvent(25);
            KwVideoPlayer.this.setPlayStateToUI(0);
            KwVideoPlayer player = KwVideoPlayer.this;
            player.titleText.setText(player.playTitle);
         }

         @Override
         public void onTickStart(TickView view) {
         }
      });
   }

   /**
    * Delegates to the nine-value form with the pay layout set to invisible.
    */
   public void setAllControlsVisible(int topVisible, int bottomVisible, int startVisible, int loadingVisible,
           int thumbVisible, int bottomProgressVisible, int replayVisible, int errorVisible) {
      this.setAllControlsVisible(topVisible, bottomVisible, startVisible, loadingVisible, thumbVisible,
              bottomProgressVisible, replayVisible, errorVisible, 4);
   }

   /**
    * Replaces the bottom progress bar in its parent with the given bar. Any RelativeLayout rules
    * and alignWithParent are copied onto a new RelativeLayout.LayoutParams built from the new
    * bar's params, rule i going to verb i. It returns without change if the old bar has no
    * ViewGroup parent.
    */
   public void setBomProgressbar(ProgressBar bar) {
      ProgressBar current = this.bottomProgressBar;
      int index = 0;
      AssertUtils.check(current != null);
      ProgressBar old = this.bottomProgressBar;
      if (old != null) {
         ViewParent parent = old.getParent();
         if (!(parent instanceof ViewGroup)) {
            return;
         }
         ViewGroup.LayoutParams oldParams = this.bottomProgressBar.getLayoutParams();
         ViewGroup.LayoutParams newParams = bar.getLayoutParams();
         if (oldParams instanceof RelativeLayout.LayoutParams && newParams != null) {
            RelativeLayout.LayoutParams relativeOld = (RelativeLayout.LayoutParams) oldParams;
            RelativeLayout.LayoutParams relativeNew = new RelativeLayout.LayoutParams(newParams);
            relativeNew.alignWithParent = relativeOld.alignWithParent;
            int[] rules = relativeOld.getRules();
            for (; rules != null && index < rules.length; index++) {
               relativeNew.addRule(index, rules[index]);
            }
            newParams = relativeNew;
         }
         ViewGroup group = (ViewGroup) parent;
         group.removeView(this.bottomProgressBar);
         group.addView(bar, newParams);
         this.bottomProgressBar = bar;
      }
   }

   /**
    * Passing 0 for either resource keeps that icon's built-in drawable.
    */
   public void setBtnStartDrawableResId(@DrawableRes int playRes, @DrawableRes int pauseRes) {
      this.playIconRes = playRes;
      this.pauseIconRes = pauseRes;
   }

   @Override
   public void setCollectBtnImageRes(boolean collected) {
      // Acts only when the checked state differs, so redundant calls cause no redraw.
      ShineButton button = this.favButton;
      if (button != null && button.isChecked() != collected) {
         this.setFavState(collected);
         this.favButton.setChecked(collected);
      }
   }

   @Override
   protected void setDownloadBtnState(boolean downloaded) {
      // Downloaded items show the downloaded icon. A music item that needs payment to download
      // shows the pay icon, and everything else shows the normal download icon. The shared
      // download status is 2 for downloaded and 0 otherwise.
      ImageView button = this.downloadButton;
      if (button != null) {
         if (downloaded) {
            button.setImageResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_downloaded_img_selector_for_black);
         } else {
            BaseQukuItem item = this.playItem;
            if (item != null) {
               if (item instanceof AudioStreamInfo) {
                  button.setImageResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_download_img_selector_for_black);
               } else if (item instanceof MusicInfo) {
                  if (((MusicInfo) item).isPayDown()) {
                     this.downloadButton.setImageResource(cn.zenrevik.ixrovik.R.drawable.full_download_pay_for_black);
                  } else {
                     this.downloadButton.setImageResource(
                             cn.zenrevik.ixrovik.R.drawable.mv_detail_download_img_selector_for_black);
                  }
               } else {
                  button.setImageResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_download_img_selector_for_black);
               }
            } else {
               button.setImageResource(cn.zenrevik.ixrovik.R.drawable.mv_detail_download_img_selector_for_black);
            }
         }
      }
      MvPlayMusicData.getInstance().setmDownloadStatus(downloaded ? 2 : 0);
   }

   public void setListenCntTitle(String cnt) {
      TextView text = this.listenCountText;
      if (text != null) {
         text.setText(cnt);
      }
   }

   @Override
   public void setLoop(boolean loop) {
      // Keeps the loop icon in step with the base class's loop setting.
      super.setLoop(loop);
      this.setLoopIcon(loop);
   }

   public void setOnTouchInFullScreenListener(OnFullScreenTouchListener listener) {
      this.fullScreenTouchListener = listener;
   }

   public void setOnTouchInListListener(OnListTouchListener listener) {
      this.listTouchListener = listener;
   }

   public void setOnVisibleChangeListener(OnVisibleChangeCallback listener) {
      this.visibleChangeCallback = listener;
   }

   @Override
   public void setPlayItem(BaseQukuItem item) {
      // A different item id goes through a full setUp, keeping the old psrc when the new item has
      // none. The same id, or no current item, only swaps the object. That swap keeps pay info
      // through copyPayInfo and pauses into state 10 if the item is disabled. item must not be
      // null.
      BaseQukuItem current = this.playItem;
      if (current != null && current.getId() != item.getId()) {
         if (TextUtils.isEmpty(item.psrc)) {
            item.psrc = this.playItem.psrc;
         }
         this.setUp(item, this.screenType);
      } else {
         if (this.playItem != null) {
            if (TextUtils.isEmpty(item.psrc)) {
               item.psrc = this.playItem.psrc;
            }
            this.copyPayInfo(item, this.playItem);
         }
         this.playItem = item;
         if (DiscoverUtils.isVideoDisabled(item)) {
            this.pauseVideo("QT");
            this.setPlayStateToUI(10);
         }
      }
   }

   @Override
   public void setPlayStateToUI(int state) {
      // Repeating the current state does nothing. closeVoiceMode2 sets playState to -1 to force a
      // redraw.
      if (this.playState == state) {
         return;
      }
      this.playState = state;
      switch (state) {
         case 0:
         case 9:
            this.cancelProgressTimer();
            this.cancelDismissControlViewTimer();
            this.thumbImage.setOnClickListener(this);
            this.layoutStartControlsOverride2();
            break;
         case 1:
            this.resetSeekBar();
            this.layoutStartControlsOverride3();
            break;
         case 2:
            this.startDismissControlViewTimer();
            this.startProgressTimer();
            this.layoutPlayingOverride(2);
            break;
         case 3:
            this.startProgressTimer();
            this.layoutRetryOverride();
            break;
         case 5:
            this.layoutPlayingOverride2();
            this.onPlayBeginBase(KwMediaManager.getInstance().getBufferPercent(),
                    KwMediaManager.getInstance().getDataSourceUrl());
            break;
         // Entering state 6 stops progress updates and, outside the mini and home bars, removes
         // the thumb's click listener. It clears the progress views and resets the item's play
         // position to 0.
         case 6: {
            this.cancelProgressTimer();
            int type = this.screenType;
            if (type != 4 && type != 5) {
               this.thumbImage.setOnClickListener(null);
            }
            this.layoutPausedControlsOverride();
            this.cancelDismissControlViewTimer();
            this.resetProgressViews();
            BaseQukuItem item = this.playItem;
            if (item != null) {
               item.setFeedPlayPos(0L);
            }
            break;
         }
         // State 7 draws the error layout. The toast says the network is missing when there is no
         // network and no download; otherwise it reports a load error.
         case 7:
            this.cancelProgressTimer();
            this.layoutStoppedControls();
            this.cancelDismissControlViewTimer();
            if (!NetworkStateUtil.isAvailable() && !this.isDownloaded()) {
               ToastUtils.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
               break;
            }
            ToastUtils.showToast("\u89c6\u9891\u52a0\u8f7d\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
            break;
         case 8:
            this.cancelProgressTimer();
            this.cancelDismissControlViewTimer();
            this.thumbImage.setOnClickListener(null);
            this.layoutPlayingControlsOverride();
            break;
         case 10:
            this.cancelProgressTimer();
            this.cancelDismissControlViewTimer();
            this.thumbImage.setOnClickListener(null);
            this.layoutErrorControlsOverride();
            break;
         // State 11 uses the same layout as state 7, and layoutStoppedControls leaves playState at
         // 7.
         case 11:
            this.cancelProgressTimer();
            this.layoutStoppedControls();
            this.cancelDismissControlViewTimer();
            ToastUtils.showToast("\u6682\u65f6\u4e0d\u652f\u6301\u6b64\u683c\u5f0f\u7684\u89c6\u9891\u64ad\u653e");
            break;
         case 12:
            this.cancelProgressTimer();
            this.cancelDismissControlViewTimer();
            this.thumbImage.setOnClickListener(null);
            this.layoutPausedNoBottomOverride4();
            break;
         // State 13 only records the duration, and event 1 still fires.
         case 13:
            this.videoDuration = this.getDuration();
            break;
         default:
            break;
      }
      // Every real change raises event 1 after the layout is drawn.
      this.notifyEvent(1);
      if (this.playState == 13) {
         // state 13 is transient and falls back to playing shortly after
         ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.Task2() {
            @Override
            public void call() {
               KwVideoPlayer.this.playState = 2;
            }
         });
      }
   }

   public void setPlayTitle(String title) {
      TextView text = this.titleText;
      if (text != null) {
         text.setText(title);
      }
   }

   public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
      // Skips zero values and, while the user is seeking, skips the seek bar.
      if (!this.userSeeking && progress != 0) {
         this.progressBar.setProgress(progress);
      }
      if (currentTime != 0) {
         this.currentTimeText.setText(TimeUtils.formatTime(currentTime));
      }
      // Same snap rule as updateBufferProgress: any secondary value above 90 jumps straight to
      // 100.
      if (secProgress > 0 && this.progressBar.getSecondaryProgress() < 100
              && secProgress != this.progressBar.getSecondaryProgress()) {
         this.progressBar.setSecondaryProgress(secProgress);
      }
      if (secProgress > 90 && secProgress == this.progressBar.getSecondaryProgress()
              && this.progressBar.getSecondaryProgress() != 100) {
         this.progressBar.setSecondaryProgress(100);
      }
      // The total time is written only while the text still reads "00:00", so later duration
      // updates do not overwrite it.
      if ("00:00".equals(this.totalTimeText.getText().toString())) {
         this.totalTimeText.setText(TimeUtils.formatTime(totalTime));
      }
   }

   public void setScreenType(int type) {
      this.screenType = type;
      // Clearing the cached options makes getNormalCoverImageConfig rebuild them for the new type.
      this.normalCoverImageConfig = null;
   }

   @Override
   public void setSeekValue(long position) {
      this.seekPosition = position;
   }

   @Override
   public void setStartBtnVisible(int visible) {
      // While hideStartButton is set, the request is only logged and the button goes to gone.
      // Otherwise the requested value is applied directly, and then again through
      // setViewVisibility, which a visibility callback or voice mode may block.
      if (this.hideStartButton) {
         AppLogger.logToDebugFile("VideoStartBtn",
                 "hide set ,\u5ffd\u7565\uff1a" + visible + ",\u4f5c\u54c1\uff1a" + this.playTitle);
         ImageView button = this.startButton;
         if (button != null) {
            button.setVisibility(8);
         }
      } else {
         AppLogger.logToDebugFile("VideoStartBtn", this.playState + " \u72b6\u6001\u6539\u53d8\u8bbe\u7f6e\uff1a"
                 + visible + ",\u4f5c\u54c1\uff1a" + this.playTitle);
         ImageView button = this.startButton;
         if (button != null) {
            button.setVisibility(visible);
            this.setViewVisibility(this.startButton, visible);
         }
      }
   }

   @Override
   public void setThumbImageRes(int res) {
      DraweeView view = this.thumbImage;
      if (view != null) {
         view.setImageResource(res);
      }
   }

   @Override
   public void setUp(BaseQukuItem item, int type) {
      // Setting up the same item in the same type is a no-op. Otherwise every URL, seek and retry
      // field is cleared before the views are rebound. The start button is forced hidden until a
      // user action clears hideStartButton. If playState is already 0, setPlayStateToUI(0) returns
      // early and the idle layout is not redrawn.
      if (item == null) {
         throw new NullPointerException("KwVideoPlayer.curPlayitem is null");
      }
      if (this.playItem == item && this.screenType == type) {
         return;
      }
      this.screenType = type;
      this.playItem = item;
      this.sourceUrl = null;
      this.currentUrl = null;
      this.maxProgressReported = false;
      this.maxTimeReported = false;
      this.qualityChanging = false;
      this.seekPosition = -1L;
      this.localVideo = false;
      this.reset();
      this.updateControlsForScreen(type);
      this.updateQualityEntryVisibility(item);
      this.hideStartButton = true;
      this.setStartBtnVisible(8);
      this.setPlayStateToUI(0);
      this.resetPlayRecord();
      this.retryCount = 0;
      this.ignoreCompletion = false;
   }

   public void setUrl(String url) {
      // prepared is reset only when the URL actually changes. A null url clears currentUrl without
      // touching prepared.
      if (url != null && !url.equals(this.currentUrl)) {
         this.prepared = false;
      }
      this.currentUrl = url;
   }

   public void setUseThumbFitVideoSize(boolean useThumbFitVideoSize) {
      this.useThumbFitVideoSize = useThumbFitVideoSize;
      ImageView thumb = this.thumbImage;
      if (thumb == null) {
         return;
      }
      // In fit mode the thumbnail stays transparent until onVideoSizeChanged sizes it. Otherwise
      // it is opaque and stretched to MATCH_PARENT in both directions.
      if (useThumbFitVideoSize) {
         thumb.setAlpha(0.0F);
      } else {
         thumb.setAlpha(1.0F);
         ViewGroup.LayoutParams layoutParams = this.thumbImage.getLayoutParams();
         if (layoutParams != null) {
            layoutParams.width = -1;
            layoutParams.height = -1;
            this.thumbImage.setLayoutParams(layoutParams);
         }
      }
   }

   public void resetAutoHide() {
      // A tap passes force false and mode 1, so visible controls collapse and hidden ones open
      // with the bottom bar.
      this.updateControlsByState(false, 1);
   }

   // shows or hides the bottom bar for the current state; force always shows it
   public void updateControlsByState(boolean force, int mode) {
      // For states 1, 2, 3, 5 and 6, a visible bottom bar without force picks the collapsed
      // layout, and otherwise the full layout. State 12 always redraws the pay layout. Other
      // states change nothing. force also restarts the hide timer.
      int state = this.playState;
      if (state == 1) {
         if (this.bottomLayout.getVisibility() == 0 && !force) {
            this.layoutPreparingWithBottom();
         } else {
            this.layoutStartControlsOverride3();
         }
      } else if (state == 2) {
         if (this.bottomLayout.getVisibility() == 0 && !force) {
            this.layoutPlayingWithBottom();
         } else {
            this.layoutPlayingOverride(mode);
         }
      } else if (state == 5) {
         if (this.bottomLayout.getVisibility() == 0 && !force) {
            this.layoutPauseWithBottom();
         } else {
            this.layoutPlayingOverride2();
         }
      } else if (state == 6) {
         if (this.bottomLayout.getVisibility() == 0 && !force) {
            this.layoutCompleteWithBottom();
         } else {
            this.layoutPausedControlsOverride();
         }
      } else if (state == 3) {
         if (this.bottomLayout.getVisibility() == 0 && !force) {
            this.layoutBufferingWithBottom();
         } else {
            this.layoutRetryOverride();
         }
      } else if (state == 12) {
         this.layoutPausedNoBottomOverride4();
      }
      if (force) {
         this.startDismissControlViewTimer();
      }
   }

   public void setAllControlsVisible(int topVisible, int bottomVisible, int startVisible, int loadingVisible,
           int thumbVisible, int bottomProgressVisible, int replayVisible, int errorVisible, int payVisible) {
      // The top bar takes the requested value. The other views follow the rules below, mostly
      // depending on playState and screenType.
      this.setViewVisibility(this.topLayout, topVisible);
      int replayLayoutVisible = 8;
      // The tag never shows in full screen. Elsewhere it follows the top bar, but only when it has
      // text.
      if (this.screenType == 2) {
         this.setViewVisibility(this.videoTagText, 8);
      } else {
         TextView tag = this.videoTagText;
         this.setViewVisibility(tag, TextUtils.isEmpty(tag.getText()) ? 8 : topVisible);
      }
      // In state 6, full screen hides share and loop.
      if (this.playState == 6 && this.screenType == 2) {
         this.setViewVisibility(this.fullShareButton, 8);
         this.setViewVisibility(this.loopButton, 8);
      }
      this.setViewVisibility(this.bottomLayout, bottomVisible);
      // The bottom bar's actual visibility is read back because voiceMode or the callback may have
      // blocked the change. When it is hidden, the quality panel closes and the duration shows
      // only in state 0 outside the mini and home bars.
      if (this.bottomLayout.getVisibility() == 0) {
         this.setViewVisibility(this.durationText, 4);
         this.setViewVisibility(this.fullscreenButton, 0);
      } else {
         this.setQualityPanelVisible(false);
         int type = this.screenType;
         if (type != 4 && type != 5) {
            this.setViewVisibility(this.durationText, this.playState == 0 ? 0 : 4);
         } else {
            this.setViewVisibility(this.durationText, 4);
         }
      }
      this.setStartBtnVisible(startVisible);
      int type = this.screenType;
      // The previous and next buttons follow the start button only in types 0 and 2.
      this.setPlayChangeImgVisible(type != 2 && type != 0 ? 8 : startVisible);
      this.setViewVisibility(this.loadingPanel, loadingVisible);
      // A shown thumbnail still keeps the surface, except in state 6. Any other value leaves the
      // surface visible and removes the thumbnail.
      if (thumbVisible == 0) {
         this.setViewVisibility(this.surfaceContainer, this.playState == 6 ? 8 : 0);
         this.setViewVisibility(this.thumbImage, thumbVisible);
      } else {
         this.setViewVisibility(this.surfaceContainer, 0);
         this.setViewVisibility(this.thumbImage, 8);
      }
      this.setViewVisibility(this.bottomProgressBar, bottomProgressVisible);
      if (errorVisible == 0) {
         String errStr = this.getContext().getResources()
                 .getString(this.playState == 10 ? cn.zenrevik.ixrovik.R.string.video_no_copyright_to_play
                 : cn.zenrevik.ixrovik.R.string.feed_video_item_errhint);
         if (this.errorContentText == null) {
            this.inflateErrorLayout();
            this.setViewVisibility(this.errorLayout, 0);
         }
         this.errorContentText.setText(errStr);
         this.setViewVisibility(this.errorRepeatButton, this.playState == 10 ? 8 : 0);
      }
      ViewGroup error = this.errorLayout;
      if (error != null) {
         this.setViewVisibility(error, errorVisible);
      } else if (errorVisible == 0) {
         this.inflateErrorLayout();
         this.setViewVisibility(this.errorLayout, 0);
      }
      // The pay layout is inflated on first need and rebound each time it exists. Its back button
      // shows only in types 0 and 2.
      if (payVisible == 0 && this.payTitleText == null) {
         this.inflatePayLayout();
         this.bindPayInfo();
         this.setViewVisibility(this.payLayout, 0);
      }
      if (this.payLayout != null) {
         this.bindPayInfo();
         this.setViewVisibility(this.payLayout, payVisible);
         int currentType = this.screenType;
         if (currentType != 0 && currentType != 2) {
            this.setViewVisibility(this.needPayBackButton, 4);
         } else {
            this.setViewVisibility(this.needPayBackButton, payVisible);
         }
      } else if (payVisible == 0) {
         this.inflatePayLayout();
         this.bindPayInfo();
         this.setViewVisibility(this.payLayout, 0);
         int currentType = this.screenType;
         if (currentType != 0 && currentType != 2) {
            this.setViewVisibility(this.needPayBackButton, 4);
         } else {
            this.setViewVisibility(this.needPayBackButton, 0);
         }
      }
      // The auto-play-next block shows only in state 8.
      this.setViewVisibility(this.autoPlayNextLayout, this.playState == 8 ? 0 : 8);
      // Looping suppresses the replay layout, which otherwise shows only in state 6. The layout is
      // inflated on first use even when it is to be hidden, so later passes only toggle it.
      if ((this.isLoop() ? 4 : replayVisible) == 0) {
         if (this.playState == 6) {
            replayLayoutVisible = 0;
         }
         ViewGroup replay = this.replayLayout;
         if (replay != null) {
            this.setViewVisibility(replay, replayLayoutVisible);
            this.setViewVisibility(this.shareButton, 0);
         } else if (replayLayoutVisible == 0) {
            this.inflateReplayLayout();
            this.setViewVisibility(this.replayLayout, 0);
            this.setViewVisibility(this.shareButton, 0);
         }
      } else {
         ViewGroup replay = this.replayLayout;
         if (replay != null) {
            this.setViewVisibility(replay, 8);
            this.setViewVisibility(this.shareButton, 8);
         } else {
            this.inflateReplayLayout();
            this.setViewVisibility(this.replayLayout, 8);
            this.setViewVisibility(this.shareButton, 8);
         }
      }
      // The loading tip text is refreshed whenever the loading panel is shown, so it matches the
      // current network.
      if (loadingVisible == 0) {
         this.updateLoadingTip();
      }
   }

   /**
    * Sets the URL and screen type together and reapplies the per-type buttons. prepared is left as
    * it is, and a type-2 call needs playItem to be set.
    */
   public void setUrl(String url, int type) {
      this.currentUrl = url;
      this.screenType = type;
      this.updateControlsForScreen(type);
   }

   private void onPrevClick(View v) {
   }

   private void onNextClick(View v) {
   }

   private void onShareClick(View v) {
   }

   private void onFullShareClick(View v) {
   }

   private void onDownloadClick(View v) {
   }

   /**
    * Called at the end of every setQualityLabel; subclasses can override it to react to the new
    * label.
    */
   protected void onQualityLabelUpdated() {
   }

   @Override
   protected int getLayoutId() {
      return cn.zenrevik.ixrovik.R.layout.kw_video_layout;
   }

   /**
    * Switches items in full screen with vertical flings. It is installed as the player's
    * OnFullScreenTouchListener, and each touch refreshes the player reference.
    */
   public static class FullScreenGestureHandler implements OnFullScreenTouchListener {
      private static final float CANCEL_VELOCITY = 1000.0F;
      private KwVideoPlayer player;
      private GestureDetector detector;

      public FullScreenGestureHandler(Context context) {
         this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
               if (FullScreenGestureHandler.this.player == null) {
                  return super.onFling(e1, e2, velocityX, velocityY);
               }
               // Flings are ignored while a seek drag has disabled touchEnabled, and whenever the
               // vertical speed is 1000 px/s or less.
               if (!FullScreenGestureHandler.this.player.touchEnabled) {
                  return super.onFling(e1, e2, velocityX, velocityY);
               }
               if (Math.abs(velocityY) <= 1000.0F) {
                  return super.onFling(e1, e2, velocityX, velocityY);
               }
               // An upward fling (negative velocityY) clicks the next button and a downward one
               // clicks the previous button, after looping is turned off. When no item exists in
               // that direction a toast shows.
               if (velocityY < 0.0F) {
                  if (FullScreenGestureHandler.this.player.isCanPlayNext()) {
                     View btnNext = FullScreenGestureHandler.this.player.findViewById(
                             cn.zenrevik.ixrovik.R.id.play_next_img);
                     if (btnNext != null) {
                        FullScreenGestureHandler.this.player.setLoop(false);
                        btnNext.performClick();
                     }
                     return false;
                  }
                  ToastUtils.showToastRes(cn.zenrevik.ixrovik.R.string.video_playlist_no_next);
               } else {
                  if (FullScreenGestureHandler.this.player.isCanPlayLast()) {
                     View btnLast = FullScreenGestureHandler.this.player.findViewById(
                             cn.zenrevik.ixrovik.R.id.play_last_img);
                     if (btnLast != null) {
                        FullScreenGestureHandler.this.player.setLoop(false);
                        btnLast.performClick();
                     }
                     return false;
                  }
                  ToastUtils.showToastRes(cn.zenrevik.ixrovik.R.string.video_playlist_no_pre);
               }
               return super.onFling(e1, e2, velocityX, velocityY);
            }
         });
      }

      @Override
      public boolean onTouchInFullScreen(KwVideoPlayer player, View v, MotionEvent ev) {
         // Stores the player before feeding the detector, so onFling acts on the player that
         // received this event.
         this.player = player;
         return this.detector.onTouchEvent(ev);
      }
   }

   /**
    * Returning true consumes the event, and onFullscreenTouch is then skipped.
    */
   public interface OnFullScreenTouchListener {
      boolean onTouchInFullScreen(KwVideoPlayer player, View view, MotionEvent event);
   }

   public interface OnListTouchListener {
      boolean onTouchInList(View view, MotionEvent event);
   }

   /**
    * Returning true from onChildVisibilityChange means the callback handled the change, and
    * setViewVisibility then leaves the view alone.
    */
   public interface OnVisibleChangeCallback {
      boolean onChildVisibilityChange(View child, int visibility);

      void onDetachedFromWindow();
   }

   /**
    * Dismisses the shared volume dialog after the delay. The cancelled flag covers a run already
    * taken off the queue when showVolumeDialog replaces it.
    */
   private static class VolumeHideTask implements Runnable {
      private boolean cancelled;

      private void cancel() {
         this.cancelled = true;
      }

      @Override
      public void run() {
         if (this.cancelled) {
            return;
         }
         // Clears the dialog, handler and task so the next key press builds fresh ones.
         if (KwVideoPlayer.volumeDialog != null) {
            KwVideoPlayer.volumeDialog.dismiss();
            KwVideoPlayer.volumeDialog = null;
         }
         KwVideoPlayer.volumeHandler = null;
         KwVideoPlayer.volumeHideTask = null;
      }
   }
}
