package ext.dt.sdk.core.log;

/**
 * Receives the device-id SDK's log lines.
 */
public interface DTLogListener {

    void onLog(String message);
}
