/*
 * Reports the file path of a cropped picture to the user-picture observers. handleCropResult
 * ignores a null Intent. notifyPath always notifies: success is false and the path is null when
 * the Uri is null or has no path.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.net.Uri;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.messages.ObserverId;
import cn.zenrevik.show.core.observers.IUserPicObserver;

/**
 * Hands the picture cropped for a web page (file path) to the page that asked for it.
 */
public final class WebImageCropHandler {

    private WebImageCropHandler() {
    }

    public static void handleCropResult(Intent data) {
        if (data != null) {
            notifyPath(data.getData());
        }
    }

    static void notifyPath(Uri uri) {
        // Both values are computed once as finals, so the asynchronous caller sees exactly what
        // was decided here.
        final boolean success = ImageCropHandler.hasPath(uri);
        final String path = success ? uri.getPath() : null;
        MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {
            @Override
            public void call() {
                ob.onUserPicPathSelected(success, path);
            }
        });
    }
}
