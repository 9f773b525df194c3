package cn.zenrevik.core.observers;

import app.core.mod.observers.BindEvent;

/**
 * Result of binding a phone number (ObserverType.OBSERVER_BAND_PHONE).
 */
public interface BindPhoneObserver extends BindEvent {

    void IBandPhoneResult(int code, String message, String phone);
}
