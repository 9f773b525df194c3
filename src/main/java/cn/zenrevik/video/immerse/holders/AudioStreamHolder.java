/*
 * Binds one audio-stream entry of the immersive list to its layout and to an embedded player.
 * bindItem and bindPayload both run bindAudioInfo, which loads a blurred cover background,
 * creator, album name, description marquee, clips view, counts and follow state. Whole-object
 * payloads rebind everything, while string payloads refresh only the like count, comment count,
 * follow state or clips audio URL. Clicks, double taps and the praise button go to an
 * ActionListener, which is replaced by NoOpActionListener when absent. Player events drive the
 * marquee, the clips animation and play counting, and a horizontal drag on the bottom layout seeks
 * the player. Every instance shares listenGuideFlag and firstPosition until resetStaticState
 * restores them to -1.
 */
package cn.zenrevik.video.immerse.holders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.CreatorInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.animlikebutton.ShineButton;
import cn.zenrevik.base.uilib.listvideoview.jcnew.TimeUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.widget.MarqueeTextLayout;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.KwControlVideoPlayer;
import cn.zenrevik.video.KwPlayerViewManager;
import cn.zenrevik.video.KwVideoPlayer;
import cn.zenrevik.video.parse.PlaybackStatsListener;
import cn.zenrevik.video.immerse.ImmerseListAdapter;
import cn.zenrevik.video.immerse.PlayerViewHelper;
import cn.zenrevik.video.immerse.box.MusicClipsAnimView;
import cn.zenrevik.video.widget.DouYinLoadingView;
import cn.zenrevik.video.widget.FeedLikeLayout;
import cn.zenrevik.video.widget.HoriScrollListenLayout;

import com.enrique.stackblur.NativeBlurProcess;
import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.image.option.ImageDisplayOptions;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import app.core.base.image.loader.cache.ImageCacheManager;
import cn.zenrevik.base.utils.UriUtils;
import app.core.mod.manager.UserManager;
import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.CountFormatter;
import app.user.social.ProfileUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import graphics.pipeline.image.process.BlurPostProcessor;

/**
 * 沉浸式ViewHolder：音频流模式
 */
public class AudioStreamHolder extends ImmerseListAdapter.BaseKwVideoPlayerHolder {
    /**
     * Delay passed to startMarquee, both when the description is bound and when the player reaches
     * state 1 on event 1.
     */
    private static final int MARQUEE_DELAY_MS = 1000;
    /**
     * Length of the follow button's alpha fade in fadeOutFollow.
     */
    private static final long FADE_DURATION_MS = 300;
    /**
     * One week in milliseconds: 7*24*60*60*1000 = 604,800,000, which is computed as an int and
     * fits below Integer.MAX_VALUE, so widening it to long loses nothing.
     */
    private static final long GUIDE_EXPIRE_MS = 7 * 24 * 60 * 60 * 1000;
    /**
     * Used by both blur paths: the pipeline BlurPostProcessor in coverOptions and
     * NativeBlurProcess.blur on the decoded cached file.
     */
    private static final int BLUR_RADIUS = 100;
    /**
     * Converted to pixels and passed to setCenterCrop in DefaultHolderCallback.setupPlayer.
     */
    private static final int CROP_SIZE_DP = 200;

    /**
     * -1 is the sentinel for not yet read. The first constructor to see it loads the value from
     * ConfigStore with a default of 0, and resetStaticState puts the sentinel back.
     */
    private static long listenGuideFlag = -1;
    /**
     * Adapter position of the first holder whose player reached state 1 on event 1. It is written
     * once per static reset, because later holders see a value other than -1.
     */
    private static int firstPosition = -1;

    /**
     * Options for the creator avatar, from ImageOptions.create(2).
     */
    private final ImageDisplayOptions avatarOptions;
    /**
     * Decodes at half the screen size and blurs in the image pipeline. It is used only for covers
     * that loadCoverUrl does not treat as GIF.
     */
    private final ImageDisplayOptions coverOptions;

    private View progressLayout;
    private TextView curTimeView;
    private TextView durationView;
    private View bottomBlur;
    /**
     * Plain options for loadGif into the player's thumbnail view.
     */
    private final ImageDisplayOptions gifOptions;
    private long rid = -1;
    private View blackMask;
    /**
     * Supplies the layout and the player setup. Its runtime type also chooses the blur path in
     * bindAudioInfo, and resizePlayer forwards sizes to it.
     */
    private HolderCallback holderCallback;
    private SimpleDraweeView blurBackground;
    /**
     * Created lazily on the first non-null player event, then reused with a fresh page source on
     * every event.
     */
    private PlaybackStatsListener statsReporter;
    /**
     * Reset to 1 when the player reaches state 1 on event 1, and raised on each event 36. Reaching
     * 2 calls onSecondPlayFrame, and reaching 3 stops the clips animation.
     */
    private int playCount = 1;
    private KwVideoPlayer videoPlayer;
    private ImageView deleteCover;
    private SimpleDraweeView creatorIcon;
    private View followView;
    /**
     * Non-null only while a fade runs. The listener's end and cancel callbacks and
     * cancelFollowAnimator all clear it, so a non-null running value blocks a second fade.
     */
    private ObjectAnimator followAnimator;
    private ImageView shareView;
    private LinearLayout commentLayout;
    private TextView commentCountView;
    private LinearLayout praiseLayout;
    private ShineButton praiseButton;
    private TextView praiseCountView;
    private FeedLikeLayout heartLayout;
    private MusicClipsAnimView musicClipsView;
    private Context context;
    /**
     * May be null until setActionListener is called. The click handler installs a
     * NoOpActionListener in that case, and the like checks treat null as refusal.
     */
    private ActionListener actionListener;
    private View infoPanel;
    private TextView albumNameView;
    private MarqueeTextLayout albumDescView;
    private View creatorLayout;
    private DouYinLoadingView loadingView;

