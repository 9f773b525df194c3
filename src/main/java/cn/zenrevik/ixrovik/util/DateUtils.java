/*
 * Holds one instant in a Calendar and writes it in the screens' text forms, including a Chinese
 * lunar month and day worked out from a per-year table. The lunar date counts whole days from a
 * fixed start date, then walks the table's years and months, subtracting their lengths until the
 * remainder falls inside one month. Static helpers write now or a given instant, read texts in
 * three fixed forms with strict parsing, turn second or millisecond numbers into text, and give
 * today's midnight. Parsing reports failure as 0, so a non-positive result means no time was read.
 */
package cn.zenrevik.ixrovik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time with the audiobook screens' text forms, including the weekday and the date of
 * the Chinese lunar calendar (years 1900 to 2100).
 */
public class DateUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Only the form whose length equals the text's is tried: a 19-character text can match only
     * the first, a 16-character one the second and a 10-character one the third.
     */
    private static final String[] READ_FORMATS = {TIME_FORMAT, "yyyy-MM-dd HH:mm", DATE_FORMAT};

    /**
     * One entry per lunar year from 1900: bits 4..15 say which months have 30 days (month 1 in
     * bit 15), bits 0..3 the leap month (0 for none), bit 16 whether the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Tens prefix of a lunar day, indexed by day / 10: days 1 to 9 take the first, 11 to 19 the
     * second, 21 to 29 the third.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Starts at the time the instance is made and changes only through setTimeInMillis or the
     * String constructor.
     */
    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateUtils() {
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; other text gives now. */
    public DateUtils(String text) {
        long t = parseToMillis(text);
        // 0 marks text that fits no read form, and then the calendar keeps the creation time.
        if (t > 0) {
            calendar.setTimeInMillis(t);
        }
    }

    public void setTimeInMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /** A copy moved by count units of unitSeconds. */
    public DateUtils addInterval(int unitSeconds, int count) {
        DateUtils copy = new DateUtils();
        // 1000L comes first so the product is a long; unitSeconds 86400 with count 30 gives
        // 2,592,000,000 ms, which is beyond int range. The copy starts at now but is overwritten
        // at once.
        copy.setTimeInMillis(getTime() + 1000L * unitSeconds * count);
        return copy;
    }

    public boolean before(DateUtils other) {
        // A null other never counts as later.
        return other != null && getTime() < other.getTime();
    }

    public String getFormatString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public String toTimeString() {
        return getFormatString(TIME_FORMAT);
    }

    public String toDateString() {
        return getFormatString(DATE_FORMAT);
    }

    public String getDayOfMonthString() {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** "日", "一" ... "六". */
    public String getDayOfWeekString() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to index 0, "日".
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The lunar month and day, e.g. "正月初一" or "闰四月十五"; "" outside 1900 to 2100. */
    public String getLunarMonthAndDay() {
        Calendar base = Calendar.getInstance();
        base.clear();
        // Day 0 of the count, taken as the first day of the first month of table year 1900.
        base.set(1900, Calendar.JANUARY, 31);
        Calendar day = Calendar.getInstance();
        day.clear();
        // Rebuilt from year, month and day alone so the time of day drops out of the difference.
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Rounding rather than truncating absorbs a day that is an hour short or long around a
        // daylight-saving change.
        int offset = (int) Math.round((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
        if (offset < 0) {
            return "";
        }
        int year = 1900;
        // Each pass removes one whole lunar year; what remains is the zero-based day within the
        // year that holds the date.
        while (year < 1900 + LUNAR_INFO.length && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        // The count ran past the last table year, 1900 + LUNAR_INFO.length - 1.
        if (year >= 1900 + LUNAR_INFO.length) {
            return "";
        }
        int leap = leapMonth(year);
        boolean isLeap = false;
        int month = 1;
        // Months are walked 1, 2, ... and, right after the month named by leap, the leap month of
        // the same number; with leap 4 the order is 4, leap 4, 5.
        while (true) {
            int days = isLeap ? leapDays(year) : monthDays(year, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            // Entering the leap month keeps month unchanged and sets isLeap; leaving it clears
            // isLeap and moves to the next month.
            if (leap == month && !isLeap) {
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        // offset is now zero-based within the month, so offset + 1 is the day number.
        return (isLeap ? "闰" : "") + LUNAR_MONTHS[month - 1] + "月" + dayName(offset + 1);
    }

    private static String dayName(int day) {
        // The general rule below would give "十十" for day 10 and "廿十" for day 20.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // Day 15 gives DAY_TENS[1] "十" and DIGITS[4] "五", so "十五"; day 21 gives "廿一".
        return DAY_TENS[day / 10] + DIGITS[(day - 1) % 10];
    }

    private static int leapMonth(int year) {
        // The leap month number sits in the low four bits; 0 means the year has none.
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        // A year without a leap month adds no leap days.
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        // Month 1 shifts the mask to 0x8000 (bit 15) and month 12 to 0x10 (bit 4).
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        // 348 is twelve months of 29 days; the loop adds one for each of the twelve month bits
        // from 0x8000 down to 0x10 that marks a 30-day month, then the leap month's days are
        // added.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    // ---- static helpers ----

    /** Now in the pattern. */
    public static String format(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A time sent as text in the pattern: a number is taken as seconds (or milliseconds, when
     * large) since the epoch, a date in one of the read forms is rewritten; other text comes back
     * unchanged.
     */
    public static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String t = time.trim();
        try {
            long v = Long.parseLong(t);
            // Numbers below 100000000000 are read as seconds: the ten-digit "1700000000" becomes
            // 1700000000000 ms, while a thirteen-digit millisecond value passes unchanged.
            return format(v < 100000000000L ? v * 1000L : v, pattern);
        } catch (NumberFormatException e) {
            long millis = parseToMillis(t);
            // Text that is neither a number nor a read form comes back as given, untrimmed.
            return millis > 0 ? format(millis, pattern) : time;
        }
    }

    /** Milliseconds of a text in one of the read forms; 0 when it fits none. */
    public static long parseToMillis(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String t = text.trim();
        for (String f : READ_FORMATS) {
            if (t.length() == f.length()) {
                long v = parseTime(t, f);
                if (v > 0) {
                    return v;
                }
            }
        }
        return 0;
    }

    /** Milliseconds of a text in the pattern; 0 when it does not fit. */
    public static long parseTime(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            sdf.setLenient(false);
            return sdf.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Midnight at the start of today. */
    public static long getDayStartMillis() {
        // Midnight in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
