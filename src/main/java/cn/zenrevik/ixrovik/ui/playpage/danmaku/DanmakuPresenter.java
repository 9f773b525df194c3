/*
 * Drives the play page's danmaku, chapter dialogues, gift animations and topic votes from player,
 * danmaku-channel and login events, and pushes the results into the view. Player callbacks start
 * and stop the gift queue and switch view state. A Play event clears the lists kept for the
 * previous chapter, then requests dialogues, gifts and barrages for the current one. Load results
 * come back asynchronously through danmakuObserver, which stores the lists, scales danmaku times
 * by the play speed and hands them to the view. start() attaches the observers and a one-second
 * timer that reloads barrages and gifts after three minutes; stop() detaches them.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.barrage.BarrageRepository;
import cn.zenrevik.mod.barrage.BarrageResult;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuParser;
import cn.zenrevik.mod.barrage.chat.IChatItemView;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.dialog.DanmakuDialog;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftDownloader;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;
import cn.zenrevik.ixrovik.ui.square.topic.loader.TopicLoader;
import cn.zenrevik.ixrovik.ui.square.widget.TopicVoteDialog;
import cn.zenrevik.ixrovik.ui.square.widget.TopicVotePopView;
import cn.zenrevik.ixrovik.ui.templist.TempListHelper;
import cn.zenrevik.ixrovik.util.anim.queue.AnimationQueue;
import cn.zenrevik.ixrovik.util.anim.queue.AnimationQueueListener;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.DanmakuObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import danmaku.engine.core.base.model.Danmaku;

public class DanmakuPresenter implements DanmakuContract.Presenter {

    /**
     * 3 × 60 × 1000 = 180000 ms, the age a barrage or gift load must exceed before the timer
     * requests another page.
     */
    public static final int LOAD_MORE_INTERVAL_MS = 3 * 60 * 1000;
    /**
     * The period of the refresh timer, so the load-more checks run about once a second.
     */
    private static final int TIMER_PERIOD_MS = 1000;
    /** Tag under which a danmaku keeps its time at speed 1 once its time is scaled. */
    private static final int TAG_ORIGINAL_TIME = 2;
    /**
     * Receives every rendering call; set once in the constructor.
     */
    private final DanmakuContract.View2 view;
    /**
     * Created in start() and cleared in stop(), so onPause and onResume only stop or restart it
     * while it exists.
     */
    private RefreshTimer timer;
    /**
     * Chapter id of the gift request in flight; requestGiftList ignores a second request for the
     * same id until this is cleared on success or failure.
     */
    private String pendingGiftTargetId;
    /**
     * Set only after a gift response parses with data; setMuted compares the current chapter to it
     * to choose between paging on and a fresh first load, and reloadGifts does nothing while it is
     * empty.
     */
    private String loadedGiftTargetId;
    /**
     * Queue that dispatches gift animations; rebuilt whenever a first page of gifts or a first
     * sent gift arrives, and null until then and after a Play event.
     */
    private AnimationQueue<GiftItem> giftDispatcher;
    /**
     * Paging cursor sent with each gift request; 0 asks for the first page, which makes the
     * response count as not "more", and each successful response replaces it with the server's
     * next time.
     */
    private long giftNextTime;
    /**
     * The gift list behind giftDispatcher; set to null on Play so the next sent gift starts a
     * fresh list and queue.
     */
    private List<GiftItem> giftList;
    /**
     * Kept so a speed change can rescale and re-add every loaded barrage.
     */
    private List<Danmaku> barrageList;
    /**
     * Kept so a speed change can rescale every loaded dialogue.
     */
    private List<Danmaku> dialogueList;
    /**
     * Wall-clock time of the last barrage load; 0 means none yet, which keeps the timer from
     * paging until a first load is made.
     */
    private long lastBarrageLoadTime;
    /**
     * Same as lastBarrageLoadTime, but for gift loads.
     */
    private long lastGiftLoadTime;
    /**
     * Held so showTopicVoteDialog can refuse to open a second dialog while one is showing.
     */
    private TopicVoteDialog topicVoteDialog;
    /**
     * Set by handleEvent; attached to the topic before its dialog opens and used as the base for
     * page-change stat logs.
     */
    private PsrcInfo statParams;
    /**
     * Reused by onChatItemClick for each screen-position lookup.
     */
    private Rect visibleRect = new Rect();
    /**
     * Divisor for danmaku times; read from ConfigStore in the constructor and updated on speed
     * changes.
     */
    private float playSpeed = 1.0f;
    /**
     * True once a topic has loaded and not yet been bound into its pop view; onItemClick binds it
     * once and clears the flag.
     */
    private boolean topicVotePending = false;
    /**
     * Passed to loadDialogues each time dialogues are requested.
     */
    private boolean forceLoad;
    /**
     * Written from the topic loader callback and read from observer callbacks; null while the
     * current chapter has no topic or it is still loading.
     */
    private volatile TopicBean topicVote;
    /**
     * Attached in the constructor; after a successful login it opens the vote dialog if a topic is
     * loaded.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String uid,
                                                 String sid) {
            if (success && topicVote != null) {
                showTopicVoteDialog();
            }
        }
    };

    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangMultiple(float factor) {
            // An unchanged factor returns early, so times are not rescaled and re-added to the
            // view for nothing.
            if (playSpeed == factor) return;
            if (view != null) {
                view.setDanmakuVisible(true);
            }
            playSpeed = factor;
            // Scales every held dialogue and barrage from its time at speed 1, so the view shows
            // them at the right points at the new speed.
            applySpeedToDanmakus();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (view != null) {
                // Both this call and the next end in giftDispatcher.start(); each does nothing
                // while no queue exists.
                resumeGiftDispatcher();
                setGiftDispatchRunning(true);
                view.setLoading(true);
                view.dismissDialog();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (view == null) return;
            pauseGiftDispatcher();
            setGiftDispatchRunning(false);
            view.setLoading(false);
            view.dismissDialog();
            view.setInputEnabled(false);
        }

        @Override
        public void IPlayControlObserver_Play() {
            if (view != null) {
                loadTopicVote();
                pauseGiftDispatcher();
                // Stopped before it is dropped, so the old queue cannot keep dispatching the
                // previous chapter's gifts.
                giftDispatcher = null;
                if (giftList != null) {
                    giftList.clear();
                    // A null list makes the next sent gift build a new list and queue.
                    giftList = null;
                }
                if (dialogueList != null)
                    dialogueList.clear();
                if (barrageList != null) {
                    barrageList.clear();
                }
                ChatDanmakuMgr.getInstance().release();
                view.setDanmakuVisible(true);
                // Requests the current chapter's dialogues unless they are already loaded.
                onExit();
                // Despite its name, setMuted loads the gift list; here the chapter differs from
                // the last loaded one, so it starts again from the first page.
                setMuted(true);
                // Forces a barrage load even while the danmaku layer is hidden.
                setDanmakuEnabled(true);
                view.dismissDialog();
                view.setInputEnabled(true);
                if (view != null)
                    view.refreshList();
            }
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode code) {
            if (view != null) {
                setGiftDispatchRunning(false);
                view.setLoading(false);
                view.dismissDialog();
                view.setInputEnabled(false);
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isAuto) {
            if (view != null) {
                pauseGiftDispatcher();
                setGiftDispatchRunning(false);
                view.setLoading(false);
                view.dismissDialog();
                view.setInputEnabled(false);
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            if (view != null) {
                view.dismissDialog();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (view != null) {
                setGiftDispatchRunning(true);
                view.setLoading(true);
                view.dismissDialog();
                view.setInputEnabled(false);
            }
        }

        @Override
        public void IPlayControlObserver_SeekSuccess(int duration) {
            super.IPlayControlObserver_SeekSuccess(duration);
            if (view != null) {
                view.refreshList();
            }
            if (giftDispatcher != null) {
                giftDispatcher.reset(true);
                giftDispatcher.updateList(giftList);
                setGiftDispatchRunning(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                AppLogger.logToDebugFile("GiftShow", "seek success to update list " + (giftList != null ? giftList.size() : "null"));
            }
        }

    };

    /**
     * Every handler ignores events while the view is null. Barrage and dialogue events are kept
     * only for the namespace ChatDanmakuMgr reports as its own. Gift events are kept only for
     * "tsgift", the namespace requestGiftList itself uses when it broadcasts results.
     */
    private DanmakuObserver danmakuObserver = new BarrageObserverAdapter() {
        @Override
        public void onBarrageLoadFailed(String namespace, String targetId, int errorCode,
                                        String msg) {
            AppLogger.logToDebugFile("Danmaku-NowPlayFrag", "--onBarrageLoadFailed--" + errorCode + ",msg:" + msg);
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                view.setTitle(msg);
            }
        }

        @Override
        public void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list,
                                      boolean isMore) {
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                if (list != null) {
                    // A later page is appended and only its new items are scaled and added; a
                    // first page replaces barrageList and all of it is pushed through
                    // applySpeedToDanmakus.
                    if (isMore) {
                        if (list.size() > 0) {
                            view.hideGuides();
                            // barrageList can be null if no first page has arrived, in which case
                            // the page is still shown but not kept for later rescaling.
                            if (barrageList != null)
                                barrageList.addAll(list);
                            addBarrages(list);
                            view.setLoading(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                            view.hideDanmaku();
                        }
                    } else {
                        if (list.size() > 0) {
                            barrageList = list;
                            applySpeedToDanmakus();
                            view.setLoading(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                            view.hideDanmaku();
                        } else if (view.getPageIndex() > 0) {
                            view.hideDanmaku();
                        } else {
                            view.showEmptyView();
                        }

                    }
                }
                AppLogger.logToDebugFile("Danmaku-NowPlayFrag", "--onBarrageLoadList--" + namespace + "" + targetId);
            }

        }

        @Override
        public void onBarrageSended(String namespace, String targetId, Danmaku data) {
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                view.updateDanmaku(data);
            }

        }

        @Override
        public void onBarrageSendedFailed(String namespace, String targetId, int errorCode,
                                          String msg) {
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                // Error codes fall into four groups, each with its own toast: 500–599, 400–499,
                // negative, and all others.
                if (errorCode >= 500 && errorCode < 600) {
                    ToastUtils.show("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                } else if (errorCode >= 400 && errorCode < 500) {
                    ToastUtils.show("\u7f51\u7edc\u597d\u50cf\u4e0d\u901a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                } else if (errorCode < 0) {
                    ToastUtils.show("");
                } else {
                    ToastUtils.show("\u53d1\u5f39\u5e55\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                }
            }
        }

        @Override
        public void onBarrageViewInited(String namespace) {
        }

        @Override
        public void onDialogueLoadFailed(String namespace, String targetId, int errorCode,
                                         String msg) {
            AppLogger.logToDebugFile("Danmaku-NowPlayFrag", "--onDialogueLoadFailed--" + errorCode + ",msg:" + msg);
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                view.showTip(msg);
            }
        }

        @Override
        public void onDialogueLoadList(String namespace, String targetId, List<Danmaku> list) {
            if (view != null && ChatDanmakuMgr.getInstance().isMeNameSpace(namespace)) {
                if (list != null) {
                    // A non-empty list replaces dialogueList and is rescaled; an empty one
                    // switches the view to the player.
                    if (list.size() > 0) {
                        dialogueList = list;
                        applySpeedToDanmakus();
                        view.setLoading(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                        view.hideDanmaku();
                    } else {
                        view.showPlayer();
                    }
                }
                AppLogger.logToDebugFile("Danmaku-NowPlayFrag", "--onDialogueLoadList--" + namespace + "" + targetId);
            }
        }

        @Override
        public void onGiftSend(String namespace, final GiftItem gift) {
            if (view != null && "tsgift".equals(namespace)) {
                if (giftList != null) {
                    giftList.add(gift);
                    if (view.isDanmakuShowing()) {
                        if (gift.hasScreenAnim()) {
                            // asyncNotify calls every attached danmaku observer, so whichever
                            // observer handles full-screen gift animations can play this one.
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {

                                @Override
                                public void call() {
                                    ob.onGiftAnimToScreen(gift);
                                }
                            });
                        }
                        view.showGift(gift);
                    }
                    AppLogger.logToDebugFile("GiftShow", "giftSend success show gift");
                } else {
                    giftList = new ArrayList<>();
                    // Scheduled just after the current position, e.g. a position of 5000 gives a
                    // show time of 5100.
                    gift.setShowTime(UserManager.getPlayControl().getCurrentPos() + 100);
                    giftList.add(gift);
                    if (giftDispatcher != null) {
                        giftDispatcher.stop();
                        giftDispatcher = null;
                    }
                    AppLogger.logToDebugFile("GiftShow", "giftSend success new Dispatcher to Show gift");
                    // The queue runs only when the danmaku is visible and playback is PLAYING.
                    giftDispatcher = new AnimationQueue<>(giftList, new GiftDispatchListener());
                    if (view.isDanmakuShowing())
                        setGiftDispatchRunning(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                }
            }
        }

        @Override
        public void onGiftSendFailed(String namespace, int errorCode, String msg) {
            if (view != null && "tsgift".equals(namespace)) {
                // Code 501 goes to the view's error display; every other failure is only toasted.
                if (errorCode == 501) {
                    view.showError(msg);
                } else {
                    ToastUtils.show(msg);
                }
            }
        }

        @Override
        public void onGiftShowFailed(String namespace, String targetId, int errorCode, String msg) {
            if (view == null)
                return;
            AppLogger.logToDebugFile("gift", "onGiftShowListFailed:" + errorCode + "," + msg);
        }

        // Empty lists change nothing. A later page is appended and the queue is given the list
        // again. A first page replaces giftList and gets a new queue. In both cases the queue runs
        // only while the danmaku is visible and playback is PLAYING.
        @Override
        public void onGiftShowList(String namespace, final String targetId,
                                   final List<GiftItem> gift, boolean isMore) {
            if (view == null)
                return;
            if (gift != null) {
                AppLogger.logToDebugFile("GiftShow", targetId + " load Gift, isMore:" + isMore + ",list.size=" + gift.size());
                if (isMore) {
                    if (gift.size() > 0) {
                        // After a Play event giftList is null, so a later page arriving then is
                        // not appended.
                        if (giftList != null) {
                            giftList.addAll(gift);
                        }
                        if (giftDispatcher != null) {
                            giftDispatcher.updateList(giftList);
                            if (view.isDanmakuShowing())
                                setGiftDispatchRunning(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                        }

                    }
                } else {
                    if (gift.size() > 0) {
                        giftList = gift;
                        if (giftDispatcher != null) {
                            giftDispatcher.stop();
                            giftDispatcher = null;
                        }
                        giftDispatcher = new AnimationQueue<>(gift, new GiftDispatchListener());
                        if (view.isDanmakuShowing())
                            setGiftDispatchRunning(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                    }
                }
            }

        }
    };

    /**
     * Turns queue dispatches into view effects. Only dispatches with count 101 and isFinish false
     * show anything; hidden danmaku, null gifts and other counts are ignored.
     */
    private class GiftDispatchListener implements AnimationQueueListener<GiftItem> {

        @Override
        public void onDispatch(final GiftItem g, int count, boolean isFinish) {
            if (view != null) {
                if (!view.isDanmakuShowing() || g == null)
                    return;
                if (count == 101) {
                    if (isFinish)
                        return;
                    if (g != null) {
                        // Gifts with a screen animation are also broadcast to danmaku observers
                        // before the view shows the effect.
                        if (g.hasScreenAnim()) {
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {

                                @Override
                                public void call() {
                                    ob.onGiftAnimToScreen(g);
                                }
                            });
                        }
                        view.showGiftEffect(g);
                    }
                }
            }
        }

    }

    /** The danmaku's time at speed 1, kept on it the first time its time is scaled. */
    private static long originalTime(Danmaku danmaku) {
        // The first call records the current time under the tag, so it must run before any setTime
        // on that danmaku. Later calls return the stored value, so speed changes never compound: a
        // 6000 time becomes 4000 at speed 1.5 and 3000 at speed 2, not 2000.
        Object time = danmaku.getTag(TAG_ORIGINAL_TIME);
        if (time == null) {
            time = danmaku.getTime();
            danmaku.setTag(TAG_ORIGINAL_TIME, time);
        }
        return (Long) time;
    }

    /**
     * Each danmaku gets time = original / speed. Each barrage is then added to the view; for each
     * dialogue the code calls removeDanmaku. Called after first loads and after speed changes.
     */
    private void applySpeedToDanmakus() {
        if (dialogueList != null) {
            for (Danmaku danmaku : dialogueList) {
                // Example: an original time of 9000 at speed 1.5 gives (long) 6000.0 = 6000.
                danmaku.setTime((long) (originalTime(danmaku) / playSpeed));
                view.removeDanmaku(danmaku);
            }
        }
        if (barrageList != null) {
            for (Danmaku danmaku : barrageList) {
                danmaku.setTime((long) (originalTime(danmaku) / playSpeed));
                view.addDanmaku(danmaku);
            }
        }
    }

    /**
     * Scales and adds only the given page, leaving items already on screen as they are.
     */
    private void addBarrages(List<Danmaku> list) {
        for (Danmaku danmaku : list) {
            danmaku.setTime((long) (originalTime(danmaku) / playSpeed));
            view.addDanmaku(danmaku);
        }
    }

    /**
     * 设置礼物动画运行状态
     * set running or pause status.
     *
     * @param start only running when true.
     */
    private void setGiftDispatchRunning(boolean start) {
        // Does nothing while no queue exists, so callers need not check.
        if (giftDispatcher == null)
            return;
        if (start) {
            giftDispatcher.start();
        } else {
            giftDispatcher.stop();
        }
    }

    /**
     * The saved play speed (default 1.0) is applied from the first load. Only the login observer
     * is attached here; player and danmaku observers wait for start().
     */
    public DanmakuPresenter(DanmakuContract.View2 view, boolean forceLoad) {
        this.view = view;
        this.forceLoad = forceLoad;
        playSpeed = ConfigStore.getFloat("PlayControl", "ixrovikPlaySpeed", 1.0f);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void setDanmakuEnabled(boolean force) {
        if (view == null)
            return;
        if (view.isDanmakuShowing() || force) {
            ChapterBean bean = UserManager.getPlayControl().getCurChapter();
            if (bean == null)
                return;
            String loadedId = ChatDanmakuMgr.getInstance().getLoadedTargetId();
            // Concatenating with "" turns the id into a string to compare with the manager's
            // loaded id.
            String targetId = bean.id + "";
            AppLogger.logToDebugFile("danmaku-more", targetId + " 加载更多启动条件：visible:" + view.isDanmakuShowing() + ",force:" + force);
            if (targetId.equals(loadedId)) {
                ChatDanmakuMgr.getInstance().loadMoreBarrages();
            } else {
                if (view != null) {
                    view.setDanmakuVisible(true);
                }

                ChatDanmakuMgr.getInstance().loadBarrages(targetId);
            }
            // Recorded even when only a page was requested, so the timer waits a full interval
            // after any load.
            lastBarrageLoadTime = System.currentTimeMillis();
        }

    }

    @Override
    public void replaceChatItem(IChatItemView oldItem, IChatItemView newItem) {
        if (newItem != null) {
            Danmaku danmaku = newItem.getDanmaku();
            if (danmaku != null) {
                Drawable bg = newItem.getView().getBackground();
                if (bg != null) {
                    // -1 means the danmaku has no color of its own
                    if (danmaku.borderColor != -1) {
                        bg.setAlpha(0x4c);// 30%
                        bg.setColorFilter(danmaku.borderColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        bg.setAlpha(0x22);
                        bg.clearColorFilter();
                    }
                }
            }
        }
        if (oldItem != null) {
            Danmaku danmaku = oldItem.getDanmaku();
            if (danmaku != null) {
                Drawable bg = oldItem.getView().getBackground();
                if (bg != null) {
                    if (danmaku.borderColor != -1) {
                        bg.setAlpha(0x4c);// 30%
                        bg.setColorFilter(danmaku.borderColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        bg.setAlpha(0x22);
                        bg.clearColorFilter();
                    }
                }
            }
        }
    }

    @Override
    public void release2() {

    }

    @Override
    public void onDestroy() {
        new DanmakuDialog(MainActivity.getInstance()).show();
    }

    private void resumeGiftDispatcher() {
        if (giftDispatcher != null) {
            giftDispatcher.start();
        }
    }

    @Override
    public synchronized void onItemClick(View v, int position) {
        if (topicVote != null) {
            if (topicVote.position == position) {
                if (topicVotePending) {
                    if (v instanceof TopicVotePopView) {
                        ((TopicVotePopView) v).bindTopic(topicVote);
                        topicVotePending = false;
                    }
                }
            }
        }
    }

    private void loadMoreBarragesIfDue() {
        // With the timer firing every second, the first tick more than 180000 ms after the last
        // load triggers, e.g. a load at t = 0 fires on the tick at about 181000.
        if (lastBarrageLoadTime > 0
                && System.currentTimeMillis() - lastBarrageLoadTime
                > LOAD_MORE_INTERVAL_MS) {
            AppLogger.logToDebugFile("danmaku-more", "定时启动加载更多弹幕...");
            // Passing false means the page is requested only while danmaku is visible, yet the
            // time below is reset either way, so a hidden layer waits a further interval.
            setDanmakuEnabled(false);
            lastBarrageLoadTime = System.currentTimeMillis();
        }
    }

    private void loadMoreGiftsIfDue() {
        // The gift counterpart of loadMoreBarragesIfDue; reloadGifts asks for the next page from
        // giftNextTime.
        if (lastGiftLoadTime > 0
                && System.currentTimeMillis() - lastGiftLoadTime
                > LOAD_MORE_INTERVAL_MS) {
            AppLogger.logToDebugFile("danmaku-more", "定时启动加载更多礼物...");
            // Does nothing when no gift list has loaded yet.
            reloadGifts();
            lastGiftLoadTime = System.currentTimeMillis();
        }
    }

    private void pauseGiftDispatcher() {
        if (giftDispatcher != null) {
            giftDispatcher.stop();
        }
    }

    @Override
    public void onStop() {
        if (view != null) {
            view.setDanmakuVisible(true);
        }
        ChatDanmakuMgr.getInstance().clearLoadBarrageFlags();
    }

    @Override
    public void onExit() {
        if (view == null)
            return;
        ChapterBean bean = UserManager.getPlayControl().getCurChapter();
        if (bean == null)
            return;
        String loadedId = ChatDanmakuMgr.getInstance().getLoadedDialogId();
        String targetId = bean.id + "";
        if (!targetId.equals(loadedId)) {
            ChatDanmakuMgr.getInstance().loadDialogues(targetId, forceLoad);
        }
    }

    @Override
    public void handleEvent(PsrcInfo statParams) {
        this.statParams = statParams;
    }

    @Override
    public void onChatItemClick(IChatItemView view) {
        if (view == null)
            return;
        View item = view.getView();
        String id = null;
        Danmaku danmaku = view.getDanmaku();
        if (danmaku != null) {
            // Tag 1 is cast to a HashMap, so any other type stored there throws
            // ClassCastException.
            HashMap<String, Object> ext = (HashMap<String, Object>) danmaku.getTag(1);
            if (ext != null) {
                String songId = (String) ext.get("ext_danmaku_music_rid");
                String dialogId = (String) ext.get("ext_danmaku_id");
                id = (String) ext.get("ext_danmaku_user_click");
                ext.put("ext_danmaku_user_click", "1");
                ext.put("ext_danmaku_like_show", "1");
                // id is the earlier click flag, so null means this is the first click.
                if (id == null) {
                    String num = (String) ext.get("ext_danmaku_like_num");
                    // An empty or non-numeric count becomes 1; "7" becomes "8".
                    ext.put("ext_danmaku_like_num", String.valueOf(!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num) ? Integer.parseInt(num) + 1 : 1));
                    ChatDanmakuMgr.getInstance().like(songId, dialogId);
                }
            }
        }

        item.getGlobalVisibleRect(visibleRect);
        // The star appears at the item's top-right corner in screen coordinates: the visible left
        // edge plus the measured width.
        this.view.showLikeStar(visibleRect.left + item.getMeasuredWidth(), visibleRect.top);
        if (id == null)
            this.view.postDanmaku(danmaku);
    }

    @Override
    public void setMuted(boolean force) {
        if (view == null)
            return;
        ChapterBean bean = UserManager.getPlayControl().getCurChapter();
        if (bean == null)
            return;
        String targetId = bean.id + "";
        AppLogger.logToDebugFile("danmaku-more", targetId + " [" + bean.name + "] 加载更多礼物启动条件：visible:" + view.isDanmakuShowing() + ",force:" + force);
        if (targetId.equals(loadedGiftTargetId)) {
            reloadGifts();
        } else {
            if (view != null)
                view.clearDanmaku();
            this.giftNextTime = 0;
            requestGiftList(targetId);
        }
        lastGiftLoadTime = System.currentTimeMillis();
    }

    private void requestGiftList(final String targetId) {
        // A request already pending for this chapter makes the call a no-op.
        if (pendingGiftTargetId != null && pendingGiftTargetId.equals(targetId)) {
            return;
        }
        pendingGiftTargetId = targetId;
        // Results are not applied here: they are broadcast on the danmaku channel under "tsgift"
        // and come back through danmakuObserver.onGiftShowList or onGiftShowFailed.
        BarrageRepository.requestGiftShowList(targetId, this.giftNextTime,
                new BarrageRepository.IHttpCallback() {

                    @Override
                    public void onHttpFailed(int errorCode, String errorMsg) {
                        pendingGiftTargetId = null;
                        notifyFailure(targetId, errorCode, errorMsg);
                    }

                    @Override
                    public void onHttpSuccess(String json, boolean hasMore) {
                        BarrageResult<List<GiftItem>> result = ChatDanmakuParser
                                .parseGiftShowList(json);
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    loadedGiftTargetId = targetId;
                                    // Read before the cursor is updated: with the cursor at 0 the
                                    // response is a first page, isMore is false, and the returned
                                    // next time then becomes the cursor, so later responses count
                                    // as more.
                                    boolean isMore = giftNextTime != 0;
                                    notifyList(targetId, result.getData(), isMore);
                                    giftNextTime = result.getNextTime();
                                } else {
                                    // -1 reports a successful response with no data, -2 one that
                                    // could not be parsed.
                                    notifyFailure(targetId, -1, "");
                                }
                            } else {
                                notifyFailure(targetId, result.getCode(), result.getErrMsg());
                            }
                        } else {
                            notifyFailure(targetId, -2, "");
                        }
                        // Cleared after notifying, so a new request for this chapter is allowed
                        // again.
                        pendingGiftTargetId = null;
                    }

                    private void notifyFailure(final String targetId, final int errorCode,
                                               final String errorMsg) {
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onGiftShowFailed("tsgift", targetId, errorCode, errorMsg);
                            }
                        });

                    }

                    private void notifyList(final String targetId, final List<GiftItem> gift, final boolean isMore) {
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onGiftShowList("tsgift", targetId, gift, isMore);

                            }
                        });

                    }
                });
    }

    private void reloadGifts() {
        // Without a loaded chapter id there is no page to continue.
        if (TextUtils.isEmpty(loadedGiftTargetId))
            return;
        requestGiftList(loadedGiftTargetId);
    }


    private synchronized void loadTopicVote() {
        // The old topic is cleared at once, so stale votes are not shown while the new one loads;
        // with no current chapter it stays null.
        topicVote = null;
        final ChapterBean bean = UserManager.getPlayControl().getCurChapter();
        if (bean != null) {
            new TopicLoader().load(bean.id + "", new TopicLoader.TopicLoadCallback() {

                @Override
                public void onLoaded(TopicBean topicBean) {
                    topicVote = topicBean;
                    // The play button is enabled only when the chapter has a topic.
                    topicVotePending = topicBean == null ? false : true;
                    if (view != null) {
                        view.setPlayButtonEnabled(topicVotePending);
                    }
                }
            });
        }
    }

    private synchronized void showTopicVoteDialog() {
        // A dialog already showing is left alone. topicVote is used without a null check, so both
        // callers check it first.
        if (topicVoteDialog != null && topicVoteDialog.isShowing())
            return;
        topicVoteDialog = new TopicVoteDialog(MainActivity.getInstance());
        topicVote.psrc = statParams;
        topicVoteDialog.showTopic(topicVote);
    }

    @Override
    public void onRefresh() {
        TempListHelper.open(true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPageChanged(int position, boolean isChapter) {
        if (topicVote != null)
            if (topicVote.position == position || position == -1) {
                showTopicVoteDialog();
                if (isChapter) {
                    ChapterBean bean = UserManager.getPlayControl().getCurChapter();
                    if (bean != null) {
                        PsrcInfo psrc = PsrcUtils.append(statParams, "");
                        StatReporter.sendChapterLog("", bean.id, 82, psrc);
                    }
                } else {
                    PsrcInfo psrc = PsrcUtils.append(statParams, DTypeConstant.getTypeName(topicVote.id));
                    StatReporter.sendTopicLog("", topicVote.id, 82, psrc);
                }
            }
    }

    @Override
    public void onPause() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        pauseGiftDispatcher();
        setGiftDispatchRunning(false);
    }

    @Override
    public void onResume() {
        resumeGiftDispatcher();
        if (timer != null && !timer.isRunning()) {
            timer.start(TIMER_PERIOD_MS);
        }
        // The queue may have just been restarted above; it stays running only if playback is
        // PLAYING.
        setGiftDispatchRunning(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
    }

    @Override
    public void play() {
        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            UserManager.getPlayControl().pause("");
        } else {
            UserManager.getPlayControl().ixrovikContinuePlay();
        }
    }

    @Override
    public void playNext() {
        UserManager.getPlayControl().ixrovikPlayNext();
    }

    @Override
    public void playPre() {
        UserManager.getPlayControl().ixrovikPlayPre();
    }

    @Override
    public void start() {
        loadTopicVote();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU, danmakuObserver);
        timer = new RefreshTimer(new RefreshTimer.TimerCallback() {
            @Override
            public void onTimer(RefreshTimer source) {
                loadMoreBarragesIfDue();
                loadMoreGiftsIfDue();
            }
        });
        timer.start(TIMER_PERIOD_MS);
        GiftDownloader.getInstance().registerObserver();
    }

    @Override
    public void stop() {
        GiftDownloader.getInstance().unregisterObserver();
        if (timer != null)
            timer.stop();
        timer = null;
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU, danmakuObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void switchChatItem(IChatItemView preView, IChatItemView curView) {

    }
}
