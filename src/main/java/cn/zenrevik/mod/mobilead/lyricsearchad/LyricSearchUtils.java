/*
 * Fetches, parses and acts on the ads shown on the now-playing lyric page and on the search result
 * page, and keeps per-day counters in ConfigStore. startRequestToGetAdData builds the request on a
 * network thread and hands the body to parseAdData, which calls parseLyricSearchAdInfo for each ad
 * object and returns the list to the sender. The ads go to search listeners or to now-play
 * observers, chosen by which of the two URL constants was requested. adClickMatch later takes one
 * parsed ad and routes a click by its click type name to a page, the player or a toast.
 * getShowAdIds and saveShowInfo share the static timesMap of per-ad display counts, reset when the
 * stored date is not today; isNextDay and addPlayNum each keep their own day stamp.
 */
package cn.zenrevik.mod.mobilead.lyricsearchad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpUrls;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.KuwoAdUrl;
import cn.zenrevik.mod.mobilead.newusershield.NewUserShieldUtils;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.mod.search.SearchSendNotice;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.NowPlayObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LyricSearchUtils {
    /**
     * The AdUrl argument is compared by equals against these two constants to choose both the
     * parsing shape and the receiver; any other URL parses to an empty list and notifies nobody.
     */
    public static final String NOWPLAY_AD_URL = KuwoAdUrl.AdUrlDef.LYRICAD_URL.getSafeUrl();
    public static final String SEARCH_RESULT_AD_URL = KuwoAdUrl.AdUrlDef.SREARCH_RESAD_URL.getSafeUrl();

    /**
     * Click type names matched against clickConf.clickTypeName; they are public and non-final, so
     * reassigning one changes parsing and click routing at the same time.
     */
    public static String AD_SONGLIST = "songList";
    public static String AD_MV = "mv";
    public static String AD_H5 = "H5";
    public static String AD_RADIO = "radio";
    public static String AD_MUSIC = "music";
    public static String AD_GAME = "gameInfo";
    public static String AD_SHOW = "show";
    public static String AD_PREFECTURE = "prefecture";
    public static String AD_ALBUM = "album";
    public static String AD_KSING = "kge";
    public static String AD_SHOWSTRATEGY = "showStrategy";
    /**
     * Date string written by saveShowInfo; getShowAdIds compares it with today to decide whether
     * the stored counts still apply.
     */
    private static final String KEY_LYRIC_SONGER_SHOW_DATE = "lyric_songer_show_date"; // 展示广告条数的时间
    /**
     * JSON object mapping each shown ad id to its display count as a string, for example
     * {"a1":"2"}.
     */
    private static final String KEY_LYRIC_SONGER_SHOW_INFO = "lyric_songer_show_info"; // 展示广告的id和展示数量
    /**
     * In-memory copy of the counts; getShowAdIds loads or resets it and saveShowInfo mutates and
     * persists it, so saveShowInfo called first in a process starts from an empty map and its
     * write replaces whatever was stored.
     */
    private static Map<String, String> timesMap = new HashMap<String, String>();

    /**
     * Returns true when the calendar date of the previously stored timestamp is earlier than
     * today, and always stores the current time, so a second call on the same day returns false.
     * With nothing stored the default 0 gives a year far in the past, so the first call returns
     * true.
     */
    public static boolean isNextDay() {
        long saveTime = ConfigStore.getLongValue("", "saved_last_calendar", 0L);
        Calendar saveCalendar = Calendar.getInstance();
        saveCalendar.clear();
        saveCalendar.setTimeInMillis(saveTime);
        int lastSaveYear = saveCalendar.get(Calendar.YEAR);
        int lastSaveMonth = saveCalendar.get(Calendar.MONTH);
        int lastSaveDay = saveCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.clear();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // The stored time is overwritten before the comparison, which is safe because the saved
        // year, month and day were already read above.
        ConfigStore.setLongValue("", "saved_last_calendar", System.currentTimeMillis(), false);
        int nowYear = currentCalendar.get(Calendar.YEAR);
        int nowMonth = currentCalendar.get(Calendar.MONTH);
        int nowDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // Compares year, then month, then day in order: saved on the 31st of one month and called
        // on the 1st of the next gives nowMonth > lastSaveMonth, so true even though the day
        // number is smaller. A clock moved backwards gives false.
        if (nowYear > lastSaveYear) {
            return true;
        }
        if (nowYear == lastSaveYear && nowMonth > lastSaveMonth) {
            return true;
        }
        if (nowYear == lastSaveYear && nowMonth == lastSaveMonth && nowDay > lastSaveDay) {
            return true;
        }
        return false;
    }

    /**
     * 用于判断Activity是否在两后台或者锁屏状态下
     */
    public static boolean inBackGroundOrLockScreen(Context context) {
        // Locked screen alone is enough; otherwise the result falls back to whether
        // AppInfo2.foreground is false, so an unlocked phone with the app in the background also
        // returns true.
        boolean isLockScreen = DisplayUtils.isScreenLocked(context);
        if (!isLockScreen) {
            isLockScreen = !AppInfo2.foreground;
        }
        return isLockScreen;
    }

    /**
     * 获取中间广告的都出来的时候去除调次数限制的广告广告ID
     */
    public static String getShowAdIds() {
        // If no date was ever saved the default string is compared instead; the stored date is
        // only refreshed by saveShowInfo, not here.
        String saveTimeDate = ConfigStore.getStringValue("", KEY_LYRIC_SONGER_SHOW_DATE, "0000-00-00");
        // A different date means a new day: the in-memory map and the stored info are cleared and
        // no ids are reported, so yesterday's counts never limit today's ads.
        if (!new DateFormatter().toDateString().equals(saveTimeDate)) {
            timesMap = new HashMap<String, String>();
            ConfigStore.setStringValue("", KEY_LYRIC_SONGER_SHOW_INFO, "", false);
            return "";
        } else {
            String adIdsAndNums = ConfigStore.getStringValue("", KEY_LYRIC_SONGER_SHOW_INFO, "");
            // Same day: reload the counts from stored JSON so later saveShowInfo calls add to them
            // rather than starting over.
            timesMap = JsonUtils.jsonToMap(adIdsAndNums);
            return parseToString(timesMap);
        }
    }

    /**
     * Joins the map as "id:count" pairs separated by ";", for example {"a":"2","b":"1"} gives
     * "a:2;b:1", in HashMap iteration order rather than insertion order. A null or empty map gives
     * "".
     */
    private static String parseToString(Map<String, String> idNumMap) {
        StringBuilder sb = new StringBuilder();
        String ids = "";
        if (idNumMap != null && !idNumMap.isEmpty()) {
            Iterator it = idNumMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                sb.append(entry.getKey());
                sb.append(":");
                sb.append(entry.getValue());
                // The separator is appended only when another entry follows, so there is no
                // trailing ";".
                if (it.hasNext()) {
                    sb.append(";");
                }
            }
            ids = sb.toString();
        }
        return ids;
    }

    /**
     * 保存展示广告的时候 广告展示的信息
     */
    public static void saveShowInfo(String showAdId) {
        // Guards against a null map, such as one from jsonToMap on stored text it could not read.
        if (timesMap == null) {
            timesMap = new HashMap<String, String>();
        }
        if (timesMap.containsKey(showAdId)) {
            int old = 0;
            try {
                // A stored count that is not a number is treated as 0, so this display makes it 1.
                old = Integer.parseInt(timesMap.get(showAdId));
            } catch (Exception e) {

            }
            old++;
            // Example: {"x":"2"} and showAdId "x" becomes {"x":"3"}, and getShowAdIds then reports
            // "x:3" for the rest of the day.
            timesMap.remove(showAdId);
            timesMap.put(showAdId, old + "");
        } else {
            timesMap.put(showAdId, "1");
        }
        // Writing today's date together with the counts is what lets getShowAdIds accept them
        // later the same day.
        ConfigStore.setStringValue("", KEY_LYRIC_SONGER_SHOW_DATE, new DateFormatter().toDateString(), false);
        ConfigStore.setStringValue("", KEY_LYRIC_SONGER_SHOW_INFO, JsonUtils.mapToJson(timesMap), false);
    }

    /**
     * 开始请求获取广告信息
     *
     * @param AdUrl     请求地址
     * @param name      歌名
     * @param artists   歌手名字
     */
    public static void startRequestToGetAdData(final String AdUrl,final long RID, final String name,
                                               final long artistID, final String artists,
                                               final String searchKey, final int num, final HashMap<String,String> otherParms) {
        // Ad manager and user id are read on the calling thread before the request is handed to
        // the network thread.
        final IAdMgr adMgr = UserManager.getAdMgr();
        final int uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // All caller arguments, including otherParms, go into the entrance URL; RID, name
                // and artists describe the song the ad is requested for.
                String adUrl = AdUrlManagerUtils.getAdEntranceUrl(uid, AdUrl, RID, name,
                artistID, artists, searchKey, num, otherParms);
                HttpRequest httpClient = new HttpRequest();
                HttpResult httpResult = httpClient.get(adUrl);
                // A failed request, a null result or a null body ends the task silently with no
                // notification.
                if (httpResult != null && httpResult.isSuccess() && httpResult.getDataAsString() != null) {
                    String responseData = httpResult.getDataAsString();
                    // An empty body or a bare "{}" means the server has no ad, so nothing is
                    // parsed or sent.
                    if (!TextUtils.isEmpty(responseData) && !"{}".equals(responseData)) {
                        // The original AdUrl, not the built adUrl, is passed so parseAdData can
                        // match it against the two constants.
                        final ArrayList<LyricSearchAdInfo> adDataList = parseAdData(AdUrl, responseData, adMgr);
                        // Listeners are notified only when at least one ad survived parsing.
                        if (adDataList != null && adDataList.size() > 0) {
                            // 解析成功，通知显示广告
                            if (SEARCH_RESULT_AD_URL.equals(AdUrl)) {
                                // 搜索结果
                                SearchSendNotice.sendSyncNotice_searchFinshedGetAdInfo(adDataList.get(0));
                            } else if (NOWPLAY_AD_URL.equals(AdUrl)) {
                                // 歌词页
                                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_NOWPLAY, new ObserverCenter.Caller<NowPlayObserver>(){
                                    @Override
                                    public void call() {
                                        // Each registered now-play observer gets the whole list,
                                        // which holds the small ad (adShowType 1), the big ad
                                        // (adShowType 2), or both.
                                        ob.INowPlayObserver_RequestAndGetAdInfo(adDataList);
                                    }
                                });

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 解析广告数据为Bean对象
     */
    public static ArrayList<LyricSearchAdInfo> parseAdData(String Url, String responseData, IAdMgr adMgr) {
        // Returns null only for an empty or "{}" body; every other path returns a list, possibly
        // empty.
        if (TextUtils.isEmpty(responseData) || "{}".equals(responseData)) {
            return null;
        }
        ArrayList<LyricSearchAdInfo> infos = new ArrayList<LyricSearchAdInfo>();
        // A body that is not JSON, or any exception while handling the big ad, is swallowed; the
        // list is returned with whatever was added before, so the small ad can survive a failing
        // big ad.
        try {
            JSONObject allJson = new JSONObject(responseData);
            // Search results: the top-level object is itself a single ad, and the list has at most
            // one entry.
            if (SEARCH_RESULT_AD_URL.equals(Url)) {
                // 搜索结果的广告
                LyricSearchAdInfo info = parseLyricSearchAdInfo(allJson);
                if (info != null) {
                    infos.add(info);
                }
            } else if (NOWPLAY_AD_URL.equals(Url)) {
                // 歌词页广告
                JSONObject smallAd = allJson.optJSONObject("smallAd");
                JSONObject bigAd = allJson.optJSONObject("bigAd");
                // 小图广告
                LyricSearchAdInfo smallAdInfo = parseLyricSearchAdInfo(smallAd);
                if (smallAdInfo != null) {
                    // Type 1 tells the now-play receiver this is the small-image ad.
                    smallAdInfo.adShowType = 1;
                    infos.add(smallAdInfo);
                }
                // 大图广告 要处理新用户屏蔽和展示次数限制
                NewUserShieldUtils.checkLocalShieldConfig(adMgr);
                LyricSearchAdInfo bigAdInfo = parseLyricSearchAdInfo(bigAd);
                // 大图广告
                boolean nowbigadisover = adMgr.isNowPlayBigAdShowExceedLimit(
                bigAdInfo.getAdIDShow(), Integer.parseInt(bigAdInfo
                .getBaseConf().getShowNum()));
                boolean shielduser = NewUserShieldUtils.isExceedBeginNum(Integer
                .parseInt(bigAdInfo.getBaseConf().getBeginNum()));
                // The big ad is added only when its limit has not been reached and the new-user
                // check passes.
                if (bigAdInfo != null && !nowbigadisover && shielduser) {
                    // Type 2 marks the big-image ad for the receiver.
                    bigAdInfo.adShowType = 2;
                    infos.add(bigAdInfo);
                }
            }
        } catch (Exception e) {
        }
        return infos;
    }

    /**
     * 解析搜索结果广告和歌词大图广告公共的部分
     */
    private static LyricSearchAdInfo parseLyricSearchAdInfo(JSONObject allJson) {
        // A null object, such as an absent smallAd or bigAd, yields no ad.
        if (allJson == null) {
            return null;
        }
        LyricSearchAdInfo info = new LyricSearchAdInfo();
        try {
            // The show id is what display limits are keyed on, while the click id is what
            // adClickMatch reports.
            info.setAdIDShow(allJson.optString("AdID_show", ""));
            info.setAdIDClick(allJson.optString("AdID_click", ""));
            info.setAdType(allJson.optString("AdType", ""));

            // baseConf and clickConf are both required: if either is absent, optJSONObject gives
            // null, the next call throws, and the outer catch returns null.
            AdBaseConf baseConf = new AdBaseConf();
            JSONObject baseJson = allJson.optJSONObject("baseConf");
            baseConf.setBannerShowTime(baseJson.optString("bannerShowTime", ""));
            baseConf.setBtnTitle(baseJson.optString("btnTitle", ""));
            baseConf.setIconOfBanner(baseJson.optString("iconOfBanner", ""));
            baseConf.setIconShowTime(baseJson.optString("iconShowTime", ""));
            baseConf.setIconUrl(baseJson.optString("iconUrl", ""));
            baseConf.setLine1(baseJson.optString("line1", ""));
            baseConf.setLine2(baseJson.optString("line2", ""));
            baseConf.setLine2Type(baseJson.optString("line2Type", ""));
            // showNum and beginNum default to "0" so the later Integer.parseInt in parseAdData
            // gets a number when the field is missing.
            baseConf.setShowNum(baseJson.optString("showNum", "0"));
            baseConf.setBeginNum(baseJson.optString("beginNum", "0"));
            baseConf.setBeginTime(baseJson.optString("beginTime", "10")); // 首次广告时间默认为10
            info.setBaseConf(baseConf);

            JSONObject clickJson = allJson.optJSONObject("clickConf");
            // Each known name below checks its own required fields and rejects the whole ad when
            // one is empty; an unknown name matches no branch and the ad is kept with only its
            // base fields.
            String clickName = clickJson.optString("clickTypeName", "");
            info.setClickTypeName(clickName);
            // Album target needs id, title and desc all non-empty; the desc value becomes the
            // album description.
            if (AD_ALBUM.equals(clickName)) {
                // 跳转到专辑
                AlbumInfo albumInfo = new AlbumInfo();
                String id = clickJson.optString("id");
                String title = clickJson.optString("title");
                String name = clickJson.optString("desc");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(name)) {
                    albumInfo.setName(title);
                    albumInfo.setDescription(name);
                    albumInfo.setId(id);
                    // Fixed digest value set on every album ad built here.
                    albumInfo.setDigest("13");
                    info.setAlbumInfo(albumInfo);
                } else {
                    return null;
                }
            } else if (AD_H5.equals(clickName)) {
                // 跳转到H5页面
                String weburl = clickJson.optString("clickUrl");
                String title = clickJson.optString("title");
                if (!TextUtils.isEmpty(weburl) && !TextUtils.isEmpty(title)) {
                    info.setWebTitle(title);
                    info.setWebUrl(weburl);
                } else {
                    return null;
                }
            } else if (AD_MUSIC.equals(clickName)) {
                // 跳转播放歌曲
                long id = 0;
                try {
                    id = Long.parseLong(clickJson.optString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                Music m = new Music();
                String name = clickJson.optString("name");
                String artist = clickJson.optString("artist");
                if (id > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(artist)) {
                    m.rid = id;
                    m.name = name;
                    m.artist = artist;
                    info.setMusic(m);
                } else {
                    return null;
                }
            } else if (AD_MV.equals(clickName)) {
                // MV target reuses Music but takes its name from title and needs no artist.
                long id = 0;
                try {
                    id = Long.parseLong(clickJson.optString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                Music m = new Music();
                String name = clickJson.optString("title");
                if (id > 0 && !TextUtils.isEmpty(name)) {
                    m.rid = id;
                    m.name = name;
                    info.setMusic(m);
                } else {
                    return null;
                }
            } else if (AD_RADIO.equals(clickName)) {
                // 跳转到电台
                int id = 0;
                try {
                    id = Integer.valueOf(clickJson.optString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                RadioInfo radioInfo = new RadioInfo();
                String title = clickJson.optString("title");
                if (id > 0 && !TextUtils.isEmpty(title)) {
                    radioInfo.setRadioId(id);
                    radioInfo.setName(title);
                    info.setRadioInfo(radioInfo);
                } else {
                    return null;
                }
            } else if (AD_PREFECTURE.equals(clickName)) {
                // 跳转到专区
                TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
                String id = clickJson.optString("id");
                String name = clickJson.optString("name");
                String digest = clickJson.optString("digest");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(digest)) {
                    templateAreaInfo.setId(id);
                    templateAreaInfo.setName(name);
                    templateAreaInfo.setDigest(digest);
                    info.setTemplateAreaInfo(templateAreaInfo);
                } else {
                    return null;
                }
            } else if (AD_SHOW.equals(clickName) || AD_SHOWSTRATEGY.equals(clickName)) {
                // 仅仅展示不跳转
            } else if (AD_SONGLIST.equals(clickName)) {
                // 跳转到歌单
                SongListInfo songListInfo = new SongListInfo();
                String id = clickJson.optString("id");
                String title = clickJson.optString("title");
                String desc = clickJson.optString("desc");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    songListInfo.setName(title);
                    songListInfo.setListDescript(desc);
                    songListInfo.setId(id);
                    songListInfo.setDigest("8");
                    info.setSongListInfo(songListInfo);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * 根据点击的操作，进行相应的跳转
     *
     * @param fromPath          （并在跳转到的页面标记下一级页面的来源）
     */
    public static void adClickMatch(Activity context, LyricSearchAdInfo lyricSearchAdInfo, String fromPath) {
        // A null ad does nothing, not even click statistics.
        if (lyricSearchAdInfo != null) {
            // 点击直接发送点击统计
            UserManager.getAdMgr().sendLyricAndSearchAdStatic(lyricSearchAdInfo.getAdIDClick());
            if (TextUtils.isEmpty(lyricSearchAdInfo.getClickTypeName())) {
                return;
            }
            // Display-only ads open nothing and just show a toast.
            if (AD_SHOW.equals(lyricSearchAdInfo.getClickTypeName()) || AD_SHOWSTRATEGY.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 仅仅展示不跳转，点击弹出提示
                ToastUtils.showToast("请下载示例音乐观看");
            } else if (AD_SONGLIST.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 跳转到歌单
                BaseQukuItemList songListInfo = lyricSearchAdInfo.getSongListInfo();
                if (songListInfo != null) {
                    // From the lyric page the top fragment, if tagged NowPlayFragment, is closed
                    // first so the new page is not opened over the player.
                    if ("乐库->歌词页".equals(fromPath)) {
                        Fragment maincurrentFragment = FragmentNavigator.getInstance().getTopFragment();
                        if ("NowPlayFragment".equals(maincurrentFragment != null ? maincurrentFragment.getTag() : "")) {
                            FragmentNavigator.getInstance().closeFragment();
                        }
                    }
                    // The source path gets "->广告展示" appended so the target page records the ad as
                    // its origin.
                    JumpUtilsV3.jumpLibrarySonglistFragment(songListInfo.getId(), songListInfo.getName(), songListInfo.getListDescript(), fromPath + "->广告展示");
                }
            } else if (AD_ALBUM.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 跳转到专辑
                if (lyricSearchAdInfo.getAlbumInfo() != null) {
                    if ("乐库->歌词页".equals(fromPath)) {
                        Fragment maincurrentFragment = FragmentNavigator.getInstance().getTopFragment();
                        if ("NowPlayFragment".equals(maincurrentFragment != null ? maincurrentFragment.getTag() : "")) {
                            FragmentNavigator.getInstance().closeFragment();
                        }
                    }
                    JumpUtilsV3.jumpLibraryAlbumFragment(lyricSearchAdInfo.getAlbumInfo().getId(), lyricSearchAdInfo.getAlbumInfo().getName(), lyricSearchAdInfo.getAlbumInfo().getDescription(), fromPath + "->广告展示");
                }
            } else if (AD_RADIO.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 跳转到电台，并播放电台
                if ("乐库->歌词页".equals(fromPath)) {
                    Fragment maincurrentFragment = FragmentNavigator.getInstance().getTopFragment();
                    if ("NowPlayFragment".equals(maincurrentFragment != null ? maincurrentFragment.getTag() : "")) {
                        FragmentNavigator.getInstance().closeFragment();
                    }
                }
                if (lyricSearchAdInfo.getRadioInfo() != null) {
                    // 跳转至此FM正在播放
                    UserManager.getRadioMgr().playRadio(lyricSearchAdInfo.getRadioInfo().getRadioId(),
                            lyricSearchAdInfo.getRadioInfo().getName(), fromPath + "展示广告");
                    MiniPlayController.openPlayingFragment();
                }
            } else if (AD_MV.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 播放MV
                if (lyricSearchAdInfo.getMusic() != null) {
                    Music m = lyricSearchAdInfo.getMusic();
                    // The stored Music is marked as having an MV with a fixed quality list before
                    // playback, so these changes stay on the ad object.
                    m.hasMv = true;
                    m.mvQuality = "MP4;MP4L;";
                    m.sourcePath = fromPath + "展示广告";
                    MVController.startPlayMv(context, m, null, false);
                }
            } else if (AD_PREFECTURE.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 跳转到专区
                if (lyricSearchAdInfo.getTemplateAreaInfo() != null) {
                    if ("乐库->歌词页".equals(fromPath)) {
                        Fragment maincurrentFragment = FragmentNavigator.getInstance().getTopFragment();
                        if ("NowPlayFragment".equals(maincurrentFragment != null ? maincurrentFragment.getTag() : "")) {
                            FragmentNavigator.getInstance().closeFragment();
                        }
                    }
                    // Source path for the zone page and the click log below, for example
                    // "乐库->歌词页展示广告".
                    String fp = fromPath + "展示广告";
                    TemplateAreaInfo templateAreaInfo = lyricSearchAdInfo.getTemplateAreaInfo();
                    LibraryTemplateAreaFragment libraryTemplateAreaFragment = LibraryTemplateAreaFragment
                            .newInstance(fp, templateAreaInfo, false);
                    FragmentNavigator.getInstance().showMainFragment(libraryTemplateAreaFragment);
                    // 在广告展示的地方点击专区直接调用点击统计，并标记上父端的（例搜索结果,歌词页）
                    BehaviorLogger.sendLog("CLICK", 9,
                            fp+"->"+templateAreaInfo.getName(),
                            templateAreaInfo.getPageId(),
                            templateAreaInfo.getName(),"");
                }
            } else if (AD_MUSIC.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 播放歌曲并进入播放列表
                if (lyricSearchAdInfo.getMusic() != null) {
                    Music m = lyricSearchAdInfo.getMusic();
                    m.rid = lyricSearchAdInfo.getMusic().rid;
                    // 添加歌曲到默认列表
                    int musicPos = UserManager.getListMgr().insertMusic("默认列表", m);
                    // 加入列表播放
                    MusicList musicList = UserManager.getListMgr().getList("默认列表");
                    UserManager.getPlayControl().play(musicList, musicPos);
                    // Only the search result page opens the player with an animation; from the
                    // lyric page the player is already showing.
                    if ("乐库->搜索结果页".equals(fromPath)) {
                        FragmentOptions fragmentOptions = new FragmentOptions.FragmentOptionsBuilder()
                                .setAnimation(2)
                                .build();
                        FragmentNavigator.getInstance().showFragment(new NowPlayFragment(), fragmentOptions);
                    }
                }
            } else if (AD_H5.equals(lyricSearchAdInfo.getClickTypeName())) {
                // 跳转到H5页面
                if ("乐库->歌词页".equals(fromPath)) {
                    Fragment maincurrentFragment = FragmentNavigator.getInstance().getTopFragment();
                    if ("NowPlayFragment".equals(maincurrentFragment != null ? maincurrentFragment.getTag() : "")) {
                        FragmentNavigator.getInstance().closeFragment();
                    }
                }
                String Url = null;
                // On the lyric page the now-playing song's name and artist are URL-encoded and
                // added as w and sg parameters; with nothing playing the page URL is used without
                // them.
                if ("乐库->歌词页".equals(fromPath)) {
                    // 如果是歌词页
                    Music m = UserManager.getPlayControl().getNowPlayingMusic();
                    Map<String, String> sParams = new HashMap<String, String>();
                    if (m != null) {
                        try {
                            sParams.put("w", Uri.encode(m.name, "UTF-8"));
                            sParams.put("sg", Uri.encode(m.artist, "UTF-8"));
                        } catch (AssertionError e) {
                            e.printStackTrace();
                        }
                    }
                    Url = HttpUrls.buildUrl(lyricSearchAdInfo.getWebUrl(), sParams);
                } else {
                    Url = lyricSearchAdInfo.getWebUrl();
                }
                // Other source paths open the ad's URL unchanged; the source is passed on for page
                // statistics.
                JumperUtils.JumpToWebFragment(Url, lyricSearchAdInfo.getWebTitle(), fromPath + "->展示广告"); // 传递父端页面统计
            }
        }
    }

    /**
     * Counts songs played today: the stored day of year defaults to -1, so the first call starts
     * the count at 1. Example: stored day 45 with count 3, another call on day 45 makes it 4, and
     * a call on day 46 resets it to 1 and stores 46.
     */
    public static void addPlayNum() {
        // 增加播放量，增加之前与当前Calendar进行对比
        int oldcalen = ConfigStore.getIntValue("SEC_AD", "key_ad_playsong_day", -1);
        Calendar currentCalendar = Calendar.getInstance();
        int nowcalen = currentCalendar.get(Calendar.DAY_OF_YEAR);
        if (nowcalen != oldcalen) {
            ConfigStore.setIntValue("SEC_AD", "key_ad_playsong_num", 1, false);
            ConfigStore.setIntValue("SEC_AD", "key_ad_playsong_day", nowcalen, false);
        } else {
            int old = ConfigStore.getIntValue("SEC_AD", "key_ad_playsong_num", 0);
            old++;
            ConfigStore.setIntValue("SEC_AD", "key_ad_playsong_num", old, false);
        }
    }
}
