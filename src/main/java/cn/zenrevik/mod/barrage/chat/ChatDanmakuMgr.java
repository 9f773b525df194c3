/*
 * Runs every danmaku network operation behind one shared instance: liking and unliking, paging a
 * target's list, sending, counting per chapter, fetching and sending gifts, fetching VIP colors,
 * and loading dialogue lines. Each operation calls a BarrageRepository request with an anonymous
 * IHttpCallback. The callback parses the JSON with ChatDanmakuParser and reports the outcome by
 * notifying OBSERVER_DANMAKU observers, usually tagged with the namespace. The instance keeps
 * state across calls: loading and loaded ids that drop duplicate in-flight requests, a paging
 * cursor for loadMoreBarrages, and cached gift and color lists that are reused until cleared.
 * clearLoadBarrageFlags and release reset the per-target state between uses.
 */
package cn.zenrevik.mod.barrage.chat;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.barrage.BarrageRepository;
import cn.zenrevik.mod.barrage.BarrageRepository.IHttpCallback;
import cn.zenrevik.mod.barrage.BarrageResult;
import cn.zenrevik.mod.barrage.KwReportUtils;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftList;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.ui.nowplay.danmaku.input.InputColorAdapter.ColorBean;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observers.DanmakuObserver;

import java.util.List;

import danmaku.engine.core.base.model.Danmaku;

public class ChatDanmakuMgr {

    /**
     * Namespace passed to the like, list, send and color requests and to the matching observer
     * callbacks through getNameSpace; isMeNameSpace compares incoming namespaces against it.
     */
    protected static final String NAME_SPACE = "tsaudio";

    /**
     * Gift list and gift send requests, and their observer callbacks, use this namespace instead
     * of NAME_SPACE.
     */
    private static final String GIFT_NAMESPACE = "tsgift";

    /**
     * Created lazily by getInstance and never reassigned after that.
     */
    private static ChatDanmakuMgr instance;

