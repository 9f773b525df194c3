/*
 * A bound service that takes image-share requests over a Messenger. A client sends a Message whose
 * what is one of the CONTROL_SHARE_* codes and whose obj is a Bundle. The handler routes those
 * four codes to sharePic, which unpacks the Bundle into a ServiceShareUtils and calls the share
 * method matching the code.
 */
package cn.zenrevik.service.local;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.ui.share.ServiceShareUtils;
import cn.zenrevik.ui.share.ShareAppAdapter;

public class WebService extends Service {
    public static final int CONTROL_SHARE_QQ_FRIEND_PIC = 1009;
    public static final int CONTROL_SHARE_SINA_PIC = 1008;
    public static final int CONTROL_SHARE_WX_CYCLE_PIC = 1006;
    public static final int CONTROL_SHARE_WX_FRIEND_PIC = 1007;
    private static final String TAG = "WebService";
    /**
     * Built with no looper argument, so messages run on the thread that created the service.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message message) {
            Message.obtain(message);
            switch (message.what) {
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                    WebService.this.sharePic(message);
                    return;
                // Any code outside 1006 to 1009 is only logged.
                default:
                    Log.e(WebService.TAG, "发送消息木有处理,不知道什么情况");
                    return;
            }
        }
    });

    private void sharePic(Message message) {
        // Precondition: message.obj is a Bundle holding isStartPic, isNoProxy, curInfo,
        // shareProvider and bitmap.
        Bundle bundle = (Bundle) message.obj;
        // Needed so the app's own serialized and parcelable classes can be rebuilt from the
        // Bundle.
        bundle.setClassLoader(getClassLoader());
        boolean isStartPic = bundle.getBoolean("isStartPic");
        boolean isNoProxy = bundle.getBoolean("isNoProxy");
        ShareMsgInfo shareMsgInfo = (ShareMsgInfo) bundle.getSerializable("curInfo");
        ShareAppAdapter.ShareProvider shareProvider = (ShareAppAdapter.ShareProvider) bundle.getSerializable("shareProvider");
        Bitmap bitmap = (Bitmap) bundle.getParcelable("bitmap");
        ServiceShareUtils serviceShareUtils = new ServiceShareUtils(isStartPic, isNoProxy, shareMsgInfo, shareProvider);
        switch (message.what) {
            case 1006:
                serviceShareUtils.shareWXMomentsPic(bitmap);
                return;
            case 1007:
                serviceShareUtils.shareWXFriendsPic(bitmap);
                return;
            case 1008:
                serviceShareUtils.shareSinaWeiboPic(bitmap);
                return;
            case 1009:
                serviceShareUtils.shareQQFriends(bitmap);
                return;
            default:
                return;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same Messenger, so all clients share one handler.
        return this.mMessenger.getBinder();
    }
}
