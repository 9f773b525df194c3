package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import core.app.model.observer.UserPicEvent;

/**
 * Head picture events, sent on ObserverType.OBSERVER_USERPIC.
 */
public interface IUserPicMgrObserver extends UserPicEvent {

    /** The picture upload finished. */
    void IUserPicMgrObserver_Completed(boolean success, String url);

    /** The picture of the audiobook account changed. */
    void IUserPicMgrObserver_ChangedXC(boolean success, Bitmap bitmap);
}
