/*
 * Lists the rooms of followed singers in two-line rows through TwoLineAdapter: the room name on
 * top, and the audience below. The adapter starts empty, and setData replaces its list.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;

import java.util.List;

import cn.zenrevik.show.base.bean.FasInfo;

/**
 * Rooms of the followed singers: the room's name and its audience.
 */
public class OnlineResultAdapter extends TwoLineAdapter<FasInfo> {

    public OnlineResultAdapter(Context context) {
        super(null, context);
    }

    public void setData(List<FasInfo> data) {
        setItems(data);
    }

    @Override
    protected CharSequence title(FasInfo item, int position) {
        return item.getName();
    }

    @Override
    protected CharSequence details(FasInfo item, int position) {
        // For example, livestatus "1" with onlinecnt 250 gives "直播中  250 人", and any other status
        // gives "250 人".
        return ("1".equals(item.getLivestatus()) ? "直播中  " : "") + item.getOnlinecnt() + " 人";
    }
}
