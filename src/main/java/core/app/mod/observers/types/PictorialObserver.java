/*
 * Empty base class whose subclasses override only the results they need; list and comment results
 * each have a success and an error callback.
 */
package core.app.mod.observers.types;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;

/**
 * Pictorial list and comment results (ObserverType.OBSERVER_PICTORIAL); empty callbacks.
 */
public class PictorialObserver implements ObserverBase {

    public void onListSuccess(PictorialRoot root) {
    }

    public void onListError(int errorCode, String message) {
    }

    public void onPictorialCommentSuccess(long id, int count) {
    }

    public void onPictorialCommentError(int errorCode, String message) {
    }
}
