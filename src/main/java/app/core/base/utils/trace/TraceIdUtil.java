package app.core.base.utils.trace;

import java.util.UUID;

/**
 * Makes the unique id that ties one ad request to its later events.
 */
public final class TraceIdUtil {

    private TraceIdUtil() {
    }

    /** 32 hex characters, different on every call. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
