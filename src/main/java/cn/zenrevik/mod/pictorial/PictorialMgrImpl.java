/*
 * Fetches the pictorial page list and a song's comment count on network tasks, and hands each
 * result or failure to the pictorial observers through ObserverCenter. The network task turns the
 * response into a value, or into a sentinel (null or -1) on any failure. The observer callback
 * then chooses between the success and error methods from that value. parseRoot builds the page
 * tree from the list response JSON.
 */
package cn.zenrevik.mod.pictorial;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;
import cn.zenrevik.base.bean.pictorial.PictorialWeek;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import core.app.mod.observers.types.PictorialObserver;

/**
 * The pictorial pages (the picture server's weeks of days, {@link UrlManager#getScreenPicListUrl})
 * and a pictorial song's comment count ({@link UrlManager#getCommentNumUrl}), fetched on network
 * tasks; results go to the OBSERVER_PICTORIAL observers.
 */
public class PictorialMgrImpl implements IPictorialMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void requestPictorialList(final int page) {
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(UrlManager.getScreenPicListUrl(page));
                PictorialRoot root = null;
                try {
                    // A failed request, empty data or bad JSON all end as null, which leads to
                    // onListError.
                    root = result != null && result.isOk() && result.data != null ? parseRoot(new JSONObject(result.dataToString())) : null;
                } catch (Exception e) {
                    root = null;
                }
                final PictorialRoot got = root;
                // The result is copied into a final local so the callback can use it after the
                // task returns, and the observers are called through asyncNotify.
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PICTORIAL, new ObserverCenter.ObserverCallback<PictorialObserver>() {
                    @Override
                    public void call() {
                        if (got != null) {
                            ob.onListSuccess(got);
                        } else {
                            ob.onListError(IAdMgr.ERROR_DOWNLOAD, "no pictorial list");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void requestPictorialCommentInfos(final long rid, final String name) {
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(UrlManager.getCommentNumUrl(rid, name));
                // -1 marks failure, since a real count is never negative.
                int count = -1;
                try {
                    JSONObject json = result != null && result.isOk() && result.data != null ? new JSONObject(result.dataToString()) : null;
                    // A count is taken only when "result" is "ok". For example
                    // {"result":"ok","total":12} gives 12, a missing total gives 0, and
                    // {"result":"fail"} gives -1.
                    count = json != null && "ok".equals(json.optString("result")) ? json.optInt("total") : -1;
                } catch (Exception e) {
                    count = -1;
                }
                final int total = count;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PICTORIAL, new ObserverCenter.ObserverCallback<PictorialObserver>() {
                    @Override
                    public void call() {
                        // A count of 0 still counts as success, and only -1 leads to the error
                        // callback.
                        if (total >= 0) {
                            ob.onPictorialCommentSuccess(rid, total);
                        } else {
                            ob.onPictorialCommentError(IAdMgr.ERROR_DOWNLOAD, "no comment count");
                        }
                    }
                });
            }
        });
    }

    /** {"currentWeek","version","title","weeks":[{"days":[{time,pic,rid,name,artist,album,format,audioid,charge}]}]}. */
    static PictorialRoot parseRoot(JSONObject json) {
        // Missing numbers become 0 and a missing title becomes "", so a partial response still
        // yields a root.
        PictorialRoot root = new PictorialRoot();
        root.currentWeek = json.optInt("currentWeek");
        root.version = json.optInt("version");
        root.title = json.optString("title", "");
        JSONArray weeks = json.optJSONArray("weeks");
        // A missing "weeks" array gives a root with no weeks, and a missing "days" array gives an
        // empty week.
        for (int w = 0; weeks != null && w < weeks.length(); w++) {
            PictorialWeek week = new PictorialWeek();
            // A week entry that is not an object throws here, and the caller's catch turns that
            // into a list error.
            JSONArray days = weeks.optJSONObject(w).optJSONArray("days");
            for (int d = 0; days != null && d < days.length(); d++) {
                JSONObject o = days.optJSONObject(d);
                PictorialDay day = new PictorialDay();
                day.time = o.optLong("time");
                day.dayTitle = o.optString("pic");
                day.setMusicId(o.optLong("rid"));
                day.setMusicName(o.optString("name"));
                day.setArtist(o.optString("artist"));
                day.setAlbum(o.optString("album"));
                day.setFormat(o.optString("format"));
                day.setAudioId(o.optString("audioid"));
                day.setChargeType(o.optInt("charge"));
                // Days keep the order of the response, and weeks are added in order after their
                // days are filled.
                week.addDay(day);
            }
            root.addWeek(week);
        }
        return root;
    }
}
