package cn.zenrevik.show.core.observers;

/** Hears phone calls on {@code ObserverType.OBSERVER_PHONESTATE}. */
public interface PhoneStateListener2 {

    void onCallStarted();

    void onCallEnded();
}
