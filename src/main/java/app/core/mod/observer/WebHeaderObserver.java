package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;
import android.graphics.Bitmap;


/**
 * A photo for the web page header was taken or picked (ObserverType.OBSERVER_WEB_HEADER); empty callback.
 */
public class WebHeaderObserver implements ObserverBase {

    public void L4(boolean completed, Bitmap bitmap, int action) {
    }
}
