/*
 * Reacts to headset and Bluetooth connection broadcasts and to media button presses by driving the
 * shared LCPlayManager. Connection broadcasts update isEarPhone: a change to connected
 * re-registers this class for media buttons after a delay, and a change to disconnected pauses
 * playback. Media button events are ignored during a call; otherwise OnKey maps play/pause, stop
 * and two extra key codes to player calls. With a wired headset it counts quick presses, so only a
 * single tap toggles playback.
 */
package cn.zenrevik.ui.listencalendar.player;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DebugUtils;
import cn.zenrevik.core.thread.ThreadHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

/**
 * 耳机广播 和 蓝牙耳机控制
 */
public class LCHeadsetControlReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetControlReceiver";
    // 快按时按下到抬起的最长时间
    private static final int QUICK_PRESS_DELAY = 250;
    // 连按之间允许的间隔时间
    private static final int CONTINUOUS_QUICK_PRESS_SPAN = 800;
    // 延迟执行的时间
    private static final int MESSAGE_SEND_DELAY = 900;

    /**
     * isEarPhone and isHeadSetConnected belong to this receiver object, while the press-tracking
     * and debounce fields are static and shared by every instance.
     */
    private boolean isEarPhone;
    /**
     * Key codes handled on ACTION_UP as plain play and plain pause.
     */
    private static final int USER_PLAY = 126;
    private static final int USER_PAUSE = 127;
    /**
     * mDown, mLastClickTime, mQuickPressNum and mLastQuickPressTime carry press state between the
     * separate down and up events passed to OnKey, in event-time milliseconds.
     */
    private static boolean mDown;
    private static long mLastClickTime;
    private static int mQuickPressNum;
    /**
     * Last key code seen by OnKey; -1 before any key.
     */
    static int curKeyCode = -1;
    private static long mLastQuickPressTime;
    private boolean isHeadSetConnected;
    /**
     * Time of the last accepted plug or noisy broadcast; 0 means none yet.
     */
    private static long preActionTime = 0;

    public static void enable(Context context) {
        Logger.d(TAG, "enable headcontrol");
        toggleEnable(context, true);
    }

    public static void disable(Context context) {
        Logger.d(TAG, "disable headcontrol");
        toggleEnable(context, false);
    }

    /**
     * Registers or unregisters this class with AudioManager as the media button receiver; any
     * Throwable is swallowed, so a failure goes unnoticed.
     */
    public static void toggleEnable(Context context, boolean enable) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            ComponentName componentName = new ComponentName(context,
                    LCHeadsetControlReceiver.class);
            if (enable) {
                audioManager.registerMediaButtonEventReceiver(componentName);
            } else {
                audioManager.unregisterMediaButtonEventReceiver(componentName);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Checks the connection state of Bluetooth profiles 2 and 1, and a non-zero state of either
     * counts as a device. A missing adapter or any thrown error leaves both flags false, giving
     * false.
     */
    public static boolean hasBluetoothAudioDevice() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean flag = false;
        boolean flag1 = false;
        try {
            if (mAdapter.getProfileConnectionState(2) != 0)
                flag = true;
            else
                flag = false;
            if (mAdapter.getProfileConnectionState(1) != 0)
                flag1 = true;
            else
                flag1 = false;
        } catch (Throwable e) {
        }
        return flag || flag1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();

        // Bluetooth changes recompute isEarPhone from the wired headset and Bluetooth state and
        // call the on or off handler only on a transition.
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            boolean oldStage = isEarPhone;
            boolean isWiredHeadsetOn = false;
            try {
                isWiredHeadsetOn = ((AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
            } catch (Exception e) {
            }

            isEarPhone = isWiredHeadsetOn || hasBluetoothAudioDevice();

            if (isEarPhone != oldStage)
                if (isEarPhone)
                    onHeadSeton();
                else
                    onHeadSetOff();
            // Aborting stops lower-priority receivers of an ordered broadcast; any error from the
            // call is ignored.
            try {
                abortBroadcast();
            } catch (Throwable e1) {
            }
            return;
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            long currentTime = System.currentTimeMillis();
            // Plug and noisy broadcasts within 500 ms of the last accepted one are dropped, and a
            // dropped event does not move preActionTime. For example, if one is accepted at 1000,
            // one at 1300 is dropped and one at 1600 is handled. A time at or before preActionTime
            // is never dropped.
            if (preActionTime == 0) {
                preActionTime = currentTime;
            } else if (currentTime - preActionTime < 500
                    && currentTime > preActionTime) {
                return;
            }
            preActionTime = currentTime;
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing state extra defaults to 4, so only an explicit 1 or a Bluetooth device
                // counts as connected.
                int headset_connected = intent.getIntExtra("state", 4);
                boolean lastEarphone = isEarPhone;
                if (headset_connected == 1 || hasBluetoothAudioDevice())
                    isEarPhone = true;
                else
                    isEarPhone = false;

                // A repeat of the current state does nothing.
                if (lastEarphone == isEarPhone)
                    return;
                if (isEarPhone) {
                    onHeadSeton();
                } else {
                    if (!isEarPhone) {
                        Logger.d(TAG, "耳机拔出");
                        onHeadSetOff();
                    }
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Becoming noisy pauses only when a headset was recorded as connected; clearing
                // isEarPhone then makes a second noisy event a no-op.
                if (!isEarPhone) {
                    Logger.d(TAG, "耳机拔出判断" + isEarPhone + ",blueHeadset:" + hasBluetoothAudioDevice());
                    return;
                }
                Logger.d(TAG, "耳机拔出");
                isEarPhone = false;
                onHeadSetOff();
            }
            return;
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
            // Media buttons are ignored while the phone is ringing or in a call.
            int state = telephonyManager.getCallState();
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                Logger.d(TAG, "calling");
                return;
            }
            try {
                // Cancelling and aborting keeps the event from other media button receivers of an
                // ordered broadcast.
                setResultCode(Activity.RESULT_CANCELED);
                abortBroadcast();
            } catch (Throwable e) {
            }
            KeyEvent event = intent
                    .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null)
                return;
            // The wired headset state is read on each key event and decides which play/pause path
            // OnKey takes.
            isHeadSetConnected = isWiredHeadserConnected(context);
            OnKey(event);
        }

    }

    private void onHeadSeton() {
        // Re-registration runs 900 ms later through ThreadHelper, using MainActivity when it
        // exists and the application otherwise.
        ThreadHelper.getInstance().runDelayed(MESSAGE_SEND_DELAY, new ThreadHelper.ThreadTask() {
            @Override
            public void call() {
                if (MainActivity.getInstance() != null) {
                    LCHeadsetControlReceiver.enable(MainActivity
                            .getInstance());
                } else {
                    LCHeadsetControlReceiver.enable(App
                            .getInstance());
                }
            }
        });
    }

    private void onHeadSetOff() {
        // Exceptions from pause are printed and do not stop the receiver.
        try {
            LCPlayManager.getInstance().pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void OnKey(KeyEvent event) {
        DebugUtils.check();
        int key = event.getKeyCode();
        int action = event.getAction();
        Logger.d(TAG, "onKey: " + key + ", action: "
                + (action == KeyEvent.ACTION_DOWN ? "Down" : "Up"));
        // Press lengths use the KeyEvent's own event time, not the time the broadcast arrives.
        long evTime = event.getEventTime();
        curKeyCode = key;
        switch (key) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (isHeadSetConnected) {// 蓝牙键
                    // With a wired headset, a press is timed from its first down to its up;
                    // repeated downs while held do not reset the start, and an up without a down
                    // is ignored.
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (!mDown) {
                            mLastClickTime = evTime;
                            mDown = true;
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        if (!mDown) {
                            return;
                        }
                        mDown = false;
                        // A press held longer than 250 ms toggles at once and clears the
                        // quick-press count.
                        if (evTime - mLastClickTime > QUICK_PRESS_DELAY) {// 非快按操作
                            mQuickPressNum = 0;
                            mLastQuickPressTime = evTime;
                            clickPlayorPause();
                            return;
                        }
                        // A quick press more than 800 ms after the previous one starts a new
                        // count.
                        if (evTime - mLastQuickPressTime > CONTINUOUS_QUICK_PRESS_SPAN) {// 连续操作时间太久，重新计时
                            mQuickPressNum = 0;
                        }
                        mQuickPressNum += 1;
                        mLastQuickPressTime = evTime;
                        // Only the first quick press schedules the check, which runs 900 ms later
                        // and reads the final count. Example: ups at 100 and 480 ms give a count
                        // of 2, so the check logs a double click without toggling; a lone tap
                        // toggles, and three or more are only logged.
                        if (mQuickPressNum == 1) {
                            ThreadHelper.getInstance().runDelayed(MESSAGE_SEND_DELAY,
                                    new ThreadHelper.ThreadTask() {
                                        @Override
                                        public void call() {
                                            if (mQuickPressNum > 2) {
                                                Logger.d(TAG, "three click");
                                            } else if (mQuickPressNum == 2) {
                                                Logger.d(TAG, "double click");
                                            } else if (mQuickPressNum == 1) {
                                                Logger.d(TAG, "common click");
                                                clickPlayorPause();
                                            }
                                            // Resetting here lets the next tap schedule a fresh
                                            // check.
                                            mQuickPressNum = 0;
                                        }
                                    });
                        }
                    }
                    break;
                }
                // Without a wired headset, play/pause toggles on key down with no press counting.
                if (action == KeyEvent.ACTION_DOWN) {
                    clickPlayorPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (action == KeyEvent.ACTION_UP) {
                    clickStop();
                }
                break;
            case USER_PLAY:
                if (action == KeyEvent.ACTION_UP) {
                    clickPlay();
                }
                break;
            case USER_PAUSE:
                if (action == KeyEvent.ACTION_UP) {
                    clickPause();
                }
                break;
            default:
                return;
        }
    }

    private void clickPlay() {
        LCPlayManager.getInstance().resume();
    }

    private void clickPause() {
        LCPlayManager.getInstance().pause();
    }

    private void clickStop() {
        LCPlayManager.getInstance().stop();
    }

    /**
     * Only STARTED and PAUSED are toggled; any other player status is left unchanged.
     */
    private void clickPlayorPause() {
        LCMediaPlayer.Status status = LCPlayManager.getInstance().getStatus();
        if (status == LCMediaPlayer.Status.STARTED) {
            LCPlayManager.getInstance().pause();
        } else if (status == LCMediaPlayer.Status.PAUSED) {
            LCPlayManager.getInstance().resume();
        }
    }

    private boolean isWiredHeadserConnected(Context context) {
        return ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }
}