    /**
     * The outer null test skips the lock once the instance exists. The second test inside the
     * class lock stops two callers that both passed the outer test from each building an instance.
     */
    public static ChatDanmakuMgr getInstance() {
        if (null == instance) {
            synchronized (ChatDanmakuMgr.class) {
                if (null == instance) {
                    instance = new ChatDanmakuMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private ChatDanmakuMgr() {
    }

    /**
     * Target whose list request is in flight. It is set before the request and cleared when the
     * callback finishes either way, and a repeat loadBarrages for the same id is dropped while it
     * is set.
     */
    private String mLoadingTargetId;

    /**
     * Last target whose list parsed with non-null data; loadMoreBarrages pages on this id.
     */
    private String mLoadedTargetId;

    /**
     * Paging cursor returned by the last successful list load; 0 asks for the first page.
     */
    private long mLoadNextTime = 0;

    /**
     * Draft input text kept between uses of the input box; clearLoadBarrageFlags and release drop
     * it.
     */
    protected String mInputDraft;

    /**
     * chapterId of the count request in flight, or 0 when none is pending; requestDanmakuNum skips
     * a repeat for the same chapter.
     */
    private long requestNumId;

    /**
     * Target whose dialogue load is in progress, used the same way as mLoadingTargetId to drop
     * repeat loadDialogues calls.
     */
    private String mLoadingDialogId;

    /**
     * Set only by a successful dialogue parse and cleared by every dialogue failure.
     */
    private String mLoadedDialogId;

    /**
     * 获取当前用户使用彩色弹幕记录
     */
    private List<ColorBean> curVipColorList;

    /**
     * Returns null until requestVipColorList has succeeded once, and after that the cached list.
     */
    public List<ColorBean> getColorList() {
        return curVipColorList;
    }

    public String getInputDraft() {
        return mInputDraft;
    }

    /**
     * While the first load of a target is still running, the loaded id is null, so this returns
     * the id being loaded instead.
     */
    public String getLoadedDialogId() {
        return mLoadedDialogId == null ? mLoadingDialogId : mLoadedDialogId;
    }

    /**
     * Falls back to the in-flight target while no list has loaded yet, so callers see the
     * requested target straight away.
     */
    public String getLoadedTargetId() {
        return mLoadedTargetId == null ? mLoadingTargetId : mLoadedTargetId;
    }

    /**
     * Null or empty input gives false; anything else must equal the namespace exactly.
     */
    public boolean isMeNameSpace(String ns) {
        if (!TextUtils.isEmpty(ns)) {
            return ns.equals(getNameSpace());
        }
        return false;
    }

    private String getNameSpace() {
        return NAME_SPACE;
    }

    /**
     * Posts an "add" like. On a parsed success the server's like count goes to onBarrageLike with
     * "add". A server error, an unparseable body or an HTTP failure each go to
     * onBarrageLikeFailed; the unparseable case uses code -1.
     */
    public void like(final String targetId, final String barrageId) {
        final String userspace = getNameSpace();
        if (TextUtils.isEmpty(userspace)) {
            return;
        }
        IHttpCallback httpCallback = new BarrageRepository.IHttpCallback() {
            @Override
            public void onHttpSuccess(final String json, final boolean isCache) {
                BarrageResult<Integer> result = ChatDanmakuParser.parserLikeJson(json);
                if (null != result) {
                    if (result.isSuccess()) {
                        sendSuccess(targetId, barrageId, result.getData());
                    } else {
                        sendFailed(targetId, result.getCode(), result.getErrMsg());
                    }
                } else {
                    sendFailed(targetId, -1, "JSON解析失败");
                }
            }

            @Override
            public void onHttpFailed(int errorCode, String errorMsg) {
                sendFailed(targetId, errorCode, errorMsg);
            }

            // Shared by the HTTP failure, server error and parse failure paths, so observers get
            // one failure callback whatever the cause.
            private void sendFailed(final String targetId, final int errorCode,
                                    final String errorMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onBarrageLikeFailed(getNameSpace(), targetId,
                                        errorCode, errorMsg);
                            }
                        });
            }


            private void sendSuccess(final String targetId, final String barrageId,
                                     final int likeNum) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob
                                        .onBarrageLike(getNameSpace(), targetId, barrageId, "add",
                                                likeNum);
                            }
                        });
            }
        };
        BarrageRepository.requestLike(userspace, "add", targetId, barrageId, httpCallback);
    }

    /**
     * Mirror of like that posts "del" and reports onBarrageLike with "del" and the count the
     * server returns after removal.
     */
    public void unLike(final String targetId, final String barrageId) {
        final String userspace = getNameSpace();
        if (TextUtils.isEmpty(userspace)) {
            return;
        }
        IHttpCallback httpCallback = new BarrageRepository.IHttpCallback() {
            @Override
            public void onHttpSuccess(final String json, final boolean isCache) {
                BarrageResult<Integer> result = ChatDanmakuParser.parserLikeJson(json);
                if (null != result) {
                    if (result.isSuccess()) {
                        unSendSuccess(targetId, barrageId, result.getData());
                    } else {
                        sendFailed(targetId, result.getCode(), result.getErrMsg());
                    }
                } else {
                    sendFailed(targetId, -1, "JSON解析失败");
                }
            }

            @Override
            public void onHttpFailed(int errorCode, String errorMsg) {
                sendFailed(targetId, errorCode, errorMsg);
            }

            private void sendFailed(final String targetId, final int errorCode,
                                    final String errorMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onBarrageLikeFailed(getNameSpace(), targetId,
                                        errorCode, errorMsg);
                            }
                        });
            }


            private void unSendSuccess(final String targetId, final String barrageId,
                                       final int likeNum) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob
                                        .onBarrageLike(getNameSpace(), targetId, barrageId, "del",
                                                likeNum);
                            }
                        });
            }
        };
        BarrageRepository.requestLike(userspace, "del", targetId, barrageId, httpCallback);
    }

    /**
     * Always starts from the first page. Because nextTime is 0, observers receive isLoadMore false
     * and can replace their list rather than append.
     */
    public final void loadBarrages(String targetId) {
        loadBarrages(targetId, 0);
    }

    /**
     * Continues the last target that loaded successfully, using the stored cursor. Before any
     * success, or after the flags are cleared, it only logs and returns.
     */
    public final void loadMoreBarrages() {
        if (TextUtils.isEmpty(mLoadedTargetId)) {
            showLog("加载更多触发了，但targetId为空...");
            return;
        }
        loadBarrages(mLoadedTargetId, mLoadNextTime);
    }

    /**
     * Requests are dropped only when the same target is already loading; a different target
     * replaces mLoadingTargetId and is requested. For example, loadBarrages("a") while "a" is
     * pending returns at once, but loadBarrages("b") goes ahead.
     */
    private final void loadBarrages(String targetId, final long nextTime) {
        if (null != mLoadingTargetId && mLoadingTargetId.equals(targetId)) {
            showLog("loadBarrages(" + targetId + ")--> mLoadingTargetId is sample return;");
            return;
        }
        mLoadingTargetId = targetId;
        final String userspace = getNameSpace();
        BarrageRepository.requestDanmakuPageList(userspace, targetId, nextTime,
                new BarrageRepository.IHttpCallback() {
                    @Override
                    public void onHttpSuccess(final String json, final boolean isCache) {
                        // The target and cursor are stored before observers are notified, so a
                        // loadMoreBarrages started from an observer uses the new cursor.
                        // isLoadMore is nextTime != 0: a first load passes 0 and gives false, a
                        // later page with cursor 1500 gives true.
                        BarrageResult<List<Danmaku>> result = ChatDanmakuParser
                                .parserListJson(targetId, json);
                        if (null != result) {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    mLoadedTargetId = targetId;
                                    mLoadNextTime = result.getNextTime();
                                    showLog("加载弹幕：" + result.getData().size());
                                    sendSuccess(targetId, result.getData(), nextTime != 0);
                                } else {
                                    // Code -1 marks a success result with null data, while -2
                                    // below marks a body the parser could not read at all.
                                    sendFailed(targetId, -1, "JSON解析失败");
                                }
                            } else {
                                sendFailed(targetId, result.getCode(), result.getErrMsg());
                            }
                        } else {
                            sendFailed(targetId, -2, "JSON解析失败");
                        }
                        // Cleared after every branch so the same target can be requested again.
                        // The HTTP failure path clears it before notifying instead.
                        mLoadingTargetId = null;
                    }

                    @Override
                    public void onHttpFailed(int errorCode, String errorMsg) {
                        mLoadingTargetId = null;
                        sendFailed(targetId, errorCode, errorMsg);
                    }

                    private void sendFailed(final String targetId, final int errorCode,
                                            final String errorMsg) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onBarrageLoadFailed(getNameSpace(),
                                                targetId,
                                                errorCode, errorMsg);
                                    }
                                });
                    }

                    private void sendSuccess(final String targetId, final List<Danmaku> list,
                                             final boolean isLoadMore) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onBarrageLoadList(getNameSpace(),
                                                targetId, list, isLoadMore);
                                    }
                                });
                    }


                });
    }

    /**
     * Sends the text with the playback time and color, plus a fixed -1 argument. The created
     * danmaku or the failure is reported to observers.
     */
    public void send(final float time, final String targetId, final String text, final int color) {
        final String userspace = getNameSpace();
        if (TextUtils.isEmpty(userspace)) {
            return;
        }
        BarrageRepository.sendDanmaku(userspace, time, targetId, -1, color, text
                , new IHttpCallback() {
                    @Override
                    public void onHttpSuccess(String json, boolean isCache) {
                        BarrageResult<Danmaku> data = ChatDanmakuParser
                                .parserSendJson(targetId, json);
                        if (null != data) {
                            if (data.isSuccess()) {
                                Danmaku danmaku = data.getData();
                                if (danmaku != null) {
                                    // The danmaku the server returns is given priority 1 before
                                    // observers receive it.
                                    danmaku.priority = 1;
                                    sendSuccess(targetId, danmaku);
                                } else {
                                    sendFailed(targetId, -1, "JSON解析失败");
                                }
                            } else {
                                sendFailed(targetId, data.getCode(), data.getErrMsg());
                            }
                        } else {
                            sendFailed(targetId, -1, "JSON解析失败");
                        }
                    }

                    @Override
                    public void onHttpFailed(int errorCode, String errorMsg) {
                        sendFailed(targetId, errorCode, errorMsg);
                    }

                    private void sendFailed(final String targetId, final int errorCode,
                                            final String errorMsg) {
                        // Send failures are also written to the debug log under the "danmaku" tag
                        // before observers hear of them.
                        AppLogger.logToDebugFile("danmaku", errorCode + "-发弹幕->" + errorMsg);
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onBarrageSendedFailed(getNameSpace(),
                                                targetId, errorCode, errorMsg);
                                    }
                                });
                    }

                    private void sendSuccess(final String targetId, final Danmaku entity) {
                        // A successful send fires the "task_bullet_chat" user event before
                        // notifying observers.
                        UserEventSender.sendEvent("task_bullet_chat");
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob
                                                .onBarrageSended(getNameSpace(), targetId, entity);
                                    }
                                });
                    }
                });
    }

    /**
     * Only ChapterBean content is counted; null or any other IContent is ignored. requestNumId
     * returns to 0 after either outcome. For example, a second call for chapter 42 while its
     * request is pending is skipped, but a call after the response arrives is sent again.
     */
    public void requestDanmakuNum(final IContent content) {
        if (null == content || !(content instanceof ChapterBean)) {
            return;
        }
        final ChapterBean bean = (ChapterBean) content;
        if (requestNumId == bean.chapterId) {
            return;
        }
        AppLogger.logToDebugFile("Danmaku-Mgr", "获取" + bean.getName() + " 弹幕数量,ID:" + bean.chapterId);
        requestNumId = bean.chapterId;
        BarrageRepository.requestDanmakuNum(bean.chapterId, new IHttpCallback() {
            @Override
            public void onHttpSuccess(final String json, final boolean isCache) {
                BarrageResult<Integer> data = ChatDanmakuParser.parserDanmakuNum(json);
                if (null != data) {
                    if (data.isSuccess()) {
                        sendSuccess(bean, data.getData());
                    } else {
                        sendFailed(bean, data.getCode(), data.getErrMsg());
                    }
                } else {
                    sendFailed(bean, -1, "数据解析异常");
                }
                requestNumId = 0;
            }

            @Override
            public void onHttpFailed(int errorCode, String errorMsg) {
                sendFailed(bean, errorCode, errorMsg);
                requestNumId = 0;
            }

            private void sendFailed(final ChapterBean bean, final int errorCode,
                                    final String errorMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob
                                        .onBarrageNumFailed(getNameSpace(), bean, errorCode,
                                                errorMsg);
                            }
                        });
            }

            private void sendSuccess(final ChapterBean bean, final int num) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onBarrageNumSuccess(getNameSpace(), bean, num);
                            }
                        });
            }
        });
    }


    /**
     * 礼物列表
     */
    private GiftList curGiftList;

    /**
     * A cached list with at least one gift is sent to observers with no network call. A null or
     * empty cache triggers a fetch, and a successful fetch is cached for later calls.
     */
    public void requestGiftList() {
        if (null != curGiftList && curGiftList.getGiftCount() > 0) {
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                    new ObserverCallback<DanmakuObserver>() {
                        @Override
                        public void call() {
                            ob.onGiftList(GIFT_NAMESPACE, curGiftList);
                        }
                    });
            return;
        }
        BarrageRepository.requestGiftList(GIFT_NAMESPACE, new IHttpCallback() {
            @Override
            public void onHttpSuccess(String json, boolean isCache) {
                BarrageResult<GiftList> result = ChatDanmakuParser.parserGiftList(json);
                if (null != result) {
                    if (result.isSuccess()) {
                        // The parsed list is kept until clearGiftList. A server error result is
                        // reported as -1 with a fixed message rather than the server's code.
                        curGiftList = result.getData();
                        sendSuccess(curGiftList);
                    } else {
                        sendFailed(-1, "json解析失败");
                    }
                } else {
                    sendFailed(-1, "json解析失败");
                }
            }

            @Override
            public void onHttpFailed(int errorCode, String errorMsg) {
                sendFailed(errorCode, errorMsg);
            }

            private void sendFailed(final int errorCode, final String errorMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onGiftListFailed(GIFT_NAMESPACE, errorCode, errorMsg);
                            }
                        });
            }


            private void sendSuccess(final GiftList giftList) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onGiftList(GIFT_NAMESPACE, giftList);
                            }
                        });
            }
        });
    }

    /**
     * Drops the cached gift list so the next requestGiftList fetches from the network.
     */
    public void clearGiftList() {
        curGiftList = null;
    }

    /**
     * Sends a gift in the gift namespace with no namespace check. On success the returned item's
     * total is copied into the cached gift list, so a later cached onGiftList carries the updated
     * total. The "task_call" user event fires before onGiftSend.
     */
    public void sendGift(final float time, final String mediaId, final String receiver
            , final boolean isSpecial) {
        BarrageRepository
                .sendGift(GIFT_NAMESPACE, time, mediaId, receiver, isSpecial, new IHttpCallback() {
                    @Override
                    public void onHttpSuccess(String json, boolean isCache) {
                        showLog(json);
                        BarrageResult<GiftItem> result = ChatDanmakuParser.parserGiftSend(json);
                        if (null != result) {
                            if (result.isSuccess()) {
                                GiftItem entity = result.getData();
                                if (entity != null) {
                                    if (null != curGiftList) {
                                        curGiftList.setTotal(entity.getTotal());
                                    }
                                    sendSuccess(entity);
                                } else {
                                    // A success flag with no item is still reported as a failure,
                                    // using the result's own code and message.
                                    sendFailed(result.getCode(), result.getErrMsg());
                                }
                            } else {
                                sendFailed(result.getCode(), result.getErrMsg());
                            }
                        } else {
                            sendFailed(-1, "json解析失败");
                        }
                    }

                    @Override
                    public void onHttpFailed(int errorCode, String errorMsg) {
                        showLog(errorMsg);
                        sendFailed(errorCode, errorMsg);
                    }

                    private void sendFailed(final int errorCode, final String errorMsg) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onGiftSendFailed(GIFT_NAMESPACE,
                                                errorCode, errorMsg);
                                    }
                                });
                    }

                    private void sendSuccess(final GiftItem entity) {
                        UserEventSender.sendEvent("task_call");
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                                new ObserverCallback<DanmakuObserver>() {
                                    @Override
                                    public void call() {
                                        ob.onGiftSend(GIFT_NAMESPACE, entity);
                                    }
                                });
                    }
                });
    }

    /**
     * Uses the same caching rule as requestGiftList: a non-empty cached color list is delivered at
     * once. The success callback carries no namespace, while the failure callback does.
     */
    public void requestVipColorList() {
        if (null != curVipColorList && curVipColorList.size() > 0) {
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                    new ObserverCallback<DanmakuObserver>() {
                        @Override
                        public void call() {
                            ob.onBarrageVipColorList(curVipColorList);
                        }
                    });
            return;
        }
        getNameSpace();
        BarrageRepository.requestDanmakuColorList(getNameSpace(), new IHttpCallback() {
            @Override
            public void onHttpSuccess(String json, boolean isCache) {
                BarrageResult<List<ColorBean>>
                        result = ChatDanmakuParser.parserVipColorJson(json);
                if (null != result) {
                    if (result.isSuccess()) {
                        // This cached list is what getColorList returns and what later
                        // requestVipColorList calls deliver without a request.
                        curVipColorList = result.getData();
                        sendSuccess(result.getData());
                    } else {
                        sendFailed(-1, "json解析失败");
                    }
                } else {
                    sendFailed(-1, "json解析失败");
                }
            }

            @Override
            public void onHttpFailed(int errorCode, String errorMsg) {
                sendFailed(errorCode, errorMsg);
            }

            private void sendFailed(final int errorCode, final String errorMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onBarrageVipColorListFailed(getNameSpace(),
                                        errorCode, errorMsg);
                            }
                        });
            }


            private void sendSuccess(final List<ColorBean> colorList) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                        new ObserverCallback<DanmakuObserver>() {
                            @Override
                            public void call() {
                                ob.onBarrageVipColorList(colorList);
                            }
                        });
            }
        });
    }

    /**
     * Joins the namespace, an underscore and the target id. For example, target "123" gives the
     * namespace followed by "_123".
     */
    public String buildBarrageNsId(final String targetId) {
        return getNameSpace() + "_" + targetId;
    }

    /**
     * Stores the draft returned by getInputDraft until it is replaced, cleared or released.
     */
    public void setInputDraft(String draft) {
        mInputDraft = draft;
    }


    /**
     * Opens the report type dialog for the item, passing the fixed "118" value through unchanged.
     */
    public void reportBarrage(Activity activity, String itemId) {
        KwReportUtils.showReportTypeDialog(activity, itemId, "118");
    }

    /**
     * Resets the same per-target fields as release: ids, cursor, draft and pending count. The gift
     * and color caches are left as they are.
     */
    public void clearLoadBarrageFlags() {
        mLoadedTargetId = null;
        mLoadingTargetId = null;
        mLoadNextTime = 0;
        mInputDraft = null;
        requestNumId = 0;
        mLoadedDialogId = null;
        mLoadingDialogId = null;
    }

    /**
     * Resets the per-target state so the next load starts fresh with no in-flight guards, cursor
     * or draft. The caches are left alone.
     */
    public void release() {
        mLoadingTargetId = null;
        mInputDraft = null;
        mLoadedTargetId = null;
        mLoadNextTime = 0;
        requestNumId = 0;
        mLoadingDialogId = null;
        mLoadedDialogId = null;
    }

    /**
     * Drops a repeat call for the target already loading. Cached dialogue JSON under "ChapterId_"
     * + targetId in "DIALOGUE_CACHE" is used unless it is empty or isPreview is set; preview
     * always goes to the network. The network path has two steps: the repository returns a file
     * URL, then HttpRequest downloads that file inside the success callback and uses the result
     * directly.
     */
    public void loadDialogues(final String targetId, final boolean isPreview) {
        if (null != mLoadingDialogId && mLoadingDialogId.equals(targetId)) {
            showLog("loadDialogues(" + targetId + ")--> mLoadingDialogId is sample return;");
            return;
        }
        mLoadingDialogId = targetId;
        final String bgDialogueJson = "ChapterId_" + targetId;
        String json = null;
        if (CacheManager.getInstance().contains("DIALOGUE_CACHE", bgDialogueJson)) {
            json = CacheManager.getInstance().get("DIALOGUE_CACHE", bgDialogueJson);
        }
        if (TextUtils.isEmpty(json) || isPreview) {
            showLog("网络请求:" + targetId + "的台词文件");
            BarrageRepository.requestDialogueList(targetId, new BarrageRepository.IHttpCallback() {

                @Override
                public void onHttpSuccess(String json, boolean isCache) {
                    BarrageResult<String> data = ChatDanmakuParser.parserDialogueUrl(json, isPreview);
                    if (null == data) {
                        sendDialogueFailed(targetId, -1, "未知错误");
                    } else {
                        if (!TextUtils.isEmpty(data.getData())) {
                            HttpRequest httpRequest = new HttpRequest();
                            showLog("网络请求:" + targetId + "的台词文件CDN地址：" + data.getData());
                            // Only a result that is ok with code 200 is parsed. A 200 with an
                            // empty body still fails, reported with code 200.
                            HttpResult result = httpRequest.request(data.getData());
                            if (null != result && result.isOk()) {
                                if (result.code == 200) {
                                    String dialoguesJson = result.dataToString();
                                    if (TextUtils.isEmpty(dialoguesJson)) {
                                        sendDialogueFailed(targetId, 200, result.errorDescription);
                                    } else {
                                        // isPreview is passed as the isCache flag, so preview
                                        // downloads are parsed but never stored, while normal
                                        // downloads are cached after a successful parse.
                                        parserDialogues(dialoguesJson, targetId, isPreview);
                                    }
                                } else {
                                    sendDialogueFailed(targetId, result.code, result.errorDescription);
                                }
                            } else {
                                sendDialogueFailed(targetId, -1, "歌词文件下载未知错误");
                            }
                        } else {
                            sendDialogueFailed(targetId, data.getCode(), data.getErrMsg());
                        }
                    }
                    // Cleared after every download outcome so the same chapter can be loaded
                    // again.
                    mLoadingDialogId = null;
                }

                @Override
                public void onHttpFailed(int errorCode, String errorMsg) {
                    mLoadingDialogId = null;
                    sendDialogueFailed(targetId, errorCode, errorMsg);
                }
            });
        } else {
            showLog("加载到台词本地缓存，直接解析缓存台词");
            final String catchJson = json;
            // The cached JSON is parsed through ThreadUtils.runThread instead of in this call, and
            // the loading id is cleared only after parsing ends.
            ThreadUtils.runThread(new Runnable() {
                @Override
                public void run() {
                    // Passing true keeps parserDialogues from writing the cache entry it just read
                    // back into the cache.
                    parserDialogues(catchJson, targetId, true);
                    mLoadingDialogId = null;
                }
            });
        }
    }


    /**
     * Parses the dialogue JSON into danmaku. On success it records the loaded id, notifies
     * observers, and then caches the raw JSON unless isCache is set. It reports -1 for null data
     * and -2 when the parser returns nothing.
     */
    private void parserDialogues(String json, String targetId, boolean isCache) {
        showLog("开始解析台词json" + json);
        BarrageResult<List<Danmaku>> result = ChatDanmakuParser.parserDialoguesJson(targetId, json);
        if (null != result) {
            if (result.isSuccess()) {
                if (result.getData() != null) {
                    mLoadedDialogId = targetId;
                    showLog("加载台词：" + result.getData().size());
                    sendDialogueSuccess(targetId, result.getData());
                    if (!isCache) {
                        // Stored under the same "DIALOGUE_CACHE" group and "ChapterId_" key that
                        // loadDialogues checks, so the next non-preview load reads it back.
                        CacheManager.getInstance().put("DIALOGUE_CACHE",
                                3600, 1, "ChapterId_" + targetId,
                                json);
                    }
                } else {
                    sendDialogueFailed(targetId, -1, "JSON解析失败");
                }
            } else {
                sendDialogueFailed(targetId, result.getCode(), result.getErrMsg());
            }
        } else {
            sendDialogueFailed(targetId, -2, "JSON解析失败");
        }
    }

    /**
     * Clears the loaded id, so getLoadedDialogId falls back to the loading id, or null once that
     * is cleared.
     */
    private void sendDialogueFailed(final String targetId, final int errorCode,
                                    final String errorMsg) {
        mLoadedDialogId = null;
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                new ObserverCallback<DanmakuObserver>() {
                    @Override
                    public void call() {
                        ob
                                .onDialogueLoadFailed(getNameSpace(), targetId, errorCode, errorMsg);
                    }
                });
    }

    /**
     * Delivers the parsed dialogue list to observers under the barrage namespace.
     */
    private void sendDialogueSuccess(final String targetId, final List<Danmaku> list) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU,
                new ObserverCallback<DanmakuObserver>() {
                    @Override
                    public void call() {
                        ob.onDialogueLoadList(getNameSpace(), targetId, list);
                    }
                });
    }

    /**
     * Every manager message goes to the debug log file under the "ChatDanmakuMgr" tag.
     */
    private static void showLog(String mgs) {
        AppLogger.logToDebugFile("ChatDanmakuMgr", mgs);
    }

}
