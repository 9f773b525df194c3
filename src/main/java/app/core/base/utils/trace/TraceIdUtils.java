package app.core.base.utils.trace;

/**
 * Same ids as {@link TraceIdUtil}.
 */
public final class TraceIdUtils {

    private TraceIdUtils() {
    }

    public static String generate() {
        return TraceIdUtil.generate();
    }
}
