package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (a java.util.Date) with the app's text forms: "yyyy-MM-dd HH:mm:ss" by default,
 * "yyyy-MM-dd" for dates and "yyyyMMdd" for day keys. Texts in any of these forms can be read back.
 */
public class DateFormatter extends Date {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";
    public static final String DAY_KEY = "yyyyMMdd";
    private static final String[] READ_FORMATS = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE, DAY_KEY, "yyyyMMddHHmmss"};

    /** Now. */
    public DateFormatter() {
        super();
    }

    public DateFormatter(long millis) {
        super(millis);
    }

    /** Reads a text in one of the app's forms; a text that fits none gives now. */
    public DateFormatter(String text) {
        super();
        Long parsed = tryParse(text);
        if (parsed != null) {
            setTime(parsed);
        }
    }

    private static Long tryParse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String t = text.trim();
        for (String f : READ_FORMATS) {
            if (t.length() != f.length()) {
                continue;
            }
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
                sdf.setLenient(false);
                return sdf.parse(t).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    // ---- value ----

    /** The current time in milliseconds. */
    public long now() {
        return System.currentTimeMillis();
    }

    public void setNow() {
        setTime(System.currentTimeMillis());
    }

    /** Reads text with the pattern; the time stays unchanged when it does not fit. */
    public void parse(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return;
        }
        try {
            setTime(new SimpleDateFormat(pattern, Locale.US).parse(text).getTime());
        } catch (ParseException e) {
            // unchanged
        }
    }

    // ---- text ----

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DATE_TIME : pattern, Locale.US).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(pattern, millis);
    }

    /** A play position in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long positionMs) {
        long s = Math.max(0, positionMs / 1000);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The time with a pattern ("yyyy-MM-dd HH:mm:ss" when empty). */
    public String format(String pattern) {
        return format(pattern, getTime());
    }

    public String format() {
        return format(DATE_TIME, getTime());
    }

    public String toFormat(String pattern) {
        return format(pattern);
    }

    public String formatDate(String pattern) {
        return format(TextUtils.isEmpty(pattern) ? DATE : pattern);
    }

    public String formatDateText(String pattern) {
        return formatDate(pattern);
    }

    public String formatDate() {
        return format(DATE);
    }

    public String formatDateTime() {
        return format(DATE_TIME);
    }

    public String toDateTimeString() {
        return format(DATE_TIME);
    }

    public String getDateString() {
        return format(DATE);
    }

    public String toDateString() {
        return format(DATE);
    }

    public String toDayString() {
        return format(DATE);
    }

    /** Today's date, "yyyy-MM-dd". */
    public String getToday() {
        return format(DATE, System.currentTimeMillis());
    }

    /** Today's day key, "yyyyMMdd". */
    public String getTodayString() {
        return format(DAY_KEY, System.currentTimeMillis());
    }

    // ---- arithmetic ----

    /** A copy moved forward by count units of unitSeconds. */
    public DateFormatter plus(int unitSeconds, int count) {
        return new DateFormatter(getTime() + 1000L * unitSeconds * count);
    }

    public DateFormatter increase(int unitSeconds, int count) {
        return plus(unitSeconds, count);
    }

    /** A copy moved back by count units of unitSeconds. */
    public DateFormatter offset(int unitSeconds, int count) {
        return plus(unitSeconds, -count);
    }

    /** Whole units of unitSeconds from b to a. */
    public static long between(DateFormatter a, DateFormatter b, int unitSeconds) {
        if (a == null || b == null || unitSeconds <= 0) {
            return 0;
        }
        return (a.getTime() - b.getTime()) / (1000L * unitSeconds);
    }

    public static long daysBetween(DateFormatter a, DateFormatter b, int unitSeconds) {
        return between(a, b, unitSeconds);
    }

    public static int diff(DateFormatter a, DateFormatter b, int unitSeconds) {
        return (int) between(a, b, unitSeconds);
    }

    // ---- day comparisons ----

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 0 when the day of the text is today or earlier, 1 when it is still to come. */
    public int compareWithNow(String date) {
        Long d = tryParse(date);
        if (d == null) {
            return 0;
        }
        return dayStart(d) > dayStart(System.currentTimeMillis()) ? 1 : 0;
    }

    /** Today against the day of the text: 1 a later day, 0 the same day, -1 an earlier day. */
    public int compareDay(String date) {
        Long d = tryParse(date);
        if (d == null) {
            return 1;
        }
        long today = dayStart(System.currentTimeMillis());
        long other = dayStart(d);
        return today > other ? 1 : (today == other ? 0 : -1);
    }

    /** This day against the day of the text: 0 a later day, 1 the same day, 2 an earlier day. */
    public int compareDate(String date) {
        Long d = tryParse(date);
        if (d == null) {
            return 0;
        }
        long mine = dayStart(getTime());
        long other = dayStart(d);
        return mine > other ? 0 : (mine == other ? 1 : 2);
    }

    /** True when more than days days lie between the day of the text and this time. */
    public boolean isOverDays(String date, int days) {
        Long d = tryParse(date);
        return d != null && (dayStart(getTime()) - dayStart(d)) / 86400000L > days;
    }
}
