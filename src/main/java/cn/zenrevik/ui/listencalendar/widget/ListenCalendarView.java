/*
 * Renders one listening-calendar card, with date, theme background, album info, lyrics, a waveform
 * bubble and a play button, and keeps it in step with the shared LCPlayManager player. The preview
 * flag is read from XML in the constructor and selects between a framed card with rings, share
 * button and a one-time bubble hint, and a flat card with an animated watermark. setCalendarData
 * fills the views, applies the theme and then syncs the play state. While attached to a window the
 * view is registered as a player listener, so playback callbacks drive the button icon, countdown,
 * lyric scrolling and waveform.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrevik.core.thread.ThreadHelper;
import cn.zenrevik.base.image.config.ImageConfigs;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.BackgroundExecutor;
import cn.zenrevik.base.utils.ColorParser;
import cn.zenrevik.base.utils.StreamUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.player.LCMediaPlayer;
import cn.zenrevik.ui.listencalendar.player.LCPlayManager;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.ui.listencalendar.utils.LrcParser;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;

public class ListenCalendarView extends RelativeLayout implements View.OnClickListener,
        LCPlayManager.IPlayListener {

    /**
     * Duration in milliseconds of one full turn of the buffering spinner on the play button.
     */
    private static final int BUFFERING_ANIM_DURATION = 1000;

    /**
     * Prefix of the watermark frame assets; a two-digit index and ".png" are appended per frame.
     */
    private static final String WATERMARK_PATH = "watermark/logo_000";

    /**
     * Entry currently shown; null until setCalendarData is called, and the countdown falls back to
     * 0 while it is null.
     */
    private CalendarItemEntity mData;

    /**
     * Receiver of share and wave clicks; may be null, in which case clicks are ignored.
     */
    private IClick iClick;

    private ImageView mIvShadow;
    private ImageView mIvShare;
    private ImageView mIvLeftRing;
    private ImageView mIvRightRing;
    private SimpleDraweeView mSdvBackground;
    private TextView mTvDate;
    private NoSpacingTextView mTvDay;
    private ListenCalendarLrcView mLrcView;
    private View mWaveLayout;
    private WaveView mWaveView;
    private SimpleDraweeView mSdvAlbum;
    private ImageView mIvBubble;
    private TextView mTvCountdown;
    private TextView mTvAlbumName;
    private TextView mTvArtist;
    private ImageView mPlayBtn;
    private View mWatermarkLayout;
    private ImageView mGvWatermark;
    private ImageView mIvWatermark;

    private ImageConfig mBackgroundImageConfig;
    /**
     * Album cover config, built once per view and reused on every refresh.
     */
    private ImageConfig mAlbumImageConfig = ImageConfigs.create(11);

    //是否为预览模式
    private boolean isPreview;
    /**
     * Keeps the bubble hint to a single run per view instance, even when setCalendarData is called
     * repeatedly.
     */
    private boolean isBubbleAnimPlayed;

    public ListenCalendarView(Context context) {
        this(context, null);
    }

    public ListenCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * isPreview must be read before the background config is built and before initView, because
     * both the corner radius and applyPreview depend on it.
     */
    public ListenCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_listen_calendar, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListenCalendarView);
        // Index 0 is the first attribute of the ListenCalendarView styleable; it defaults to the
        // non-preview card.
        isPreview = typedArray.getBoolean(0, false);
        typedArray.recycle();
        mBackgroundImageConfig = new ImageConfig.Builder()
                .setPlaceholderImage(R.drawable.listen_calendar_bg)
                .setFailureImage(R.drawable.listen_calendar_bg)
                .setRoundRadius(isPreview ? 0f : DensityUtils.dip2px(17f))
                .build();

        initView();
    }

    private void initView() {
        mIvShadow = this.findViewById(R.id.iv_shadow);
        mSdvBackground = this.findViewById(R.id.sdv_image);
        mIvLeftRing = this.findViewById(R.id.iv_ring_left);
        mIvRightRing = this.findViewById(R.id.iv_ring_right);
        mTvDate = this.findViewById(cn.zenrevik.ex.lib.R.id.tv_date);
        mTvDay = this.findViewById(R.id.tv_day);
        mTvAlbumName = this.findViewById(R.id.tv_album_name);
        mTvArtist = this.findViewById(R.id.tv_artist);
        mSdvAlbum = this.findViewById(R.id.sdv_album);
        mIvShare = this.findViewById(R.id.iv_share);
        // Only the share icon and the wave layout get this view as click listener; onClick tells
        // them apart by id.
        mIvShare.setOnClickListener(this);

        mLrcView = this.findViewById(R.id.lrc_view);
        mWaveLayout = this.findViewById(R.id.wave_layout);
        mWaveLayout.setOnClickListener(this);
        mWaveView = this.findViewById(R.id.wave_view);
        mTvCountdown = this.findViewById(R.id.tv_countdown);
        mPlayBtn = this.findViewById(R.id.play_btn);
        mIvBubble = this.findViewById(R.id.iv_bubble);
        mWatermarkLayout = this.findViewById(R.id.rl_watermark);
        mGvWatermark = this.findViewById(R.id.gv_watermark);
        mIvWatermark = this.findViewById(R.id.iv_watermark);

        // Must run after every view above is found, since it changes their visibility and may
        // start the watermark load.
        applyPreview();
    }

    /**
     * 如果为预览模式，显示适应
     */
    private void applyPreview() {
        // Preview mode hides the rings, bubble and share button and loads the watermark; the
        // normal mode shows them and hides the watermark layout outright.
        if (isPreview) {
            mIvShadow.setImageResource(R.drawable.listen_calendar_view_background_no_radius);
            mIvLeftRing.setVisibility(GONE);
            mIvRightRing.setVisibility(GONE);
            mIvBubble.setVisibility(GONE);
            mIvShare.setVisibility(GONE);
            startWatermarkAnim();
        } else {
            mIvShadow.setImageResource(R.drawable.listen_calendar_view_background);
            mIvLeftRing.setVisibility(VISIBLE);
            mIvRightRing.setVisibility(VISIBLE);
            mIvBubble.setVisibility(VISIBLE);
            mIvShare.setVisibility(VISIBLE);
            mWatermarkLayout.setVisibility(GONE);
        }
    }

    private void startWatermarkAnim() {
        // The 36 frames are decoded off the main thread, and only the finished drawable is handed
        // back to the UI thread.
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final AnimationDrawable drawable = new AnimationDrawable();
                // Not one-shot, so the watermark loops for as long as the drawable runs.
                drawable.setOneShot(false);

                Resources resources = App.getInstance().getResources();
                AssetManager assets = resources.getAssets();
                InputStream inputStream = null;
                // Builds paths with a zero-padded two-digit index, e.g. i = 7 gives WATERMARK_PATH
                // + "07.png" and i = 12 gives WATERMARK_PATH + "12.png".
                for (int i = 0; i < 36; i++) {
                    try {
                        String assetsPath = WATERMARK_PATH + ((i < 10 ? "0" : "") + i) + ".png";
                        inputStream = assets.open(assetsPath);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // Each frame is shown for 83 ms, so one loop of 36 frames lasts 36 × 83 =
                        // 2988 ms.
                        drawable.addFrame(new BitmapDrawable(resources, bitmap), 83);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any frame that fails to open ends the load; the watermark layout is then
                        // never made visible by this method.
                        return;
                    } finally {
                        StreamUtils.closeQuietly(inputStream);
                    }
                }

                ThreadHelper.getInstance().postToMainThread(new ThreadHelper.ThreadTask() {
                    @Override
                    public void call() {
                        // Guards against the posted task running when the watermark views are not
                        // set.
                        if (mGvWatermark == null || mWatermarkLayout == null) {
                            return;
                        }
                        mGvWatermark.setImageDrawable(drawable);
                        mWatermarkLayout.setVisibility(VISIBLE);
                        drawable.start();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share) {
            if (iClick != null) {
                iClick.onShareClick();
            }
        } else if (id == R.id.wave_layout) {
            if (iClick != null) {
                iClick.onWaveClick();
            }
        }
    }

    /**
     * 在初始化了view之后，设置日历数据
     */
    public void setCalendarData(CalendarItemEntity data) {
        // Call after construction; each call replaces the entry and fully refreshes the card.
        this.mData = data;
        refreshView();
    }

    private void refreshView() {
        if (mData != null) {
            // Builds a line of the form year-month · weekday · lunar month and day, while the
            // large day number goes to its own view.
            DateUtils dateUtils = new DateUtils();
            dateUtils.setTimeInMillis(mData.getShowTime());
            StringBuilder builder = new StringBuilder();
            builder.append(dateUtils.getFormatString("yyyy年MM月"))
                    .append("·")
                    .append("星期").append(dateUtils.getDayOfWeekString())
                    .append("·")
                    .append("农历").append(dateUtils.getLunarMonthAndDay());
            mTvDate.setText(builder.toString());
            mTvDay.setText(dateUtils.getDayOfMonthString());

            ImageLoader.getInstance().load(mSdvAlbum, mData.getAlbumImage(), mAlbumImageConfig);
            mTvArtist.setText(mData.getArtistName());
            mTvAlbumName.setText(mData.getAlbumName());
            // Reads the player's current position so a card bound mid-playback shows the remaining
            // time instead of the full length.
            int currentPosition = LCPlayManager.getInstance().getCurrentPosition();
            refreshCountdownText(currentPosition);
            mLrcView.setLyrics(LrcParser.parse(mData.getLrcx()));

            // Order matters: the theme colours come first, then the one-time bubble hint, then the
            // play button and animations are matched to the player state.
            setTheme(mData.getTheme());
            startBubbleAnim();
            checkPlayStatus();
        }
    }

    /**
     * 检查并修改播放状态
     */
    private void checkPlayStatus() {
        // Only STARTED resumes lyrics and waveform; INITIALIZED shows the spinning buffering icon;
        // PAUSED, STOPPED and IDLE show the play icon; any other status leaves the button as it
        // is.
        LCMediaPlayer.Status status = LCPlayManager.getInstance().getStatus();
        if (status == LCMediaPlayer.Status.STARTED) {
            if (mWaveView != null) {
                mWaveView.resume();
            }
            if (mLrcView != null) {
                mLrcView.UpdateView();
                mLrcView.resume();
            }
            setPlayBtnImage(false);
        } else if (status == LCMediaPlayer.Status.INITIALIZED) {
            setPlayBtnBufferingImage();
        } else if (status == LCMediaPlayer.Status.PAUSED
                || status == LCMediaPlayer.Status.STOPPED
                || status == LCMediaPlayer.Status.IDLE) {
            setPlayBtnImage(true);
        }
    }

    /**
     * 这里使用margin来定位元素，但是scaleX和scaleY是不对锚点生效的，因此这里，
     * 手动修改下margin
     */
    public void setScale(float scaleX, float scaleY) {
        // The container scales visually, while the margins of the listed children are rescaled in
        // place. Each call multiplies the current margins and text size again, so repeated calls
        // compound rather than replace.
        setScaleX(scaleX);
        setScaleY(scaleY);

        setScale(mIvShadow, scaleX, scaleY);
        setScale(mSdvBackground, scaleX, scaleY);
        setScale(mIvRightRing, scaleX, scaleY);
        setScale(mIvLeftRing, scaleX, scaleY);
        setScale(mTvDate, scaleX, scaleY);
        setScale(mTvDay, scaleX, scaleY);
        setScale(mWaveLayout, scaleX, scaleY);
        setScale(mLrcView, scaleX, scaleY);
        setScale(mSdvAlbum, scaleX, scaleY);
        setScale(mTvAlbumName, scaleX, scaleY);
        setScale(mTvArtist, scaleX, scaleY);
        setScale(mWatermarkLayout, scaleX, scaleY);
    }

    private void setScale(View view, float scaleX, float scaleY) {
        if (view == null) {
            return;
        }
        // Requires the child's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = scaleMargin(layoutParams.leftMargin, scaleX);
        layoutParams.rightMargin = scaleMargin(layoutParams.rightMargin, scaleX);
        layoutParams.topMargin = scaleMargin(layoutParams.topMargin, scaleY);
        layoutParams.bottomMargin = scaleMargin(layoutParams.bottomMargin, scaleY);
        // Start and end margins are scaled by plain multiplication, unlike left and right, which
        // go through scaleMargin.
        if (layoutParams.isMarginRelative()) {
            layoutParams.setMarginStart(Math.round(layoutParams.getMarginStart() * scaleX));
            layoutParams.setMarginEnd(Math.round(layoutParams.getMarginEnd() * scaleX));
        }
        view.setLayoutParams(layoutParams);
        // The large day number draws its own text, so its paint size is scaled by scaleX as well,
        // e.g. 200px at 0.5 becomes 100px.
        if (view instanceof NoSpacingTextView) {
            ((NoSpacingTextView) view).setTextSize(((NoSpacingTextView) view).getTextSize() * scaleX);
        }
        if (view instanceof ListenCalendarLrcView) {
            ((ListenCalendarLrcView) view).setScale(scaleX, scaleY);
        }
    }

    /**
     * Positive margins are multiplied and others are divided: margin 20 at scale 0.5 gives 10,
     * margin -20 at scale 0.5 gives -40. A zero margin stays 0.
     */
    private int scaleMargin(int margin, float scale) {
        if (margin > 0) {
            return Math.round(margin * scale);
        }
        return Math.round(margin / scale);
    }

    /**
     * 更换主题
     */
    public void setTheme(ListenCalendarTheme theme) {
        // A null theme leaves all colours and the background unchanged.
        if (theme != null) {
            ImageLoader.getInstance().load(mSdvBackground, theme.getImage(), mBackgroundImageConfig);
            // Unparseable or missing colour strings fall back to black, and this single colour
            // tints every text and icon on the card.
            int textColor = ColorParser.parseColor(theme.getTextColor(), Color.BLACK);
            mTvDay.setTextColor(textColor);
            mTvDate.setTextColor(textColor);
            mPlayBtn.setColorFilter(textColor);
            mWaveView.setLineColor(textColor);
            mTvCountdown.setTextColor(textColor);
            mTvAlbumName.setTextColor(textColor);
            mTvArtist.setTextColor(textColor);
            mIvShare.setColorFilter(textColor);
            mIvWatermark.setColorFilter(textColor);

            // Lyrics use the full colour for one state and a 26% alpha copy for the other;
            // (int)(255 × 0.26) = 66.
            mLrcView.setLyricTextColor(textColor, ColorUtils.setAlphaComponent(textColor, (int) (255 * 0.26f)));
            int bubbleColor = ColorParser.parseColor(theme.getBubbleColor(), Color.BLACK);
            ((GradientDrawable) mWaveLayout.getBackground()).setColor(bubbleColor);
        }
    }

    private void startBubbleAnim() {
        if (isPreview || isBubbleAnimPlayed) {
            return;
        }
        isBubbleAnimPlayed = true;
        // The bubble slides 10px left and back over 2000 ms, and with one repeat this takes 4000
        // ms.
        ObjectAnimator translate = new ObjectAnimator();
        translate.setTarget(mIvBubble);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(2000);
        translate.setProperty(TRANSLATION_X);
        translate.setFloatValues(0f, -10f, 0f);
        translate.setRepeatCount(1);
        translate.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setTarget(mIvBubble);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setProperty(ALPHA);
        alpha.setFloatValues(1f, 0f);
        // After the slide, the bubble fades out over 1000 ms and is then set GONE, so the hint
        // ends about 5 s after it starts.
        alpha.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (mIvBubble != null) {
                    mIvBubble.setVisibility(GONE);
                }
            }
        });
        set.playSequentially(translate, alpha);
        set.start();
    }

    @Override
    public void onPrepared() {
        // A freshly prepared track starts from the beginning, so the countdown shows the entry's
        // default length and lyrics and waveform begin.
        refreshCountdownText(0);
        setPlayBtnImage(false);
        if (mLrcView != null) {
            mLrcView.UpdateView();
            mLrcView.resume();
        }
        if (mWaveView != null) {
            mWaveView.start();
        }
    }

    @Override
    public void onCompleted() {
        setPlayBtnImage(true);
        refreshCountdownText(0);
        // Rewinds the shared player, so the next play starts at zero while the waveform and lyrics
        // are reset to their start.
        LCPlayManager.getInstance().seekTo(0);
        if (mWaveView != null) {
            mWaveView.cancel();
        }
        if (mLrcView != null) {
            mLrcView.reset();
        }
    }

    @Override
    public void onProgress(int currentPosition, int bufferPosition) {
        refreshCountdownText(currentPosition);
    }

    private void refreshCountdownText(int currentPosition) {
        int duration = LCPlayManager.getInstance().getDuration();
        if (mTvCountdown != null) {
            // The default length is shown when the position is zero or negative, when the duration
            // is unknown, or when the position is past the end. Otherwise the remaining
            // milliseconds are floored to whole seconds, e.g. duration 60000 and position 15500
            // give 44″.
            if (currentPosition <= 0 || duration <= 0 || currentPosition > duration) {
                int defaultDuration = mData == null ? 0 : mData.getDuration();
                mTvCountdown.setText(defaultDuration + "″");
            } else {
                mTvCountdown.setText((duration - currentPosition) / 1000 + "″");
            }
        }
    }

    @Override
    public void onError() {
        ToastUtils.show("播放出错，请稍后重试");
        refreshCountdownText(0);
        setPlayBtnImage(true);
        if (mWaveView != null) {
            mWaveView.pause();
        }
        if (mLrcView != null) {
            mLrcView.pause();
        }
    }

    @Override
    public void onPause() {
        setPlayBtnImage(true);
        if (mLrcView != null) {
            mLrcView.pause();
        }
        if (mWaveView != null) {
            mWaveView.pause();
        }
    }

    @Override
    public void onResume() {
        setPlayBtnImage(false);
        if (mLrcView != null) {
            mLrcView.resume();
        }
        if (mWaveView != null) {
            mWaveView.resume();
        }
    }

    /**
     * true shows the play icon, used when playback is not running; false shows the pause icon. Any
     * buffering spin is cleared and its rotation reset first.
     */
    private void setPlayBtnImage(boolean isPlay) {
        if (mPlayBtn != null) {
            if (mPlayBtn.getAnimation() != null) {
                mPlayBtn.clearAnimation();
                mPlayBtn.setRotation(0);
            }
            mPlayBtn.setImageResource(isPlay ? R.drawable.listen_calendar_play : R.drawable.listen_calendar_pause);
        }
    }

    private void setPlayBtnBufferingImage() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.listen_calendar_buffering);
            // Rotates around the icon's own centre, looping with no end until setPlayBtnImage
            // clears it.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(BUFFERING_ANIM_DURATION);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            mPlayBtn.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks missed while detached are made up for by reading the current status right
        // after registering.
        LCPlayManager.getInstance().addListener(this);
        checkPlayStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so a detached card gets no more callbacks; the waveform is cancelled rather
        // than paused, and onAttachedToWindow only resumes it if the player is STARTED.
        LCPlayManager.getInstance().removeListener(this);
        if (mLrcView != null) {
            mLrcView.pause();
        }
        if (mWaveView != null) {
            mWaveView.cancel();
        }
    }

    public void setIClick(IClick iClick) {
        this.iClick = iClick;
    }

    public interface IClick {
        void onShareClick();

        void onWaveClick();
    }
}
