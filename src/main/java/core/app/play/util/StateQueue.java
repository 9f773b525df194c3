package core.app.play.util;

import java.util.LinkedList;

/**
 * The last few states, newest first: adding beyond the capacity drops the oldest.
 *
 * @param <T> the state type
 */
public class StateQueue<T> {
    private final int capacity;
    private final LinkedList<T> states = new LinkedList<>();

    public StateQueue(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void add(T state) {
        states.addFirst(state);
        while (states.size() > capacity) {
            states.removeLast();
        }
    }

    /** The newest state, or null before any. */
    public synchronized T getFirst() {
        return states.isEmpty() ? null : states.getFirst();
    }

    /** The oldest state kept, or null before any. */
    public synchronized T getLast() {
        return states.isEmpty() ? null : states.getLast();
    }

    public synchronized int size() {
        return states.size();
    }
}
