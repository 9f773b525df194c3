/*
 * Wraps another IAdRep with an in-memory pool of loaded items. load serves a request from the pool
 * when the pool holds enough; otherwise it asks the wrapped repository for the shortfall and
 * retries. preLoad tops the pool up toward the configured size. Every pool change, callback swap
 * and follow-up step runs as a message on a main-looper Handler, so the pool and the current
 * callback are only touched on the main thread. Each step carries its state as a Request in
 * Message.obj: READ_POOL or PRE_LOAD starts a real load, whose result returns as LOAD_FINISH and
 * feeds back into READ_POOL or PRE_LOAD, and a newer load cancels the caller waiting on an older
 * one.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adrep;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供缓存池的广告请求仓库，消息在主线程处理
 */
public class CachePoolAdRepProxy<T> implements IAdRep<T> {
    private static final int MSG_CHECK_CALLBACK = 0;
    private static final int MSG_PRE_LOAD = 1;
    private static final int MSG_READ_POOL = 2;
    private static final int MSG_LOAD_FINISH = 3;

    /**
     * Repository that actually fetches items; realLoadAd turns its callbacks into LOAD_FINISH
     * messages.
     */
    @NonNull
    private final IAdRep<T> mRealRep;
    /**
     * Set true by load and cleared whenever notifySuc or notifyFail runs; the preload chain never
     * sets it.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * Buffered items in arrival order: served from the front, appended at the back by LOAD_FINISH.
     */
    @NonNull
    private final List<T> mPool;
    /**
     * Callback of the latest load; MSG_CHECK_CALLBACK replaces it, and it is nulled after it has
     * been notified once.
     */
    @Nullable
    private Callback<T> mCurrentCallback;
    /**
     * Target pool size; each later preload round fetches this minus the current pool size.
     */
    private final int mCacheCount;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            final Request<T> request = (Request<T>) msg.obj;
            if (MSG_PRE_LOAD == what) {
                if (request.loopFetch) {     //是否继续轮询
                    // Preload chain: each round asks only for what is missing from the pool.
                    // Example: with cache size 5 and 2 pooled items, it requests 3. Once the pool
                    // is full, getPreLoadCount is 0 and realLoadAd returns without loading, which
                    // ends the chain.
                    realLoadAd(getPreLoadCount(), Request.from(request));
                }
                return;
            }
            if (MSG_CHECK_CALLBACK == what) {
                // A newer load supersedes the pending one, so the old caller hears cancel instead
                // of a result.
                if (mCurrentCallback != null) {
                    mCurrentCallback.cancel();
                }
                mCurrentCallback = request.callback;
                return;
            }
            if (MSG_READ_POOL == what) {
                final int loadCount = request.loadCount;
                // Example: loadCount 3 with 4 pooled items removes the first 3 and leaves 1, then
                // schedules a preload of cache size minus 1.
                if (mPool.size() >= loadCount) {
                    //请求不大于缓存
                    if (mCurrentCallback == null) {      //有可能真正订单请求已经被取消了
                        return;
                    }
                    final List<T> temp = new ArrayList<>();
                    for (int i = 0; i < loadCount; i++) {
                        temp.add(mPool.remove(0));      //拆出内容返回给用户
                    }
                    notifySuc(temp);
                    //通知预加载继续
                    final Request<T> preloadRequest = new Request<>(getPreLoadCount(), null, true);
                    final Message preloadMessage = Message.obtain(mMainHandler, MSG_PRE_LOAD);
                    preloadMessage.obj = preloadRequest;
                    preloadMessage.sendToTarget();
                } else {
                    //请求大于缓存
                    final int remainCount = loadCount - mPool.size();
                    if (request.loopFetch) {     //是否继续轮询
                        realLoadAd(remainCount, Request.from(request));       //此时继续加载订单
                    } else {
                        //不再轮询，直接返回已有的数据
                        if (mCurrentCallback != null) {
                            final List<T> temp = new ArrayList<>(mPool);
                            mPool.clear();
                            if (temp.isEmpty()) {
                                notifyFail(request.errorCode, request.errorMsg);
                            } else {
                                notifySuc(temp);
                            }
                        }
                    }
                }
                return;
            }
            if (MSG_LOAD_FINISH == what) {
                // 200 is the marker onSuc writes in realLoadAd. A failure keeps the wrapped
                // repository's code, and cancel leaves the default 0, so both count as not
                // successful.
                final boolean success = request.errorCode == 200;
                final Request<T> readPoolRequest = Request.from(request);
                if (success) {
                    //加载成功
                    final List<T> result = request.resultList;
                    if (result == null || result.isEmpty()) {
                        readPoolRequest.loopFetch = false;      //结果为空，暂停轮询
                    } else {
                        readPoolRequest.loopFetch = true;
                        mPool.addAll(result);
                    }
                } else {
                    readPoolRequest.loopFetch = false;      //加载失败，不立即继续轮询
                }
                // isPreload survives copying through Request.from, so preload results return to
                // the preload step and caller loads return to the pool read.
                final int nextWhat = readPoolRequest.isPreload ? MSG_PRE_LOAD : MSG_READ_POOL;
                final Message nextMessage = Message.obtain(mMainHandler, nextWhat);
                nextMessage.obj = readPoolRequest;
                nextMessage.sendToTarget();
                return;
            }
        }
    };

    /**
     * Mutable state carried through the message chain; each hop works on a fresh copy made by
     * Request.from.
     */
    private static class Request<T> {
        final int loadCount;
        final Callback<T> callback;
        final boolean isPreload;    //是否预加载
        List<T> resultList;
        int errorCode;
        String errorMsg;
        boolean loopFetch = true;   //是否需要持续轮询读写

        Request(int loadCount, Callback<T> callback, boolean isPreload) {
            this.loadCount = loadCount;
            this.callback = callback;
            this.isPreload = isPreload;
        }

        static <T> Request<T> from(Request<T> from) {
            final Request<T> result = new Request<>(from.loadCount, from.callback, from.isPreload);
            result.resultList = from.resultList;
            result.loopFetch = from.loopFetch;
            return result;
        }
    }

    /**
     * Number of items still needed to fill the pool; zero or negative when the pool is full, which
     * realLoadAd treats as nothing to do.
     */
    private int getPreLoadCount() {
        return mCacheCount - mPool.size();
    }

    private void notifyFail(int errCode, String errMsg) {
        isLoading.set(false);
        if (mCurrentCallback == null) {
            return;
        }
        mCurrentCallback.onFail(errCode, errMsg);
        mCurrentCallback = null;
    }

    /**
     * Clears the loading flag even when no caller is waiting, then nulls the callback so the
     * caller is notified at most once.
     */
    private void notifySuc(List<T> list) {
        isLoading.set(false);
        if (mCurrentCallback == null) {
            return;
        }
        mCurrentCallback.onSuc(list);
        mCurrentCallback = null;    //成功后要置空
    }

    /**
     * Adapts the wrapped repository's callbacks into LOAD_FINISH messages, so results are
     * processed on the main thread whichever thread delivers them.
     */
    private void realLoadAd(int preloadSize, @NonNull final Request<T> request) {
        if (preloadSize <= 0) {
            return;
        }
        mRealRep.load(preloadSize, new Callback<T>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                request.errorCode = errCode;
                request.errorMsg = errMsg;
                final Message message = Message.obtain(mMainHandler, MSG_LOAD_FINISH);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void onSuc(List<T> list) {
                request.resultList = list;
                request.errorCode = 200;
                final Message message = Message.obtain(mMainHandler, MSG_LOAD_FINISH);
                message.obj = request;
                message.sendToTarget();
            }

            @Override
            public void cancel() {
                final Message message = Message.obtain(mMainHandler, MSG_LOAD_FINISH);
                message.obj = request;
                message.sendToTarget();
            }
        });
    }

    public CachePoolAdRepProxy(@NonNull IAdRep<T> realRep, int cachePoolSize) {
        mRealRep = realRep;
        mPool = new ArrayList<>(cachePoolSize);
        mCacheCount = cachePoolSize;
    }

    @Override
    public String getPostConfigId() {
        return mRealRep.getPostConfigId();
    }

    @Override
    public AdPostId getPostId() {
        return mRealRep.getPostId();
    }

    @Override
    public boolean isLoading() {
        return isLoading.get();
    }

    @Override
    public void load(int size, Callback<T> callback) {
        // Set before posting, so isLoading reports true at once, before the handler runs.
        isLoading.set(true);
        final Request<T> request = new Request<>(size, callback, false);
        // CHECK_CALLBACK is queued first on the same queue, so the new callback is installed
        // before the READ_POOL message can deliver to it.
        Message message = Message.obtain(mMainHandler, MSG_CHECK_CALLBACK);
        message.obj = request;
        message.sendToTarget();

        message = Message.obtain(mMainHandler, MSG_READ_POOL);
        message.obj = Request.from(request);
        message.sendToTarget();
    }

    /**
     * The first preload step asks for the full mCacheCount without subtracting the current pool
     * size.
     */
    public void preLoad() {
        final Request<T> request = new Request<>(mCacheCount, null, true);
        final Message message = Message.obtain(mMainHandler, MSG_PRE_LOAD);
        message.obj = request;
        message.sendToTarget();
    }

    @Override
    public void release() {
        mRealRep.release();
        // Drops already queued pool reads, preloads and load results so they do not run against
        // the cleared pool and callback.
        mMainHandler.removeCallbacksAndMessages(null);
        mCurrentCallback = null;
        mPool.clear();
    }
}
