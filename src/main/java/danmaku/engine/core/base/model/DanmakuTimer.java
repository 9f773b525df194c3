package danmaku.engine.core.base.model;

/**
 * The clock the danmakus of a dispatcher are timed against (ms of the content's play time).
 */
public class DanmakuTimer {
    /** Current time, in ms. */
    public long currMillisecond;

    /** Sets the time; gives it back. */
    public long update(long curr) {
        currMillisecond = curr;
        return currMillisecond;
    }

    /** Moves the time on by mills; gives the new time. */
    public long add(long mills) {
        return update(currMillisecond + mills);
    }
}
