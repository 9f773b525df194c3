package cn.zenrevik.show.core.observers.live;

import org.json.JSONObject;

/** Hears the room's chat commands on {@code ObserverType.OBSERVER_CHAT_MGR}. Override what you need. */
public abstract class ChatObserver {

    /** A chat command ("cmd" names it) arrived. */
    public void onChatMessage(JSONObject message) {
    }
}
