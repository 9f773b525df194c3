package core.common.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A weex page finished its notice initialisation (ObserverType.OBSERVER_WX_NOTICE_INIT).
 */
public interface WxNoticeEvent extends ObserverBase {

    void onNoticeInitFinish();
}
