package cn.zenrevik.show.mod.room;

/**
 * Guards the rank pages of a live room while the room is switching: while a switch is under way
 * (active) rank results are dropped, and while requests are disabled none are sent.
 */
public final class RequestGuard {

    private static volatile boolean active;
    private static volatile boolean enabled = true;

    private RequestGuard() {
    }

    /** A room switch started (true) or ended. */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /** Turns the room's requests on or off. */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /** Whether a result arriving now belongs to a room being left. */
    public static boolean shouldSkip() {
        return active;
    }

    /** Whether requests are held back now. */
    public static boolean isBlocked() {
        return active || !enabled;
    }
}
