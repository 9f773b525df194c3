/*
 * Lets the user turn a sleep timer off, choose how long it runs and choose what happens when it
 * fires, and keeps these rows in step with the shared ControlsHider timer. onCreateView reads the
 * running timer (remaining time, mode, minutes, custom flag) and the stored "sleep_model"
 * preference to rebuild the checkmarks, then wires each row to one of two click listeners.
 * Duration and mode taps restart ControlsHider with the minutes converted to seconds, log a stat
 * event and show a toast, while the switch row cancels the timer. Progress callbacks from
 * ObserverCenter collapse the rows once the countdown ends, and the registration lasts from
 * onCreateView to onDestroyView.
 */
package cn.zenrevik.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import lib.core.mod.observers.AutoSleepObserver;

/**
 * Mode codes used throughout are 0 (exit), 1 (stop playback) and 2 (exit and enter flight mode),
 * as the texts in showToast show.
 */
public class SleepTimerSettingFragment extends BaseFragment implements
        AutoSleepObserver {

    private static final String TAG = "SleepTimerSettingFragment";

    private static final int DEFAULTTIME = 30;

    /**
     * True while the page treats a timer as running; the switch listener only cancels when it is
     * true, and a progress callback whose third argument is zero or less clears it.
     */
    private boolean is_sleep_mode_opened = false;

    /**
     * Mode code 0, 1 or 2, saved under "sleep_model" whenever a mode row is tapped and passed to
     * startSleep and showToast.
     */
    private int current_sleep_mode;

    /**
     * Remaining time read from ControlsHider in onCreateView; a value above zero means a timer is
     * already running, so the page opens with the rows expanded. It is -1 until then.
     */
    private int current_sleep_wait_time = -1;

    /**
     * Shows the custom minutes as text such as "45分钟"; it is visible only while the running timer
     * came from the custom dialog.
     */
    public TextView mCustomTimeTextView;

    /**
     * Chosen duration in minutes (10, 20, 30, 60, 90 or a custom positive value), multiplied by 60
     * before it reaches startSleep, so 90 becomes 5400. It stays 0 until a duration is picked or
     * restored.
     */
    private int set_sleep_time = 0;

    /**
     * Container of the duration and mode rows; it is GONE while the timer is off and VISIBLE while
     * it runs, the opposite of mSleepModeSwitch.
     */
    private LinearLayout mSelectSleepMode;
    private ImageView mSleepModeSwitch;
    /**
     * Checkmark icons, one per row. The hide-all helpers clear a whole group before the chosen
     * mark is set VISIBLE, so each group shows one mark at a time.
     */
    private ImageView mSleepCustomMinutesSelected;
    private ImageView mSleepTenMinutesSelected;
    private ImageView mSleepTwentyMinutesSelected;
    private ImageView mSleepThirtyMinutesSelected;
    private ImageView mSleepAnHourSelected;
    private ImageView mSleepAnHourAndAHalfSelected;
    private ImageView mSleepExitSelected;
    private ImageView mSleepStopSelected;
    private ImageView mSleepExitFlySelected;

    /**
     * Handles only the switch row, and only to turn the timer off: it collapses the rows, cancels
     * ControlsHider and clears the static custom flag. When is_sleep_mode_opened is false the
     * break is never reached and the tap does nothing.
     */
    private View.OnClickListener mSwicthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLogger.logToDebugFile(TAG, "mSwicthClickListener");
            int viewId = v.getId();
            switch (viewId) {
                case R.id.rl_sleepmode_switch:
                    if (is_sleep_mode_opened) {
                        mSleepModeSwitch.setVisibility(View.VISIBLE);
                        mSelectSleepMode.setVisibility(View.GONE);
                        mCustomTimeTextView.setVisibility(View.GONE);
                        ControlsHider.getInstance().cancel();
                        // Cleared so that a later initTime, here or on the next visit, does not
                        // mark the custom row.
                        ControlsHider.customTime = false;
                        setTimeInVisible();
                        is_sleep_mode_opened = false;
                        break;
                    }
            }

        }
    };
    /**
     * Handles every duration and mode row. Duration rows set set_sleep_time and its checkmark,
     * re-show the current mode mark through initMode and clear the custom flag. Mode rows only
     * swap the mode mark and save the code. Both then reach the shared restart below, so picking a
     * mode also restarts the timer with the current minutes and flag, which is 0 minutes if no
     * duration has been chosen yet.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.ll_sleep_custom_minutes:
                    // The dialog answers later through this callback, so this branch starts the
                    // timer itself instead of using the shared restart after the switch.
                    UIUtils.showSleepCustomTimeDialog(getActivity(), new UIUtils.IcustomTime() {

                        @Override
                        public void setTime(String s) {
                            if (TextUtils.isEmpty(s)) {
                                ToastUtils.show("自定义时间不能为空");

                            } else {
                                // The dialog text is read as whole minutes; "45" gives
                                // set_sleep_time 45, and startSleep receives 2700 seconds.
                                int time = Integer.parseInt(s);
                                // Zero and negative values are rejected with a toast and leave the
                                // running timer as it was.
                                if (time > 0) {

                                    set_sleep_time = time;
                                    mCustomTimeTextView.setText(time + "分钟");
                                    mCustomTimeTextView.setVisibility(View.VISIBLE);
                                    setTimeInVisible();
                                    initMode();
                                    mSleepModeSwitch.setVisibility(View.GONE);
                                    mSelectSleepMode.setVisibility(View.VISIBLE);
                                    mSleepCustomMinutesSelected.setVisibility(View.VISIBLE);
                                    // The third argument true marks the timer as custom, and
                                    // onCreateView and initTime later read that back through
                                    // ControlsHider.customTime.
                                    ControlsHider.getInstance().startSleep(current_sleep_mode,
                                            set_sleep_time * 60, true);
                                    sentFeatureForSleepTime(set_sleep_time);
                                    is_sleep_mode_opened = true;
                                    showToast();
                                    // Saves the last custom value as a string under
                                    // "sleep_custom_time"; nothing in this fragment reads it back.
                                    AppConfigStore.putString(getActivity(), "sleep_custom_time", time+"");
                                } else {
                                    ToastUtils.show("自定义时间不能为0");
                                }
                            }
                        }
                    });
                    break;
                case R.id.ll_sleep_ten_minutes:
                    setTimeInVisible();
                    initMode();
                    mSleepModeSwitch.setVisibility(View.GONE);
                    mSelectSleepMode.setVisibility(View.VISIBLE);
                    set_sleep_time = 10;

                    mSleepTenMinutesSelected.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the text view's space in the layout while hiding any earlier
                    // custom minutes.
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    ControlsHider.customTime = false;
                    break;
                case R.id.ll_sleep_twenty_minutes:
                    setTimeInVisible();
                    initMode();
                    mSleepModeSwitch.setVisibility(View.GONE);
                    mSelectSleepMode.setVisibility(View.VISIBLE);
                    set_sleep_time = 20;
                    mSleepTwentyMinutesSelected.setVisibility(View.VISIBLE);
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    ControlsHider.customTime = false;
                    break;
                case R.id.ll_sleep_thirty_minutes:
                    // Here the minutes are set before the hide calls; the order does not matter,
                    // because neither helper reads set_sleep_time.
                    set_sleep_time = 30;
                    setTimeInVisible();
                    initMode();
                    mSleepModeSwitch.setVisibility(View.GONE);
                    mSelectSleepMode.setVisibility(View.VISIBLE);
                    mSleepThirtyMinutesSelected.setVisibility(View.VISIBLE);
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    ControlsHider.customTime = false;
                    break;
                case R.id.ll_sleep_an_hour:
                    set_sleep_time = 60;
                    setTimeInVisible();
                    initMode();
                    mSleepModeSwitch.setVisibility(View.GONE);
                    mSelectSleepMode.setVisibility(View.VISIBLE);
                    mSleepAnHourSelected.setVisibility(View.VISIBLE);
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    ControlsHider.customTime = false;
                    break;
                case R.id.ll_sleep_an_hour_and_a_half:
                    set_sleep_time = 90;
                    setTimeInVisible();
                    initMode();
                    mSleepModeSwitch.setVisibility(View.GONE);
                    mSelectSleepMode.setVisibility(View.VISIBLE);
                    mSleepAnHourAndAHalfSelected.setVisibility(View.VISIBLE);
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    ControlsHider.customTime = false;
                    break;
                // Mode rows leave set_sleep_time and the duration marks as they are, and only
                // replace the mode mark.
                case R.id.ll_sleep_exit:
                    setModeInVisible();
                    mSleepExitSelected.setVisibility(View.VISIBLE);
                    current_sleep_mode = 0;
                    // Saved so that the next onCreateView starts from this mode when no timer is
                    // running.
                    AppConfigStore.putInt(getActivity(), "sleep_model", current_sleep_mode);
                    break;
                case R.id.ll_sleep_stop:
                    setModeInVisible();
                    mSleepStopSelected.setVisibility(View.VISIBLE);
                    current_sleep_mode = 1;
                    AppConfigStore.putInt(getActivity(), "sleep_model", current_sleep_mode);
                    break;
                case R.id.ll_sleep_exit_fly:
                    setModeInVisible();
                    mSleepExitFlySelected.setVisibility(View.VISIBLE);
                    current_sleep_mode = 2;
                    AppConfigStore.putInt(getActivity(), "sleep_model", current_sleep_mode);
                    break;
                default:
                    break;
            }
            //自定义取消开启定时关闭，以免弹出系统提示框后立刻开始自定义定时关闭操作
            if (viewId != R.id.ll_sleep_custom_minutes) {
                // Minutes become seconds, so 30 becomes 1800. customTime is false after any preset
                // row or the switch, and is still true only if a custom timer has not been
                // replaced since.
                ControlsHider.getInstance().startSleep(current_sleep_mode,
                        set_sleep_time * 60, ControlsHider.customTime);
                sentFeatureForSleepTime(set_sleep_time);
                is_sleep_mode_opened = true;
                showToast();
            }

        }
    };

    /**
     * Hides all mode marks, then shows the one for current_sleep_mode; a code other than 0, 1 or 2
     * leaves none shown.
     */
    private void initMode() {
        setModeInVisible();
        switch (current_sleep_mode) {
            case 1:
                mSleepStopSelected.setVisibility(View.VISIBLE);
                break;
            case 0:
                mSleepExitSelected.setVisibility(View.VISIBLE);
                break;
            case 2:
                mSleepExitFlySelected.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * The custom flag takes precedence over the minutes. Otherwise only the five preset values
     * show a mark, so 0 or any other value shows none.
     */
    private void initTime() {
        setTimeInVisible();
        if (ControlsHider.customTime) {
            mSleepCustomMinutesSelected.setVisibility(View.VISIBLE);
        } else {
            switch (set_sleep_time) {
                case 10:
                    mSleepTenMinutesSelected.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    mSleepTwentyMinutesSelected.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    mSleepThirtyMinutesSelected.setVisibility(View.VISIBLE);
                    break;
                case 60:
                    mSleepAnHourSelected.setVisibility(View.VISIBLE);
                    break;
                case 90:
                    mSleepAnHourAndAHalfSelected.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Writes a debug line and a SLEEPMODE stat event whose value reads like "SLEEPTIME:30".
     */
    private void sentFeatureForSleepTime(int sleepTime) {
        AppLogger.logToDebugFile("qmt", "sleeptime=" + sleepTime);
        StatLogger2.logEvent(FeeSettings.StatEvent.SLEEPMODE.toString(), "SLEEPTIME" + ":" + sleepTime);
    }

    /**
     * Clears the mode group so that the caller can show exactly one mark.
     */
    private void setModeInVisible() {
        mSleepExitSelected.setVisibility(View.INVISIBLE);
        mSleepStopSelected.setVisibility(View.INVISIBLE);
        mSleepExitFlySelected.setVisibility(View.INVISIBLE);
    }

    private void setTimeInVisible() {
        mSleepCustomMinutesSelected.setVisibility(View.INVISIBLE);
        mSleepTenMinutesSelected.setVisibility(View.INVISIBLE);
        mSleepTwentyMinutesSelected.setVisibility(View.INVISIBLE);
        mSleepThirtyMinutesSelected.setVisibility(View.INVISIBLE);
        mSleepAnHourSelected.setVisibility(View.INVISIBLE);
        mSleepAnHourAndAHalfSelected.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a text such as "将在30分钟后停止播放" from set_sleep_time and the mode label; for a code
     * outside 0 to 2 the label stays null, and Java string concatenation writes it as "null".
     */
    private void showToast() {
        String mode = null;
        switch (current_sleep_mode) {
            case 1:
                mode = "停止播放";
                break;
            case 0:
                mode = "退出听海";
                break;
            case 2:
                mode = "退出并进入飞行模式";
                break;
        }
        ToastUtils.showLong("将在" + set_sleep_time + "分钟后" + mode);
    }

    /**
     * Only logs the event; the page state is not changed on start.
     */
    @Override
    public void IAutoSleepObserver_onStart(int state, int time) {
        AppLogger.logToDebugFile(TAG, "receive IAutoSleepObserver_onStart"
                + "--->" + "current_sleep_wait_time:" + current_sleep_wait_time
                + " current_sleep_mode: " + current_sleep_mode);
    }

    /**
     * Stores the third argument as the wait time and the first as the mode, then logs both. A
     * third argument of zero or less counts as the countdown having ended: the open flag is
     * cleared at once, and the rows collapse back to the switch after a delay of 500 posted
     * through ObserverCenter.
     */
    @Override
    public void IAutoSleepObserver_onProgress(int leftTime, int startTime, int mode) {
        current_sleep_wait_time = mode;
        current_sleep_mode = leftTime;

        AppLogger.logToDebugFile(TAG, "receive IAutoSleepObserver_onProgress"
                + "--->" + "current_sleep_wait_time:" + current_sleep_wait_time
                + " current_sleep_mode: " + current_sleep_mode);
        if (mode <= 0) {
            is_sleep_mode_opened = false;
            ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    mCustomTimeTextView.setVisibility(View.INVISIBLE);
                    mSleepModeSwitch.setVisibility(View.VISIBLE);
                    mSelectSleepMode.setVisibility(View.GONE);
                    setTimeInVisible();
                }
            });
        }
    }

    /**
     * Cancel events are ignored; the rows only reset through onProgress or the switch listener.
     */
    @Override
    public void IAutoSleepObserver_onCancel(int state) {
    }

    /**
     * Pause and Resume only add debug logging around BaseFragment's own handling.
     */
    @Override
    public void Pause() {
        AppLogger.logToDebugFile(TAG, "onPause");
        super.Pause();
    }

    @Override
    public void Resume() {
        AppLogger.logToDebugFile(TAG, "onResume");
        super.Resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logToDebugFile(TAG, "createview");
        // This registration is paired with the unregister in onDestroyView.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_AUTOSLEEP, this);
        View fView = inflater.inflate(R.layout.sleep_timer_setting, container,
                false);

        KwTitleBar titleBar = fView.findViewById(R.id.rl_setting_header);

        titleBar.setMainTitle(getString(R.string.sleep_mode)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        // Every row uses mOnClickListener except the switch row, which gets mSwicthClickListener.
        mCustomTimeTextView = fView.findViewById(R.id.custom_time_textview);
        mSleepCustomMinutesSelected = fView
                .findViewById(R.id.iv_sleep_custom_minutes_selected);
        RelativeLayout customMinutes = fView
                .findViewById(R.id.ll_sleep_custom_minutes);
        customMinutes.setOnClickListener(mOnClickListener);
        mSleepTenMinutesSelected = fView
                .findViewById(R.id.iv_sleep_ten_minutes_selected);
        RelativeLayout tenMinutes = fView
                .findViewById(R.id.ll_sleep_ten_minutes);
        tenMinutes.setOnClickListener(mOnClickListener);
        mSleepTwentyMinutesSelected = fView
                .findViewById(R.id.iv_sleep_twenty_minutes_selected);
        RelativeLayout twentyMinutes = fView
                .findViewById(R.id.ll_sleep_twenty_minutes);
        twentyMinutes.setOnClickListener(mOnClickListener);
        mSleepThirtyMinutesSelected = fView
                .findViewById(R.id.iv_sleep_thirty_minutes_selected);
        RelativeLayout thirtyMinutes = fView
                .findViewById(R.id.ll_sleep_thirty_minutes);
        thirtyMinutes.setOnClickListener(mOnClickListener);
        mSleepAnHourSelected = fView.findViewById(R.id.iv_sleep_an_hour_selected);
        RelativeLayout hour = fView.findViewById(R.id.ll_sleep_an_hour);
        hour.setOnClickListener(mOnClickListener);
        mSleepAnHourAndAHalfSelected = fView
                .findViewById(R.id.iv_sleep_an_hour_and_a_half_selected);
        RelativeLayout hourAndHalf = fView
                .findViewById(R.id.ll_sleep_an_hour_and_a_half);
        hourAndHalf.setOnClickListener(mOnClickListener);
        mSleepModeSwitch = fView.findViewById(R.id.sleepmode_switch);
        RelativeLayout timeSwitch = fView.findViewById(R.id.rl_sleepmode_switch);
        timeSwitch.setOnClickListener(mSwicthClickListener);
        mSelectSleepMode = fView.findViewById(R.id.ll_select_sleep_mode);
        RelativeLayout modeExit = fView.findViewById(R.id.ll_sleep_exit);
        modeExit.setOnClickListener(mOnClickListener);
        RelativeLayout modeStop = fView
                .findViewById(R.id.ll_sleep_stop);
        modeStop.setOnClickListener(mOnClickListener);
        mSleepExitSelected = fView.findViewById(R.id.iv_sleep_exit_selected);
        mSleepStopSelected = fView.findViewById(R.id.iv_sleep_stop_selected);
        mSleepExitFlySelected = fView
                .findViewById(R.id.iv_sleep_exit_fly_selected);

        // The stored mode, with default 0, is used when no timer is running.
        current_sleep_mode = AppConfigStore.getInt(getActivity(), "sleep_model",
                0);
        // A positive remaining time means a timer is still running from earlier, so the mode and
        // minutes come from ControlsHider instead of the preference.
        current_sleep_wait_time = ControlsHider.getInstance().getRemainingTime();

        if (current_sleep_wait_time > 0) {
            is_sleep_mode_opened = true;
            current_sleep_mode = ControlsHider.getInstance().getSleepMode();
            // Minutes restored from the static ControlsHider.sleepMinutes feed both the custom
            // label and initTime below.
            set_sleep_time = ControlsHider.sleepMinutes;
            if (ControlsHider.customTime) {
                mCustomTimeTextView.setText(set_sleep_time + "分钟");
                mCustomTimeTextView.setVisibility(View.VISIBLE);

            } else {
                mCustomTimeTextView.setVisibility(View.INVISIBLE);
            }
            initMode();
            mSleepModeSwitch.setVisibility(View.GONE);
            mSelectSleepMode.setVisibility(View.VISIBLE);
        } else {
            mSleepModeSwitch.setVisibility(View.VISIBLE);
            mSelectSleepMode.setVisibility(View.GONE);
        }

        RelativeLayout ll_sleep_exit_fly = fView
                .findViewById(R.id.ll_sleep_exit_fly);
        // From API 17 on, the flight-mode row is hidden, and a stored mode 2 is changed to 0 and
        // saved, so later restarts and toasts use mode 0. Below API 17 the row gets the shared
        // listener.
        if (Build.VERSION.SDK_INT >= 17) {
            ll_sleep_exit_fly.setVisibility(View.GONE);
            if (current_sleep_mode == 2) {
                current_sleep_mode = 0;
                AppConfigStore.putInt(getActivity(), "sleep_model", current_sleep_mode);
            }
        } else {
            ll_sleep_exit_fly.setOnClickListener(mOnClickListener);

        }
        AppLogger.logToDebugFile(TAG, "set_sleep_time:" + set_sleep_time);
        // Runs last so that it sees the minutes and custom flag restored above.
        initTime();
        return fView;
    }

    /**
     * Final so that a subclass cannot skip the unregister that balances the register in
     * onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_AUTOSLEEP, this);
    }

}
