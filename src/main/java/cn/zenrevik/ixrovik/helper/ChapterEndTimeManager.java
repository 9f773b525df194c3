/*
 * Keeps per-chapter end times fetched over HTTP and turns them into display state for a listener.
 * Each fetch runs its request on a worker thread, stores every positive end time in endTimes by
 * chapter id, then posts updateChapterStates through ObserverCenter. updateChapterStates, which
 * setChapters also runs, rebuilds expiredIndexes and every chapter's showPayTip flag, then calls
 * onChaptersChanged. Between startTimer and stopTimer, each timer tick hands the current
 * expiredIndexes to onExpiredIndexes.
 */
package cn.zenrevik.ixrovik.helper;

import android.text.TextUtils;
import android.util.LongSparseArray;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import cn.zenrevik.core.messages.ObserverCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChapterEndTimeManager implements RefreshTimer.TimerCallback {
    /**
     * The manager is its own timer callback, so onTimer runs on each tick.
     */
    private RefreshTimer timer = new RefreshTimer(this);
    private List<ChapterBean> chapters;
    /**
     * Maps chapter id to end time; only positive values are put, and entries are added or
     * overwritten but never removed here.
     */
    private LongSparseArray<Long> endTimes = new LongSparseArray<>();
    /**
     * Holds positions in chapters, not chapter ids; the same list instance is passed to the
     * listener on every tick.
     */
    private List<Integer> expiredIndexes = new ArrayList<>();
    private ChapterStateListener listener;
    /**
     * Becomes true only after a successful album-wide fetch; until then no chapter gets the pay
     * tip.
     */
    private boolean endTimeLoaded;

    public void fetchAlbumEndTimes(final long albumId) {
        // Passes -1 as the chapter argument, the mirror of fetchChapterEndTime, and the reply is
        // read as a map of many chapters.
        final String url = UrlManager.getAdvertRightEndTimeUrl(albumId, -1);
        ThreadUtils.runThread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpResult httpRet = new HttpRequest().get(url);
                    // A null, failed or empty reply returns quietly, leaving endTimes and
                    // endTimeLoaded unchanged and posting no update.
                    if (httpRet == null || !httpRet.isOk() || TextUtils.isEmpty(httpRet.dataToString())) {
                        return;
                    }

                    String jsonStr = httpRet.dataToString();
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject songsObj = jsonObj.optJSONObject("songs");
                    // Each key under songs is parsed as a decimal chapter id; a key that fails to
                    // parse throws into the catch, so entries already put stay but no update is
                    // posted.
                    for (Iterator<String> it = songsObj.keys(); it.hasNext(); ) {
                        String key = it.next();
                        long chapterId = Long.parseLong(key);
                        long endtime = songsObj.optJSONObject(key).optLong("endtime");
                        // optLong gives 0 for a missing endtime, and zero or negative values are
                        // skipped.
                        if (endtime > 0) {
                            endTimes.put(chapterId, endtime);
                        }
                    }
                    ObserverCenter.getInstance().post(new ObserverCenter.Caller() {

                        @Override
                        public void call() {
                            // This is the only place endTimeLoaded is set.
                            endTimeLoaded = true;
                            updateChapterStates();
                        }
                    });

                } catch (Exception e) {
                    // Any failure, including a missing songs or chapter object, is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchChapterEndTime(final ChapterBean chapter) {
        final long chapterId = chapter.rid;
        final String url = UrlManager.getAdvertRightEndTimeUrl(-1, chapterId);
        ThreadUtils.runThread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpResult httpRet = new HttpRequest().get(url);
                    if (httpRet == null || !httpRet.isOk() || TextUtils.isEmpty(httpRet.dataToString())) {
                        return;
                    }
                    String jsonStr = httpRet.dataToString();
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject songsObj = jsonObj.optJSONObject("songs");
                    // Only the requested chapter's entry is read, using its id as the string key.
                    JSONObject infoObj = songsObj.optJSONObject(String.valueOf(chapterId));
                    long endtime = infoObj.optLong("endtime");
                    if (endtime > 0) {
                        endTimes.put(chapterId, endtime);
                        // Unlike the album fetch, this also writes the time onto the bean itself.
                        chapter.endTime = endtime;
                    }

                    ObserverCenter.getInstance().post(new ObserverCenter.Caller() {

                        @Override
                        public void call() {
                            // endTimeLoaded is left unchanged, so a single-chapter result never
                            // turns the pay tip on by itself.
                            updateChapterStates();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopTimer() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    public void setChapters(List<ChapterBean> chapters) {
        this.chapters = chapters;
        expiredIndexes.clear();
        updateChapterStates();
    }

    private void updateChapterStates() {
        // With no chapters the listener is not notified and expiredIndexes is not touched.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        expiredIndexes.clear();
        boolean hasPayChapter = false;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            long chapterId = chapter.rid;
            // Example: chapter ids 5, 8, 9 with an end time stored only for 8 give expiredIndexes
            // [1].
            Long endtime = endTimes.get(chapterId);
            if (endtime != null && endtime > 0) {
                expiredIndexes.add(i);
            }
            // 仅在结束时间已加载且没有任何结束时间时，标记第一个付费章节
            if (endTimeLoaded && !hasPayChapter && endTimes.size() == 0 && isPayChapter(chapter)) {
                // Example: album loaded, no end times stored, chapters [free, pay, pay] gives the
                // tip to index 1 only; once any end time is stored, no chapter gets it.
                chapter.showPayTip = true;
                hasPayChapter = true;
            } else {
                chapter.showPayTip = false;
            }
        }
        if (listener != null) {
            this.listener.onChaptersChanged();
        }
    }

    public static boolean isPayChapter(ChapterBean chapter) {
        // needPay alone is not enough; a payType of 2 is excluded.
        return (chapter.needPay) && chapter.payType != 2;
    }

    public interface ChapterStateListener {
        void onChaptersChanged();

        void onExpiredIndexes(List<Integer> expiredIndexes);
    }

    public void setListener(ChapterStateListener listener) {
        this.listener = listener;
    }

    public void startTimer() {
        if (timer != null && !timer.isRunning()) {
            // The isRunning guard keeps repeated calls from restarting the timer; 1000 is passed
            // as its interval.
            this.timer.start(1000);
        }
    }

    @Override
    public void onTimer(RefreshTimer timer) {
        // Nothing is sent while no chapter has a stored end time or no listener is set.
        if (!expiredIndexes.isEmpty() && listener != null) {
            listener.onExpiredIndexes(expiredIndexes);
        }
    }
}
