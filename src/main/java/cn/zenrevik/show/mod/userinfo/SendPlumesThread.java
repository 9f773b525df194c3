package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;

/** Gives flowers: run it on a worker thread; the handler reads the answer. */
public class SendPlumesThread extends RoomBaseHttpRequestThread {

    public SendPlumesThread(String url, BaseResultHandler handler) {
        super(url, handler);
    }
}
