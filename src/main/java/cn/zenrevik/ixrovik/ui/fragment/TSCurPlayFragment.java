/*
 * Drives the now-playing screen of an audiobook player: the cover, chapter and book titles,
 * progress bar, play controls, favorite and download icons, and a rating view. onCreate subscribes
 * two observers to the message manager (play-control events and download-state events), and
 * onDestroy detaches them. onCreateView builds a PlayerViews holder and fills it from the current
 * book and chapter. Resume starts a 500 ms timer that redraws progress, and Pause stops it. Every
 * seek, whether from the seek bar or the 15 s buttons, ends in seekTo, which also tells
 * car-control observers. The book is cached by getCurBook, and setBook replaces it and redraws
 * once the view exists.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.callback.ImageLoadCallback;
import cn.zenrevik.base.log.AppLogger;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.Timer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modulemgr.ModuleManager;
import cn.zenrevik.core.observers.ICarControlObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.download.DownloadSource;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.manager.FavoriteManager;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.stats.StatisticsHelper;
import cn.zenrevik.base.uilib.MoreMenu;
import cn.zenrevik.ixrovik.ui.menu.RatingMenu;
import cn.zenrevik.ixrovik.ui.menu.ShareMenu;
import cn.zenrevik.ixrovik.ui.menu.SkipMenu;
import cn.zenrevik.ixrovik.ui.panel.ChapterListPanel;
import cn.zenrevik.ixrovik.ui.widget.TSCDSurfaceView;
import cn.zenrevik.ixrovik.util.ClickUtils;
import cn.zenrevik.ixrovik.util.Constants;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.ixrovik.util.RatingUtils;
import cn.zenrevik.ixrovik.util.StatsUtils;
import cn.zenrevik.tingshuweb.url.UrlFactory;
import cn.zenrevik.ui.cdmusic.utils.CDUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.enrique.stackblur.NativeBlurProcess;

import java.util.Locale;

import org.json.JSONObject;

public class TSCurPlayFragment extends BaseFragment implements View.OnClickListener, Timer.TimerListener
{
    /**
     * Also serves as the key passed to ClickUtils.canClick, so the rating menu, the relative-seek
     * buttons and onClick all go through the same click throttle.
     */
    private static final String TAG = "TSCurPlayFragment";
    private Timer timer;
    /**
     * True while the user drags the seek bar; updateProgress and refreshProgressUi then skip
     * writing times and progress, so timer ticks do not fight the user's thumb.
     */
    private boolean seeking = false;
    /**
     * Set by Resume and cleared by Pause; gates every progress refresh and whether the return
     * button may slide the panel out.
     */
    private boolean visible = false;
    private View rootView;
    private PlayerViews views;
    /**
     * Timer period in milliseconds, passed to timer.start in Resume.
     */
    private int timerInterval = 500;
    /**
     * Tracks whether the loading indicator is currently crossfaded in; animateCd compares against
     * it to ignore repeated requests for the same state.
     */
    boolean cdRotating = false;
    /**
     * Cached book; filled lazily by getCurBook or directly by setBook, and not re-read from play
     * control once non-null.
     */
    private BookBean book;

    /**
     * The crossfade started by animateCd, kept so cancelCdAnimation can finish it before a new one
     * starts or when playback has no chapter.
     */
    private ValueAnimator cdAnimator = null;
    private int titleTextSize;
    private TextView ratingView;
    /**
     * Becomes true at the end of onCreateView; setBook refreshes the UI only after that, because
     * before then views is null.
     */
    private boolean viewCreated;
    View topLayout;

    public static TSCurPlayFragment newInstance()
    {
        TSCurPlayFragment fragment = new TSCurPlayFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Observers are attached before any view exists and stay attached until onDestroy, so
        // callbacks can arrive while views is still null; several callbacks check for that.
        MessageManager.getInstance().attachMessage(ObserverId.OBSERVER_TINGSHUCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver);
        titleTextSize = getResources().getDimensionPixelSize(R.dimen.nowplay_title_big_textsize);
        // Created here but only started in Resume and stopped in Pause.
        timer = new Timer(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ixrovik_current_play_fragment, null);
        this.rootView = view;
        // findViews must run before setListeners and resize, since both dereference the fields it
        // fills.
        views = new PlayerViews();
        views.findViews(view);
        views.setListeners(this);
        views.resize();

        // The lock drawable is set first as a placeholder; loadBlurredCover later replaces it with
        // the blurred cover when the image arrives.
        setLockBackground();
        // 加载cd图
        refreshCoverFromBook();
        // 书和章节信息
        refreshBookAndChapter();
        updateAudioEffectText();

        // Kept in a field so onViewCreated, which runs after this method returns, can add top
        // padding to it.
        topLayout = view.findViewById(R.id.nowplay_top_layout);
        ratingView = (TextView) view.findViewById(R.id.curplay_go_rating);
        ratingView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showRatingMenu(v);
            }
        });
        updateRating();
        bindTimeButtons(view);

        // Set last, so a setBook call during view construction does not touch half-initialised
        // views.
        viewCreated = true;
        return view;
    }

    /**
     * Wires the back and forward time buttons; each moves playback by 15000 ms through
     * seekRelative, which clamps the target to the chapter.
     */
    private void bindTimeButtons(View view)
    {
        view.findViewById(R.id.play_time_back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                seekRelative(false, 15000);
            }
        });
        view.findViewById(R.id.play_time_forward_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                seekRelative(true, 15000);
            }
        });
    }

    /**
     * Picks the rating source from the book type: mode 1 shows the book's own count and score,
     * mode 2 shows the current chapter's rating, and any other mode hides the view. It does
     * nothing when there is no book, the fragment is detached, or the view is not created yet.
     */
    public void updateRating()
    {
        BookBean book = getCurBook();
        if (book == null || !isAdded() || ratingView == null)
        {
            return;
        }

        switch (RatingUtils.getRatingMode(book.type))
        {
            case 1:
            {
                RatingUtils.showRating(book.bookId, book.ratingCount, book.ratingScore, ratingView, book.type);
                break;
            }
            case 2:
            {
                ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
                if (chapter == null)
                {
                    ratingView.setVisibility(View.INVISIBLE);
                    return;
                }

                final int chapterId = chapter.chapterId;
                // A chapter id of 0 is treated like a missing chapter and hides the rating.
                if (chapterId == 0)
                {
                    ratingView.setVisibility(View.INVISIBLE);
                    return;
                }

                // When no interface version has been stored, "2" is the default, so chapter data
                // is used without a network request.
                String interfaceVersion = StatsUtils.getString("ServerInterfaceVersion", "2");
                if ("2".equals(interfaceVersion))
                {
                    // 接口版本为2时直接使用章节信息里的评分
                    RatingUtils.showRating(chapterId, chapter.ratingCount, chapter.ratingScore, ratingView, book.type);
                }
                else
                {
                    // 否则从网络获取评分
                    RequestManager.getInstance().request(UrlFactory.getRatingUrl(book.bookId, chapterId), new RequestCallbacks.SuccessCallback<JSONObject>()
                            {
                                @Override
                                public void onSuccess(JSONObject resp)
                                {
                                    // The book is read again when the response arrives because it
                                    // may have changed while the request ran; a missing book
                                    // yields type 0.
                                    BookBean bk = getCurBook();
                                    onRatingLoaded(resp, chapterId, bk == null ? 0 : bk.type);
                                }
                            }, false, new RequestCallbacks.CacheCallback<JSONObject>()
                            {
                                @Override
                                public void onCache(JSONObject resp)
                                {
                                    BookBean bk = getCurBook();
                                    onRatingLoaded(resp, chapterId, bk == null ? 0 : bk.type);
                                }
                            }, new RequestCallbacks.ErrorCallback()
                            {
                                @Override
                                public void onError(RequestError error)
                                {
                                    // A failed request hides the rating rather than showing stale
                                    // numbers.
                                    ratingView.setVisibility(View.INVISIBLE);
                                }
                            }
                    );
                }
                break;
            }
            default:
            {
                ratingView.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Reads "cnt" and "score" from the response, each defaulting to 0 when absent. The attachment
     * check comes after parsing because cached and network responses can arrive after the fragment
     * has left its activity.
     */
    protected void onRatingLoaded(JSONObject json, int chapterId, int bookType)
    {
        final int cnt = JsonUtils.getInt(json, "cnt", 0);
        final float score = JsonUtils.getFloat(json, "score", 0f);
        if (!isAdded() || ratingView == null)
        {
            return;
        }

        RatingUtils.showRating(chapterId, cnt, score, ratingView, bookType);
    }

    /**
     * Called after the user rates. In mode 1 it copies the new values into the cached book so that
     * reopening the menu shows them; a zero count or score is treated as not supplied and leaves
     * the old value. It then restyles the view as a plain label and stops further clicks on it.
     */
    private RatingMenu.RatingListener ratingListener = new RatingMenu.RatingListener()
    {
        @Override
        public void onRated(int cnt, float score)
        {
            BookBean book = getCurBook();
            if (book != null && RatingUtils.getRatingMode(book.type) == 1)
            {
                // Zero is skipped so a callback that omits one value does not wipe the stored one.
                if (score != 0)
                {
                    book.ratingScore = score;
                }
                if (cnt != 0)
                {
                    book.ratingCount = cnt;
                }
            }

            if (!TSCurPlayFragment.this.isAdded())
            {
                return;
            }

            // s2 starts with the same text as s1, so the span from s1.length() to s2.length()
            // covers just the count suffix. With score 4.5 and cnt 30, s1 is "4.5" at 11 dp and
            // the rest of s2 is 9 dp.
            String s1 = score + "";
            String s2 = score + "(" + RatingUtils.formatCount(cnt) + "";
            SpannableString span;
            // With 20 or fewer ratings only the score is shown, without a count.
            if (cnt <= 20)
            {
                span = new SpannableString(s1);
            }
            else
            {
                span = new SpannableString(s2);
                span.setSpan(new AbsoluteSizeSpan(9, true), s1.length(), s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.setSpan(new AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ratingView.setText(span);
            ratingView.setShadowLayer(10.0f, 0.0f, 2.0f, FormatUtils.getColor(R.color.rating_shadow));
            ratingView.setClickable(false);
            ratingView.setBackgroundColor(FormatUtils.getColor(R.color.transparent));
            ratingView.setTextColor(FormatUtils.getColor(R.color.rating_home));
            ratingView.setCompoundDrawables(null, null, null, null);
        }
    };


    /**
     * Opens the rating menu for the current book. Mode 1 passes chapter id 0 with the book's
     * totals, and mode 2 passes the chapter's id and totals. With no current chapter the rating
     * view is hidden instead. The stats key is written on every click that passes the throttle,
     * even when no menu opens.
     */
    private void showRatingMenu(View v)
    {
        if (!ClickUtils.canClick(TAG))
        {
            return;
        }

        if (v == null)
        {
            return;
        }

        BookBean book = getCurBook();
        if (book != null)
        {
            ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
            RatingMenu menu = RatingMenu.getInstance();
            menu.setListener(ratingListener);
            if (chapter == null)
            {
                ratingView.setVisibility(View.INVISIBLE);
            }
            else
            {
                switch (RatingUtils.getRatingMode(book.type))
                {
                    case 1:
                    {
                        menu.show(v, book.type, book.bookId, 0, book.ratingCount, book.ratingScore);
                        break;
                    }
                    case 2:
                    {
                        menu.show(v, book.type, book.bookId, chapter.chapterId, chapter.ratingCount, chapter.ratingScore);
                        break;
                    }
                }
            }
        }
        StatsUtils.putString("currentplay_menu_click", "rating");
    }

    /**
     * 将播放位置前进或后退seekInterval毫秒
     */
    public void seekRelative(boolean forward, int seekInterval)
    {
        if (!ClickUtils.canClick(TAG))
        {
            return;
        }

        int totalTime = ModuleManager.getPlayControl().getDuration();
        int currentTime = ModuleManager.getPlayControl().getCurrentPos();
        if (totalTime <= 0)
            return;

        if (forward)
            currentTime += seekInterval;
        else
            currentTime -= seekInterval;

        // The upper clamp keeps the target 2 ms before the end rather than exactly at it.
        if (currentTime > totalTime - 2)
        {
            currentTime = totalTime - 2;
        }
        else if (currentTime < 2)
        {
            currentTime = 0;
        }

        seekTo(currentTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Top padding is added only on API 19 and above; on older versions the layout is left as
        // inflated.
        if (topLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            addViewPaddingTop(topLayout);
        }
    }

    /**
     * If play control has no book yet, it retries once after 500 ms; if the book is still missing
     * then, the cover stays as the placeholder.
     */
    private void refreshCoverFromBook()
    {
        BookBean book = getCurBook();
        if (book == null)
        {
            AppLogger.warn(TAG, "curBook is null");
            MessageManager.getInstance().runDelayed(500, new MessageManager.TaskCallback()
            {
                @Override
                public void call()
                {
                    BookBean book = getCurBook();
                    if (book != null)
                    {
                        loadBlurredCover(book.imgUrl);
                    }
                }
            });
        }
        else
        {
            loadBlurredCover(book.imgUrl);
        }
    }

    /**
     * Requests a 400×400 image. On success, the CD view gets the full bitmap and the background
     * gets a copy scaled to one eighth (400×400 becomes 50×50) and blurred with radius 3. The
     * activity and view checks are needed because the load can finish after the screen has gone
     * away.
     */
    private void loadBlurredCover(String url)
    {
        ImageLoader.getInstance().load(url, 400, 400, new ImageLoadCallback()
        {
            @Override
            public void onSuccess(Bitmap bitmap)
            {
                if (!isActivityAlive() || views == null || views.cdView == null)
                {
                    return;
                }
                if (bitmap != null)
                {
                    views.cdView.setBitmap(bitmap);

                    // Shrinking before blurring keeps the native blur cheap, and the small image
                    // is stretched back up by the ImageView.
                    Bitmap blurredBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8,
                            bitmap.getHeight() / 8, false);
                    Bitmap cover = NativeBlurProcess.blur(blurredBitmap, 3.0f);
                    views.backgroundView.setImageBitmap(cover);
                }
            }
        });
    }

    /**
     * Refreshes the favorite icon from the book and the download icon from the chapter. Each has
     * the same single 500 ms retry when its data is not ready, after which it gives up silently.
     */
    private void refreshBookAndChapter()
    {
        // 书信息
        BookBean book = getCurBook();
        if (book != null)
        {
            updateLikeIcon(book);
        }
        else
        {
            MessageManager.getInstance().runDelayed(500, new MessageManager.TaskCallback()
            {
                @Override
                public void call()
                {
                    BookBean book = getCurBook();
                    if (book != null)
                    {
                        updateLikeIcon(book);
                    }
                }
            });
        }

        // 章节信息
        ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
        if (chapter != null)
        {
            updateDownloadIcon(chapter);
        }
        else
        {
            MessageManager.getInstance().runDelayed(500, new MessageManager.TaskCallback()
            {
                @Override
                public void call()
                {
                    ChapterBean curChapter = ModuleManager.getPlayControl().getCurChapter();
                    if (curChapter != null)
                    {
                        updateDownloadIcon(curChapter);
                    }
                }
            });
        }
    }

    /**
     * Resets the background to the lock drawable; onCreateView calls it before the cover loads.
     */
    public void setLockBackground()
    {
        views.backgroundView.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.lock_bk));
    }

    /**
     * 开始或恢复CD旋转
     */
    private void resumeCdRotation()
    {
        if (views != null && views.cdView != null)
        {
            if (ModuleManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING)
            {
                views.cdView.resumeSpinning();
            }
        }
    }

    /**
     * 暂停CD旋转
     */
    private void pauseCdRotation()
    {
        // Uses slowDown rather than an abrupt stop, matching how pause events are handled
        // elsewhere in this class.
        if (views != null && views.cdView != null)
        {
            views.cdView.slowDown();
        }
    }

    /**
     * 隐藏CD图
     */
    private void hideCd()
    {
        if (views != null && views.cdView != null)
        {
            views.cdView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示CD图
     */
    private void showCd()
    {
        if (views != null && views.cdView != null)
        {
            views.cdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前的进度更新播放位置
     */
    private void seekFromProgress(View seekBar)
    {
        IPlayControl control = ModuleManager.getPlayControl();
        int duration = control.getDuration();
        if (duration == 0)
        {
            return;
        }

        int position = seekBar instanceof SeekBar ? ((SeekBar) seekBar).getProgress() : 0;
        seekTo((int) (position * 1.0 / 1000 * duration));
    }

    /**
     * The seek is always issued; car-control observers are told only when the buffering position
     * is non-negative and the target lies at or before it, meaning playback can continue there at
     * once.
     */
    private void seekTo(final int position)
    {
        ModuleManager.getPlayControl().seek(position);
        int pos = ModuleManager.getPlayControl().getBufferingPos();
        // 可以播放
        if (pos >= 0 && position <= pos)
        {
            MessageManager.getInstance().notifyObservers(ObserverId.OBSERVER_CARCONTROL, new MessageManager.ObserverCallback<ICarControlObserver>()
            {
                @Override
                public void call()
                {
                    ob.ICarControlObserver_Seek(position);
                }
            });
        }
    }

    /**
     * Favorite books get the "nolike" selector and all others the "like" selector; onClick calls
     * this right after toggling so the icon follows the change.
     */
    public void updateLikeIcon(BookBean book)
    {
        if (book == null)
        {
            return;
        }
        if (FavoriteManager.getInstance().isFavorite(book.bookId))
        {
            views.likeButton.setImageResource(R.drawable.floatview_nolike_selector);
        }
        else
        {
            views.likeButton.setImageResource(R.drawable.floatview_like_selector);
        }
    }

    /**
     * Assumes a non-null chapter. With no task the default download icon is shown. COMPLETED shows
     * the finished icon, and the four in-progress states show the downloading icon. Any other
     * state leaves the icon as it was.
     */
    public void updateDownloadIcon(ChapterBean chapter)
    {
        DownloadTask downtask = ModuleManager.getIxrovikDownloadMgr().getTask(chapter.chapterId);
        if (downtask == null)
        {
            views.downloadButton.setImageResource(R.drawable.nowplay_down_selector);
            return;
        }

        switch (downtask.state)
        {
            case COMPLETED:
                views.downloadButton.setImageResource(R.drawable.nowplaydown_already);
                break;
            case DOWNLODING:
            case PAUSE:
            case PREPARING:
            case WAITING:
                views.downloadButton.setImageResource(R.drawable.ixrovik_nowplaydownloading);
                break;
            default:
                break;
        }
    }

    /**
     * With no existing task for the current chapter, the download starts only after the
     * network-limit dialog confirms. With an existing task, a toast is chosen by the task state's
     * ordinal.
     */
    private void onDownloadClick()
    {
        ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
        if (chapter == null)
        {
            return;
        }
        DownloadTask downtask = ModuleManager.getIxrovikDownloadMgr().getTask(chapter.chapterId);

        if (downtask == null)
        {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener()
            {
                @Override
                public void onClickConnnet()
                {
                    // The chapter and book are read again at confirmation time, because playback
                    // may have moved on while the dialog was open.
                    FormatUtils.prepareDownload();
                    ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
                    BookBean book = getCurBook();
                    ModuleManager.getIxrovikDownloadMgr().addTask(book, chapter, null);
                    chapter.downloadFlag = 1;
                    FormatUtils.showToast(Constants.DOWNLOAD_TIP);
                    StatsUtils.putString("DownloadSrc", "");
                    StatisticsHelper.log("download", "playerlist", book.bookId, "playerlist");
                }
            });
        }
        else
        {
            switch (downtask.state.ordinal())
            {
                case 2:
                    FormatUtils.showToast("");
                    break;
                case 0:
                case 1:
                case 3:
                    FormatUtils.showToast("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Central handler for the buttons wired in PlayerViews.setListeners. It is throttled by
     * ClickUtils, and the book and chapter are read once before dispatching on the view id.
     */
    @Override
    public void onClick(final View v)
    {
        if (!ClickUtils.canClick(TAG))
        {
            return;
        }

        if (v == null)
        {
            return;
        }

        final IPlayControl control = ModuleManager.getPlayControl();
        BookBean book = getCurBook();
        ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
        switch (v.getId())
        {
            case R.id.Nowplay_BtnNext:
                control.ixrovikPlayNext();
                break;
            case R.id.Nowplay_BtnPre:
                control.ixrovikPlayPre();
                break;
            case R.id.Nowplay_BtnPlay:
                // The CD is slowed or started immediately here for instant feedback; the pause and
                // continue observers repeat the same spin change when play control reports back.
                if (control.getStatus() == PlayProxy.Status.PLAYING)
                {
                    control.pause();
                    views.cdView.slowDown();
                }
                else
                {
                    control.ixrovikContinuePlay();
                    views.cdView.startSpinning();
                }
                break;
            case R.id.Nowplay_BtnCurList:
                ChapterListPanel.show(false);
                break;
            case R.id.Nowplay_BtnReturn:
                // 只有界面可见时才能收起这个面板
                if (visible == false || rootView == null)
                {
                    return;
                }
                UIUtils.slideOut(rootView);
                break;
            case R.id.Nowplay_BtnLike:
                if (book != null)
                {
                    if (FavoriteManager.getInstance().isFavorite(book.bookId))
                    {
                        FavoriteManager.getInstance().removeFavorite(book.bookId);
                    }
                    else
                    {
                        FavoriteManager.getInstance().addFavorite(book);
                    }
                    // Redraws the icon straight after the toggle so it reflects the new favorite
                    // state.
                    updateLikeIcon(book);
                }
                break;
            case R.id.Nowplay_BtnDownLoad:
                onDownloadClick();
                break;
            case R.id.Nowplay_BtnMore:
                // The more menu needs a chapter; without one the click is ignored.
                if (chapter != null)
                {
                    MoreMenu menu = new MoreMenu(getActivity(), book, chapter);
                    menu.show();
                }
                break;
            case R.id.Nowplay_BtnSkip:
                SkipMenu skipMenu = new SkipMenu();
                skipMenu.show(getActivity());
                break;
            case R.id.Nowplay_BtnShare:
                ShareMenu.getInstance().share(book);
                break;
            case R.id.nowplay_audioeffect_btn:
            {
                JumperUtils.JumpToMusic3d();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 界面消失时停止计时，停止CD旋转<br>
     */
    @Override
    public void Pause()
    {
        super.Pause();
        visible = false;
        timer.stop();
        pauseCdRotation();
        hideCd();
        animateCd(false);
    }

    /**
     * 更新界面
     */
    @Override
    public void Resume()
    {
        super.Resume();
        visible = true;
        timer.start(timerInterval);
        updateChapterTitle();
        refreshProgressUi();
        showCd();
        resumeCdRotation();
        if (ModuleManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING)
        {
            animateCd(true);
        }
        else
        {
            animateCd(false);
        }
    }

    /**
     * Detaches the same observer objects attached in onCreate and releases the CD view before the
     * base teardown.
     */
    @Override
    public void onDestroy()
    {
        MessageManager.getInstance().detachMessage(ObserverId.OBSERVER_TINGSHUCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver);
        views.cdView.release();
        super.onDestroy();
    }

    /**
     * Runs once per timerInterval (500 ms) while the screen is resumed.
     */
    @Override
    public void onTimer(Timer timer)
    {
        updateProgress();
    }

    /**
     * Converts milliseconds to minutes and seconds without wrapping hours: 3725000 ms gives minute
     * 62, second 5. Progress is in thousandths: position 125300 of 600000 gives 208. The secondary
     * progress shows the buffered position on the same scale, and a zero duration resets both
     * bars.
     */
    private void updateProgress()
    {
        if (visible == false || views == null)
        {
            return;
        }

        IPlayControl control = ModuleManager.getPlayControl();

        // Skipped while dragging so the times previewed by onProgressChanged stay on screen.
        if (seeking == false)
        {
            int duration = control.getDuration();
            int position = control.getCurrentPos();

            int positionSecond = (position / 1000) % 60;
            int positionMinute = (position / 60000);

            int durationSecond = (duration / 1000) % 60;
            int durationMinute = (duration / 60000);

            views.startTimeText.setText(String.format(Locale.getDefault(), "", positionMinute, positionSecond));
            views.endTimeText.setText(String.format(Locale.getDefault(), "", durationMinute, durationSecond));
            if (duration != 0)
            {
                views.progressBar.setProgress((int) (1.0 * position / duration * 1000));
                //缓冲进度
                int sp = control.getBufferingPos();
                views.progressBar.setSecondaryProgress((int) (1.0 * sp / duration * 1000));
            }
            else
            {
                views.progressBar.setProgress(0);
                //缓冲进度
                views.progressBar.setSecondaryProgress(0);
            }
        }

    }


    /**
     * 刷新标题
     */
    private void updateChapterTitle()
    {
        ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
        if (chapter == null || views == null || TextUtils.isEmpty(chapter.getTitle()))
        {
            return;
        }

        SpannableString span = new SpannableString(chapter.getTitle());
        span.setSpan(new AbsoluteSizeSpan(titleTextSize, false), 0, chapter.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.titleText.setText(span);
        // 更新书籍名称
        BookBean book = getCurBook();
        // A missing or empty book name hides the name line entirely instead of leaving a blank
        // gap.
        if (book != null && !TextUtils.isEmpty(book.name))
        {
            String bookName = StringUtils.ellipsize(book.name, null, 28);
            views.nameText.setText(bookName);
            views.nameText.setVisibility(View.VISIBLE);
        }
        else
        {
            views.nameText.setText("");
            views.nameText.setVisibility(View.GONE);
        }
        updatePlayButton();
        updateDownloadIcon(chapter);
    }

    /**
     * 刷新按钮
     */
    private void updatePlayButton()
    {
        if (views == null)
        {
            return;
        }
        IPlayControl control = ModuleManager.getPlayControl();
        ChapterBean chapter = control.getCurChapter();
        if (chapter == null)
        {
            cancelCdAnimation();
            views.playButton.setImageResource(R.drawable.nowplay_play_selector);
            return;
        }

        if (control.getStatus() == PlayProxy.Status.PLAYING)
        {
            views.playButton.setImageResource(R.drawable.nowplay_pause_selector);
        }
        else
        {
            views.playButton.setImageResource(R.drawable.nowplay_play_selector);
        }
    }

    /**
     * 更新音效显示
     */
    private void updateAudioEffectText()
    {
        if (views == null)
        {
            return;
        }

        String surroundType = ConfigStore.getString("audioeffect", "sourroundtype", "");
        if (!TextUtils.isEmpty(surroundType) && surroundType.indexOf('1') != -1)
        {
            views.audioEffectButton.setText("");
            return;
        }

        int type = ModuleManager.getAudioEffectMgr().getEffectType();
        switch (type)
        {
            case 0:
                views.audioEffectButton.setText("");
                break;
            case 1:
                views.audioEffectButton.setText("");
                break;
            case 2:
                views.audioEffectButton.setText("");
                break;
            case 3:
                views.audioEffectButton.setText("");
                break;
            case 4:
                views.audioEffectButton.setText("");
                break;
            case 5:
                views.audioEffectButton.setText(ModuleManager.getAudioEffectMgr().getEqName(ModuleManager.getAudioEffectMgr().getEqualizer()));
                break;
        }
    }

    /**
     * Same time and progress arithmetic as updateProgress, but a missing chapter clears the title,
     * name, times and bars even while the user is dragging.
     */
    private void refreshProgressUi()
    {
        if (visible == false || views == null)
        {
            return;
        }

        IPlayControl control = ModuleManager.getPlayControl();
        ChapterBean chapter = control.getCurChapter();
        if (chapter == null)
        {
            views.titleText.setText("");
            views.startTimeText.setText("00:00");
            views.endTimeText.setText("00:00");
            views.nameText.setText("");
            views.nameText.setVisibility(View.GONE);
            views.progressBar.setProgress(0);
            views.progressBar.setSecondaryProgress(0);
        }
        else
        {
            if (seeking == false)
            {
                int duration = control.getDuration();
                int position = control.getCurrentPos();

                int positionSecond = (position / 1000) % 60;
                int positionMinute = (position / 60000);

                int durationSecond = (duration / 1000) % 60;
                int durationMinute = (duration / 60000);

                views.startTimeText.setText(String.format(Locale.getDefault(), "", positionMinute, positionSecond));
                views.endTimeText.setText(String.format(Locale.getDefault(), "", durationMinute, durationSecond));
                if (duration != 0)
                {
                    views.progressBar.setProgress((int) (1.0 * position / duration * 1000));
                    //缓冲进度
                    int sp = control.getBufferingPos();
                    views.progressBar.setSecondaryProgress((int) (1.0 * sp / duration * 1000));
                }
                else
                {
                    views.progressBar.setProgress(0);
                    //缓冲进度
                    views.progressBar.setSecondaryProgress(0);
                }
            }
        }
    }

    /**
     * 显示或隐藏CD加载
     */
    private void animateCd(boolean loading)
    {
        if (views == null || cdRotating == loading)
        {
            return;
        }

        cdRotating = loading;
        if (cdRotating)
        {
            cancelCdAnimation();
            cdAnimator = AnimUtils.crossFade(views.loadingView, views.playButton, false);
        }
        else
        {
            cancelCdAnimation();
            cdAnimator = AnimUtils.crossFade(views.playButton, views.loadingView, true);
        }
    }

    /**
     * ValueAnimator.end jumps to the final values, so the play button and loading view are left
     * fully in their end state rather than half faded.
     */
    private void cancelCdAnimation()
    {
        if (cdAnimator != null && cdAnimator.isRunning())
        {
            cdAnimator.end();
        }
    }

    /**
     * Holds the screen's views, looked up once per onCreateView; the casts in findViews fail with
     * ClassCastException if the layout uses different widget types.
     */
    private class PlayerViews
    {
        private View moreButton;
        private ImageView likeButton;
        private ImageView downloadButton;
        private ImageView skipButton;
        private ImageView shareButton;
        private ImageView backgroundView;
        private TSCDSurfaceView cdView;
        private TextView separator;
        private TextView nameText;
        private TextView titleText;
        private SeekBar progressBar;
        private TextView startTimeText;
        private TextView endTimeText;

        private ImageView playButton;
        private ImageView nextButton;
        private ImageView curListButton;
        private ImageView preButton;
        private ImageView returnButton;
        private ImageView loadingView;
        private Button audioEffectButton;

        public void findViews(View root)
        {
            moreButton = root.findViewById(R.id.Nowplay_BtnMore);
            likeButton = (ImageView) root.findViewById(R.id.Nowplay_BtnLike);
            downloadButton = (ImageView) root.findViewById(R.id.Nowplay_BtnDownLoad);
            skipButton = (ImageView) root.findViewById(R.id.Nowplay_BtnSkip);
            shareButton = (ImageView) root.findViewById(R.id.Nowplay_BtnShare);
            cdView = (TSCDSurfaceView) root.findViewById(R.id.cd_view);
            separator = (TextView) root.findViewById(R.id.line_separate);
            titleText = (TextView) root.findViewById(R.id.Nowplay_Title);
            nameText = (TextView) root.findViewById(R.id.NowPlay_Name);
            progressBar = (SeekBar) root.findViewById(R.id.nowplay_seekbar);
            startTimeText = (TextView) root.findViewById(R.id.nowplay_start_time_text);
            endTimeText = (TextView) root.findViewById(R.id.nowplay_end_time_text);
            loadingView = (ImageView) root.findViewById(R.id.Nowplay_Loading);
            playButton = (ImageView) root.findViewById(R.id.Nowplay_BtnPlay);
            nextButton = (ImageView) root.findViewById(R.id.Nowplay_BtnNext);
            curListButton = (ImageView) root.findViewById(R.id.Nowplay_BtnCurList);
            preButton = (ImageView) root.findViewById(R.id.Nowplay_BtnPre);
            returnButton = (ImageView) root.findViewById(R.id.Nowplay_BtnReturn);
            audioEffectButton = (Button) root.findViewById(R.id.nowplay_audioeffect_btn);
            backgroundView = (ImageView) root.findViewById(R.id.curplay_bg);

        }

        /**
         * 绑定事件
         */
        private void setListeners(View.OnClickListener clickListener)
        {
            moreButton.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
            nextButton.setOnClickListener(clickListener);
            curListButton.setOnClickListener(clickListener);
            preButton.setOnClickListener(clickListener);
            returnButton.setOnClickListener(clickListener);
            titleText.setOnClickListener(clickListener);
            nameText.setOnClickListener(clickListener);
            audioEffectButton.setOnClickListener(clickListener);
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            likeButton.setOnClickListener(clickListener);
            downloadButton.setOnClickListener(clickListener);
            skipButton.setOnClickListener(clickListener);
            shareButton.setOnClickListener(clickListener);
        }

        /**
         * 更新大小
         */
        private void resize()
        {
            int rest = ScreenUtils.dip2px(100.0f);
            int minHeight = ScreenUtils.dip2px(115.0f);
            // 剩余高度 = 屏幕高度 - 固定区域 - CD区域(屏幕宽) - 状态栏
            int statusHeight = CDUtils.getStatusHeight(MainActivity.getInstance());
            int leftHeight = DisplayUtils.screenHeight - rest - DisplayUtils.screenWidth - statusHeight;

            if (leftHeight > minHeight)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                lp.height = (int) ((leftHeight - minHeight) / 2.0f);
                separator.setLayoutParams(lp);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cdView.getLayoutParams();
            lp.height = DisplayUtils.screenWidth;
            cdView.setLayoutParams(lp);
        }
    }

    /**
     * The three callbacks work in order: start sets seeking, moves only preview the times, and
     * stop clears seeking and performs the one real seek.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar v, int progress, boolean fromUser)
        {
            if (v == null)
            {
                return;
            }

            switch (v.getId())
            {
                case R.id.nowplay_seekbar:
                    // Programmatic updates from the timer also trigger this callback; they are
                    // ignored so only user drags rewrite the time labels.
                    if (!fromUser)
                    {
                        break;
                    }
                    int duration = ModuleManager.getPlayControl().getDuration();
                    // Example: progress 500 with a 300000 ms duration previews 150000 ms, which
                    // shows as minute 2, second 30.
                    int newPosition = (int) (progress * 1.0 / 1000 * duration);

                    int positionSecond = (newPosition / 1000) % 60;
                    int positionMinute = (newPosition / 60000);

                    int durationSecond = (duration / 1000) % 60;
                    int durationMinute = (duration / 60000);

                    views.startTimeText.setText(String.format(Locale.getDefault(), "", positionMinute, positionSecond));
                    views.endTimeText.setText(String.format(Locale.getDefault(), "", durationMinute, durationSecond));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar v)
        {
            switch (v.getId())
            {
                case R.id.nowplay_seekbar:
                    seeking = true;
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar v)
        {
            // Cleared before seeking so the next timer tick reads the new position instead of
            // staying frozen.
            seeking = false;
            seekFromProgress(v);
        }
    };

    /**
     * Maps play-control events to UI. Play redraws title and progress and shows the loading
     * indicator. RealPlay, when audio actually starts, spins the CD and hides loading. Pause,
     * PlayFailed and PlayStop slow the disc and hide loading. Continue restarts spinning, Seek and
     * ReadyPlay redraw, and UseAudioEffect refreshes the effect label.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver()
    {
        @Override
        public void IPlayControlObserver_Play()
        {
            updateChapterTitle();
            refreshProgressUi();
            animateCd(true);
        }

        @Override
        public void IPlayControlObserver_RealPlay()
        {
            if (views == null)
            {
                return;
            }
            refreshProgressUi();
            updatePlayButton();
            views.cdView.startSpinning();
            animateCd(false);

        }

        @Override
        public void IPlayControlObserver_Pause()
        {
            updatePlayButton();
            if (views == null)
            {
                return;
            }
            views.cdView.slowDown();
            animateCd(false);

        }

        @Override
        public void IPlayControlObserver_Continue()
        {
            updatePlayButton();
            if (views == null)
            {
                return;
            }
            views.cdView.startSpinning();
        }

        @Override
        public void IPlayControlObserver_Seek(int position)
        {
            refreshProgressUi();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode)
        {
            if (views == null)
            {
                return;
            }
            refreshProgressUi();
            updatePlayButton();
            views.cdView.slowDown();
            animateCd(false);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean cache)
        {
            updatePlayButton();
            views.cdView.slowDown();
            animateCd(false);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay()
        {
            updateChapterTitle();
            refreshProgressUi();
        }

        @Override
        public void IPlayControlObserver_UseAudioEffect()
        {
            updateAudioEffectText();
        }
    };

    /**
     * Reacts only to non-cache tasks that have just reached COMPLETED and belong to the chapter
     * now playing; everything else returns early.
     */
    private DownloadObserver downloadObserver = new DownloadObserverAdapter()
    {
        @Override
        public void onReport_State(DownloadTask task, DownloadState oldState)
        {
            try
            {
                if (task == null)
                {
                    return;
                }
                // Cache-sourced tasks are not downloads the user asked for, so they never change
                // the download icon.
                if (task.source == DownloadSource.Cache)
                {
                    return;
                }
                if (task.state != DownloadState.COMPLETED)
                {
                    return;
                }
                ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
                if (chapter != null && chapter.chapterId == task.chapterId)
                {
                    switch (task.state)
                    {
                        case COMPLETED:
                            views.downloadButton.setImageResource(R.drawable.nowplaydown_already);
                            break;
                        case DOWNLODING:
                        case PAUSE:
                        case PREPARING:
                        case WAITING:
                            views.downloadButton.setImageResource(R.drawable.ixrovik_nowplaydownloading);
                            break;
                        case FAILED:
                            views.downloadButton.setImageResource(R.drawable.ixrovik_nowplaydownload_error);
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Back is always consumed here; it slides the panel out when the root view exists instead of
     * letting the activity handle it. Other keys go to the base class.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (rootView != null)
                {
                    UIUtils.slideOut(rootView);
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Answers false to the base fragment's skin query.
     */
    @Override
    public boolean isNeedSkin()
    {
        return false;
    }

    /**
     * Lazy cache: the first call reads play control's book, and later calls return that same
     * object even if playback moves to another book, until setBook replaces it.
     */
    public BookBean getCurBook()
    {
        if (book == null)
        {
            book = ModuleManager.getPlayControl().getCurBook();
        }
        return book;
    }

    /**
     * Before the view exists it only stores the book, which onCreateView then picks up through
     * getCurBook. Afterwards it also redraws the cover, icons, effect label and rating.
     */
    public void setBook(BookBean book)
    {
        this.book = book;
        if (viewCreated)
        {
            // 封面
            refreshCoverFromBook();
            // 收藏和下载状态
            refreshBookAndChapter();
            // 音效
            updateAudioEffectText();
            // 评分
            updateRating();
        }
    }

    /**
     * True only while an activity is attached, not finishing, and this fragment is not detached;
     * used to drop image results that arrive late.
     */
    protected final boolean isActivityAlive()
    {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }
}
