/*
 * Keyed parameters for a navigation, kept in insertion order. put skips null keys and returns this
 * so calls can chain; getString turns any stored value into text with String.valueOf.
 */
package app.base.core.navi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameters a navigation carries to its target, by key.
 */
public class NaviParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * A null value is stored, so containsKey returns true while get and getString return null.
     */
    public NaviParams put(String key, Object value) {
        if (key != null) {
            values.put(key, value);
        }
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The value as text, or null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        // Returns the map's own key view, not a copy, so removing a key through it removes that
        // parameter.
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
