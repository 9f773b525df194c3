package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;

/** Sends a gift: run it on a worker thread; the handler reads the answer. */
public class SendGiftThread extends RoomBaseHttpRequestThread {

    public SendGiftThread(String url, BaseResultHandler handler) {
        super(url, handler);
    }
}
