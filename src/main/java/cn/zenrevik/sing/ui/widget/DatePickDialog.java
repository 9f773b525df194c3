package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import cn.zenrevik.ui.common.KwDialog;

import java.util.Calendar;

/**
 * Picks a date (a birthday, a release date). It opens at the given date and hands the picked one
 * to its listener when OK is tapped, with the month counted from 1.
 */
public class DatePickDialog extends KwDialog {

    /** Receives the picked date; month is 1 for January. */
    public interface OnSaveAreaListener {
        void onSave(int year, int month, int day);
    }

    private final DatePicker picker;
    private OnSaveAreaListener listener;

    /**
     * @param month   the month to open at, 0 for January (as Calendar.MONTH)
     * @param maxYear the last year that can be picked; 0 or less for up to today
     * @param minYear the first year that can be picked; 0 or less for no limit
     */
    public DatePickDialog(Context context, int year, int month, int day, int maxYear, int minYear) {
        super(context);
        picker = new DatePicker(context);
        Calendar max = Calendar.getInstance();
        if (maxYear > 0 && maxYear < max.get(Calendar.YEAR)) {
            max.set(maxYear, Calendar.DECEMBER, 31);
        }
        picker.setMaxDate(max.getTimeInMillis());
        if (minYear > 0) {
            Calendar min = Calendar.getInstance();
            min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
            if (min.before(max)) {
                picker.setMinDate(min.getTimeInMillis());
            }
        }
        picker.init(year, month, day, null);
        setTitle("选择日期");
        setContentStubLayout(picker);
        setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                }
            }
        });
        setCancelBtn("取消", null);
    }

    public void setOnSaveAreaListener(OnSaveAreaListener listener) {
        this.listener = listener;
    }
}
