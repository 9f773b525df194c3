package cn.zenrevik.mod.pictorial;

import app.core.mod.manager.UserInfoSource;

/**
 * The pictorial pages and their comment counts; results go to the OBSERVER_PICTORIAL observers.
 */
public interface IPictorialMgr extends UserInfoSource {

    void requestPictorialList(int page);

    void requestPictorialCommentInfos(long rid, String name);
}
