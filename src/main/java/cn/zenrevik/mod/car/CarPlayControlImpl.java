package cn.zenrevik.mod.car;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.player.App;
import hap.sdk.aidl.HapAppCallback;

/**
 * The link to a car head unit over its HAP service. The app registers as a music source and
 * reports its playing state, station lists and cover pictures, answering the car's requests by
 * their sequence numbers.
 */
public final class CarPlayControlImpl {
    public static final int PLAY_CONTINUE = 1;
    public static final int PLAY_PAUSE = 2;
    public static final int PLAY_STOP = 3;
    public static final int PLAY_FAIL = 4;
    public static final int PLAY_NETWORK_EXCEPTION = 5;
    /** The first song of the list ended in list-once mode. */
    public static final int PLAY_ORDER_LAST = 6;
    public static final int STATE_STARTPLAY = 10;
    public static final int STATE_BUFFERING = 11;
    public static final int STATE_BUFFERFIISH = 12;
    public static final int STATE_REALPLAY = 13;

    private static final CarPlayControlImpl INSTANCE = new CarPlayControlImpl();

    private String serviceName;
    private HapServiceConnection connection;
    private boolean serviceRun;
    private int lastState;
    private Music lastMusic;
    private RootInfo lastStations;
    private String lastSongPic;

    /** The car's requests, answered through sendStationPic and getSongPic by their numbers. */
    private final HapAppCallback.Stub carRequests = new HapAppCallback.Stub() {
        @Override
        public void requestRadioList(long id, String digest, int start, int count, int sequenceNumber) {
            RadioResultHandler handler = new RadioResultHandler(QukuResult.QukuType.sublist, id, digest, start,
                    count, null, new ValueHolder(), sequenceNumber);
            String url = UrlManager.getQukuUrl(QukuResult.QukuType.sublist, id, start, count, null, digest,
                    AppInfo2.getAppUid());
            ObserverCenter.getInstance().runAsync(new RadioThread(null, url, handler));
        }

        @Override
        public void requestSongPic(long rid, String name, String artist, String album, int sequenceNumber) {
            Music song = new Music();
            song.rid = rid;
            song.name = name;
            song.artist = artist;
            song.album = album;
            ThreadUtils.runTask(ThreadUtils.TaskType.NET, new SongPicRunner(song, sequenceNumber));
        }
    };

    private CarPlayControlImpl() {
    }

    public static CarPlayControlImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the car's HAP service, named by its class (e.g. "com.airbiquity.hap.HapBrandFcac", in
     * the package before the last dot).
     */
    public synchronized void init(String serviceName) {
        if (TextUtils.isEmpty(serviceName) || (serviceRun && serviceName.equals(this.serviceName))) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();
        unBindService(context);
        this.serviceName = serviceName;
        int dot = serviceName.lastIndexOf('.');
        String pkg = dot > 0 ? serviceName.substring(0, dot) : serviceName;
        Intent intent = new Intent().setComponent(new ComponentName(pkg, serviceName));
        connection = new HapServiceConnection(carRequests, context);
        try {
            serviceRun = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            serviceRun = false;
        }
        if (!serviceRun) {
            connection = null;
        }
    }

    /** A car is linked. */
    public synchronized boolean isServiceRun() {
        return serviceRun;
    }

    /** The car link went away. */
    public synchronized void onServiceDisconnected() {
        serviceRun = false;
    }

    public synchronized void unBindService(Context context) {
        if (connection != null) {
            try {
                context.getApplicationContext().unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
        }
        connection = null;
        serviceRun = false;
    }

    /** Reports a playing state (PLAY_* or STATE_*) with the song it concerns, which may be null. */
    public synchronized void playControl(int state, Music music) {
        lastState = state;
        if (music != null) {
            lastMusic = music;
        }
    }

    /** Answers the car's station list request number sequenceNumber; stations null when failed. */
    public synchronized void sendStationPic(boolean success, RootInfo stations, ValueHolder holder, int sequenceNumber) {
        lastStations = success ? stations : null;
    }

    /** Answers the car's cover request number sequenceNumber with a base64 picture, or null. */
    public synchronized void getSongPic(String base64, int sequenceNumber) {
        lastSongPic = base64;
    }

    public synchronized int getLastState() {
        return lastState;
    }

    public synchronized Music getLastMusic() {
        return lastMusic;
    }

    public synchronized RootInfo getLastStations() {
        return lastStations;
    }

    public synchronized String getLastSongPic() {
        return lastSongPic;
    }
}
