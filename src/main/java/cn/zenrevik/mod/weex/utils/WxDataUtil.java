/*
 * Connects Weex pages to native player features. It parses page-init and share JSON, builds the
 * device, user and location parameter map for comment pages, and turns a "musiclist" JSON array
 * into Music objects for menu, download, play and favorite actions. It also serializes the
 * now-playing state. The result maps built here hold status, errorMsg and data and are handed to
 * JSCallback, with status 0 for success and 9 for failure. All methods are static and keep no
 * state of their own; they read from UserManager, ConfigStore and other app singletons.
 */
package cn.zenrevik.mod.weex.utils;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.OnlineMusicMenuController;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.parser.OnlineParserForJson;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayTrackLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxDataUtil {

    /**
     * Of these constants, wxNetWorkStr returns NOT_REACHABLE, WIFI, 3G/4G and UNKNOWN. The 2G, 3G
     * and 4G values are only compared against.
     */
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";
    public static final String NET_4G = "4G";
    public static final String NET_MOBILE = "3G/4G";
    public static final String NET_UN_KNOW = "UNKNOWN";
    public static final String NET_NOT_USE = "NOT_REACHABLE";
    public static final String NET_WIFI = "WIFI";


    public static WxPageInitParaBean buildWxInitInfo(String initParas) {
        WxPageInitParaBean result = null;
        try {
            // If fastjson rejects the string, the exception is swallowed and null is returned, so
            // callers must check for null.
            result = JSON.parseObject(initParas, WxPageInitParaBean.class);
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        return result;
    }

    public static WxPageInitParaBean buildWxErrorInfo(String page, boolean isShowTitle) {
        // Fallback bean that carries only the page and whether the navigation bar is shown.
        WxPageInitParaBean error = new WxPageInitParaBean();
        error.setPage(page);
        error.setNavShow(isShowTitle);
        return error;
    }

    public static ShareMsgInfo getShareMsgInfo(JSONObject data) {
        try {
            String title = data.optString("title");
            String imgUrl = data.optString("imgUrl");
            String desc = data.optString("desc");
            String link = data.optString("link");
            String miniProgramId = data.optString("miniId");
            String miniProgramPath = data.optString("miniPath");
            // desc fills the second and the last three text arguments, and the fourth argument is
            // an empty string.
            ShareMsgInfo msgInfo = new ShareMsgInfo(title, desc, link, "", desc, desc, desc);
            msgInfo.setImageUrl(imgUrl);
            msgInfo.setMiniProgramId(miniProgramId == null ? "" : miniProgramId);
            msgInfo.setMiniProgramPath(miniProgramPath == null ? "" : miniProgramPath);
            return msgInfo;
        } catch (Exception e) {
        }
        return null;
    }

    public static Map<String, Object> getCommentConfig() {
        Map para = new HashMap();
        para.put("devid", DisplayUtils.getDeviceId());
        para.put("platform", "android");
        String uid = "";
        String sid = "";
        String username = "";
        // uid, sid and uname stay "" unless the status is exactly STATUS_LOGIN and user info
        // exists.
        if (UserManager.getUserMgr().getLoginStatus() == UserInfo.STATUS_LOGIN) {
            UserInfo userInfo = UserManager.getUserMgr().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid() + "";
                sid = userInfo.getSessionId() + "";
                username = userInfo.getNickName();
            }
        }
        para.put("uid", uid);
        para.put("sid", sid);
        para.put("uname", username);
        para.put("appuid", AppInfo2.getAppUid());

        // skinType is "night" when the key_night flag in ixrovik_setting is set. It defaults to
        // "day".
        String skinType = ConfigStore.getBoolean("ixrovik_setting", "key_night", false) ? "night" : "day";
        para.put("skinType", skinType);

        para.put("operator", KwFlowUtils.type2Value(KwFlowUtils.getSimCard(App.getInstance())));

        para.put("source", AppInfo2.apkName);
        para.put("ts_source", AppInfo2.bookApkName);
        para.put("devicetype", Build.MANUFACTURER);
        para.put("prod", AppInfo2.playerApkPrefix);
        String temp = ConfigStore.getString("location", "location_province", "");
        String province = "";
        try {
            if (!TextUtils.isEmpty(temp)) {
                // The stored name is URL-encoded as UTF-8, so "上海" becomes "%E4%B8%8A%E6%B5%B7".
                // An empty setting stays "". City below is handled the same way.
                province = URLEncoder.encode(temp, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        temp = ConfigStore.getString("location", "location_city", "");
        String city = "";
        try {
            if (!TextUtils.isEmpty(temp)) {
                city = URLEncoder.encode(temp, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // "ei" is the uppercased DigestUtils hash of the raw device id. If hashing fails, the
            // key is left out of the map instead of being set to "".
            String ei = DigestUtils.hash(DisplayUtils.rawDeviceId).toUpperCase();
            para.put("ei", ei);
        } catch (Exception e) {
        }
        String lat = ConfigStore.getString("location", "location_latitude_new", "");
        String lon = ConfigStore.getString("location", "location_longtitude_new", "");
        para.put("province", province);
        para.put("city", city);
        para.put("brands", DeviceInfoMonitor.getModel());
        para.put("latitude", lat);
        para.put("longtitude", lon);

        UserInfo temporary = MusicChargeUtils.getTemporaryPayUser();
        String temporary_uid = "";
        String temporary_sid = "";
        // Without a temporary pay user, both temporary fields are sent as "".
        if (temporary != null) {
            temporary_uid = temporary.getUid() + "";
            temporary_sid = temporary.getSessionId();
        }
        para.put("temporary_uid", temporary_uid + "");
        para.put("temporary_sid", temporary_sid);
        para.put("version", AppInfo2.versionName);
        para.put("isSandBox", DisplayUtils.isSandBox() ? 1 : 0);
        para.put("kweexVersion", "1.1.5");
        // Nests the fixed skin map under "skin".
        para.put("skin", getSkinMap());
        return para;
    }

    private static Map<String, Object> getSkinMap() {
        // Constant theme values; none of them depend on the day or night setting computed above.
        Map<String, Object> para = new HashMap<>();
        para.put("type", "theme");
        para.put("navColorType", "white");
        para.put("navColor", "#99262630");
        para.put("lightColor", "#ffff6d3b");
        return para;
    }

    public static void showMusicOptMenu(JSONObject data) {
        List<Music> list = parseMusicArray(data);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only the first parsed track gets a menu, even when several tracks are sent.
        Music music = list.get(0);
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setMusic(music);
        OnlineType onlineType = OnlineType.LIBRARY_SUBLIST;
        String showUninterestedMenu = data.optString("showUninterestedMenu");
        // optString returns "" for a missing key, so this comparison works when the flag is
        // absent. Only the exact value "1" switches the type.
        if (showUninterestedMenu.equals("1")) {
            onlineType = OnlineType.SONG_LIST_INFO_RCM;
        }
        OnlineExtra onlineExtra = OnlineExtra.createOnlineExtra(music.rid, "8", onlineType);
        onlineExtra.setPsrc(music.psrc);
        onlineExtra.setFrom(124);
        OnlineMusicMenuController onlineMusicMenuController = new OnlineMusicMenuController(false, onlineExtra, -1);
        MusicOptionHelper musicOptionHelper = new MusicOptionHelper(music, onlineMusicMenuController);
        musicOptionHelper.showMenu(musicInfo, false);
    }

    public static void downMusic(JSONObject data, String psrc) {
        List<Music> list = parseMusicArray(data);
        if (list == null || list.isEmpty()) {
            return;
        }
        // With one track, it downloads that track and logs a pay event. isVip is "1" only when the
        // VIP switch is on and the track is not free. With more than one track, the whole list
        // goes to MusicChargeManager.isListVip with -1.
        if (list.size() == 1) {
            Music music = list.get(0);
            MineUtility.downloadMusic(music);
            String isVip = MusicChargeUtils.isVipSwitchOn() && !music.isFree() ? "1" : "0";
            PayTrackLogger.logMusicPay(music, psrc, "DOWNLOAD_CLICK", "SINGLE_DOWNLOAD", isVip);
        } else {
            MusicChargeManager.getInstance().isListVip(list, -1);
        }
        return;

    }

    public static void allPlaySongIndex(JSONObject data, String psrc) {
        List<Music> list = parseMusicArray(data);
        if (list == null || list.isEmpty()) {
            return;
        }
        int index = data.optInt("index", 0);
        // index defaults to 0 and is clamped to the last element, so a list of 3 with index 7
        // plays element 2. A negative index leaves music null, and the whole list is still passed
        // on.
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        Music music = null;
        if (index >= 0) {
            music = list.get(index);
        }
        // psrc is chosen in this order: the percent-decoded libpath, then the psrc passed in, then
        // the chosen track's psrc, and "" when there is no track.
        String libPath = (data.has("libpath")) ? data.optString("libpath") : "";
        if (!TextUtils.isEmpty(libPath)) {
            psrc = URLDecoder.decode(libPath);
        } else if (!TextUtils.isEmpty(psrc)) {
            // 沿用传入的 psrc
        } else if (music == null) {
            psrc = "";
        } else {
            psrc = music.psrc;
        }

        TemporaryPlayUtils.playOnlineMusic(MainActivity.getInstance(), music, list, psrc, "", null);
    }

    /**
     * Returns a JSON object that maps each rid to 1 if the track is in the "我喜欢听" list and 0 if
     * not. For rids 5 and 9 where only 9 is liked, the result is {"5":0,"9":1}. With no parsable
     * tracks the result is "{}".
     */
    public static String isFavorite(JSONObject data) {
        List<Music> list = parseMusicArray(data);
        JSONObject jsonObject = new JSONObject();
        if (list == null || list.isEmpty()) {
            return jsonObject.toString();
        }
        int size = list.size();
        MusicList loveMusicList = UserManager.getListMgr().getList("我喜欢听");
        for (int i = 0; i < size; i++) {
            try {
                Music music = list.get(i);
                // Each rid is first marked 0 and raised to 1 only if the scan finds it.
                jsonObject.put(music.rid + "", 0);
                Iterator<Music> iterator = loveMusicList.iterator();
                while (iterator.hasNext()) {
                    Music curMusic = iterator.next();
                    // Tracks are matched by rid alone.
                    if (music.rid == curMusic.rid) {
                        jsonObject.put(music.rid + "", 1);
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop, and the marks gathered so far are returned.
                break;
            }
        }
        return jsonObject.toString();
    }

    public static String setFavorite(JSONObject data, String psrc) {
        Music music = null;
        try {
            // data is first tried as a track itself, then its "music" child. getJSONObject throws
            // when that key is missing, and the throw is caught here with music still null.
            music = parseMusic(data);
            if (music == null) {
                music = parseMusic(data.getJSONObject("music"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        if (music == null) {
            try {
                jsonObject.put("0", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
        // The caller's psrc replaces the track's own psrc before the track is stored.
        music.psrc = psrc;
        MusicList loveMusicList = UserManager.getListMgr().getList("我喜欢听");
        if (loveMusicList != null) {
            // -1 means the track is not in the list, so the method adds it. Otherwise it removes
            // the track at this index. The result is shown to the user by a toast.
            int indexOf = loveMusicList.indexOfEx(music);
            if (indexOf != -1) {
                // Logging depends on the appconfig flag isIndividualLogShow (default true) and
                // needs a positive rid. For rid 123 the page name looks like
                // "RID:123|NA:name|AR:artist|AL:album".
                if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true) && music != null && music.rid > 0) {
                    long curRid = music.rid;
                    String curName = music.name;
                    String curArtist = music.artist;
                    String curAlbum = music.album;
                    String curPageName = "RID:" + curRid + "|NA:" + curName + "|AR:" + curArtist + "|AL:" + curAlbum;
                    LogUploader.sendLog(FeeSettings.FeeKind.RD_UNFAVOR_MUSIC.name(), curPageName, 0);
                }
                UserManager.getListMgr().deleteMusic("我喜欢听", indexOf);
                ToastUtils.show("取消歌曲喜欢成功");
                try {
                    jsonObject.put(music.rid + "", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true) && music != null && music.rid > 0) {
                    long curRid = music.rid;
                    String curName = music.name;
                    String curArtist = music.artist;
                    String curAlbum = music.album;
                    String curPageName = "RID:" + curRid + "|NA:" + curName + "|AR:" + curArtist + "|AL:" + curAlbum;
                    LogUploader.sendLog(FeeSettings.FeeKind.RD_FAVOR_MUSIC.name(), curPageName, 0);
                }
                // Position 0 puts the newly liked track at the head of the list.
                UserManager.getListMgr().insertMusic("我喜欢听", music, 0);
                ToastUtils.show("添加歌曲喜欢成功");
                try {
                    jsonObject.put(music.rid + "", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonObject.toString();
        }
        return "";
    }

    private static List<Music> parseMusicArray(JSONObject data) {
        // Returns null when the key is missing or the value is not an array. Otherwise it returns
        // a list, which may be empty.
        if (!data.has("musiclist")) {
            return null;
        }
        List<Music> list = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("musiclist");
        if (jsonArray == null) {
            return null;
        }
        int len = jsonArray.length();
        for (int k = 0; k < len; ++k) {
            Object obj = jsonArray.opt(k);
            // Element classes are compared by exact name, so anything that is not exactly
            // org.json.JSONObject is skipped, including subclasses.
            if (obj == null || !obj.getClass().getName().equals(JSONObject.class.getName())) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) jsonArray.opt(k);
            if (jsonObject == null) {
                continue;
            }
            Music music = parseMusic(jsonObject);
            if (music != null) {
                list.add(music);
            }
        }
        return list;
    }

    private static Music parseMusic(JSONObject obj) {
        // The parser may produce several item kinds, but only MusicInfo yields a track; every
        // other kind gives null.
        BaseQukuItem baseQukuItem = OnlineParserForJson.parser2Item(obj);
        if (baseQukuItem instanceof MusicInfo) {
            return ((MusicInfo) baseQukuItem).getMusic();
        } else {
            return null;
        }
    }

    public static String getNowPlayInfo() {
        // Returns "" when nothing is playing. img_long, img_album and commentcnt are always sent
        // as "".
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            return "";
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("id", music.rid);
            obj.put("name", music.getName());
            obj.put("artist", music.artist);
            obj.put("album", music.album);
            obj.put("mvFlag", music.mvFlag);
            obj.put("hot", music.hot);
            obj.put("pay_flag", music.payFlag);
            obj.put("img", music.imageUrl);
            obj.put("img_long", "");
            obj.put("img_album", "");
            obj.put("res", music.resInfo);
            obj.put("duration", music.duration);
            obj.put("kmark", music.kmark);
            obj.put("mvquality", music.mvQuality);
            obj.put("commentcnt", "");
            obj.put("listencnt", music.listenCount);
            ArrayList<NetResource> res = (ArrayList<NetResource>) music.getResources();
            StringBuilder formats = new StringBuilder();
            if (res != null && res.size() > 0) {
                for (int i = 0; i < res.size(); i++) {

                    // Format names are joined with ";" and no separator comes first, so resources
                    // A, B and C give "A;B;C". With no resources the value is "".
                    if (i == 0) {
                        formats.append(res.get(i).format.getName());
                    } else {
                        formats.append(";" + res.get(i).format.getName());
                    }
                }
            }
            obj.put("formats", formats.toString());
            return obj.toString();
        } catch (JSONException e) {
        }
        return "";
    }

    public static Map buildLoginDataInfoMap(int reqid, String type) {
        String username = "";
        String nikename = "";
        String uid = "";
        String sid = "";
        String pic = "";
        Map<String, Object> params = new HashMap<>();
        // Unlike getCommentConfig, the fields here are filled for any status other than
        // STATUS_NOT_LOGIN.
        if (UserManager.getUserMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
            UserInfo user = UserManager.getUserMgr().getUserInfo();
            if (user != null) {
                uid = user.getUid() + "";
                sid = user.getSessionId() + "";
                username = user.getUserName();
                pic = user.getHeadPic();
                nikename = user.getNickName();
            }
        }

        params.put("nikename", nikename);
        params.put("username", username);
        params.put("uid", uid);
        params.put("pic", pic);
        params.put("sid", sid);
        // reqid goes into the status slot and type into errorMsg, and the user fields become the
        // nested data map.
        return WxDataUtil.buildNormalMapBackJsJson(reqid, type, params);
    }

    public static void sendBindPhoneCallback(JSCallback jsCallback, int reqid, String type) {
        if (jsCallback != null) {
            try {
                JSONObject params = new JSONObject();
                // code and msg are wrapped as a JSON string under "data" with status 0. Any
                // exception is swallowed and no callback is sent.
                params.putOpt("code", reqid);
                params.putOpt("msg", type);
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", params.toString()));
            } catch (Exception e) {
            }
        }
    }

    public static Map buildNormalBackJsJson(int status, String errorMsg, String data) {
        Map map = new HashMap(8);
        try {
            // fastjson serializes the String as a JSON string literal, so abc arrives as "abc"
            // with quotes. JSON text passed in is therefore escaped again, not nested as an
            // object.
            map.put("data", JSON.toJSONString(data));
        } catch (Exception e) {
            map.put("data", data);
            e.printStackTrace();
        }
        map.put("status", status);
        map.put("errorMsg", errorMsg);
        return map;
    }

    public static Map buildNormalMapBackJsJson(int status, String errorMsg, Map<String, Object> data) {
        Map map = new HashMap(8);
        // Unlike the String variant, the map is stored as it is and not serialized.
        map.put("data", data);
        map.put("status", status);
        map.put("errorMsg", errorMsg);
        return map;
    }

    public static Map buildHttpJsJson(int status, String errorMsg, String data, int isCache) {
        Map map = new HashMap(8);
        try {
            map.put("data", JSON.toJSONString(data));
        } catch (Exception e) {
            map.put("data", data);
            e.printStackTrace();
        }
        // Same as buildNormalBackJsJson, plus an isCache flag the caller passes through.
        map.put("isCache", isCache);
        map.put("status", status);
        map.put("errorMsg", errorMsg);
        return map;
    }

    public static Map buildNormalFailedJsJson() {
        Map map = new HashMap(8);
        // The failure map holds only status 9. The success map below holds only status 0, with no
        // data or errorMsg.
        map.put("status", 9);
        return map;
    }

    public static Map buildNormalSuccessJsJson() {
        Map map = new HashMap(8);
        map.put("status", 0);
        return map;
    }

    public static String playStateChange(boolean pause) {
        // Returns "" when nothing is playing. If a put fails, the fields added before the failure
        // are still returned.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            return "";
        }
        JSONObject musicInfo = new JSONObject();
        try {
            musicInfo.put("pause", pause);
            musicInfo.put("id", music.rid);
            musicInfo.put("name", music.getName());
            musicInfo.put("artist", music.artist);
            musicInfo.put("album", music.album);
            musicInfo.put("albumId", music.albumId);
            musicInfo.put("duration", music.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicInfo.toString();
    }


    public static String wxNetWorkStr() {
        // Reachability is checked first, so a lost connection reports NOT_REACHABLE whatever the
        // type name is.
        if (!NetworkStateUtil.isAvailable()) {
            return NET_NOT_USE;
        }
        String networkState = NetworkStateUtil.getNetworkTypeName();
        if (NET_WIFI.equalsIgnoreCase(networkState)) {
            return NET_WIFI;
        }

        // Names are compared case-insensitively and 2G, 3G and 4G all collapse to "3G/4G". Any
        // other name, for example "5G", gives UNKNOWN.
        if (NET_2G.equalsIgnoreCase(networkState) || NET_3G.equalsIgnoreCase(networkState) || NET_4G.equalsIgnoreCase(networkState)) {
            return NET_MOBILE;
        }
        return NET_UN_KNOW;
    }

}
