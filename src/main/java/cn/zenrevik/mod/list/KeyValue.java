package cn.zenrevik.mod.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "key=value" lines of a server reply, looked up by key.
 */
public class KeyValue {

    private final Map<String, String> values = new HashMap<String, String>();

    public KeyValue(List<String> lines) {
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /** The value of the key, or null when the reply has no such line. */
    public String getValue(String key) {
        return values.get(key);
    }
}
