package cn.zenrevik.ixrovik.util;

import java.util.Calendar;

/**
 * A time the push service is due at, kept in the settings as its epoch milliseconds.
 */
public class PushTime {
    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public PushTime() {
    }

    /** The time {@link #serialize()} wrote; text that is none gives now. */
    public PushTime(String serialized) {
        if (serialized != null) {
            try {
                calendar.setTimeInMillis(Long.parseLong(serialized.trim()));
            } catch (NumberFormatException ignore) {
                // not a stored time: now
            }
        }
    }

    /** Moves this time on by count units of unitSeconds. */
    public void add(int unitSeconds, int count) {
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 1000L * unitSeconds * count);
    }

    public int getHours() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setHours(int hours) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
    }

    public int getMinutes() {
        return calendar.get(Calendar.MINUTE);
    }

    public void setMinutes(int minutes) {
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /** True when this time is later than other. */
    public boolean after(PushTime other) {
        return other != null && getTimeInMillis() > other.getTimeInMillis();
    }

    /** This time as text for the settings. */
    public String serialize() {
        return String.valueOf(calendar.getTimeInMillis());
    }
}
