package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.ShieldInfo;

/**
 * The shield (blocked content) settings were downloaded (ObserverType.OBSERVER_SHIELD); empty callbacks.
 */
public class ShieldObserver implements ObserverBase {

    public void onShieldDownloadSuccess(ShieldInfo info) {
    }

    public void onShieldDownloadFailed(int errorCode) {
    }
}
