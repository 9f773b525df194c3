package cn.zenrevik.show.mod.live;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.StreamInfo;

/**
 * What entering a live room returns: the room, and where its signal (camera switches, live
 * state) comes from: the signal server's host and port, the channel and its signature.
 */
public class LiveSignal {

    /** The room entered. */
    public RoomInfo roomInfo;
    /** The room entered, as some pages name it (the same object as roomInfo). */
    public RoomInfo room;
    public String channel;
    public String sign;
    /** The room's signal server. */
    public String host;
    public int port;
    /** The signal server of a multi-camera room. */
    public String signalHost;
    public int signalPort;
    /** The server's message when the room could not be entered. */
    public String errorMessage;

    public LiveSignal() {
    }

    public LiveSignal(RoomInfo room) {
        this.roomInfo = room;
        this.room = room;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The address to play a stream at; null for no stream. */
    public static String buildPlayUrl(StreamInfo stream) {
        if (stream == null || stream.getUrl() == null || stream.getUrl().length() == 0) {
            return null;
        }
        String url = stream.getUrl();
        String name = stream.getStreamName();
        if (name == null || name.length() == 0 || url.endsWith("/" + name)) {
            return url;
        }
        return url.endsWith("/") ? url + name : url + "/" + name;
    }
}
