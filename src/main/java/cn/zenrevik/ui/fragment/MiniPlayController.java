/*
 * Drives the mini player bar. It listens through ObserverCenter to play-control, content-change,
 * lyric, play-message and video-ad events, then redraws the title, artist, cover, play/pause
 * button, loading spinner and circular progress from the state UserManager's play control reports.
 * The constructor attaches every observer and release detaches them. Every redraw path returns
 * early until createView has built the view holders. A RefreshTimer, started in resume and stopped
 * in pause or release, calls onTimer to move the progress ring. While TME_VIDEO content plays, a
 * separate video/ad panel replaces the normal content row, and all buttons share one debounced
 * click handler that dispatches by view id and content type.
 */
package cn.zenrevik.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.nowplay.main.NowPlayAdPresenter;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayIxrovikImpl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.templist.TempListHelper;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.cdmusic.CurCDListDialog;
import cn.zenrevik.ui.nowplay.CurListDialog;
import cn.zenrevik.ui.ixrovik.IxrovikController;
import cn.zenrevik.ui.widget.SmoothCircleProgressBar;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import core.app.base.feature.ArtistFeature;
import app.core.base.config.SampleSizeCalculator;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.MusicChangeObserver;
import core.app.mod.observer.PlayContentObserver;
import core.app.mod.observer.TmeVideoPlayObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.mod.observer.LyricObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import lib.main.core.observers.ext.PlayMessageObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.user.social.SocialUtils;
import app.vip.charge.MusicChargeManager;

/**
 * Implements TimerCallback so the RefreshTimer built in createView can call onTimer on this
 * controller.
 */
public class MiniPlayController extends ViewController implements RefreshTimer.TimerCallback {

    /**
     * Static flag shared by all instances; in this class it is only read and written through
     * isIsOpenPlayPage and setIsOpenPlayPage.
     */
    private static boolean IS_OPEN_PLAY_PAGE = false;

    /**
     * Passed to mTimer.start each time resume runs.
     */
    private static final int TIMER_INTERVAL = 500; //进度刷新间隔

    /**
     * Video/ad panel views; null until createView, and while null the show, hide, refresh and
     * switch methods for the panel do nothing.
     */
    private VideoPlayerViewHolder videoPlayerViewHolder = null;

    /**
     * True after setPlayControlPanelVisible(false); onTimer skips progress updates while it is
     * set.
     */
    private boolean isBackHideing;

    /**
     * Set by pause, release and setPauseRefresh(true), cleared by resume; while true onTimer
     * leaves the progress ring alone.
     */
    private boolean pauseRefresh;

    /**
     * Set when skipping IXROVIK forward. Cleared by the next Pause or RealPlay callback.
     */
    private boolean goNext = false;

    private int mProgressBarId = 1;

    /**
     * Created in createView, started in resume, stopped in pause, and stopped and dropped in
     * release.
     */
    private RefreshTimer mTimer;

    static final String Tag = "MiniPlayController";

    /**
     * Tracks whether the spinner is the view currently shown, so showLoading can ignore a request
     * that matches it instead of restarting the swap animation.
     */
    boolean bshowloading = false;

    /**
     * The last swap or drawable-change animation; endLastAnimatorIfNeeded finishes it before a new
     * one starts so two animations do not drive the play button at once.
     */
    private ValueAnimator animator = null;

    /**
     * Normal bar views; null before createView and after release, and the refresh methods return
     * early on null so observer callbacks that arrive then do nothing.
     */
    private PlayViewHolder viewHolder = null;

    /**
     * Static, so the 500 ms click debounce is shared by every listener from createClickListener
     * and by every controller instance; zero means no click has been seen yet.
     */
    private static long preActionTime;

    /**
     * Set by logLyricStatus, so resume reports the lyric and artist-picture settings only once per
     * controller.
     */
    boolean blog = false;

    /**
     * While playing, TME_VIDEO content swaps in the video/ad panel and any other type restores and
     * redraws the normal bar. KSING hides the list button; every other type, and any change while
     * not playing, shows it.
     */
    private final PlayContentObserver playContentChangeObserver = new PlayContentObserver() {
        @Override
        public void IPlayContentChangedObservice_OnChanged(PlayContent content, boolean bPlaying) {
            if (bPlaying) {
                if (content == PlayContent.TME_VIDEO) {
                    showVideoPlayerPanel();
                    // The ad container is switched only when MainActivity exists, has a mini
                    // player state, and that state's isShowMiniPlayer equals 2.
                    if (MainActivity.getInstance() != null && MainActivity.getInstance().getMiniPlayerState() != null
                            && MainActivity.getInstance().getMiniPlayerState().isShowMiniPlayer == 2) {
                        switchPlayVideoIfNeed();
                    }
                } else {
                    hideVideoPlayerPanel();
                    refreshView();
                }

                // When the list button view is missing the button is still asked to show, since
                // showListBtn only needs viewHolder itself.
                if (viewHolder != null && viewHolder.listBtn != null) {
                    switch (content) {
                        case KSING: {
                            showListBtn(false);
                            break;
                        }
                        default:
                            showListBtn(true);
                    }
                } else {
                    showListBtn(true);
                }
            } else {
                showListBtn(true);
            }
        }
    };

