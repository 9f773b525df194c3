/*
 * Sends the result of a crop to the user-picture observers. A Bitmap in the extras under "data"
 * goes out asynchronously through onUserPicSelected. Otherwise the Intent's Uri goes to
 * WebImageCropHandler.notifyPath, which reports a file path or a failure.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.messages.ObserverId;
import cn.zenrevik.show.core.observers.IUserPicObserver;

/**
 * Hands the head picture cropped by the system cropper to the pages waiting for it.
 */
public final class ImageCropHandler {

    private ImageCropHandler() {
    }

    public static void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        // If the bundle or key is missing, extra is null and the code falls through to the Uri
        // branch.
        Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
        if (extra instanceof Bitmap) {
            final Bitmap picture = (Bitmap) extra;
            MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {
                @Override
                public void call() {
                    ob.onUserPicSelected(true, picture);
                }
            });
            return;
        }
        WebImageCropHandler.notifyPath(data.getData());
    }

    /**
     * Shared with WebImageCropHandler: true only when there is a Uri and it has a path part.
     */
    static boolean hasPath(Uri uri) {
        return uri != null && uri.getPath() != null;
    }
}
