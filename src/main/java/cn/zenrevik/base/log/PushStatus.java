package cn.zenrevik.base.log;

/**
 * Whether the push channel is active, stamped on the logs.
 */
public final class PushStatus {
    private static volatile boolean pushActive;

    private PushStatus() {
    }

    public static void setPushActive(boolean active) {
        pushActive = active;
    }

    public static boolean isPushActive() {
        return pushActive;
    }
}