    /**
     * Restores the normal bar. The ring is shown again, the video panel is gone and its height is
     * reset to the panel height dimension, so a later show starts from a known size.
     */
    private void hideVideoPlayerPanel() {
        if (videoPlayerViewHolder != null && viewHolder != null) {
            viewHolder.circleProgressBar.setVisibility(View.VISIBLE);
            videoPlayerViewHolder.view.setVisibility(View.GONE);
            setViewHeight(videoPlayerViewHolder.view, MainActivity.getInstance()
                    .getResources().getDimensionPixelOffset(R.dimen.mini_playcontrol_panel_height));
            viewHolder.content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the video/ad panel at 57 dp after refreshing its title and button. The ring and
     * content row become INVISIBLE rather than GONE, so they keep their place in the layout.
     */
    private void showVideoPlayerPanel() {
        if (videoPlayerViewHolder != null && viewHolder != null) {
            videoPlayerViewHolder.adContainer.setVisibility(View.VISIBLE);
            refreshTmeAdViews();
            viewHolder.circleProgressBar.setVisibility(View.INVISIBLE);
            videoPlayerViewHolder.view.setVisibility(View.VISIBLE);
            setViewHeight(videoPlayerViewHolder.view, DensityUtils.dip2px(57));
            viewHolder.content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the height into the view's current LayoutParams and reassigns them so the new height
     * takes effect on the next layout; a null view is ignored.
     */
    private void setViewHeight(View view, int height) {
        if (view == null) return;
        LayoutParams ll = view.getLayoutParams();
        ll.height = height;
        view.setLayoutParams(ll);
        view.requestLayout();
    }

    /**
     * Syncs the video panel with the TME video player. The play/pause icon and content description
     * follow its status, then the info text and title come from its current content. With no
     * content only the button is updated.
     */
    private void refreshTmeAdViews() {
        if (videoPlayerViewHolder == null) {
            return;
        }
        if (UserManager.getTmeVideoPlayer().getStatus() == PlayProxy.Status.PLAYING) {
            videoPlayerViewHolder.adBtnPlay.setImageDrawable(App.getInstance().getDrawable(R.drawable.miniplay_pause_selector));
            videoPlayerViewHolder.adBtnPlay.setContentDescription("暂停");
        } else {
            videoPlayerViewHolder.adBtnPlay.setImageDrawable(App.getInstance().getDrawable(R.drawable.miniplay_play_selector));
            videoPlayerViewHolder.adBtnPlay.setContentDescription("播放");
        }
        IContent content = UserManager.getTmeVideoPlayer().getPlayContent();
        if (content == null) {
            return;
        }

        // Description and ad tag change only for non-empty info; otherwise they keep what they
        // showed before.
        if (!TextUtils.isEmpty(content.getInfo())) {
            videoPlayerViewHolder.descView.setText(content.getInfo());
            videoPlayerViewHolder.mAdTagView.setVisibility(View.VISIBLE);
        }

        // An empty content name falls back to the now-playing music name, and with no music to the
        // fixed ad label.
        String title = content.getName();
        if (TextUtils.isEmpty(title)) {
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                title = music.getName();
            } else {
                title = "广告";
            }
        }
        videoPlayerViewHolder.title.setText(title);
    }

    /**
     * Views of the video/ad panel, found under the same root as the normal bar. Its three buttons
     * use the controller's shared click handling, and the separate click view opens the playing
     * page.
     */
    private class VideoPlayerViewHolder {
        View view;
        TextView title;
        TextView descView;
        ImageView loadingview;
        View mAdTagView;
        ImageView adBtnPlay;
        ImageView adBtnNext;
        ImageView adBtnCurList;
        View clickView;
        ViewGroup adContainer;

        public void initView(View root) {
            view = root.findViewById(R.id.v_content);
            clickView = root.findViewById(R.id.v_clickview);
            adContainer = (ViewGroup) root.findViewById(R.id.fl_mini_ad_container);
            title = (TextView) root.findViewById(R.id.video_title);

            descView = (TextView) root.findViewById(R.id.Main_Music_Artist);
            loadingview = (ImageView) root.findViewById(R.id.ad_Loading);

            adBtnPlay = (ImageView) root.findViewById(R.id.ad_BtnPlay);
            adBtnNext = (ImageView) root.findViewById(R.id.ad_BtnNext);

            adBtnCurList = (ImageView) root.findViewById(R.id.ad_BtnCurList);

            mAdTagView = root.findViewById(R.id.tv_ad);

            // Each button gets its own listener instance, but all of them share the static
            // preActionTime debounce.
            adBtnPlay.setOnClickListener(createClickListener());
            adBtnNext.setOnClickListener(createClickListener());
            adBtnCurList.setOnClickListener(createClickListener());
            clickView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPlayingFragment();
                }
            });
        }
    }

    /**
     * end() jumps the running animation to its final value instead of leaving the button
     * mid-transition before the next animation begins.
     */
    private void endLastAnimatorIfNeeded() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * 默认的点击事件
     *
     * @return OnClickListener
     */
    View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 500 ms of the last accepted one is dropped. After an accepted
                // click at 800, a click at 1000 is ignored and preActionTime stays 800; a click at
                // 1400 goes through and stores 1400. If the clock went backwards, the click is
                // accepted and the time reset.
                long currentTime = System.currentTimeMillis();
                if (preActionTime == 0) {
                    preActionTime = currentTime;
                } else {
                    if ((currentTime - preActionTime) < 500 && currentTime > preActionTime) {
                        return;
                    }
                    preActionTime = currentTime;
                }

