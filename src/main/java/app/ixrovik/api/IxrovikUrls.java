/*
 * Builds the URLs and ApiRequest objects the app uses for its audiobook catalogue, scoring,
 * community, advertising, search and cloud-play endpoints. Most methods take a base constant, add
 * a path, then add a shared query string from getUserParams, getCommonParams or getDeviceParams.
 * They then either return the string or wrap it in an ApiRequest with a cache key, a cache expiry
 * and a retry count. The shared builders getRequest, buildRequest and buildRequestWithSpec take
 * the cache key before session and device parameters are added, so one resource keeps one cache
 * entry across tokens. Every parameter is read from global session, device and app state when the
 * method is called.
 */
package app.ixrovik.api;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.bean.RankType;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.user.data.UserSession;
import cn.zenrevik.ixrovik.util.CryptUtils;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.util.XorUtils;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static members and keeps no state beyond constants fixed at class initialization, so
 * every builder can be called from anywhere without setup.
 */
public class IxrovikUrls {
    private final static String IMG_BASE_URL		= "http://cdn.audiobook.example/ixrovik/img/";
    private final static String SCORE_BASE_URL		= "http://service.audiobook.example/service/score.php?act=";
    private final static String MOBI_BASE_URL		= "http://mobile.audiobook.example/mobi.s?f=app&q=";
    /**
     * Key passed to CryptUtils.encrypt by getResourceUrl and encryptText.
     */
    private final static String CRYPT_KEY			= "CRYPT_KEY_PLACEHOLDER";
    private static final String IXROVIK_API_BASE 	= "http://api.audiobook.example/api/";
    private static final String USER_API_BASE = "http://api.audiobook.example/api/user?m=";
    /**
     * Login and logout share USER_API_BASE and differ only in the m= action value at the end.
     */
    public static final String LOGIN_URL = USER_API_BASE + "login";
    public static final String LOGOUT_URL = USER_API_BASE + "logout";
    private static final String SERVICE_BASE_URL 	= "http://service.audiobook.example/service/";
    private static final String CXCND_BASE_URL 	= "http://cdn.audiobook.example/ixrovik/";
    private static final String CAT_ICON_BASE_URL	= CXCND_BASE_URL + "catIcon/";
    /**
     * The act name is appended directly after "act=", so callers pass only the action and any
     * further "&key=value" pairs.
     */
    private static final String GETLIST_URL  	= SERVICE_BASE_URL + "getlist.v31.php?act=";
    private static final String CATLIST_URL  	= SERVICE_BASE_URL + "catlist.v34.php?act=";
    private static final String RES_BASE_URL    = CXCND_BASE_URL + "res/";
    /**
     * ApiHost.domain is read once, when this class is initialized, so every URL derived from these
     * constants keeps the host that was current at that moment.
     */
    private static final String IXROVIK_API_URL  = ApiHost.domain + "/ixrovik/api/";
    private static final String DATA_API_URL  = IXROVIK_API_URL + "data/";
    private static final String V2_API_URL = ApiHost.domain + "/v2/api/";
    private static final String ADVERT_ALBUM_URL = DATA_API_URL + "advert/native/album";
    private static final String ADVERT_COLUMN_URL = V2_API_URL + "advert/native/column";
    private static final String ALBUM_ID_UPDATE_URL = DATA_API_URL + "update/albumIdUpdate";
    private static final String LAST_SONG_URL = DATA_API_URL + "album/lastSong";

    private static final String PRODUCT_VERSION_URL = V2_API_URL + "product/version";
    /**
     * Ends with "uid=" so that getBoughtAudiobooks only has to append the numeric id. The apk name
     * and app uid are fixed into the string at class initialization.
     */
    private static final String BOUGHT_AUDIOBOOK_URL = "http://pay.audiobook.example/music.pay?op=bought_audiobook&filtertype=2&ver=9.1.8.1&src=" + AppInfo2.apkName
            + "&appuid=" + AppInfo2.getAppUid() + "&start=0&count=1&uid=";
    private static final String CLOUD_PLAY_URL = V2_API_URL + "cloud/play/";
    private static final String STAR_URL = IXROVIK_API_URL + "star/";
    /**
     * Both ad URLs are read from UrlConfig once at class load, so later config changes do not
     * reach getKaipingAdUrl or getTodayAdUrl.
     */
    public static final String KAIPING_AD_PIC_URL = UrlConfig.UrlKeys.KAIPING_AD_PIC_URL.getValue();
    public static final String KAIPING_AD_TODAY_URL = UrlConfig.UrlKeys.KAIPING_AD_TODAY_URL.getValue();
    public static final String LOGIN_ACT_AD_URL = V2_API_URL + "advert/native/loginAct";
    public static final String NEW_USER_URL = V2_API_URL + "user/newUser";
    public static final String CALENDAR_INFO_URL = V2_API_URL + "activity/calendar/info";
    public static final String CALENDAR_THEME_LIST_URL = V2_API_URL + "activity/calendar/theme/list";
    public static final String CALENDAR_ADD_INTEGRAL_URL = V2_API_URL + "activity/calendar/addIntegral";


    /**
     * Shared defaults for getRequest, getRequestWithDefaults, getCatRequest, getCatListRequest and
     * the score requests: 60 is passed to setCacheExpire and 10 to setRetryCount.
     */
    private static int DEFAULT_CACHE_TIME = 60;
    private static int DEFAULT_RETRY_COUNT = 10;

