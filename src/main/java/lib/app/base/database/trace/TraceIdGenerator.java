package lib.app.base.database.trace;

import app.core.base.utils.trace.TraceIdUtil;

/**
 * Same ids as {@link TraceIdUtil}: one per ad request, tying it to its later events.
 */
public final class TraceIdGenerator {

    private TraceIdGenerator() {
    }

    public static String generate() {
        return TraceIdUtil.generate();
    }
}
