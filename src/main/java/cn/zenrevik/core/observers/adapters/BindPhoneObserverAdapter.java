/*
 * Empty adapter for phone binding results.
 */
package cn.zenrevik.core.observers.adapters;

import cn.zenrevik.core.observers.BindPhoneObserver;

/**
 * Result of binding a phone number; empty callback.
 */
public class BindPhoneObserverAdapter implements BindPhoneObserver {

    @Override
    public void IBandPhoneResult(int code, String message, String phone) {
    }

    @Override
    public void onBindResult(int code, String message, String phone) {
        // Forwards the values unchanged, so a subclass that overrides only IBandPhoneResult still
        // gets results sent through onBindResult.
        IBandPhoneResult(code, message, phone);
    }
}
