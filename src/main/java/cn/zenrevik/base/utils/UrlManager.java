/*
 * Builds the request URLs the app sends to its music, audiobook, comment, recommendation, live,
 * danmaku, picture and ad endpoints, using only static methods and static host fields. Most
 * builders start from getBaseParams, which gathers device, login and product identifiers and ends
 * with an ampersand. Others start from getSessionParams, which adds the signed-in session id. Many
 * finished queries go through encodeParams, which encrypts and Base64-encodes them and prefixes
 * one of several mutable host fields ending in q=, so setDefaultHosts, setAllHosts and
 * setHostsForKey redirect every later encoded URL. Comment and evaluation queries go through the
 * KsingUrls builders instead, and hideSecrets masks session tokens before a URL is logged.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.IndividuationShowUserInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.crypt.ParamBase64;
import cn.zenrevik.base.utils.crypt.ParamCipher;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import cn.zenrevik.mod.mobilead.KuwoAdUrl;
import cn.zenrevik.mod.push.PushInit;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDeleteRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDraft;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentLikeRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequest;
import cn.zenrevik.ixrovik.utils.BookParamsProvider;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.log.AppLogger;
import app.ksing.url.KsingUrls;
import app.core.mod.manager.UserManager;
import core.app.tingshu.api.TingshuHost;
import app.ixrovik.api.IxrovikUrls;
import app.core.vip.charge.ChargeSwitch;
import app.vip.charge.MusicChargeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class UrlManager {
    private static final String LOG_TAG = "UrlManagerUtils";
    private static final String APP_KEY = "<APP_KEY>";
    private static final String KEY_SUFFIX = "<KEY_SUFFIX>";
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_PLATFORM = 1;
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    /**
     * Base of the feedback submit, result and confirm URLs. Each of those methods appends its own
     * ?act= query directly to it.
     */
    private static final String FEEDBACK_URL = "http://mobile.music.example/mpage/sjfk";
    /**
     * These UrlConfig values are read once, when the class is initialised, and stored in final
     * fields. A later change inside UrlConfig does not reach them. Only the non-final hosts
     * further down can be reassigned while the app runs.
     */
    private static final String LOG_URL = UrlConfig.UrlKeys.LOGURL.getSafeUrl();
    private static final String PUSH_INFO_URL = UrlConfig.UrlKeys.PUSH_INFO_URL.getSafeUrl();
    private static final String MESSAGE_CENTER_URL = UrlConfig.UrlKeys.MESSAGE_CENTER_URL.getSafeUrl();
    private static final String MUSIC_PACK_URL = UrlConfig.UrlKeys.MUSIC_PACK_TWICE_URL.getSafeUrl();
    private static final String POSTER_ARTIST_URL = UrlConfig.UrlKeys.POSTER_ARTIST_URL.getSafeUrl();
    /**
     * Starts with an ampersand so the comment builders can append it straight after their last
     * key=value pair, with no separator of their own.
     */
    public static final String NEW_VER_PARAM = "&newver=2";
    public static final String NEW_USER_URL = "http://m.music.example/static/page/newuser/server.html";
    public static final String CT_SECRET_URL = "https://h5app.music.example/m/9c0092e0/ctSecret.html";

    /**
     * Prefix of the URL built by getDeviceParamsUrl. That method appends the plaintext byte
     * length, an ampersand and the encrypted parameters straight after it.
     */
    private static final String UID_FETCH_URL = UrlConfig.UrlKeys.UID_FETCH_URL.getSafeUrl();
    private static final String SUBSCRIBE_URL = UrlConfig.UrlKeys.SUBSCRIBE_URL.getSafeUrl();
    private static final String SEARCH_URL = UrlConfig.UrlKeys.SEARCH_URL.getSafeUrl();
    /**
     * Danmaku base. Callers add danmu.s and then either an encrypted q parameter (put, like, gift
     * and skin requests) or plain session parameters (show, show_some and check).
     */
    private static final String DANMAKU_BASE_URL = UrlConfig.UrlKeys.DANMAKU_BASE_URL.getSafeUrl();
    /**
     * Three comment bases. COMMENT_BASE_URL serves the older calls, which write their own prod,
     * deviceId, android_id and source keys. The _NEW base serves the list, child and like
     * requests. COMMENTW serves deletion and the post with pictures.
     */
    private static final String COMMENT_BASE_URL = UrlConfig.UrlKeys.COMMENT_BASE_URL.getSafeUrl();
    private static final String COMMENT_BASE_URL_NEW = UrlConfig.UrlKeys.COMMENT_BASE_URL_NEW.getSafeUrl();
    private static final String COMMENTW_BASE_URL = UrlConfig.UrlKeys.COMMENTW_BASE_URL_NEW.getSafeUrl();
    /**
     * Picture-flow base. Its callers concatenate a getBaseParams query straight onto it and add no
     * separator of their own.
     */
    private static final String PICFLOW_URL = UrlConfig.UrlKeys.PICFLOW.getSafeUrl();

    /**
     * Recommendation base. Some callers append cmd= directly, others prefix &cmd=, and
     * getRcmSimMvUrl also adds the full base params.
     */
    private static final String RCM_BASE_URL = UrlConfig.UrlKeys.RCM_BASE_URL.getSafeUrl();
    private static final String ARTIST_FEEDS_URL = UrlConfig.UrlKeys.ARTISTFEEDS.getSafeUrl();
    /**
     * Read once at class load, with true as the default. getOnlineTypeUrl and getOnlineTypeUrl2
     * check it to decide whether to send hasrecgd. It is public and non-final, so any caller can
     * change it for later requests.
     */
    public static boolean individuationSwitch = ConfigStore.getBoolean("", "individuation_switch", true);
    /**
     * Must stay above the static block, which reads it to build popupRecallUrl. Static
     * initialisers run in textual order, and a read by simple name before the declaration would
     * not compile.
     */
    private static String recallHost = ConfigStore.getString("", "debug_business_server_url", "recall.music.example");
    /**
     * Base of the cloud op= requests: add-and-modify, playlist like and the ps-number calls. It is
     * public and mutable and is read at each call.
     */
    public static String cloudUrl = UrlConfig.UrlKeys.CLOUD_URL.getSafeUrl();

    /**
     * The encoder hosts are read at each call. encodeWithHost uses hostUrl, encodeWithJHost uses
     * hostUrlN, encodeWithLHost uses lyricHostUrl, encodeWithMHost uses changeNoticeUrl,
     * encodeWithNHost uses newSearchHostUrl and encodeWithPHost uses subListHostUrl.
     * setDefaultHosts and setAllHosts write values ending in q= so the encrypted query can follow
     * directly.
     */
    public static String hostUrl;
    public static String hostUrl2;
    public static String hostUrlN;

    /**
     * Built once in the static block from recallHost. Because it is final, a changed debug host
     * setting only shows up in a new process.
     */
    public static final String popupRecallUrl;

    /**
     * Filled lazily by getPicBaseUrl or replaced by setHostsForKey. It holds a getBaseParams
     * snapshot, so the login details inside stay as they were when it was built.
     */
    private static String imgBaseUrl;

    public static String lyricHostUrl;
    public static String changeNoticeUrl;
    public static String newSearchHostUrl;
    public static String searchHostUrl;
    public static String subListHostUrl;

    /**
     * Host of the ugc endpoints. The methods that use it add a path, and most of them also append
     * getUgcCommonParams.
     */
    public static String ugcHost;
    public static String pushHost;
    public static String pushHostPort;

    public static String upgradeMusicUrl;
    public static String cdDownloadLimitUrl;
    public static String cdDetailUrl;
    public static String userSignScorePage;
    public static String userSignUrl;
    public static String cdPageUrl;
    public static String acquireVipUrl;

    /**
     * Private bases filled in the static block. They are read at each call, but no method here
     * reassigns them.
     */
    private static String mobileBaseUrl;
    private static String searchBaseUrl;
    private static String mobiWebBaseUrl;
    /**
     * The WAPI_KUWO_CN base with api/ added. It is the prefix of the audio, collect, common and
     * playlist endpoints.
     */
    public static final String tsApiBase;
    public static String wapiKuwoUrl;
    public static String evaluateUrl;
    public static final String shortVideoUrl;
    /**
     * The TingshuHost base plus the user app config path. getUserConfigUrl adds ? and the base
     * params to it.
     */
    private static final String userConfigUrl;
    public static String artistPicUrl;
    public static String wwwUrl;
    public static String jxUrl;
    public static String liveUrl;
    public static String zhiboUrl;
    public static String liveLbUrl;
    public static String zhiboProxyUrl;

    /**
     * getPersonalUrl appends uid= straight after this value.
     */
    private static String VALIDATE_LOGIN_URL = UrlConfig.UrlKeys.VALIDATE_LOGIN_URL.getSafeUrl();

    /**
     * Public and mutable. getRecordAllUrl, getVideoDownloadUrl and getVideoQueryUrl read this
     * field at each call. getBoughtVipUrl instead asks UrlConfig for the same key again.
     */
    public static String VIP_VERIFY_URL = UrlConfig.UrlKeys.VIP_NEW_VERIFICATION_URL.getSafeUrl();

    /**
     * The configured login base plus the sign_uname page path, fixed when the class loads.
     */
    public static final String loginBaseUrl;

    /**
     * Ends in uid= so that getVipVerifyUrl only has to append the id.
     */
    public static String vipInfoUrl;

    /**
     * Read with getUrl rather than getSafeUrl, unlike the other constants. The tag-list methods
     * append taglist.jsp? to it.
     */
    public static final String SONGLIST_TAG_URL = UrlConfig.UrlKeys.SONGLIST_TAG_URL.getUrl();

    static {
        // Runs once at class load, after the field initialisers above. It first resolves every
        // host from UrlConfig and then lets the manifest meta-data replace hostUrl.
        hostUrl = UrlConfig.UrlKeys.HOST_URL.getSafeUrl();
        hostUrl2 = UrlConfig.UrlKeys.HOST_URL2.getSafeUrl();
        hostUrlN = UrlConfig.UrlKeys.HOST_URL_N.getSafeUrl();
        // recallHost comes from the debug_business_server_url setting, with a fixed default, and
        // is placed between the scheme and a fixed path.
        popupRecallUrl = "http://" + recallHost + "/PopupRecall/pop/apprecall";
        lyricHostUrl = UrlConfig.UrlKeys.HOST_URL_LYRIC.getSafeUrl();
        changeNoticeUrl = UrlConfig.UrlKeys.HOST_URL_CHANGENOTICE.getSafeUrl();
        newSearchHostUrl = UrlConfig.UrlKeys.HOST_URL_NEW_SEARCH.getSafeUrl();
        searchHostUrl = UrlConfig.UrlKeys.HOST_URL_SEARCH.getSafeUrl();
        subListHostUrl = UrlConfig.UrlKeys.HOST_URL_SUB_LIST.getSafeUrl();
        ugcHost = UrlConfig.UrlKeys.UGC_HOST.getSafeUrl();
        pushHost = UrlConfig.UrlKeys.PUSH_HOST.getSafeUrl();
        pushHostPort = UrlConfig.UrlKeys.PUSH_HOST_PORT.getSafeUrl();
        upgradeMusicUrl = UrlConfig.UrlKeys.UPGRADE_MUSIC_URL.getSafeUrl();
        cdDownloadLimitUrl = UrlConfig.UrlKeys.CD_DOWNLOAD_LIMIT.getSafeUrl();
        cdDetailUrl = UrlConfig.UrlKeys.CD_DETAIL_URL.getSafeUrl();
        userSignScorePage = UrlConfig.UrlKeys.USER_SIGN_SCORE_PAGE.getSafeUrl();
        userSignUrl = UrlConfig.UrlKeys.USER_SIGN_URL.getSafeUrl();
        cdPageUrl = "http://m.music.example/newh5/cd/index#";
        acquireVipUrl = "http://m.music.example/newh5/oan/acquireVip";
        mobileBaseUrl = UrlConfig.UrlKeys.MOBILE_BASE_URL.getSafeUrl();
        searchBaseUrl = UrlConfig.UrlKeys.SEARCH_BASE_URL.getSafeUrl();
        mobiWebBaseUrl = UrlConfig.UrlKeys.MOBI_WEB_BASE_URL.getSafeUrl();
        // The configured WAPI base followed by api/. Every tsApiBase caller appends a relative
        // path such as audio/audioList?.
        tsApiBase = UrlConfig.UrlKeys.WAPI_KUWO_CN.getSafeUrl() + "api/";
        wapiKuwoUrl = UrlConfig.UrlKeys.WAPI_KUWO.getSafeUrl();
        evaluateUrl = UrlConfig.UrlKeys.EVALUATE_URL.getSafeUrl();
        shortVideoUrl = UrlConfig.UrlKeys.SHORT_VIDEO_URL.getSafeUrl();
        userConfigUrl = TingshuHost.BASE_URL + "/v2/api/user/app/config";
        // the "usetesthost" meta-data switches the main host to a test server
        Context applicationContext = App.getInstance().getApplicationContext();
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which makes metaData available. If the app
            // declares no meta-data, metaData is null and the resulting NullPointerException falls
            // into the catch below, leaving hostUrl as configured.
            Object testHost = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), 128).metaData.get("usetesthost");
            if (testHost != null) {
                // The value is trimmed and compared case-insensitively. true or TRUE selects the
                // fixed test host. A value such as true:abc keeps everything after the
                // five-character prefix, here abc, as the host. Any other value leaves hostUrl
                // unchanged.
                String value = testHost.toString().trim();
                if (value.toLowerCase().equals("true")) {
                    hostUrl = "http://mobitest.music.example/mobi.s?f=music&q=";
                } else if (value.toLowerCase().startsWith("true:")) {
                    hostUrl = "http://" + value.substring(5) + "/mobi.s?f=music&q=";
                }
            }
        } catch (Exception e) {
            // A failure only prints the stack trace. The class still loads, with hostUrl from
            // UrlConfig.
            e.printStackTrace();
        }
        artistPicUrl = "http://artistpicserver.music.example/pic.web?";
        wwwUrl = "http://www.music.example/";
        jxUrl = "http://jx.music.example/";
        // liveUrl and liveLbUrl are computed from jxUrl once, here. Reassigning jxUrl later does
        // not change them.
        liveUrl = jxUrl + "MusicLive/";
        zhiboUrl = "http://zhiboserver.music.example/proxy.p";
        liveLbUrl = jxUrl + "MusicLive/lb";
        // Ends in cmd= so the hall and singer methods append a command name directly. For example,
        // getHallUrl adds gethall&type=3.
        zhiboProxyUrl = zhiboUrl + "?src=android_mbox&cmd=";
        loginBaseUrl = UrlConfig.UrlKeys.LOGIN_BASE_URL.getSafeUrl() + "US_NEW/sign_uname.jsp";
        vipInfoUrl = "http://vip1.music.example/vip/v2/user/vip?op=gvsi&uid=";
    }

    /**
     * A fixed query for the first bought VIP record (start 0, count 1) of uid, with empty id and
     * album id lists. The host is fetched from UrlConfig at each call.
     */
    public static String getBoughtVipUrl(long uid) {
        return UrlConfig.UrlKeys.VIP_NEW_VERIFICATION_URL.getSafeUrl() + "?op=bought&ptype=vip&signver=new&ids=&albumids=&start=0&count=1&uid=" + uid;
    }

    /**
     * getBaseParams(false) leaves out the app uid key, and the uid key below carries the current
     * user id instead. The base params end with an ampersand, so filtertype follows without a
     * separator.
     */
    public static String getBoughtAudiobookUrl(int start, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.UrlKeys.TS_VERIFICATION_URL.getSafeUrl());
        sb.append("?op=bought_audiobook&");
        sb.append(getBaseParams(false));
        sb.append("filtertype=2");
        sb.append("&uid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        // start and count are passed through unchecked. Negative values go to the server as
        // written.
        sb.append("&start").append("=").append(start);
        sb.append("&count").append("=").append(count);
        return sb.toString();
    }

    /**
     * Sends every record (count=-1) with filtertype 2. The reqType argument is written into the
     * uid key.
     */
    public static String getRecordAllUrl(int reqType) {
        return VIP_VERIFY_URL + "?op=recordall&filtertype=2&ptype=all&count=-1&" + "uid" + "=" + reqType;
    }

    /**
     * uid comes from the stored login_uid setting, or -1 when it is absent. The channel key
     * carries the app version name.
     */
    public static String getPushedCouponUrl() {
        String url = UrlConfig.UrlKeys.VIP_UPDATE_VIP_URL.getSafeUrl();
        return url + "?op=getPushedCoupon" + "&uid" + "=" + ConfigStore.getString("", "login_uid", "-1") + "&channel=" + AppInfo2.versionName;
    }

    /**
     * Builds a message-center cmd=del query and passes its default-charset bytes to
     * KsingUrls.buildEncodedUrl. channel fills uid, mid fills type and server fills mid, while sx
     * takes AppInfo2.getUid().
     */
    public static String getDeleteCollect(int channel, int mid, int server) {
        StringBuilder sb = getBaseParams(false);
        sb.append("cmd=del");
        sb.append("&encoding=utf8");
        sb.append("&sx=").append(AppInfo2.getUid());
        sb.append("&mid=").append(server);
        sb.append("&uid=").append(channel);
        sb.append("&type=").append(mid);
        return KsingUrls.buildEncodedUrl(MESSAGE_CENTER_URL, sb.toString().getBytes());
    }

    /**
     * type fills the sid key and parentId fills albumId. The query carries the full base params,
     * including the app uid.
     */
    public static String getClearFmUrl(long mid, String type, long parentId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseParams());
        sb.append("sid=");
        sb.append(type);
        sb.append("&albumId=");
        sb.append(parentId);
        return tsApiBase + "collect/fm/clear?" + sb.toString();
    }

    /**
     * Delegates to getProfileFieldUrl with the field name lyric. It is unrelated to the encrypted
     * type=lyric requests of getLyricSearchUrl.
     */
    public static String getLyricUrl(String mid) {
        return getProfileFieldUrl(mid, "lyric");
    }

    /**
     * Each id is followed by a comma, so [12, 34] gives albm_ids=12,34, with a trailing comma. An
     * empty list leaves albm_ids= with no value. The query is logged with tokens masked and then
     * encrypted onto hostUrl.
     */
    public static String getFanAlbumCountUrl(List<Integer> albumIds) {
        StringBuilder sb = getBaseParams();
        sb.append("type=fan_Album_count");
        sb.append("&albm_ids=");
        int size = albumIds.size();
        for (int i = 0; i < size; i++) {
            sb.append(String.valueOf(albumIds.get(i)) + ",");
        }
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get program data url= " + hideSecrets(sb.toString()));
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * Returns null for a null or empty word. Otherwise the word is UTF-8 percent-encoded, so a
     * space becomes +, and appended straight after SEARCH_URL.
     */
    public static String getSearchUrl(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(SEARCH_URL);
        String keyword;
        try {
            // UTF-8 is a standard charset on every Java platform, so the catch branch is not
            // reached in practice. If it were, the builder would still hold SEARCH_URL alone.
            keyword = URLEncoder.encode(word, "utf-8");
            sb.append(keyword);
            sb.append("&tset=artist,album,playlist,innerlink,tvlist,zone,tag,bang,mvlist,radio");
            sb.append("&qq-pf-to=pcqq.discussion");
            sb.append("&multires=1");
            sb.append("&prod=kwplayer_ar");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * getSessionParams ends without an ampersand, so the music key must supply its own.
     */
    public static String getAlbumTopicUrl(String albumId) {
        StringBuilder sb = new StringBuilder();
        sb.append(TingshuHost.BASE_URL).append("/v2/api/community/topic/getAlbumTopic?").append(getSessionParams());
        sb.append("&music=").append(albumId);
        return sb.toString();
    }

    /**
     * Sends albumids when adId is positive, otherwise ids when albumId is positive, otherwise
     * neither. For example, adId 0 and albumId 9 give &ids=9, and both 0 send only op and uid.
     */
    public static String getAdvertRightEndTimeUrl(long adId, long albumId) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.UrlKeys.TS_VERIFICATION_URL.getSafeUrl());
        sb.append("?op=get_advertright_endtime");
        sb.append("&uid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        if (adId > 0) {
            sb.append("&albumids=").append(adId);
        } else if (albumId > 0) {
            sb.append("&ids=").append(albumId);
        }
        return sb.toString();
    }

    /**
     * The parameters do not match the keys by name: devId fills uid, uid fills type and url fills
     * isfilter. vipver is sent only while the VIP switch is on.
     */
    public static String getRcmSimilarUrl(long devId, long rid, String uid, int url) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_similar");
        sb.append("&uid=");
        sb.append(devId);
        sb.append("&rid=");
        sb.append(rid);
        sb.append("&type=");
        sb.append(uid);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        if (MusicChargeUtils.isVipSwitchOn()) {
            sb.append("&vipver=");
            sb.append(AppInfo2.versionName);
        }
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&isfilter=");
        sb.append(url);
        sb.append("&corp=music");
        return sb.toString();
    }

    /**
     * The keys are filled crosswise: count goes to rid, albumId to count, and rid to am_id. The
     * query is logged with tokens masked and encrypted onto hostUrl.
     */
    public static String getFanMusicsUrl(long rid, long count, int albumId) {
        StringBuilder sb = getBaseParams();
        sb.append("type=fan_what");
        sb.append("&rid=");
        sb.append(String.valueOf(count));
        sb.append("&count=");
        sb.append(String.valueOf(albumId));
        sb.append("&am_id=");
        sb.append(String.valueOf(rid));
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get program musics url= " + hideSecrets(sb.toString()));
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * An empty song or artist still sends its key with a blank value, so the query always has the
     * same keys. req=1 separates this request from getLyricUrlWithParams, which sends req=2. The
     * result is encrypted onto lyricHostUrl.
     */
    public static String getLyricSearchUrl(String word, String artist) {
        StringBuilder sb = getBaseParams();
        String keyword = null;
        String encoding = "utf-8";
        sb.append("type=lyric");
        try {
            if (TextUtils.isEmpty(word)) {
                sb.append("&songname=");
            } else {
                keyword = URLEncoder.encode(word, encoding);
                sb.append("&songname=" + keyword);
            }

            if (TextUtils.isEmpty(artist)) {
                sb.append("&artist=");
            } else {
                keyword = URLEncoder.encode(artist, encoding);
                sb.append("&artist=" + keyword);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append("&req=1");
        sb.append("&lrcx=1");
        sb.append("&encode=utf8");
        return encodeWithLHost(sb.toString().getBytes());
    }

    /**
     * The parameters fill other keys: status goes to pn, limit to rn and id to status.
     * getUgcCommonParams then appends ver, src, dev, plat, sid and uid, starting with an
     * ampersand.
     */
    public static String getAlbumListUrl(long rid, int status, int limit, int id) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/list/album?");
        sb.append("id=");
        sb.append(rid);
        sb.append("&pn=");
        sb.append(status);
        sb.append("&rn=");
        sb.append(limit);
        sb.append("&status=");
        sb.append(id);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * A fixed datacenter query in which only model.rid varies. No base params are added.
     */
    public static String getMusicPlistUrl(Music model) {
        return "http://datacenter.music.example/d.c?cmd=query&ft=music&force=yes&cmkey=plist_pl2012&ids=" + model.rid + "&resenc=utf8";
    }

    /**
     * uid is the user's id only for LOGIN or AUTO_LOGIN status with user info present, otherwise
     * 0. apiv carries the device id, android_id the Android id, and source is appended twice:
     * first apiVersion, then apkName.
     */
    public static String getRcmFeedbackUrl(String act, String apiVersion, String id) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_feedback");
        int userId = 0;
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN) {
            UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
            if (info != null) {
                userId = info.getUid();
            }
        }
        sb.append("&uid=");
        sb.append(userId);
        sb.append("&apiv=");
        sb.append(DisplayUtils.getDeviceId());
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&act=");
        sb.append(act);
        sb.append("&source=");
        sb.append(apiVersion);
        sb.append("&id=");
        sb.append(id);
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        if (MusicChargeUtils.isVipSwitchOn()) {
            sb.append("&vipver=");
            sb.append(AppInfo2.versionName);
        }
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&corp=music");
        return sb.toString();
    }

    /**
     * guid fills frontoff and sysId fills backoff. sortby is added only for a positive pn, so 0 or
     * a negative value leaves the key out.
     */
    public static String getAlbumInfoUrl(long albumId, long albumRid, int guid, int sysId, int pn) {
        StringBuilder lBuilder = new StringBuilder(searchBaseUrl);
        lBuilder.append("stype=albuminfo&");
        lBuilder.append(getBaseParams());
        lBuilder.append("albumid=");
        lBuilder.append(albumId);
        lBuilder.append("&albumrid=");
        lBuilder.append(albumRid);
        lBuilder.append("&frontoff=");
        lBuilder.append(guid);
        lBuilder.append("&backoff=");
        lBuilder.append(sysId);
        lBuilder.append("&show_copyright_off=1");
        lBuilder.append("&vipver=MUSIC_8.2.0.0_BCS17&mobi=1");
        if (pn > 0) {
            lBuilder.append("&sortby=");
            lBuilder.append(pn);
        }
        lBuilder.append("&iskwbook=1");
        return lBuilder.toString();
    }

    /**
     * A plain query that is logged with tokens masked and encrypted onto newSearchHostUrl. dev
     * joins manufacturer, device model and device name with single spaces, then turns every space
     * into an underscore. For example, Acme X1 x1 becomes Acme_X1_x1.
     */
    public static String getNewSearchUrl(String str, SearchDefine.SearchMode searchMode, int flag, int flags) {
        StringBuilder sb = getBaseParams();
        sb.append("type=new_search");
        sb.append("&vipsec=1");
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(Build.MANUFACTURER).append(" ").append(DeviceInfoMonitor.getModel()).append(" ").append(Build.DEVICE);
        String dev = sbuf.toString();
        if (dev.contains(" ")) {
            sb.append("&dev=");
            sb.append(dev.replaceAll(" ", "_"));
        } else {
            sb.append("&dev=");
            sb.append(dev);
        }

        // Any mode not listed here, including null, falls back to all. Only album mode adds
        // presell=1.
        if (searchMode == SearchDefine.SearchMode.ARTIST) {
            sb.append("&mode=artist");
        } else if (searchMode == SearchDefine.SearchMode.MV) {
            sb.append("&mode=mv");
        } else if (searchMode == SearchDefine.SearchMode.ALBUM) {
            sb.append("&mode=album");
            sb.append("&presell=1");
        } else if (searchMode == SearchDefine.SearchMode.PLAYLIST) {
            sb.append("&mode=playlist");
        } else {
            sb.append("&mode=all");
        }

        // A null or empty term still sends word= so the key is always present.
        if (TextUtils.isEmpty(str)) {
            sb.append("&word=");
        } else {
            try {
                sb.append("&word=" + URLEncoder.encode(str, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A negative flag or flags leaves out pn or rn, so callers can pass -1 to skip paging.
        if (flag >= 0) {
            sb.append("&pn=" + flag);
        }
        if (flags >= 0) {
            sb.append("&rn=" + flags);
        }
        AppLogger.logToDebugFile("UrlManagerUtils", "search url:" + hideSecrets(sb.toString()));
        return encodeWithNHost(sb.toString().getBytes());
    }

    public static String getVipApplyUrl() {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/vip/apply");
        return sb.toString();
    }

    /**
     * A null name or artist sends the key with no value. The empty catch only swallows UTF-8
     * failures, which do not occur on Java.
     */
    public static String getWbAlbumUrl(String abName, String abArtist) {
        StringBuilder sb = getBaseParams();
        try {
            if (abName == null) {
                sb.append("type=wb_am&ab_name=");
            } else {
                sb.append("type=wb_am&ab_name=" + URLEncoder.encode(abName, "utf-8"));
            }
            if (abArtist == null) {
                sb.append("&ab_artist=");
            } else {
                sb.append("&ab_artist=" + URLEncoder.encode(abArtist, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * uid comes from the stored login_uid setting and defaults to 0 here, while getPushedCouponUrl
     * and getMobiUrl default to -1.
     */
    public static String getRcmFeedFeatureUrl() {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_feed_feature");
        String uid = ConfigStore.getString("", "login_uid", "0");
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        if (MusicChargeUtils.isVipSwitchOn()) {
            sb.append("&vipver=");
            sb.append(AppInfo2.versionName);
        }
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&corp=music");
        return sb.toString();
    }

    /**
     * type 1 selects get_rec_comment, or get_rec_comment_and_super_commet when the digest is
     * exactly "94", and adds isadd=1 with aapiver 2. type 3 selects get_comment_k, and any other
     * type selects get_comment; both of these send aapiver 1.
     */
    public static String getCommentListUrl(int type, CommentRequest request) {
        StringBuilder sb = new StringBuilder();
        if (type == 1) {
            if ("94".equals(request.getDigest())) {
                sb.append("type=get_rec_comment_and_super_commet");
            } else {
                sb.append("type=get_rec_comment");
            }
            sb.append("&isadd=1");
            sb.append("&aapiver=2");
        } else if (type == 3) {
            sb.append("type=get_comment_k");
            sb.append("&aapiver=1");
        } else {
            sb.append("type=get_comment");
            sb.append("&aapiver=1");
        }
        // This ampersand joins the type block to the base params. The base params end with their
        // own ampersand, so deviceId follows directly.
        sb.append("&");
        sb.append(getBaseParams(false));
        sb.append("deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&sesID=");
        sb.append(request.getSessionId());
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&uid=");
        sb.append(request.getUid());
        sb.append("&digest=");
        sb.append(request.getDigest());
        sb.append("&sid=");
        sb.append(request.getSid());
        sb.append("&msgflag=1");
        sb.append("&start=");
        sb.append(request.getStart());
        sb.append("&count=");
        sb.append(request.getCount());
        // curcid is sent only for a positive current comment id, so 0 leaves it out.
        if (request.getCurrentCid() > 0) {
            sb.append("&curcid=");
            sb.append(request.getCurrentCid());
        }
        sb.append(NEW_VER_PARAM);
        AppLogger.logToDebugFile("UrlManagerUtils", "getNewCommentListUrl url = " + hideSecrets(sb.toString()));
        // The query is logged with sesID and loginSid masked, then handed as bytes to
        // KsingUrls.buildEncodedUrl with the _NEW comment base.
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL_NEW, sb.toString().getBytes());
    }

    /**
     * Artist, MV, album and playlist modes go to getNewSearchUrl with the raw keyword, because
     * that method encodes it. Every other mode is encoded here first, because getSearchUrlWithPage
     * appends the keyword unchanged. In both paths url becomes pn and ps becomes rn.
     */
    public static String getSearchByModeUrl(String keyword, SearchDefine.SearchMode keyword2, int url, int ps) {
        if (keyword2 == SearchDefine.SearchMode.ARTIST || keyword2 == SearchDefine.SearchMode.MV || keyword2 == SearchDefine.SearchMode.ALBUM || keyword2 == SearchDefine.SearchMode.PLAYLIST) {
            return getNewSearchUrl(keyword, keyword2, url, ps);
        }
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return getSearchUrlWithPage(keyword, url, ps);
    }

    /**
     * The keyword is appended unencoded as the album value, followed by the ugc common params.
     */
    public static String getLikeAlbumUrl(String keyword) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/like/album");
        sb.append("?");
        sb.append("album=").append(keyword);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * The base params end with an ampersand, so albumId follows directly. userId is the current
     * user id from UserManager.
     */
    public static String getAlbumAdvertUrl(long albumId) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/advert/album?");
        sb.append(getBaseParams());
        sb.append("albumId=").append(albumId);
        sb.append("&userId").append("=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        return sb.toString();
    }

    /**
     * option fills num. flush=1 is added only when source is true, and nettype reports the current
     * network type name. video=1 is always sent.
     */
    public static String getRcmFeedUrl(int uid, int option, boolean source) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_feed");
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&num=");
        sb.append(option);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        if (MusicChargeUtils.isVipSwitchOn()) {
            sb.append("&vipver=");
            sb.append(AppInfo2.versionName);
        }
        if (source) {
            sb.append("&flush=1");
        }
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&nettype=");
        sb.append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&corp=music");
        sb.append("&video=1");
        return sb.toString();
    }

    /**
     * Same keys as getCommentListUrl, but with type get_child_comment and the parent comment id in
     * pcid. curcid is again sent only for a positive id.
     */
    public static String getChildCommentUrl(CommentRequest request) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=get_child_comment");
        sb.append("&");
        sb.append(getBaseParams(false));
        sb.append("deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&sesID=");
        sb.append(request.getSessionId());
        sb.append("&uid=");
        sb.append(request.getUid());
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&digest=");
        sb.append(request.getDigest());
        sb.append("&sid=");
        sb.append(request.getSid());
        sb.append("&start=");
        sb.append(request.getStart());
        sb.append("&msgflag=1");
        sb.append("&count=");
        sb.append(request.getCount());
        sb.append("&aapiver=1");
        sb.append("&pcid=");
        sb.append(request.getParentCid());
        if (request.getCurrentCid() > 0) {
            sb.append("&curcid=");
            sb.append(request.getCurrentCid());
        }
        sb.append(NEW_VER_PARAM);
        AppLogger.logToDebugFile("UrlManagerUtils", "getNewCommentReplyUrl url = " + hideSecrets(sb.toString()));
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL_NEW, sb.toString().getBytes());
    }

    /**
     * The tips query is encrypted onto hostUrl. The catch retries with the single-argument
     * URLEncoder, which encodes with the platform default charset.
     */
    public static String getSearchTipsUrl(String str) {
        StringBuilder sb = getBaseParams();

        try {
            sb.append("type=tips&encode=utf8&word=");
            sb.append(URLEncoder.encode(str, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("type=tips&encode=utf8&word=");
            sb.append(URLEncoder.encode(str));
            e.printStackTrace();
        }

        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * The artist value is appended unencoded, followed by the ugc common params.
     */
    public static String getLikeArtistUrl(String artist) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/like/artist");
        sb.append("?");
        sb.append("artist=").append(artist);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * TS_MAIN_HOST is fetched from UrlConfig at each call. pn and rn page the similar-album list
     * of albumId.
     */
    public static String getSimilarAlbumUrl(long albumId, int pn, int rn) {
        StringBuilder sb = new StringBuilder(UrlConfig.UrlKeys.TS_MAIN_HOST.getSafeUrl());
        sb.append("/v2/api/advert/album/similar?");
        sb.append(getBaseParams());
        sb.append("albumId=").append(albumId);
        sb.append("&pn=").append(pn);
        sb.append("&rn=").append(rn);
        return sb.toString();
    }

    /**
     * The keyword is appended unencoded as from, and the query is encrypted onto hostUrlN.
     */
    public static String getDosoyUrl(String keyword) {
        StringBuilder sb = getBaseParams();
        sb.append("type=dosoy");
        sb.append("&from=").append(keyword);
        return encodeWithJHost(sb.toString().getBytes());
    }

    /**
     * sid is the session id only for LOGIN or AUTO_LOGIN status with user info present, otherwise
     * empty. The result is the full base params, then sid and platform=ar, with no trailing
     * ampersand, so callers must start their next key with &.
     */
    public static String getSessionParams() {
        int uid = 0;
        String sid = "";

        if ((UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN)) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
                sid = userInfo.getSessionId();
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getBaseParams());
        sb.append("sid=").append(sid);
        sb.append("&platform=").append("ar");
        return sb.toString();
    }

    /**
     * liveUrl already ends in a slash, so the path is appended directly.
     */
    public static String getSelectSongRankUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(liveUrl);
        sb.append("lb/selectSongRank");
        return sb.toString();
    }

    public static String getMusicCheckUrl() {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/music/check?");
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * The basedata.s path follows mobileBaseUrl directly. The album rid is sent as rid, with
     * from=ixrovik.
     */
    public static String getTsAlbumInfoUrl(long albumId) {
        StringBuilder sb = new StringBuilder(mobileBaseUrl);
        sb.append("basedata.s?type=get_ts_album_info&");
        sb.append(getBaseParams());
        sb.append("rid=").append(albumId);
        sb.append("&from=ixrovik");
        return sb.toString();
    }

    /**
     * The command name and ? follow cdDownloadLimitUrl directly. getModifyDownloadLimitUrl uses
     * the same base with another command.
     */
    public static String getDownloadLimitUrl(long uid, String aid) {
        StringBuilder sb = new StringBuilder(cdDownloadLimitUrl);
        sb.append("get_download_limit?");
        sb.append("uid=").append(uid);
        sb.append("&aid=").append(aid);
        return sb.toString();
    }

    /**
     * Deletion goes to the COMMENTW base. pcid is added only for a positive parent comment id, and
     * NEW_VER_PARAM closes the query.
     */
    public static String getDeleteCommentUrl(CommentDeleteRequest comment) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=del_scomment");
        sb.append("&");
        sb.append(getBaseParams(false));
        sb.append("deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&sesID=");
        sb.append(comment.getSessionId());
        sb.append("&uid=");
        sb.append(comment.getUid());
        sb.append("&cid=");
        sb.append(comment.getCid());
        sb.append("&sid=");
        sb.append(comment.getSid());
        sb.append("&digest=");
        sb.append(comment.getDigest());
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&msgflag=1");
        sb.append("&aapiver=1");
        if (comment.getParentCid() > 0) {
            sb.append("&pcid=");
            sb.append(comment.getParentCid());
        }
        sb.append(NEW_VER_PARAM);
        return KsingUrls.buildEncodedUrl(COMMENTW_BASE_URL, sb.toString().getBytes());
    }

    public static String getClogUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=clog");
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * Any status other than NOT_LOGIN counts as signed in here, whereas getSessionParams accepts
     * only LOGIN and AUTO_LOGIN. With no user, sid is null and string concatenation writes the
     * text null, with uid 0. The result starts with & and has no trailing one.
     */
    public static String getUgcCommonParams() {
        String sid;
        long uid;
        UserInfo userInfo;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN
                && (userInfo = UserManager.getUserInfoMgr().getUserInfo()) != null) {
            sid = userInfo.getSessionId();
            uid = userInfo.getUid();
        } else {
            sid = null;
            uid = 0L;
        }
        String version = AppInfo2.versionName;
        String source = AppInfo2.apkName;
        String deviceId = DisplayUtils.deviceId;
        String uidText = "" + uid;
        return "&ver=" + version + "&src=" + source + "&dev=" + deviceId + "&plat=ar&sid=" + sid + "&uid=" + uidText;
    }

    /**
     * Same as getBaseParams(true). Each call returns a new builder, so callers can append to it
     * freely.
     */
    public static synchronized StringBuilder getBaseParams() {
        return getBaseParams(true);
    }

    /**
     * Synchronized on the class. The corp=music suffix and a final ampersand let callers write
     * their next key=value with no separator, for example ...&corp=music&type=clog.
     */
    public static synchronized StringBuilder getBaseParams(boolean addUid) {
        return new StringBuilder().append(buildBaseParams(addUid)).append("&corp=music").append("&");
    }

    /**
     * user is the device id, and loginUid is the stored current_login_uid, or 0 when absent.
     * loginSid is the session of whatever user info is stored, whatever the login status, or
     * empty. The provider's extra params are appended verbatim at the end, with no separator added
     * here.
     */
    private static String buildBaseParams(boolean addUid) {
        StringBuilder sb = new StringBuilder();
        sb.append("user=").append(DisplayUtils.getDeviceId());
        if (addUid) {
            sb.append("&uid=").append(AppInfo2.getAppUid());
        }
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String sid = userInfo != null ? userInfo.getSessionId() : "";
        sb.append("&loginSid=").append(sid);
        sb.append("&prod=").append(AppInfo2.playerApkPrefix);
        sb.append("&bkprod=").append(AppInfo2.bookApkPrefix);
        sb.append("&source=").append(AppInfo2.apkName);
        sb.append("&bksource=").append(AppInfo2.bookApkName);
        sb.append(BookParamsProvider.getInstance().getExtraParams());
        return sb.toString();
    }

    // Masks session tokens before a URL is written to the log.
    private static String hideSecrets(String text) {
        // The pattern replaces each value up to the next ampersand. For example, a=1&sesID=xyz&b=2
        // becomes a=1&sesID=***&b=2. Other keys pass through unchanged, and null returns null.
        return text == null ? null : text.replaceAll("(loginSid|sesID)=[^&]*", "$1=***");
    }

    /**
     * The explicit ampersand separates op=getids from the base params, whose trailing ampersand
     * lets albumids follow.
     */
    public static String getTsAlbumIdsUrl(long albumId) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.UrlKeys.TS_VERIFICATION_URL.getSafeUrl());
        sb.append("?op=getids");
        sb.append("&");
        sb.append(getBaseParams());
        sb.append("albumids=").append(albumId);
        return sb.toString();
    }

    /**
     * One chain of type, base params, rid, digest 2 and sx. Like the other evaluate requests, it
     * is passed to KsingUrls.buildDecodedUrl with evaluateUrl.
     */
    public static String getEvaluateCountUrl(long rid) {
        StringBuilder sb = new StringBuilder().append("type=").append("get_evaluate_count").append("&").append(getBaseParams()).append("&rid=").append(rid).append("&digest=").append(2)
                .append("&sx=")
                .append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * isLike chooses click_like or cancel_like. The other keys match the delete request, with pcid
     * only for a positive parent id, and the URL is built on the _NEW base.
     */
    public static String getCommentLikeUrl(CommentLikeRequest commentLikeRequest) {
        StringBuilder sb = new StringBuilder();
        if (commentLikeRequest.isLike()) {
            sb.append("type=click_like");
        } else {
            sb.append("type=cancel_like");
        }
        sb.append("&");
        sb.append(getBaseParams(false));
        sb.append("deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&sesID=");
        sb.append(commentLikeRequest.getSessionId());
        sb.append("&sid=");
        sb.append(commentLikeRequest.getSid());
        sb.append("&digest=");
        sb.append(commentLikeRequest.getDigest());
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&uid=");
        sb.append(commentLikeRequest.getUid());
        sb.append("&cid=");
        sb.append(commentLikeRequest.getCid());
        sb.append("&msgflag=1");
        sb.append("&aapiver=1");
        if (commentLikeRequest.getParentCid() > 0) {
            sb.append("&pcid=");
            sb.append(commentLikeRequest.getParentCid());
        }
        sb.append(NEW_VER_PARAM);
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL_NEW, sb.toString().getBytes());
    }

    /**
     * Keys and parameters are crossed: commentId fills sesID, rid fills uid, uid fills sid and mid
     * fills digest. text goes to cpic and userName to mpic, each only when non-empty, encoded with
     * the single-argument URLEncoder, which uses the platform default charset.
     */
    public static String getPostCommentUrl(String commentId, long rid, String mid, long uid, String text, String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=post_comment");
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&sesID=");
        sb.append(commentId);
        sb.append("&uid=");
        sb.append(rid);
        sb.append("&sid=");
        sb.append(uid);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&digest=");
        sb.append(mid);
        sb.append("&msgflag=1");
        if (!TextUtils.isEmpty(text)) {
            sb.append("&cpic=");
            sb.append(URLEncoder.encode(text));
        }
        if (!TextUtils.isEmpty(userName)) {
            sb.append("&mpic=");
            sb.append(URLEncoder.encode(userName));
        }
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, sb.toString().getBytes());
    }

    /**
     * serId fills type, rid fills id, and pn and rn page the list, followed by the ugc common
     * params.
     */
    public static String getUserListUrl(int serId, long rid, int pn, int rn) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/info/userlist");
        sb.append("?id=");
        sb.append(rid);
        sb.append("&type=");
        sb.append(serId);
        sb.append("&pn=");
        sb.append(pn);
        sb.append("&rn=");
        sb.append(rn);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * The album id is appended unencoded after the base params, whose trailing ampersand separates
     * it.
     */
    public static String getAlbumInfoUrlById(String albumId) {
        StringBuilder sb = new StringBuilder("http://mobilebasedata.music.example/basedata.s?type=get_album_info&").append(getBaseParams()).append("id=").append(albumId);
        return sb.toString();
    }

    /**
     * cid and parent_cid are each sent only when the matching comment object is present. digest is
     * fixed at 2, and the URL is built on evaluateUrl with buildDecodedUrl.
     */
    public static String getDeleteCommentUrl2(CommentInfo commentInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=delete_comment");
        sb.append("&");
        sb.append(getBaseParams());
        sb.append("&rid=");
        sb.append(commentInfo.rid);
        sb.append("&digest=");
        sb.append(2);
        if (commentInfo.comment != null) {
            sb.append("&cid=");
            sb.append(commentInfo.comment.getId());
        }
        if (commentInfo.parentComment != null) {
            sb.append("&parent_cid=");
            sb.append(commentInfo.parentComment.getId());
        }
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * The type parameter is written as start and limit as count. The base params come last, after
     * an explicit ampersand, so the URL ends with their trailing ampersand.
     */
    public static String getTagListUrl(OnlineExtra extra, int type, int limit) {
        StringBuilder sb = new StringBuilder(SONGLIST_TAG_URL);
        sb.append("taglist.jsp?");
        sb.append("type=").append(extra.getOnlineType().getTypeName());
        sb.append("&digest=").append(extra.getDigest());
        sb.append("&start=").append(type);
        sb.append("&count=").append(limit);
        sb.append("&id=").append(extra.getId());
        sb.append("&").append(getBaseParams());
        return sb.toString();
    }

    /**
     * The apiVer argument is written into the uid key, next to the app uid in devid.
     */
    public static String getRcmRecoUrl(int apiVer) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        sb.append("&cmd=").append("rcm_reco");
        sb.append("&uid=").append(apiVer);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        return sb.toString();
    }

    /**
     * Same shape as getAlbumListUrl, but here each parameter goes into its matching key.
     */
    public static String getMusicListUrl(long id, int pn, int rn, int status) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/list/music?");
        sb.append("id=");
        sb.append(id);
        sb.append("&pn=");
        sb.append(pn);
        sb.append("&rn=");
        sb.append(rn);
        sb.append("&status=");
        sb.append(status);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * The base params leave out the app uid. supportAdvert is always 1.
     */
    public static String getAlbumPayBtnUrl(long albumId) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/pay/payInfo/albumPageBtn?");
        sb.append(getBaseParams(false));
        sb.append("albumId=").append(albumId);
        sb.append("&supportAdvert=").append(1);
        return sb.toString();
    }

    /**
     * Base params, then sx, built on evaluateUrl with buildDecodedUrl.
     */
    public static String getInstructionsUrl() {
        StringBuilder sb = new StringBuilder().append("type=").append("get_instructions").append("&").append(getBaseParams()).append("sx=").append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * A message-center pull: channel fills uid and ver is fixed at 4.0. The query goes to
     * KsingUrls.buildEncodedUrl with MESSAGE_CENTER_URL.
     */
    public static String getPullUrl(int channel) {
        StringBuilder sb = getBaseParams(false);
        sb.append("cmd=pull");
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&uid=");
        sb.append(channel);
        sb.append("&ver=");
        sb.append("4.0");
        return KsingUrls.buildEncodedUrl(MESSAGE_CENTER_URL, sb.toString().getBytes());
    }

    public static String getLogUrl() {
        return LOG_URL;
    }

    /**
     * serId fills type and rid fills rid, followed by the ugc common params.
     */
    public static String getReportComplaintUrl(int serId, long rid) {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/report/complaint");
        sb.append("?rid=");
        sb.append(rid);
        sb.append("&type=");
        sb.append(serId);
        sb.append(getUgcCommonParams());
        return sb.toString();
    }

    /**
     * A query on mobiWebBaseUrl. pn and rn page the artist's album list, musictype is fixed at 2
     * and the vipver string is a constant.
     */
    public static String getArtistAlbumsUrl(long artistId, int pn, int rn) {
        StringBuilder sb = new StringBuilder(mobiWebBaseUrl).append("f=web&type=get_albumlist_by_artistid_with_favcnt&").append(getBaseParams())
                .append("artistid=").append(artistId).append("&mobi=1").append("&pcmp4=1").append("&vipver=MUSIC_8.2.0.0_BCS17")
                .append("&pn=").append(pn).append("&rn=").append(rn).append("&musictype=2");
        return sb.toString();
    }

    /**
     * The type parameter becomes action. cid and parent_cid follow the same presence rules as
     * getDeleteCommentUrl2.
     */
    public static String getLikeCommentUrl(int type, CommentInfo commentInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=like");
        sb.append("&");
        sb.append(getBaseParams());
        sb.append("&rid=");
        sb.append(commentInfo.rid);
        sb.append("&digest=");
        sb.append(2);
        if (commentInfo.comment != null) {
            sb.append("&cid=");
            sb.append(commentInfo.comment.getId());
        }
        if (commentInfo.parentComment != null) {
            sb.append("&parent_cid=");
            sb.append(commentInfo.parentComment.getId());
        }
        sb.append("&action=");
        sb.append(type);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    public static String getLosslessCountUrl() {
        return "http://misc.service.music.example/lossless/count";
    }

    public static String getIlogUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=ilog");
        return encodeWithHost(sb.toString().getBytes());
    }

    public static String getAlbumUploadUrl() {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/album/upload");
        return sb.toString();
    }

    /**
     * The artist version of getTsAlbumInfoUrl: the same path and from value, with type
     * get_ts_artist_info.
     */
    public static String getTsArtistInfoUrl(long artistId) {
        StringBuilder sb = new StringBuilder(mobileBaseUrl);
        sb.append("basedata.s?type=get_ts_artist_info&");
        sb.append(getBaseParams());
        sb.append("rid=").append(artistId);
        sb.append("&from=ixrovik");
        return sb.toString();
    }

    /**
     * The keyword is used as the request type itself. pn and rn become start and count, and digest
     * is fixed at 2.
     */
    public static String getEvaluateListUrl(String keyword, long rid, int pn, int rn) {
        StringBuilder sb = new StringBuilder().append("type=").append(keyword).append("&")
                .append(getBaseParams()).append("rid=").append(rid).append("&digest=").append(2).append("&start=").append(pn).append("&count=")
                .append(rn).append("&sx=").append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * The keyword is appended as given, so callers must encode it first, as getSearchByModeUrl
     * does. The cast to Object lets one conditional yield either Integer 1 or an empty string,
     * giving vipver=1 or vipver= depending on the VIP switch.
     */
    public static String getSearchUrlWithPage(String keyword, int pn, int rn) {
        StringBuilder sb = new StringBuilder(searchHostUrl);
        sb.append(keyword);
        sb.append("&pn=");
        sb.append(pn);
        sb.append("&rn=");
        sb.append(rn);
        sb.append("&uid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&ver=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&vipver=");
        sb.append(MusicChargeUtils.isVipSwitchOn() ? (Object) Integer.valueOf(1) : "");
        sb.append("&ft=music&cluster=0&strategy=2012&encoding=utf8&rformat=json&vermerge=1&mobi=1");
        return sb.toString();
    }

    /**
     * A ? then the base params, so the URL ends with their trailing ampersand.
     */
    public static String getUserConfigUrl() {
        StringBuilder sb = new StringBuilder(userConfigUrl);
        sb.append("?").append(getBaseParams());
        return sb.toString();
    }

    public static String getMusicUploadUrl() {
        StringBuilder sb = new StringBuilder(ugcHost);
        sb.append("/music/upload");
        return sb.toString();
    }

    /**
     * The decode argument is appended unencoded as the configs value.
     */
    public static String getAppPhoneConfigUrl(String decode) {
        StringBuilder sb = new StringBuilder();
        sb.append(liveUrl);
        sb.append("GetAppPhoneConfig?configs=");
        sb.append(decode);
        return sb.toString();
    }

    /**
     * mid is written as parent_cid. pn and rn become start and count, and digest is fixed at 2.
     */
    public static String getReplyListUrl(long rid, long mid, int pn, int rn) {
        StringBuilder sb = new StringBuilder().append("type=").append("get_reply_list_comment").append("&").append(getBaseParams())
                .append("rid=").append(rid).append("&parent_cid=").append(mid).append("&digest=").append(2).append("&start=")
                .append(pn).append("&count=").append(rn).append("&sx=").append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * The draft fields fill other keys: content goes to sesID, commentId to uid, sid to digest and
     * timeMillis to sid. userName goes to cpic and picUrl to mpic, each only when non-empty,
     * encoded with the platform default charset.
     */
    public static String getPostCommentWithPicUrl(CommentDraft commentDraft) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=post_comment");
        sb.append("&");
        sb.append(getBaseParams(false));
        sb.append("deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&sesID=");
        sb.append(commentDraft.getContent());
        sb.append("&uid=");
        sb.append(commentDraft.getCommentId());
        sb.append("&digest=");
        sb.append(commentDraft.getSid());
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&sid=");
        sb.append(commentDraft.getTimeMillis());
        sb.append("&msgflag=1");
        if (!TextUtils.isEmpty(commentDraft.getUserName())) {
            sb.append("&cpic=");
            sb.append(URLEncoder.encode(commentDraft.getUserName()));
        }
        if (!TextUtils.isEmpty(commentDraft.getPicUrl())) {
            sb.append("&mpic=");
            sb.append(URLEncoder.encode(commentDraft.getPicUrl()));
        }
        // reply and pcid are independent: a positive parent id adds reply and a positive replied
        // id adds pcid, so a draft can carry both, one or neither.
        if (commentDraft.getParentCommentId() > 0) {
            sb.append("&reply=");
            sb.append(commentDraft.getParentCommentId());
        }
        long repliedCommentId = commentDraft.getRepliedCommentId();
        if (repliedCommentId > 0) {
            sb.append("&pcid=");
            sb.append(repliedCommentId);
        }
        sb.append("&aapiver=1");
        sb.append(NEW_VER_PARAM);
        return KsingUrls.buildEncodedUrl(COMMENTW_BASE_URL, sb.toString().getBytes());
    }

    /**
     * The video id is a path segment. detail selects anti-leech=1 or 0, and the session params
     * follow an explicit ampersand.
     */
    public static String getVideoUrl(long id, boolean detail) {
        StringBuilder sb = new StringBuilder(shortVideoUrl + "ktheater/api/v1/video/" + id);
        sb.append("?");
        sb.append("anti-leech=");
        sb.append(detail ? 1 : 0);
        sb.append("&");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * Builds the device identifier query, encrypts it and appends it to UID_FETCH_URL. Unlike the
     * builders based on getBaseParams, it writes its own mac, hd, android_id, ver, src and dev
     * keys.
     */
    public static String getDeviceParamsUrl(String keyword) {
        String encryptParam;
        // When the cached deviceId is empty, DisplayUtils.getDeviceId is called before that field
        // is read below for mac and hd.
        if (TextUtils.isEmpty(DisplayUtils.deviceId)) {
            DisplayUtils.getDeviceId();
        }
        StringBuffer pBuilder = new StringBuffer();

        // uid is included only for a non-empty value other than "0". A caller that passes "0" or
        // null therefore leaves the key out.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals("0")) {
            pBuilder.append("&uid=");
            pBuilder.append(keyword);
        }
        pBuilder.append("&mac=");
        pBuilder.append(DisplayUtils.deviceId);
        pBuilder.append("&hd=");
        pBuilder.append(DisplayUtils.deviceId);
        pBuilder.append("&android_id=");
        pBuilder.append(DisplayUtils.getAndroidId());
        // vmac is always sent with an empty value.
        pBuilder.append("&vmac=");
        String appUid = "";
        pBuilder.append(appUid);
        pBuilder.append("&ver=");
        pBuilder.append(AppInfo2.playerApkPrefix);
        pBuilder.append("&src=");
        pBuilder.append(AppInfo2.apkName);
        pBuilder.append("&dev=");
        pBuilder.append(Build.MANUFACTURER).append(" ").append(DeviceInfoMonitor.getModel()).append(" ").append(Build.DEVICE);
        // The plain parameters are logged, and their default-charset bytes are encrypted with
        // ParamBase64.encrypt and the given key. The URL carries the plaintext byte length before
        // the ciphertext: a 150-byte query gives UID_FETCH_URL, then 150, an ampersand and the
        // ciphertext.
        String encryptParams = pBuilder.toString();
        AppLogger.logToDebugFile("UrlManagerUtils", "url params: " + encryptParams);
        byte[] lByte = encryptParams.getBytes();
        encryptParams = new String(ParamBase64.encrypt(lByte, lByte.length, "<UID_FETCH_KEY>"));
        encryptParam = UID_FETCH_URL + lByte.length + "&" + encryptParams;
        AppLogger.logToDebugFile("UrlManagerUtils", "url: " + encryptParam);
        return encryptParam;
    }

    /**
     * A fixed sub_list query for id 11 and digest 3_1. It is logged with tokens masked and
     * encrypted onto hostUrl, not the subListHostUrl used by getOnlineTypeUrl.
     */
    public static String getSubListUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=sub_list");
        sb.append("&id=").append(11);
        sb.append("&digest=").append("3_1");
        sb.append("&newmarket=").append(1);
        sb.append("&hasmv=").append(1);
        sb.append("&hasad=").append(1);
        sb.append("&hsy=").append(1);
        sb.append("&isnew=").append(2);
        sb.append("&showtype=").append(1);
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get quku data url= " + hideSecrets(sb.toString()));
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * commentInfo.comment must be non-null, because its id and user are read without a check. A
     * parent comment sets action to 1 and adds parent_cid; otherwise action is 0. reported_uid is
     * sent only when the comment has a user.
     */
    public static String getReportCommentUrl(CommentInfo commentInfo, int rType) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=");
        sb.append("report_comment");
        sb.append("&");
        sb.append(getBaseParams());
        sb.append("rid=");
        sb.append(commentInfo.rid);
        if (commentInfo.parentComment != null) {
            sb.append("&action=");
            sb.append("1");
            sb.append("&");
            sb.append("parent_cid=");
            sb.append(commentInfo.parentComment.getId());
        } else {
            sb.append("&action=");
            sb.append("0");
        }
        sb.append("&");
        sb.append("cid=");
        sb.append(commentInfo.comment.getId());
        sb.append("&");
        sb.append("digest=");
        sb.append(2);
        sb.append("&");
        sb.append("rtype=");
        sb.append(rType);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        UserInfo userInfo;
        if ((userInfo = commentInfo.comment.getUser()) != null) {
            sb.append("&reported_uid=");
            sb.append(userInfo.getUid());
        }
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * The channel value is passed as d on a fixed page URL.
     */
    public static String getNewUserSonglistUrl(int channel) {
        String url = "http://m.music.example/static/page/newuser/newUserSonglist.html" + "?d=" + channel;
        return url;
    }

    /** The invite-a-friend page; from is the entry (BindNewContants.INDEX_SRC_*). */
    public static String getInviteNewUrl(int from) {
        return "http://m.music.example/static/page/invitenew/index.html" + "?from=" + from;
    }

    /**
     * The video id is a path segment, followed by ? and the session params.
     */
    public static String getVideoLikeUrl(long videoId) {
        StringBuilder sb = new StringBuilder(shortVideoUrl + "ktheater/api/v1/like/" + videoId);
        sb.append("?");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * modifyid fills pid, bigid is fixed at 1, and uid and sid are sent as given, unencoded.
     */
    public static String getAddModifyUrl(String modifyid, String uid, String sid) {
        StringBuilder urlBuilder = new StringBuilder(cloudUrl);
        String url = urlBuilder.append("?op=addandmodify" + "&").append("pid=" + modifyid + "&bigid=1" + "&uid=" + uid + "&sid=" + sid).toString();
        return url;
    }

    /**
     * sig= is always present, empty when sig is null or empty. start and count appear only when
     * start is 0 or more.
     */
    public static String getArtistAlbumListUrl(long artistId, String sig, int start, int count) {
        StringBuilder sb = getBaseParams();
        sb.append("type=album_list");
        sb.append("&artist_id=");
        sb.append(artistId);
        sb.append("&sig=");
        if (!TextUtils.isEmpty(sig)) {
            sb.append(sig);
        }
        if (start >= 0) {
            sb.append("&start=");
            sb.append(start);
            sb.append("&count=");
            sb.append(count);
        }
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * op becomes act and sourceId becomes sourceid. type is always PLAYLIST and bigid is 1.
     */
    public static String getLikePlaylistUrl(String op, String sourceId, String uid, String sid) {
        StringBuilder sb = new StringBuilder(cloudUrl);
        sb.append("?op=");
        sb.append("like");
        sb.append("&type=");
        sb.append("PLAYLIST");
        sb.append("&bigid=1");
        sb.append("&act=");
        sb.append(op);
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&sid=");
        sb.append(sid);
        sb.append("&sourceid=");
        sb.append(sourceId);
        return sb.toString();
    }

    /**
     * getRcmSimilarPlaylistUrl with no song or artist, so neither key is sent.
     */
    public static String getRcmPlaylistUrl(String rid, int plnum, int musicnum) {
        return getRcmSimilarPlaylistUrl(rid, null, null, plnum, musicnum);
    }

    /**
     * pn fills page, and the session params follow an explicit ampersand.
     */
    public static String getVideoListUrl(int pn) {
        String url = shortVideoUrl + "ktheater/api/v1/videos";
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("page=");
        sb.append(pn);
        sb.append("&");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * Extends getAudioListByUserUrl, which ends with the location params, by adding an ampersand,
     * pn and rn.
     */
    public static String getUserAudioPageUrl(long userId, int pn, int rn, String sortFlag) {
        StringBuilder sb = new StringBuilder(getAudioListByUserUrl(userId, sortFlag) + "&");
        sb.append("pn=").append(pn).append("&").append("rn=").append(rn);
        return sb.toString();
    }

    /**
     * A null or "0" artist id sends art_id with no value, and a null name sends art_name with no
     * value. The query is encrypted onto hostUrl.
     */
    public static String getWbArtistPicUrl(String artId, String artName) {
        StringBuilder sb = getBaseParams();
        try {
            if (artId == null || "0".equals(artId)) {
                sb.append("type=wb_artpic&art_id=");
            } else {
                sb.append("type=wb_artpic&art_id=" + URLEncoder.encode(artId, "utf-8"));
            }

            if (artName == null) {
                sb.append("&art_name=");
            } else {
                sb.append("&art_name=" + URLEncoder.encode(artName, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * The phone number is encoded as GBK, not the UTF-8 used elsewhere. Null or empty input, and
     * any encoding failure, leave an empty phonenum value.
     */
    public static String getFeedbackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        String url2 = "";
        try {
            url2 = URLEncoder.encode(url, "gbk");
        } catch (Exception e) {
        }
        String url3 = getBaseParams().append("type=feedback&phonenum=").append(url2).toString();
        return encodeWithHost(url3.getBytes());
    }

    /**
     * song and artist are added only when non-empty, UTF-8 encoded. uid is read straight from
     * UserManager's stored user info.
     */
    public static String getRcmSimilarPlaylistUrl(String rid, String song, String artist, int plnum, int musicnum) {
        StringBuilder sb = new StringBuilder();
        sb.append("devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&uid=");
        sb.append(UserManager.getUserInfoMgr().getUserInfo().getUid());
        sb.append("&version=");
        sb.append(2);
        sb.append("&cmd=");
        sb.append("rcm_sim_pl");
        sb.append("&rid=");
        sb.append(rid);
        sb.append("&plnum=");
        sb.append(plnum);
        sb.append("&musicnum=");
        sb.append(musicnum);
        try {
            if (!TextUtils.isEmpty(song)) {
                sb.append("&song=");
                sb.append(URLEncoder.encode(song, "utf-8"));
            }
            if (!TextUtils.isEmpty(artist)) {
                sb.append("&artist=");
                sb.append(URLEncoder.encode(artist, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The plain query's default-charset bytes are encrypted with ParamBase64.encrypt and the
        // given key, and the result becomes the single param value of the rcm_agent command.
        byte[] bytes = sb.toString().getBytes();
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("http://rcm.music.example/rec.s?cmd=rcm_agent");
        sBuilder.append("&param=").append(new String(ParamBase64.encrypt(bytes, bytes.length, "<RCM_AGENT_KEY>")));
        return sBuilder.toString();
    }

    /**
     * Math.random makes the URL of every call distinct. Only type 0 adds size=new.
     */
    public static String getAloneFocusMapUrl(int type) {
        StringBuilder sb = new StringBuilder(liveUrl);
        sb.append("getAloneFocusMap?r=").append(Math.random());
        sb.append("&from=").append(AppInfo2.statIdMain);
        sb.append("&type=").append(type);
        if (type == 0) {
            sb.append("&size=new");
        }
        return sb.toString();
    }

    /**
     * flag becomes order, and vLoginUid is sent only for a positive uid. The location params come
     * after the session params and start with their own ampersand.
     */
    public static String getAudioListByUserUrl(long uid, String flag) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/userAudioList?");
        sb.append("order=");
        sb.append(flag);
        sb.append("&apiVer=2");
        sb.append("&");
        if (uid > 0) {
            sb.append("vLoginUid=").append(uid).append("&");
        }
        sb.append(getSessionParams());
        sb.append(getLocationParams());
        return sb.toString();
    }

    /**
     * contentType fills start, action fills count and serId fills id. sort=1 is added only for
     * type 1. uid is read straight from the stored user info.
     */
    public static String getArtistLikeUserUrl(long serId, int contentType, int action, int type) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("type=get_artist_like_user");
        sb.append("&uid=");
        sb.append(UserManager.getUserInfoMgr().getUserInfo().getUid());
        sb.append("&start=");
        sb.append(contentType);
        sb.append("&count=");
        sb.append(action);
        sb.append("&id=");
        sb.append(serId);
        if (type == 1) {
            sb.append("&sort=1");
        }
        return sb.toString();
    }

    /**
     * ver fills type and userId fills rid. nettype is the current network type name.
     */
    public static String getRcmVideoMusicUrl(String ver, long userId) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_video_music");
        sb.append("&type=");
        sb.append(ver);
        sb.append("&rid=");
        sb.append(userId);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&nettype=");
        sb.append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&corp=music");
        return sb.toString();
    }

    public static String getFanHomeUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=fan_Home");
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * The query starts with ?& because audioId brings its own ampersand. serType fills topicId.
     */
    public static String getAudioLikeUrl(long audioId, long serType) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/like?");
        sb.append("&audioId=").append(audioId).append("&topicId=").append(serType);
        sb.append("&").append(getSessionParams());
        return sb.toString();
    }

    public static String getXcHomeUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=xc_home");
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * Extends getUserFavListUrl, whose last key is apiVer=2, by adding an ampersand, pn and rn.
     */
    public static String getUserFavPageUrl(long userId, int pn, int rn) {
        StringBuilder sb = new StringBuilder(getUserFavListUrl(userId) + "&");
        sb.append("pn=").append(pn).append("&").append("rn=").append(rn);
        return sb.toString();
    }

    /**
     * The artist id is appended unencoded, and fans=1 is always requested.
     */
    public static String getArtistInfoUrl(String artistId) {
        StringBuilder sb = new StringBuilder("http://mobilebasedata.music.example/basedata.s?type=get_artist_info&");
        sb.append(getBaseParams()).append("id=").append(artistId).append("&fans=1");
        return sb.toString();
    }

    /**
     * serType fills uid and userId fills rid. num is fixed at 1.
     */
    public static String getRcmSimilarByTypeUrl(int serType, String type, long userId) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=rcm_similar");
        sb.append("&type=");
        sb.append(type);
        sb.append("&rid=");
        sb.append(userId);
        sb.append("&num=");
        sb.append(1);
        sb.append("&uid=");
        sb.append(serType);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&nettype=");
        sb.append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&corp=music");
        return sb.toString();
    }

    /**
     * start and count appear only when contentType is 0 or more, with listType as the count. issub
     * is added whenever count is non-null.
     */
    public static String getFanListUrl(long serId, int contentType, int listType, String count) {
        StringBuilder sb = getBaseParams();
        sb.append("type=fan_List");
        sb.append("&id=");
        sb.append(serId);
        if (contentType >= 0) {
            sb.append("&start=");
            sb.append(contentType);
            sb.append("&count=");
            sb.append(listType);
        }
        if (count != null) {
            sb.append("&issub=");
            sb.append(count);
        }
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * vLoginUid is added only for a positive userId. apiVer=2 follows the session params.
     */
    public static String getUserFavListUrl(long userId) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/userFavList?");
        if (userId > 0) {
            sb.append("vLoginUid=").append(userId).append("&");
        }
        sb.append(getSessionParams());
        sb.append("&apiVer=2");
        return sb.toString();
    }

    /**
     * Starts from the cached picture base, which already ends with base params and their trailing
     * ampersand. The filename argument fills name and the name argument fills filename, and empty
     * values keep their keys. The screen width and height close the query.
     */
    public static String getBigPicUrl(long rid, String filename, String name) {
        StringBuilder sb = new StringBuilder(getPicBaseUrl());
        sb.append("type=big_pic&pictype=url&content=list");
        sb.append("&id=" + rid);
        try {
            if (TextUtils.isEmpty(filename)) {
                sb.append("&name=");
            } else {
                sb.append("&name=" + URLEncoder.encode(filename, "utf-8"));
            }

            if (TextUtils.isEmpty(name)) {
                sb.append("&filename=");
            } else {
                sb.append("&filename=" + URLEncoder.encode(name, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append("&width=");
        sb.append(DisplayUtils.screenWidth);
        sb.append("&height=");
        sb.append(DisplayUtils.screenHeight);
        AppLogger.logToDebugFile("UrlManagerUtils", "ABC|歌手写真 url= " + hideSecrets(sb.toString()));
        return sb.toString();
    }

    /**
     * Starts with an ampersand so it can be appended. time is the current epoch milliseconds, so
     * two calls produce different strings.
     */
    private static String getDeviceQueryParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("&musicVer=");
        sb.append(AppInfo2.versionName);
        sb.append("&installSrc=");
        sb.append(AppInfo2.apkName);
        sb.append("&deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&netType=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&appuid=").append(AppInfo2.getAppUid());
        sb.append("&time=").append(System.currentTimeMillis());
        sb.append("&userid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        return sb.toString();
    }

    /**
     * albumName becomes musicname and time becomes artist, each UTF-8 encoded. Each one stays
     * empty if its own encoding fails. bgType is divided by 1000 in integer arithmetic, so 5999
     * gives times=5. count is fixed at 20, and the query is appended to PICFLOW_URL.
     */
    public static String getSameSongUrl(long authorId, String albumName, String time, int musicrId, int deleteTime, int op, long bgType) {
        String encryParams = "";
        String sameSongName = "";
        try {
            sameSongName = URLEncoder.encode(albumName, "utf-8");
            encryParams = URLEncoder.encode(time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = getBaseParams();
        sb.append("f=web&type=get_same")
                .append("&rid=").append(authorId)
                .append("&sorttype=").append(musicrId)
                .append("&userid=").append(op)
                .append("&appuid=").append(AppInfo2.getAppUid())
                .append("&times=").append(bgType / 1000)
                .append("&musicname=").append(sameSongName)
                .append("&artist=").append(encryParams)
                .append("&screenwidth=").append(DisplayUtils.screenWidth)
                .append("&start=").append(deleteTime)
                .append("&count=").append(20)
                .append("&picflowVersion=2");
        return PICFLOW_URL + sb.toString();
    }

    /**
     * serId fills type, id fills start and pn fills cnt.
     */
    public static String getHallMobileUrl(int serId, int id, int pn) {
        StringBuilder sb = new StringBuilder();
        sb.append(zhiboProxyUrl);
        sb.append("gethallmobile");
        sb.append("&type=");
        sb.append(serId);
        sb.append("&start=");
        sb.append(id);
        sb.append("&cnt=");
        sb.append(pn);
        return sb.toString();
    }

    /**
     * Here the base params come straight after ARTIST_FEEDS_URL, before f=web.
     */
    public static String getPidByUidUrl(long userId, int cnt, int start) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append(getBaseParams(false));
        sb.append("f=web&type=get_pid_by_uid");
        sb.append("&uid=").append(userId).append("&count=").append(cnt).append("&start=").append(start);
        return sb.toString();
    }

    /**
     * str is the request type, str2 the uid and str3 the sid. digest is fixed at 4.
     */
    public static String getTypeUrl(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("type=").append(str);
        sb.append("&uid=").append(str2);
        sb.append("&digest=").append(4);
        sb.append("&sid=").append(str3);
        return sb.toString();
    }

    public static String getWeekStarUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(liveUrl);
        sb.append("lb/GetWeekStar?type=5");
        return sb.toString();
    }

    /**
     * songItemType fills authorid, preloading fills userid, flag fills sorttype and pn fills
     * start. loadingMode is written as times without the division by 1000 used in getSameSongUrl.
     * count is fixed at 20.
     */
    public static String getSameByUidUrl(int songItemType, int flag, int pn, int preloading, long loadingMode) {
        StringBuilder sb = getBaseParams();
        sb.append("f=web&type=get_same_by_uid");
        sb.append("&authorid=");
        sb.append(songItemType);
        sb.append("&userid=");
        sb.append(preloading);
        sb.append("&appuid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&sorttype=");
        sb.append(flag);
        sb.append("&times=");
        sb.append(loadingMode);
        sb.append("&screenwidth=");
        sb.append(DisplayUtils.screenWidth);
        sb.append("&start=");
        sb.append(pn);
        sb.append("&picflowVersion=2");
        sb.append("&count=20");
        return PICFLOW_URL + sb.toString();
    }

    /**
     * serId fills type and id fills page.
     */
    public static String getHallMobile3Url(int serId, int id) {
        StringBuilder sb = new StringBuilder();
        sb.append(zhiboProxyUrl);
        sb.append("gethallmobile3");
        sb.append("&type=");
        sb.append(serId);
        sb.append("&page=");
        sb.append(id);
        return sb.toString();
    }

    /**
     * The id argument is written into the type key.
     */
    public static String getListenRankUrl(long userId, String id) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        sb.append("cmd=").append("rcm_listen_rank");
        sb.append("&uid=").append(userId);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        sb.append("&prod=").append(AppInfo2.playerApkPrefix);
        sb.append("&source=").append(AppInfo2.apkName);
        sb.append("&type=").append(id);
        return sb.toString();
    }

    /**
     * flag is written as true or false. The follow target is given by the to-user, artist and
     * company ids of authorId.
     */
    public static String getFollowUrl(boolean flag, PersonalIdInfo authorId) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/user/personal/follow?");
        sb.append(getSessionParams()).append("&follow=").append(flag);
        sb.append("&toUserId=").append(authorId.getToUserId());
        sb.append("&artistId=").append(authorId.getArtistId());
        sb.append("&companyId=").append(authorId.getCompanyId());
        return sb.toString();
    }

    public static String getRoomPageUrl(String digest) {
        StringBuilder sb = new StringBuilder();
        sb.append(liveUrl);
        sb.append("HFServlet?isRoomPage=");
        sb.append(digest);
        return sb.toString();
    }

    /**
     * uid fills operate and sid fills cid. The base params come first.
     */
    public static String getReportOptInfoUrl(String uid, String sid) {
        StringBuilder sb = new StringBuilder("http://mobilefhtj.music.example/sameotherinfo?");
        sb.append(getBaseParams()).append("type=").append("report_optinfo").append("&platform=").append("android")
                .append("&operate=").append(uid).append("&cid=").append(sid)
                .append("&appuid=").append(AppInfo2.getAppUid());
        return sb.toString();
    }

    public static String getHallUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(zhiboProxyUrl);
        sb.append("gethall&type=3");
        return sb.toString();
    }

    /**
     * source fills sid. The base params without the app uid close the query, so it ends with their
     * trailing ampersand.
     */
    public static String getPersonalUrl(String uid, String source) {
        StringBuilder sb = new StringBuilder(VALIDATE_LOGIN_URL);
        sb.append("uid=").append(uid);
        sb.append("&sid=").append(source);
        sb.append("&req_enc=utf8&res_enc=utf8&").append(getBaseParams(false));
        return sb.toString();
    }

    public static String getAudioUrl(long audioId) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/tgAudio?");
        sb.append(getSessionParams()).append("&audioId=").append(audioId);
        return sb.toString();
    }

    /**
     * A positive id adds a second loginUid key after the one from the base params.
     */
    public static String getHotWordsUrl(int id) {
        StringBuilder sb = getBaseParams();
        sb.append("type=hot_words");
        sb.append("&kset=").append("dp");
        if (id > 0) {
            sb.append("&loginUid=").append(id);
        }
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * type fills id, productType fills rid and seriesId fills userid.
     */
    public static String getDeleteSameUrl(int seriesId, String type, long productType) {
        StringBuilder sb = getBaseParams().append("f=web&type=del_same").append("&id=").append(type)
                .append("&rid=").append(productType).append("&userid=").append(seriesId);
        return PICFLOW_URL + sb.toString();
    }

    public static String getCatSingerUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(zhiboProxyUrl);
        sb.append("getcatsinger&type=");
        sb.append(url);
        return sb.toString();
    }

    /**
     * The signed-in uid and session are used only for LOGIN or AUTO_LOGIN status with user info
     * present; otherwise 0 and an empty value are sent. src is fixed, and mid fills vres.
     */
    public static String getVideoDownloadUrl(String mid) {
        StringBuilder sb = new StringBuilder(VIP_VERIFY_URL);
        int uid = 0;
        String sid = "";
        if ((UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN)) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
                sid = userInfo.getSessionId();
            }
        }
        sb.append("?op=submit_ext");
        sb.append("&fmt=video");
        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&ver=").append(AppInfo2.versionName);
        sb.append("&src=").append("kwplayer_ar");
        sb.append("&action=").append("download");
        sb.append("&vres=").append(mid);
        return sb.toString();
    }

    public static String getAudioDetailUrl(long audioId) {
        String url = tsApiBase + "audio/audioDetail?";
        StringBuilder sb = new StringBuilder(url);
        sb.append("audioId=");
        sb.append(audioId);
        sb.append("&");
        sb.append(getSessionParams());
        sb.append("&apiVer=2");
        return sb.toString();
    }

    public static String getPushTokenUrl() {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL).append("/v2/api/push/inside/token");
        sb.append("?HMS_version_code=").append(DisplayUtils.getHmsVersionCode());
        sb.append("&HMS_version_name=").append(DisplayUtils.getHmsVersionName());
        sb.append("&").append(getBaseParams());
        return sb.toString();
    }

    /**
     * serId fills userid, id fills rid and type fills publishids.
     */
    public static String getPostLookUrl(int serId, long id, String type) {
        StringBuilder sb = getBaseParams().append("f=web&type=post_look").append("&appuid=").append(AppInfo2.getAppUid())
                .append("&userid=").append(serId).append("&rid=").append(id).append("&publishids=").append(type);
        return PICFLOW_URL + sb.toString();
    }

    /**
     * Builds a pipe-separated msg of label:value fields, with url and cookie left empty. The
     * values are not URL-encoded, and every field, including the last, ends with a pipe.
     */
    public static String getLogStatUrl(String str, String str2, String str3, String str4, String str5) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://zhiboserver.music.example/log.stat?cmd=log&msg=");
        sb.append("src:").append(str).append("|");
        sb.append("ssid:").append(str2).append("|");
        sb.append("url:").append("|");
        sb.append("cookie:").append("|");
        sb.append("type:").append(str3).append("|");
        sb.append("uid:").append(str4).append("|");
        sb.append("appver:").append(str5).append("|");
        return sb.toString();
    }

    /**
     * The boolean named uid sets is_live to 1 or 0. flag fills action and source fills vids, and
     * the session follows the same login rule as getVideoDownloadUrl.
     */
    public static String getVideoQueryUrl(String flag, String source, boolean uid) {
        StringBuilder sb = new StringBuilder(VIP_VERIFY_URL);
        int userID = 0;
        String sid = "";
        if ((UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN)) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUid();
                sid = userInfo.getSessionId();
            }
        }
        sb.append("?op=query_ext");
        sb.append("&uid=").append(userID);
        sb.append("&sid=").append(sid);
        sb.append("&ver=").append(AppInfo2.versionName);
        sb.append("&src=").append("kwplayer_ar");
        sb.append("&is_live=").append(uid ? "1" : "0");
        sb.append("&action=").append(flag);
        sb.append("&vids=").append(source);
        return sb.toString();
    }

    /**
     * Built on first use, or whenever imgBaseUrl is empty, and reused after that. The base params
     * inside are therefore those of the first call, until setHostsForKey with img or all replaces
     * the value.
     */
    private static String getPicBaseUrl() {
        if (imgBaseUrl == null || "".equals(imgBaseUrl)) {
            StringBuilder sb = new StringBuilder("http://artistpicserver.music.example/pic.web?");
            sb.append(getBaseParams());
            imgBaseUrl = sb.toString();
        }
        return imgBaseUrl;
    }

    /**
     * like sends 1 or 0. rid fills id, userId fills rid and authorId fills userid.
     */
    public static String getZanSameUrl(int authorId, String rid, long userId, boolean like) {
        StringBuilder sb = getBaseParams().append("f=web&type=zan_same").append("&id=").append(rid)
                .append("&rid=").append(userId).append("&userid=").append(authorId)
                .append("&appuid=").append(AppInfo2.getAppUid())
                .append("&like=").append(like ? "1" : "0").append("&picflowVersion=2");
        return PICFLOW_URL + sb.toString();
    }

    /**
     * uid is the user's id only for LOGIN or AUTO_LOGIN status, otherwise 0. feedType fills id and
     * keyword fills type.
     */
    public static String getFeedResUrl(String keyword, String feedType) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL + "cmd=get_feedres");
        int uid = 0;
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
            }
        }
        sb.append("&uid=").append(uid);
        sb.append("&id=").append(feedType);
        sb.append("&type=");
        sb.append(keyword);
        sb.append("&platform=");
        sb.append("ar");
        sb.append("&devid=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        return sb.toString();
    }

    /**
     * id and its ampersand are added only when resId is non-empty. rc fills rn, and the location
     * params follow the session params.
     */
    public static String getAudioListUrl(int rc, String resId) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/audioList?");
        if (!TextUtils.isEmpty(resId)) {
            sb.append("id=");
            sb.append(resId);
            sb.append("&");
        }
        sb.append("rn=").append(rc).append("&").append("apiVer=2&").append(getSessionParams()).append(getLocationParams());
        return sb.toString();
    }

    /**
     * resId fills uid and rc fills num.
     */
    public static String getRecArtistUrl(String resId, int rc) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("type=get_rec_artist");
        sb.append("&uid=").append(resId);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        sb.append("&num=").append(rc);
        return sb.toString();
    }

    /**
     * durationInMs fills userid and id fills the durtion key, spelled that way in the query.
     */
    public static String getSameByDurationUrl(int durationInMs, long id) {
        StringBuilder sb = getBaseParams().append("f=web&type=get_same").append("&userid=").append(durationInMs)
                .append("&appuid=").append(AppInfo2.getAppUid()).append("&durtion=").append(id);
        return PICFLOW_URL + sb.toString();
    }

    /**
     * Returns an ApiRequest made by IxrovikUrls.getRequest rather than a string. loginUid comes
     * from the stored current_login_uid, or 0 when absent.
     */
    public static ApiRequest getRedDotRequest() {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/product/redDot/show?");
        sb.append("pageType=").append(1);
        sb.append("&appUid=").append(AppInfo2.getAppUid());
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        return IxrovikUrls.getRequest(sb.toString());
    }

    /**
     * digest is fixed at 15, and the parameter named digest fills sid.
     */
    public static String getCommentNumUrl(long digest, String type) {
        StringBuilder sb = getBaseParams();
        sb.append("type=").append("get_comment_num");
        sb.append("&f=").append("web");
        sb.append("&digest=").append("15");
        sb.append("&sid=").append(digest);
        return "http://comment.music.example/com.s?" + sb.toString();
    }

    /**
     * bangId fills mid, and the id is appended unencoded.
     */
    public static String getBangInfoUrl(String id, long bangId) {
        StringBuilder sb = new StringBuilder("http://mobilebasedata.music.example/basedata.s?type=get_bang_info_m&");
        sb.append(getBaseParams()).append("id=").append(id).append("&mid=").append(bangId);
        return sb.toString();
    }

    /**
     * yes chooses click_like or cancel_like. rid fills uid, uid fills cid, type fills sid and mid
     * fills digest. The URL is built on the older comment base with buildEncodedUrl.
     */
    public static String getCommentLikeWithSesUrl(String sesId, long rid, long uid, boolean yes, String type, String mid) {
        StringBuilder sb = new StringBuilder();
        if (yes) {
            sb.append("type=click_like");
        } else {
            sb.append("type=cancel_like");
        }
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&sesID=");
        sb.append(sesId);
        sb.append("&sid=");
        sb.append(type);
        sb.append("&digest=");
        sb.append(mid);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&uid=");
        sb.append(rid);
        sb.append("&cid=");
        sb.append(uid);
        sb.append("&msgflag=1");
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, sb.toString().getBytes());
    }

    /**
     * reSid fills reportid. reportContent, taken from reSerid, is added UTF-8 encoded only when
     * non-empty, and is dropped if encoding fails.
     */
    public static String getReportSameUrl(int reSerId, String reportId, String reSid, String reSerid) {
        StringBuilder sb = getBaseParams();
        sb.append("f=web&type=report_same");
        sb.append("&id=").append(reportId);
        sb.append("&userid=").append(reSerId);
        sb.append("&appuid=").append(AppInfo2.getAppUid());
        sb.append("&reportid=").append(reSid);
        if (!TextUtils.isEmpty(reSerid)) {
            try {
                String lReSid = URLEncoder.encode(reSerid, "utf-8");
                sb.append("&reportContent=").append(lReSid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return PICFLOW_URL + sb.toString();
    }

    /**
     * The caller chooses the cmd. uid is read straight from the stored user info, and rid is
     * appended unencoded.
     */
    public static String getRcmPlaylistCmdUrl(String cmd, String rid, int plnum, int musicnum) {
        int userId = UserManager.getUserInfoMgr().getUserInfo().getUid();

        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        sb.append("&cmd=").append(cmd);
        sb.append("&uid=").append(userId);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        sb.append("&rid=").append(rid);
        sb.append("&plnum=").append(plnum);
        sb.append("&musicnum=").append(musicnum);
        return sb.toString();
    }

    /**
     * Builds a plain query from the session params and encrypts it with encodeParams into q on
     * danmu.s. id fills dmid and like fills op.
     */
    public static String getDanmuLikeUrl(String ns, String rid, String id, String like) {
        String lUrl = getSessionParams();
        StringBuilder sb = new StringBuilder(lUrl);
        sb.append("&ns=").append(ns);
        sb.append("&type=like");
        sb.append("&rid=").append(rid);
        sb.append("&dmid=").append(id);
        sb.append("&op=").append(like);
        byte[] bytes = sb.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        return sb.toString();
    }

    /**
     * Reads the session id of the stored user info and writes it, together with kwId, through
     * appendTokenParams.
     */
    private static void appendUserParams(StringBuilder builder, long kwId) {
        String token = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        appendTokenParams(builder, kwId, token);
    }

    /**
     * logtype fills uid, cmd fills type, uid fills rid and sid fills url in the pipe-separated
     * value. begintime is written as given.
     */
    public static String getUploadLogUrl(String logtype, String cmd, long begintime, String uid, String sid) {
        StringBuilder sb = new StringBuilder();
        sb.append(zhiboUrl + "?cmd=uploadlog&");
        sb.append("value=cmd:begintm|src:android_mbox|");
        sb.append("uid:").append(logtype).append("|");
        sb.append("type:").append(cmd).append("|");
        sb.append("tm:").append(begintime).append("|");
        sb.append("rid:").append(uid).append("|");
        sb.append("url:").append(sid);
        return sb.toString();
    }

    /**
     * rscid fills cid, and the base params come first.
     */
    public static String getSameDownloadUrl(String rscid) {
        StringBuilder sb = new StringBuilder("http://mobilefhtj.music.example/samedownload?");
        sb.append(getBaseParams()).append("type=").append("report_download").append("&platform=").append("android")
                .append("&cid=").append(rscid).append("&appuid=").append(AppInfo2.getAppUid());
        return sb.toString();
    }

    public static String getSearchArtistInfoUrl(long rid) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.UrlKeys.SEARCE_ARTIST_INFO_URL.getSafeUrl());
        sb.append("rid=").append(rid);
        return sb.toString();
    }

    /**
     * buttonId fills type. The command and ? follow cdDownloadLimitUrl directly.
     */
    public static String getModifyDownloadLimitUrl(long userId, String id, int buttonId) {
        StringBuilder sb = new StringBuilder(cdDownloadLimitUrl);
        sb.append("modify_download_limit?");
        sb.append("uid=").append(userId);
        sb.append("&aid=").append(id);
        sb.append("&type=").append(buttonId);
        return sb.toString();
    }

    /**
     * Appends kw_id, fixed device and from values, the app version, the cached device id and the
     * token. Each is prefixed with its own ampersand.
     */
    private static void appendTokenParams(StringBuilder stringBuilder, long kwId, String token) {
        stringBuilder.append("&kw_id=").append(kwId);
        stringBuilder.append("&device=Android");
        stringBuilder.append("&from=yyh");
        stringBuilder.append("&version=").append(AppInfo2.versionName);
        stringBuilder.append("&device_id=").append(DisplayUtils.deviceId);
        stringBuilder.append("&token=").append(token);
    }

    /**
     * linkSource fills uid.
     */
    public static String getAcquireVipUrl(int linkSource) {
        StringBuilder sb = new StringBuilder(acquireVipUrl);
        sb.append("?uid=").append(linkSource);
        return sb.toString();
    }

    /**
     * 歌词接口
     */
    public static String getLyricUrlWithParams(long rid, String name, String artist, String id, int time) {
        // Empty name, artist or file name still send their keys. duration is sent as given, req=2
        // and lrcx=1 are fixed, and rid is added only when positive. The query is encrypted onto
        // lyricHostUrl.
        StringBuilder sb = getBaseParams();
        String keyword = null;
        String encoding = "utf-8";
        sb.append("type=lyric");
        try {
            if (TextUtils.isEmpty(name)) {
                sb.append("&songname=");
            } else {
                keyword = URLEncoder.encode(name, encoding);
                sb.append("&songname=" + keyword);
            }

            if (TextUtils.isEmpty(artist)) {
                sb.append("&artist=");
            } else {
                keyword = URLEncoder.encode(artist, encoding);
                sb.append("&artist=" + keyword);
            }

            if (TextUtils.isEmpty(id)) {
                sb.append("&filename=");
            } else {
                keyword = URLEncoder.encode(id, encoding);
                sb.append("&filename=" + keyword);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append("&duration=" + time);
        sb.append("&req=2");
        sb.append("&lrcx=1");
        if (rid > 0) {
            sb.append("&rid=" + rid);
        }
        sb.append("&encode=utf8");
        return encodeWithLHost(sb.toString().getBytes());
    }

    /**
     * pid fills userid and id fills adid.
     */
    public static String getAdStateUrl(int pid, String id) {
        StringBuilder sb = getBaseParams();
        sb.append("f=web&type=set_adstate");
        sb.append("&adid=").append(id);
        sb.append("&userid=").append(pid);
        sb.append("&appuid=").append(AppInfo2.getAppUid());
        return PICFLOW_URL + sb.toString();
    }

    /**
     * vipInfoUrl ends in uid=, so uid 42 simply appends 42.
     */
    public static String getVipVerifyUrl(long uid) {
        return vipInfoUrl + uid;
    }

    /**
     * Resets the five encoder hosts behind Host, JHost, LHost, NHost and PHost to built-in values.
     * hostUrl2, changeNoticeUrl, searchHostUrl and imgBaseUrl keep their current values. Later
     * encodeWith calls pick up the change.
     */
    public static void setDefaultHosts() {
        hostUrl = "http://mobi.music.example/mobi.s?f=music&q=";
        hostUrlN = "http://nmobi.music.example/mobi.s?f=music&q=";
        lyricHostUrl = "http://mlyric.music.example/mobi.s?f=music&q=";
        newSearchHostUrl = "http://nmsearch.music.example/mobi.s?f=music&q=";
        subListHostUrl = "http://nmsublist.music.example/mobi.s?f=music&q=";
    }

    /**
     * Adds r with a random double, joined by & when hasParams is true and by ? otherwise. Returns
     * the same builder so the call can be chained.
     */
    public static StringBuilder appendRandom(StringBuilder sb, boolean hasParams) {
        if (hasParams) {
            sb.append("&r=" + Math.random());
        } else {
            sb.append("?r=" + Math.random());
        }

        return sb;
    }

    /**
     * Returns an empty string for a null music. A local file passes its file name and other tracks
     * pass an empty one. duration is multiplied by 1000 in int arithmetic, so 215 becomes 215000.
     */
    public static String getMusicLyricUrl(Music music) {
        if (music != null) {
            String filename;

            if (music.isLocalFile()) {
                filename = FileUtils.getFileName(music.filePath);
                return getLyricUrlWithParams(music.rid, music.name, music.artist, filename, music.duration * 1000);
            }

            filename = "";
            return getLyricUrlWithParams(music.rid, music.name, music.artist, filename, music.duration * 1000);
        }

        return "";
    }

    /**
     * weekcount is fixed at 2, and the screen size comes from DisplayUtils.
     */
    public static String getScreenPicListUrl(int pageIndex) {
        StringBuilder sb = new StringBuilder("http://artistpicserver.music.example/sscrn.s?");
        sb.append(getBaseParams());
        sb.append("screenwidth=").append(DisplayUtils.screenWidth);
        sb.append("&screenheight=").append(DisplayUtils.screenHeight);
        sb.append("&pageindex=").append(pageIndex);
        sb.append("&weekcount=2");
        return sb.toString();
    }

    /**
     * Points the same five hosts as setDefaultHosts at one host, each followed by the
     * mobi.s?f=music&q= path.
     */
    public static void setAllHosts(String host) {
        hostUrl = "http://" + host + "/mobi.s?f=music&q=";
        hostUrlN = "http://" + host + "/mobi.s?f=music&q=";
        lyricHostUrl = "http://" + host + "/mobi.s?f=music&q=";
        newSearchHostUrl = "http://" + host + "/mobi.s?f=music&q=";
        subListHostUrl = "http://" + host + "/mobi.s?f=music&q=";
    }

    public static String getConvertMvUrl(long rid, String quality) {
        return convertMvUrl("rid", rid, quality);
    }

    /** The convert_mv_url2 request of the MV whose idKey ("rid" or "vid") is id. */
    private static String convertMvUrl(String idKey, long id, String quality) {
        // Adds loginUid from the stored current_login_uid. mode is audition and format is mp4,
        // while br and sig are sent empty. The query is encrypted onto hostUrlN.
        StringBuilder sb = getBaseParams();
        sb.append("type=convert_mv_url2");
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        sb.append("&").append(idKey).append("=").append(id);
        sb.append("&quality=").append(quality);
        sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&mode=").append("audition");
        sb.append("&format=").append("mp4");
        sb.append("&br=");
        sb.append("&sig=");
        return encodeWithJHost(sb.toString().getBytes());
    }

    @Deprecated
    public static String getPsNumByUidUrl(long id) {
        StringBuilder sb = new StringBuilder(cloudUrl);
        sb.append("?op=getpsnumbyuid&");
        sb.append("&bigid=1&uid=").append(id);
        return sb.toString();
    }

    /**
     * mid is appended unencoded before the base params, which close the URL with their trailing
     * ampersand.
     */
    public static String getMusicInfoUrl(String mid) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://wapi.music.example/api");
        sb.append("/www/music/musicInfo");
        sb.append("?mid=").append(mid).append("&");
        sb.append(getBaseParams());
        return sb.toString();
    }

    /**
     * A plain query on MUSIC_PACK_URL carrying the version, source, app uid and client IP, plus
     * location, type and login keys.
     */
    public static String getMobiUrl(int type, String h5Type) {
        StringBuilder sb = new StringBuilder(MUSIC_PACK_URL);
        sb.append("ver=" + AppInfo2.versionName);
        sb.append("&src=" + AppInfo2.apkName);
        sb.append("&appuid=" + AppInfo2.getAppUid());
        sb.append("&clientip=" + AppInfo2.clientIp);

        // 位置（省份）
        String location = "";
        // Province and city come from the location settings and are UTF-8 encoded. A missing or
        // empty value, or an encoding failure, sends the key with no value.
        try {
            String province = ConfigStore.getString("location", "location_province", "");
            if (!TextUtils.isEmpty(province)) {
                location = URLEncoder.encode(province, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // A non-empty h5Type replaces the type key entirely. Otherwise types 2, 3 and 4 are sent
        // as 2, type 5 as 3 and any other value unchanged, so type 4 gives &type=2.
        if (!TextUtils.isEmpty(h5Type)) {
            sb.append("&h5type=").append(h5Type);
        } else {
            if (type == 2 || type == 3 || type == 4) {
                sb.append("&type=").append(2);
            } else if (type == 5) {
                sb.append("&type=").append(3);
            } else {
                sb.append("&type=").append(type);
            }
        }
        sb.append("&province=").append(location);
        // 位置（城市）
        String city = "";
        try {
            String cacheCity = ConfigStore.getString("location", "location_city", "");
            if (!TextUtils.isEmpty(cacheCity)) {
                city = URLEncoder.encode(cacheCity, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        sb.append("&city=").append(city);
        // loginUid falls back to -1 when login_uid is not stored.
        sb.append("&loginUid=" + ConfigStore.getString("", "login_uid", "-1"));
        sb.append("&plat=ar");
        // 设备ID
        sb.append("&devid=" + AppInfo2.getAppUid());
        return sb.toString();
    }

    /**
     * A ? then the base params, so the URL ends with their trailing ampersand.
     */
    public static String getIsBuyVipUrl() {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL).append("/v2/api/user/isBuyVip");
        sb.append("?").append(getBaseParams());
        return sb.toString();
    }

    /**
     * DOWNMV requests download mode and any other type requests audition. loginSid is taken from
     * the stored login_sid, or 0 when absent, and uid is the app uid. The query is encrypted onto
     * hostUrlN.
     */
    public static String getMvDownloadUrl(long rid, String qu, DownloadProxy.DownType type) {
        StringBuilder sb = getBaseParams();
        sb.append("type=convert_mv_url2");
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        sb.append("&rid=").append(rid);
        sb.append("&quality=").append(qu);
        sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&format=").append("mp4");
        sb.append("&br=");
        sb.append("&sig=");
        sb.append("&loginSid=").append(ConfigStore.getString("", "login_sid", "0"));
        if (type == DownloadProxy.DownType.DOWNMV) {
            sb.append("&mode=").append("download");
        } else {
            sb.append("&mode=").append("audition");
        }
        sb.append("&uid=").append(AppInfo2.getAppUid());
        return encodeWithJHost(sb.toString().getBytes());
    }

    /**
     * rid and userId are appended to the base params, and the query is concatenated onto
     * PICFLOW_URL.
     */
    public static String getPostSameUrl(long rid, int userId) {
        StringBuilder sb = getBaseParams().append("f=web&type=post_same").append("&rid=").append(rid)
                .append("&userid=").append(userId);
        return PICFLOW_URL + sb.toString();
    }

    /**
     * skinName is encoded with the default-charset URLEncoder. time is in epoch seconds by integer
     * division, so 12345 ms gives 12.
     */
    public static String getSkinReportUrl(int skinId, String skinName) {
        StringBuilder sb = new StringBuilder("http://mobilefhtj.music.example/skin?");
        sb.append("type=").append("report_skin").append("&");
        sb.append("skin_type=").append(skinId).append("&");
        sb.append("skin_name=").append(URLEncoder.encode(skinName)).append("&");
        sb.append("platform=").append("android").append("&");
        sb.append("version=").append(AppInfo2.versionName).append("&");
        sb.append("device_id=").append(DisplayUtils.deviceId).append("&");
        sb.append("time=").append(System.currentTimeMillis() / 1000L);
        return sb.toString();
    }

    /**
     * uid is the current user id, and the base params leave out the app uid.
     */
    public static String getCollectStatusUrl(long id) {
        StringBuilder sb = new StringBuilder(tsApiBase);
        sb.append("collect/status?");
        sb.append(getBaseParams(false));
        sb.append("uid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        sb.append("&sourceId=").append(id);
        return sb.toString();
    }

    /**
     * id= follows cdDetailUrl directly.
     */
    public static String getVideoUrlById(String id) {
        StringBuilder sb = new StringBuilder(cdDetailUrl);
        sb.append("id=");
        sb.append(id);
        return sb.toString();
    }

    /** Like getConvertMvUrl, for an MV known by its video id. */
    public static String getMvUrlByVid(long vid, String quality) {
        return convertMvUrl("vid", vid, quality);
    }

    /**
     * Same as convertMvUrl with the rid key, except that sig carries the given value instead of
     * staying empty.
     */
    public static String getConvertMvSigUrl(long rid, String quality, String sig) {
        StringBuilder sb = getBaseParams();
        sb.append("type=convert_mv_url2");
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        sb.append("&rid=").append(rid);
        sb.append("&quality=").append(quality);
        sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&mode=").append("audition");
        sb.append("&format=").append("mp4");
        sb.append("&br=");
        sb.append("&sig=").append(sig);
        return encodeWithJHost(sb.toString().getBytes());
    }

    /**
     * The base params are copied into a new builder, and the names are encoded with the
     * default-charset URLEncoder. The URL is POSTER_ARTIST_URL plus the query, logged with tokens
     * masked.
     */
    public static String getSongPosterUrl(long songId, String artistName, String albumName) {
        StringBuilder sb = new StringBuilder(getBaseParams());

        sb.append("artist=");
        sb.append(URLEncoder.encode(artistName));
        sb.append("&songId=");
        sb.append(songId);
        sb.append("&song=");
        sb.append(URLEncoder.encode(albumName));
        sb.append("&width=").append(DisplayUtils.screenWidth);
        String poster_url = POSTER_ARTIST_URL + sb.toString();

        AppLogger.logToDebugFile("UrlManagerUtils", "歌手海报 url= " + hideSecrets(poster_url));
        return poster_url;
    }

    /**
     * A null or empty version bound is sent as an empty value. start is fixed at 0.
     */
    public static String getSkinListUrl(String ver_l, String ver_h, int count) {
        StringBuilder sb = getBaseParams();
        sb.append("type=skin_list");
        sb.append("&ver_l=").append(TextUtils.isEmpty(ver_l) ? "" : ver_l);
        sb.append("&ver_h=").append(TextUtils.isEmpty(ver_h) ? "" : ver_h);
        sb.append("&start=0&count=").append(count);
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * count fills uid and begin fills type. Like the other message-center calls, the query goes
     * through buildEncodedUrl.
     */
    public static String getClearUrl(int count, int begin) {
        StringBuilder sb = getBaseParams(false);
        sb.append("cmd=clear");
        sb.append("&encoding=utf8");
        sb.append("&sx=").append(AppInfo2.getUid());
        sb.append("&uid=").append(count);
        sb.append("&type=").append(begin);
        return KsingUrls.buildEncodedUrl(MESSAGE_CENTER_URL, sb.toString().getBytes());
    }

    public static String getTotalRankUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(liveUrl);
        sb.append("GetTotalRank");
        return sb.toString();
    }

    /**
     * Adds the offline and preOnline flags before the base params, and isPreView=1 right after
     * their trailing ampersand.
     */
    public static String getMusicInfoOnlineUrl(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://wapi.music.example/api");
        sb.append("/www/music/musicInfo");
        sb.append("?mid=").append(id).append("&offline=1&preOnline=1").append("&");
        sb.append(getBaseParams());
        sb.append("isPreView=1");
        return sb.toString();
    }

    /**
     * mid fills pid and id fills flag. bigid is fixed at 1.
     */
    public static String getPsNumAddUrl(long mid, int id) {
        StringBuilder sb = new StringBuilder(cloudUrl);
        sb.append("?op=addpsnum");
        sb.append("&bigid=1");
        sb.append("&pid=").append(mid);
        sb.append("&flag=").append(id);
        return sb.toString();
    }

    /**
     * count fills uid and channel fills id. The base params without the app uid close the URL.
     */
    public static String getUserSonglistUpUrl(int count, long channel) {
        StringBuilder sb = new StringBuilder(SONGLIST_TAG_URL);
        sb.append("taglist.jsp?");
        sb.append("type=").append("user_songlist_up");
        sb.append("&prod=").append(AppInfo2.playerApkPrefix);
        sb.append("&uid=").append(count);
        sb.append("&id=").append(channel);
        sb.append("&").append(getBaseParams(false));
        return sb.toString();
    }

    /**
     * ids are joined with commas and no trailing comma, so 3, 5 and 8 give sid=3,5,8. A null or
     * empty array gives sid= with no value.
     */
    public static ApiRequest getCancelLikeUrl(long... ids) {
        StringBuilder idBuilder = new StringBuilder();
        if (ids != null) {
            int length = ids.length;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    idBuilder.append(",");
                }
                idBuilder.append(ids[i]);
            }
        }

        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("f=web&type=cancel_like&");
        sb.append(getBaseParams(false));
        sb.append("uid=");
        sb.append(UserManager.getUserInfoMgr().getCurrentUserId());
        sb.append("&digest=");
        sb.append("82");
        sb.append("&sid=");
        sb.append(idBuilder.toString());
        // The URL is wrapped in an ApiRequest with request type 1 and cache mode 5, and the same
        // URL serves as its cache key.
        ApiRequest request = new ApiRequest();
        request.setUrl(sb.toString());
        request.setRequestType(1);
        request.setCacheMode(5);
        request.setCacheKey(sb.toString());
        return request;
    }

    /**
     * count fills uid, id fills start and serId fills count. digest is fixed at 4.
     */
    public static String getLikeListUrl(String count, int id, int serId) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("type=get_like_list");
        sb.append("&uid=").append(count);
        sb.append("&digest=").append("4");
        sb.append("&start=").append(id);
        sb.append("&count=").append(serId);
        return sb.toString();
    }

    public static String getAudioInnerUrl(long rid) {
        StringBuilder sb = new StringBuilder("http://wapi.music.example/openapi/v1/music/audio/inner?mid=");
        sb.append(rid);
        return sb.toString();
    }

    /**
     * flagtype is added only when type is non-empty, and pos carries source. Province and city are
     * always sent, encoded and possibly empty. audid adds apiv=3.
     */
    public static String getSonglistInfoUrl(String id, String type, int source, boolean audid) {
        StringBuilder sb = new StringBuilder("http://mobilebasedata.music.example/basedata.s?type=get_songlist_info2&");
        sb.append(getBaseParams());
        sb.append("id=").append(id);
        if (!TextUtils.isEmpty(type)) {
            sb.append("&flagtype=").append(type);
        }

        sb.append("&pos=" + source);
        try {
            String province = ConfigStore.getString("location", "location_province", "");
            String city = ConfigStore.getString("location", "location_city", "");
            sb.append("&province=").append(URLEncoder.encode(province, "utf-8"));
            sb.append("&city=").append(URLEncoder.encode(city, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (audid) {
            sb.append("&apiv=3");
        }

        return sb.toString();
    }

    /**
     * Only appends &pn and &rn, so url must already contain a query.
     */
    public static String getPagedUrl(String url, int pn, int rn) {
        return url + "&pn=" + pn + "&rn=" + rn;
    }

    /**
     * wifi_only is always false and ne_type is the current network type name. The query is
     * encrypted onto hostUrlN.
     */
    public static String getCheckIpForbidUrl(String from) {
        StringBuilder sb = getBaseParams();
        sb.append("type=checkipforbid");
        sb.append("&from=").append(from);
        sb.append("&ne_type=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&wifi_only=").append(false);
        return encodeWithJHost(sb.toString().getBytes());
    }

    public static String getFollowUsersUrl() {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/follow/users?");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * Each chapter rid gets the MUSIC_ prefix, with a comma after every entry but the last. Rids 5
     * and 7 give RID=MUSIC_5,MUSIC_7, and an empty list gives RID= with no value.
     */
    public static String getRid2AbsUrl(List<ChapterBean> chapterList) {
        StringBuilder sb = new StringBuilder(searchBaseUrl);
        sb.append("stype=rid2abs&");
        sb.append(getBaseParams());
        sb.append("rformat=").append("json");
        sb.append("&mobi=1");
        sb.append("&encoding=utf8");
        sb.append("&mobi=1");
        sb.append("&RID=");
        for (int i = 0; i < chapterList.size(); i++) {
            ChapterBean chapter = chapterList.get(i);
            sb.append("MUSIC_").append(chapter.rid);
            if (i < chapterList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * counts fills num, and lastid is added only when lastTimes is non-empty. uid is read straight
     * from the stored user info.
     */
    public static String getRcmCmdUrl(String cmd, String counts, String lastTimes) {
        int userId = UserManager.getUserInfoMgr().getUserInfo().getUid();

        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        sb.append("&cmd=").append(cmd);
        sb.append("&uid=").append(userId);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        sb.append("&num=").append(counts);
        if (!TextUtils.isEmpty(lastTimes)) {
            sb.append("&lastid=").append(lastTimes);
        }
        return sb.toString();
    }

    /**
     * Encrypts the whole array with ParamCipher using its key and key length, then Base64-encodes
     * the result with ParamBase64 and returns it as text.
     */
    public static String encodeParams(byte[] params) {
        byte[] bytes = ParamCipher.encrypt(params, params.length, ParamCipher.KEY, ParamCipher.KEY_LENGTH);
        bytes = ParamBase64.encode(bytes, bytes.length);
        return new String(bytes);
    }

    /**
     * Returns &province=...&city=... with the stored values UTF-8 encoded, each empty when nothing
     * is stored. If encoding fails, the trace is printed and whatever was built so far is
     * returned.
     */
    public static String getLocationParams() {
        StringBuilder sb = new StringBuilder();

        try {
            String province = ConfigStore.getString("location", "location_province", "");
            String city = ConfigStore.getString("location", "location_city", "");
            sb.append("&province=").append(URLEncoder.encode(province, "utf-8"));
            sb.append("&city=").append(URLEncoder.encode(city, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String getMomentBannerUrl() {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/moment/banner?");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * sortby is added only for a positive type, and type2 adds show_digitalmusic_off=1.
     */
    public static String getAlbumInfoUrl2(long rid, int pn, int rn, int type, boolean type2) {
        StringBuilder sb = new StringBuilder(searchBaseUrl);
        sb.append("stype=albuminfo&");
        sb.append(getBaseParams());
        sb.append("albumid=");
        sb.append(rid);
        sb.append("&pn=");
        sb.append(pn);
        sb.append("&rn=");
        sb.append(rn);
        sb.append("&show_copyright_off=1");
        sb.append("&vipver=MUSIC_8.2.0.0_BCS17&mobi=1");
        if (type > 0) {
            sb.append("&sortby=");
            sb.append(type);
        }

        if (type2) {
            sb.append("&show_digitalmusic_off=1");
        }

        sb.append("&iskwbook=1");
        return sb.toString();
    }

    /**
     * Carries only pid, with no base or session params.
     */
    public static String getPlaylistShareUrl(long pid) {
        StringBuilder sb = new StringBuilder(tsApiBase + "playlist/data/getPlaylistShareUrl?");
        sb.append("pid=").append(pid);
        return sb.toString();
    }

    public static String getDeleteMomentUrl(long id) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/moment/delete?");
        sb.append(getSessionParams());
        sb.append("&id=").append(id);
        return sb.toString();
    }

    /**
     * cmd becomes action. cid is added only when the comment is present and has a positive id, and
     * parent_cid whenever a parent comment exists.
     */
    public static String getPostCommentFromAlbumUrl(int cmd, CommentInfo commentInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=post_comment");
        sb.append("&");
        sb.append(getBaseParams());
        sb.append("action=").append(cmd);
        sb.append("&");
        sb.append("rid=").append(commentInfo.rid);
        sb.append("&");
        sb.append("digest=").append(2);
        if (commentInfo.comment != null && commentInfo.comment.getId() > 0) {
            sb.append("&");
            sb.append("cid=");
            sb.append(commentInfo.comment.getId());
        }
        if (commentInfo.parentComment != null) {
            sb.append("&");
            sb.append("parent_cid=");
            sb.append(commentInfo.parentComment.getId());
        }
        sb.append("&sx=").append(AppInfo2.getUid());
        return KsingUrls.buildDecodedUrl(evaluateUrl, sb.toString().getBytes());
    }

    /**
     * An older list request with its own prod, device and source keys in place of base params and
     * without aapiver. type chooses get_rec_comment with isadd, get_comment_k or get_comment, as
     * in getCommentListUrl. temp fills sesID, time uid, pos digest, pageCount sid, devTime start
     * and countTime count.
     */
    public static String getCommentListUrl2(int type, String temp, long time, String pos, long pageCount, int devTime, int countTime) {
        StringBuilder sb = new StringBuilder();
        if (type == 1) {
            sb.append("type=get_rec_comment");
            sb.append("&isadd=1");
        } else if (type == 3) {
            sb.append("type=get_comment_k");
        } else {
            sb.append("type=get_comment");
        }

        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&sesID=");
        sb.append(temp);
        sb.append("&uid=");
        sb.append(time);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&digest=");
        sb.append(pos);
        sb.append("&sid=");
        sb.append(pageCount);
        sb.append("&start=");
        sb.append(devTime);
        sb.append("&msgflag=1");
        sb.append("&count=");
        sb.append(countTime);
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, sb.toString().getBytes());
    }

    /**
     * type=push follows PUSH_INFO_URL directly.
     */
    public static String getPushInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(PUSH_INFO_URL);
        sb.append("type=push");
        sb.append("&source=").append(AppInfo2.apkName);
        sb.append("&prod=").append(AppInfo2.playerApkPrefix);
        return sb.toString();
    }

    public static String getMomentInfoUrl(long id) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL);
        sb.append("/v2/api/community/moment/info").append(id).append("?");
        sb.append(getSessionParams());
        return sb.toString();
    }

    /**
     * Same as getBigPicUrl, except that the id key is rid instead of id.
     */
    public static String getBigPicUrl2(long rid, String filename, String name) {
        StringBuilder sb = new StringBuilder(getPicBaseUrl());
        sb.append("type=big_pic&pictype=url&content=list");
        sb.append("&rid=" + rid);

        try {
            if (TextUtils.isEmpty(filename)) {
                sb.append("&name=");
            } else {
                sb.append("&name=" + URLEncoder.encode(filename, "utf-8"));
            }
            if (TextUtils.isEmpty(name)) {
                sb.append("&filename=");
            } else {
                sb.append("&filename=" + URLEncoder.encode(name, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append("&width=");
        sb.append(DisplayUtils.screenWidth);
        sb.append("&height=");
        sb.append(DisplayUtils.screenHeight);
        AppLogger.logToDebugFile("UrlManagerUtils", "ABC|歌手写真 url= " + hideSecrets(sb.toString()));
        return sb.toString();
    }

    /**
     * all sets both hostUrl and the picture base, url sets only hostUrl, and img sets only the
     * picture base. Any other value changes nothing. The picture base takes the base params as
     * they are at this call.
     */
    public static void setHostsForKey(String filen, String mPrefix) {
        if ("all".equals(mPrefix) || "url".equals(mPrefix)) {
            hostUrl = "http://" + filen + "/mobi.s?f=music&q=";
        }
        if ("all".equals(mPrefix) || "img".equals(mPrefix)) {
            StringBuilder sb = new StringBuilder("http://");
            sb.append(filen).append("/pic.web?").append(getBaseParams());
            imgBaseUrl = sb.toString();
        }
    }

    /**
     * kId fills digest and kType fills sid. No base params are added.
     */
    public static String getCommentNumUrl2(String kId, long kType) {
        String sid = "";
        sid = "&digest=" + kId + "&sid=" + kType;

        String url = "http://comment.music.example/com.s?type=get_comment_num&f=web" + sid;
        return url;
    }

    public static String getMomentLikeUrl(long id) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/moment/like?");
        sb.append(getSessionParams());
        sb.append("&id=").append(id);
        return sb.toString();
    }

    /**
     * mCode fills key and code fills id. start and count, taken from duration and type, are added
     * only when duration is 0 or more, and sig= is always present.
     */
    public static String getMusicListUrlByKey(String mCode, long code, int duration, int type, String str) {
        StringBuilder sb = getBaseParams();
        sb.append("type=music_list");
        sb.append("&key=").append(mCode);
        sb.append("&id=").append(code);
        if (duration >= 0) {
            sb.append("&start=").append(duration);
            sb.append("&count=").append(type);
        }

        sb.append("&sig=");
        if (!TextUtils.isEmpty(str)) {
            sb.append(str);
        }
        sb.append("&hasmv=1");
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * getRidPicUrl with size 320.
     */
    public static String getPicUrlDefault(long rid, String name, String artist, String filename) {
        return getRidPicUrl(rid, name, artist, filename, 320);
    }

    /**
     * A message that cannot be encoded returns null before anything is built. The session params
     * open the query, which is then encrypted into q.
     */
    public static String getDanmuPutUrl(String ns, float time, String rid, int color, int bgcolor, String msg) {
        String lUrl, sUrl;
        try {
            msg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        lUrl = getSessionParams();
        // A random UUID is generated on each call and sent as request_uuid, so its value differs
        // between calls.
        UUID uuid = UUID.randomUUID();
        String requestID = uuid.toString();
        StringBuilder sb = new StringBuilder(lUrl);
        sb.append("&ns=").append(ns);
        sb.append("&type=put");
        sb.append("&rid=").append(rid);
        sb.append("&color=").append(color);
        sb.append("&bgcolor=").append(bgcolor);
        sb.append("&time=").append(time);
        sb.append("&msg=").append(msg);
        sb.append("&request_uuid=").append(requestID);
        byte[] bytes = sb.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        sUrl = sb.toString();
        return sUrl;
    }

    public static String getBackgroundUrl(String rid) {
        return getProfileFieldUrl(rid, "background");
    }

    public static String getFollowMomentsUrl(int pn, int rn) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/follow/moments?");
        sb.append(getSessionParams());
        sb.append("&pn=").append(pn);
        sb.append("&rn=").append(rn);
        return sb.toString();
    }

    /**
     * id is added only for sublist, sig and digest only when non-empty, and start with count only
     * when start is 0 or more. The app uid is left out of the base params because uid is written
     * explicitly.
     */
    public static String getQukuUrl(QukuResult.QukuType quku, long id, int start, int count, String sig, String digest, String uid) {
        StringBuilder sb = getBaseParams(false);
        sb.append("type=").append(quku.toString());
        if (QukuResult.QukuType.sublist.equals(quku)) {
            sb.append("&id=").append(id);
        }

        if (!TextUtils.isEmpty(sig)) {
            sb.append("&sig=").append(sig);
        }

        sb.append("&uid=").append(uid);
        if (start >= 0) {
            sb.append("&start=").append(start);
            sb.append("&count=").append(count);
        }
        if (!TextUtils.isEmpty(digest)) {
            sb.append("&digest=").append(digest);
        }

        sb.append("&vipsec=").append(1);
        sb.append("&hasmv=").append(1);
        sb.append("&hasad=").append(1);
        sb.append("&hsy=").append(1);
        sb.append("&isnew=").append(2);
        sb.append("&hasinner=").append(1);
        // recommend, librarynew and sublist each add their own flags. The other types get only the
        // common flags above and below.
        if (QukuResult.QukuType.recommend.equals(quku)) {
            sb.append("&hasrecgd=").append(1);
            sb.append("&noautoplay=1&kset=nandroid");
            sb.append("&apiv=").append(3);
            sb.append("&ab=").append(1);
            sb.append("&qd=").append(1);
        }
        if (QukuResult.QukuType.librarynew.equals(quku)) {
            sb.append("&hasring=").append(1).append("&pcv=").append(1).append("&&hasrec=").append(1).append("&pcv_r=").append(1);
        }
        if (QukuResult.QukuType.sublist.equals(quku)) {
            sb.append("&hasrecgd=").append(1);
            sb.append("&showtype=").append(1);
        }
        sb.append("&newcate=").append(1);
        sb.append("&supportfan=").append(1);
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get quku data url= " + hideSecrets(sb.toString()));
        // recommend and librarynew are encrypted onto hostUrlN, every other type onto hostUrl.
        if (!QukuResult.QukuType.recommend.equals(quku) && !QukuResult.QukuType.librarynew.equals(quku)) {
            return encodeWithHost(sb.toString().getBytes());
        }
        return encodeWithJHost(sb.toString().getBytes());
    }

    /**
     * lyricId fills songname, name fills artist and filename fills album. album stays empty unless
     * filename is non-empty and id is positive. artistMID is the size, for example 320 from
     * getPicUrlDefault.
     */
    public static String getRidPicUrl(long id, String lyricId, String name, String filename, int artistMID) {
        StringBuilder sb = new StringBuilder(getPicBaseUrl());
        sb.append("type=rid_pic&pictype=url&content=list");
        sb.append("&size=" + artistMID);
        sb.append("&rid=" + id);
        try {
            if (TextUtils.isEmpty(lyricId)) {
                sb.append("&songname=");
            } else {
                sb.append("&songname=" + URLEncoder.encode(lyricId, "utf-8"));
            }

            if (TextUtils.isEmpty(name)) {
                sb.append("&artist=");
            } else {
                sb.append("&artist=" + URLEncoder.encode(name, "utf-8"));
            }

            if (TextUtils.isEmpty(filename) || id <= 0) {
                sb.append("&album=");
            } else {
                sb.append("&album=" + URLEncoder.encode(filename, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AppLogger.logToDebugFile("UrlManagerUtils", "ABC|歌手小图 url= " + hideSecrets(sb.toString()));
        return sb.toString();
    }

    /**
     * did is the app uid and channel is fixed at 0.
     */
    public static String getFeedbackUrlByType(int type) {
        String url = FEEDBACK_URL + "?act=submit&did=" + AppInfo2.getAppUid() + "&version=" + AppInfo2.playerApkPrefix + "&type=" + type + "&channel=0";
        return url;
    }

    public static String getFrontgroundUrl(String rid) {
        return getProfileFieldUrl(rid, "frontground");
    }

    public static String getMomentTopicUrl(String id, int pn, int rn) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/moment/topic?");
        sb.append(getSessionParams()).append("&id=").append(id);
        sb.append("&pn=").append(pn);
        sb.append("&rn=").append(rn);
        return sb.toString();
    }

    /**
     * Builds the encrypted online-library request: the type name, per-type flags from the switch,
     * then paging, digest, login and common flags. Finally it picks a host by type.
     */
    public static String getOnlineTypeUrl(OnlineType onlineType, long sid, int start, int count, String mid, String digest, String cubeId) {
        StringBuilder sb = getBaseParams();
        sb.append("type=").append(onlineType.getTypeName());
        sb.append("&vipsec=").append(1);
        // Cleared only for LIBRARY_TEMPLATE_AREA with sid 3, which then leaves out loginUid.
        boolean needUid = true;

        switch (onlineType) {
            case LIBRARY_RECOMMEND:
                // hasrecgd is 2 here but 1 for LIBRARY_SUBLIST. Either is sent only while
                // individuationSwitch is on.
                if (individuationSwitch) {
                    sb.append("&hasrecgd=").append(2);
                }

                sb.append("&noautoplay=1&kset=nandroid");
                sb.append("&apiv=").append(3);
                sb.append("&ab=").append(1);
                sb.append("&qd=").append(1);
                sb.append("&snu=").append(1);
                sb.append("&remove_square=").append(2);
                sb.append("&hasgamead=").append(1);
                sb.append("&zj=").append(1);
                sb.append("&version=").append(AppInfo2.playerApkPrefix);
                sb.append("&src=" + AppInfo2.apkName);
                sb.append("&net_type=" + NetworkStateUtil.getNetworkTypeName());
                sb.append("&devicetype=").append(Build.DEVICE);

                String latitude = ConfigStore.getString("location", "location_latitude_new", "");
                String longitude = ConfigStore.getString("location", "location_longtitude_new", "");
                sb.append("&latitude=").append(latitude);
                sb.append("&longtitude=").append(longitude);

                // notrace is the inverse of the personal_open setting: stored true, the default,
                // sends 0 and false sends 1.
                int personal_open = 0;
                int isPersonalOpen = ConfigStore.getBoolean("", "personal_open", true) ? 1 : 0;
                if (isPersonalOpen == 0) {
                    personal_open = 1;
                }
                sb.append("&notrace=").append(personal_open);
                sb.append("&nui=").append(2);

                try {
                    String province = ConfigStore.getString("location", "location_province", "");
                    String city = ConfigStore.getString("location", "location_city", "");
                    sb.append("&province=").append(URLEncoder.encode(province, "utf-8"));
                    sb.append("&city=").append(URLEncoder.encode(city, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case LIBRARY_MAIN:
                sb.append("&hasring=").append(1).append("&pcv=").append(1).append("&&hasrec=").append(1).append("&pcv_r=").append(1);
                break;
            case LIBRARY_SUBLIST:
                if (individuationSwitch) {
                    sb.append("&hasrecgd=").append(1);
                }
                sb.append("&kubb=").append(2);
                sb.append("&fs=").append(1);
                sb.append("&showtype=").append(1);
                int notrace = 0;
                int need = ConfigStore.getBoolean("", "personal_open", true) ? 1 : 0;
                if (need == 0) {
                    notrace = 1;
                }
                sb.append("&notrace=").append(notrace);
                sb.append("&id=").append(sid);
                break;
            case LIBRARY_ARTIST_ALBUM_LIST:
                sb.append("&artist_id=").append(sid);
                sb.append("&presell=").append("1");
                break;
            case LIBRARY_ARTIST_MUSIC_LIST:
                sb.append("&id=").append(sid);
                sb.append("&key=").append(mid);
                sb.append("&presell=").append("1");
                break;
            case PANCONTENT_SUBLIST:
                sb.append("&id=").append(sid);
                break;
            case LIBRARY_TEMPLATE_AREA:
                // Only sid 3 adds chrcm and guidinfo and suppresses loginUid. Every template-area
                // request sends id, snu and apiv.
                if (sid == 3) {
                    sb.append("&chrcm=").append("1");
                    sb.append("&guidinfo=").append("1");
                    needUid = false;
                }
                sb.append("&id=").append(sid);
                sb.append("&snu=").append(1);
                sb.append("&apiv=").append(3);
                break;
            case LIBRARY_AUTO_TAG:
                sb.append("&id=").append(sid);
                sb.append("&data=").append(cubeId);
                break;
            case MORE_SONGLIST:
                sb.append("&devicetype=").append(Build.DEVICE);
                sb.append("&hasgamead=").append(1);
                sb.append("&apiv=").append(3);
                break;
            default:
                break;
        }

        // start and count are added only when start is 0 or more.
        if (start >= 0) {
            sb.append("&start=").append(start);
            sb.append("&count=").append(count);
        }

        // digest is sent for every type except the artist music list, which carries mid in its key
        // instead.
        if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != onlineType && !TextUtils.isEmpty(digest)) {
            sb.append("&digest=").append(digest);
        }

        sb.append("&hasmv=").append(1);
        sb.append("&hasinner=").append(1);
        // A missing user info makes getUid throw. The catch keeps loginUid at -1, so no loginUid
        // is added.
        int loginUid = -1;
        try {
            loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e) {
        }

        // A positive id is sent unless needUid was cleared for the template area.
        if (loginUid > 0 && needUid) {
            sb.append("&loginUid=").append(loginUid);
        }

        // The three library pages get the hasad, hsy, isnew, newcate, supportfan and isg flags.
        if (OnlineType.LIBRARY_RECOMMEND == onlineType || OnlineType.LIBRARY_MAIN == onlineType || OnlineType.LIBRARY_SUBLIST == onlineType) {
            sb.append("&hasad=").append(1);
            sb.append("&hsy=").append(1);
            sb.append("&isnew=").append(2);
            sb.append("&newcate=").append(1);
            sb.append("&supportfan=").append(1);
            sb.append("&isg=").append(1);
        }
        String url = sb.toString();
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get quku data url= " + hideSecrets(sb.toString()));
        // RECOMMEND and MAIN go to hostUrlN, SUBLIST to subListHostUrl, and everything else to
        // hostUrl.
        if (OnlineType.LIBRARY_RECOMMEND == onlineType || OnlineType.LIBRARY_MAIN == onlineType) {
            return encodeWithJHost(url.getBytes());
        } else if (OnlineType.LIBRARY_SUBLIST == onlineType) {
            return encodeWithPHost(url.getBytes());
        }
        return encodeWithHost(url.getBytes());
    }

    /**
     * Passes a null sig, which getConvertUrl2 sends as 0.
     */
    public static String getConvertUrlSimple(long rid, String qu, String mod) {
        return getConvertUrl2(rid, qu, mod, null);
    }

    /**
     * ids must hold at least one element, since the first is read without a check. The rest follow
     * with commas, and channel is the push install channel.
     */
    public static String getResultUrl(List<String> ids) {
        StringBuilder sb = new StringBuilder(FEEDBACK_URL);
        sb.append("?act=result");
        sb.append("&ids=");
        sb.append(ids.get(0).toString());
        for (int i = 1; i < ids.size(); i++) {
            sb.append("," + ids.get(i).toString());
        }
        sb.append("&channel=").append(PushInit.INSTALL_CHANNEL);
        return sb.toString();
    }

    /**
     * An encrypted danmu query of type gift_list with apiv 1.
     */
    public static String getGiftListUrl(String ns) {
        String lUrl = getSessionParams();
        StringBuilder sb = new StringBuilder(lUrl);
        sb.append("&type=gift_list&ns=").append(ns).append("&apiv=1");
        byte[] bytes = sb.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        String sUrl = sb.toString();
        return sUrl;
    }

    public static String getMomentUserUrl(long rid, int pn, int rn) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL);
        sb.append("/v2/api/community/moment/user").append(rid).append("?");
        sb.append(getSessionParams());
        sb.append("&pn=").append(pn);
        sb.append("&rn=").append(rn);
        return sb.toString();
    }

    /**
     * A reduced getOnlineTypeUrl with fewer per-type flags, no loginUid and no isg, but the same
     * host choice by type. Because it has no LIBRARY_RECOMMEND case, that type still goes to
     * hostUrlN with the common library flags.
     */
    public static String getOnlineTypeUrl2(OnlineType onlineType, long sid, int start, int count, String mid, String digest, String cubeId, int bookId) {
        StringBuilder sb = getBaseParams();
        sb.append("type=").append(onlineType.getTypeName());
        sb.append("&vipsec=").append(1);

        switch (onlineType) {
            case LIBRARY_MAIN:
                sb.append("&hasring=").append(1).append("&pcv=").append(1).append("&&hasrec=").append(1).append("&pcv_r=").append(1);
                break;
            case LIBRARY_SUBLIST:
                if (individuationSwitch) {
                    sb.append("&hasrecgd=").append(1);
                }
                sb.append("&showtype=").append(1);
                sb.append("&id=").append(sid);
                break;
            case LIBRARY_ARTIST_ALBUM_LIST:
                sb.append("&artist_id=").append(sid);
                break;
            case LIBRARY_ARTIST_MUSIC_LIST:
                sb.append("&id=").append(sid);
                sb.append("&key=").append(mid);
                break;
            case PANCONTENT_SUBLIST:
                sb.append("&id=").append(sid);
                break;
            case LIBRARY_TEMPLATE_AREA:
                sb.append("&id=").append(sid);
                break;
            case LIBRARY_AUTO_TAG:
                sb.append("&id=").append(sid);
                sb.append("&data=").append(cubeId);
                break;
            default:
                break;
        }
        if (start >= 0) {
            sb.append("&start=").append(start);
            sb.append("&count=").append(count);
        }
        if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != onlineType && !TextUtils.isEmpty(digest)) {
            sb.append("&digest=").append(digest);
        }

        sb.append("&hasmv=").append(1);
        sb.append("&hasinner=").append(1);
        if (OnlineType.LIBRARY_RECOMMEND == onlineType || OnlineType.LIBRARY_MAIN == onlineType || OnlineType.LIBRARY_SUBLIST == onlineType) {
            sb.append("&hasad=").append(1);
            sb.append("&hsy=").append(1);
            sb.append("&isnew=").append(2);
            sb.append("&newcate=").append(1);
            sb.append("&supportfan=").append(1);
        }
        String url = sb.toString();
        AppLogger.logToDebugFile("UrlManagerUtils", "ys:ui|get quku data url= " + hideSecrets(sb.toString()));
        if (OnlineType.LIBRARY_RECOMMEND == onlineType || OnlineType.LIBRARY_MAIN == onlineType) {
            return encodeWithJHost(url.getBytes());
        } else if (OnlineType.LIBRARY_SUBLIST == onlineType) {
            return encodeWithPHost(url.getBytes());
        }
        return encodeWithHost(url.getBytes());
    }

    /**
     * An empty quality sends br with no value and an empty sig sends 0. priority is bitrate and
     * network is the current type name. The query is encrypted onto hostUrlN.
     */
    public static String getConvertUrl2(long rid, String qu, String mod, String sig) {
        StringBuilder sb = getBaseParams();
        sb.append("type=convert_url2");
        sb.append("&br=").append(TextUtils.isEmpty(qu) ? "" : qu);
        sb.append("&format=").append(mod);
        sb.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig);
        sb.append("&rid=").append(rid);
        sb.append("&priority=").append("bitrate");
        sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        return encodeWithJHost(sb.toString().getBytes());
    }

    /**
     * channel is the app vendor. The query is logged through logInfo with tokens masked.
     */
    public static String getQukuConfigUrl() {
        StringBuilder sb = getBaseParams();
        sb.append("type=yx_config");
        sb.append("&act=conf");
        sb.append("&channel=").append(AppInfo2.vendor);
        AppLogger.logInfo("UrlManagerUtils", "sb.toString:" + hideSecrets(sb.toString()));

        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * needUserInfo true sends beibao=0 and false sends beibao=1.
     */
    public static String getSendGiftUrl(String ns, float time, String rid, String giftId, boolean needUserInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSessionParams());
        sb.append("&type=send_gift");
        sb.append("&ns=").append(ns);
        sb.append("&rid=").append(rid);
        sb.append("&time=").append(time);
        sb.append("&giftid=").append(giftId);
        if (needUserInfo) {
            sb.append("&beibao=0");
        } else {
            sb.append("&beibao=1");
        }

        sb.append("&apiv=1");

        // lBuilder is the same builder, so request_uuid, the current epoch milliseconds, ends up
        // in the query that is encrypted into q.
        StringBuilder lBuilder = sb;
        lBuilder.append("&request_uuid=" + System.currentTimeMillis());

        byte[] bytes = lBuilder.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        String sUrl = sb.toString();
        return sUrl;
    }

    public static String getMomentListUrl(int start, int count) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/moment/list?");
        sb.append(getSessionParams());
        sb.append("&pn=").append(start);
        sb.append("&rn=").append(count);
        return sb.toString();
    }

    /**
     * type is fixed at 6, and login is 1 for a positive uid and 0 otherwise. index fills mid, ns
     * fills mtaste, rn fills playtime and rn1 fills duration, and kid is the app uid.
     */
    public static String getRadioUrl(int fid, long index, String ns, int rn, int rn1) {
        int mUserId;
        StringBuilder sb = new StringBuilder("http://gxh2.music.example/newradio.nr?type=");
        sb.append(6);
        mUserId = UserManager.getUserInfoMgr().getUserInfo().getUid();
        sb.append("&uid=").append(mUserId);
        if (mUserId > 0) {
            sb.append("&login=").append(1);
        } else {
            sb.append("&login=").append(0);
        }

        sb.append("&ver=").append(AppInfo2.apkName);
        sb.append("&fid=").append(fid);
        sb.append("&mid=").append(index);
        sb.append("&mtaste=").append(ns);
        sb.append("&kid=").append(AppInfo2.getAppUid());
        sb.append("&playtime=").append(rn);
        sb.append("&duration=").append(rn1);
        return sb.toString();
    }

    /**
     * A tag list with only the type name and the base params.
     */
    public static String getTagListUrl2(OnlineExtra onlineExtra) {
        StringBuilder sb = new StringBuilder(SONGLIST_TAG_URL);
        sb.append("taglist.jsp?");
        sb.append("type=").append(onlineExtra.getOnlineType().getTypeName());
        sb.append("&").append(getBaseParams());
        return sb.toString();
    }

    /**
     * Returns buildBaseParams(true), so the uid key is included. It has neither the corp suffix
     * nor the trailing ampersand of getBaseParams.
     */
    public static String getBaseParamsNoUid() {
        return buildBaseParams(true);
    }

    /**
     * ns is fixed at tsgift, and the query is encrypted into q on danmu.s.
     */
    public static String getShowGiftUrl(String rid, long time) {
        String lUrl = getSessionParams();
        StringBuilder sb = new StringBuilder(lUrl);
        sb.append("&type=show_gift");
        sb.append("&ns=tsgift");
        sb.append("&rid=").append(rid);
        sb.append("&time=").append(time);
        sb.append("&apiv=1");
        byte[] bytes = sb.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        String sUrl = sb.toString();
        return sUrl;
    }

    /**
     * id is the request type and digest is fixed at 123. uid is 0 when there is no user info.
     */
    public static String getUserInfoPageUrl(String id, String sid) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL).append("type=").append(id);
        sb.append("&digest=").append("123");
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int uid = 0;
        if (userInfo != null) {
            uid = userInfo.getUid();
        }

        sb.append("&uid=").append(uid);
        sb.append("&sid=").append(sid);
        return sb.toString();
    }

    /**
     * Comma-joined album ids with no trailing comma. An empty list gives albumIds= with no value.
     */
    public static String getAlbumRankUrl(List<Long> idList) {
        StringBuilder sb = new StringBuilder(UrlConfig.UrlKeys.TS_MAIN_HOST.getSafeUrl());
        sb.append("/v2/api/product/rank/album/rankInfo?");
        sb.append(getBaseParams());
        sb.append("albumIds=");
        for (int i = 0; i < idList.size(); i++) {
            sb.append(idList.get(i).longValue());
            if (i < idList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * No base params: it writes its own prod, device and source keys. devTime fills start and
     * pageCount fills count.
     */
    public static String getOnlineExtraUrl(OnlineExtra onlineExtra, int devTime, int pageCount) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("f=web");
        sb.append("&prod=").append(AppInfo2.playerApkPrefix);
        sb.append("&deviceId=").append(DisplayUtils.deviceId);
        sb.append("&android_id=").append(DisplayUtils.getAndroidId());
        sb.append("&source=").append(AppInfo2.apkName);
        sb.append("&sid=").append(onlineExtra.getId());
        sb.append("&type=").append(onlineExtra.getOnlineType().getTypeName());
        sb.append("&start=").append(devTime);
        sb.append("&count=").append(pageCount);
        return sb.toString();
    }

    /**
     * The session params open the query, and the from, type and rid pieces follow, each with its
     * own ampersand.
     */
    public static String getTsDanmuCountUrl(long rid) {
        StringBuilder sb = new StringBuilder();
        sb.append(mobileBaseUrl).append("/").append("basedata.s?");
        String baseParams = getSessionParams();
        String fileName = "&from=ixrovik";
        String fileType = "&type=get_ts_danmu_cnt";
        String idStr = "&rid=";

        sb.append(baseParams + fileName + fileType + idStr + rid);
        return sb.toString();
    }

    /**
     * Unlike the put, like and gift requests, show, show_some and check send the session params in
     * clear rather than through encodeParams.
     */
    public static String getDanmuShowUrl(String ns, String id) {
        StringBuilder danmu = new StringBuilder(DANMAKU_BASE_URL);

        danmu.append("danmu.s?");
        danmu.append(getSessionParams());
        danmu.append("&ns=").append(ns);
        danmu.append("&type=").append("show");
        danmu.append("&rid=").append(id);
        return danmu.toString();
    }

    public static String getTopicUrl(String topId) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/topic/getTopic?");
        sb.append(getSessionParams());
        sb.append("&topId=").append(topId);
        sb.append("&userId=").append(ConfigStore.getString("", "current_login_uid", "0"));
        return sb.toString();
    }

    /** Follows (op click_like) or unfollows (op cancel_like) a community topic. */
    public static String getTopicLikeUrl(String op, String topicId) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/topic/like?");
        sb.append(getSessionParams());
        sb.append("&type=").append(op);
        sb.append("&topId=").append(topicId);
        return sb.toString();
    }

    public static String getFansRankUrl() {
        return liveUrl + "lb/fansRank";
    }

    /**
     * digest is 82, as in getLikeRequest and getCancelLikeUrl. uid is the current user id.
     */
    public static String getMyLikeListUrl(int start, int count) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("type=get_like_list&");
        sb.append(getBaseParams(false));
        sb.append("uid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        sb.append("&digest=").append("82");
        sb.append("&start=").append(start);
        sb.append("&count=").append(count);
        return sb.toString();
    }

    /**
     * Like getResultUrl without the channel key. ids must not be empty.
     */
    public static String getConfirmUrl(List<String> ids) {
        StringBuilder sb = new StringBuilder(FEEDBACK_URL);
        sb.append("?act=confirm");
        sb.append("&ids=");
        sb.append(ids.get(0).toString());
        for (int i = 1; i < ids.size(); i++) {
            sb.append("," + ids.get(i).toString());
        }
        return sb.toString();
    }

    public static String getBackgroundDynUrl(String rid) {
        return getProfileFieldUrl(rid, "background_dyn");
    }

    public static String getTopicListUrl(int pn, int rn) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/topic/getList?");
        sb.append(getSessionParams());
        sb.append("&pn=").append(pn);
        sb.append("&rn=").append(rn);
        return sb.toString();
    }

    /**
     * type is fixed at 30. The login flag follows the sign of the uid, as in getRadioUrl.
     */
    public static String getRadioType30Url(int fid) {
        StringBuilder sb = new StringBuilder("http://gxh2.music.example/newradio.nr?type=30");
        int userId = UserManager.getUserInfoMgr().getUserInfo().getUid();
        sb.append("&uid=").append(userId);
        if (userId > 0) {
            sb.append("&login=1");
        } else {
            sb.append("&login=0");
        }
        sb.append("&ver=").append(AppInfo2.apkName);
        sb.append("&fid=").append(fid);
        sb.append("&devid=").append(AppInfo2.getAppUid());
        return sb.toString();
    }

    /**
     * add and del write op, uid, client, version and content in the form (type:T,id:I). op must be
     * non-null. Any op other than add, del or query leaves SUBSCRIBE_URL bare.
     */
    public static String getSubscribeUrl(String op, String type, String id) {
        StringBuffer sb = new StringBuffer();
        if (op.equals("add") || op.equals("del")) {
            sb.append("op=").append(op);
            sb.append("&uid=").append(AppInfo2.getAppUid());
            sb.append("&client=").append("kwplayer_ar");
            sb.append("&version=").append(AppInfo2.playerApkPrefix);
            sb.append("&content=(type:").append(type);
            sb.append(",id:").append(id);
            sb.append(")");
        } else if (op.equals("query")) {
            sb.append("&op=").append(op);
            sb.append("&client=").append("kwplayer_ar");
            sb.append("&version=").append(AppInfo2.playerApkPrefix);
            sb.append("&encoding=utf-8&compress=no");
            sb.append("&uid=").append(AppInfo2.getAppUid());
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                sb.append("&content=(type:").append(type);
                sb.append(",id:").append(id);
                sb.append(")");
            }
        }
        String url = SUBSCRIBE_URL + sb.toString();
        AppLogger.logToDebugFile("UrlManagerUtils", "url: " + url);
        return url;
    }

    /**
     * Reads hostUrl at call time, so setDefaultHosts, setAllHosts or setHostsForKey affect every
     * later call.
     */
    public static String encodeWithHost(byte[] params) {
        return hostUrl + encodeParams(params);
    }

    /**
     * type fills selected, and userId is the stored current_login_uid.
     */
    public static String getVoteUrl(long id, long type) {
        StringBuilder sb = new StringBuilder(TingshuHost.BASE_URL + "/v2/api/community/vote/vote?");
        sb.append(getSessionParams());
        sb.append("&voteId=").append(id);
        sb.append("&selected=").append(type);
        sb.append("&userId=").append(ConfigStore.getString("", "current_login_uid", "0"));
        return sb.toString();
    }

    /**
     * Types 4, 1, 3 and 2 select rcm_fav, rcm_local, rcm_rl and rcm_download. Any other type adds
     * no cmd, so the query starts at &uid.
     */
    public static String getRcmCmdByTypeUrl(int type) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        switch (type) {
            case 4:
                sb.append("cmd=");
                sb.append("rcm_fav");
                break;
            case 1:
                sb.append("cmd=");
                sb.append("rcm_local");
                break;
            case 3:
                sb.append("cmd=");
                sb.append("rcm_rl");
                break;
            case 2:
                sb.append("cmd=");
                sb.append("rcm_download");
                break;
        }
        sb.append("&uid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        sb.append("&devid=").append(AppInfo2.getAppUid());
        sb.append("&platform=").append("ar");
        return sb.toString();
    }

    /**
     * The single-id version of getCancelLikeUrl, with the same request type, cache mode and cache
     * key.
     */
    public static ApiRequest getLikeRequest(long mid) {
        StringBuilder sb = new StringBuilder(ARTIST_FEEDS_URL);
        sb.append("f=web&type=click_like&");
        sb.append(getBaseParams(false));
        sb.append("uid=");
        sb.append(UserManager.getUserInfoMgr().getCurrentUserId());
        sb.append("&digest=");
        sb.append("82");
        sb.append("&sid=");
        sb.append(mid);
        ApiRequest request = new ApiRequest();
        request.setUrl(sb.toString());
        request.setRequestType(1);
        request.setCacheMode(5);
        request.setCacheKey(sb.toString());
        return request;
    }

    public static String getDanmuShowSomeUrl(String ns, String rid, long time) {
        StringBuilder danmu = new StringBuilder(DANMAKU_BASE_URL);

        danmu.append("danmu.s?");
        danmu.append(getSessionParams());
        danmu.append("&ns=").append(ns);
        danmu.append("&type=").append("show_some");
        danmu.append("&rid=").append(rid);
        danmu.append("&time=").append(time);
        return danmu.toString();
    }

    public static String getCommonMusicUrl(long id) {
        StringBuilder sb = new StringBuilder(tsApiBase + "common/data/music/");
        sb.append(id);
        return sb.toString();
    }

    /**
     * The lyric-host form of encodeWithHost.
     */
    private static String encodeWithLHost(byte[] params) {
        return lyricHostUrl + encodeParams(params);
    }

    /**
     * Encrypts onto changeNoticeUrl, which none of the host setters change.
     */
    public static String encodeWithMHost(byte[] params) {
        return changeNoticeUrl + encodeParams(params);
    }

    public static String getDanmuCheckUrl(String ns, String rid) {
        StringBuilder danmu = new StringBuilder(DANMAKU_BASE_URL);

        danmu.append("danmu.s?");
        danmu.append(getSessionParams());
        danmu.append("&ns=").append(ns);
        danmu.append("&type=").append("check");
        danmu.append("&rid=").append(rid);
        return danmu.toString();
    }

    public static String getMusicRingUrl(long rid) {
        StringBuilder sb = getBaseParams();
        sb.append("type=music_ring");
        sb.append("&rid=").append(rid);
        return encodeWithHost(sb.toString().getBytes());
    }

    /**
     * reply is always sent. cpic and mpic are added only when non-empty, encoded with the default
     * charset.
     */
    public static String getReplyCommentUrl(String sesId, long uid, String digest, long sid, long reply, String cpic, String mpic) {
        StringBuilder sb = new StringBuilder();
        sb.append("type=post_comment");
        sb.append("&prod=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&deviceId=");
        sb.append(DisplayUtils.deviceId);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&source=");
        sb.append(AppInfo2.apkName);
        sb.append("&sesID=");
        sb.append(sesId);
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&digest=");
        sb.append(digest);
        sb.append("&sx=");
        sb.append(AppInfo2.getUid());
        sb.append("&sid=");
        sb.append(sid);
        sb.append("&msgflag=1");
        sb.append("&reply=");
        sb.append(reply);
        if (!TextUtils.isEmpty(cpic)) {
            sb.append("&cpic=");
            sb.append(URLEncoder.encode(cpic));
        }
        if (!TextUtils.isEmpty(mpic)) {
            sb.append("&mpic=");
            sb.append(URLEncoder.encode(mpic));
        }
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, sb.toString().getBytes());
    }

    /**
     * posId is appended unencoded, and the app name and version are fixed strings.
     */
    public static String getAdPriorityConfigUrl(String posId) {
        StringBuilder sb = new StringBuilder(KuwoAdUrl.AdUrlDef.AD_TME_PRIORITY_CONFIG.getSafeUrl());
        sb.append("posid=").append(posId);
        sb.append("&streamingSource=3");
        sb.append("&appName=").append("cn.zenrevik.ixrovik");
        sb.append("&version=").append("9.1.8.1");
        return sb.toString();
    }

    /**
     * zh=1 is added only when individuation info exists and says show. The ad module's common
     * params are appended as returned.
     */
    public static String getRecommendSectionsUrl() {
        StringBuilder cubeId = new StringBuilder();
        cubeId.append(UrlConfig.UrlKeys.HOST_URL_M.getSafeUrl());
        cubeId.append("type=recommend_sections");
        cubeId.append("&apiv=").append(3);
        cubeId.append("&dailyrec=1");
        String mLocationParam = "&";
        cubeId.append(mLocationParam).append(getBaseParams());

        IndividuationShowUserInfo userInfo = UserManager.getIndividuationMgr().getIndividuationShowUserInfo();
        if (userInfo != null && userInfo.isShow()) {
            cubeId.append("&zh=1");
        }
        cubeId.append("&showFans=0");
        cubeId.append("&mobileType=").append("ar");
        cubeId.append(AdUrlManagerUtils.buildCommonParams());

        // notrace is 1 when personal_open is stored false and 0 otherwise, including when the
        // setting is absent.
        int isPersonalOpen = ConfigStore.getBoolean("", "personal_open", true) ? 1 : 0;
        if (isPersonalOpen == 0) {
            cubeId.append("&notrace=").append(1);
        } else {
            cubeId.append("&notrace=").append(0);
        }
        return cubeId.toString();
    }

    public static String getAdStatsUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(KuwoAdUrl.AdUrlDef.AD_TME_AD_STATS_URL.getSafeUrl());
        return sb.toString();
    }

    /**
     * Encrypts onto newSearchHostUrl, used by getNewSearchUrl.
     */
    private static String encodeWithNHost(byte[] params) {
        return newSearchHostUrl + encodeParams(params);
    }

    /**
     * Encrypts onto hostUrlN, used by the convert, audio-res and recommend paths.
     */
    private static String encodeWithJHost(byte[] params) {
        return hostUrlN + encodeParams(params);
    }

    /**
     * Encrypts onto subListHostUrl, used only for LIBRARY_SUBLIST.
     */
    private static String encodeWithPHost(byte[] params) {
        return subListHostUrl + encodeParams(params);
    }

    /**
     * Shared by the lyric, background, background_dyn and frontground lookups. apiver=1 follows
     * the trailing ampersand of the base params.
     */
    private static String getProfileFieldUrl(String rid, String type) {
        StringBuilder keyword = new StringBuilder("http://profile.music.example/edit.rs?op=get");
        keyword.append("&rid=").append(rid);
        keyword.append("&field=").append(type);
        keyword.append("&").append(getBaseParams()).append("apiver=1");
        return keyword.toString();
    }

    /**
     * mvinfo is 1 and apiv is 3. The query is encrypted onto hostUrlN.
     */
    public static String getAudioResUrl(long rid) {
        StringBuilder keyword = getBaseParams();
        keyword.append("type=").append("audio_res");
        keyword.append("&mvinfo=").append(1);
        keyword.append("&apiv=3");
        keyword.append("&rid=").append(rid);
        return encodeWithJHost(keyword.toString().getBytes());
    }

    /**
     * digest fills sesID, rid fills uid, cid fills cid, sid fills sid and cId fills digest. All
     * values go in unencoded.
     */
    public static String reportCommentUrl(String digest, long rid, long cid, String sid, String cId, String rtype) {
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, (
                "type=report_comment"
                        + "&prod=" + AppInfo2.playerApkPrefix
                        + "&deviceId=" + DisplayUtils.deviceId
                        + "&android_id=" + DisplayUtils.getAndroidId()
                        + "&source=" + AppInfo2.apkName
                        + "&sesID=" + digest
                        + "&uid=" + rid
                        + "&cid=" + cid
                        + "&sid=" + sid
                        + "&sx=" + AppInfo2.getUid()
                        + "&msgflag=1&digest=" + cId
                        + "&rtype=" + rtype
        ).getBytes());
    }

    /**
     * The id is appended after the type, and the query is encrypted onto hostUrl.
     */
    public static String getQzMoreDataUrl(long id) {
        StringBuilder keyword = getBaseParams();
        keyword.append("type=").append("get_qz_more_data");
        keyword.append("&id=").append(id);
        return encodeWithHost(keyword.toString().getBytes());
    }

    /**
     * A skin_list query on the danmaku service, encrypted into q.
     */
    public static String getSkinListDanmuUrl(String ns) {
        String lUrl = getSessionParams();
        StringBuilder sb = new StringBuilder(lUrl);
        sb.append("&type=skin_list");
        sb.append("&ns=").append(ns);
        byte[] bytes = sb.toString().getBytes();
        sb = new StringBuilder(DANMAKU_BASE_URL);
        sb.append("danmu.s?f=music").append("&q=").append(encodeParams(bytes));
        String sUrl = sb.toString();
        return sUrl;
    }

    /** The sizes of an MV's qualities, answered as "MP4:10,MP4L:4". */
    public static String getMvSizeUrl(long rid) {
        StringBuilder keyword = getBaseParams();
        keyword.append("type=").append("get_mv_size");
        keyword.append("&rid=").append(rid);
        return encodeWithHost(keyword.toString().getBytes());
    }

    /**
     * Encrypted onto hostUrl, like getMvSizeUrl.
     */
    public static String getMvExtendInfoUrl(long rid) {
        StringBuilder keyword = getBaseParams();
        keyword.append("type=").append("get_mv_extend_info");
        keyword.append("&rid=").append(rid);
        return encodeWithHost(keyword.toString().getBytes());
    }

    @Deprecated
    public static String getReportUrl(int rtype, String digest, String did, String content) {
        // A null content makes URLEncoder throw. The catch then keeps this fallback text as the
        // reason.
        String encodeContent = "encode.reason.expection";
        try {
            encodeContent = URLEncoder.encode(content, "utf-8");
        } catch(Exception e) {
        }
        StringBuilder sb = new StringBuilder(tsApiBase + "common/report?");
        sb.append(getSessionParams());
        sb.append("&digest=").append(digest);
        sb.append("&digestId=").append(did);
        sb.append("&reason=").append(encodeContent);
        return sb.toString();
    }

    /**
     * isBookVip follows ChargeSwitch and isVip is always 0. operator comes from KwFlowUtils for
     * the app context, and apiversion is fixed at 22.
     */
    public static String getLongAdUrl(long kPid, long kClassificationId) {
        StringBuilder sb = new StringBuilder(KuwoAdUrl.AdUrlDef.MOBILE_LONG_AD_URL.getSafeUrl());
        sb.append("appuid=").append(AppInfo2.getAppUid());
        sb.append("&loginUid=").append(ConfigStore.getString("", "current_login_uid", "0"));
        sb.append("&version=").append(AppInfo2.playerApkPrefix);
        sb.append("&src=").append(AppInfo2.apkName);
        sb.append("&mobileType=").append("ar");
        sb.append("&net_type=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&apiversion=").append(22);
        sb.append("&operator=").append(KwFlowUtils.getOperator(App.getInstance().getApplicationContext()));
        sb.append("&rid=").append(kPid);
        sb.append("&albumid=").append(kClassificationId);
        sb.append("&isBookVip=").append(ChargeSwitch.isBookVip() ? 1 : 0);
        sb.append("&isVip=").append(0);
        return sb.toString();
    }

    /**
     * commentId fills sesID, rid fills uid, uid fills cid and mid fills sid. All values go in
     * unencoded.
     */
    public static String getDelScommentUrl(String commentId, long rid, long uid, String mid, String digest) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("type=del_scomment");
        sb.append("&prod=" + AppInfo2.playerApkPrefix);
        sb.append("&deviceId=" + DisplayUtils.deviceId);
        sb.append("&android_id=" + DisplayUtils.getAndroidId());
        sb.append("&source=" + AppInfo2.apkName);
        sb.append("&sesID=" + commentId);
        sb.append("&uid=" + rid);
        sb.append("&cid=" + uid);
        sb.append("&sid=" + mid);
        sb.append("&digest=" + digest);
        sb.append("&sx=" + AppInfo2.getUid());
        sb.append("&msgflag=1");
        return KsingUrls.buildEncodedUrl(COMMENT_BASE_URL, sb.toString().getBytes());
    }

    /**
     * The rid and an ampersand come before the base params, so the URL ends with their trailing
     * ampersand.
     */
    public static String getRcmSimMvUrl(long rid) {
        StringBuilder sb = new StringBuilder(RCM_BASE_URL);
        sb.append("&cmd=").append("rcm_sim_mv").append("&rid=").append(rid).append("&");
        sb.append(getBaseParams());
        return sb.toString();
    }

    public static String getLbTopListUrl(int type, int timeType) {
        return liveUrl + "lb/GetTopList?type=" + type + "&timetype=" + timeType;
    }

    /**
     * order is sent as given, and the session params follow an explicit ampersand.
     */
    public static String getTopicAudioListUrl(long topicId, String order) {
        StringBuilder sb = new StringBuilder(tsApiBase + "audio/topicAudioList?");
        sb.append("topicId=").append(topicId);
        sb.append("&order=").append(order);
        sb.append("&apiVer=2");
        sb.append("&").append(getSessionParams());
        return sb.toString();
    }

    public static String getBindPicTestUrl(){
        return "http://www.music.example/bindpictest1.txt";
    }

    public static String getStoreUrl() {
        return "http://jx.music.example/MusicLive/jsp/alone/store/index.jsp?";
    }

    public static String getXcHelpUrl() {
        return "http://mobile.music.example/mpage/shouji/xcHelp/index_help.html";
    }

    public static String getCacheTimesUrl() {
        return "http://mobileinterfaces.music.example/er.s?type=get_cache_times&f=web";
    }

    public static String getSlbqListUrl() {
        return "http://mobileinterfaces.music.example/er.s?type=get_slbq_list&f=web&qq-pf-to=pcqq.temporaryc2c";
    }
}
