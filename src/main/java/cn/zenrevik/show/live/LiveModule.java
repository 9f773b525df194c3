package cn.zenrevik.show.live;

import cn.zenrevik.show.mod.room.IRoomMgr;
import cn.zenrevik.show.mod.room.RoomMgrImpl;
import cn.zenrevik.show.mod.userinfo.IUserinfoXCMgr;
import cn.zenrevik.show.mod.userinfo.UserinfoXCMgrImpl;

/**
 * The live-show plug-in's room and account modules, made and started once by the host activity
 * ({@link #init()}) and reached through here.
 */
public final class LiveModule {

    private static final LiveModule INSTANCE = new LiveModule();

    private IRoomMgr roomMgr;
    private IUserinfoXCMgr userInfoMgr;
    private boolean started;

    private LiveModule() {
    }

    public static LiveModule getInstance() {
        return INSTANCE;
    }

    /** Makes and starts the modules; later calls do nothing. */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        getUserInfoMgr().init();
        getRoomMgr().init();
    }

    /** Stops the modules; init starts them again. */
    public synchronized void release() {
        if (!started) {
            return;
        }
        started = false;
        roomMgr.release();
        userInfoMgr.release();
    }

    public synchronized IRoomMgr getRoomMgr() {
        if (roomMgr == null) {
            roomMgr = new RoomMgrImpl();
        }
        return roomMgr;
    }

    public synchronized IUserinfoXCMgr getUserInfoMgr() {
        if (userInfoMgr == null) {
            userInfoMgr = new UserinfoXCMgrImpl();
        }
        return userInfoMgr;
    }
}
