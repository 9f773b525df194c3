package cn.zenrevik.ixrovik.util;

/**
 * A point in time as the audiobook cache index and the upgrade prompt keep it (text form
 * "yyyy-MM-dd HH:mm:ss").
 */
public class StringUtils2 extends DateHelper {

    /** Now. */
    public StringUtils2() {
        super();
    }

    public StringUtils2(long millis) {
        super(millis);
    }

    /** The time written as "yyyy-MM-dd HH:mm:ss". */
    public StringUtils2(String text) {
        super(text);
    }

    /** This time moved on by count units of unitSeconds. */
    public StringUtils2 addTime(int unitSeconds, int count) {
        return new StringUtils2(millis + 1000L * unitSeconds * count);
    }

    /** True when this time is earlier than other. */
    public boolean before(StringUtils2 other) {
        return other != null && millis < other.millis;
    }

    /** The text form kept in the cache index. */
    public String toStoreString() {
        return format();
    }

    /** millis as "yyyy-MM-dd HH:mm:ss". */
    public static String format(long millis) {
        return format(millis, PATTERN);
    }

    /**
     * A short text of how far the time is from now: "刚刚", or minutes, hours or days before ("3天前")
     * or after ("3天后"), or the date when it is a month or more away. The time is in
     * milliseconds, or in seconds when it is that small.
     */
    public static String formatTime(long time) {
        long ms = time < 100000000000L ? time * 1000L : time;
        long delta = ms - System.currentTimeMillis();
        String suffix = delta > 0 ? "后" : "前";
        long span = Math.abs(delta);
        if (span < 60000L) {
            return "刚刚";
        }
        if (span < 3600000L) {
            return span / 60000L + "分钟" + suffix;
        }
        if (span < 86400000L) {
            return span / 3600000L + "小时" + suffix;
        }
        if (span < 30L * 86400000L) {
            return span / 86400000L + "天" + suffix;
        }
        return format(ms, "yyyy-MM-dd");
    }

    /** As {@link #formatTime(long)} for a number in text; other text comes back as it is. */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            return formatTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
