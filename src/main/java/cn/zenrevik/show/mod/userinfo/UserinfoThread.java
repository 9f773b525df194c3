package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;

/** One request of the show account: run it on a worker thread; the handler reads the answer. */
public class UserinfoThread extends RoomBaseHttpRequestThread {

    public UserinfoThread(BaseResultHandler handler, String url) {
        super(url, handler);
    }
}
