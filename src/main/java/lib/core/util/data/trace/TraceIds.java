package lib.core.util.data.trace;

import app.core.base.utils.trace.TraceIdUtil;

/**
 * Same ids as {@link TraceIdUtil}: one per ad request, tying it to its later events.
 */
public final class TraceIds {

    private TraceIds() {
    }

    public static String newTraceId() {
        return TraceIdUtil.generate();
    }
}
