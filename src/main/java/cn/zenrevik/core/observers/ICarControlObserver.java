package cn.zenrevik.core.observers;

import app.core.mod.observer.MainPageObserver;
import hap.sdk.aidl.HapService;

/**
 * Car head unit events, sent on ObserverType.OBSERVER_CARCONTROL. The callbacks have empty
 * defaults, so an observer overrides only what it needs.
 */
public interface ICarControlObserver extends MainPageObserver {

    /** The user sought to position ms on a play page. */
    default void ICarControlObserver_Seek(int position) {
    }

    /** A car connected through its HAP service. */
    default void ICarControlObserver_onHapConnected(HapService device, int connectionId) {
    }

    default void ICarControlObserver_onDisHapConnected() {
    }

    /** 0 when connected, anything else when not. */
    default void ICarControlObserver_onConnectedStateChange(int state) {
    }

    /** Show or hide the car guide. */
    default void ICarControlObserver_ShowGuide(boolean show) {
    }
}
