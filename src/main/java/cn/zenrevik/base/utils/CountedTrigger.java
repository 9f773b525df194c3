package cn.zenrevik.base.utils;

/**
 * Fires its trigger once, when a number of events have all happened (each reported by
 * {@link #increment} or {@link #countDown}), in any order.
 */
public class CountedTrigger {

    /** What happens when every event has been reported. */
    public interface LoadTrigger {
        void trigger();
    }

    private final LoadTrigger trigger;
    private int remaining;
    private boolean fired;

    public CountedTrigger(int count, LoadTrigger trigger) {
        this.remaining = count;
        this.trigger = trigger;
    }

    /** One more event happened. */
    public void increment() {
        countDown();
    }

    /** One more event happened. */
    public void countDown() {
        boolean fire;
        synchronized (this) {
            if (fired) {
                return;
            }
            remaining--;
            fire = remaining <= 0;
            fired = fire;
        }
        if (fire && trigger != null) {
            trigger.trigger();
        }
    }
}
