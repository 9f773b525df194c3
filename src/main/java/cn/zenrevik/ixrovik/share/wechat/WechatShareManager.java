/*
 * Checks the share, then does the slow work on a network thread: it builds a WeChat web page
 * message from the bean, adds a cover thumbnail when one can be made and hands the request to the
 * WeChat API object. loadThumb downloads the cover, scales it and compresses it at falling quality
 * until it fits under the size cap, returning null so the share goes out without a picture when
 * any step fails.
 */
package cn.zenrevik.ixrovik.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.bean.ShareBean;
import cn.zenrevik.ui.share.SimpleShareUtils;
import cn.zenrevik.ui.sharenew.ShareMgrImpl;

/**
 * Shares an audiobook page to WeChat (a chat or the moments) as a web page with the cover as its
 * thumbnail, through the app's WeChat API object.
 */
public final class WechatShareManager {

    private static final WechatShareManager INSTANCE = new WechatShareManager();

    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_SIZE = 120;
    /**
     * 32768 bytes, checked against each compressed attempt in loadThumb.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    private WechatShareManager() {
    }

    public static WechatShareManager getInstance() {
        return INSTANCE;
    }

    /** toFriend true shares to a chat, false to the moments. */
    public void share(final boolean toFriend, final ShareBean bean) {
        // Without a bean or a url nothing is sent and no toast is shown.
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        // The installed check runs on the calling thread, before any background work is queued.
        final IWXAPI api = ShareMgrImpl.getInstance().getWxApi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        // The download and sendReq both run on the network thread, off the caller's thread.
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = bean.url;
                WXMediaMessage msg = new WXMediaMessage(page);
                msg.title = bean.title;
                msg.description = bean.description;
                byte[] thumb = loadThumb(bean.shareImgUrl);
                // When no thumbnail could be made, thumbData is left unset and the page is still
                // shared.
                if (thumb != null) {
                    msg.thumbData = thumb;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The send time in milliseconds tags the request, so separate shares get different
                // transaction strings.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // Only a false return from sendReq shows the failure toast.
                if (!api.sendReq(req)) {
                    ToastUtils.show("分享失败");
                }
            }
        });
    }

    /** The cover scaled to a thumbnail, as JPEG bytes; null when it cannot be had. */
    private static byte[] loadThumb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] data = new HttpRequest().download(url);
            // A failed download or bytes that do not decode both end here with null.
            Bitmap src = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (src == null) {
                return null;
            }
            // Scales to a fixed 120 by 120 square, so a cover of another shape is stretched.
            Bitmap scaled = Bitmap.createScaledBitmap(src, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap may hand back the source itself, which must not be recycled while
            // still in use.
            if (scaled != src) {
                src.recycle();
            }
            // Tries qualities 90, 70, 50 and 30; if even 30 is over the cap, the loop ends and
            // null is returned.
            for (int quality = 90; quality >= 30; quality -= 20) {
                byte[] bytes = SimpleShareUtils.bmpToByteArray(scaled, quality, false);
                if (bytes.length <= MAX_THUMB_BYTES) {
                    scaled.recycle();
                    return bytes;
                }
            }
            scaled.recycle();
        } catch (Exception e) {
            // No thumbnail then.
        }
        return null;
    }
}
