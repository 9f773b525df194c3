package cn.zenrevik.base.config;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.utils.AppPathProvider;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * The server addresses the app talks to, each under a key.
 *
 * <p>Each {@link UrlKeys} entry has a default url. Its host can be set, in this order of weight:
 * <ol>
 * <li>the host file {@code hosts.xml} in the data folder ({@code <safeurl><host key="host_url"
 * value="..."/></safeurl>}, as the debug settings write it), read by {@link ConfigManager};</li>
 * <li>for {@link UrlKeys#getSafeUrl()}, the setting section {@value #SEC_SAFE_URL} under the same
 * key (the host list the server pushes).</li>
 * </ol>
 * A set value that is only a host ({@code "localhost:8080"}, {@code "http://localhost:8080"},
 * with or without a trailing slash) replaces the scheme and host of the default url and keeps its
 * path; a value with a path replaces the whole url.
 *
 * <p>The host file may also name a host itself ({@code key="mobi.music.example"}): every request
 * of {@link cn.zenrevik.base.http.HttpRequest} to that host then goes to the value instead
 * ({@link #mapHost(String)}).
 */
public final class UrlConfig {

    /** Setting section of the server-pushed host list. */
    public static final String SEC_SAFE_URL = "safeurl";

    /** The host file reader the url keys and the ad urls consult. */
    public static final ConfigManager configManager = ConfigManager.getInstance();

    private UrlConfig() {
    }

    /** The server urls of the app, each with its key in the host settings. */
    public enum UrlKeys {
        HOST_URL("http://mobi.music.example/mobi.s?f=music&q="),
        HOST_URL2("http://mobi2.music.example/mobi.s?f=music&q="),
        HOST_URL_N("http://nmobi.music.example/mobi.s?f=music&q="),
        HOST_URL_M("http://mobi.music.example/mobi.s?"),
        HOST_URL_LYRIC("http://mlyric.music.example/mobi.s?f=music&q="),
        HOST_URL_CHANGENOTICE("http://changenotice.music.example/mobi.s?f=music&q="),
        HOST_URL_NEW_SEARCH("http://nmsearch.music.example/mobi.s?f=music&q="),
        HOST_URL_SEARCH("http://search.music.example/r.s?all="),
        HOST_URL_SUB_LIST("http://nmsublist.music.example/mobi.s?f=music&q="),
        SEARCH_URL("http://search.music.example/r.s?all="),
        SEARCH_BASE_URL("http://search.music.example/r.s?"),
        SEARCE_ARTIST_INFO_URL("http://search.music.example/r.s?stype=artistinfo&"),
        MOBILE_BASE_URL("http://mobilebasedata.music.example/"),
        MOBI_WEB_BASE_URL("http://mobi.music.example/mobi.s?"),
        LOGURL("http://log.music.example/music.yl"),
        PUSH_INFO_URL("http://push.music.example/push.s?"),
        PUSH_HOST("push.music.example"),
        PUSH_HOST_PORT("8090"),
        MESSAGE_CENTER_URL("http://message.music.example/msg.s?f=ar&q="),
        MUSIC_PACK_TWICE_URL("http://vip1.music.example/vip/added/musicpack?"),
        POSTER_ARTIST_URL("http://artistpicserver.music.example/pic.web?"),
        UID_FETCH_URL("http://uid.music.example/uid.s?len="),
        SUBSCRIBE_URL("http://subscribe.music.example/subscribe.s?"),
        DANMAKU_BASE_URL("http://danmu.music.example/"),
        COMMENT_BASE_URL("http://comment.music.example/com.s?f=ar&q="),
        COMMENT_BASE_URL_NEW("http://ncomment.music.example/com.s?f=ar&q="),
        COMMENTW_BASE_URL_NEW("http://ncommentw.music.example/com.s?f=ar&q="),
        PICFLOW("http://picflow.music.example/picflow.s?"),
        RCM_BASE_URL("http://rcm.music.example/rec.s?"),
        ARTISTFEEDS("http://artistfeeds.music.example/feeds.s?"),
        CLOUD_URL("http://cloud.music.example/cloud/music"),
        VALIDATE_LOGIN_URL("http://login.music.example/u.s?type=validate&"),
        SONGLIST_TAG_URL("http://tag.music.example/"),
        UGC_HOST("http://ugc.music.example"),
        UPGRADE_MUSIC_URL("http://upgrade.music.example/upgrade.s?"),
        CD_DOWNLOAD_LIMIT("http://cd.music.example/cd/"),
        CD_DETAIL_URL("http://cd.music.example/cd/detail?"),
        USER_SIGN_SCORE_PAGE("http://m.music.example/newh5/sign/score"),
        USER_SIGN_URL("http://sign.music.example/sign/checkin"),
        WAPI_KUWO("http://wapi.music.example/"),
        WAPI_KUWO_CN("http://wapi.music.example/"),
        EVALUATE_URL("http://evaluate.music.example/evaluate.s?f=ar&q="),
        SHORT_VIDEO_URL("http://video.music.example/"),
        LOGIN_BASE_URL("http://login.music.example/"),
        FLOW_URL("http://flow.music.example/"),
        VIP_BASE_VIP_URL("http://vip1.music.example/vip"),
        VIP_NEW_PAY_URL("http://vip1.music.example/vip/v2/pay"),
        VIP_NEW_VERIFICATION_URL("http://vip1.music.example/vip/v2/user/verify"),
        VIP_UPDATE_VIP_URL("http://vip1.music.example/vip/v2/sysinfo"),
        VIP_RECALL_DIALOG_URL("http://vip1.music.example/vip/v2/recall?"),
        TS_VERIFICATION_URL("http://tsvip.music.example/vip/v2/user/verify"),
        TS_MAIN_HOST("http://tingshu.music.example"),
        UPDATE_DC_URL("http://vip1.music.example/vip/v2/user/update"),
        GET_TEMP_USER_URL("http://login.music.example/u.s"),
        BIND_KW_ACCOUNT_URL("http://login.music.example/US_NEW/bind_account.jsp?"),
        CROWD_FUNDING_INFO_URL("http://crowd.music.example/crowdfunding/info.xml"),
        KAIPING_AD_PIC_URL("http://rich.music.example/AdService/kaiping/pic?"),
        KAIPING_AD_TODAY_URL("http://rich.music.example/AdService/kaiping/today?"),
        MVICON_BASE_URL("http://mvicon.music.example/"),
        KSING_HOST_URL("http://ksing.music.example/"),
        KSING_PAY_HOST_URL("http://ksingpay.music.example/"),
        KSING_SOUND_HOUND_URL("http://ksinghound.music.example/"),
        KSING_FAMILY_HOST_URL("http://ksingfamily.music.example/"),
        KSING_PROPERTY_HOST_URL("http://ksingproperty.music.example/");

        private final String defaultUrl;

        UrlKeys(String defaultUrl) {
            this.defaultUrl = defaultUrl;
        }

        /** The key of this url in the host settings ("host_url" for HOST_URL). */
        public String getKey() {
            return name().toLowerCase();
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        /** The url with the host file applied. */
        public String getUrl() {
            return applyHost(defaultUrl, configManager.getConfig().getString(getKey()));
        }

        public String getValue() {
            return getUrl();
        }

        /** The url with the host file applied, else the server-pushed host list. */
        public String getSafeUrl() {
            String host = configManager.getConfig().getString(getKey());
            if (TextUtils.isEmpty(host)) {
                host = ConfigStore.getString(SEC_SAFE_URL, getKey(), "");
            }
            return applyHost(defaultUrl, host);
        }
    }

    /** The same urls, under the names the vip code uses. */
    public enum UrlType {
        VIP_BASE_VIP_URL(UrlKeys.VIP_BASE_VIP_URL),
        VIP_RECALL_DIALOG_URL(UrlKeys.VIP_RECALL_DIALOG_URL);

        private final UrlKeys key;

        UrlType(UrlKeys key) {
            this.key = key;
        }

        public String getUrl() {
            return key.getUrl();
        }

        public String getSafeUrl() {
            return key.getSafeUrl();
        }
    }

    /**
     * Whether url lies on the program's own hosts: the program's domain, or the host of a url key
     * once the host settings are applied (a test server, say). A url with no host is not.
     */
    public static boolean isOwnUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (host.equals("music.example") || host.endsWith(".music.example")) {
            return true;
        }
        for (UrlKeys key : UrlKeys.values()) {
            if (host.equals(Uri.parse(key.getSafeUrl()).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * url with its host replaced when the host file has an entry keyed by that host name
     * ({@code <host key="mobi.music.example" value="localhost:8080"/>}); otherwise url itself.
     * This reaches the urls that are written out in full rather than built from a key.
     */
    public static String mapHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        String value = configManager.getConfig().getString(host);
        if (TextUtils.isEmpty(value)) {
            return url;
        }
        int authorityEnd = hostEnd;
        while (authorityEnd < url.length() && "/?#".indexOf(url.charAt(authorityEnd)) < 0) {
            authorityEnd++;
        }
        String target = value.trim();
        if (target.endsWith("/")) {
            target = target.substring(0, target.length() - 1);
        }
        String prefix = target.contains("://") ? target : url.substring(0, hostStart) + target;
        return prefix + url.substring(authorityEnd);
    }

    /**
     * Puts a set host onto a default url: a bare host (optionally with scheme and a trailing
     * slash) replaces the default's scheme and host; anything with a path replaces the whole url.
     */
    static String applyHost(String defaultUrl, String host) {
        if (TextUtils.isEmpty(host)) {
            return defaultUrl;
        }
        host = host.trim();
        int schemeEnd = host.indexOf("://");
        String scheme = null;
        String rest = host;
        if (schemeEnd > 0) {
            scheme = host.substring(0, schemeEnd);
            rest = host.substring(schemeEnd + 3);
        }
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        if (rest.indexOf('/') >= 0 || rest.indexOf('?') >= 0) {
            return host;
        }
        int defSchemeEnd = defaultUrl.indexOf("://");
        if (defSchemeEnd < 0) {
            // the default is a bare host itself (PUSH_HOST)
            return rest;
        }
        String defScheme = defaultUrl.substring(0, defSchemeEnd);
        int pathStart = defSchemeEnd + 3;
        while (pathStart < defaultUrl.length() && "/?#".indexOf(defaultUrl.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return (scheme != null ? scheme : defScheme) + "://" + rest + defaultUrl.substring(pathStart);
    }

    /** The hosts read from the host file. */
    public static final class HostConfig {
        private final HashMap<String, String> hosts;

        HostConfig(HashMap<String, String> hosts) {
            this.hosts = hosts;
        }

        /** The host set for key, or "" when none is. */
        public String getString(String key) {
            String value = key == null ? null : hosts.get(key);
            return value == null ? "" : value;
        }
    }

    /**
     * Reads the host file {@code hosts.xml} of the data folder once and keeps its entries. The map
     * it hands out is live: a change to it applies at once (the debug settings change it and then
     * rewrite the file).
     */
    public static final class ConfigManager {
        /** Name of the host file in the data folder. */
        public static final String HOSTS_FILE = "hosts.xml";

        private static volatile ConfigManager sInstance;

        private volatile HashMap<String, String> hosts;
        private HostConfig config;

        private ConfigManager() {
        }

        public static ConfigManager getInstance() {
            if (sInstance == null) {
                synchronized (ConfigManager.class) {
                    if (sInstance == null) {
                        sInstance = new ConfigManager();
                    }
                }
            }
            return sInstance;
        }

        /** The host entries, key to value; read from the file on first use. */
        public synchronized HashMap<String, String> getHostMap() {
            if (hosts == null) {
                hosts = readHostFile();
                config = new HostConfig(hosts);
            }
            return hosts;
        }

        public synchronized HostConfig getConfig() {
            getHostMap();
            return config;
        }

        /** Drops what was read, so the next use reads the host file again. */
        public synchronized void reload() {
            hosts = null;
            config = null;
        }

        private static HashMap<String, String> readHostFile() {
            HashMap<String, String> map = new HashMap<>();
            File file;
            try {
                file = new File(AppPathProvider.getPath(AppPathProvider.DATA), HOSTS_FILE);
            } catch (RuntimeException e) {
                return map;
            }
            if (!file.isFile()) {
                return map;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                    if (ev == XmlPullParser.START_TAG && "host".equals(parser.getName())) {
                        String key = parser.getAttributeValue(null, "key");
                        String value = parser.getAttributeValue(null, "value");
                        if (!TextUtils.isEmpty(key) && value != null) {
                            map.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                // an unreadable file counts as no host settings
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            return map;
        }
    }
}
