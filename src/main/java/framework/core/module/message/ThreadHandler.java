package framework.core.module.message;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A thread of its own with a handler to post work to it; the handler is the key under which the
 * message center runs tasks on this thread.
 */
public class ThreadHandler {
    private final HandlerThread thread;
    private final Handler handler;

    public ThreadHandler() {
        this("kw-worker");
    }

    public ThreadHandler(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The handler of this thread. */
    public Handler getThreadKey() {
        return handler;
    }

    /** Ends the thread once the work already posted is done. */
    public void quit() {
        thread.quitSafely();
    }
}
