package cn.zenrevik.ixrovik.util.anim.queue;

/**
 * Hears an {@link AnimationQueue}. Implement the call the layer needs; both have empty defaults.
 *
 * @param <T> the queued item
 */
public interface AnimationQueueListener<T> {

    /**
     * The item on show changed: item is shown now with state {@link AnimationQueue#STATE_SHOW}, or
     * item is null once the queue ran out. follow is true when the item only follows the one
     * before it without a change.
     */
    default void onItemChanged(T item, int state, boolean follow) {
    }

    /**
     * An item is handed out (finished false, state {@link AnimationQueue#STATE_SHOW}) and, when its
     * time is over, handed back (finished true).
     */
    default void onDispatch(T item, int state, boolean finished) {
    }
}
