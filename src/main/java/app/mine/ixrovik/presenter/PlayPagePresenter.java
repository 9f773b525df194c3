/*
 * Drives the audiobook play page: it connects the shared player (reached through UserManager) and
 * the book model to the page's view. refreshData attaches observers for playback, video playback,
 * downloads, payment, comments, subscriptions, content changes, fragment changes and background
 * ads to ObserverCenter, then refreshes the whole view and loads book stats. bindObservers
 * releases the view and the comment singleton and detaches the same observer instances. Most
 * observer callbacks check that view is non-null first, because events can still arrive while the
 * page is torn down. The user actions below (play/pause, seek, subscribe, share, download,
 * navigation) either call the player directly or open other pages with pageParams.
 */
package app.mine.ixrovik.presenter;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.download.DownloadApi;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.download.DownloadType;
import cn.zenrevik.ixrovik.log.ActionLogger;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.ui.dialog.DanmakuDialog;
import cn.zenrevik.ixrovik.ui.dialog.OptionsDialog;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;
import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;
import cn.zenrevik.ixrovik.ui.square.topic.loader.TopicLoader;
import cn.zenrevik.ixrovik.ui.square.widget.TopicVoteDialog;
import cn.zenrevik.ixrovik.ui.templist.TempListHelper;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.DownloadStrings;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.share.OnShareListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.sharenew.Share;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.ixrovik.api.BookRequest;
import app.ixrovik.api.ShareIdUtils;
import app.ixrovik.charge.JsBridge;
import ui.mine.presenter.BookPlayPresenter;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.AdEvent2;
import app.core.mod.observer.CarControlObserver;
import app.core.mod.observers.DanmakuObserver;
import app.core.mod.observer.FragmentOperationObserver;
import app.core.mod.observer.KwPayObserver;
import core.app.mod.observer.PlayContentObserver;
import app.core.base.observers.SubscribeListener;
import core.app.mod.observer.TmeVideoPlayObserver;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observer.adapter.PlayPageBgAdObserver;
import app.core.tingshu.play.base.contract.BasePlayPresenter;
import app.core.tingshu.play.base.contract.BookPlayView;
import app.core.tingshu.play.base.contract.ChapterLoadCallback;
import cn.zenrevik.ixrovik.media.ProgressCallback;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PlayPagePresenter extends BasePlayPresenter {

    /**
     * Values of the "type" field in messages passed to onWeexMessage.
     */
    private static final String URL_TYPE = "url";
    private static final String WEEX_TYPE = "weex";

    /**
     * 流量页面的全局参数
     */
    private PsrcInfo pageParams;
    /**
     * 正在拖动音量条
     */
    private boolean volumeDragging = false;
    /**
     * 当前声听数据的话题
     */
    private volatile TopicBean topicBean;


    /**
     * Only acts while content is actually playing and the play page is the top fragment, so a
     * content change behind another page does not switch the view mode.
     */
    private final PlayContentObserver playContentObserver = new PlayContentObserver() {
        @Override
        public void IPlayContentChangedObservice_OnChanged(PlayDelegate.PlayContent type, boolean isPlayingContent) {
            if (isPlayingContent) {
                if (FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment) {
                    view.setTmeVideoMode(type == PlayDelegate.PlayContent.TME_VIDEO);
                }
            }
        }
    };

    /**
     * Keeps the play and pause state in the view in step with video playback; a new video start
     * also refreshes the whole view.
     */
    private final TmeVideoPlayObserver tmeVideoPlayObserver = new TmeVideoPlayObserver() {
        @Override
        public void IPlayVideo_Start() {
            if (view != null) {
                view.refreshPlayStatus();
                view.refreshView();
            }
        }

        @Override
        public void IPlayContinue() {
            if (view != null) {
                view.refreshPlayStatus();
            }
        }

        @Override
        public void IPlayPause() {
            if (view != null) {
                view.refreshPlayStatus();
            }
        }

        @Override
        public void IPlayVideo_End() {
            if (view != null) {
                view.refreshPlayStatus();
            }
        }

        @Override
        public void IPlayFailed() {
            if (view != null) {
                view.refreshPlayStatus();
            }
        }

        @Override
        public void IPlayProgress(int total, int play, int buffer) {

        }
    };

    /**
     * Loading indicator lifecycle: Play shows it, RealPlay hides it once playback really starts,
     * and Pause, Stop and a final failure also hide it.
     */
    private final PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ReadyPlay() {
            if (view != null) {
                view.refreshPlayStatus();
                view.refreshView();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (view != null) {
                view.refreshPlayStatus();
                // 加载完成最后才隐藏loading界面
                view.showLoading(false);
            }
        }

        // setProgressPos(-1) clears the shown position first; refreshProgress then fetches the
        // saved position for the new chapter.
        @Override
        public void IPlayControlObserver_Play() {
            if (view != null) {
                refreshPlayView();
                // 正在缓冲
                view.showLoading(true);
                view.setProgressPos(-1);
                refreshProgress();
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isBook) {
            if (view != null) {
                view.refreshPlayStatus();
                view.showLoading(false);
            }
        }

        // The status check runs later through asyncRun, so if the player is by then PLAYING or
        // BUFFERING the failure no longer matters and the view is not reset.
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    // 只有既没在播放也没在缓冲时才刷新界面
                    if ((UserManager.getPlayControl().getStatus() != PlayProxy.Status.PLAYING) && (UserManager.getPlayControl().getStatus() != PlayProxy.Status.BUFFERING)) {
                        if (view != null) {
                            refreshPlayView();
                            view.showLoading(false);
                        }
                    }
                }
            });
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (view != null) {
                view.refreshPlayStatus();
                view.showLoading(false);
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (view != null) {
                view.refreshPlayStatus();
            }
        }

        // Volume pushed by the player is ignored while the user drags the volume bar, so the thumb
        // does not jump back under their finger.
        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {
            if (view != null) {
                if (!volumeDragging) {
                    view.setVolumn(volume);
                }
            }
        }

        @Override
        public void IPlayControlObserver_ChangMultiple(float multiple) {
            if (view != null) {
                view.refreshSpeed();
            }
        }

        @Override
        public void IPlayControlObserver_UseAudioEffect() {
            if (view != null) {
                view.setAudioEffectText();
            }
        }
    };

    /**
     * Only a fragment being shown triggers a view update; hiding is ignored.
     */
    private final FragmentOperationObserver fragmentObserver = new FragmentOperationObserver() {
        @Override
        public void onFragmentHide(Fragment fragment) {

        }

        @Override
        public void onFragmentShow(Fragment fragment) {
            if (view != null) {
                view.onFragmentChanged();
            }
        }
    };

    /**
     * Shows or hides the play page background ad as the ad source reports it.
     */
    private final AdEvent2 bgAdObserver = new PlayPageBgAdObserver() {
        @Override
        public void onBgAdShow() {
            view.showBgAd(true);
        }

        @Override
        public void onBgAdHide() {
            view.showBgAd(false);
        }
    };

    /**
     * Updates the download button when a download changes state, but only for the chapter now
     * loaded in the model.
     */
    private DownloadObserver downloadObserver = new DownloadObserverAdapter() {
        @Override
        public void onReport_State(DownloadBean bean, DownloadState2 state) {
            try {
                if (view == null) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                // Cache-type downloads are not user downloads and never change the download
                // button.
                if (bean.dType == DownloadType.Cache) {
                    return;
                }
                ChapterBean chapter = model.getChapter();
                // The match is on resource id (rid), so state reports for other chapters of the
                // same book are dropped.
                if ((chapter != null) && (chapter.rid == bean.rid)) {
                    view.setDownloadState(bean.status, chapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * After a successful purchase the stats (buyer count) and playback progress can change, so
     * both are reloaded.
     */
    private KwPayObserver kwPayObserver = new KwPayObserverAdapter() {

        @Override
        public void IKwPay_ClientBuy_Success(String orderId) {
            loadBookStats();
            refreshProgress();
        }
    };

    /**
     * Any subscribe success, whatever its type or ids, refreshes the like button, which then reads
     * the current state itself.
     */
    private SubscribeListener subscribeObserver = new SubscribeObserver() {
        @Override
        public void onSubscribeSuccess(int type, long... ids) {
            if (view != null) {
                view.refreshLikeButton();
            }
        }
    };

    /**
     * Receives the answers to the count request sent in refreshPlayView and applies only those for
     * this page's namespace; a failure shows -1.
     */
    private DanmakuObserver danmakuObserver = new BarrageObserverAdapter() {
        /**
         * 成功获取当前话题的弹幕数量
         */
        @Override
        public void onBarrageNumSuccess(String toNameSpace, ChapterBean bean, Integer num) {
            if (view == null) {
                return;
            }
            if (ChatDanmakuMgr.getInstance().isMeNameSpace(toNameSpace)) {
                view.setDanmakuCount(bean, num);
            }
        }

        /**
         * 获取当前话题的弹幕数量失败
         */
        @Override
        public void onBarrageNumFailed(String toNameSpace, ChapterBean bean, int errorCode, String errorMsg) {
            if (view == null) {
                return;
            }
            if (ChatDanmakuMgr.getInstance().isMeNameSpace(toNameSpace)) {
                view.setDanmakuCount(bean, -1);
            }
        }
    };

    /**
     * Formats a count for display: counts below 10000 are shown as they are, larger ones in units
     * of ten thousand with two decimals, e.g. 123456 becomes 12.3456 and is shown as "12.35". Any
     * exception falls back to "0".
     */
    private String formatCount(long count) {
        try {
            if (count < 10000) {
                return count + "";
            }
            DecimalFormat format = new DecimalFormat("0.00");
            float num = count / 10000.0f;
            String result = format.format(num);
            return result + "";
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * Full refresh of the play area: texts, buttons, like state, comment count, download state,
     * video mode and progress. Called on play start, on final failure and from refreshData.
     */
    private void refreshPlayView() {
        if (view != null) {
            //相关信息刷新
            view.refreshView();
            //按钮状态
            view.refreshPlayStatus();
            view.refreshLikeButton();
            // Asynchronous; the count reaches the view through danmakuObserver.
            ChatDanmakuMgr.getInstance().requestDanmakuNum(UserManager.getPlayControl().getNowPlayingContent());
            //刷新下载按钮
            refreshChapterState();
            view.setTmeVideoMode(UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO);

            refreshProgress();
        }
    }

    /**
     * Requests buyer, subscriber and listener counts for the model's current book and shows them,
     * or hides the stats area on failure. Does nothing when there is no model or book.
     */
    private void loadBookStats() {
        if ((model != null) && (model.getBook() != null)) {
            final long bookId = model.getBook().bookId;
            model.requestBookStats(bookId, new BookRequest.JsonCallback() {
                @Override
                public void onSuccess(JSONObject responseObject, boolean isEmptyData) {
                    if (view == null) {
                        return;
                    }
                    JSONObject dataObj = responseObject.optJSONObject("data");

                    long buyCount = dataObj.optLong("payer_cnt");
                    long likeCount = dataObj.optLong("subscribe_cnt");
                    long hearCount = dataObj.optLong("listener_cnt");

                    StringBuilder builder = new StringBuilder();
                    // When nobody has bought the book, the subscriber count is shown in place of
                    // the buyer count; the listener count always follows.
                    if (buyCount == 0) {
                        builder.append(formatCount(likeCount)).append("");
                    } else {
                        builder.append(formatCount(buyCount)).append("");
                    }
                    builder.append(formatCount(hearCount)).append("");
                    String topStr = builder.toString();
                    view.showStats(true);
                    view.setStatsText(topStr, "",
                            null,
                            null);
                }

                @Override
                public void onFail(String errorMsg) {
                    if (view != null) {
                        view.showStats(false);
                    }
                }
            });
        }
    }

    /**
     * Clears any earlier topic first, so a topic for the previous chapter can never be used; the
     * new one arrives asynchronously and may stay null.
     */
    private void loadTopic() {
        topicBean = null;
        if (model != null) {
            ChapterBean chapter = model.getChapter();
            if (chapter != null) {
                new TopicLoader().load("" + chapter.rid, new TopicLoader.TopicLoadCallback() {
                    @Override
                    public void onLoaded(TopicBean bean) {
                        // topicBean is volatile, so this write is visible to the thread that later
                        // reads it in onTopicShareResult.
                        topicBean = bean;
                    }
                });
            }
        }
    }

    /**
     * Converts a seek bar position in thousandths into a time: with duration 200000 and progress
     * 250, ratio is 0.25 and the seek goes to 50000. A zero duration returns early, and a view
     * that is not a SeekBar seeks to 0.
     */
    private void seekByProgress(View v) {
        int duration = UserManager.getPlayControl().getDuration();
        if (duration == 0) {
            return;
        }
        int progress = 0;
        if (v instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) v;
            progress = seekBar.getProgress();
        }
        double ratio = progress * 1.0 / 1000;
        int pos = (int) (duration * ratio);
        seekTo(pos);
    }

    /**
     * Always seeks; in-car control observers are told only when the target lies inside the
     * buffered range, e.g. buffering pos 30000 and target 20000 notify, target 40000 does not. A
     * negative buffering pos never notifies.
     */
    private void seekTo(final int position) {
        UserManager.getPlayControl().seek(position);
        int bp = UserManager.getPlayControl().getBufferingPos();
        if ((bp >= 0) && (position <= bp)) {
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_CARCONTROL, new ObserverCenter.ObserverCallback<CarControlObserver>() {
                @Override
                public void call() {
                    ob.ICarControlObserver_Seek(position);
                }
            });
        }
    }

    @Override
    public void onWeexMessage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String type = jsonObject.optString("type");
        String data = jsonObject.optString("data");

        // A "weex" message opens a weex page built from its data; if that data can't be parsed,
        // the raw data is shown as a toast.
        if (WEEX_TYPE.equals(type)) {
            WxPageInitParaBean initParaBean = WxDataUtil.buildWxInitInfo(data);
            if (initParaBean != null) {
                LoginHelper.openWeexPage(pageParams, initParaBean, true);
            } else {
                ToastUtils.show("" + data);
            }
        } else if (URL_TYPE.equals(type)) {

        }


    }

    @Override
    public void onTopicShareResult(int type) {
        // Shows the vote dialog only when the shared topic type matches the loaded topic, then
        // clears it so it is shown at most once per load.
        if ((topicBean != null) && (topicBean.type == type)) {
            new TopicVoteDialog(view.getContext()).showTopic(topicBean);
            topicBean = null;
        }
    }

    /**
     * Supplies BookPlayPresenter as the model that this presenter reads books, chapters, progress
     * and stats from.
     */
    @Override
    public BookPlayView createModel() {
        return new BookPlayPresenter();
    }

    @Override
    public void openBookDetail() {
        if ((model != null) && (model.getBook() != null)) {
            Album album = new Album();
            BookBean bookBean = model.getBook();
            // For video content the book from the video's charge data replaces the model's book
            // when present, so details open for what is really playing.
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                JsBridge jsBridgeBean = UserManager.getTmeVideoControl().getPlayChargeBean();
                if (jsBridgeBean != null) {
                    bookBean = jsBridgeBean.chargeBook;
                }
            }
            album.setId(bookBean.bookId);
            LoginHelper.openBookDetail(album, pageParams);
        }
    }

    @Override
    public void openBuyPage() {
        // Video content buys the charge book of the video control and returns; other content uses
        // the model's book if there is one.
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            LoginHelper.openBuyPage(UserManager.getTmeVideoControl().getPlayChargeBean().chargeBook, pageParams);
            return;
        }
        if ((model != null) && (model.getBook() != null)) {
            LoginHelper.openBuyPage(model.getBook(), pageParams);
        }
    }

    /**
     * Shows the download state of the current chapter, loading the chapter first when the model
     * has none ready yet.
     */
    @Override
    public void refreshChapterState() {
        if ((model != null) && (view != null)) {
            DownloadBean downloadBean = model.getDownloadBean();
            // The state is read once, before any chapter load, and the same value is used in both
            // callbacks; a missing download bean gives null.
            final DownloadState2 state = downloadBean != null ? downloadBean.status : null;
            if (model.isChapterReady()) {
                view.setDownloadState(state, model.getChapter());
            } else {
                // On failure the model's chapter is passed as it is and may be null; on success
                // the loaded chapter is used.
                model.loadChapter(new ChapterLoadCallback() {
                    @Override
                    public void onFailed() {
                        if (view != null) {
                            view.setDownloadState(state, model.getChapter());
                        }
                    }

                    @Override
                    public void onLoaded(BookBean book, ChapterBean chapter) {
                        if (view != null) {
                            view.setDownloadState(state, chapter);
                        }
                    }
                });
            }
        }
    }

    /**
     * Tears the page down: the view is released first, then the base class, then the shared
     * comment manager, then the same observer instances attached in refreshData are detached.
     */
    @Override
    public void bindObservers() {
        view.releaseView();
        super.bindObservers();
        //清理弹幕单例
        ChatDanmakuMgr.getInstance().release();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_KWPAY, kwPayObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DANMAKU, danmakuObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, playContentObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TME_VEDEO_PLAY, tmeVideoPlayObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_FRAGMENT_OPERATION, fragmentObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, bgAdObserver);
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onLoginChanged() {

    }

    @Override
    public void onPageDestroyed() {

    }

    /**
     * Attaches each observer before refreshing, so events raised by the refresh and by later
     * playback reach this page; every attach has a matching detach in bindObservers.
     */
    @Override
    public void refreshData() {
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_KWPAY, kwPayObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DANMAKU, danmakuObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, playContentObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TME_VEDEO_PLAY, tmeVideoPlayObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_FRAGMENT_OPERATION, fragmentObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, bgAdObserver);

        // pageParams is set only here, so navigation, share and download calls made before
        // refreshData get null page params.
        pageParams = PsrcUtils.create("", 0);
        refreshPlayView();
        loadBookStats();
        if (view != null) {
            view.refreshSpeed();
            view.refreshBackground();
        }
    }

    /**
     * A PLAYING player is paused; any other status resumes, through the video control for video
     * content and through the audio player otherwise.
     */
    @Override
    public void togglePlayPause() {
        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            UserManager.getPlayControl().pause("");
        } else {
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                //播放qq音乐内容
                UserManager.getTmeVideoControl().continuePlay();
            } else {
                UserManager.getPlayControl().ixrovikContinuePlay();
            }
        }
    }

    @Override
    public void playPreviousChapter() {
        UserManager.getPlayControl().playPre();
    }

    @Override
    public void playNextChapter() {
        UserManager.getPlayControl().playNext();
    }

    /**
     * Cycles the play mode 0, 1, 2 and back to 0, then shows it.
     */
    @Override
    public void togglePlayMode() {
        int mode = UserManager.getPlayControl().getTSPlayMode();
        mode += 1;
        if (mode > 2) {
            mode = 0;
        }
        UserManager.getPlayControl().setTSPlayMode(mode);
        if (view != null) {
            view.setPlayModeStatus(mode);
        }
    }

    /**
     * Shows the saved position for the player's current chapter; chapters with fromType 2 get -1
     * and no request is made. Does nothing without a model or current chapter.
     */
    @Override
    public void refreshProgress() {
        if (model == null) {
            return;
        }
        ChapterBean chapterBean = UserManager.getPlayControl().getCurChapter();
        if (chapterBean == null) {
            return;
        }
        if (chapterBean.fromType == 2) {
            if (view != null) {
                view.setProgressPos(-1);
            }
        } else {
            model.requestProgress(chapterBean.rid, new ProgressCallback() {
                @Override
                public void onProgress(long pos) {
                    if (view != null) {
                        view.setProgressPos(pos);
                    }
                }
            });
        }
    }

    /**
     * Builds a share message from the model's current book and hands it to the share sheet; each
     * finished share is logged with the book and pageParams.
     */
    @Override
    public void shareBook() {
        if ((model != null) && (model.getBook() != null)) {
            final BookBean book = model.getBook();

            String shareId = ShareIdUtils.getShareUrl(String.valueOf(book.bookId));
            String text = book.name + "," + book.name + "";
            String title = book.name;
            String imgUrl = book.imgUrl;

            if (imgUrl == null) {
                imgUrl = "";
            }

            if (!(imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
                imgUrl = "http:" + imgUrl;
            }

            ShareMsgInfo shareInfo = new ShareMsgInfo(
                    title,
                    text,
                    shareId,
                    "",
                    text,
                    title,
                    title
            );

            shareInfo.setFrom(145);
            shareInfo.setImageUrl(imgUrl);

            ShareUtils.getInstance().shareMsgInfo(shareInfo,
                    false,
                    1,
                    new OnShareListener() {
                        @Override
                        public void onFinish(int platform) {
                            Share.sendShareLog(platform, -1, book.bookId, book.name, pageParams);
                        }
                    });
        }
    }

    /**
     * Every path returns false. With no download bean the current chapter is downloaded after the
     * network limit dialog is confirmed; otherwise a toast matches the existing download state.
     */
    @Override
    public boolean onDownloadClick() {
        if (model == null) {
            return false;
        }
        DownloadBean downloadBean = model.getDownloadBean();
        if (null == downloadBean) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    AgreementCheckUtils.check();
                    ChapterBean cb = UserManager.getPlayControl().getCurChapter();
                    BookBean book = UserManager.getPlayControl().getCurBook();
                    // downloadFlag is set to 1 on the player's current chapter object before it is
                    // queued.
                    cb.downloadFlag = 1;
                    final long bookId = book.bookId;
                    UserManager.getDownloader().downloadChapter(book, cb, pageParams, new DownloadApi.DownloadCallback() {
                        @Override
                        public void onAdded() {
                            ToastUtils.show(DownloadStrings.DOWNLOAD_TIP);
                            DeviceInfo.putString("DownloadSrc", "");
                            ActionLogger.sendLog("download", "playerlist", bookId, "playerlist");
                        }
                    });
                }
            });
            return false;
        }

        // Only completed and active download states show a toast; other states do nothing.
        if (view != null) {
            switch (downloadBean.status) {
                case COMPLETED:
                    view.showToast("");
                    break;
                case PREPARING:
                case WAITING:
                case DOWNLODING:
                    view.showToast("");
                    break;
            }
        }
        return false;
    }

    @Override
    public void showPlaylistSheet() {
        OptionsDialog dialog = new OptionsDialog();
        dialog.showIn(MainActivity.getInstance());
    }

    @Override
    public void showIxrovikDialog() {
        DanmakuDialog dialog = new DanmakuDialog(MainActivity.getInstance());
        dialog.show();
    }


    /**
     * Requires login and, when logged out, sends the user to login instead. Otherwise it toggles
     * the subscription of the model's current book; the like button updates later through
     * subscribeObserver.
     */
    @Override
    public void toggleSubscribe() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGIN) {
            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE, PsrcUtils.append(pageParams, ""));
            return;
        }
        final BookBean book = model.getBook();
        if (book != null) {
            if (SubscribeManager.getInstance().checkSubscribed(book.bookId)) {
                SubscribeManager.getInstance().cancelSubscribe(book.bookId);
            } else {
                SubscribeManager.getInstance().subscribe(book, pageParams);
            }
        }
    }

    @Override
    public void openMusic3d() {
        JumperUtils.JumpToMusic3d();
    }

    @Override
    public void openTemplateList() {
        TempListHelper.open(true);
    }

    /**
     * Volume bar listener: only user drags set the volume, and dragging flags volumeDragging so
     * player volume events don't move the bar mid-drag.
     */
    @Override
    public SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == null) {
                    return;
                }
                if ((seekBar.getMax() == 0) || !fromUser) {
                    return;
                }
                int max = UserManager.getPlayControl().getMaxVolume();
                // Scales bar progress to the player's volume range with integer division, e.g.
                // progress 50 of 100 and max volume 15 give 750 / 100 = 7.
                int vol = progress * max / seekBar.getMax();
                UserManager.getPlayControl().setVolume(vol);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeDragging = false;
            }
        };
    }

    /**
     * Skips forward or back by duration; it is off when the "adjustment" config is disabled, for
     * video content, and when the total duration is not positive.
     */
    @Override
    public void seekRelative(boolean forward, int duration) {

        if (!ConfigUtil.isEnabled("adjustment")) {
            return;
        }
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            return;
        }
        int total = UserManager.getPlayControl().getDuration();
        int position = UserManager.getPlayControl().getCurrentPos();
        if (total > 0) {
            // The target is clamped: past total - 2 it becomes total - 2, below 2 it becomes 0,
            // e.g. total 100000, position 99000, forward 15000 gives 99998, and back 15000 from
            // 1000 gives 0.
            int newpos = forward ? position + duration : position - duration;
            if (newpos > total - 2) {
                newpos = total - 2;
            } else if (newpos < 2) {
                newpos = 0;
            }
            seekTo(newpos);
        }
    }
}
