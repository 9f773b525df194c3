/*
 * Builds a sleep-timer settings screen whose timer ends either after a chosen number of minutes or
 * after a chosen number of items played, backed by the static fields of SleepConfig and the
 * SleepTimer singleton. On creation it copies SleepConfig into local fields and restores the
 * once/always choice from preferences. It then shows the active mode on two switches and two rows
 * of ten radio buttons. Radio clicks and switch toggles pass through a first-use prompt, then
 * update sleepMode and the selected value and call applySleepConfig. That method writes
 * SleepConfig, starts or cancels the timer and, in always mode, saves the choice as "mode,value"
 * under SLEEP_CONFIG, while timer callbacks refresh the tip text or clear the screen.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SleepConfig;
import cn.zenrevik.ixrovik.sleep.SleepTimer;
import cn.zenrevik.ixrovik.ui.widget.KwSwitchButton;
import cn.zenrevik.ixrovik.util.StatsUtil;
import cn.zenrevik.ixrovik.util.PrefsUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;

public class TSSleepSetFragment extends KSingLocalFragment {
    private KwSwitchButton countSwitch;
    private RadioButton modeAlwaysButton;
    private RadioButton modeOnceButton;
    private TextView sleepTipView;
    private KwSwitchButton timeSwitch;
    /**
     * Minute choices; index i belongs to the radio button with id menu_sleep_min_(i+1), so a
     * position from bindButtons indexes this array directly.
     */
    private int[] TIME_OPTIONS = {10, 20, 30, 45, 60, 90, 120, 150, 180, 240};
    /**
     * Count choices, paired with buttons menu_sets_1 to menu_sets_10 in the same way.
     */
    private int[] COUNT_OPTIONS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * -1 means no minute choice; otherwise one of TIME_OPTIONS, or SleepConfig.lastMinutes when
     * the time switch is turned on.
     */
    private int selectedMinutes = -1;
    private int selectedCount = -1;
    /**
     * Local copy of the active mode: 1 for count, 2 for time, -1 for none, the same values as the
     * constants below, which this class compares as literals.
     */
    private int sleepMode = -1;
    public static final int MODE_COUNT = 1;
    public static final int MODE_TIME = 2;
    public static final int MODE_NONE = -1;
    /**
     * Filled in option order by bindButtons; updateRadioChecks checks at most one entry, chosen by
     * list index.
     */
    private ArrayList<RadioButton> countButtons = new ArrayList<>();
    private ArrayList<RadioButton> minuteButtons = new ArrayList<>();

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        // Back closes the current fragment through FragmentControl.
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        }).setMainTitle("\u7761\u7720\u5b9a\u65f6");
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedState) {
        View root = inflater.inflate(R.layout.ixrovik_menu_sleepset_fragment, (ViewGroup) null);
        // Starts from the shared SleepConfig state so that reopening the screen shows a timer that
        // is already running.
        this.selectedMinutes = SleepConfig.minutes;
        this.selectedCount = SleepConfig.count;
        this.sleepMode = SleepConfig.mode;
        this.sleepTipView = (TextView) root.findViewById(R.id.menu_sleep_tip);
        this.timeSwitch = (KwSwitchButton) root.findViewById(R.id.menu_time_check);
        this.countSwitch = (KwSwitchButton) root.findViewById(R.id.menu_ji_check);
        this.modeOnceButton = (RadioButton) root.findViewById(R.id.btn_mode_one);
        this.modeAlwaysButton = (RadioButton) root.findViewById(R.id.btn_mode_always);
        // These listeners are attached before the saved once/always choice is restored below, so
        // that restore runs onOnceModeChanged or onAlwaysModeChanged at once; on the always path
        // the time switch is still unchecked, so only the count value, if positive, can be saved.
        this.modeOnceButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TSSleepSetFragment.this.onOnceModeChanged(isChecked);
            }
        });
        this.modeAlwaysButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TSSleepSetFragment.this.onAlwaysModeChanged(isChecked);
            }
        });
        // countEnd 1 shows the items left, e.g. count 5 with playedCount 2 gives 3; countEnd 2
        // shows the formatted remaining time; any other value changes nothing.
        SleepTimer.getInstance().setListener(new SleepTimer.SleepTimerListener() {
            @Override
            public void onTimerUpdate(int countEnd) {
                if (countEnd == 1) {
                    TSSleepSetFragment.this.sleepTipView.setText(SleepConfig.count - SleepConfig.playedCount + "\u96c6\u540e\u9000\u51fa\u5e94\u7528");
                    TSSleepSetFragment.this.sleepTipView.setVisibility(0);
                } else if (countEnd == 2) {
                    TSSleepSetFragment.this.sleepTipView.setText(SleepTimer.formatTime(SleepConfig.remainingTime) + "\u540e\u9000\u51fa\u5e94\u7528");
                    TSSleepSetFragment.this.sleepTipView.setVisibility(0);
                }
            }

            @Override
            public void onTimerFinished() {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE. Unchecking the switches here
                // runs their listeners, which reset sleepMode and call applySleepConfig when the
                // matching mode is still active.
                TSSleepSetFragment.this.sleepTipView.setVisibility(8);
                TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, -1);
                TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, -1);
                TSSleepSetFragment.this.countSwitch.setChecked(false);
                TSSleepSetFragment.this.timeSwitch.setChecked(false);
            }
        });
        // 0 or a missing key means once mode; any other stored value means always mode.
        if (PrefsUtil.getInt("sleep_apply_mode", 0) == 0) {
            this.modeOnceButton.setChecked(true);
        } else {
            this.modeAlwaysButton.setChecked(true);
        }
        // Only the active mode keeps its selected value; the other is forced to -1 so
        // updateRadioChecks leaves that row unchecked.
        if (this.sleepMode == 1) {
            this.sleepTipView.setText(SleepConfig.count - SleepConfig.playedCount + "\u96c6\u540e\u9000\u51fa\u5e94\u7528");
            this.sleepTipView.setVisibility(0);
            this.countSwitch.setChecked(true);
            this.timeSwitch.setChecked(false);
            this.selectedMinutes = -1;
        } else if (this.sleepMode == 2) {
            this.sleepTipView.setText(SleepTimer.formatTime(SleepConfig.remainingTime) + "\u540e\u9000\u51fa\u5e94\u7528");
            this.sleepTipView.setVisibility(0);
            this.timeSwitch.setChecked(true);
            this.countSwitch.setChecked(false);
            this.selectedCount = -1;
        } else {
            this.sleepTipView.setVisibility(8);
            this.countSwitch.setChecked(false);
            this.timeSwitch.setChecked(false);
            this.selectedMinutes = -1;
            this.selectedCount = -1;
        }
        // bindButtons must run first so both lists are filled before any radio is checked.
        bindButtons(root);
        updateRadioChecks(this.minuteButtons, this.selectedMinutes);
        updateRadioChecks(this.countButtons, this.selectedCount);
        // Switch listeners are bound last, so the setChecked calls above restore state without
        // opening the dialog or calling applySleepConfig.
        bindSwitchListeners();
        return root;
    }

    private void bindButtons(View v) {
        int position = 0;
        while (position < this.TIME_OPTIONS.length) {
            // Looks up menu_sleep_min_1 to menu_sleep_min_10 by name; the layout needs one id per
            // TIME_OPTIONS entry, otherwise findViewById returns null and setting the listener
            // throws a NullPointerException.
            int id = getActivity().getResources().getIdentifier("menu_sleep_min_" + (position + 1), "id", getActivity().getPackageName());
            RadioButton b = (RadioButton) v.findViewById(id);
            // Copied to a final local so the click listener captures this iteration's index.
            final int position2 = position;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    RadioButton b2 = (RadioButton) v2;
                    // On first use the dialog takes over and selects the option itself once the
                    // user picks a mode; otherwise the option is applied at once.
                    if (!TSSleepSetFragment.this.showFirstTimeDialog(position2, b2, 2)) {
                        TSSleepSetFragment.this.selectMinute(position2);
                    }
                }
            });
            this.minuteButtons.add(b);
            position++;
        }
        for (int position3 = 0; position3 < this.COUNT_OPTIONS.length; position3++) {
            // Same lookup for menu_sets_1 to menu_sets_10, one per COUNT_OPTIONS entry.
            int id2 = getActivity().getResources().getIdentifier("menu_sets_" + (position3 + 1), "id", getActivity().getPackageName());
            RadioButton b2 = (RadioButton) v.findViewById(id2);
            final int position4 = position3;
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    RadioButton b3 = (RadioButton) v2;
                    if (!TSSleepSetFragment.this.showFirstTimeDialog(position4, b3, 1)) {
                        TSSleepSetFragment.this.selectCount(position4);
                    }
                }
            });
            this.countButtons.add(b2);
        }
    }

    private void selectMinute(int position) {
        // sleepMode is set before the switches change, so the time switch listener sees mode 2
        // already and does nothing more. Example: position 3 gives 45 minutes, also kept as
        // lastMinutes for the next time the switch is turned on.
        this.sleepMode = 2;
        this.selectedMinutes = this.TIME_OPTIONS[position];
        SleepConfig.lastMinutes = this.TIME_OPTIONS[position];
        updateRadioChecks(this.minuteButtons, this.selectedMinutes);
        updateRadioChecks(this.countButtons, -1);
        this.timeSwitch.setChecked(true);
        this.countSwitch.setChecked(false);
        applySleepConfig();
    }

    private void selectCount(int position) {
        // Mode 1 is set first for the same reason; the count switch listener then returns without
        // acting. Example: position 0 gives a count of 1.
        this.sleepMode = 1;
        this.selectedCount = this.COUNT_OPTIONS[position];
        SleepConfig.lastCount = this.COUNT_OPTIONS[position];
        updateRadioChecks(this.minuteButtons, -1);
        updateRadioChecks(this.countButtons, this.selectedCount);
        this.timeSwitch.setChecked(false);
        this.countSwitch.setChecked(true);
        applySleepConfig();
    }

    // On first use, asks whether the timer applies once or always; returns true if the prompt was shown.
    private boolean showFirstTimeDialog(final int position, RadioButton b, final int mode) {
        boolean clickFirst;
        // An empty or missing menu_sleep_first marks first use; each dialog button stores "0"
        // there, so the prompt keeps appearing until one of them is pressed.
        if (TextUtils.isEmpty(PrefsUtil.getString("menu_sleep_first"))) {
            // The message wraps the tapped button's text, with its line breaks removed, between
            // two fixed strings.
            String msg = "\u5df2\u5b9a\u65f6\uff0c" + ("" + b.getText()).replace("\n", "") + "\u540e\u81ea\u52a8\u5173\u95ed";
            final KwDialog dia = new KwDialog(getActivity(), -1);
            dia.setTitle("\u63d0\u793a");
            dia.setMessage(msg);
            dia.setPushType(1);
            // One-element array so the button callbacks, which need a final reference, can record
            // a choice for the dismiss listener.
            final boolean[] chosen = {false};
            dia.setOkBtn("\u4ec5\u4e00\u6b21\u5b9a\u65f6", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen[0] = true;
                    // Once mode: stores 0 and checks the once radio, whose listener also empties
                    // SLEEP_CONFIG, then applies the pending selection.
                    PrefsUtil.putInt("sleep_apply_mode", 0);
                    TSSleepSetFragment.this.modeOnceButton.setChecked(true);
                    PrefsUtil.putString("menu_sleep_first", "0");
                    if (mode == 2) {
                        TSSleepSetFragment.this.selectMinute(position);
                    } else if (mode == 1) {
                        TSSleepSetFragment.this.selectCount(position);
                    }
                }
            });
            dia.setCancelBtn("\u4ee5\u540e\u603b\u662f\u5b9a\u65f6", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen[0] = true;
                    // Always mode: stores 1 and checks the always radio before applying the
                    // pending selection, so applySleepConfig saves the choice.
                    PrefsUtil.putInt("sleep_apply_mode", 1);
                    TSSleepSetFragment.this.modeAlwaysButton.setChecked(true);
                    PrefsUtil.putString("menu_sleep_first", "0");
                    if (mode == 2) {
                        TSSleepSetFragment.this.selectMinute(position);
                    } else if (mode == 1) {
                        TSSleepSetFragment.this.selectCount(position);
                    }
                }
            });
            dia.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissed without a button: unchecks every radio and both switches and sets
                    // sleepMode to -1; the switch listeners run before that assignment, so an
                    // active mode is also cleared through applySleepConfig.
                    if (!chosen[0]) {
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, -1);
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, -1);
                        TSSleepSetFragment.this.countSwitch.setChecked(false);
                        TSSleepSetFragment.this.timeSwitch.setChecked(false);
                        TSSleepSetFragment.this.sleepMode = -1;
                    }
                }
            });
            dia.show();
            // true tells the caller that the dialog will perform the selection.
            clickFirst = true;
        } else {
            clickFirst = false;
        }
        return clickFirst;
    }

    /**
     * Always mode saves the current choice as "mode,value", e.g. "2,45" for a 45-minute timer;
     * nothing is written when the relevant value is not positive.
     */
    private void onAlwaysModeChanged(boolean isChecked) {
        if (isChecked) {
            PrefsUtil.putInt("sleep_apply_mode", 1);
            if (this.timeSwitch.isChecked()) {
                if (this.selectedMinutes > 0) {
                    PrefsUtil.putString("SLEEP_CONFIG", this.sleepMode + "," + this.selectedMinutes);
                    return;
                }
                return;
            }
            if (this.selectedCount > 0) {
                PrefsUtil.putString("SLEEP_CONFIG", this.sleepMode + "," + this.selectedCount);
            }
        }
    }

    private void onOnceModeChanged(boolean isChecked) {
        if (isChecked) {
            // Once mode keeps no saved choice, so SLEEP_CONFIG is emptied.
            PrefsUtil.putInt("sleep_apply_mode", 0);
            PrefsUtil.putString("SLEEP_CONFIG", "");
        }
    }

    private void bindSwitchListeners() {
        this.timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off, or turning it on at first use while the dialog handles
                // the selection, takes this branch, which clears everything only if time mode is
                // active. Position 3 makes the dialog show and preselect the 45-minute button.
                if (!isChecked || TSSleepSetFragment.this.showFirstTimeDialog(3, TSSleepSetFragment.this.minuteButtons.get(3), 2)) {
                    if (TSSleepSetFragment.this.sleepMode == 2) {
                        TSSleepSetFragment.this.sleepMode = -1;
                        TSSleepSetFragment.this.selectedMinutes = -1;
                        TSSleepSetFragment.this.countSwitch.setChecked(false);
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, -1);
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, -1);
                        TSSleepSetFragment.this.applySleepConfig();
                        return;
                    }
                    return;
                }
                // Turning the switch on after first use restores lastMinutes; the guard skips the
                // work when selectMinute has already set mode 2 before checking the switch.
                if (TSSleepSetFragment.this.sleepMode != 2) {
                    TSSleepSetFragment.this.sleepMode = 2;
                    TSSleepSetFragment.this.selectedMinutes = SleepConfig.lastMinutes;
                    TSSleepSetFragment.this.countSwitch.setChecked(false);
                    TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, -1);
                    TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, SleepConfig.lastMinutes);
                    TSSleepSetFragment.this.applySleepConfig();
                }
            }
        });
        this.countSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Count counterpart: off, or on at first use, clears only if count mode is active;
                // position 3 is the button for a count of 4.
                if (!isChecked || TSSleepSetFragment.this.showFirstTimeDialog(3, TSSleepSetFragment.this.countButtons.get(3), 1)) {
                    if (TSSleepSetFragment.this.sleepMode == 1) {
                        TSSleepSetFragment.this.sleepMode = -1;
                        TSSleepSetFragment.this.selectedMinutes = -1;
                        TSSleepSetFragment.this.timeSwitch.setChecked(false);
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, -1);
                        TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, -1);
                        TSSleepSetFragment.this.applySleepConfig();
                        return;
                    }
                    return;
                }
                // Turning the switch on after first use restores lastCount, unless selectCount
                // already set mode 1.
                if (TSSleepSetFragment.this.sleepMode != 1) {
                    TSSleepSetFragment.this.sleepMode = 1;
                    TSSleepSetFragment.this.selectedCount = SleepConfig.lastCount;
                    TSSleepSetFragment.this.timeSwitch.setChecked(false);
                    TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.countButtons, SleepConfig.lastCount);
                    TSSleepSetFragment.this.updateRadioChecks(TSSleepSetFragment.this.minuteButtons, -1);
                    TSSleepSetFragment.this.applySleepConfig();
                }
            }
        });
    }

    /**
     * The option array is picked by sleepMode, not by the list passed in, so -1 or any value
     * missing from that array unchecks the whole list. Example: sleepMode 2 and selectTag 45 give
     * index 3, checking only the fourth button.
     */
    private void updateRadioChecks(ArrayList<RadioButton> buttons, int selectTag) {
        int index;
        if (this.sleepMode == 1) {
            int index2 = indexOfValue(selectTag, this.COUNT_OPTIONS);
            index = index2;
        } else if (this.sleepMode == 2) {
            int index3 = indexOfValue(selectTag, this.TIME_OPTIONS);
            index = index3;
        } else {
            index = -1;
        }
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            buttons.get(i).setChecked(i == index);
        }
    }

    /**
     * Linear search returning the first matching index, or -1 when the value is absent.
     */
    private int indexOfValue(int val, int[] arrays) {
        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] == val) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each branch acts only when the selection differs from SleepConfig, so applying the same
     * value again leaves a running timer untouched.
     */
    private synchronized void applySleepConfig() {
        // Time mode: drops any count limit, restarts the timer for the new minutes and saves or
        // empties the choice according to the once/always radios.
        if (this.sleepMode == 2 && SleepConfig.minutes != this.selectedMinutes) {
            SleepConfig.mode = this.sleepMode;
            SleepConfig.minutes = this.selectedMinutes;
            SleepConfig.count = -1;
            SleepTimer.getInstance().cancel();
            SleepTimer.getInstance().setMinutes(SleepConfig.minutes);
            SleepTimer.getInstance().start();
            if (this.modeOnceButton.isChecked()) {
                PrefsUtil.putString("SLEEP_CONFIG", "");
            } else if (this.modeAlwaysButton.isChecked()) {
                PrefsUtil.putString("SLEEP_CONFIG", this.sleepMode + "," + this.selectedMinutes);
            }
        } else if (this.sleepMode == 1 && SleepConfig.count != this.selectedCount) {
            // Count mode: clears the time fields, cancels the timer, shows the items left and
            // resets playedCount to 0; when the selected count is -1, only mode and count are
            // written.
            SleepConfig.mode = this.sleepMode;
            SleepConfig.count = this.selectedCount;
            if (SleepConfig.count != -1) {
                SleepConfig.minutes = -1;
                SleepConfig.remainingMinutes = -1;
                SleepConfig.remainingTime = 0L;
                SleepTimer.getInstance().cancel();
                this.sleepTipView.setText(SleepConfig.count - SleepConfig.playedCount + "\u96c6\u540e\u9000\u51fa\u5e94\u7528");
                this.sleepTipView.setVisibility(0);
                SleepConfig.playedCount = 0;
                if (this.modeOnceButton.isChecked()) {
                    PrefsUtil.putString("SLEEP_CONFIG", "");
                } else if (this.modeAlwaysButton.isChecked()) {
                    PrefsUtil.putString("SLEEP_CONFIG", this.sleepMode + "," + this.selectedCount);
                }
            }
        } else if (this.sleepMode == -1) {
            // No mode: clears both limits, hides the tip, cancels the timer and removes the saved
            // choice.
            SleepConfig.mode = this.sleepMode;
            SleepConfig.minutes = -1;
            SleepConfig.count = -1;
            this.sleepTipView.setVisibility(8);
            SleepTimer.getInstance().cancel();
            PrefsUtil.putString("SLEEP_CONFIG", "");
        }
        // Logged on every call, whichever branch ran, or if none did.
        StatsUtil.onEvent("SleepModeCount");
    }
}
