package cn.zenrevik.mod.pictorial;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import core.app.mod.observers.types.PictorialObserver;

/**
 * No pictorial server answers this build: every request reports an error to the observers.
 */
public class PictorialMgrImpl implements IPictorialMgr {

    private static final String NO_DATA = "no data";

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void requestPictorialList(int page) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PICTORIAL, new ObserverCenter.ObserverCallback<PictorialObserver>() {
            @Override
            public void call() {
                ob.onListError(IAdMgr.ERROR_DOWNLOAD, NO_DATA);
            }
        });
    }

    @Override
    public void requestPictorialCommentInfos(long rid, String name) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PICTORIAL, new ObserverCenter.ObserverCallback<PictorialObserver>() {
            @Override
            public void call() {
                ob.onPictorialCommentError(IAdMgr.ERROR_DOWNLOAD, NO_DATA);
            }
        });
    }
}
