/*
 * Gives every IUserPicMgrObserver callback an empty body, so an observer of user picture changes
 * can extend this class and override only the events it handles.
 */
package app.core.mod.observer;

import android.graphics.Bitmap;

import cn.zenrevik.core.observers.IUserPicMgrObserver;

/**
 * IUserPicMgrObserver with empty callbacks; subclasses override what they need.
 */
public class UserPicObserver implements IUserPicMgrObserver {

    @Override
    public void IUserPicMgrObserver_Changed(String url) {
    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean success, String url) {
    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean success, Bitmap bitmap) {
    }
}
