package cn.zenrevik.mod.shield;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.ShieldObserver;
import cn.zenrevik.mod.mobilead.IAdMgr;

/**
 * Holds the shield settings. No shield server answers this build: a request reports a failed
 * download and the settings stay at their defaults, where nothing is hidden.
 */
public class ShieldMgrImpl implements IShieldMgr {

    private final ShieldInfo shieldInfo = new ShieldInfo();

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public ShieldInfo getShieldInfo() {
        return shieldInfo;
    }

    @Override
    public void asyncRequestShieldData() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHIELD, new ObserverCenter.ObserverCallback<ShieldObserver>() {
            @Override
            public void call() {
                ob.onShieldDownloadFailed(IAdMgr.ERROR_DOWNLOAD);
            }
        });
    }
}
