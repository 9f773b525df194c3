/*
 * Provides a sleep-timer screen that stops playback after a chosen number of minutes or chapters,
 * with two mode switches, two rows of ten radio buttons mapped to timeArr and chpArr, and a
 * once/always pair. User actions call setTimeSleep or setChapterSleep, which record the mode in
 * stateQueue, persist the value and start TimingManager. TimingManager reports back through the
 * TimingListener methods, which are registered under key 1 in onCreateContentView and removed in
 * onDestroyView; those methods repaint button highlights, switches and the tip text. Until the
 * "menu_sleep_first" preference is set, the first timer choice is intercepted by a dialog asking
 * for once or always mode. In onCreateContentView the switch listeners are attached last, so the
 * programmatic setChecked calls made while seeding the initial state do not start or stop a timer.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.settings.KuwoSwitch;

import app.main.ui.timing.TimingManager;
import core.app.play.util.StateQueue;

import java.util.ArrayList;

public class TsSleepSetFragment extends KSingLocalFragment implements TimingManager.TimingListener {
    private KuwoSwitch timeSwitch, numSwitch;
    private TextView tipView;
    private RadioButton btnOne;

    private RadioButton btnAlways;
    /**
     * Values used when a switch is turned on directly; onCreate replaces them with the last
     * persisted choices and setTimeSleep or setChapterSleep updates them.
     */
    int defaultSleepTime = 45;
    int defaultSleepChapter = 5;
    /**
     * Index i of timeArr pairs with button menu_sleep_min_(i+1) and index i of chpArr with
     * menu_sets_(i+1); both hold ten entries to match the loop bounds in initButtons.
     */
    private int[] timeArr = new int[]{10, 20, 30, 45, 60, 90, 120, 150, 180, 240};//定时，min
    private int[] chpArr = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};//定集
    private ArrayList<RadioButton> chpArrs = new ArrayList<>();
    private ArrayList<RadioButton> timeArrs = new ArrayList<>();
    // 最近的定时状态：0 无，1 按时间，2 按集数
    private StateQueue<Integer> stateQueue = new StateQueue<>(2);

    /**
     * Styles the last two characters of the label as a small, normal-weight suffix and the rest as
     * 18dp bold; selected buttons are all white, unselected ones use a dark body and grey suffix.
     * For a 6-character label the spans cover [0,4) and [4,6). Labels shorter than 2 characters
     * give a negative end index. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
     */
    private void setBtnTextStyle(final RadioButton button, boolean z) {
        if (button == null) {
            return;
        }
        CharSequence text = button.getText();
        SpannableString spannableString = new SpannableString(text);
        int length = text.length();

        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, length - 2, 33);
        spannableString.setSpan(new AbsoluteSizeSpan(10, true), length - 2, length, 33);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length - 2, 33);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), length - 2, length, 33);
        if (z) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, length - 2, 33);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), length - 2, length, 33);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0, length - 2, 33);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), length - 2, length, 33);
        }
        button.setText(spannableString);
    }

    /**
     * Linear search that returns the first matching index, or -1 when the value is absent, which
     * updateSelection treats as no selection.
     */
    private int getPosByValue(int value, int[] iArr) {
        for (int i = 0; i < iArr.length; i++) {
            if (iArr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Button ids are resolved by name at run time, and buttons are appended in loop order, so list
     * index i always matches array index i.
     */
    private void initButtons(View view) {
        for (int i = 0; i < 10; i++) {
            final int i2 = i;
            Resources resources = getActivity().getResources();
            RadioButton radioButton = (RadioButton) view.findViewById(resources.getIdentifier("menu_sleep_min_" + (i + 1), "id", getActivity().getPackageName()));
            setBtnTextStyle(radioButton, false);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton btn = (RadioButton) v;
                    // If the first-time dialog takes over, that dialog starts the timer; otherwise
                    // the timer starts directly.
                    if (!showFirstTimeDialog(i2, btn, true)) {
                        setTimeSleep(timeArr[i2]);
                    }
                }
            });
            timeArrs.add(radioButton);

        }
        for (int i3 = 0; i3 < 10; i3++) {
            final int i4 = i3;
            Resources resources = getActivity().getResources();
            RadioButton radioButton2 = (RadioButton) view.findViewById(resources.getIdentifier("menu_sets_" + (i3 + 1), "id", getActivity().getPackageName()));
            setBtnTextStyle(radioButton2, false);
            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton btn = (RadioButton) v;
                    if (!showFirstTimeDialog(i4, btn, false)) {
                        setChapterSleep(chpArr[i4]);
                    }
                }
            });
            chpArrs.add(radioButton2);
        }
    }

    private void setSwitchListeners() {

        // Turning the other switch off first lets its listener run its stop before the new timer
        // starts. When the first-time dialog opens instead, execution falls through to the stop
        // path, so no timer runs until a dialog button starts one. Index 3 is 45 minutes or 5
        // chapters.
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean z) {
                if (z) {
                    if (!showFirstTimeDialog(3, timeArrs.get(3), true)) {
                        numSwitch.setChecked(false);
                        setTimeSleep(defaultSleepTime);
                        return;
                    }
                }
                stateQueue.add(Integer.valueOf(0));
                TimingManager.getInstance().stopTiming();
            }
        });
        numSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean z) {
                if (z) {
                    if (!showFirstTimeDialog(3, chpArrs.get(3), false)) {
                        timeSwitch.setChecked(false);
                        setChapterSleep(defaultSleepChapter);
                        return;
                    }
                }
                stateQueue.add(Integer.valueOf(0));
                TimingManager.getInstance().stopTiming();
            }
        });
    }

    /**
     * Returns true when it showed the dialog and so took over the action, or false when the
     * preference is already set and the caller should go on. Either button sets the preference,
     * starts the timer at index i, sets always mode and checks the matching radio button.
     * isItemClick is a one-element holder the listeners can change, so the dismiss listener can
     * tell a button choice from any other dismissal and reset everything in that case.
     */
    private boolean showFirstTimeDialog(final int i, RadioButton radioButton, final boolean onlyTime) {
        if (TextUtils.isEmpty(PreferenceUtils.getString("menu_sleep_first"))) {
            String text = "" + radioButton.getText();
            // Drops line breaks from the button label so it reads inline in the message.
            text = text.replace("\n", "");
            String str = "已定时，" + text + "后自动关闭";
            final boolean[] isItemClick = new boolean[]{false};
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.tingshuweb_sleep_setting_dialog, null);
            KwDialog pushDialog = new KwDialog(getActivity(), inflate);
            pushDialog.setTitle("提示");
            pushDialog.setMessage(str);
            pushDialog.setPushType(1);
            pushDialog.setOkBtn("仅一次定时", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putString("menu_sleep_first", "0");
                    isItemClick[0] = true;

                    if (onlyTime) {
                        setTimeSleep(timeArr[i]);
                    } else {
                        setChapterSleep(chpArr[i]);
                    }
                    TimingManager.getInstance().setAlwaysTiming(false);
                    btnOne.setChecked(true);
                }
            });
            pushDialog.setCancelBtn("以后总是定时", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putString("menu_sleep_first", "0");
                    isItemClick[0] = true;
                    if (onlyTime) {
                        setTimeSleep(timeArr[i]);
                    } else {
                        setChapterSleep(chpArr[i]);
                    }
                    TimingManager.getInstance().setAlwaysTiming(true);
                    btnAlways.setChecked(true);
                }
            });
            pushDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isItemClick[0]) {
                        timeSwitch.setChecked(false);
                        numSwitch.setChecked(false);
                        stateQueue.add(Integer.valueOf(0));
                        TimingManager.getInstance().stopTiming();
                    }
                }
            });
            pushDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Mode 1 turns on only the time switch, 2 only the chapter switch, and anything else turns
     * both off. Once setSwitchListeners has run, each setChecked here that changes a state also
     * runs that switch's listener.
     */
    private void updateSwitches(int i) {
        if (i == 1) {
            if (!timeSwitch.isChecked()) {
                numSwitch.setChecked(false);
                timeSwitch.setChecked(true);
            }
        } else if (i == 2) {
            if (!numSwitch.isChecked()) {
                timeSwitch.setChecked(false);
                numSwitch.setChecked(true);
            }
        } else {
            if (timeSwitch.isChecked()) {
                timeSwitch.setChecked(false);
            }
            if (numSwitch.isChecked()) {
                numSwitch.setChecked(false);
            }
        }
    }

    /**
     * Values last painted into each row; -1 means none, and they let updateSelection skip a
     * repaint when nothing changed.
     */
    int lastTimeIndex = -1;
    int lastChapterIndex = -1;

    /**
     * value is a minute or chapter count, not an index. The index is looked up in the array of the
     * mode TimingManager reports as active, and -1 clears every button in the row. Example:
     * chapter timing with value 5 gives index 4, so the fifth chapter button is highlighted and
     * checked while the rest are cleared.
     */
    private void updateSelection(int value, boolean isTime) {
        ArrayList<RadioButton> buttonList;
        int selectedIndex = -1;
        if (isTime) {
            if (lastTimeIndex == value) {
                return; // 时间定时无变化直接返回
            }
            buttonList = timeArrs;
            lastTimeIndex = value;
        } else {
            if (lastChapterIndex == value) {
                return; // 章节定时无变化直接返回
            }
            buttonList = chpArrs;
            lastChapterIndex = value;
        }

        if (TimingManager.getInstance().isChapterTiming()) {
            selectedIndex = getPosByValue(value, chpArr);

        } else if (TimingManager.getInstance().isTimeTiming()) {
            selectedIndex = getPosByValue(value, timeArr);

        }
        int buttonCount = buttonList.size();
        for (int i = 0; i < buttonCount; i++) {
            RadioButton button = buttonList.get(i);
            setBtnTextStyle(button, i == selectedIndex);
            button.setChecked(i == selectedIndex);
        }
    }

    /**
     * isFinished true asks for a full resync of rows, tip visibility and switches
     * (onCreateContentView also calls it that way to seed the UI); the tip text is refreshed on
     * every call.
     */
    @Override
    public void onTimeTimingUpdate(boolean isFinished) {
        //update button selection and switch state
        if (isFinished) {
            if (stateQueue.getFirst().intValue() != 1) {
                int lastChpPosition = TimingManager.getInstance().getChapterCount();
                updateSelection(lastChpPosition, false);

            }
            int lastTimePosition = TimingManager.getInstance().getTimeMinutes();
            updateSelection(lastTimePosition, true);


            //show tip text
            tipView.setVisibility(View.VISIBLE);
            updateSwitches(1);
        }

        //update tip
        String str = TimingManager.getInstance().getTimeRemainText();
        tipView.setText(String.valueOf(str + "后退出应用"));
    }

    /**
     * Records chapter mode, makes the count the new default, persists it for onCreate, then starts
     * chapter timing.
     */
    public void setChapterSleep(int pos) {
        stateQueue.add(Integer.valueOf(2));
        defaultSleepChapter = pos;
        PreferenceUtils.putInt("LAST_SLEEP_CHP", pos);
        TimingManager.getInstance().startChapterTiming(defaultSleepChapter);
    }

    /**
     * Same as setChapterSleep for minutes: records mode 1, persists LAST_SLEEP_TIME, then starts
     * time timing.
     */
    public void setTimeSleep(int pos) {
        stateQueue.add(Integer.valueOf(1));
        defaultSleepTime = pos;
        PreferenceUtils.putInt("LAST_SLEEP_TIME", pos);
        TimingManager.getInstance().startTimeTiming(defaultSleepTime);
    }

    /**
     * Mirror of onTimeTimingUpdate for chapter timing: it resyncs the time row unless stateQueue's
     * first entry is chapter mode, then repaints the chapter row and turns on the chapter switch.
     */
    @Override
    public void onChapterTimingUpdate(boolean isFinished) {
        //update button selection and switch state
        if (isFinished) {
            if (stateQueue.getFirst().intValue() != 2) {
                int lastTimePosition = TimingManager.getInstance().getTimeMinutes();
                updateSelection(lastTimePosition, true);
            }
            int lastChpPosition = TimingManager.getInstance().getChapterCount();
            updateSelection(lastChpPosition, false);

            //show tip text
            tipView.setVisibility(View.VISIBLE);
            updateSwitches(2);
        }

        //update tip
        String str = TimingManager.getInstance().getChapterRemainText();
        tipView.setText(String.valueOf(str + "后退出应用"));

    }


    /**
     * Returns early while tipView is unassigned, that is before onCreateContentView has run.
     * Passing -1 clears whichever row stateQueue's first entry marks, since -1 never matches an
     * array value.
     */
    @Override
    public void onTimingStop() {
        //1. cancel selectable position all btn
        //2. cancel check all switch
        //3. hide tv view
        if (tipView == null) {
            return;
        }

        tipView.setVisibility(View.GONE);
        if (stateQueue.getFirst().intValue() == 2) {
            updateSelection(-1, false);
        }
        if (stateQueue.getFirst().intValue() == 1) {
            updateSelection(-1, true);
        }
        updateSwitches(0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the last chosen minutes and chapters, keeping 45 and 5 when nothing was stored.
        defaultSleepTime = PreferenceUtils.getInt("LAST_SLEEP_TIME", defaultSleepTime);
        defaultSleepChapter = PreferenceUtils.getInt("LAST_SLEEP_CHP", defaultSleepChapter);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object ctx) {
        View root = inflater.inflate(R.layout.tingshuweb_sleep_fragment, null);
        tipView = (TextView) root.findViewById(R.id.menu_sleep_tip);
        timeSwitch = root.findViewById(R.id.menu_time_check);
        numSwitch = root.findViewById(R.id.menu_num_check);
        btnOne = root.findViewById(R.id.btn_mode_one);
        btnAlways = root.findViewById(R.id.btn_mode_always);
        // Each mode button pushes its choice to TimingManager only when it becomes checked, so
        // unchecking the other button of the pair has no effect.
        btnOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TimingManager.getInstance().setAlwaysTiming(false);
                }
            }
        });
        btnAlways.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TimingManager.getInstance().setAlwaysTiming(true);
                }
            }
        });
        // Registered under key 1; the same key is used by removeListener in onDestroyView.
        TimingManager.getInstance().addListener(1, this);
        if (!TimingManager.getInstance().isAlwaysTiming()) {
            btnOne.setChecked(true);
        } else {
            btnAlways.setChecked(true);
        }
        initButtons(root);
        // Seeds stateQueue with the current mode and calls the matching update with true so the
        // screen shows a timer that is already running; this happens before setSwitchListeners so
        // updateSwitches does not start or stop anything.
        if (TimingManager.getInstance().isChapterTiming()) {
            stateQueue.add(Integer.valueOf(2));
            onChapterTimingUpdate(true);
        } else if (TimingManager.getInstance().isTimeTiming()) {
            stateQueue.add(Integer.valueOf(1));
            onTimeTimingUpdate(true);
        } else {
            stateQueue.add(Integer.valueOf(0));
        }
        setSwitchListeners();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in onCreateContentView, so timer changes reach this
        // screen only while its view exists.
        TimingManager.getInstance().removeListener(1);
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup parent) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, parent, false);
        // Back navigates out of this screen through the shared fragment navigator.
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        }).setMainTitle("睡眠定时");
        return titleBar;
    }
}
