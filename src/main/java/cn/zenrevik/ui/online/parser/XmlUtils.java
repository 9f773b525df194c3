/*
 * Reads attributes of the element an XmlPullParser is positioned on, turning missing values into
 * empty text and unparseable numbers into caller defaults.
 */
package cn.zenrevik.ui.online.parser;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {

    public static String getFormatAttributeValue(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public static int getDefaultInteger(XmlPullParser parser, String key, int defValue) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42. A missing attribute becomes "",
            // whose parse fails and is caught, returning defValue; any non-numeric text does the
            // same.
            String temp = getFormatAttributeValue(parser, key).trim();
            return Integer.valueOf(temp);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static long getDefaultLong(XmlPullParser parser, String key, long defValue) {
        try {
            String temp = getFormatAttributeValue(parser, key).trim();
            return Long.valueOf(temp);
        } catch (Exception e) {
        }
        return defValue;
    }
}
