package cn.zenrevik.mod.welcome;

import android.util.SparseArray;

import cn.zenrevik.tingshuweb.bean.WelcomeEntity;

/**
 * The pictures of the welcome screen: today's picture, kept on disk and refreshed from the net.
 */
public interface IWelcomeMgr {

    /** Receives today's welcome picture, or null when there is none. */
    interface TodayInfoCallback {
        void onFetch(WelcomeEntity entity);
    }

    void init();

    void release();

    void getTodayPicInfo(TodayInfoCallback callback);

    /** The pictures announced by the server, keyed by day. */
    SparseArray<String> loadPicInfoFromNet();

    /** Deletes the kept pictures that are not in the given set. */
    void clearOldPics(SparseArray<String> pics);

    void sedLog(int page, String id, String resName);
}
