/*
 * Fetches the audio-live home data, tabs and hot singers and passes them to observers. Each
 * request method builds a proxy URL and hands it to fetch, which runs the GET on a NET thread,
 * keeps the "data" object only when status is 1 or absent, and delivers that object or null to an
 * Answer on the main thread. The Answers turn the object into beans and notify OBSERVER_AUDIOMAIN
 * or OBSERVER_USERINFO. requestTabs also writes the tabs into preferences with the current time,
 * which isCacheValid later compares by calendar day.
 */
package cn.zenrevik.ex.biz.audio;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.DataResult;
import cn.zenrevik.show.base.bean.SingerListResult;
import cn.zenrevik.show.base.bean.audio.AudioTab;
import cn.zenrevik.show.base.bean.audio.HomeData;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.core.observer.iface.AudioMainObserver;

/**
 * Data of the voice-live home page, fetched from the live-show proxy. Answers go to the observers
 * on the main thread: home data and tabs on OBSERVER_AUDIOMAIN, the hot singers on
 * OBSERVER_USERINFO (onSingerList). Tabs are also kept in the audiobook preferences for the rest of the day
 * ("ts_audio_tag_request_date").
 * <p>
 * Answers are {"status":1, "data":...}; the data is read into the beans by field name.
 */
public final class TsAudioDataManager {

    /**
     * Created when the class loads; with the private constructor, get() is the only way to reach
     * it.
     */
    private static final TsAudioDataManager INSTANCE = new TsAudioDataManager();

    private static final String KEY_TAB_DATE = "ts_audio_tag_request_date";

    /**
     * Replaced only inside synchronized (singers), so a reader locking the same list never sees it
     * half cleared.
     */
    private final List<ArtistInfo> singers = new ArrayList<>();

    private TsAudioDataManager() {
    }

    public static TsAudioDataManager get() {
        return INSTANCE;
    }

