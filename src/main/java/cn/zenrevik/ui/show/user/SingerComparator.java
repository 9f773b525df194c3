/*
 * Orders singers with those on air before those off air, then by audience, largest first, where
 * the audience counts are parsed from strings. Implementing Serializable lets serializable sorted
 * collections hold it as their comparator.
 */
package cn.zenrevik.ui.show.user;

import java.io.Serializable;
import java.util.Comparator;

import cn.zenrevik.show.base.bean.Singer;

/**
 * Orders singers: those on air first, then by audience, largest first.
 */
public class SingerComparator implements Comparator<Singer>, Serializable {

    @Override
    public int compare(Singer a, Singer b) {
        boolean aLive = a.isLive();
        boolean bLive = b.isLive();
        if (aLive != bLive) {
            return aLive ? -1 : 1;
        }
        // Passing b before a sorts descending: counts 30 and 120 put the 120 singer first.
        return Long.compare(count(b.getOnlineCnt()), count(a.getOnlineCnt()));
    }

    /**
     * Whitespace is trimmed, so " 42 " gives 42; null, blank and non-numeric values all count as 0
     * and sort last within their group.
     */
    private static long count(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