    /**
     * callback.createView must run inside the super call, because itemView and every findView
     * lookup depend on the view it inflates. The player is bound and handed to setupPlayer and
     * bindView only after all views are looked up and listeners wired.
     */
    public AudioStreamHolder(@NonNull HolderCallback callback, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        super(callback.createView(inflater, parent));
        holderCallback = callback;
        context = itemView.getContext();

        // The config is read only while the static flag still holds its -1 sentinel, so later
        // holders reuse the cached value.
        if (-1 == listenGuideFlag) {
            listenGuideFlag = ConfigStore.getLong(
                    "audio_stream", "key_as_listen_music_guide_new", 0L);
        }

        blurBackground = findView(R.id.npb_blur_background_image);
        videoPlayer = findView(R.id.video_player);
        deleteCover = findView(R.id.iv_delete_cover);

        creatorIcon = findView(R.id.sdv_creator_icon);
        followView = findView(R.id.iv_follow);
        shareView = findView(R.id.iv_share);
        commentLayout = findView(R.id.ll_comment);
        commentCountView = findView(R.id.tv_comment_count);
        praiseLayout = findView(R.id.ll_praise);
        praiseButton = findView(R.id.sb_praise);
        praiseCountView = findView(R.id.tv_praise_count);
        heartLayout = findView(R.id.fl_heart);
        blackMask = findView(R.id.v_black_mask);
        // The mask starts hidden. When visible, tapping it scrolls the list to this holder.
        blackMask.setVisibility(View.GONE);
        musicClipsView = findView(R.id.music_clips_anim_view);
        infoPanel = findView(R.id.rl_info_panel);
        bottomBlur = findView(R.id.v_bom_blur);
        albumNameView = findView(R.id.tv_album_name);
        albumDescView = findView(R.id.tv_album_desc);
        creatorLayout = findView(R.id.ll_create);
        progressLayout = findView(R.id.ll_progress);
        curTimeView = findView(R.id.tv_cur_time);
        durationView = findView(R.id.tv_duration);

        // The praise button is given MainActivity.getInstance() as its activity.
        praiseButton.setActivity(MainActivity.getInstance());
        loadingView = findView(R.id.douyin_loading);

        // One handler serves all registered views and dispatches on the identity of the clicked
        // view. It does nothing unless the bound item is an AudioStreamInfo and the holder has a
        // decorator.
        View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(item instanceof AudioStreamInfo)) return;
                if (getDecorator() == null) return;

                AudioStreamInfo param = (AudioStreamInfo) item;
                // The no-op listener is stored in the field, so later clicks and like checks reuse
                // it until setActionListener replaces it.
                if (actionListener == null) {
                    actionListener = new NoOpActionListener();
                }

