package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Reads the app settings: a settings file ("[section]" headers and "key=value" lines) into the
 * settings store, and the category tabs of the launcher's settings answer.
 */
public final class ConfigParser implements JsonParser2<CategoryBean> {
    private static final ConfigParser INSTANCE = new ConfigParser();

    private ConfigParser() {
    }

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Stores every "key=value" line of the stream in {@link ConfigStore} under the section of the
     * "[section]" header above it ("" before any header). Lines starting with "#" or ";" are
     * comments.
     *
     * @return true when the stream was read to its end and held at least one value
     */
    public boolean parse(InputStream in) throws IOException {
        if (in == null) {
            return false;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String section = "";
        int count = 0;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            ConfigStore.setString(section, line.substring(0, eq).trim(), line.substring(eq + 1).trim(), false);
            count++;
        }
        return count > 0;
    }

    /** A category tab of the settings answer ("list" items). */
    @Override
    public CategoryBean parse(JSONObject json) {
        return BookJsonUtils.readCategory(json);
    }
}
