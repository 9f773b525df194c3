package core.app.mod.observers.types;

import cn.zenrevik.core.messages.ObserverBase;
import java.util.List;

import cn.zenrevik.ui.poster.PosterPictureInfo;

/**
 * Pictures for the lyric poster were loaded (ObserverType.OBSERVER_POSTER); empty callbacks.
 */
public class PosterObserver implements ObserverBase {

    public void onPosterPictureSuccess(List<PosterPictureInfo> pictures) {
    }

    public void onPosterPictureFailed(int errorCode, String message) {
    }
}
