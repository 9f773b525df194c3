package cn.zenrevik.show.core.manager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The chat messages of the live room kept for its chat view (the last 200). */
public final class LiveMessageMgr {

    private static final int MAX = 200;

    private final List<JSONObject> messages = new ArrayList<JSONObject>();

    LiveMessageMgr() {
    }

    public synchronized void add(JSONObject message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        if (messages.size() > MAX) {
            messages.remove(0);
        }
    }

    public synchronized List<JSONObject> getMessages() {
        return new ArrayList<JSONObject>(messages);
    }

    /** Drops the messages of the room being left. */
    public synchronized void reset() {
        messages.clear();
    }
}
