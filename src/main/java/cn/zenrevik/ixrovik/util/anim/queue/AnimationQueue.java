package cn.zenrevik.ixrovik.util.anim.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of a list one after another, each for {@link #SHOW_MS} milliseconds, telling its
 * listener on the main thread. It can be stopped and started again where it stood, reset to its
 * first item, and given a new list.
 *
 * @param <T> the queued item
 */
public class AnimationQueue<T> {
    /** State of an item that is shown. */
    public static final int STATE_SHOW = 101;
    /** How long each item is shown. */
    public static final long SHOW_MS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AnimationQueueListener<T> listener;
    private final List<T> items = new ArrayList<>();
    private int index;
    private boolean running;
    private T shown;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            finishShown();
            index++;
            showCurrent();
        }
    };

    public AnimationQueue(List<T> items, AnimationQueueListener<T> listener) {
        this.listener = listener;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Shows the item it stands at, then the rest in turn. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        showCurrent();
    }

    /** Stops where it stands; the item shown is handed back. */
    public void stop() {
        running = false;
        handler.removeCallbacks(next);
        finishShown();
    }

    /** Goes back to the first item; restart true shows it at once when the queue runs. */
    public void reset(boolean restart) {
        handler.removeCallbacks(next);
        finishShown();
        index = 0;
        if (restart && running) {
            showCurrent();
        } else {
            running = false;
        }
    }

    /** Replaces the items; the queue goes on from the same position of the new list. */
    public void updateList(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (index > items.size()) {
            index = items.size();
        }
    }

    private void showCurrent() {
        if (!running || listener == null) {
            return;
        }
        if (index >= items.size()) {
            listener.onItemChanged(null, 0, false);
            running = false;
            return;
        }
        T item = items.get(index);
        boolean follow = item != null && item == shown;
        shown = item;
        listener.onItemChanged(item, STATE_SHOW, follow);
        listener.onDispatch(item, STATE_SHOW, false);
        handler.postDelayed(next, SHOW_MS);
    }

    private void finishShown() {
        if (shown != null && listener != null) {
            T item = shown;
            shown = null;
            listener.onDispatch(item, STATE_SHOW, true);
        }
    }
}