                if (v == blackMask) {
                    getDecorator().scrollToPosition(getItemPosition(), true);
                } else if (v == shareView) {
                    // checkItemAllowed shows the given toast for items with lyrics and the
                    // deletion message for VIP items, and the share runs only when both checks
                    // pass.
                    if (checkItemAllowed(item, "隐私内容不可分享")) {
                        actionListener.onShareClicked(item, getItemPosition());
                    }
                } else if (v == albumNameView) {
                    StatReporter.reportClick(
                            param.getName(),
                            param.getId(),
                            80,
                            getPageFrom() + "->跳转播放页",
                            PsrcUtils.buildPsrcInfo(getMusicListener(), "跳转播放页", 5)
                    );
                    actionListener.onOpenPlayPage(item);
                } else if (v == musicClipsView || v == infoPanel) {
                    StatReporter.reportClick(
                            param.getName(),
                            param.getId(),
                            80,
                            getPageFrom() + "->跳转播放页",
                            PsrcUtils.buildPsrcInfo(getMusicListener(), "跳转播放页", 5)
                    );
                    if (param.isVip()) {
                        ToastUtils.showToast(R.string.as_is_delete_msg);
                    } else {
                        actionListener.onPlayClicked(item);
                    }
                } else if (v == commentLayout) {
                    // Commenting is gated by the same lyric and VIP rules as sharing, with its own
                    // toast text.
                    if (checkItemAllowed(item, "隐私内容不可评论")) {
                        actionListener.onCommentClicked(item);
                    }
                } else if (v == creatorIcon) {
                    StatReporter.reportClick(
                            param.getName(),
                            param.getId(),
                            80,
                            getPageFrom() + "->主播头像",
                            PsrcUtils.buildPsrcInfo(getMusicListener(), "主播头像", 0)
                    );
                    actionListener.onCreatorClicked(item);
                } else if (v == followView) {
                    // The follow is reported before the listener runs. The button fades only when
                    // onFollowClicked returns true, and NoOpActionListener always returns false.
                    StatReporter.reportFollow(
                            param.getName(),
                            param.getId(),
                            2,
                            getPageFrom() + "->关注",
                            PsrcUtils.buildPsrcInfo(getMusicListener(), "关注", 1)
                    );
                    if (actionListener.onFollowClicked(item)) {
                        fadeOutFollow();
                    }
                } else if (v == praiseLayout) {
                    // Taps on the praise row are forwarded to the ShineButton, so the check
                    // listener below handles them like a direct tap.
                    praiseButton.performClick();
                }
            }
        };

        // albumNameView is not among these views, so this handler receives clicks only from the
        // eight views registered here.
        praiseLayout.setOnClickListener(clickHandler);
        commentLayout.setOnClickListener(clickHandler);
        shareView.setOnClickListener(clickHandler);
        creatorIcon.setOnClickListener(clickHandler);
        musicClipsView.setOnClickListener(clickHandler);
        blackMask.setOnClickListener(clickHandler);
        followView.setOnClickListener(clickHandler);
        infoPanel.setOnClickListener(clickHandler);
        musicClipsView.setNotesAnimEnable(true);

        praiseCountView.setTypeface(FontManager.getInstance().getBoldTypeface());
        commentCountView.setTypeface(FontManager.getInstance().getBoldTypeface());

        gifOptions = new ImageDisplayOptions.ImageOptionsBuilder().build();
        avatarOptions = ImageOptions.create(2);
        // The cover is decoded at half the screen in each dimension; for example, a 1080x2340
        // screen gives 540x1170 before the blur.
        coverOptions = new ImageDisplayOptions.ImageOptionsBuilder()
                .setWidth(DisplayUtils.screenWidth / 2)
                .setHeight(DisplayUtils.screenHeight / 2)
                .setPostProcessor(new BlurPostProcessor(BLUR_RADIUS))
                .build();

        // The base class binds the player first, then the callback configures it and finally sees
        // the whole item view.
        bindVideoPlayer(videoPlayer);
        callback.setupPlayer(videoPlayer);
        callback.bindView(itemView);

        // Every double tap shows a heart at the touch point, provided a decorator and its
        // RecyclerView exist. Only a tap count of at least 2 goes on to try a like.
        PlayerViewHelper.setupLoadingPlayer(videoPlayer, loadingView, new PlayerViewHelper.DoubleTapCallback() {
            @Override
            public void onDoubleTap(float x, float y, int count) {
                if (getDecorator() == null || getDecorator().recyclerView == null) return;
                heartLayout.showHeart(x, y, count, true);
                if (count < 2) return;

                // A like needs a logged-in user, a bound item without lyrics, no existing
                // favorite, and a listener whose canLike agrees. Any failed check leaves only the
                // heart animation.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_IN) return;
                BaseQukuItem currentItem = item;
                if (currentItem == null) return;
                if (currentItem instanceof AudioStreamInfo && ((AudioStreamInfo) currentItem).hasLyric())
                    return;
                if (currentItem.getFeedFavorite()) return;
                if (actionListener == null || !actionListener.canLike(currentItem)) return;

                // The count is raised by one here. The "update_praise" payload sends the holder back
                // to bindLikeCount through bindPayload.
                currentItem.setFeedFavorite(!currentItem.getFeedFavorite());
                currentItem.setFeedFavoriteCount(currentItem.getFeedFavoriteCount() + 1);
                int pos = getItemPosition();
                RecyclerView.Adapter adapter = getDecorator().recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemChanged(pos, "update_praise");
                }
            }
        });

        // Listener for the praise button. canCheck gates each check, and the other two callbacks
        // toggle the favorite and its count.
        praiseButton.setOnCheckStateChangeListener(new ShineButton.CheckStateListener() {
            @Override
            public void onCheckClick(float x, float y, int count) {
                BaseQukuItem currentItem = item;
                if (!(currentItem instanceof AudioStreamInfo)) return;

                // An already liked item is not unliked from this path. It only replays the heart
                // at the centre of heartLayout, where w - w/2 rounds up, so a width of 101 gives
                // 51.
                if (currentItem.getFeedFavorite()) {
                    int w = heartLayout.getMeasuredWidth();
                    int h = heartLayout.getMeasuredHeight();
                    heartLayout.showHeart(w - w / 2, h - h / 2, count, true);
                    return;
                }

                // Because the favorite case returned above, the toggle here always turns the
                // favorite on, so the count goes up by one (for example 4 becomes 5). The heart is
                // then shown at the centre.
                if (checkLoginAndLike(videoPlayer)) {
                    currentItem.setFeedFavorite(!currentItem.getFeedFavorite());
                    int likeCount = item.getFeedFavoriteCount();
                    boolean isFavorite = currentItem.getFeedFavorite();
                    likeCount = isFavorite ? likeCount + 1 : likeCount - 1;
                    if (!isFavorite && likeCount < 0) likeCount = 0;
                    item.setFeedFavoriteCount(likeCount);

                    if (isFavorite) {
                        int w = heartLayout.getMeasuredWidth();
                        int h = heartLayout.getMeasuredHeight();
                        heartLayout.showHeart(w - w / 2, h - h / 2, count, true);
                    }
                    bindLikeCount(item);
                }
            }

            @Override
            public void onCheckChanged(View view, boolean checked) {
                BaseQukuItem currentItem = item;
                // The report sends 2 when the item was already a favorite and 1 otherwise, based
                // on the state read before the toggle below.
                boolean isFavorite = currentItem.getFeedFavorite();
                StatReporter.reportNtsLike(
                        "NTS_LIKE",
                        currentItem.getName(),
                        currentItem.getId(),
                        80,
                        isFavorite ? 2 : 1,
                        getPageFrom() + "->点赞",
                        PsrcUtils.buildPsrcInfo(getMusicListener(), "点赞", 2)
                );

                if (checkLoginAndLike(videoPlayer)) {
                    item.setFeedFavorite(!isFavorite);
                    // The count moves one step against the old state and never drops below zero;
                    // for example, unliking an item whose count is 0 gives max(0, -1) = 0.
                    item.setFeedFavoriteCount(Math.max(0, item.getFeedFavoriteCount() + (isFavorite ? -1 : 1)));
                    if (item.getFeedFavorite()) {
                        int w = heartLayout.getMeasuredWidth();
                        int h = heartLayout.getMeasuredHeight();
                        heartLayout.showHeart(w - w / 2, h - h / 2, 0, false);
                    }
                    bindLikeCount(item);
                }
            }

            @Override
            public boolean canCheck(View view, boolean checked) {
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.network_no_available);
                    return false;
                }
                if (!ImmerseListAdapter.BaseMyHolder.checkLogin(R.string.login_to_praise)) {
                    return false;
                }

                BaseQukuItem currentItem = item;
                if (!(currentItem instanceof AudioStreamInfo))
                    return false;
                AudioStreamInfo info = (AudioStreamInfo) currentItem;
                if (info.hasLyric()) {
                    ToastUtils.showToast("隐私内容不可点赞");
                    return false;
                }
                if (info.isVip() && !currentItem.getFeedFavorite()) {
                    ToastUtils.showToast(R.string.as_is_delete_msg);
                }
                return true;
            }
        });

        findView(R.id.rl_root).setClickable(true);

        HoriScrollListenLayout scrollLayout = findView(R.id.rl_bom_layout);
        scrollLayout.setListener(new HoriScrollListenLayout.ScrollListener() {
            // These fields live in the listener, so targetPos keeps its last value from one drag
            // to the next.
            int startPos;
            int totalDuration;
            int targetPos = -1;

            @Override
            public void onScrollStart() {
                // The start position and total duration are captured once per drag, and both time
                // labels show them before any movement.
                startPos = videoPlayer.getCurrentPositionWhenPlaying();
                totalDuration = videoPlayer.getDuration();
                curTimeView.setText(TimeUtils.formatTime(startPos));
                durationView.setText(TimeUtils.formatTime(totalDuration));
            }

            @Override
            public void onScrolling(float dx) {
                infoPanel.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                int duration = videoPlayer.getDuration();
                // Half the screen width of drag spans the whole duration. For example, with a
                // width of 1080, a duration of 200,000 ms, a start of 50,000 and dx = 270, the
                // target is 50,000 + 270*200,000/540 = 150,000.
                int newPos = (int) (startPos + dx * duration / (DisplayUtils.screenWidth / 2f));
                targetPos = newPos;
                // The target is kept at least 3 s before the end. With a duration under 3,000 ms
                // this cap is negative and is raised to 0 when the drag ends.
                if (targetPos > duration - 3000) {
                    targetPos = duration - 3000;
                }
                String curTime = TimeUtils.formatTime(targetPos);
                String totalTime = TimeUtils.formatTime(totalDuration);
                curTimeView.setText(curTime);
                durationView.setText(totalTime);
            }

            @Override
            public void onScrollEnd() {
                // A leftward drag can compute a negative target, so it is clamped to 0 before
                // seeking.
                if (targetPos < 0) targetPos = 0;
                infoPanel.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                videoPlayer.seekTo(targetPos);
            }
        });
    }

    /**
     * On a running animator, cancel fires onAnimationCancel, which hides the follow view and
     * restores its alpha. The field is cleared here as well, for an animator that has already
     * finished.
     */
    private void cancelFollowAnimator() {
        if (followAnimator != null) {
            followAnimator.cancel();
        }
        followAnimator = null;
    }

    /**
     * The lyric check comes before the VIP check, so an item with both flags shows only the
     * caller's message. Non-audio items are refused without any toast.
     */
    private static boolean checkItemAllowed(BaseQukuItem item, String msg) {
        if (!(item instanceof AudioStreamInfo)) return false;
        AudioStreamInfo info = (AudioStreamInfo) item;
        if (info.hasLyric()) {
            ToastUtils.showToast(msg);
            return false;
        }
        if (info.isVip()) {
            ToastUtils.showToast(R.string.as_is_delete_msg);
            return false;
        }
        return true;
    }

    /**
     * The like permission is checked against the player's current item rather than the holder's
     * item. It requires login, a non-null play item and a listener whose canLike returns true.
     */
    private boolean checkLoginAndLike(KwBaseVideoPlayer player) {
        if (!ImmerseListAdapter.BaseMyHolder.checkLogin(R.string.login_to_attention)) {
            return false;
        }
        BaseQukuItem playItem = player.getPlayItem();
        if (playItem == null || actionListener == null) {
            return false;
        }
        return actionListener.canLike(playItem);
    }

    public void release() {
    }

    private void loadCoverUrl(String coverUrl) {
        // The extension is taken after the last '.', and the contains check keeps lastIndexOf from
        // returning -1 into substring. "x/a.GIF" matches, while "x/a.gif?s=1" yields ".gif?s=1"
        // and goes to the static path.
        if (coverUrl != null && coverUrl.contains(".")
                && ".gif".equalsIgnoreCase(coverUrl.substring(coverUrl.lastIndexOf('.')))) {
            // The background is cleared and tagged with the URL before loading, so a callback that
            // arrives after the holder is rebound to another URL fails the tag comparison and
            // changes nothing.
            blurBackground.setImageBitmap(null);
            blurBackground.setTag(coverUrl);
            // The GIF itself plays in the player's thumbnail view. The blurred background is built
            // separately from the cached file once the load succeeds.
            ImageCacheManager.getInstance().loadGif(
                    videoPlayer.getThumbImageView(), coverUrl, gifOptions, new ImageLoadListener<ImageInfo>() {
                        @Override
                        public void onSuccess(ImageInfo closeableStaticBitmap, Animatable animatable) {
                            if (closeableStaticBitmap == null) return;

                            String tag = blurBackground.getTag() == null ? "" : blurBackground.getTag().toString();
                            if (!TextUtils.isEmpty(tag) && tag.equals(coverUrl)) {
                                int w = DisplayUtils.screenWidth / 2;
                                int h = DisplayUtils.screenHeight / 2;
                                String cachePath = ImageCacheManager.getInstance().getCachePath(
                                        UriUtils.getFilePath(tag));
                                // The cached file is decoded at half the screen size and blurred
                                // on the CPU with the shared radius.
                                Bitmap bitmap = ImageUtils.decodeFileDefaultConfig(cachePath, w, h);
                                Bitmap blurred = NativeBlurProcess.blur(bitmap, BLUR_RADIUS);
                                blurBackground.setImageBitmap(blurred);

                                int coverW = closeableStaticBitmap.getWidth();
                                int coverH = closeableStaticBitmap.getHeight();
                                onCoverSizeReady(coverW, coverH);
                            }
                        }

                        @Override
                        public void onFailure(Throwable th) {
                        }
                    });
        } else {
            // Null URLs also land here, and the pipeline applies the blur through coverOptions.
            ImageCacheManager.getInstance().loadImage(blurBackground, coverUrl, coverOptions);
        }
    }

    /**
     * Puts both static sentinels back to -1, so the next holder rereads the guide flag from
     * ConfigStore and the next first play records firstPosition again.
     */
    public static void resetStaticState() {
        listenGuideFlag = -1;
        firstPosition = -1;
        AppLogger.logToDebugFile("AudioSHolder", "--onDestroy--firstPosition=-1");
    }

    private void stopMusicAnim() {
        if (musicClipsView != null) {
            musicClipsView.stop();
        }
    }

    private void onSecondPlayFrame() {
    }

    private void resetFollowAlpha() {
        if (followView != null) {
            followView.setAlpha(1f);
        }
    }

    /**
     * A null item leaves the previous text in place, and an empty formatted count shows "0".
     */
    private void bindCommentCount(BaseQukuItem item) {
        if (item != null) {
            String count = CountFormatter.formatCount(item.getCommentCnt());
            if (TextUtils.isEmpty(count)) count = "0";
            commentCountView.setText(count);
        }
    }

    /**
     * Only AudioStreamInfo items are bound. A VIP item shows the delete cover and skips the cover,
     * creator, album and description, but the clips view, counts and follow state below are bound
     * for every audio item.
     */
    private void bindAudioInfo(BaseQukuItem item) {
        if (!(item instanceof AudioStreamInfo)) {
            return;
        }

        AudioStreamInfo info = (AudioStreamInfo) item;
        if (info.isVip()) {
            deleteCover.setVisibility(View.VISIBLE);
        } else {
            deleteCover.setVisibility(View.GONE);
            String coverUrl = item.getImageUrl();
            // With DefaultHolderCallback the cover is fetched as a bitmap and then blurred from
            // the cached file. Every other callback goes through loadCoverUrl, which also handles
            // GIF covers.
            if (holderCallback instanceof DefaultHolderCallback) {
                blurBackground.setImageBitmap(null);
                blurBackground.setTag(coverUrl);
                ImageCacheManager.getInstance().loadBitmap(coverUrl, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        if (result == null || blurBackground == null) return;
                        // Results that arrive after the decorator reports destruction, or after
                        // the tag changes to another URL, are dropped.
                        if (ImmerseListAdapter.ViewHolderDecorator.isDestroyed()) return;

                        String tag = blurBackground.getTag() == null ? "" : blurBackground.getTag().toString();
                        if (!TextUtils.isEmpty(tag) && tag.equals(coverUrl)) {
                            int w = DisplayUtils.screenWidth / 2;
                            int h = DisplayUtils.screenHeight / 2;
                            String cachePath = ImageCacheManager.getInstance().getCachePath(
                                    UriUtils.getFilePath(tag));
                            Bitmap bitmap = ImageUtils.decodeFileDefaultConfig(cachePath, w, h);
                            Bitmap blurred = NativeBlurProcess.blur(bitmap, BLUR_RADIUS);
                            blurBackground.setImageBitmap(blurred);
                        }
                    }
                });
            } else {
                loadCoverUrl(coverUrl);
            }

            CreatorInfo creator = item.getCreatorInfo();
            String avatarUrl = "";
            String nickname = "";
            if (creator != null) {
                nickname = creator.getName();
                avatarUrl = creator.getAvatarUrl();
            }

            // INVISIBLE keeps the creator row's space. The avatar load still runs when only the
            // nickname is present, with an empty URL.
            if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(nickname)) {
                creatorLayout.setVisibility(View.INVISIBLE);
            } else {
                creatorLayout.setVisibility(View.VISIBLE);
                ImageCacheManager.getInstance().loadImage(creatorIcon, avatarUrl, avatarOptions);
            }

            String albumName = info.getPlayUrl();
            if (!TextUtils.isEmpty(albumName)) {
                albumNameView.setVisibility(View.VISIBLE);
                albumNameView.setText(albumName);
            } else {
                albumNameView.setVisibility(View.INVISIBLE);
            }

            String desc = info.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                albumDescView.setVisibility(View.VISIBLE);
                albumDescView.setText(desc);
                // The marquee restarts on every bind that has text, and empty text clears the view
                // so a recycled holder shows nothing stale.
                albumDescView.startMarquee(false, MARQUEE_DELAY_MS);
            } else {
                albumDescView.setVisibility(View.INVISIBLE);
                albumDescView.setText("");
            }
        }

        // The clips view appears only when rid is positive. Its tip text falls back to "收听章节" when
        // the title is empty.
        if (info.getRid() > 0) {
            String title = info.getTitle();
            musicClipsView.setTransTipText(TextUtils.isEmpty(title) ? "收听章节" : title);
            updateMusicCover(item);
            musicClipsView.setVisibility(View.VISIBLE);
        } else {
            musicClipsView.setVisibility(View.INVISIBLE);
        }

        bindCommentCount(item);
        bindLikeCount(item);
        bindFollowState(item, false);
    }

    /**
     * Passes the item's download URL to the clips view as its audio URL. The
     * "update_music_cover_url" payload also calls this.
     */
    private void updateMusicCover(BaseQukuItem item) {
        if (!(item instanceof AudioStreamInfo)) return;
        if (musicClipsView == null) return;

        String coverUrl = ((AudioStreamInfo) item).getDownloadUrl();
        musicClipsView.setAudioUrl(coverUrl);
    }

    /**
     * Besides the text, setLikeChecked keeps the button state, its background and the player's
     * collect button in step with the favorite flag.
     */
    private void bindLikeCount(BaseQukuItem item) {
        if (item != null) {
            String count = CountFormatter.formatCount(item.getFeedFavoriteCount());
            if (TextUtils.isEmpty(count)) count = "0";
            praiseCountView.setText(count);
            setLikeChecked(item.getFeedFavorite());
        }
    }

    /**
     * Without animation, any running fade is cancelled and alpha reset first, so a recycled holder
     * starts clean. With animation, a fade already under way is left running.
     */
    private void bindFollowState(BaseQukuItem item, boolean withAnimation) {
        if (!withAnimation) {
            cancelFollowAnimator();
            resetFollowAlpha();
        }

        // The follow button is hidden for VIP audio items and for items without creator info.
        if (item instanceof AudioStreamInfo && ((AudioStreamInfo) item).isVip()
                || item.getCreatorInfo() == null) {
            cancelFollowAnimator();
            followView.setVisibility(View.GONE);
            return;
        }

        boolean isFollowed = item.getCreatorInfo().isFollowed();
        boolean isSelf = ProfileUtils.isCurrentUser(item.getCreatorInfo().getUid());
        // When the creator is already followed or is the current user, the button fades out on
        // animated updates and hides at once otherwise.
        if (isFollowed || isSelf) {
            if (withAnimation) {
                fadeOutFollow();
            } else {
                followView.setVisibility(View.GONE);
            }
        } else {
            cancelFollowAnimator();
            resetFollowAlpha();
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a visible button fades, and a running fade is not restarted. Both end and cancel hide
     * the view and restore alpha to 1, so it is ready to show again.
     */
    private void fadeOutFollow() {
        if (followView != null && followView.getVisibility() == View.VISIBLE) {
            if (followAnimator != null && followAnimator.isRunning()) {
                return;
            }

            followAnimator = ObjectAnimator.ofFloat(followView, "alpha", 1.0f, 0.0f);
            followAnimator.setDuration(FADE_DURATION_MS);
            followAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    followView.setVisibility(View.GONE);
                    resetFollowAlpha();
                    followAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    followView.setVisibility(View.GONE);
                    resetFollowAlpha();
                    followAnimator = null;
                }
            });
            followAnimator.start();
        }
    }

    @Override
    @Nullable
    protected View getPlayerView() {
        return videoPlayer;
    }

    @Override
    protected View createCoverView() {
        return null;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        // Returns false for auto-play.
        return false;
    }

    @Override
    protected boolean fadeInCover(boolean withAnimation) {
        return super.fadeInCover(withAnimation);
    }

    @Override
    protected boolean fadeOutCover(boolean withAnimation) {
        return super.fadeOutCover(withAnimation);
    }

    @Override
    protected String getPageFrom() {
        // Appends "->80$" and the item id to the base page source, or -1 when no item is bound;
        // for example, a base of "P" with id 123 gives "P->80$123".
        StringBuilder sb = new StringBuilder();
        sb.append(super.getPageFrom());
        sb.append("->");
        sb.append("80");
        sb.append("$");
        sb.append(item == null ? "-1" : String.valueOf(item.getId()));
        return sb.toString();
    }

    @Override
    protected PsrcInfo getMusicListener() {
        // A null base source yields null. Otherwise "80$<id>" and the holder's position are added
        // through PsrcUtils.
        PsrcInfo baseInfo = super.getMusicListener();
        if (baseInfo == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("80");
        sb.append("$");
        sb.append(item == null ? "-1" : String.valueOf(item.getId()));

        return PsrcUtils.buildPsrcInfo(baseInfo, sb.toString(), getItemPosition());
    }

    @Override
    protected void bindPayload(Object payload) {
        // The base class sees every payload first. A null payload then stops, an AudioStreamInfo
        // payload rebinds everything, and the known strings refresh one part each.
        super.bindPayload(payload);

        if (payload == null)
            return;

        if (payload instanceof AudioStreamInfo) {
            item = (BaseQukuItem) payload;
            bindAudioInfo(item);
            if (videoPlayer != null) {
                // The player gets the new item and is reset. Playback is recovered only when the
                // id is unchanged, the player has no current URL, the state is not 5 and the
                // holder is full screen.
                BaseQukuItem oldItem = videoPlayer.getPlayItem();
                videoPlayer.setPlayItem(item);
                videoPlayer.reset();

                if (oldItem.getId() == item.getId() &&
                        TextUtils.isEmpty(videoPlayer.getCurrentUrl())) {
                    if (videoPlayer.getPlayState() != 5
                            && isFullScreen()) {
                        videoPlayer.recoverPlayback();
                    }
                }
            }

            if (!isFullScreen()) {
                // Outside full screen, the globally current player is updated too when
                // DiscoverUtils treats its item as equal to the new one, and it is recovered
                // unless its state is 5.
                KwBaseVideoPlayer currentPlayer = KwPlayerViewManager.getCurrentPlayer();
                if (currentPlayer != null &&
                        currentPlayer.getPlayItem() != null &&
                        DiscoverUtils.isItemEquals(item, currentPlayer.getPlayItem())) {
                    currentPlayer.setPlayItem(item);
                    currentPlayer.reset();
                    if (currentPlayer.getPlayState() != 5) {
                        currentPlayer.recoverPlayback();
                    }
                }
            }
        } else if (payload.toString().equals("update_praise")) {
            bindLikeCount(item);
        } else if (payload.toString().equals("update_comment")) {
            bindCommentCount(item);
        } else if (payload.toString().equals("update_relationship")) {
            bindFollowState(item, true);
        } else if (payload.toString().equals("update_god_comment")) {
            // Unused payload
        } else if ("update_music_cover_url".equalsIgnoreCase(payload.toString())) {
            updateMusicCover(item);
        }
    }

    @Override
    protected void cancelAnimators() {
        super.cancelAnimators();
        // Cancelling the follow fade hides the follow view through the animator's cancel callback.
        cancelFollowAnimator();
    }

    @Override
    protected void onPlayerEvent(int event, KwBaseVideoPlayer player) {
        if (player == null) return;

        // Every event refreshes the reporter's page source first, so stats carry the current item
        // id.
        if (statsReporter == null) {
            statsReporter = new PlaybackStatsListener();
        }
        statsReporter.setPageSource(getPageFrom(), getMusicListener());
        statsReporter.onPlayStateChanged(event, player);

        PlayerViewHelper.updateStartButton(player);

        if (event == 1) {
            int playerState = player.getPlayState();
            // Player state 1 resets playCount, records firstPosition only while it is still -1,
            // and restarts the description marquee. State 9 stops the marquee and zeroes the clips
            // progress.
            if (1 == playerState) {
                playCount = 1;
                if (firstPosition == -1) {
                    firstPosition = getItemPosition();
                }

                if (!TextUtils.isEmpty(item.getDescription())) {
                    albumDescView.startMarquee(false, MARQUEE_DELAY_MS);
                }
            } else if (9 == playerState) {
                albumDescView.stopMarquee();
                musicClipsView.setProgress(0.0f);
            }

            if (musicClipsView != null) {
                // The clips animation pauses in states 2, 3 and 13, and plays in every other state
                // seen on event 1.
                if (2 != playerState
                        && 3 != playerState
                        && 13 != playerState) {
                    musicClipsView.play();
                } else {
                    musicClipsView.pause();
                }
            }
        } else if (event == 36) {
            // Counting from the reset value of 1, the first event 36 makes 2 and calls
            // onSecondPlayFrame. The next makes 3 and stops the clips animation, and later events
            // only reset the seek bar.
            playCount++;
            int duration = (item instanceof AudioStreamInfo) ? (int)
                    ((AudioStreamInfo) item).getDuration() : 0;

            if (playCount == 2) {
                onSecondPlayFrame();
            } else if (playCount == 3) {
                stopAnimAfterThirdFrame();
            }

            if (player instanceof KwVideoPlayer) {
                KwVideoPlayer videoPlayer = (KwVideoPlayer) player;
                videoPlayer.resetSeekBar();
            }
        }
    }

    private void stopAnimAfterThirdFrame() {
        stopMusicAnim();
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    protected void resizePlayer(KwVideoPlayer player, int width, int height) {
        // The width and height reach the callback in its event and extra parameters.
        holderCallback.onPlayerEvent(player, width, height);
    }

    /**
     * The liked and unliked drawables are chosen from the flag, and the player's collect button
     * image follows the same state.
     */
    private void setLikeChecked(boolean checked) {
        praiseButton.setChecked(checked);
        if (checked) {
            praiseButton.setBackground(context.getResources().getDrawable(R.drawable.music_phrase_liked_up_2));
        } else {
            praiseButton.setBackground(context.getResources().getDrawable(R.drawable.music_phrase_like_up_2));
        }
        videoPlayer.setCollectBtnImageRes(checked);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    private void onCoverSizeReady(int width, int height) {
    }

    @Override
    protected void bindItem(BaseQukuItem baseQukuItem) {
        super.bindItem(baseQukuItem);
        // bindAudioInfo reads the item field after super.bindItem has run, not the parameter.
        bindAudioInfo(item);
    }

    /**
     * 动作监听器接口
     */
    public interface ActionListener {
        boolean onFollowClicked(BaseQukuItem item);

        void onPlayClicked(BaseQukuItem item);

        void onCommentClicked(BaseQukuItem item);

        void onCreatorClicked(BaseQukuItem item);

        void onOpenPlayPage(BaseQukuItem item);

        void onLikeClicked(BaseQukuItem item);

        void onShareClicked(BaseQukuItem item, int position);

        void onCommentReply(BaseQukuItem item, CommentInfo comment);

        boolean canLike(BaseQukuItem item);
    }

    /**
     * Both boolean methods return false, so with this listener no follow fade runs and every like
     * is refused.
     */
    public static class NoOpActionListener implements ActionListener {
        @Override
        public boolean onFollowClicked(BaseQukuItem item) {
            return false;
        }

        @Override
        public void onPlayClicked(BaseQukuItem item) {
        }

        @Override
        public void onCommentClicked(BaseQukuItem item) {
        }

        @Override
        public void onCreatorClicked(BaseQukuItem item) {
        }

        @Override
        public void onOpenPlayPage(BaseQukuItem item) {
        }

        @Override
        public void onLikeClicked(BaseQukuItem item) {
        }

        @Override
        public void onShareClicked(BaseQukuItem item, int position) {
        }

        @Override
        public void onCommentReply(BaseQukuItem item, CommentInfo comment) {
        }

        @Override
        public boolean canLike(BaseQukuItem item) {
            return false;
        }
    }

    /**
     * 回调接口，用于讓AudioSHolder的持有者获取子VIew并和播放器设置一些参数。
     */
    public interface HolderCallback {
        View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup);

        void setupPlayer(KwBaseVideoPlayer player);

        void onPlayerEvent(KwBaseVideoPlayer player, int event, int extra);

        void bindView(View itemView);
    }

    public static class DefaultHolderCallback implements HolderCallback {
        /**
         * The clips view from the layout this callback last inflated, driven by the player's
         * progress callback.
         */
        private MusicClipsAnimView musicClipsView;

        @Override
        public View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
            View itemView = inflater.inflate(R.layout.item_immerse_full_as, viewGroup, false);
            musicClipsView = itemView.findViewById(R.id.music_clips_anim_view);
            return itemView;
        }

        @Override
        public void onPlayerEvent(KwBaseVideoPlayer player, int event, int extra) {
            // Unused in this implementation
        }

        @Override
        public void bindView(View itemView) {
            // No binding actions needed in default callback
        }

        @Override
        public void setupPlayer(KwBaseVideoPlayer player) {
            if (player == null) return;

            if (player instanceof KwVideoPlayer) {
                KwVideoPlayer videoPlayer = (KwVideoPlayer) player;
                videoPlayer.setUseThumbFitVideoSize(true);
                // Progress becomes degrees of a full turn; for example, 30,000 ms of 120,000 ms
                // gives 0.25 * 360 = 90. A zero duration is replaced by 1 so the ratio stays
                // finite.
                videoPlayer.setOnProgressCallback(new KwControlVideoPlayer.ProgressCallback() {
                    @Override
                    public void onProgress(KwControlVideoPlayer videoPlayer, String uri) {
                        if (musicClipsView != null && videoPlayer != null) {
                            int cur = videoPlayer.getCurrentPositionWhenPlaying();
                            int dur = videoPlayer.getDuration();
                            if (dur == 0) dur = 1;
                            musicClipsView.setProgress((int) (1.0f * cur / dur * 360));
                        }
                    }
                });
            }

            // The player loops and is not center-cropped, with the 200 dp size in pixels. Colour 0
            // makes its root background transparent.
            player.setLoop(true);
            player.setCenterCrop(false, DensityUtils.dpToPx(CROP_SIZE_DP));
            View rootView = player.findViewById(R.id.rl_root);
            if (rootView != null) {
                rootView.setBackgroundColor(0);
            }
        }
    }
}