                // Ad panel and main bar buttons map to the same actions, so both case labels share
                // each branch.
                int id = v.getId();
                IPlayControl curPlay = UserManager.getPlayControl();

                switch (id) {
                    // R.id.clickview is PlayViewHolder's relativeView, which createView wires to
                    // this listener.
                    case R.id.clickview:
                        openPlayingFragment();
                        break;
                    case R.id.ad_BtnCurList:
                    case R.id.Main_BtnCurList:
                        // CD, IXROVIK/TME_VIDEO and everything else each open their own list UI.
                        if (curPlay.getContentType() == PlayContent.CD) {
                            CurCDListDialog.popUp(0, true);
                        } else if (curPlay.getContentType() == PlayContent.IXROVIK
                                || curPlay.getContentType() == PlayContent.TME_VIDEO) {
                            TempListHelper.show(false);
                        } else {
                            CurListDialog.popUp(0, true);
                        }
                        sendLog("MINI_CUR_LIST ");
                        break;
                    case R.id.ad_BtnPlay:
                    case R.id.Main_BtnPlay:
                        // TME_VIDEO is handled first. Pause goes straight to the TME video player,
                        // resume goes through the play control, and the branch returns before
                        // logging.
                        if (UserManager.getPlayControl().getContentType() == PlayContent.TME_VIDEO) {
                            if (curPlay.getStatus() == PlayProxy.Status.PLAYING) {
                                UserManager.getTmeVideoPlayer().pausePlay();
                                refreshView();
                            } else {
                                curPlay.continuePlay();
                            }
                            return;
                        }

                        // Any playing content is paused with the "ZT" argument whatever its type,
                        // but resuming needs a type-specific call; types other than MUSIC, CD and
                        // IXROVIK get no resume call here.
                        if (curPlay.getStatus() == PlayProxy.Status.PLAYING) {
                            curPlay.pause("ZT");
                            refreshView();
                        } else if (curPlay.getContentType() == PlayContent.MUSIC) {
                            curPlay.continuePlay();
                        } else if (curPlay.getContentType() == PlayContent.CD) {
                            curPlay.cdContinuePlay();
                        } else if (curPlay.getContentType() == PlayContent.IXROVIK) {
                            curPlay.ixrovikContinuePlay();
                        }
                        sendLog("MINI_PLAY_PAUSE");
                        break;
                    case R.id.ad_BtnNext:
                    case R.id.Main_BtnNext:
                        // TME_VIDEO skips through publicPlayNext and returns without logging.
                        if (UserManager.getPlayControl().getContentType() == PlayContent.TME_VIDEO) {
                            curPlay.publicPlayNext();
                            return;
                        }
                        if (curPlay.getContentType() == PlayContent.MUSIC) {
                            playMusicNext(curPlay);
                        } else if (curPlay.getContentType() == PlayContent.CD) {
                            curPlay.cdPlayNext();
                        } else if (curPlay.getContentType() == PlayContent.IXROVIK) {
                            curPlay.ixrovikPlayNext();
                            // Set after the skip so the next IPlayControlObserver_Pause clears the
                            // flag instead of redrawing the bar; IPlayControlObserver_RealPlay
                            // also clears it.
                            goNext = true;
                        }
                        sendLog("MINI_PLAY_NEXT");

                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends two independent logs for a button action. Within 30 seconds of the time stored under
     * quku/new_user_test, a behavior log carries the song's psrc, replaced by the radio psrc when
     * the unique radio list has a non-zero radio id; a stored value of 0 turns this off. When the
     * now-playing list is a radio list, a radio URL built with the fixed "-2" argument, progress
     * and duration is requested with no callback.
     */
    private void sendLog(String act) {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();

        long startTime = ConfigStore.getLong("quku", "new_user_test", 0L);
        // Example: with the start time stored as T, an action at T+20000 ms is logged, and one at
        // T+31000 ms is not.
        if (startTime > 0 && System.currentTimeMillis() - startTime < 30 * 1000) {
            if (music != null) {
                String psrc = music.psrc;
                MusicList list = UserManager.getListMgr().getUniqueList(ListType.LIST_RADIO);
                if (list != null && list.getRadioId() != 0) {
                    psrc = list.getRadioPsrc();
                }
                BehaviorLogger.logBehavior(act, 25, psrc, music.rid, music.name, "");
            }

        }

        MusicList list = UserManager.getPlayControl().getNowPlayingList();
        if (music != null && list != null && list.getType() == ListType.LIST_RADIO) {
            String url = UrlManager.getRadioUrl(list.getRadioId(), music.rid, "-2", UserManager.getPlayControl().getCurMusicProgress(), UserManager.getPlayControl().getDuration());
            SimpleNetworkUtil.request(url, null);
        }
    }

    /**
     * Views of the normal bar; initView only finds them, and createView sets their click
     * listeners.
     */
    private class PlayViewHolder {

        TextView titleview;
        TextView artistview;
        ImageView loadingview;
        ViewGroup authorName;
        ImageView playbtn;
        ImageView listBtn;
        ImageView nextBtn;
        ImageView headPic;
        ImageView ivState;
        RelativeLayout content;
        /**
         * Becomes the next button's left anchor when showListBtn(false) hides the list button.
         */
        View viewPos;
        RelativeLayout relativeView;
        SmoothCircleProgressBar circleProgressBar;

        public void initView(View root) {

            viewPos = root.findViewById(R.id.Main_View_Pos);
            titleview = (TextView) root.findViewById(R.id.Main_MusicTitle);
            artistview = (TextView) root.findViewById(R.id.Main_MusicArtist);

            authorName = (ViewGroup) root.findViewById(R.id.play_two_text);

            playbtn = (ImageView) root.findViewById(R.id.Main_BtnPlay);
            loadingview = (ImageView) root.findViewById(R.id.Main_Loading);

            listBtn = (ImageView) root.findViewById(R.id.Main_BtnCurList);
            nextBtn = (ImageView) root.findViewById(R.id.Main_BtnNext);

            headPic = (ImageView) root.findViewById(R.id.Main_HeadPic);

            ivState = (ImageView) root.findViewById(R.id.Main_MusicState);

            content = (RelativeLayout) root.findViewById(R.id.content);
            relativeView = (RelativeLayout) root.findViewById(R.id.clickview);

            circleProgressBar = (SmoothCircleProgressBar) root.findViewById(R.id.Main_circle_progress);
        }

    }

    /**
     * Attaches observers before any view exists; callbacks that arrive before createView hit the
     * null viewHolder checks. playControlObserver is registered for the play control, KSING, CD
     * and TINGSHU channels, so one set of handlers serves all four, and release detaches the same
     * ten registrations.
     */
    public MiniPlayController(Fragment fragment) {
        super(fragment);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CHANGE_MUSIC, changeMusicObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAY_MESSAGE, mPlayMsgObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LYRICS, mLyricObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, playContentChangeObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TME_VEDEO_PLAY, videoPlayObserver);
    }

