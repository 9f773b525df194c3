package cn.zenrevik.mod.shield;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.ShieldInfo;

/**
 * The shield settings: the content and entries hidden for this install.
 */
public interface IShieldMgr extends UserInfoSource {

    /** The current settings; never null. */
    ShieldInfo getShieldInfo();

    /** Asks for fresh settings; the result goes to the OBSERVER_SHIELD observers. */
    void asyncRequestShieldData();
}
