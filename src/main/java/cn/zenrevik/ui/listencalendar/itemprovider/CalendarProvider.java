/*
 * Binds calendar rows of a multi-type list: items of view type 1 get the calendar layout, and each
 * CalendarItemEntity is pushed into the row's ListenCalendarView together with the click handler
 * stored on this provider.
 */
package cn.zenrevik.ui.listencalendar.itemprovider;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.widget.ListenCalendarView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class CalendarProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {

    private ListenCalendarView.IClick iClick;

    public void setIClick(ListenCalendarView.IClick iClick) {
        this.iClick = iClick;
    }

    @Override
    public int layout() {
        return R.layout.listen_calendar_item_calendar;
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity data, int position) {
        // Other item classes leave the recycled view as it was; the handler is set again on every
        // bind, so setIClick must come before binding, and a null handler is passed on unchanged.
        if (data instanceof CalendarItemEntity) {
            ListenCalendarView it = helper.getView(R.id.calendar_view);
            it.setCalendarData(((CalendarItemEntity) data));
            it.setIClick(iClick);
        }
    }

}
