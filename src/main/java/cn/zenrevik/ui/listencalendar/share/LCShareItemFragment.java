/*
 * Renders one themed page of the share preview: the calendar entry and theme come from its
 * arguments and are drawn in a ListenCalendarView scaled by getScale. The click listener is not
 * part of the arguments, so setIClick must be called before the view is created.
 */
package cn.zenrevik.ui.listencalendar.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.widget.ListenCalendarView;

public class LCShareItemFragment extends BaseFragment {

    private static final String KEY_DATA = "key_data";
    private static final String KEY_THEME = "key_theme";
    private CalendarItemEntity mCalendarData;
    private ListenCalendarTheme mTheme;
    private ListenCalendarView.IClick iClick;

    public static LCShareItemFragment newInstance(CalendarItemEntity calendar, ListenCalendarTheme theme) {
        LCShareItemFragment fragment = new LCShareItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, calendar);
        bundle.putSerializable(KEY_THEME, theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read only in onCreateView, so a value set later does not reach the calendar view.
     */
    public void setIClick(ListenCalendarView.IClick iClick) {
        this.iClick = iClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCalendarData = (CalendarItemEntity) bundle.getSerializable(KEY_DATA);
            mTheme = (ListenCalendarTheme) bundle.getSerializable(KEY_THEME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_calendar_share_item, container, false);
        ListenCalendarView calendarView = (ListenCalendarView) view.findViewById(R.id.calendar_view);
        calendarView.setCalendarData(mCalendarData);
        calendarView.setTheme(mTheme);
        calendarView.setIClick(iClick);
        float scale = getScale();
        // The same factor on both axes keeps proportions; the parent uses getScale too when sizing
        // the theme strip.
        calendarView.setScale(scale, scale);
        return view;
    }

    /**
     * The target width is 0.7786667 of the screen width but at most the screen width minus 132 px,
     * divided by 325 dp in pixels. Example: a 1080 px screen gives 840.96 px, under the 948 px
     * cap; a 500 px screen gives 389.3 px, clamped to 368 px.
     */
    public static float getScale() {
        float newWidth = ScreenInfo.width * 0.7786667f;
        int maxWith = ScreenInfo.width - 132;
        if (newWidth > maxWith) {
            newWidth = maxWith;
        }
        return newWidth / DensityUtils.dpToPx(325.0f);
    }

}
