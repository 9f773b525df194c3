package cn.zenrevik.ui.online.parser.pattern;

/**
 * Reads the fields of one item of a server answer, whatever its format (a JSON object, or the
 * attributes of an XML start tag).
 *
 * @param <T> what holds the item: a JSONObject or an XmlPullParser on the item's tag
 */
public interface IParser<T> {

    /** Points the reader at an item. */
    void setParser(T source);

    /** The integer under key, or defValue when missing or not a number. */
    int getDefaultInteger(String key, int defValue);

    /** The long under key, or defValue when missing or not a number. */
    long getDefaultLongValue(String key, Long defValue);

    /** The same, with a primitive default. */
    default long getDefaultLongValue(String key, long defValue) {
        return getDefaultLongValue(key, Long.valueOf(defValue));
    }

    /** The text under key, or "" when missing. */
    String getStrValue(String key);
}