    /**
     * Base for the chapter request in getBookDetail; the m= action is appended by the caller.
     */
    private static String TSDATA_URL=IXROVIK_API_BASE+"tsdata?m=";
    /**
     * Ends with "?", so getReportRequest appends the first parameter without a separator.
     */
    private static String REPORT_URL= SERVICE_BASE_URL + "public/report.php?";
    /**
     * XOR key bytes and their length are computed once in the static block and reused by every
     * decryptText call, which passes both to XorUtils.xor.
     */
    private static final byte[] XOR_KEY_BYTE;
    private static final int XOR_KEY_LEN;

    static {
        // getBytes uses the platform default charset, so the key bytes depend on it.
        XOR_KEY_BYTE = "XOR_KEY_PLACEHOLDER".getBytes();
        XOR_KEY_LEN = XOR_KEY_BYTE.length;
    }
    /**
     * Ad column request for a given type, cached under its full URL with an expiry of 60 and 30
     * retries. The type value is inserted unencoded.
     */
    public static ApiRequest getAdColumn(String type) {
        String url = ADVERT_COLUMN_URL + "?type=" + type + "&scheme=1&" + getUserParams();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setCacheKey(url);
        apiRequest.setCacheExpire(60);
        apiRequest.setRetryCount(30);
        apiRequest.setUrl(url);
        return apiRequest;
    }

    /**
     * Uses getCommonParams, which sends userId=0, so the protocol text is requested and cached the
     * same way whether or not anyone is logged in.
     */
    public static ApiRequest getUserProtocolUse() {
        String url = V2_API_URL + "user/protocol/use?" + getCommonParams();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setCacheKey(url);

        // The long expiry of 86400 with a single retry suits text that rarely changes.
        apiRequest.setCacheExpire(86400);
        apiRequest.setRetryCount(1);
        apiRequest.setUrl(url);
        return apiRequest;
    }

