package cn.zenrevik.mod.poster;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ui.poster.PosterPictureInfo;
import core.app.mod.observers.types.PosterObserver;

/**
 * Keeps the chosen poster picture. No artist picture server answers this build: a request
 * reports a failure to the observers.
 */
public class PosterMgrImpl implements IPosterMgr {

    private volatile PosterPictureInfo selected;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        selected = null;
    }

    @Override
    public void asynRequestArtistPictureList(String url) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_POSTER, new ObserverCenter.ObserverCallback<PosterObserver>() {
            @Override
            public void call() {
                ob.onPosterPictureFailed(IAdMgr.ERROR_DOWNLOAD, "no data");
            }
        });
    }

    @Override
    public void selectPictureToPoster(PosterPictureInfo picture) {
        selected = picture;
    }
}
