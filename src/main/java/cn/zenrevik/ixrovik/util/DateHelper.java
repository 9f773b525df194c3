package cn.zenrevik.ixrovik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time, written and read as "yyyy-MM-dd HH:mm:ss".
 */
public class DateHelper {
    /** The text form of a point in time. */
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    protected long millis;

    /** Now. */
    public DateHelper() {
        this(System.currentTimeMillis());
    }

    public DateHelper(long millis) {
        this.millis = millis;
    }

    /** The time written as {@link #PATTERN}; text that is no such time gives now. */
    public DateHelper(String text) {
        this(parse(text));
    }

    static long parse(String text) {
        if (text != null) {
            try {
                Date d = new SimpleDateFormat(PATTERN, Locale.US).parse(text.trim());
                if (d != null) {
                    return d.getTime();
                }
            } catch (ParseException ignore) {
                // not a time: now
            }
        }
        return System.currentTimeMillis();
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public long getTime() {
        return millis;
    }

    /** This time as {@link #PATTERN}. */
    public String format() {
        return format(millis, PATTERN);
    }

    public String getCurrentTime() {
        return format();
    }

    /** The day of this time, "yyyy-MM-dd". */
    public String getFormattedDate() {
        return format(millis, "yyyy-MM-dd");
    }

    /** The day of this time, "yyyy-MM-dd" (its first seven characters name the month). */
    public String getDayString() {
        return getFormattedDate();
    }

    /** This time moved by seconds. */
    public DateHelper offsetSeconds(int seconds) {
        return new DateHelper(millis + seconds * 1000L);
    }

    /** Whole units of unitSeconds from other to this time (negative when other is later). */
    public long diff(DateHelper other, int unitSeconds) {
        if (other == null || unitSeconds <= 0) {
            return 0;
        }
        return (millis - other.millis) / (unitSeconds * 1000L);
    }

    @Override
    public String toString() {
        return format();
    }
}
