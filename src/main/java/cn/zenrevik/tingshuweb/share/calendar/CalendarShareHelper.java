package cn.zenrevik.tingshuweb.share.calendar;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.share.LCShareFragment;

/**
 * Opens the share page of a listening-calendar card (card themes, share video, share points).
 */
public final class CalendarShareHelper {

    private CalendarShareHelper() {
    }

    /** Nothing happens before the day's card has loaded. */
    public static void share(PsrcInfo source, CalendarItemEntity calendar) {
        if (calendar == null) {
            return;
        }
        FragmentNavigator.getInstance().show(LCShareFragment.newInstance(source, calendar));
    }
}
