package cn.zenrevik.base.natives;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The configuration store: values by section and key, read from the server, upgrade and VIP
 * configurations ("[section]" lines followed by "key=value" lines), from the app's preference
 * file, and set by the app. A value set by the app wins over the configurations; among those the
 * VIP, then server, then upgrade configuration wins, then the preferences, then the default file.
 */
public class NativeConfMgr {

    private static final Pattern PREF_ENTRY = Pattern.compile(
            "<(string|boolean|int|long|float)\\s+name=\"([^\"]*)\"(?:\\s+value=\"([^\"]*)\"\\s*/>|\\s*>([^<]*)</\\1>)");

    private final Map<String, String> appValues = new HashMap<String, String>();
    private final Map<String, String> vipConf = new HashMap<String, String>();
    private final Map<String, String> serverConf = new HashMap<String, String>();
    private final Map<String, String> upgradeConf = new HashMap<String, String>();
    private final Map<String, String> preferenceConf = new HashMap<String, String>();
    private final Map<String, String> defaultConf = new HashMap<String, String>();

    /** Gives the files of the configurations; those that exist are read at once. */
    public synchronized void init(String serverConfPath, String upgradeConfPath, String vipConfPath, String defaultConfPath) {
        readFile(serverConfPath, serverConf);
        readFile(upgradeConfPath, upgradeConf);
        readFile(vipConfPath, vipConf);
        readFile(defaultConfPath, defaultConf);
    }

    public synchronized boolean updateSvrConfFromString(String text) {
        return parse(text, serverConf);
    }

    public synchronized boolean updateUpgradeConfFromString(String text) {
        return parse(text, upgradeConf);
    }

    public synchronized boolean updateVipConfFromString(String text) {
        return parse(text, vipConf);
    }

    public synchronized boolean updateSvrConfFromFile(String path) {
        return readFile(path, serverConf);
    }

    public synchronized boolean updateUpgradeConfFromFile(String path) {
        return readFile(path, upgradeConf);
    }

    public synchronized boolean updateVipConfFromFile(String path) {
        return readFile(path, vipConf);
    }

    /** Reads an Android preference file; a name "section:key" gives a value of that section. */
    public synchronized boolean updatePreferenceConfFromFile(String path) {
        String text = readText(path);
        if (text == null) {
            return false;
        }
        preferenceConf.clear();
        Matcher m = PREF_ENTRY.matcher(text);
        while (m.find()) {
            String name = m.group(2);
            String value = m.group(3) != null ? m.group(3) : m.group(4);
            int colon = name.indexOf(':');
            String section = colon < 0 ? "" : name.substring(0, colon);
            String key = colon < 0 ? name : name.substring(colon + 1);
            preferenceConf.put(fullKey(section, key), value == null ? "" : value);
        }
        return true;
    }

    public boolean getBoolValue(String section, String key, boolean def) {
        String value = lookup(section, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public int getIntValue(String section, String key, int def) {
        try {
            String value = lookup(section, key);
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLongValue(String section, String key, long def) {
        try {
            String value = lookup(section, key);
            return TextUtils.isEmpty(value) ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float getFloatValue(String section, String key, float def) {
        try {
            String value = lookup(section, key);
            return TextUtils.isEmpty(value) ? def : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getStringValue(String section, String key, String def) {
        String value = lookup(section, key);
        return value == null ? def : value;
    }

    public boolean setBoolValue(String section, String key, boolean value, boolean notify) {
        return set(section, key, String.valueOf(value));
    }

    public boolean setIntValue(String section, String key, int value, boolean notify) {
        return set(section, key, String.valueOf(value));
    }

    public boolean setLongValue(String section, String key, long value, boolean notify) {
        return set(section, key, String.valueOf(value));
    }

    public boolean setFloatValue(String section, String key, float value, boolean notify) {
        return set(section, key, String.valueOf(value));
    }

    public boolean setStringValue(String section, String key, String value, boolean notify) {
        return set(section, key, value);
    }

    private synchronized boolean set(String section, String key, String value) {
        if (key == null) {
            return false;
        }
        appValues.put(fullKey(section, key), value);
        return true;
    }

    private synchronized String lookup(String section, String key) {
        String k = fullKey(section, key);
        for (Map<String, String> source : new Map[]{appValues, vipConf, serverConf, upgradeConf, preferenceConf, defaultConf}) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = source;
            if (map.containsKey(k)) {
                return map.get(k);
            }
        }
        return null;
    }

    private static String fullKey(String section, String key) {
        return (section == null ? "" : section) + "\u0000" + key;
    }

    private static boolean readFile(String path, Map<String, String> into) {
        String text = readText(path);
        return text != null && parse(text, into);
    }

    private static String readText(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        return sb.toString();
    }

    /** Reads "[section]" and "key=value" lines; lines starting with # or ; are comments. */
    private static boolean parse(String text, Map<String, String> into) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Map<String, String> values = new HashMap<String, String>();
        String section = "";
        try {
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(fullKey(section, line.substring(0, eq).trim()), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (values.isEmpty()) {
            return false;
        }
        into.clear();
        into.putAll(values);
        return true;
    }
}
