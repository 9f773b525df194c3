package cn.zenrevik.show.base.utils;

/**
 * An action the live room left to do after a login (for example following the anchor): the room
 * header sets it before sending the user to log in and runs it when the login comes back.
 */
public final class LiveStateHelper {

    /** No action pending. */
    public static final int NONE = -1;

    private static int pendingAction = NONE;

    private LiveStateHelper() {
    }

    public static synchronized void setPendingAction(int action) {
        pendingAction = action;
    }

    public static synchronized int getPendingAction() {
        return pendingAction;
    }

    public static synchronized void clearPendingAction() {
        pendingAction = NONE;
    }
}