    /** Loads the banner and rank boards; observers hear onHomeLoaded. */
    public void requestHome() {
        fetch(UrlManager.zhiboProxyUrl + "getaudiohome", new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                final DataResult<HomeData> result = new DataResult<>();
                // A null data from a failed fetch and a bean JsonUtil cannot build both leave
                // result.data null, which makes ok false; observers get a result either way.
                result.data = data == null ? null : JsonUtil.fromJson(data.toString(), HomeData.class);
                result.ok = result.data != null;
                ObserverCenter.notifyObservers(ObserverType.OBSERVER_AUDIOMAIN,
                        new ObserverCenter.EventTask<AudioMainObserver>() {
                            @Override
                            public void call() {
                                observer.onHomeLoaded(result);
                            }
                        });
            }
        });
    }

    /** Loads the singer tabs, stores them for today; observers hear onTabsLoaded. */
    public void requestTabs() {
        fetch(UrlManager.zhiboProxyUrl + "getaudiotabs", new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                // tabs stays null when the answer has no "tabs" array, and that is reported as
                // failure; an array that is present but empty gives an empty list and counts as
                // success.
                JSONArray array = data == null ? null : data.optJSONArray("tabs");
                final ArrayList<AudioTab> tabs = array == null ? null : new ArrayList<AudioTab>();
                // Entries that are not objects, or that JsonUtil turns into null, are skipped, so
                // the list can be shorter than the array.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    AudioTab tab = o == null ? null : JsonUtil.fromJson(o.toString(), AudioTab.class);
                    if (tab != null) {
                        tabs.add(tab);
                    }
                }
                // Only a received list is stored, so a failed fetch keeps the tabs and date saved
                // earlier.
                if (tabs != null) {
                    saveTabs(tabs);
                }
                ObserverCenter.notifyObservers(ObserverType.OBSERVER_AUDIOMAIN,
                        new ObserverCenter.EventTask<AudioMainObserver>() {
                            @Override
                            public void call() {
                                observer.onTabsLoaded(tabs != null, tabs);
                            }
                        });
            }
        });
    }

    /** Loads the hot singers for the signed-in user; observers hear onSingerList. */
    public void requestHotSingers() {
        UserInfo user = UserManager.getUserInfo().getUserInfo();
        String url = UrlManager.zhiboProxyUrl + "gethotsinger";
        // Without a signed-in user the URL carries no uid or sid; a null sid is sent as an empty
        // value.
        if (user != null) {
            url += "&uid=" + user.getUid() + "&sid=" + (user.getSid() == null ? "" : user.getSid());
        }
        fetch(url, new Answer() {
            @Override
            void onAnswer(JSONObject data) {
                // A null result alone marks failure here, and the message passed to observers is
                // always empty.
                final SingerListResult result = data == null ? null
                        : JsonUtil.fromJson(data.toString(), SingerListResult.class);
                ObserverCenter.notifyObservers(ObserverType.OBSERVER_USERINFO,
                        new ObserverCenter.EventTask<UserInfoObserver>() {
                            @Override
                            public void call() {
                                observer.onSingerList(result != null, "", result);
                            }
                        });
            }
        });
    }

    /** The singers the list shows now (first category of the selected tab). */
    public void updateSingers(List<ArtistInfo> list) {
        synchronized (singers) {
            singers.clear();
            if (list != null) {
                singers.addAll(list);
            }
        }
    }

    /** Whether the data stored under key was fetched on the same day as now (milliseconds). */
    public boolean isCacheValid(String key, Long now) {
        long saved = PreferenceUtils.getLong(key, 0L);
        // Zero means nothing was ever stored under key, so a missing date and a missing now both
        // count as stale.
        if (saved <= 0 || now == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(saved);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(now);
        // Both times are read in the default time zone. DAY_OF_YEAR restarts each year, so the
        // year is compared too; a save at 23:59 and a check at 00:01 the next morning differ in
        // day and give false.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Writes the tabs as four comma-joined strings whose Nth parts belong to the Nth tab, plus the
     * count and the save time. Example: tabs "Hot" (type 1) and "Pop, Rock" (type 2) with no
     * images give titles "Hot,Pop  Rock", types "1,2" and images " , ".
     */
    private static void saveTabs(List<AudioTab> tabs) {
        StringBuilder titles = new StringBuilder();
        StringBuilder types = new StringBuilder();
        StringBuilder images = new StringBuilder();
        StringBuilder selectedImages = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) {
            AudioTab tab = tabs.get(i);
            if (i > 0) {
                titles.append(',');
                types.append(',');
                images.append(',');
                selectedImages.append(',');
            }
            titles.append(clean(tab.title));
            types.append(tab.getType());
            images.append(clean(tab.getNormalImageUrl()));
            selectedImages.append(clean(tab.getSelectedImageUrl()));
        }
        PreferenceUtils.putInt("ts_audio_type_count", tabs.size());
        PreferenceUtils.putString("ts_audio_title_str", titles.toString());
        PreferenceUtils.putString("ts_audio_showtype_str", types.toString());
        PreferenceUtils.putString("ts_audio_showtype_url", images.toString());
        PreferenceUtils.putString("ts_audio_showtype_oclick_url", selectedImages.toString());
        // This time is what isCacheValid compares by day when it is asked about KEY_TAB_DATE.
        PreferenceUtils.putLong(KEY_TAB_DATE, System.currentTimeMillis());
    }

    /** Commas separate the stored values, so they are taken out of each value. */
    private static String clean(String s) {
        // An empty or null value becomes a single space, so every tab keeps a non-empty slot
        // between the commas.
        return TextUtils.isEmpty(s) ? " " : s.replace(",", " ");
    }

    /** Receives the "data" object of a good answer, or null, on the main thread. */
    private abstract static class Answer {
        abstract void onAnswer(JSONObject data);
    }

    /**
     * Runs the request off the main thread and always reports back on the main thread, with null
     * after a failed response, a status other than 1, a missing "data" object or any Exception.
     */
    private static void fetch(final String url, final Answer answer) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    HttpResult result = new HttpRequest().get(url);
                    if (result.isOk()) {
                        JSONObject json = new JSONObject(result.dataToString());
                        // An answer without a status field counts as good, since the default is 1.
                        if (json.optInt("status", 1) == 1) {
                            data = json.optJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    data = null;
                }
                final JSONObject finalData = data;
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(finalData);
                    }
                });
            }
        });
    }
}
