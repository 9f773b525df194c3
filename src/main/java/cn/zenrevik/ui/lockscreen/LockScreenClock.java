/*
 * A lock-screen clock view that shows hour:minute and a "month月day日 星期X" date line in two child
 * TextViews found after inflation. onFinishInflate binds the TextViews, chooses a 12- or 24-hour
 * pattern and draws the first time. While attached, it registers a receiver for minute ticks and
 * time or time-zone changes; each broadcast posts updateTime to the handler. Detaching unregisters
 * the receiver and clears the context and handler, and attaching recreates them.
 */
package cn.zenrevik.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import java.util.Calendar;
import java.util.TimeZone;

public class LockScreenClock extends RelativeLayout {
    /**
     * Set to null on detach and rebuilt on attach, so a broadcast arriving after detach does not
     * post an update.
     */
    private Handler mHandler = new Handler();
    private BroadcastReceiver mIntentReceiver;
    private Context mcontext = null;
    private Calendar mCalendar = null;
    private String mFormat;
    private TextView mDay = null;
    private TextView mMinute = null;
    /**
     * With Android DateFormat, "h" is a 12-hour value with no leading zero and "kk" is 01–24.
     */
    private static final String M12 = "h:mm";
    private static final String M24 = "kk:mm";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to the first entry.
     */
    private static final String[] WEEK = new String[]{"日", "一", "二", "三", "四", "五", "六" };
    
    private class TimeChangedReceiver extends BroadcastReceiver {
        public TimeChangedReceiver(Context context) {
            
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A time-zone change replaces the calendar with one in the new zone, so later updates
            // show local time there.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                String tz = intent.getStringExtra("time-zone");
                if (tz != null) {
                    mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
                }
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        updateTime();
                    }});
            }
        }
    }
    
    public LockScreenClock(Context context) {
        super(context);
        mcontext = context;
    }

    public LockScreenClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }


    public LockScreenClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mcontext == null) {
            mcontext = getContext();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why
        // registration happens here and not in the manifest.
        if (mIntentReceiver == null) {
            
            mIntentReceiver = new TimeChangedReceiver(mcontext);
            IntentFilter filter = new IntentFilter();
            
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mcontext.registerReceiver(mIntentReceiver, filter);
            
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Unregistering uses the same context that registered the receiver.
        if (mIntentReceiver != null) {
            mcontext.unregisterReceiver(mIntentReceiver);
        }
        mIntentReceiver = null;
        mcontext = null;
        mHandler = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mCalendar = Calendar.getInstance();
        // The pattern is fixed at inflation, so a later switch of the system 12/24-hour setting is
        // not picked up.
        mFormat = DateFormat.is24HourFormat(this.getContext()) ? M24 : M12;
        
        mDay = (TextView) findViewById(R.id.date_week);
        mDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMinute = (TextView) findViewById(R.id.hour_minute);
        mMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
        
        updateTime();
    }

    private void updateTime() {
        // Relies on onFinishInflate having set mCalendar and both TextViews.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        CharSequence minute = DateFormat.format(mFormat, mCalendar);
        
        // Calendar.MONTH counts from zero, so March (2) prints as "3".
        String month = "" + (mCalendar.get(Calendar.MONTH) + 1);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        String week = WEEK[(mCalendar.get(Calendar.DAY_OF_WEEK)-1)];
    	mDay.setText(month + "月" + day + "日" + " 星期" + week);
        
        mMinute.setText(minute);        
    }
    
}
