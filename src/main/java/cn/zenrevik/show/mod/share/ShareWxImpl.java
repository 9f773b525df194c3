package cn.zenrevik.show.mod.share;

import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ShareListener;

/**
 * The answer of WeChat to a share of a room, as its result code (0 shared, -2 cancelled, other
 * failed), told to the room's {@link ShareListener}s on ObserverType.OBSERVER_SHARE.
 */
public final class ShareWxImpl {

    /** The platform code of WeChat in the share results. */
    public static final int PLATFORM_WX = 1;

    private static final ShareWxImpl INSTANCE = new ShareWxImpl();

    private ShareWxImpl() {
    }

    public static ShareWxImpl getInstance() {
        return INSTANCE;
    }

    public void doResponse(final int code) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_SHARE, new ObserverCenter.EventTask<ShareListener>() {
            @Override
            public void call() {
                if (code == 0) {
                    observer.onShareSuccess(PLATFORM_WX);
                } else if (code == -2) {
                    observer.onShareCancel();
                } else {
                    observer.onShareFailed(PLATFORM_WX);
                }
            }
        });
    }
}
