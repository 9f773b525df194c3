// The live-room chat observer (IChatMgrObserver).
package cn.zenrevik.a.d;

import org.json.JSONObject;

/**
 * Messages of the room chat (public, private, system) and a renewed chat signature, sent on
 * ObserverType.OBSERVER_CHAT_MGR.
 */
public interface IChatMgrObserver {
    void IChatMgrObserver_onPubMsg(JSONObject msg);

    void IChatMgrObserver_onPriMsg(JSONObject msg);

    void IChatMgrObserver_onSysMsg(JSONObject msg);

    void IChatMgrObserver_onChatSigUpdated();
}