    /**
     * Returns a plain URL rather than an ApiRequest, so the caller chooses the caching and retry
     * behaviour.
     */
    public static String getShareAlbumUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(V2_API_URL + "community/share/album?");
        sb.append(getUserParams());
        return sb.toString();
    }

    /**
     * Shared query string for requests that must not depend on the logged-in user. It matches
     * getUserParams except that userId is always 0 and umDeviceToken is left out.
     */
    public static String getCommonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlManager.getBaseParamsNoUid())
                .append("&userId=").append(0)
                .append("&version=").append("9.1.8.1")
                .append("&appuid=").append(AppInfo2.getAppUid())
                .append("&deviceId=").append(DisplayUtils.deviceId)
                .append("&android_id=").append(DisplayUtils.getAndroidId())
                .append("&src=").append(AppInfo2.apkName)
                .append("&channel=").append(AppInfo2.channel);

        return sb.toString();
    }

    /**
     * Page parameters are added after the user parameters; pn is the page number and rn the page
     * size.
     */
    public static String getTopicListUrl(int pn, int rn) {
        StringBuilder sb = new StringBuilder();
        sb.append(V2_API_URL + "community/topic/getList?");
        sb.append(getUserParams());
        sb.append("&rn=").append(rn);
        sb.append("&pn=").append(pn);
        return sb.toString();
    }

    /**
     * Builds a report request through getRequest, so the cache key is this URL and device and
     * session flags are added afterwards. When nobody is logged in, no uid is written and the
     * query starts directly with "&bid=".
     */
    public static ApiRequest getReportRequest(long id, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append(REPORT_URL);
        if (UserSession.getInstance().isLogin) {
            sb.append("uid=");
            sb.append(UserSession.getInstance().getUserId());
        }
        sb.append("&bid=");
        sb.append(id);
        sb.append("&reason=");
        // The reason is UTF-8 encoded so spaces and non-ASCII text survive in the query. If the
        // encoding is unsupported, the raw text is appended instead.
        try {
            sb.append(URLEncoder.encode(reason, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(reason);
        }

        return getRequest(sb.toString());
    }

    /**
     * The base parameters plus type=ipdomain are passed through decryptText, so the whole query
     * after MOBI_BASE_URL is sent in its transformed form.
     */
    public static String getIpDomainUrl() {
        String str=UrlManager.getBaseParamsNoUid();
        return MOBI_BASE_URL+decryptText(str+"&type=ipdomain");
    }

    /**
     * Adds platform, version, device id, session token and user id to a URL. isAdmin=1 is appended
     * only for admin sessions, so admin and normal users get different request URLs for the same
     * cache key.
     */
    private static String appendDeviceFlags(String source) {
        StringBuilder sb = new StringBuilder();
        sb.append(source);
        sb.append("&device=").append("Android")
                .append("&version=").append(AppInfo2.versionName)
                .append("&device_id=").append(DeviceInfo.getDeviceId())
                .append("&token=").append(UserSession.getInstance().getToken())
                .append("&kw_id=").append(UserSession.getInstance().getUserId() + "");
        if (UserSession.getInstance().isAdmin) {
            sb.append("&isAdmin=").append("1");
        }
        return sb.toString();
    }
    /**
     * Chooses the data source by the stored ServerInterfaceVersion setting. When it is "2", which
     * is also the default when nothing is stored, chapters come from the tsdata endpoint. Any
     * other value falls back to the getlist book_detail request.
     */
    public static ApiRequest getBookDetail(long id) {
        if ("2".equals(DeviceInfo.getString("ServerInterfaceVersion", "2"))) {
            String url = TSDATA_URL;
            ApiRequest apiRequest = new ApiRequest();
            // Cache key is "bookDetailId=<id>" rather than the URL, so for example id 42 is cached
            // as "bookDetailId=42".
            apiRequest.setCacheKey(identity("bookDetailId=" + id));
            apiRequest.setCacheExpire(60);
            apiRequest.setRetryCount(30);
            apiRequest.setUrl(url + "getChapters&id=" + id);
            // The tsdata request is marked unsigned and, unlike getBookDetailRequest, gets no
            // device parameters appended.
            apiRequest.signed = false;
            return apiRequest;
        } else {
            return getBookDetailRequest(id);
        }
    }
    /**
     * Submits three scores for one chapter of a book. The scores are written as cscore, ascore and
     * sscore, in that order.
     */
    public static ApiRequest getUserMarkRequest(long id, int chapterid,
                                                float ccsore, float ascore, float cascore) {

        StringBuilder sb = new StringBuilder();
        sb.append(SCORE_BASE_URL);
        sb.append("usermark&bid=");
        sb.append(id);
        sb.append("&chapterid=");
        sb.append(chapterid);

        ApiRequest result = new ApiRequest();
        // The cache key is taken before the scores, device id and uid are added, so every
        // submission for the same book and chapter shares one key, e.g.
        // "…act=usermark&bid=5&chapterid=2".
        result.setCacheKey(identity(sb.toString()));
        result.setCacheExpire(DEFAULT_CACHE_TIME);
        result.setRetryCount(DEFAULT_RETRY_COUNT);

        sb.append("&cscore=");
        sb.append(ccsore);
        sb.append("&ascore=");
        sb.append(ascore);
        sb.append("&sscore=");
        sb.append(cascore);
        sb.append("&dt=");
        sb.append(DeviceInfo.getDeviceId());
        // The uid comes from the stored preference, not from UserSession. It is added only when
        // that preference is non-empty, so anonymous marks carry just the device id.
        String userId = PreferenceUtils.getString("user_kuwo_id",
                "");
        if (!"".equals(userId)) {
            sb.append("&uid=");
            sb.append(userId);
        }
        result.setUrl(sb.toString());

        return result;
    }

    public static ApiRequest getProtocolAbout() {
        String url = V2_API_URL + "user/protocol/about?" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Cloud-play append request with an expiry of 1 and one retry, so results are effectively not
     * reused.
     */
    public static ApiRequest getCloudAppend() {
        StringBuilder sb = new StringBuilder();
        sb.append(CLOUD_PLAY_URL).append("append?");
        sb.append(getUserParams());
        ApiRequest request = new ApiRequest();
        String url = sb.toString();
        request.setCacheKey(url);
        request.setCacheExpire(1);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Splash-ad URL. getUserParams is appended directly after KAIPING_AD_PIC_URL with no
     * separator, so the configured value must already end in "?" or "&". Province and city are
     * always sent empty.
     */
    public static String getKaipingAdUrl(int apiversion) {
        StringBuilder sb = new StringBuilder();
        sb.append(KAIPING_AD_PIC_URL)
                .append(getUserParams())
                .append("&from=").append("ar")
                .append("&apiversion=").append(apiversion)
                .append("&province=")
                .append("&city=")
                .append("&net_type=").append(NetworkStateUtil.getNetworkTypeName())
                .append("&width=").append(DisplayUtils.screenWidth)
                .append("&height=").append(DisplayUtils.screenHeight)
                .append("&operator=").append(KwFlowUtils.getOperator(App.getInstance()));
        return sb.toString();
    }

    /**
     * Same parameter set as getKaipingAdUrl but on the daily ad endpoint; the two methods must be
     * kept in step when a parameter changes.
     */
    public static String getTodayAdUrl(int apiversion) {
        StringBuilder sb = new StringBuilder();
        sb.append(KAIPING_AD_TODAY_URL)
                .append(getUserParams())
                .append("&from=").append("ar")
                .append("&apiversion=").append(apiversion)
                .append("&province=")
                .append("&city=")
                .append("&net_type=").append(NetworkStateUtil.getNetworkTypeName())
                .append("&width=").append(DisplayUtils.screenWidth)
                .append("&height=").append(DisplayUtils.screenHeight)
                .append("&operator=").append(KwFlowUtils.getOperator(App.getInstance()));
        return sb.toString();
    }

    /**
     * Appends the uid to the prebuilt purchase query and marks the request unsigned, so no signing
     * parameters are added. An expiry of 1 keeps purchase state from being served stale.
     */
    public static ApiRequest getBoughtAudiobooks(int uid) {
        StringBuilder url = new StringBuilder(BOUGHT_AUDIOBOOK_URL);
        url.append(uid);
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url.toString());
        request.setCacheExpire(1);
        request.setRetryCount(1);
        request.setUrl(url.toString());
        request.signed = false;
        return request;
    }

    /**
     * The three calendar builders set only the URL and cache key, so cache expiry and retry count
     * are whatever ApiRequest defaults to.
     */
    public static ApiRequest getCalendarAddIntegral() {
        ApiRequest request = new ApiRequest();
        StringBuilder url = new StringBuilder(CALENDAR_ADD_INTEGRAL_URL);
        url.append("?");
        url.append(getUserParams());
        request.setUrl(url.toString());
        request.setCacheKey(url.toString());
        return request;
    }

    public static ApiRequest getCalendarInfo() {
        ApiRequest request = new ApiRequest();
        StringBuilder url = new StringBuilder(CALENDAR_INFO_URL);
        url.append("?");
        url.append(getUserParams());
        request.setUrl(url.toString());
        request.setCacheKey(url.toString());
        return request;
    }

    public static ApiRequest getCalendarThemeList() {
        ApiRequest request = new ApiRequest();
        StringBuilder url = new StringBuilder(CALENDAR_THEME_LIST_URL);
        url.append("?");
        url.append(getUserParams());
        request.setUrl(url.toString());
        request.setCacheKey(url.toString());
        return request;
    }

    /**
     * Login uid and sid are appended unencoded. No cache key is set, so this request is never
     * looked up in the cache under a URL.
     */
    public static ApiRequest getNewUser(String loginUid, String loginSid) {
        ApiRequest request = new ApiRequest();
        StringBuilder url = new StringBuilder(NEW_USER_URL);
        url.append("?");
        url.append(getUserParams());
        url.append("&loginUid=").append(loginUid);
        url.append("&loginSid=").append(loginSid);
        request.setUrl(url.toString());
        return request;
    }

    /**
     * Like getNewUser, sets no cache key, expiry or retry count.
     */
    public static ApiRequest getLoginActAd() {
        ApiRequest request = new ApiRequest();
        StringBuilder url = new StringBuilder(LOGIN_ACT_AD_URL);
        url.append("?");
        url.append(getUserParams());
        request.setUrl(url.toString());
        return request;
    }

    public static ApiRequest getProductTab() {
        String url = V2_API_URL + "product/index/tab?" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(60);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Goes through buildRequestWithSpec, so the cache key is this getlist URL and the device
     * parameters are added only to the sent URL.
     */
    public static ApiRequest getSubjectDetail(String subjectId) {
        return getRequestWithDefaults(GETLIST_URL + "subject_detail_page&id=" + subjectId);
    }

    public static ApiRequest getSubjectPage() {
        return getRequestWithDefaults(GETLIST_URL + "subject_page");
    }

    /**
     * Reads the four ids from the PersonalIdInfo; type is always 1. A null info throws before
     * anything is returned.
     */
    public static String getMomentAnchorUrl(PersonalIdInfo info) {
        return new StringBuilder(V2_API_URL)
                .append("community/moment/anchor?")
                .append(getUserParams())
                .append("&loginUid=" + info.getLoginUid())
                .append("&type=1")
                .append("&toUserId=" + info.getToUserId())
                .append("&artistId=" + info.getArtistId())
                .append("&companyId=" + info.getCompanyId())
                .toString();
    }

    /**
     * kweexVersion is always sent as 1.1.5 regardless of the app version.
     */
    public static String getPersonalPower() {
        return new StringBuilder(V2_API_URL)
                .append("user/personal/power?")
                .append(getUserParams())
                .append("&kweexVersion=" + "1.1.5")
                .toString();
    }

    /**
     * Joins the ids with commas, e.g. (3, 7, 9) becomes "bookIds=3,7,9". With no ids the parameter
     * is sent empty as "bookIds=&…".
     */
    public static ApiRequest getBookUpdate(int... bookIds) {
        int len = bookIds.length;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<len; i++) {
            if(i!=0) {
                sb.append(",");
            }
            sb.append(bookIds[i]);
        }
        String url = ALBUM_ID_UPDATE_URL + "?bookIds=" + sb.toString() + "&" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * The URL comes from UrlManager. It is cached under itself with an expiry of 60 and 30
     * retries, the same values as getBookDetail.
     */
    public static ApiRequest getAlbumDetail(long id) {
        String url = UrlManager.getTsAlbumInfoUrl(id);
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(60);
        request.setRetryCount(30);
        request.setUrl(url);
        return request;
    }

    public static ApiRequest getFirstCat(int id) {
        return getRequestWithDefaults(CATLIST_URL + "first_cat&id=" + id);
    }

    /**
     * Every argument is appended unencoded in a fixed order after the user parameters; tabId is
     * sent as given.
     */
    public static String getPersonalTabInfo(long loginUid, long toUserId, long artistId, long companyId,
                            String tabId, int pn, int rn) {
        StringBuilder sb = new StringBuilder(V2_API_URL);
        sb.append("user/personal/tab/info?");
        sb.append(getUserParams());
        sb.append("&loginUid=" + loginUid);
        sb.append("&toUserId=" + toUserId);
        sb.append("&artistId=" + artistId);
        sb.append("&companyId=" + companyId);
        sb.append("&tabId=" + tabId);
        sb.append("&pn=" + pn);
        sb.append("&rn=" + rn);
        return sb.toString();
    }

    public static String getPersonalUserInfo(long loginUid, long toUserId, long artistId, long companyId) {
        StringBuilder sb = new StringBuilder(V2_API_URL);
        sb.append("user/personal/user/info?");
        sb.append(getUserParams());
        sb.append("&loginUid=" + loginUid);
        sb.append("&toUserId=" + toUserId);
        sb.append("&artistId=" + artistId);
        sb.append("&companyId=" + companyId);
        return sb.toString();
    }

    public static String getPreferenceList() {
        StringBuilder sb = new StringBuilder(V2_API_URL);
        sb.append("user/preference/list?");
        sb.append(getUserParams());
        return sb.toString();
    }

    /**
     * Used by getBookDetail when ServerInterfaceVersion is not "2"; cached under
     * "book_detail&id=<id>" through buildRequest.
     */
    private static ApiRequest getBookDetailRequest(long id) {
        return buildRequest("book_detail&id=" + id, 60, 30);
    }

    public static ApiRequest getDisclaimer() {
        String url = V2_API_URL + "user/protocol/disclaimer?" + getCommonParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Used by buildRequestWithSpec to add session and device parameters to an already complete
     * URL.
     */
    private static String appendSignParams(String source) {
        return source + "&" + getDeviceParams();
    }

    /**
     * loginUid repeats the current user id already sent as userId by getUserParams.
     */
    public static String getShareToken() {
        StringBuilder sb = new StringBuilder(V2_API_URL + "community/share/token?");
        sb.append(getUserParams());
        sb.append("&loginUid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        return sb.toString();
    }

    /**
     * Turns an act string into a full getlist URL and adds the device parameters for sending.
     */
    private static String getGetListUrl(String act) {
        return GETLIST_URL + act + "&" + getDeviceParams();
    }

    /**
     * Does not use getUserParams; it sends only pageType=2, loginUid and appUid. When no UserInfo
     * exists, loginUid is sent empty instead of failing.
     */
    public static String getRedDotUrl() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(V2_API_URL).append("product/redDot/show")
                .append("?pageType=").append(2)
                .append("&loginUid=")
                .append(userInfo == null ? "" : (Object) Integer.valueOf(userInfo.getUid())).append("&appUid=")
                .append(AppInfo2.getAppUid());
        return sb.toString();
    }

    /**
     * Caches under the URL as given, but sends it with device and session flags added. Two users
     * asking for the same URL therefore share one cache key while sending different queries.
     */
    public static ApiRequest getRequest(String url) {
        ApiRequest result = new ApiRequest();
        result.setCacheKey(url);

        result.setCacheExpire(DEFAULT_CACHE_TIME);
        result.setRetryCount(DEFAULT_RETRY_COUNT);

        result.setUrl(appendDeviceFlags(url));
        return result;
    }

    public static String getIListenAdUrl() {
        return V2_API_URL + "advert/iListen?platform=1&" + getUserParams();
    }

    /**
     * The cache key is only the act string, e.g. "catlist&id=3", not the full URL, so it is
     * independent of host and device parameters. The same string is expanded into the sent URL by
     * getGetListUrl.
     */
    private static ApiRequest buildRequest(String cacheKey, int cacheExpireInMinute, int retryCount) {
        ApiRequest request = new ApiRequest();
        request.setCacheKey(identity(cacheKey));
        request.setCacheExpire(cacheExpireInMinute);
        request.setRetryCount(retryCount);
        request.setUrl(getGetListUrl(cacheKey));
        return request;
    }

    /**
     * Cloud query for whoever UserManager reports as current, which is 0 when no one is logged in.
     */
    public static ApiRequest getCurrentUserQuery() {
        return getCloudQuery(UserManager.getUserInfoMgr().getCurrentUserId());
    }

    /**
     * Returns its argument unchanged; every cache key in this class passes through it, so it is
     * the single place through which keys flow.
     */
    private static String identity(String key) {
        return key;
    }

    /**
     * Applies DEFAULT_CACHE_TIME and DEFAULT_RETRY_COUNT to a full URL.
     */
    private static ApiRequest getRequestWithDefaults(String url) {
        return buildRequestWithSpec(url, DEFAULT_CACHE_TIME, DEFAULT_RETRY_COUNT);
    }

    public static ApiRequest getCloudQuery(int uid) {
        StringBuilder sb = new StringBuilder();
        sb.append(CLOUD_PLAY_URL).append("query?");
        sb.append(getUserParams());
        ApiRequest request = new ApiRequest();
        String url = sb.toString();
        // The uid is appended to the cache key only, so cached query results are kept apart per
        // uid without changing the sent URL.
        request.setCacheKey(url + uid);
        request.setCacheExpire(1);
        request.setRetryCount(5);
        request.setUrl(url);
        return request;
    }

    /**
     * Unlike buildRequest, the key here is a complete URL. It is cached as is and sent with the
     * device parameters from getDeviceParams appended.
     */
    private static ApiRequest buildRequestWithSpec(String key, int cacheExpireInMinute, int retryCount) {
        ApiRequest request = new ApiRequest();
        request.setCacheKey(identity(key));
        request.setCacheExpire(cacheExpireInMinute);
        request.setRetryCount(retryCount);
        request.setUrl(appendSignParams(key));
        return request;
    }

    public static String getReportOptions(String type) {
        StringBuilder sb = new StringBuilder(V2_API_URL + "user/report/options?");
        sb.append(getUserParams());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * Cloud delete, like append, gets an expiry of 1 and one retry.
     */
    public static ApiRequest getCloudDelete() {
        StringBuilder sb = new StringBuilder();
        sb.append(CLOUD_PLAY_URL).append("delete?");
        sb.append(getUserParams());
        ApiRequest request = new ApiRequest();
        String url = sb.toString();
        request.setCacheKey(url);
        request.setCacheExpire(1);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Encrypts the decimal text of the resource id with CRYPT_KEY and places the result as a path
     * segment before the file name. For rid 123 the bytes of "123" are encrypted.
     */
    public static String getResourceUrl(long rid, String filename) {
        StringBuilder sb = new StringBuilder(RES_BASE_URL);
        byte[] rids = String.valueOf(rid).getBytes();
        if (rids == null) {
            return null;
        }
        byte[] result = CryptUtils.encrypt(rids, rids.length, CRYPT_KEY);
        // The encrypted bytes are turned back into a String with the platform default charset
        // before being placed in the path.
        sb.append(new String(result)).append("/").append(filename);
        return sb.toString();
    }

    /**
     * Encrypts the text's bytes with CRYPT_KEY and returns them as a String, the same transform
     * getResourceUrl applies to ids.
     */
    public static String encryptText(String text){
        byte[] bytes=text.getBytes();
        byte[] result = CryptUtils.encrypt(bytes, bytes.length, CRYPT_KEY);
        return new String(result);
    }

    public static ApiRequest getPowerProtocol() {
        String url = V2_API_URL + "user/protocol/power?" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }


    /**
     * XORs the text's bytes with XOR_KEY_BYTE, then passes the result through CryptUtils.encode to
     * get a URL-ready string. getIpDomainUrl and getConvertUrl send their whole query this way.
     */
    public static String decryptText(String text) {
        byte[] bStr=text.getBytes();
        byte[] result1= XorUtils.xor(bStr, bStr.length, XOR_KEY_BYTE,XOR_KEY_LEN);
        return new String(CryptUtils.encode(result1,result1.length));
    }

    /**
     * Both key and URL are the same getscore query, so, unlike getRequest, no device flags are
     * added to the sent URL.
     */
    public static ApiRequest getScoreRequest(long bookId,int chapterId) {
        StringBuilder sb = new StringBuilder();
        sb.append(SCORE_BASE_URL);
        sb.append("getscore&bid=");
        sb.append(bookId);
        sb.append("&chapterid=");
        sb.append(chapterId);
        ApiRequest result = new ApiRequest();
        result.setCacheKey(identity(sb.toString()));
        result.setCacheExpire(DEFAULT_CACHE_TIME);
        result.setRetryCount(DEFAULT_RETRY_COUNT);
        result.setUrl(sb.toString());

        return result;
    }

    /**
     * Spreads images over 100 folders by bookId modulo 100, e.g. book 12345 with "cover" becomes
     * "…/img/45/cover.jpg". A negative id gives a negative folder because Java keeps the
     * dividend's sign.
     */
    public static String getImageUrl(long bookId, String imgurl) {
        long folder = bookId % 100;
        StringBuilder sb = new StringBuilder(IMG_BASE_URL);
        sb.append(folder).append("/");
        // The empty check comes after the folder is appended, but an empty or null name returns
        // StringUtils.EMPTY before any part of the URL is used.
        if (StringUtils.isEmpty(imgurl)) {
            return StringUtils.EMPTY;
        }
        sb.append(imgurl);
        // A name with no dot is given ".jpg"; a name containing any dot is used as is.
        if (!imgurl.contains(".")) {
            sb.append(".jpg");
        }

        return sb.toString();
    }

    /**
     * tagId is inserted unencoded; the result is cached for 86400 with one retry.
     */
    public static ApiRequest getHotWord(int type) {
        String url = V2_API_URL + "search/hotWord?tagId=" + type + "&" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setCacheKey(url);
        return request;
    }

    /**
     * Cached under "book_detail_comment&id=<id>" with an expiry of 60 and 30 retries, the same
     * values as getBookDetailRequest.
     */
    public static ApiRequest getBookDetailComment(long id) {
        return buildRequest("book_detail_comment&id=" + id, 60, 30);
    }

    public static ApiRequest getHotWordTags() {
        String url = V2_API_URL + "search/hotWordTags?" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(86400);
        request.setRetryCount(1);
        request.setUrl(url);
        return request;
    }

    /**
     * Like getImageUrl but with a caller-given folder under CXCND_BASE_URL instead of a modulo
     * folder; the same empty-name and ".jpg" rules apply.
     */
    public static String getImageUrlByType(String imgurl, String type) {
        StringBuilder sb = new StringBuilder(CXCND_BASE_URL);
        if (StringUtils.isEmpty(imgurl)) {
            return StringUtils.EMPTY;
        }
        sb.append(type + "/").append(imgurl);
        if (!imgurl.contains(".")) {
            sb.append(".jpg");
        }

        return sb.toString();
    }

    /**
     * Search query on the configured search URL. The key is UTF-8 encoded, and if that fails it is
     * sent raw after the stack trace is printed.
     */
    public static ApiRequest getSearchAlbum(String key, String type, int page, int pagesize) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String itemset = "web_2013";
        // Only the type "album" selects web_2013; every other type, including null, selects
        // artist_2015.
        if ("album".equals(type)) {
            itemset = "web_2013";
        } else {
            itemset = "artist_2015";
        }
        String s = UrlConfig.UrlKeys.SEARCH_URL.getSafeUrl() + key
                + "&ft=" + type + "&newsearch=1&itemset=" + itemset
                + "&cluster=0&pn=" + page + "&rn=" + pagesize
                + "&rformat=json&encoding=utf8&show_copyright_off=1&vipver=MUSIC_8.0.3.0_BCS75&show_series_listen=1&mobi=1&"
                + getUserParams();
        // No cache key is set, so search results are not stored under their URL.
        ApiRequest request = new ApiRequest();
        request.setUrl(s);
        return request;
    }

    public static ApiRequest getBookDetailRelated(long id) {
        return buildRequest("book_detail_more_related&id=" + id, 60, 30);
    }

    /**
     * Suggestions for a typed keyword; the key is encoded as in getSearchAlbum and the request
     * carries no cache key.
     */
    public static ApiRequest getSearchTips(String key) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = V2_API_URL + "search/tips?keyWord=" + key + "&" + getUserParams();
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        return request;
    }

    /**
     * Maps the rank type to the server's type value: HOT to hot, LATEST to new, EDITOR_REC to
     * rcmd, any other value to hot. A null rankType throws NullPointerException at the switch.
     */
    public static ApiRequest getCatRequest(int id, RankType rankType) {
        StringBuilder sb = new StringBuilder();
        sb.append("cat&id=");
        sb.append(id);
        sb.append("&type=");
        switch (rankType) {
            case HOT:
                sb.append("hot");
                break;
            case LATEST:
                sb.append("new");
                break;
            case EDITOR_REC:
                sb.append("rcmd");
                break;
            default:
                sb.append("hot");
                break;
        }
        // Cached under the act string, e.g. "cat&id=12&type=new", through buildRequest.
        return buildRequest(sb.toString(), DEFAULT_CACHE_TIME, DEFAULT_RETRY_COUNT);
    }

    public static String getMomentIssue() {
        StringBuilder sb = new StringBuilder(V2_API_URL + "community/moment/issue?");
        sb.append(getUserParams());
        sb.append("&loginUid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        return sb.toString();
    }

    /**
     * Icon file name is the numeric category id plus ".png", e.g. 7 becomes "catIcon/7.png".
     */
    public static String getCatIconUrl(int cat_id) {
        return CAT_ICON_BASE_URL + String.valueOf(cat_id) + ".png";
    }

    /**
     * Returned without any device or user parameters.
     */
    public static String getServerTimeUrl() {
        return GETLIST_URL + "gettime";
    }

    /**
     * The name is used as is, including any extension it carries.
     */
    public static String getCatIconUrlByName(String name){
        return CAT_ICON_BASE_URL + name;
    }

    /**
     * tags is appended unencoded as tagsIdList.
     */
    public static String getPreferenceSetup(String tags) {
        StringBuilder sb = new StringBuilder(V2_API_URL + "user/preference/setup?");
        sb.append(getUserParams());
        sb.append("&tagsIdList=").append(tags);
        return sb.toString();
    }

    /**
     * Cached under "catlist&id=<id>" with the default expiry and retry count.
     */
    public static ApiRequest getCatListRequest(int id) {
        return buildRequest("catlist&id=" + id, DEFAULT_CACHE_TIME, DEFAULT_RETRY_COUNT);
    }

    /**
     * The id is appended after the user parameters.
     */
    public static String getSongSheetInfo(long id) {
        return V2_API_URL + "product/songSheet/info?" + getUserParams() + "&id=" + id;
    }

    // 获取广告详情
    public static ApiRequest getAdCommandDetails(String secretKey) {
        // The secret key is inserted unencoded, and no cache key is set.
        String url = ApiHost.domain + "/v2/api/advert/command/details?secretKey=" + secretKey+"&"+getUserParams();
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        return request;
    }

    public static String getSongSheetList(long id) {
        return V2_API_URL + "product/songSheet/list?" + getUserParams() + "&id=" + id;
    }

    /**
     * The arguments go into the query as title, url and urlType, in that order, each unencoded. No
     * cache key is set.
     */
    public static ApiRequest createAdCommand(String ads_url, String secretKey,
                                            String timestamp) {
        String url = ApiHost.domain+"/v2/api/advert/command/create?title=" + ads_url + "&url=" + secretKey + "&urlType=" + timestamp+"&"+getUserParams();
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        return request;
    }

    /**
     * 生成加密后的 convert_url2 请求地址
     */
    public static String getConvertUrl(long rid, String format, String br) {
        // Builds device parameters plus the conversion fields, then transforms the whole query
        // with decryptText and appends it to UrlManager.hostUrl.
        StringBuilder sb = new StringBuilder(getDeviceParams());
        sb.append("&type=convert_url2");
        sb.append("&br=").append(br);
        sb.append("&format=").append(format);
        sb.append("&rid=").append(rid);
        return UrlManager.hostUrl + decryptText(sb.toString());
    }

    /**
     * Shared query string for user-dependent requests. userId is the current UserManager id, which
     * is 0 when logged out, so logged-in and anonymous calls produce different URLs and cache
     * keys. The version sent is always 9.1.8.1.
     */
    public static String getUserParams() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlManager.getBaseParamsNoUid())
                .append("&userId=").append(UserManager.getUserInfoMgr().getCurrentUserId())
                .append("&version=").append("9.1.8.1")
                .append("&appuid=").append(AppInfo2.getAppUid())
                .append("&deviceId=").append(DisplayUtils.deviceId)
                .append("&android_id=").append(DisplayUtils.getAndroidId())
                .append("&src=").append(AppInfo2.apkName)
                .append("&channel=").append(AppInfo2.channel)
                .append("&umDeviceToken=").append(DeviceInfo.getDeviceId());
        return sb.toString();
    }

    public static String getReportUpload() {
        StringBuilder sb = new StringBuilder(V2_API_URL + "user/report/upload?");
        sb.append(getUserParams());
        sb.append("&loginUid=").append(UserManager.getUserInfoMgr().getCurrentUserId());
        return sb.toString();
    }

    /**
     * Page size and number come before the id fields here, unlike getPersonalTabInfo; the order
     * only affects the cache key when the string is used as one.
     */
    public static String getFansList(PersonalIdInfo info, int pn, int rn) {
        StringBuilder sb = new StringBuilder(V2_API_URL);
        sb.append("user/personal/fans/list?");
        sb.append(getUserParams());
        sb.append("&pn=" + pn);
        sb.append("&rn=" + rn);
        sb.append("&loginUid=" + info.getLoginUid());
        sb.append("&toUserId=" + info.getToUserId());
        sb.append("&artistId=" + info.getArtistId());
        sb.append("&companyId=" + info.getCompanyId());
        return sb.toString();
    }

    /**
     * Device and session parameters used by the getlist builders. Unlike getUserParams, it takes
     * the user id and token from UserSession and sends the installed versionName.
     */
    private static String getDeviceParams() {
        String str=UrlManager.getBaseParamsNoUid();
        return str+"&android_id="+DisplayUtils.getAndroidId()
                +"&version=" + AppInfo2.versionName
                +"&device_id=" + DeviceInfo.getDeviceId()
                + "&token=" + UserSession.getInstance().getToken()
                +"&channelId="+ AppInfo2.channel
                +"&kw_id="+UserSession.getInstance().getUserId();
    }

    /**
     * When no user is current (uid 0), falls back to the last cloud uid stored in settings,
     * keeping 0 if none is stored. rn=10000 asks for the whole list in one page.
     */
    public static ApiRequest getStarListRequest() {
        int uid = UserManager.getUserInfoMgr().getCurrentUserId();
        if (uid == 0) {
            uid = ConfigStore.getInt("ixrovik_setting",
                    "key_cloud_last_uid", uid);
        }
        String url = STAR_URL + "starList?uid=" + uid + "&umid="
                + DeviceInfo.getDeviceId() + "&rn=10000";
        ApiRequest request = new ApiRequest();
        // The cache key appends the current UserManager id, not the fallback uid, so a logged-out
        // lookup is keyed with a trailing 0.
        request.setCacheKey(url + UserManager.getUserInfoMgr().getCurrentUserId());
        request.setCacheExpire(1);
        request.setRetryCount(5);
        request.setUrl(url);
        return request;
    }

    /**
     * The keyword is URL-encoded through StringUtils; rn is sent as size.
     */
    public static String getTopicTitleQuery(String keyword, int pn, int rn) {
        StringBuilder sb = new StringBuilder(V2_API_URL + "community/topic/queryTitle?");
        sb.append(getUserParams());
        sb.append("&size=").append(rn);
        sb.append("&pn=").append(pn);
        sb.append("&condition=").append(StringUtils.urlEncode(keyword));
        return sb.toString();
    }

    /**
     * Joins the album ids with commas. For a null or empty array the bare LAST_SONG_URL is used
     * with no query and no user parameters at all.
     */
    public static ApiRequest getAlbumsRequest(long... albumIds) {
        StringBuilder buffer = new StringBuilder();
        if(albumIds != null){
            for(int i = 0, len = albumIds.length; i < len; i++){
                if(i != 0){
                    buffer.append(",");
                }
                buffer.append(albumIds[i]);
            }
        }
        String url = "";
        if(buffer.toString().length() > 0){
            url = LAST_SONG_URL + "?albumIds=" + buffer.toString() + "&"
                    + getUserParams();
        }else{
            url = LAST_SONG_URL;
        }
        ApiRequest request = new ApiRequest();
        request.setCacheKey(url);
        request.setCacheExpire(60);
        request.setRetryCount(10);
        request.setUrl(url);
        return request;
    }

    /**
     * Same id fields as getFollowList, with the page number as pn and the page size as rn.
     */
    public static String getTopicList(PersonalIdInfo idInfo, int page, int pagesize) {
        String url = V2_API_URL + "user/personal/topic/list?" + getUserParams()
                + "&pn=" + page + "&rn=" + pagesize
                + "&loginUid=" + idInfo.getLoginUid()
                + "&toUserId=" + idInfo.getToUserId()
                + "&artistId=" + idInfo.getArtistId()
                + "&companyId=" + idInfo.getCompanyId();
        return url;
    }

    public static String getFollowList(PersonalIdInfo idInfo, int page, int pagesize) {
        String url = V2_API_URL + "user/personal/follow/list?" + getUserParams()
                + "&pn=" + page + "&rn=" + pagesize
                + "&loginUid=" + idInfo.getLoginUid()
                + "&toUserId=" + idInfo.getToUserId()
                + "&artistId=" + idInfo.getArtistId()
                + "&companyId=" + idInfo.getCompanyId();
        return url;
    }

    /**
     * Cached under its full URL with an expiry of 60 and 30 retries.
     */
    public static ApiRequest getVersionRequest() {
        String url = PRODUCT_VERSION_URL + "?" + getUserParams();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setCacheKey(url);
        apiRequest.setCacheExpire(60);
        apiRequest.setRetryCount(30);
        apiRequest.setUrl(url);
        return apiRequest;
    }

    /**
     * The file name is appended without encoding or an extension check.
     */
    public static String getFocusImageUrl(String filename) {
        return CXCND_BASE_URL + "focusimg/" + filename;
    }

    /**
     * point, timestamp and sign are passed through as given; the sign is not computed here.
     */
    public static String getMissionComplete(String point, long timeStamp, String sign) {
        StringBuilder sb = new StringBuilder(V2_API_URL + "mission/complete?");
        sb.append(getUserParams());
        sb.append("&taskBuryingPoint=").append(point);
        sb.append("&timestamp=").append(timeStamp);
        sb.append("&sign=").append(sign);
        return sb.toString();
    }

}
