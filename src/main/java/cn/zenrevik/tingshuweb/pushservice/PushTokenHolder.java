package cn.zenrevik.tingshuweb.pushservice;

/**
 * The device token the push service registered with, once it is known (shown on the debug page).
 */
public final class PushTokenHolder {

    /** The push device token, or null before registration. */
    public static volatile String token;

    private PushTokenHolder() {
    }
}
