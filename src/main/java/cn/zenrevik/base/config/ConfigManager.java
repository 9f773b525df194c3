/*
 * Singleton that loads and serves app configuration through a native config store. init builds
 * paths for the server, upgrade and VIP data files and a default preferences XML, and hands them
 * to the native manager. For each config type it then reloads from the cached copy when the local
 * file is empty or older, and seeds preferences from shared_prefs when the default file is empty.
 * Downloaded config text goes through analyzeUpdateResult, which decodes it (except VIP), applies
 * it to the native manager, and caches it. Getters delegate straight to the native manager, and
 * setters can also broadcast a ConfigChanged intent.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.ixrovik.parser.ConfigParser;
import cn.zenrevik.base.natives.NativeConfMgr;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.codec.StringDecoder;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import cn.zenrevik.ixrovik.util.AppConfig;

@SuppressLint("DefaultLocale")
public final class ConfigManager {
    /**
     * Every cached copy lives under this section; cacheString in analyzeUpdateResult and the three
     * cache path getters must agree on section and key, or ensureConf will not find what was
     * cached.
     */
    private static final String CONFIG_CACHE_SECTION = "CONFIG_CACHE";
    private static final String SERVER_CONFIG_FILE = "server.dat";
    /**
     * The string values of these key constants also appear as literals in analyzeUpdateResult and
     * the cache path getters, so renaming one means changing those literals too.
     */
    private static final String SERVER_CONFIG_KEY = "app_config_server";
    private static final String UPDATE_CONFIG_KEY = "app_update_config_server";
    private static final String UPGRADE_CONFIG_FILE = "upgrade.dat";
    private static final String VIP_CONFIG_FILE = "vipconf.dat";
    private static final String VIP_CONFIG_KEY = "app_vip_config_server";
    private boolean enabled = true;
    /**
     * Created eagerly at class load, together with its NativeConfMgr, so getInstance never returns
     * null.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Holds every config value; all getters, setters and update paths read or write through this
     * one object.
     */
    private NativeConfMgr confMgr = new NativeConfMgr();
    private boolean vipEnabled = true;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public enum ConfigType {
        ServerCof,
        UpgradeCof,
        VipCof
    }

    /**
     * Returns true as soon as the native manager accepts the text, even if caching it then fails.
     * Returns false on empty input, on text that is empty after decoding, on native rejection, or
     * on any exception, including a null configType at the equals call.
     */
    private boolean analyzeUpdateResult(String result, ConfigType configType) {
        String decoded;
        if (TextUtils.isEmpty(result)) {
            AppLogger.logToDebugFile("ConfigMgrImpl", "[analysisUpdateResult] emtpy param");
            return false;
        }
        try {
            try {
                // VIP config arrives in plain text, the others are encoded
                if (!configType.equals(ConfigType.VipCof)) {
                    // The decoded bytes are read as GBK; an unsupported-encoding failure lands in
                    // the outer catch and yields false.
                    decoded = new String(StringDecoder.decode(result), "gbk");
                } else {
                    decoded = result;
                }
                if (TextUtils.isEmpty(decoded)) {
                    AppLogger.logToDebugFile("ConfigMgrImpl", "[analysisUpdateResult] emtpy string after decode");
                    return false;
                } else if (configType == ConfigType.ServerCof) {
                    if (this.confMgr.updateSvrConfFromString(decoded)) {
                        try {
                            // The string is cached only after the native manager accepted it, so
                            // rejected text never replaces the copy ensureConf reloads on the next
                            // start.
                            CacheManager.getInstance().cacheString(CONFIG_CACHE_SECTION, 3600, 24, "app_config_server", decoded);
                            return true;
                        } catch (Exception e) {
                            AppLogger.logThrowable("ConfigMgrImpl", e);
                            // Caching failure still reports success because the config is already
                            // live in memory.
                            return true;
                        } catch (Throwable ignored) {
                            return true;
                        }
                    }
                    return false;
                } else if (configType == ConfigType.UpgradeCof) {
                    if (MainActivity.getInstance() != null) {
                        // This callback runs before parsing, so it fires even when the upgrade
                        // text is then rejected.
                        ActivityHelper.onUpgradeConfigReceived(MainActivity.getInstance());
                    }
                    if (this.confMgr.updateUpgradeConfFromString(decoded)) {
                        try {
                            CacheManager.getInstance().cacheString(CONFIG_CACHE_SECTION, 3600, 24, "app_update_config_server", decoded);
                            return true;
                        } catch (Exception e) {
                            AppLogger.logThrowable("ConfigMgrImpl", e);
                            return true;
                        } catch (Throwable ignored) {
                            return true;
                        }
                    }
                    return false;
                } else if (configType == ConfigType.VipCof) {
                    if (this.confMgr.updateVipConfFromString(decoded)) {
                        try {
                            CacheManager.getInstance().cacheString(CONFIG_CACHE_SECTION, 3600, 24, "app_vip_config_server", decoded);
                            return true;
                        } catch (Exception e) {
                            AppLogger.logThrowable("ConfigMgrImpl", e);
                            return true;
                        } catch (Throwable ignored) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                AppLogger.logThrowable("ConfigMgrImpl", e);
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Resets a config by feeding an empty string to the native manager; only server and upgrade
     * are handled, and for VipCof this does nothing.
     */
    private void clearConf(ConfigType configType) {
        AppLogger.logToDebugFile("ConfigMgrImpl", "clearConf");
        if (configType.equals(ConfigType.ServerCof)) {
            this.confMgr.updateSvrConfFromString("");
        } else if (configType.equals(ConfigType.UpgradeCof)) {
            this.confMgr.updateUpgradeConfFromString("");
        }
    }

    /**
     * Runs only in the main process. It chooses between the local data file already given to the
     * native manager and the copy cached by analyzeUpdateResult.
     */
    private void ensureConf(String confPath, ConfigType configType) {
        String cachePath;
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("ensure conf: %s", configType));
        if (!AppInfo2.isMainProcess) {
            AppLogger.logToDebugFile("ConfigMgrImpl", String.format("not main process", new Object[0]));
            return;
        }
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("begin get cache path", new Object[0]));
        switch (configType) {
            case ServerCof:
                cachePath = getServerCachePath();
                break;
            case UpgradeCof:
                cachePath = getUpgradeCachePath();
                break;
            case VipCof:
                cachePath = getVipCachePath();
                break;
            default:
                AppLogger.logMessage("ConfigMgrImpl", String.format("unknow conf type", new Object[0]));
                return;
        }
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("cache conf path: %s", cachePath));
        // With no cache path there is nothing to fall back to, so the config is reset instead of
        // left as loaded.
        if (TextUtils.isEmpty(cachePath)) {
            AppLogger.logToDebugFile("ConfigMgrImpl", String.format("cannot find cache conf", new Object[0]));
            clearConf(configType);
            return;
        }
        File file = new File(cachePath);
        // File.length is 0 for a file that does not exist, so a missing cache and an empty cache
        // take the same branch.
        if (file.length() <= 0) {
            AppLogger.logToDebugFile("ConfigMgrImpl", String.format("cache conf is empty", new Object[0]));
            clearConf(configType);
        } else {
            // Keep the local file when it is present and not older than the cached copy
            File confFile = new File(confPath);
            // Example: local file 2 KB modified at time 100 and cache modified at 90 keeps the
            // local file; a 0-byte local file, or one modified at 80, loads the cache instead.
            if (confFile.length() > 0 && confFile.lastModified() >= file.lastModified()) {
                return;
            }
            AppLogger.logToDebugFile("ConfigMgrImpl", String.format("updateFromFile", new Object[0]));
            // The boolean result is not checked here.
            updateConfFromFile(configType, cachePath);
        }
    }

    /**
     * Imports the app's shared_prefs XML into the native preference store, but only in the main
     * process, only when the default config file is empty or absent, and only when the
     * shared_prefs file has content.
     */
    private void syncPreferenceConf(String defaultConfPath) {
        if (!AppInfo2.isMainProcess) {
            return;
        }
        File file = new File(defaultConfPath);
        if (file.length() > 0) {
            return;
        }
        String sharedPrefsPath = getSharedPrefsPath();
        if (new File(sharedPrefsPath).length() <= 0) {
            return;
        }
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("sp updateFrom: %s", sharedPrefsPath));
        if (!this.confMgr.updatePreferenceConfFromFile(sharedPrefsPath)) {
            AppLogger.logToDebugFile("ConfigMgrImpl", String.format("sp updateFrom fail", new Object[0]));
        }
        // Logs a value read after the import, so it shows whether the import took effect.
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("versioncode: %s", getStringConf("appconfig", "versioncode", "")));
    }

    /**
     * Builds the path inside the app-private directory from getDir (mode 0 is MODE_PRIVATE),
     * adding a slash only when missing. Example: package com.a.b gives
     * .../app_config/com.a.b_preferences.xml.
     */
    String getDefaultConfPath() {
        Context appContext = App.getAppContext();
        File dir = appContext.getDir("config", 0);
        String absolutePath = dir.getAbsolutePath();
        StringBuilder sb = new StringBuilder(absolutePath);
        if (!absolutePath.endsWith("/")) {
            sb.append('/');
        }
        sb.append(getPrefsName(appContext));
        sb.append(".xml");
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("defconf path: %s", sb));
        return sb.toString();
    }

    /**
     * These three getters are protected so subclasses can point ensureConf at other cache files.
     */
    protected String getServerCachePath() {
        return CacheManager.getInstance().getCacheFilePath(CONFIG_CACHE_SECTION, "app_config_server");
    }

    protected String getUpgradeCachePath() {
        return CacheManager.getInstance().getCacheFilePath(CONFIG_CACHE_SECTION, "app_update_config_server");
    }

    protected String getVipCachePath() {
        return CacheManager.getInstance().getCacheFilePath(CONFIG_CACHE_SECTION, "app_vip_config_server");
    }

    /**
     * Sets an explicit component, so the broadcast reaches only that receiver class in this app,
     * carrying section and key as extras.
     */
    private void sendConfigChanged(String section, String key) {
        Intent intent = new Intent("cn.zenrevik.ixrovik.action.ConfigChanged");
        intent.putExtra("key", key);
        intent.putExtra("section", section);
        intent.setComponent(new ComponentName(App.getAppContext(), "cn.zenrevik.base.config.ConfigChangedReceiver"));
        App.getAppContext().sendBroadcast(intent);
    }

    /**
     * Returns false for any type other than the three handled.
     */
    private boolean updateConfFromFile(ConfigType configType, String path) {
        AppLogger.logToDebugFile("ConfigMgrImpl", "updateConfFromFile");
        if (configType.equals(ConfigType.ServerCof)) {
            return this.confMgr.updateSvrConfFromFile(path);
        }
        if (configType.equals(ConfigType.UpgradeCof)) {
            return this.confMgr.updateUpgradeConfFromFile(path);
        }
        return configType.equals(ConfigType.VipCof) && this.confMgr.updateVipConfFromFile(path);
    }

    /**
     * All typed getters pass the default straight to the native lookup without any checks here.
     */
    public boolean getBoolConf(String section, String key, boolean defaultValue) {
        return this.confMgr.getBoolValue(section, key, defaultValue);
    }

    public float getFloatConf(String section, String key, float defaultValue) {
        return this.confMgr.getFloatValue(section, key, defaultValue);
    }

    public int getIntConf(String section, String key, int defaultValue) {
        return this.confMgr.getIntValue(section, key, defaultValue);
    }

    public long getLongConf(String section, String key, long defaultValue) {
        return this.confMgr.getLongValue(section, key, defaultValue);
    }

    /**
     * Matches the file name Android uses for the default SharedPreferences of the package.
     */
    private String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Finds the directory above files. Example: /data/data/com.a.b/files does not end with the
     * package name, so its parent is used, giving
     * /data/data/com.a.b/shared_prefs/com.a.b_preferences.xml. If the files path itself ends with
     * the package name, it is used as is.
     */
    private String getSharedPrefsPath() {
        Context appContext = App.getAppContext();
        String packageName = appContext.getPackageName();
        File absoluteFile = appContext.getFilesDir().getAbsoluteFile();
        if (!absoluteFile.getAbsolutePath().endsWith(packageName)) {
            absoluteFile = absoluteFile.getParentFile();
        }
        String absolutePath = absoluteFile.getAbsolutePath();
        StringBuilder sb = new StringBuilder(absolutePath);
        if (!absolutePath.endsWith("/")) {
            sb.append("/shared_prefs/");
        } else {
            sb.append("shared_prefs/");
        }
        sb.append(getPrefsName(appContext));
        sb.append(".xml");
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("defconf path: %s", sb));
        return sb.toString();
    }

    public String getStringConf(String section, String key, String defaultValue) {
        return this.confMgr.getStringValue(section, key, defaultValue);
    }

    /**
     * Order matters: the native manager must be initialised with all four paths before ensureConf,
     * because clearConf and updateConfFromFile act on its state. The preference sync runs last.
     */
    public void init() {
        // DateFormatter is used as a Date, so the two getTime calls give elapsed milliseconds for
        // the log line.
        Date dateFormatter = new DateFormatter();
        AppLogger.logToDebugFile("ConfigMgrImpl", "config init begin");
        // The file names are concatenated with no separator, so this directory path has to end
        // with one.
        String dirPath = AppPathProvider.getDirPath(31);
        String serverConfPath = dirPath + SERVER_CONFIG_FILE;
        String upgradeConfPath = dirPath + UPGRADE_CONFIG_FILE;
        String vipConfPath = dirPath + VIP_CONFIG_FILE;
        String defaultConfPath = getDefaultConfPath();
        this.confMgr.init(serverConfPath, upgradeConfPath, vipConfPath, defaultConfPath);
        ensureConf(serverConfPath, ConfigType.ServerCof);
        ensureConf(upgradeConfPath, ConfigType.UpgradeCof);
        ensureConf(vipConfPath, ConfigType.VipCof);
        syncPreferenceConf(defaultConfPath);
        AppLogger.logToDebugFile("ConfigMgrImpl", String.format("config init finish, elapsed: %d", Long.valueOf(new DateFormatter().getTime() - dateFormatter.getTime())));
    }

    /**
     * Returns false for an empty path, a missing file or a parser exception, and otherwise returns
     * the parser's result; the stream is closed in finally whether or not parsing succeeded.
     */
    protected boolean readConfFile(ConfigParser parser, String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            result = parser.parse(stream);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    protected String makeConfKey(String section, String key) {
        if (TextUtils.isEmpty(section)) {
            return key;
        }
        return TextUtils.isEmpty(key) ? "" : section.toLowerCase() + "@kuwo@" + key.toLowerCase();
    }

    /**
     * Each setter passes false as the native notify flag and broadcasts itself only when the write
     * succeeded and notify is true, so a failed write never sends a change event.
     */
    public boolean setBoolConf(String section, String key, boolean value, boolean notify) {
        boolean boolValue = this.confMgr.setBoolValue(section, key, value, false);
        if (boolValue && notify) {
            sendConfigChanged(section, key);
        }
        return boolValue;
    }

    public boolean setFloatConf(String section, String key, float value, boolean notify) {
        boolean floatValue = this.confMgr.setFloatValue(section, key, value, false);
        if (floatValue && notify) {
            sendConfigChanged(section, key);
        }
        return floatValue;
    }

    public boolean setIntConf(String section, String key, int value, boolean notify) {
        boolean intValue = this.confMgr.setIntValue(section, key, value, false);
        if (intValue && notify) {
            sendConfigChanged(section, key);
        }
        return intValue;
    }

    public boolean setLongConf(String section, String key, long value, boolean notify) {
        boolean longValue = this.confMgr.setLongValue(section, key, value, false);
        if (longValue && notify) {
            sendConfigChanged(section, key);
        }
        return longValue;
    }

    public boolean setStringConf(String section, String key, String value, boolean notify) {
        boolean stringValue = this.confMgr.setStringValue(section, key, value, false);
        if (stringValue && notify) {
            sendConfigChanged(section, key);
        }
        return stringValue;
    }

    /**
     * Static, and reads from ConfigStore rather than from confMgr, so it works without this
     * instance; it defaults to false when the value is absent.
     */
    public static boolean isProtocolDialogShown() {
        return ConfigStore.getBoolValue("", "key_protocol_dialog_is_showed", false);
    }
}
