package cn.zenrevik.show.core.observers;

import org.json.JSONObject;

/**
 * Hears the room's chat connection on {@code ObserverType.OBSERVER_CHAT_MGR}: chat messages,
 * notices, private and system messages. Override what you need.
 */
public abstract class ChatMgrObserver {

    public void onReceiveChat(JSONObject message) {
    }

    public void onReceiveNotify(JSONObject message) {
    }

    public void onReceivePrivateMsg(JSONObject message) {
    }

    public void onReceiveSystemMsg(JSONObject message) {
    }

    /** The room's info changed on the chat server. */
    public void onRoomInfoChanged() {
    }
}
