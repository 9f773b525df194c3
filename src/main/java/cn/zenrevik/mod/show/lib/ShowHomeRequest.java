/*
 * Fetches the show hall's side data from four addresses. Banners go through the inherited load, so
 * read runs on a worker thread and the delegate hears the outcome. Events, followed live singers
 * and the download window each run their own task on the NET pool and report to observers instead,
 * with no network check and no delegate. Only the banner path writes a field.
 */
package cn.zenrevik.mod.show.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.a.d.LiveSettingObserver;
import cn.zenrevik.a.d.IUserInfoObserver;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.BannerList;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.XCEventBean;
import cn.zenrevik.show.base.config.AppConfig;

/**
 * The parts of the show hall besides its categories: the banners (told to the delegate), the
 * events and the followed singers on air (told to the user info observers) and the time the
 * download entry is open (told to the setting observers).
 */
public class ShowHomeRequest extends ShowListRequest {

    /** The banners last loaded. */
    public BannerList bannerList = new BannerList();

    public ShowHomeRequest() {
    }

    /** Loads the banners of a place of the hall (0 is the top). */
    public void getBanner(int position) {
        // position becomes the "pos" parameter. read runs only when the answer's status is
        // success, so after onFinish(false, ...) bannerList still holds the previous banners.
        load(AppConfig.buildUrl("getbanner", "pos", String.valueOf(position)));
    }

    @Override
    protected boolean read(JSONObject json) {
        // read always returns true, so a successful answer with no "banner" array ends as success
        // with an empty list. Entries that are not objects are skipped.
        List<Banner> banners = new ArrayList<>();
        JSONArray array = json.optJSONArray("banner");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Banner banner = new Banner();
                banner.type = item.optInt("type", 0);
                banner.addr = item.optString("addr", "");
                // Only the content text passes through getDecode; the other banner fields are kept
                // as sent.
                banner.centent = getDecode(item.optString("content", ""));
                banner.pic = item.optString("pic", "");
                banners.add(banner);
            }
        }
        BannerList list = new BannerList();
        list.setBannerList(banners);
        // The field is replaced as a whole once the new list is complete, never edited in place,
        // so a list a caller already holds stays unchanged.
        bannerList = list;
        return true;
    }

    /** Loads the events of the show. */
    public void getEventData() {
        final String url = AppConfig.buildUrl("geteventlist");
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // The request makes up to TRIES (2) attempts. A null answer gives ok false, an
                // empty message and no events.
                JSONObject json = requestJsonObject(url, TRIES);
                // An answer without "status" counts as success, the same rule the other two
                // methods and load apply.
                final boolean ok = json != null && json.optInt("status", COM_SUCCESS) == COM_SUCCESS;
                final String msg = json == null ? "" : json.optString("statusdesc", "");
                final List<XCEventBean> events = new ArrayList<>();
                // Events are read even when the status reports failure, so observers may get ok
                // false with a non-empty list.
                JSONArray array = json == null ? null : json.optJSONArray("eventlist");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        XCEventBean event = new XCEventBean();
                        event.id = item.optString("id", "");
                        event.status = item.optInt("status", 0);
                        event.title = getDecode(item.optString("title", ""));
                        event.url = item.optString("url", "");
                        events.add(event);
                    }
                }
                // The final locals are captured by the callback, which ObserverCenter delivers
                // later to the OBSERVER_USERINFOSHOW observers.
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW,
                        new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
                            @Override
                            public void call() {
                                ob.IUserInfoObserver_OnEventDataFinish(ok, msg, events);
                            }
                        });
            }
        });
    }

    /** Loads the followed singers who are on air. */
    public void getHomeFollowLive(String userId, String sid) {
        final String url = AppConfig.buildUrl("getfollowlive", "uid", userId, "sid", sid);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject json = requestJsonObject(url, TRIES);
                final boolean ok = json != null && json.optInt("status", COM_SUCCESS) == COM_SUCCESS;
                final String msg = json == null ? "" : json.optString("statusdesc", "");
                final FollowSingerList follow = new FollowSingerList();
                if (json != null) {
                    follow.totalcnt = json.optInt("totalcnt", 0);
                    List<Singer> singers = readSingers(json.optJSONArray("singerlist"));
                    follow.list.addAll(singers);
                    // When "cnt" is missing it falls back to the number of singers read; for
                    // example, three parsed singers give cnt 3. "totalcnt" has no such fallback
                    // and reads 0.
                    follow.cnt = json.optInt("cnt", singers.size());
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW,
                        new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
                            @Override
                            public void call() {
                                // Observers get the list only when ok; on a failed status or no
                                // answer they get null, even if singers were parsed.
                                ob.IUserInfoObserver_FollowLiveRecord(ok, msg, ok ? follow : null);
                            }
                        });
            }
        });
    }

    /** Loads the time window the download entry of the hall is open in. */
    public void getDownTimeSetting() {
        final String url = AppConfig.buildUrl("getdownloadtime");
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject json = requestJsonObject(url, TRIES);
                final boolean ok = json != null && json.optInt("status", COM_SUCCESS) == COM_SUCCESS;
                final String msg = json == null ? "" : json.optString("statusdesc", "");
                // Without an answer, or when a field is absent, start and end read 0, so a 0 may
                // mean no value was sent.
                final long start = json == null ? 0L : json.optLong("starttime", 0L);
                final long end = json == null ? 0L : json.optLong("endtime", 0L);
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SETTING,
                        new ObserverCenter.ObserverCallback<LiveSettingObserver>() {
                            @Override
                            public void call() {
                                ob.ILiveSettingObserver_DownLoad(ok, msg, start, end);
                            }
                        });
            }
        });
    }
}
