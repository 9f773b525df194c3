/*
 * Static helpers for checking, parsing, URL encoding, escaping, hashing and formatting strings,
 * plus a few small bridges to Android APIs and the config store. Most methods tolerate null: null
 * input gives EMPTY, false, 0 or the caller's default instead of an exception. Several names are
 * aliases that delegate to one implementation, such as toInt, nullToEmpty, urlEncode and
 * isMobileNumber. The regex checks share precompiled Patterns, and listen time is kept in
 * ConfigStore under one section, keyed by date and user id.
 */
package cn.zenrevik.base.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.crypto.DigestUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks, conversions and encodings.
 */
public final class StringUtils {
    public static final String EMPTY = "";
    /** Shown where a title or source is unknown. */
    public static final String DEFAULT = "未知";
    public static final String DEFAULT_VALUE = "默认";

    /**
     * Only whole-string matches count. "-12" passes NUMERIC, while "1.5" needs NUMBER, and NUMBER
     * rejects "1." and ".5" because a fraction needs digits on both sides of the point.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    /**
     * Eleven digits beginning with 1; the callers trim the text before matching.
     */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}");
    /**
     * ConfigStore section shared by getListenTime and saveListenTime.
     */
    private static final String LISTEN_SECTION = "listen_time";

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** A usable response or value: not empty and not the text "null". */
    public static boolean isValid(String s) {
        // The text is trimmed before comparing, so " NULL " counts as invalid, just as null, ""
        // and whitespace do.
        return isNotBlank(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? EMPTY : s;
    }

    public static String nullToEmpty(Object o) {
        // Other objects go through toIdString, so an object that is neither text, a number nor an
        // id holder becomes "" rather than its toString().
        return o == null ? EMPTY : toIdString(o);
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }

    public static String nonNullText(String s) {
        return nullToEmpty(s);
    }

    /** Digits only, with an optional leading minus. */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /** An integer or a decimal number. */
    public static boolean isNumber(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }

    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidPhoneNumber(String s) {
        return isMobileNumber(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** yyyy-M-d with a real day of that month. */
    public static boolean isValidDate(String s) {
        if (s == null || !DATE.matcher(s).matches()) {
            return false;
        }
        // The regex checks only the shape. Non-lenient parsing then rejects days the month lacks,
        // such as day 30 in month 2, which lenient mode would roll over into the next month.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-M-d", Locale.US);
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** Holds both letters and digits, and nothing else. */
    public static boolean isLetterDigitMix(String s) {
        // Three matches are required: ASCII letters and digits only, at least one letter and at
        // least one digit. "abc1" passes; "abc" and "ab_1" fail.
        return s != null && s.matches("[A-Za-z0-9]+") && s.matches(".*[A-Za-z].*") && s.matches(".*\\d.*");
    }

    /** Holds a character outside letters, digits, CJK and common punctuation. */
    public static boolean containsIllegalChars(String s) {
        // Allowed are word characters, the CJK block, '@', '.' and '-'. An empty string is not
        // illegal, while a space is.
        return s != null && !s.matches("[\\w\\u4e00-\\u9fa5@.\\-]*");
    }

    public static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42, but "4.2" or an out-of-range
            // value falls back to def.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        return toInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return toInt(s, def);
    }

    public static int toIntOr(String s, int def) {
        return toInt(s, def);
    }

    public static float toFloat(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double parseNumber(String s) {
        if (s == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** "true" (any case) or "1". */
    public static boolean parseBoolean(String s) {
        // After trimming, "true" in any case or exactly "1" is true; "yes" or "2" is false.
        return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
    }

    public static boolean parseFlag(String s) {
        return parseBoolean(s);
    }

    public static String[] split(String s, char separator) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        // Runs of separators and leading or trailing separators produce no empty parts: "a,,b,"
        // split on ',' gives ["a", "b"].
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                if (i > start) {
                    parts.add(s.substring(start, i));
                }
                start = i + 1;
            }
        }
        if (start < s.length()) {
            parts.add(s.substring(start));
        }
        return parts.toArray(new String[0]);
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return EMPTY;
        }
        try {
            // URLEncoder turns spaces into '+', not "%20"; on failure the text is returned
            // unencoded.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** URL-encodes with the given charset; an unknown charset is the caller's to handle. */
    public static String urlEncode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return EMPTY;
        }
        return URLEncoder.encode(s, charset);
    }

    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        return urlEncode(s, charset);
    }

    public static String encode(String s) {
        return urlEncode(s);
    }

    public static String encodeString(String s, String charset) throws UnsupportedEncodingException {
        return urlEncode(s, charset);
    }

    /** URL-decodes with the given charset; malformed input comes back unchanged. */
    public static String decode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return EMPTY;
        }
        try {
            // URLDecoder also turns '+' into a space. A malformed escape, such as a '%' without
            // two hex digits, throws IllegalArgumentException, and the input then comes back
            // unchanged.
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public static String decode(String s) {
        try {
            return decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Replaces HTML entities and \\uXXXX escapes with their characters. */
    public static String unescape(String s) {
        if (s == null) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    // not an escape: keep the text
                }
            }
            sb.append(c);
        }
        // "&amp;" is replaced last so decoding goes only one level deep: "&amp;lt;" ends as
        // "&lt;", not "<".
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String md5(String s) {
        return DigestUtils.md5(s);
    }

    /** Lower-case hex text of the bytes. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking each nibble with 0xF keeps negative bytes correct: -1 (0xFF) becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String toHex(String s) {
        // getBytes() uses the platform default charset, so the hex of non-ASCII text depends on
        // it.
        return s == null ? EMPTY : toHex(s.getBytes());
    }

    /** The first id an id holder carries: artist, then company, then user; "" when it has none. */
    public static String toIdString(Object idInfo) {
        if (idInfo == null) {
            return EMPTY;
        }
        // Text and numbers are returned as they are. Only PersonalIdInfo is looked into; any other
        // type gives "".
        if (idInfo instanceof CharSequence || idInfo instanceof Number) {
            return idInfo.toString();
        }
        if (idInfo instanceof cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo) {
            cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo info =
                    (cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo) idInfo;
            String[] ids = {String.valueOf(info.getArtistId()), String.valueOf(info.getCompanyId()),
                    String.valueOf(info.getToUserId())};
            // An id is skipped when its text is empty, "0" or "null" (String.valueOf of a null
            // object). A holder with artist 0 and company 15 therefore yields "15".
            for (String id : ids) {
                if (!isEmpty(id) && !"0".equals(id) && !"null".equals(id)) {
                    return id;
                }
            }
        }
        return EMPTY;
    }

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return EMPTY;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? EMPTY : host;
    }

    /** Cuts the text to at most maxLength characters, ending it with suffix ("..." when null). */
    public static String ellipsize(String s, String suffix, int maxLength) {
        if (s == null) {
            return EMPTY;
        }
        if (s.length() <= maxLength) {
            return s;
        }
        String end = suffix == null ? "..." : suffix;
        // The suffix counts toward maxLength: "abcdefg" with maxLength 5 keeps 2 characters and
        // gives "ab...". When maxLength is shorter than the suffix, only the suffix is returned.
        int keep = Math.max(0, maxLength - end.length());
        return s.substring(0, keep) + end;
    }

    /** Colours every occurrence of keyword in text. */
    public static CharSequence highlightKeyword(String keyword, String text, int color) {
        if (text == null) {
            return EMPTY;
        }
        SpannableString span = new SpannableString(text);
        if (isEmpty(keyword)) {
            return span;
        }
        // Matching is case-insensitive on lower-case copies, while spans go on the original text.
        // The search resumes after each hit, so hits never overlap: "aa" in "aaa" colours only the
        // first two characters.
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int from = 0;
        int index;
        while ((index = lower.indexOf(key, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        return span;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return EMPTY;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; NO_WRAP keeps the Base64 text on
        // one line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean isWxInstalled(IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    /** Fills list with the lines of text. */
    public static void parseStringList(String text, List<String> list) {
        if (isEmpty(text) || list == null) {
            return;
        }
        // Splits on '\n' only, so a '\r' stays at the end of a line. Empty lines are dropped, and
        // the lines are added after whatever the list already holds.
        for (String line : text.split("\n")) {
            if (!line.isEmpty()) {
                list.add(line);
            }
        }
    }

    /** One line per item. */
    public static String joinStringList(List<String> list) {
        if (list == null) {
            return EMPTY;
        }
        // The reverse of parseStringList, except that empty items become blank lines, which
        // parseStringList would drop.
        return TextUtils.join("\n", list);
    }

    /** Listening time in milliseconds recorded for a user on a day. */
    public static int getListenTime(String date, int userId) {
        // The key is the date text and the user id joined by '_', so date d and user 7 give "d_7";
        // a missing entry reads as 0.
        return ConfigStore.getInt(LISTEN_SECTION, date + "_" + userId, 0);
    }

    public static void saveListenTime(String date, int userId, int time) {
        ConfigStore.setInt(LISTEN_SECTION, date + "_" + userId, time, false);
    }

    public static int getTotalPlayTime(String date, int userId) {
        return getListenTime(date, userId);
    }
}
