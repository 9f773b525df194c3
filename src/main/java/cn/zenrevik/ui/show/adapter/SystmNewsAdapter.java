/*
 * Lists the system notices in two-line rows through TwoLineAdapter: the notice title on the first
 * line, and its content followed by its time on the second.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;

import java.util.List;

import cn.zenrevik.show.base.bean.GetSysNoticeInfo;

/**
 * The system notices of the show: title and content, with their time.
 */
public class SystmNewsAdapter extends TwoLineAdapter<GetSysNoticeInfo> {

    public SystmNewsAdapter(List<GetSysNoticeInfo> items, Context context) {
        super(items, context);
    }

    @Override
    protected CharSequence title(GetSysNoticeInfo item, int position) {
        return item.getTitle();
    }

    @Override
    protected CharSequence details(GetSysNoticeInfo item, int position) {
        // Two spaces separate content and time; a null from either getter shows as "null" through
        // string concatenation.
        return item.getContent() + "  " + item.getTime();
    }
}
