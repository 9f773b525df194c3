/*
 * Compares guardians so that those whose online flag is "1" come before all others, and within
 * each group the ones whose end time is larger come first.
 */
package cn.zenrevik.show.ui.room.fragment;

import java.io.Serializable;
import java.util.Comparator;

import cn.zenrevik.show.base.bean.DefendInfo;

/**
 * Orders guardians: online ones first, then by the time their guard ends, latest first.
 */
public class DefendComparator implements Comparator<DefendInfo>, Serializable {

    @Override
    public int compare(DefendInfo a, DefendInfo b) {
        boolean aOnline = "1".equals(a.getOnLine());
        boolean bOnline = "1".equals(b.getOnLine());
        if (aOnline != bOnline) {
            return aOnline ? -1 : 1;
        }
        // Comparing b before a reverses the order: end times 200 and 100 put the 200 first.
        return Long.compare(parse(b.getEndTime()), parse(a.getEndTime()));
    }

    /**
     * Null, blank or non-numeric values count as 0, so they sort last within their group.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
