/*
 * Receives system and app broadcasts about headsets and media buttons and turns them into playback
 * commands on the user play control. Bluetooth state changes, wired plug events and
 * audio-becoming-noisy broadcasts all update the shared DisplayUtils.headsetPlugged flag. When
 * that flag changes, the receiver either pauses playback or schedules media-button registration.
 * Media-button key events go through OnKey, which counts quick presses of the hook key and turns
 * them into play/pause, next or previous. A private MUSIC_CONTROL action carries numbered
 * commands. Press counting lives in static fields, so it is shared by every receiver instance, and
 * each playback helper first backs off when the MV page is showing.
 */
package cn.zenrevik.mod.playcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.LogMgr;
import app.log.PlayStopLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.observers.IBluetoothStateObserver;
import app.user.social.SocialUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HeadsetControlReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetControlReceiver";
    private static final int USER_PLAY = 126;
    private static final int USER_PAUSE = 127;
    /**
     * True between an accepted hook-key DOWN and its UP. It keeps repeated DOWN events of a held
     * key from moving mLastClickTime, and it lets an UP with no recorded DOWN be ignored.
     */
    private static boolean mDown;
    private static long mLastClickTime; // 耳机按键上一次的DOWN时间
    private static int mQuickPressNum; // 快速点击的次数
    private static long mLastQuickPressTime; // 上一次快速点击的时间
    private static final int QUICK_PRESS_DELAY = 250; // DOWN后在250ms内抬起,被视为快速点击
    private static final int MESSAGE_SEND_DELAY = 900; // 快速点击后延迟处理的时间

    private static final int LONG_PRESS_DELAY = 500;
    private static final int CONTINUOUS_QUICK_PRESS_SPAN = 800; // 快速连续点击的时间间隔
    /**
     * Key code of the last event passed to OnKey, kept as a package-visible static; it is -1 until
     * the first key arrives.
     */
    static int curKeyCode = -1;

    /**
     * When false, checkIsInShow looks up the show process and blocks play controls while that
     * process runs; checkIsInShow sets this back to true once the process is gone.
     */
    public static boolean notInShow = true;

    /**
     * Time of the last plug or noisy broadcast that passed the 500 ms debounce in onReceive; 0
     * means none has passed yet.
     */
    private static long preActionTime;

    /**
     * Whether a wired headset was on when the current media-button event arrived; only a wired
     * headset enables press counting.
     */
    private boolean isHeadSetConnected;

    private TelephonyManager telephonyManager = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // 服务未连接时不处理
        if (!ServiceMgr.isConnected())
            return;

        String action = intent.getAction();
        // Bluetooth adapter or connection change: the plugged state is recomputed as the wired
        // headset flag OR any connected Bluetooth A2DP/HEADSET profile, and the receiver reacts
        // only when the result differs from the stored flag.
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            boolean previous = DisplayUtils.headsetPlugged;
            boolean headsetPlugged = false;
            // A failure reading the wired state leaves it false, so Bluetooth alone then decides.
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                headsetPlugged = audioManager.isWiredHeadsetOn();
            } catch (Exception e) {

            }
            headsetPlugged = headsetPlugged || hasBluetoothAudioDevice();
            DisplayUtils.headsetPlugged = headsetPlugged;
            if (headsetPlugged != previous) {
                if (headsetPlugged) {
                    onHeadSeton();
                } else {
                    onHeadSetOff();
                }
            }
            // Stops lower-priority receivers from getting this broadcast when it is ordered; any
            // Throwable from the call is ignored.
            try {
                abortBroadcast();
            } catch (Throwable th) {
            }
        } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)
                || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Drops plug and noisy broadcasts that arrive within 500 ms of the last accepted one.
            // The window counts from the last accepted event, because a dropped event returns
            // before preActionTime is updated. E.g. an event accepted at 1000 means one at 1300 is
            // dropped (300 < 500) and one at 1600 is accepted. A time not later than preActionTime
            // is always accepted.
            long curTime = System.currentTimeMillis();
            if (preActionTime == 0) {
                preActionTime = curTime;
            } else {
                if ((curTime - preActionTime) < 500 && (curTime > preActionTime))
                    return;
            }
            preActionTime = curTime;
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra defaults to 4, which counts as unplugged, though a
                // connected Bluetooth device still counts as plugged.
                boolean headsetPlugged = intent.getIntExtra("state", 4) == 1
                        || hasBluetoothAudioDevice();
                // A value equal to the stored flag means nothing changed, so no handler runs.
                if (headsetPlugged == DisplayUtils.headsetPlugged) {
                    return;
                }
                DisplayUtils.headsetPlugged = headsetPlugged;
                if (headsetPlugged) {
                    onHeadSeton();
                    // Hands ObserverCenter a callback that calls onBluetoothConnected on the
                    // Bluetooth-state observer.
                    ObserverCenter.getInstance().register(ObserverType.OBSERVER_BLUETOOTH_STATE, new ObserverCenter.ObserverCallback<IBluetoothStateObserver>() {
                        @Override
                        public void call() {
                            ob.onBluetoothConnected();
                        }
                    });
                } else if (!headsetPlugged) {
                    LogMgr.info("HeadsetControlReceiver", "耳机拔出");
                    onHeadSetOff();
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {

                // Noisy acts only when the stored flag says a headset was plugged; otherwise it
                // logs the flag and the Bluetooth state and returns, so a repeated noisy event
                // cannot pause twice.
                if (!DisplayUtils.headsetPlugged) {
                    LogMgr.info("HeadsetControlReceiver", "耳机拔出判断" + DisplayUtils.headsetPlugged + ",blueHeadset:" + hasBluetoothAudioDevice());
                    return;
                }

                LogMgr.info("HeadsetControlReceiver", "耳机拔出");
                // Cleared before onHeadSetOff pauses, so a later plug event is seen as a change.
                DisplayUtils.headsetPlugged = false;

                onHeadSetOff();
                ObserverCenter.getInstance().register(ObserverType.OBSERVER_BLUETOOTH_STATE, new ObserverCenter.ObserverCallback<IBluetoothStateObserver>() {
                    @Override
                    public void call() {
                        ob.onBluetoothDisconnected();
                    }
                });

            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // Media buttons are ignored during a ringing or active call, and they are not aborted
            // then, so later receivers still get them.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                LogMgr.info("HeadsetControlReceiver", "calling");
                return;
            }
            try {
                // Cancels and aborts before the key event is read, so a media-button broadcast is
                // consumed here even when it carries no KeyEvent.
                setResultCode(Activity.RESULT_CANCELED);
                abortBroadcast();
            } catch (Throwable th) {
            }

            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            // Read for each event, because OnKey and dealKSingOnKey use it to choose between
            // toggling at once and counting presses.
            isHeadSetConnected = isWiredHeadserConnected(context);
            OnKey(event);
        } else if (intent.getAction().equals("cn.zenrevik.ixrovik.imcs.action.MUSIC_CONTROL")) {
            // Each numbered case below cancels and aborts the broadcast afterwards, even one
            // skipped by checkIsInShow; an unknown number leaves the broadcast for other
            // receivers.
            int extra_event = intent.getIntExtra("extra_event", 0);
            int extra_arg1 = intent.getIntExtra("extra_arg1", 0);
            boolean abort = true;
            switch (extra_event) {
                case 1://喜欢或取消喜欢当前歌曲
                    // Toggles the current song in the named list: an index of -1 inserts the song,
                    // and any other index deletes that entry. If there is no current song or no
                    // such list, nothing changes.
                    Music music = UserManager.getPlayControl().getNowPlayingMusic();
                    MusicList list = UserManager.getMusicListManager().getList("我喜欢听");
                    if (music != null && list != null) {
                        int index = list.indexOfEx(music);
                        if (index != -1) {
                            UserManager.getMusicListManager().deleteMusic("我喜欢听", index);
                            ToastUtils.show("歌曲成功已从我喜欢听列表移除");
                        } else {
                            ActivityHelper.prepareActivity(MainActivity.getInstance());
                            UserManager.getMusicListManager().insertMusic("我喜欢听", music);
                            ToastUtils.show("歌曲成功添加至我喜欢听列表");
                        }
                    }
                    break;

                case 2://从列表中删除
                    Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
                    MusicList playControlList = UserManager.getPlayControl().getNowPlayingList();
                    if (nowPlayingMusic != null && playControlList != null) {
                        // For download or local lists, the track is deleted through the local
                        // music manager and its download record is dropped; for other lists, it is
                        // removed by list name.
                        if (ListHelp.isDownloadOrLocal(playControlList.getType())) {
                            List<Music> list1 = new ArrayList<>();
                            list1.add(nowPlayingMusic);
                            UserManager.getLocalMusicManager().deleteLocalMusic(playControlList, list1, true);
                            ServiceMgr.getDownloadProxy().deleteDownloadMusic(nowPlayingMusic);
                        } else {
                            UserManager.getMusicListManager().deleteMusic(playControlList.getName(), nowPlayingMusic);
                        }
                    }
                    break;

                case 8://播放暂停
                    if (checkIsInShow()) {
                        break;
                    }
                    // arg1 of 1 plays, 2 or 3 pauses, and any other value toggles.
                    switch (extra_arg1) {
                        case 1:
                            clickPlay();
                            break;

                        case 2:
                        case 3:
                            clickPause();
                            break;

                        default://其他值切换播放暂停
                            clickPlayorPause();
                            break;
                    }
                    break;

                case 6://下一曲
                    if (checkIsInShow()) {
                        break;
                    }
                    LogMgr.info("HeadsetControlReceiver", "IMCS1,next music");
                    clickNext();
                    break;

                case 7://上一曲
                    if (checkIsInShow()) {
                        break;
                    }
                    LogMgr.info("HeadsetControlReceiver", "IMCS1,pre music");
                    clickPre();
                    break;

                case 4://切换播放模式
                    // Cycles the play mode through 0 to 3: e.g. mode 3 becomes 4, which wraps to
                    // 0.
                    int mode = UserManager.getPlayControl().getPlayMode() + 1;
                    if (mode >= 4) {
                        mode = 0;
                    }
                    UserManager.getPlayControl().setPlayMode(mode);
                    break;

                default://未知事件不中断广播
                    abort = false;
                    break;
            }

            if (abort) {
                try {
                    setResultCode(Activity.RESULT_CANCELED);
                    abortBroadcast();
                } catch (Throwable th) {
                }
            }
        }
    }

    private void dealTelepathy(int action, int keyCode, long nowTime) {
        if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                && isHeadSetConnected) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (!mDown) {
                    mLastClickTime = nowTime;
                    mDown = true;
                }
            } else if (action == KeyEvent.ACTION_UP) {

                if (!mDown) {
                    return;
                }

                mDown = false;
                if (nowTime - mLastClickTime <= QUICK_PRESS_DELAY) {
                    if (nowTime - mLastQuickPressTime > CONTINUOUS_QUICK_PRESS_SPAN) {
                        mQuickPressNum = 0;
                    }
                    mQuickPressNum++;
                    mLastQuickPressTime = nowTime;

                    if (mQuickPressNum == 1) {
                        ObserverCenter.getInstance()
                                .postDelayed(MESSAGE_SEND_DELAY, new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        // 点击次数暂不处理，只重置计数
                                        mQuickPressNum = 0;
                                    }

                                });
                    }
                } else {
                    mQuickPressNum = 0;
                    LogMgr.debug(TAG, "ksing 1 common click");
                    mLastQuickPressTime = nowTime;
                }
            }
        }
    }

    /**
     * Reports only wired headsets; Bluetooth devices are checked separately by
     * hasBluetoothAudioDevice.
     */
    private boolean isWiredHeadserConnected(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Dispatches one media-button KeyEvent. Times come from the event's own timestamp, so the
     * press thresholds measure when the keys happened, not when the broadcast arrived.
     */
    private synchronized void OnKey(KeyEvent event) {
        BitmapChecker.check();

        int keyCode;
        int action;
        keyCode = event.getKeyCode();
        action = event.getAction();
        LogMgr.info("HeadsetControlReceiver", "onKey: " + keyCode + ", action: "
                + (action == KeyEvent.ACTION_DOWN ? "Down" : "Up"));

        long nowTime = event.getEventTime();
        curKeyCode = keyCode;

        // In the ksing process, keys go to dealKSingOnKey and this method does nothing more.
        if (SocialUtils.isKsingProcess()) {
            dealKSingOnKey(action, keyCode, nowTime);
            return;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Without a wired headset, the hook or play/pause key toggles playback at once on
                // DOWN and no presses are counted.
                if (!isHeadSetConnected) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        clickPlayorPause();
                    }
                    return;
                }
                if (checkIsInShow()) {
                    return;
                }
                // A DOWN starts timing a press only once; repeated DOWNs of a held key leave
                // mLastClickTime alone.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!mDown) {
                        mLastClickTime = nowTime;
                        mDown = true;
                    }
                } else if (action == KeyEvent.ACTION_UP) {

                    if (!mDown) {
                        return;
                    }

                    mDown = false;
                    // A press released within 250 ms counts as quick, and a quick press more than
                    // 800 ms after the previous one restarts the count. Only the first press of a
                    // run schedules the 900 ms task, which reads the count then: 1 toggles, 2
                    // plays the next song and 3 or more plays the previous one. E.g. quick
                    // releases at 0, 300 and 600 ms give a count of 3, and the task at 900 ms
                    // plays the previous song.
                    if (nowTime - mLastClickTime <= QUICK_PRESS_DELAY) {
                        if (nowTime - mLastQuickPressTime > CONTINUOUS_QUICK_PRESS_SPAN) {
                            mQuickPressNum = 0;
                        }
                        mQuickPressNum++;
                        mLastQuickPressTime = nowTime;

                        if (mQuickPressNum == 1) {
                            ObserverCenter.getInstance()
                                    .postDelayed(MESSAGE_SEND_DELAY, new ObserverCenter.Task2() {
                                        @Override
                                        public void call() {
                                            if (mQuickPressNum > 2) {
                                                LogMgr.info(TAG, "three click");
                                                clickPre();
                                            } else if (mQuickPressNum == 2) {
                                                LogMgr.info(TAG, "double click");
                                                clickNext();
                                            } else if (mQuickPressNum == 1) {
                                                LogMgr.info(TAG, "common click");
                                                clickPlayorPause();
                                            }
                                            // Reset so that the next press starts a new run and
                                            // schedules a new task.
                                            mQuickPressNum = 0;
                                        }

                                    });
                        }
                    } else {
                        // A press held longer than 250 ms toggles at once and zeroes the count, so
                        // a task still pending from earlier quick presses finds 0 and does
                        // nothing.
                        mQuickPressNum = 0;
                        mLastQuickPressTime = nowTime;
                        clickPlayorPause();
                    }
                }
                break;
            // The other media keys act on UP only, and only while checkIsInShow does not block
            // controls.
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (action == KeyEvent.ACTION_UP && !checkIsInShow()) {
                    clickPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (action == KeyEvent.ACTION_UP && !checkIsInShow()) {
                    clickPlay();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (action == KeyEvent.ACTION_UP && !checkIsInShow()) {
                    clickNext();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (action == KeyEvent.ACTION_UP && !checkIsInShow()) {
                    clickPre();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (action == KeyEvent.ACTION_UP && !checkIsInShow()) {
                    clickStop();
                }
                break;
        }
    }

    /**
     * Logs the stop, then stops playback, unless the MV page is showing.
     */
    private void clickStop() {
        if (isPlayMv()) {
            return;
        }
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "HEADSET_STOP"));
        UserManager.getPlayControl().stop();
    }

    private void clickPre() {
        if (isPlayMv()) {
            return;
        }
        // Skipped while a reward video plays; clickNext and clickPlay are gated the same way.
        if (!UserManager.getRewardVideoManager().isPlayRewardVideo())
            UserManager.getPlayControl().publicPlayPre();
    }

    private void clickPlayorPause() {
        if (isPlayMv()) {
            return;
        }
        // Pauses and logs the stop when the status is PLAYING; any other status resumes through
        // publicContinuePlay.
        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "HEADSET_USER"));
            UserManager.getPlayControl().pause("ZT");
        } else {
            UserManager.getPlayControl().publicContinuePlay();
        }
    }

    private void clickPause() {
        if (isPlayMv()) {
            return;
        }
        // Calls setNoRecoverPause on the play proxy before pausing, the same sequence onHeadSetOff
        // uses on unplug.
        ServiceMgr.getPlayProxy().setNoRecoverPause();
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "HEADSET_USER"));
        UserManager.getPlayControl().pause("ZT");
    }

    private void clickPlay() {
        if (isPlayMv()) {
            return;
        }
        // Uses continuePlay, whereas the toggle uses publicContinuePlay.
        if (!UserManager.getRewardVideoManager().isPlayRewardVideo())
            UserManager.getPlayControl().continuePlay();
    }

    private void clickNext() {
        if (isPlayMv()) {
            return;
        }
        if (!UserManager.getRewardVideoManager().isPlayRewardVideo())
            UserManager.getPlayControl().publicPlayNext();
    }

    /**
     * True when the A2DP or HEADSET profile is in any state other than DISCONNECTED, so connecting
     * and disconnecting also count. It returns false below API 11, and both profiles stay false on
     * any Throwable, for example when there is no adapter.
     */
    @SuppressLint("NewApi")
    public static boolean hasBluetoothAudioDevice() {
        boolean headsetPlugged = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean headsetPluggedA2p = false;
            boolean headsetPluggedHeadset = false;
            try {
                headsetPluggedA2p = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_DISCONNECTED;
                headsetPluggedHeadset = bluetoothAdapter
                        .getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED;
            } catch (Throwable ex) {
            }
            headsetPlugged = headsetPluggedA2p || headsetPluggedHeadset;
        }
        return headsetPlugged;
    }

    public static void disable(Context context) {
        LogMgr.info("HeadsetControlReceiver", "disable headcontrol");
        toggleEnable(context, false);
    }

    public static void enable(Context context) {
        LogMgr.info("HeadsetControlReceiver", "enable headcontrol");
        toggleEnable(context, true);
    }

    /**
     * Registers or unregisters this receiver for media buttons through AudioManager methods found
     * by reflection; any failure, such as a method that cannot be found, is ignored.
     */
    public static void toggleEnable(Context context, boolean enabled) {
        try {
            // 获取AudioManager管理者
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            ComponentName mRemoteControlResponder = new ComponentName(
                    context.getPackageName(),
                    HeadsetControlReceiver.class.getName());

            Class audioManagerClass = AudioManager.class;
            if (enabled) {
                Method m = audioManagerClass.getMethod("registerMediaButtonEventReceiver",
                        ComponentName.class);
                m.invoke(mAudioManager, mRemoteControlResponder);
            } else {
                Method m = audioManagerClass.getMethod("unregisterMediaButtonEventReceiver",
                        ComponentName.class);
                m.invoke(mAudioManager, mRemoteControlResponder);
            }
        } catch (Throwable ex) {
        }

    }

    /**
     * Shows the earphone tip dialog at most once, because the config flag is set after the first
     * attempt even when no MainActivity exists. After 900 ms it registers this receiver for media
     * buttons, using MainActivity or, failing that, the App context.
     */
    private void onHeadSeton() {
        LogMgr.info("HeadsetControlReceiver", "耳机插入");
        boolean earPhoneNewTip = ConfigStore.getBoolean("", "has_show_earphone_new", false);
        if (!earPhoneNewTip) {
            try {
                if (MainActivity.getInstance() != null) {
                    UIUtils.showEarPhoneTipDialog(MainActivity.getInstance());
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            ConfigStore.putBoolean("", "has_show_earphone_new", true, false);
        }
        ObserverCenter.getInstance().postDelayed(MESSAGE_SEND_DELAY, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (MainActivity.getInstance() != null)
                    enable(MainActivity.getInstance());
                else
                    enable(App.getInstance());

            }
        });
    }

    /**
     * Pauses on unplug unless the MV page is showing; errors are printed rather than thrown, so
     * onReceive goes on.
     */
    private void onHeadSetOff() {
        try {
            if (isPlayMv()) {
                return;
            }

            ServiceMgr.getPlayProxy().setNoRecoverPause();
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "HEADSET_OFF"));
            UserManager.getPlayControl().pause("XKZD");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当前界面是否为MV播放页，是则不处理播放控制
     */
    private boolean isPlayMv() {
        if (FragmentNavigator.getInstance().getCurrentFragment() instanceof MVFragment)
            return true;
        return false;
    }

    /**
     * Counts presses the same way as OnKey and shares its static counters, but it only logs the
     * click counts and the stop, next and previous keys, so playback never changes in the ksing
     * process.
     */
    private void dealKSingOnKey(int action, int keyCode, long nowTime) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                if (isHeadSetConnected) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (!mDown) {
                            mLastClickTime = nowTime;
                            mDown = true;
                        }
                    } else if (action == KeyEvent.ACTION_UP) {

                        if (!mDown) {
                            return;
                        }

                        mDown = false;
                        if (nowTime - mLastClickTime <= QUICK_PRESS_DELAY) {
                            if (nowTime - mLastQuickPressTime > CONTINUOUS_QUICK_PRESS_SPAN) {
                                mQuickPressNum = 0;
                            }
                            mQuickPressNum++;
                            mLastQuickPressTime = nowTime;

                            if (mQuickPressNum == 1) {
                                ObserverCenter.getInstance()
                                        .postDelayed(MESSAGE_SEND_DELAY, new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (mQuickPressNum > 2) {
                                                    LogMgr.debug(TAG, "ksing three click");
                                                } else if (mQuickPressNum == 2) {
                                                    LogMgr.debug(TAG, "ksing double click");
                                                } else if (mQuickPressNum == 1) {
                                                    LogMgr.debug(TAG, "ksing common click");
                                                }
                                                mQuickPressNum = 0;
                                            }

                                        });
                            }
                        } else {
                            mQuickPressNum = 0;
                            LogMgr.debug(TAG, "ksing 1 common click");
                            mLastQuickPressTime = nowTime;
                        }
                    }
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_STOP:
                LogMgr.debug(TAG, "ksing KEYCODE_MEDIA_STOP");
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                LogMgr.debug(TAG, "ksing KEYCODE_MEDIA_NEXT");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                LogMgr.debug(TAG, "ksing KEYCODE_MEDIA_PREVIOUS");
                break;

        }
    }


    /**
     * True only while notInShow is false and the show process is running; once that process is
     * gone, it sets notInShow back to true so later calls skip the process lookup.
     */
    private boolean checkIsInShow() {
        if (!notInShow) {
            if (PackageUtils.isProcessRunning("cn.zenrevik.ixrovik:show")) {
                return true;
            } else {
                notInShow = true;
            }
        }
        return false;
    }
}
