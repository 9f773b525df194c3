/*
 * Message centre counts as empty methods declared on this class: a success with the count object,
 * an error with its error object, and a change in the read count.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;

/**
 * New-message counts of the message centre (ObserverType.OBSERVER_MSGCENTER); empty callbacks.
 */
public class MsgCenterObserver implements ObserverBase {

    public void onNewMsgNumSuccessed(KSingNewMsgNum num) {
    }

    public void onNewMsgNumError(KSingMsgError error) {
    }

    public void onReadNewMsgNumChanged(int count) {
    }
}
