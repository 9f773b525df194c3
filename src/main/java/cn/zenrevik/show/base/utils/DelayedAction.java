package cn.zenrevik.show.base.utils;

/**
 * Work that runs once it has been triggered a given number of times (for example once the
 * login is known). Further triggers do nothing.
 */
public class DelayedAction {

    /** The work. */
    public interface Callback {
        void run();
    }

    private final Callback callback;
    private int remaining;

    /** Runs callback on the count-th trigger. */
    public DelayedAction(int count, Callback callback) {
        this.remaining = Math.max(1, count);
        this.callback = callback;
    }

    public synchronized void trigger() {
        if (remaining <= 0) {
            return;
        }
        remaining--;
        if (remaining == 0 && callback != null) {
            callback.run();
        }
    }
}
