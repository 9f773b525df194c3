/*
 * Keeps a bounded queue of loaded ads and refills it through an ILoader, with at most one load in
 * flight. preload starts a load only when none is running and the queue has room. The shared
 * callback clears the loading flag and enqueues the result if there is still room. next hands out
 * the oldest ad.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Preloader<T> {

    public interface ILoadCallback<T> {
        void onAdLoaded(T ad);

        void onLoadFailed();
    }

    public interface ILoader<T> {
        void load(ILoadCallback<T> callback);
    }

    private ILoader<T> mExecutor;
    /**
     * Each loader must report through exactly one of these methods, because only they clear
     * isLoading.
     */
    private ILoadCallback<T> mLoadCallback = new ILoadCallback<T>() {
        @Override
        public void onAdLoaded(T ad) {
            isLoading = false;
            if (mPool.size() < mPoolSize) {
                mPool.add(ad);
            }
        }

        @Override
        public void onLoadFailed() {
            isLoading = false;
        }
    };
    private Queue<T> mPool;
    private int mPoolSize;
    private boolean isLoading;

    public Preloader(ILoader<T> executor, int poolMaxSize) {
        mExecutor = executor;
        mPool = new ConcurrentLinkedQueue<>();
        mPoolSize = poolMaxSize;
    }

    /**
     * 取出池中下一个已加载广告，池为空时返回 null
     */
    public T next() {
        return mPool.poll();
    }

    /**
     * 预加载，正在加载或池已满时不做处理
     */
    public void preload() {
        if (isLoading) {
            return;
        }
        if (mPool.size() < mPoolSize) {
            if (mExecutor != null) {
                isLoading = true;
                mExecutor.load(mLoadCallback);
            }
        }
    }
}
