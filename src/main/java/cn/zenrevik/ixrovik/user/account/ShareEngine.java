package cn.zenrevik.ixrovik.user.account;

import android.content.Intent;

import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * Shares of the old audiobook app to QQ and Qzone. This build has no QQ client SDK (its stand-in
 * refuses every share), so a share result cannot mean success: the user is told the share failed.
 */
public final class ShareEngine {

    /** Receives the activity result of a share. */
    public interface ShareHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Request codes of the QQ and Qzone share activities. */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final ShareEngine INSTANCE = new ShareEngine();

    private final ShareHandler handler = new ShareHandler() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) {
                ToastUtil.show("分享失败");
            }
        }
    };

    private ShareEngine() {
    }

    public static ShareEngine getInstance() {
        return INSTANCE;
    }

    public ShareHandler getShareHandler() {
        return handler;
    }
}
