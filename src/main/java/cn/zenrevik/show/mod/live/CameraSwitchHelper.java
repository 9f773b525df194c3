package cn.zenrevik.show.mod.live;

import java.util.List;

import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.CameraItem;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;

/**
 * The cameras of a multi-camera room: keeps the room's signal (where camera changes come from)
 * and switches the stream played to the room's next camera.
 */
public final class CameraSwitchHelper {

    private static LiveSignal signal;

    private CameraSwitchHelper() {
    }

    /** Takes the room's signal (from the server at signalHost:signalPort); the room's listeners hear it. */
    public static void connect(String signalHost, int signalPort, final LiveSignal liveSignal) {
        synchronized (CameraSwitchHelper.class) {
            signal = liveSignal;
        }
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onLiveSignal(true, liveSignal);
            }
        });
    }

    public static void enterWithSignal(String signalHost, int signalPort, LiveSignal liveSignal) {
        connect(signalHost, signalPort, liveSignal);
    }

    /** Takes the signal of a channel (with its signature) on the room's own signal server. */
    public static void handleSignal(String channel, String sign, LiveSignal liveSignal) {
        if (liveSignal == null) {
            return;
        }
        liveSignal.channel = channel;
        liveSignal.sign = sign;
        connect(liveSignal.host, liveSignal.port, liveSignal);
    }

    /** The signal of the room, or null outside a room. */
    public static synchronized LiveSignal getSignal() {
        return signal;
    }

    /** Plays the room's next camera (after the one selected); false when there is no other. */
    public static boolean switchCamera() {
        CameraDataSource source = LiveManager.getRoomMgr().getCameraDataSource();
        List<CameraItem> cameras = source != null ? source.getCameraList() : null;
        if (cameras == null || cameras.size() < 2) {
            return false;
        }
        int selected = 0;
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).isSelected()) {
                selected = i;
            }
        }
        int next = (selected + 1) % cameras.size();
        String url = LiveSignal.buildPlayUrl(cameras.get(next).getStreamInfo());
        if (url == null) {
            return false;
        }
        for (int i = 0; i < cameras.size(); i++) {
            cameras.get(i).setSelected(i == next);
        }
        LiveManager.getPlayerMgr().stop();
        LiveManager.getPlayerMgr().play(url, true);
        return true;
    }
}
