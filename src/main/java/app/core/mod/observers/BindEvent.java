package app.core.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of binding a phone number (ObserverType.OBSERVER_BAND_PHONE).
 */
public interface BindEvent extends ObserverBase {

    /**
     * @param code  BindPhoneFragment.BIND_SUCC or BIND_FAIL
     * @param msg   server message, may be null
     * @param phone the phone number
     */
    void onBindResult(int code, String msg, String phone);
}
