package cn.zenrevik.ui.sharenew;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.mod.observer.ShareCallback;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.sharenew.core.CopyDownUrlHandler;
import cn.zenrevik.ui.sharenew.core.CopyUrlHandler;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.IShareMenu;
import cn.zenrevik.ui.sharenew.core.IShareMgr;
import cn.zenrevik.ui.sharenew.core.ISharePlug;
import cn.zenrevik.ui.sharenew.core.ShareData;

/**
 * Runs a share: the menu picks the target, the plug (or the data) is handed to the handler of
 * that target. Copy targets copy the link; a share to another app that cannot be reached is
 * reported as failed through ShareCallback.
 */
public final class ShareMgrImpl implements IShareMgr {

    /** Share target ids of the menu. */
    public static final int TYPE_WX_FRIEND = 1;
    public static final int TYPE_WX_CIRCLE = 2;
    public static final int TYPE_COPY_DOWN_URL = 10;
    public static final int TYPE_COPY_URL = 26;

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final ShareMgrImpl INSTANCE = new ShareMgrImpl();

    private volatile boolean sharing;
    private IWXAPI wxApi;

    private ShareMgrImpl() {
    }

    public static ShareMgrImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void share(int itemId, @NonNull ShareData shareData) {
        IShareHandler handler = handlerFor(itemId);
        handler.init();
        try {
            if (handler.isSupport()) {
                handler.share(shareData);
            }
        } finally {
            handler.release();
        }
    }

    @Override
    public void share(int itemId, @NonNull ISharePlug sharePlug) {
        sharePlug.share(itemId, handlerFor(itemId));
    }

    @Override
    public void shareWithMenu(@NonNull IShareMenu shareMenu, @NonNull final ShareData shareData) {
        shareMenu.setOnItemClickListener(new IShareMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                share(itemId, shareData);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        shareMenu.show();
    }

    @Override
    public void shareWithMenu(@NonNull IShareMenu shareMenu, @NonNull final ISharePlug sharePlug) {
        shareMenu.setOnItemClickListener(new IShareMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                share(itemId, sharePlug);
            }

            @Override
            public void onCancel() {
                sharePlug.cancel();
            }

            @Override
            public void onDismiss() {
            }
        });
        shareMenu.show();
    }

    /** True while a share to WeChat waits for its answer. */
    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(App.getInstance(), WX_APP_ID, true);
        }
        return wxApi;
    }

    private IShareHandler handlerFor(int itemId) {
        if (itemId == TYPE_COPY_URL) {
            return new CopyUrlHandler();
        } else if (itemId == TYPE_COPY_DOWN_URL) {
            return new CopyDownUrlHandler();
        }
        return new AppShareHandler(itemId);
    }

    /**
     * A share to another app (WeChat, QQ, Weibo). The app cannot be reached from here, so the
     * share ends as failed.
     */
    private final class AppShareHandler implements IShareHandler {

        private final int itemId;

        AppShareHandler(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void init() {
        }

        @Override
        public boolean isSupport() {
            if (itemId == TYPE_WX_FRIEND || itemId == TYPE_WX_CIRCLE) {
                return getWxApi().isWXAppInstalled();
            }
            return true;
        }

        @Override
        public void release() {
        }

        @Override
        public void share(@NonNull ShareData shareData) {
            setSharing(false);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK,
                    new ObserverCenter.ObserverCallback<ShareCallback>() {
                        @Override
                        public void call() {
                            ob.onShareFail();
                        }
                    });
        }
    }
}
