package cn.zenrevik.ixrovik.pushservice;

import java.util.LinkedList;

/**
 * The local push messages waiting to be shown, first in first out; sent ones are dropped.
 */
public class PushQueue {

    private final LinkedList<PushMessage> messages = new LinkedList<PushMessage>();

    public synchronized void add(PushMessage message) {
        if (message != null) {
            messages.addLast(message);
        }
    }

    /** The next message not sent yet, or null. */
    public synchronized PushMessage poll() {
        while (!messages.isEmpty()) {
            PushMessage message = messages.removeFirst();
            if (!message.isSent()) {
                return message;
            }
        }
        return null;
    }
}
