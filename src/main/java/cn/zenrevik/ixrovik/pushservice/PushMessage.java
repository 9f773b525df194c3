package cn.zenrevik.ixrovik.pushservice;

/**
 * A local push message waiting to be shown, and how many minutes after the last one.
 */
public class PushMessage {

    public String title;
    public String content;
    /** Minutes to wait before the message is shown. */
    public int delayMinutes;

    private boolean sent;

    public void markSent() {
        sent = true;
    }

    public boolean isSent() {
        return sent;
    }
}
