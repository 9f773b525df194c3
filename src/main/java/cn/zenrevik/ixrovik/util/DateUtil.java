package cn.zenrevik.ixrovik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the old audiobook launcher and traffic counters: now, today's hours, day texts and the
 * start of a new month.
 */
public class DateUtil extends DateHelper {
    private static final String KEY_LAST_MONTH = "date_util_last_month";

    /** Now. */
    public DateUtil() {
        super();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    /** The time of hour o'clock today (an hour past 23 falls on the next day). */
    public static long dayMillis(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + hour * 3600000L;
    }

    /** Now in pattern; an empty pattern gives the day as a number, "yyyyMMdd". */
    public static String formatDate(String pattern) {
        return format(now(), TextUtils.isEmpty(pattern) ? "yyyyMMdd" : pattern);
    }

    /** The time of a day written "yyyy-MM-dd"; 0 for other text. */
    public static long parse(String day) {
        if (day == null) {
            return 0;
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.trim());
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** True on the first call in a month other than the one of the previous call. */
    public static boolean isNewMonth() {
        String month = format(now(), "yyyy-MM");
        String last = PreferenceUtils.getString(KEY_LAST_MONTH, "");
        if (month.equals(last)) {
            return false;
        }
        PreferenceUtils.putString(KEY_LAST_MONTH, month);
        return true;
    }
}