    /**
     * Declared as MainPageObserver but built as a LyricObserver. Only the head-picture callback is
     * overridden, and it reloads the cover whatever status or bitmap it receives.
     */
    private MainPageObserver mLyricObserver = new LyricObserver() {
        @Override
        public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap bitmap) {
            setHeadpic();
        }
    };

    /**
     * With no list or an empty list, playNext is called at once. Otherwise the index after the
     * current song is chosen, wrapping to 0 at the end or when the index is outside the list.
     * Example: size 5 with curpos 2 gives 3; curpos 4 or -1 gives 0. Lists with either radio name
     * call playNext directly; any other list passes that song to FlowEntryHelper.showEntryDialog,
     * whose listener calls playNext.
     */
    private void playMusicNext(final IPlayControl curPlay) {
        final MusicList curPlayList = UserManager.getPlayControl().getNowPlayingList();
        int curpos = UserManager.getPlayControl().getNowPlayMusicIndex();

        if (curPlayList == null || curPlayList.size() < 1) {
            curPlay.playNext();
            return;
        }
        int mPosition = 0;
        if (curpos > -1 && curpos < curPlayList.size()) {
            if (curpos != curPlayList.size() - 1) {
                mPosition = curpos + 1;
            }
        }
        AppLogger.logToDebugFile(Tag, "3" + mPosition + "  curPlayList.size():" + curPlayList.size() + "  curpos:" + curpos);

        if ("电台".equals(curPlayList.getName()) || "免流量电台".equals(curPlayList.getName())) {
            curPlay.playNext();
        } else {
            FlowEntryHelper.showEntryDialog(curPlayList.get(mPosition), new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                @Override
                public void onClickConnnet() {
                    curPlay.playNext();

                }

            });

        }
    }

    /**
     * Reads four settings and reports each through ActivityHelper: artist big-picture enabled (its
     * default comes from SampleSizeCalculator's ArtistFeature check), lyric fullscreen (stored 1
     * by default, reported as on), lyric size (default 1) and the value under
     * nowplay_lyric_highcolor (default -13011). blog is set first so resume calls this only once.
     */
    private void logLyricStatus() {
        blog = true;
        final int CLOSE = 0;
        final int OPEN = 1;
        int isExpire;
        int is4GEnable;
        int lyricSize;

        if (ConfigStore.getBoolean("", "artist_big_picture_enable", SampleSizeCalculator.isEnabled(ArtistFeature.ARTIST_PICTURE))) {
            //允许获取歌手大头贴
            is4GEnable = OPEN;
        } else {
            //不允许获取歌手大头贴
            is4GEnable = CLOSE;
        }
        ActivityHelper.logArtistPictureEnabled(MainActivity.getInstance(), (is4GEnable == OPEN));

        if (ConfigStore.getInt("nowplay", "lyric_fullscreen", 1) == 1) {
            //歌词全屏开关打开
            isExpire = OPEN;
        } else {
            //歌词全屏开关关闭
            isExpire = CLOSE;
        }
        ActivityHelper.logLyricFullscreen(MainActivity.getInstance(), (isExpire == OPEN));


        lyricSize = ConfigStore.getInt("nowplay", "nowplay_lyric_size", 1);
        ActivityHelper.logLyricSize(MainActivity.getInstance(), lyricSize);

        int position = ConfigStore.getInt("nowplay", "nowplay_lyric_highcolor", -13011);
        ActivityHelper.logLyricHighColor(MainActivity.getInstance(), position);

    }

    /**
     * App-wide play state updates redraw only the flow-proxy state icon, not the whole bar.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PlayStateUpdate() {
            AppLogger.logInfo("UnicomFlow", "MiniPlayController [IAppObserver_PlayStateUpdate] refresh playstate");
            refreshPlayState();
        }
    };

    /**
     * Serves all four control channels. Handlers ignore most callback arguments and re-read the
     * current state from UserManager through refreshView, so the order of callbacks matters more
     * than their payloads.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Pause() {
            AppLogger.logToDebugFile(Tag, "pasue");
            // A skip with goNext set swallows one redraw, but the spinner is still hidden below.
            if (goNext) {
                goNext = false;
            } else {
                refreshView();
            }

            showLoading(false);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            AppLogger.logToDebugFile(Tag, "continue");
            refreshView();
        }

        @Override
        public void IPlayControlObserver_SeekSuccess(int progress) {
            refreshView();
        }

        @Override
        public void IPlayControlObserver_Play() {
            MusicChargeManager.getInstance().setDownloadQuality(Quality.Q_LOW); //重置质量为低品质
            // A static flag on NowPlayAdPresenter, cleared each time a new item starts playing.
            NowPlayAdPresenter.isNeedShowBigAdInCurSong = false;
            AppLogger.logToDebugFile(Tag, "play");
            if (viewHolder != null && viewHolder.loadingview != null) {
                // Asks for the spinner after 500 ms; showLoading refuses while the status is
                // PLAYING, so if playback has already started by then nothing is shown.
                viewHolder.loadingview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true);
                    }
                }, 500);
            }

            setHeadpic();
            if (UserManager.getPlayControl().getContentType() == PlayContent.KSING) {
                showListBtn(false);
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            IContent music = UserManager.getPlayControl().getNowPlayingContent();

            if (music != null && music instanceof Music) {
                // Only Music content longer than 11 minutes (660000 ms) reaches the install dialog
                // check; a 10-minute track does not.
                if (UserManager.getPlayControl().getDuration() > 11 * 60 * 1000) {
                    IxrovikController.getInstance().checkPopInstallDialog((Music) music);
                }
            }

            // Playback has actually begun, so the skip flag, spinner and bar are all reset here.
            goNext = false;
            AppLogger.logToDebugFile(Tag, "realplay");

            showLoading(false);
            refreshView();
        }

        /**
         * 换列表了
         */
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            // Redraws only when MUSIC content has no current list; other list changes leave the
            // bar alone.
            if (UserManager.getPlayControl().getContentType() == PlayContent.MUSIC
                    && UserManager.getPlayControl().getNowPlayingList() == null) {
                refreshView();
                setHeadpic();
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean bplay) {
            AppLogger.logToDebugFile(Tag, "stop");
            showLoading(false);
            refreshView();
        }


        @Override
        public void IPlayControlObserver_ReadyPlay() {
            // For KSING the artist text is set from the content's singer before refreshView sets
            // it again from the same content.
            if (UserManager.getPlayControl().getContentType() == PlayContent.KSING) {
                IContent music = UserManager.getPlayControl().getNowPlayingContent();
                if (viewHolder != null && viewHolder.artistview != null) {
                    viewHolder.artistview.setText(music.getSonger());
                }
            }

            refreshView();
            setHeadpic();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(ErrorCode error) {

            // The failure toast comes first, then the spinner is dropped and the bar redrawn in
            // its stopped state.
            showFailTip(error);
            showLoading(false);
            refreshView();
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int playMode) {

            // Mode numbers map to texts in showPlayModeToast.
            showPlayModeToast(playMode);
        }
    };

    /**
     * Only start, continue and pause update the panel, each by re-reading the TME player state;
     * progress, end and failure are ignored.
     */
    private TmeVideoPlayObserver videoPlayObserver = new TmeVideoPlayObserver() {
        @Override
        public void IPlayVideo_Start() {
            refreshTmeAdViews();
        }

        @Override
        public void IPlayContinue() {
            refreshTmeAdViews();
        }

        @Override
        public void IPlayPause() {
            refreshTmeAdViews();
        }

        @Override
        public void IPlayProgress(int duration, int position, int bufferedPosition) {
        }

        @Override
        public void IPlayVideo_End() {
        }

        @Override
        public void IPlayFailed() {
        }
    };

    /**
     * Swaps between the play button and the spinner. A show request is ignored while the play
     * control is PLAYING, and any request matching the current state is ignored. Example: the Play
     * callback posts a show for +500 ms, RealPlay at +300 ms hides (a no-op, already hidden) and
     * the status becomes PLAYING, so the delayed show returns early.
     */
    private void showLoading(boolean show) {

        if (show && UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            return;
        }

        if (viewHolder == null || bshowloading == show) {
            return;
        }
        bshowloading = show;
        if (show) {
            endLastAnimatorIfNeeded();
            // switchViews is given the incoming view first; the final argument differs between
            // showing and hiding.
            animator = AnimUtils.switchViews(viewHolder.loadingview, viewHolder.playbtn, false);
        } else {
            endLastAnimatorIfNeeded();
            animator = AnimUtils.switchViews(viewHolder.playbtn, viewHolder.loadingview, true);
        }

    }

    /**
     * CD, KSING and IXROVIK pictures arrive as play messages; each just calls setHeadpic, which
     * picks the source by content type.
     */
    private PlayMessageObserver mPlayMsgObserver = new PlayMessageObserver() {
        @Override
        public void IPlayMessageObserver_GetCDHeadPic() {
            setHeadpic();
        }

        @Override
        public void IPlayMessageObserver_GetKSingHeadPic() {
            setHeadpic();
        }

        @Override
        public void IPlayMessageObserver_GetIxrovikHeadPic() {
            setHeadpic();
        }
    };

    /**
     * Metadata changes redraw the bar; listen events are ignored.
     */
    private MusicChangeObserver changeMusicObserver = new MusicChangeObserver() {
        @Override
        public void IPlayControlObserver_MusicInfoChanged() {
            refreshView();
        }

        @Override
        public void IPlayControlObserver_Listenmusic(Music music) {
        }
    };

    /**
     * Full redraw from the play control. Returns while MainActivity is gone, the controller is not
     * running or the views are missing, and updates the flow state icon first. With no content it
     * shows the hint title, hides the artist rows, sets the pressed-state images and marks
     * MainActivity paused. Otherwise it shows title, artist, play/pause icon and progress.
     */
    private void refreshView() {

        if (MainActivity.getInstance() == null || !isRunning() || viewHolder == null) {
            return;
        }

        IPlayControl curPlay = UserManager.getPlayControl();
        IContent playcontent = curPlay.getNowPlayingContent();
        refreshPlayState();

        if (playcontent == null) {
            viewHolder.circleProgressBar.setProgress(0);
            viewHolder.titleview.setVisibility(View.VISIBLE);
            viewHolder.titleview.setText(R.string.main_titletip);
            viewHolder.artistview.setVisibility(View.GONE);
            viewHolder.authorName.setVisibility(View.GONE);
            endLastAnimatorIfNeeded();

            Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.miniplay_play_selector);
            animator = AnimUtils.animateDrawableChange(viewHolder.playbtn, drawable);

            // In this class MainActivity's paused flag is set only in refreshView, in both the
            // empty and the normal branch, so the flag follows the bar's last redraw.
            MainActivity.getInstance().setPlayPaused(true);
            viewHolder.playbtn.setImageResource(R.drawable.mini_player_bar_play_pressed);
            viewHolder.nextBtn.setImageResource(R.drawable.mini_player_bar_next_pressed);
            viewHolder.listBtn.setImageResource(R.drawable.mini_player_bar_curlist_pressed);
            return;
        }

        viewHolder.playbtn.setImageResource(R.drawable.mini_player_bar_play_normal);
        viewHolder.nextBtn.setImageResource(R.drawable.mini_player_bar_next_normal);
        viewHolder.listBtn.setImageResource(R.drawable.mini_player_bar_curlist_normal);

        viewHolder.authorName.setVisibility(View.VISIBLE);

        viewHolder.titleview.setVisibility(View.VISIBLE);
        viewHolder.titleview.setText(playcontent.getName());


        viewHolder.artistview.setVisibility(View.VISIBLE);

        if (playcontent != null) {
            viewHolder.artistview.setText(playcontent.getSonger());
        }

        // Any status other than PLAYING, including BUFFERING, shows the play icon and marks
        // MainActivity paused.
        if (curPlay.getStatus() == PlayProxy.Status.PLAYING) {
            endLastAnimatorIfNeeded();
            viewHolder.playbtn.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.miniplay_pause_selector));
            viewHolder.playbtn.setContentDescription("暂停");
            MainActivity.getInstance().setPlayPaused(false);
        } else {
            endLastAnimatorIfNeeded();
            viewHolder.playbtn.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.miniplay_play_selector));
            viewHolder.playbtn.setContentDescription("播放");
            MainActivity.getInstance().setPlayPaused(true);
        }

        int pos = curPlay.getCurrentPos();
        int duration = curPlay.getDuration();

        // Progress is a fraction: position 30000 of duration 120000 gives 0.25. A duration of 0
        // sets 0 instead of dividing by zero.
        if (duration != 0) {
            viewHolder.circleProgressBar.setProgress((float) pos * 1.0f / duration);
        } else {
            viewHolder.circleProgressBar.setProgress(0);
        }

    }

    /**
     * Timer path. It updates only the ring, without touching text or buttons, and unlike
     * refreshView it does not check isRunning; pause stops the timer instead.
     */
    private void refreshProgressbar() {
        if (MainActivity.getInstance() == null || viewHolder == null) {
            return;
        }

        IPlayControl curPlay = UserManager.getPlayControl();
        if (curPlay == null) {
            return;
        }

        final int duration = curPlay.getDuration();
        final int pos = curPlay.getCurrentPos();

        if (duration != 0) {
            int s = curPlay.getBufferingPos();
            viewHolder.circleProgressBar.setProgress((float) pos * 1.0f / duration);
        } else {
            viewHolder.circleProgressBar.setProgress(0);
        }

    }

    private void refreshPlayState() {
        if (!isRunning() || viewHolder == null) {
            return;
        }

        IContent playcontent = UserManager.getPlayControl().getNowPlayingContent();

        // The state icon shows only while content exists and the flow manager reports that it is
        // proxying.
        if (playcontent == null || !KwFlowManager.getInstance(MainActivity.getInstance()).isProxying()) {
            viewHolder.ivState.setVisibility(View.GONE);
        } else {
            viewHolder.ivState.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called on play, ready, list change, each picture callback, createView and resume, so the
     * cover follows the current content type.
     */
    private void setHeadpic() {
        if (viewHolder == null) {
            return;
        }

        Bitmap headpic = null;
        PlayContent playcontent = UserManager.getPlayControl().getContentType();
        // CD and KSING take the picture from the play message manager. IXROVIK does so only after
        // its data has loaded. Everything else uses the lyrics manager. With no picture, the
        // default image is shown.
        if (playcontent == PlayContent.CD || playcontent == PlayContent.KSING) {
            headpic = UserManager.getPlayMessageMgr().getHeadPic();
        } else if (playcontent == PlayContent.IXROVIK) {
            if (PlayIxrovikImpl.getInstance().isLoadDataSuccess()) {
                headpic = UserManager.getPlayMessageMgr().getHeadPic();
            }
        } else {
            headpic = UserManager.getLyricsMgr().getHeadPic();
        }

        // A null picture falls back to the default image, so the bar never keeps showing the
        // previous item's bitmap.
        if (headpic == null) {
            viewHolder.headPic.setImageResource(R.drawable.default_miniplay);
        } else {
            viewHolder.headPic.setImageBitmap(headpic);
        }
        viewHolder.headPic.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the timer without starting it, builds both view holders from the same root, and
     * wires the four main views to one shared listener. The default cover is set before the real
     * one is tried. Must run before resume, which starts the timer.
     */
    @Override
    public void createView(View root) {
        super.createView(root);
        mTimer = new RefreshTimer(this);
        View.OnClickListener onclick = createClickListener();

        viewHolder = new PlayViewHolder();
        videoPlayerViewHolder = new VideoPlayerViewHolder();
        viewHolder.initView(root);
        videoPlayerViewHolder.initView(root);
        viewHolder.playbtn.setOnClickListener(onclick);
        viewHolder.nextBtn.setOnClickListener(onclick);
        viewHolder.listBtn.setOnClickListener(onclick);
        viewHolder.relativeView.setOnClickListener(onclick);
        viewHolder.headPic.setImageResource(R.drawable.default_miniplay);

        viewHolder.titleview.setVisibility(View.VISIBLE);
        viewHolder.artistview.setVisibility(View.VISIBLE);

        setHeadpic();
    }

    /**
     * Timer callback; skipped while refresh is paused or the bar is hidden.
     */
    @Override
    public void onTimer(RefreshTimer r) {
        if (pauseRefresh || isBackHideing) {
            return;
        }
        refreshProgressbar();
    }

    /**
     * Stops the timer, blocks onTimer and forces the spinner off; resume undoes all three.
     */
    @Override
    public void pause() {
        super.pause();
        mTimer.stop();
        pauseRefresh = true;
        showLoading(false);
    }

    /**
     * Restarts the timer. If the player is still buffering, it asks for the spinner after 650 ms,
     * and the request is ignored if playback has reached PLAYING by then. It then redraws the bar,
     * the video panel and the cover, and reports lyric settings on the first resume.
     */
    @Override
    public void resume() {
        super.resume();
        pauseRefresh = false;
        mTimer.start(TIMER_INTERVAL);

        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
            if (viewHolder != null && viewHolder.loadingview != null) {
                viewHolder.loadingview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true);
                    }
                }, 650);
            } else {
                showLoading(false);
            }
        }
        refreshView();
        refreshTmeAdViews();
        setHeadpic();
        if (!blog) {
            logLyricStatus();
        }
    }

    /**
     * 隐藏控制条
     */
    public void setPlayControlPanelVisible(boolean visible) {
        isBackHideing = !visible;
    }

    /**
     * Shares the flag with pause and resume, so a later resume clears it again.
     */
    public void setPauseRefresh(boolean pause) {
        pauseRefresh = pause;
    }

    /**
     * Stops and drops the timer, detaches every observer attached in the constructor, and drops
     * the main bar views so any late callback returns early.
     */
    @Override
    public void release() {
        super.release();
        if (mTimer != null) {
            mTimer.stop();
            pauseRefresh = true;
        }
        mTimer = null;
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CHANGE_MUSIC, changeMusicObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LYRICS, mLyricObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, playContentChangeObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAY_MESSAGE, mPlayMsgObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TME_VEDEO_PLAY, videoPlayObserver);

        viewHolder = null;
    }

    /**
     * Static accessors for the flag shared by all instances.
     */
    public static boolean isIsOpenPlayPage() {

        return IS_OPEN_PLAY_PAGE;
    }

    public static void setIsOpenPlayPage(boolean mISOPENPlayPage) {
        IS_OPEN_PLAY_PAGE = mISOPENPlayPage;
    }


    /**
     * Maps a play failure code to a toast, and for most network-related codes also sends an empty
     * event. Codes strictly between NETWORK_ERROR_BEGIN and NETWORK_ERROR_END share one message,
     * chosen by whether the network is available; the range test comes before ONLYWIFI and the
     * later checks, so a code inside the range takes the network branch.
     */
    void showFailTip(ErrorCode error) {

        if (error == ErrorCode.FILENOTEXIST) {

            ToastUtils.show("无本地文件");
        } else if (error == ErrorCode.DECODE_FAILE || error == ErrorCode.NO_DECODER) {

            ToastUtils.show("网络权限不可用");
            SocialUtils.onEmptyEvent(ErrorCode.DECODE_FAILE.toString());

        } else if (error.ordinal() > ErrorCode.NETWORK_ERROR_BEGIN.ordinal() && error.ordinal() < ErrorCode.NETWORK_ERROR_END.ordinal()) {

            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("没有联网，暂时不能使用哦");
            } else {
                ToastUtils.show("缓冲失败，请稍后再试");
            }

            SocialUtils.onEmptyEvent(error.toString());
        } else if (error == ErrorCode.ONLYWIFI) {
            ToastUtils.show("已开启仅wifi联网，自动跳过需联网歌曲");
        } else if (error == ErrorCode.NO_SDCARD) {
            ToastUtils.show(R.string.alert_no_sdcard);
        } else if (error == ErrorCode.NO_SPACE) {
            ToastUtils.show("SD卡没有空间");
        } else if (error == ErrorCode.NO_NETWORK) {

            SocialUtils.onEmptyEvent(ErrorCode.NO_NETWORK.toString());
            ToastUtils.show("网络异常");
        } else if (error == ErrorCode.KSING_PRO_NOT_EXIST) {
            SocialUtils.onEmptyEvent(ErrorCode.KSING_PRO_NOT_EXIST.toString());
            ToastUtils.show("作品不存在");
        } else if (error == ErrorCode.KSING_FETCH_MSG_FAIL) {
            SocialUtils.onEmptyEvent(ErrorCode.KSING_FETCH_MSG_FAIL.toString());
            ToastUtils.show("作品信息获取失败，请稍后重试");
        } else if (error == ErrorCode.KSING_ONLYWIFI) {

            ToastUtils.show("已开启仅wifi联网,自动停止作品播放");

        } else if (error == ErrorCode.KSING_USER_CANCEL) {


        } else if (error == ErrorCode.NOT_VIP_USER) {

            // The KSING_USER_CANCEL branch before this one and the NOT_VIP_BUY_TONE branch after
            // it show and log nothing.
            ToastUtils.show("暂无播放权限");
        } else if (error == ErrorCode.NOT_VIP_BUY_TONE) {


        } else {

            // Any other code, including the range bounds themselves, logs "UKNOW" and shows the
            // generic failure toast.
            SocialUtils.onEmptyEvent("UKNOW");
            ToastUtils.show("播放失败");
        }
    }

    /**
     * Modes 0 to 3 each have a toast. Mode 2 shows one only for CD content, or when a current list
     * exists and is not LIST_MY_PROGRAM; other values are silent.
     */
    private void showPlayModeToast(int playMode) {
        switch (playMode) {
            case 0:
                ToastUtils.show("单曲循环");
                break;
            case 1:
                ToastUtils.show("顺序播放");
                break;
            case 2:
                if (UserManager.getPlayControl().getContentType() == PlayContent.CD
                        || (UserManager.getPlayControl().getNowPlayingList() != null
                        && !UserManager.getPlayControl().getNowPlayingList().getType().equals(ListType.LIST_MY_PROGRAM))) {
                    ToastUtils.show("循环播放");
                }
                break;
            case 3:
                ToastUtils.show("随机播放");
                break;
            default:
                break;
        }
    }

    public static void openPlayingFragment() {
        // The no-argument form always passes true.
        openPlayingFragment(true);
    }

    public static void openPlayingFragment(boolean giveGoLc) {

        // Only IXROVIK and TME_VIDEO open the playing page. Other types pass the null check and do
        // nothing.
        if (UserManager.getPlayControl().getNowPlayingContent() == null) {
            // With nothing loaded, a toast prompts the user to choose something to play and no
            // page opens.
            ToastUtils.show("快去选择你想听的内容吧");
            return;
        }

        if (UserManager.getPlayControl().getContentType() == PlayContent.IXROVIK
                || UserManager.getPlayControl().getContentType() == PlayContent.TME_VIDEO) {
            LoginHelper.openPlayingPage(giveGoLc);
        }
    }

    /**
     * Rearranges the right side of the bar. Hiding the list button shows viewPos and anchors the
     * next button to it, so the next button keeps its place; showing the list button anchors the
     * next button to it again. addRule with LEFT_OF replaces the previous anchor rather than
     * adding a second one.
     */
    private void showListBtn(boolean isShow) {
        if (viewHolder == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.nextBtn.getLayoutParams();
        if (!isShow) {
            viewHolder.viewPos.setVisibility(View.VISIBLE);
            viewHolder.listBtn.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.Main_View_Pos);
        } else {
            viewHolder.listBtn.setVisibility(View.VISIBLE);
            viewHolder.viewPos.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.Main_BtnCurList);
        }
        viewHolder.nextBtn.setLayoutParams(layoutParams);
    }

    /**
     * Public entry, also called from the content-change observer. For TME_VIDEO content only, it
     * moves the current ad post's view into this panel's ad container with the fixed argument 2.
     * Other content, or missing panel views, do nothing.
     */
    public void switchPlayVideoIfNeed() {
        if (videoPlayerViewHolder == null) {
            return;
        }
        if (UserManager.getPlayControl().getContentType() != PlayContent.TME_VIDEO) {
            return;
        }

        AdPostId id = UserManager.getTmeVideoPlayer().getCurAdPostId();
        UserManager.getLongAdMgr().switchAdViewContainer(id, videoPlayerViewHolder.adContainer, 2);
    }
}
