/*
 * Builds the full ad-service URLs as scheme + host + path. The two shared hosts are fixed when the
 * class loads, and getHost swaps in a stored debug server URL when a stored flag is on. Each
 * AdUrlDef constant holds its scheme, default host, path and a config key. getDefaultUrl uses the
 * constant's own host. getSafeUrl resolves the host through remote config, then the debug
 * settings, then the "safeurl" section of ConfigStore, and falls back to the default host.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;

public class KuwoAdUrl {
    private static final String SEC_SAFE_URL = "safeurl";
    private static final String KEY_MOBILEAD_URL = "safe_mobilead_url";
    private static final String KEY_RICHKUWO_URL = "safe_richkuwo_url";
    private static final String KEY_TME_URL = "safe_tme_url";
    private static final String KEY_TME_STATS_URL = "safe_tme_stats_url";
    /**
     * Evaluated once during class initialisation, so changing the debug settings after the class
     * is loaded does not change this value or any constant built from it.
     */
    private static final String MOBILEADURL = getHost("mobilead.music.example");

    private static final String RICHKUWOURL = getHost("rich.music.example");

    private static final String TAG = "KuwoAdUrl";

    /**
     * Returns the stored debug URL only when use_debug_business_server is true. If that URL was
     * never stored, its default is defaultValue, so both branches yield the same host.
     */
    private static String getHost(String defaultValue) {
        boolean use = ConfigStore.getBoolean("", "use_debug_business_server", false);
        String debugUrl = ConfigStore.getString("", "debug_business_server_url", defaultValue);
        return use ? debugUrl : defaultValue;
    }

    /**
     * 广告接口地址定义
     */
    public enum AdUrlDef {
        MOBILEAD_URL("http://", MOBILEADURL, "/MobileAdServer/GetMobileAd.do?",
                KEY_MOBILEAD_URL),
        HIDEAD_URL("http://", MOBILEADURL, "/MobileAdServer/getIsHideAd.do?",
                KEY_MOBILEAD_URL),
        /**
         * 提醒
         */
        REMINDAD_URL("http://", MOBILEADURL, "/MobileAdServer/getRemind.do?",
                KEY_MOBILEAD_URL),

        /**
         * 个人中心更新广告
         */
        PERSONAL_UPDATE_URL("http://", MOBILEADURL, "/getGxhPopup.do?",
                KEY_MOBILEAD_URL),

        /**
         * 歌词广告
         */
        LYRICAD_URL("http://", MOBILEADURL, "/MobileAdServer/getMobileLyricAd.do?",
                KEY_MOBILEAD_URL),

        /**
         * 搜索结果页面广告
         */
        SREARCH_RESAD_URL("http://", MOBILEADURL, "/MobileAdServer/getMobileSearchResAd.do?",
                KEY_MOBILEAD_URL),

        MINEAD_URL("http://", MOBILEADURL, "/MobileAdServer/getMotor.do?",
                KEY_MOBILEAD_URL),

        /**
         * 商务广告
         */
        BUSINESS_EXTENSIONAD_URL("http://", RICHKUWOURL, "/AdService/business/extension?",
                KEY_RICHKUWO_URL),

        COMMON_VERIFYAD_URL("http://", RICHKUWOURL, "/AdService/commonad/verify?",
                KEY_RICHKUWO_URL),
        /**
         * 悬浮窗广告
         */
        FLOAT_INFOAD_URL("http://", RICHKUWOURL, "/AdService/float/adinfo?",
                KEY_RICHKUWO_URL),

        /**
         * 开屏广告
         */
        SPLASHAD_URL("http://", RICHKUWOURL, "/AdService/kaiping/adinfo?",
                KEY_RICHKUWO_URL),
        /**
         * 开屏广告图片下载url地址
         */
        SPLASHAD_PIC_URL("http://", RICHKUWOURL, "/AdService/kaiping/getcache?",
                KEY_RICHKUWO_URL),
        /**
         * 后门广告
         */
        BACKDOORAD_URL("http://", RICHKUWOURL, "/AdService/manual/show?",
                KEY_RICHKUWO_URL),
        LISTEN_HIDEAD_URL("http://", MOBILEADURL, "/EcomResourceServer/getListenIsHideAd.do?",
                KEY_MOBILEAD_URL),

        /**
         * 投放优先级配置请求地址
         */
        AD_TME_PRIORITY_CONFIG("https://", "ad.media.example", "/posconfig?",
                KEY_TME_URL),

        /**
         * 广告事件数据上报
         */
        AD_TME_AD_STATS_URL("https://", "adstats.media.example", "/event?",
                KEY_TME_STATS_URL),

        /**
         * 长音频广告
         */
        MOBILE_LONG_AD_URL("http://", MOBILEADURL, "/EcomResourceServer/longAudioAd/listenConfig?",
                KEY_MOBILEAD_URL);

        /**
         * Scheme prefix, host, path and config key; getUrl concatenates the first three in that
         * order.
         */
        private String startUrl;
        private String defaultHost;
        private String endUrl;
        private String configKey;

        AdUrlDef(String startUrl, String defaultHost, String endUrl,
                 String configKey) {
            this.startUrl = startUrl;
            this.defaultHost = defaultHost;
            this.endUrl = endUrl;
            this.configKey = configKey;
        }

        /**
         * A non-empty argument is used as the host unchanged. With an empty or null argument the
         * host comes from the first non-empty source in this order: remote config under configKey,
         * the debug URL (only when debug_visible is set), then ConfigStore section "safeurl" under
         * configKey, defaulting to this constant's defaultHost.
         */
        private String getUrl(String defaultHost) {
            String host = defaultHost;
            if (TextUtils.isEmpty(host)) {
                host = UrlConfig.configManager.getConfig().getString(configKey);
                if (TextUtils.isEmpty(host)) {
                    boolean debug_visible = ConfigStore.getBoolean("", "debug_visible", false);
                    String debugUrl = ConfigStore.getString("", "debug_business_server_url", "");
                    if (debug_visible && !TextUtils.isEmpty(debugUrl)) {
                        host = debugUrl;
                    }
                }
                // Only the last fallback logs at info level; a host found earlier in the chain is
                // logged at verbose level.
                if (TextUtils.isEmpty(host)) {
                    host = ConfigStore.getString(SEC_SAFE_URL,
                            configKey, this.defaultHost);
                    Log.i(TAG, "hit from config file:" + configKey);
                } else {
                    Log.v(TAG, "hit from sdcard file:" + configKey);
                }
            }
            return new StringBuilder(startUrl).append(host).append(endUrl).toString();
        }

        /**
         * Because defaultHost is passed in, the lookup chain in getUrl runs only when this
         * constant's default host is empty.
         */
        public String getDefaultUrl() {
            return this.getUrl(defaultHost);
        }

        /**
         * Consults only remote config and the default host; unlike getUrl it skips the debug URL
         * and the "safeurl" section, and it returns a bare host without scheme or path.
         */
        public String getHost() {
            String host = UrlConfig.configManager.getConfig().getString(configKey);
            if (TextUtils.isEmpty(host)) {
                host = this.defaultHost;
            }
            return host;
        }

        /**
         * Passing null forces the full lookup chain in getUrl whatever the default host is.
         */
        public String getSafeUrl() {
            return this.getUrl(null);
        }
    }
}
