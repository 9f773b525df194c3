/*
 * Posts a text-and-image message to Weibo through the SDK's WbShareHandler, or starts SSO
 * authorization when the stored access token is not valid. The shared instance from getInstance
 * must first get init(activity), which stores the activity, the SSO handler and a registered share
 * handler that both share paths read. doShare takes a ShareMsgInfo, copies its text into fields
 * through initInfo and shares a local image path. share takes a ShareBean and, on a worker thread,
 * downloads the picture into a bitmap, using the app logo when no image comes back. Both paths act
 * only when WifiLimitHelper's dialog calls back onClickConnnet.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ShareBean;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaWeiboShareUtil {
    /**
     * Suffix appended after the description and URL in shareWeibo4IxroVik.
     */
    private final String WB_KUWO = " (来自@示例应用)";
    private Activity activity;
    /**
     * Set by initInfo before the dialog is shown, and read later inside the dialog callback.
     */
    private ShareMsgInfo msgInfo;
    private String wbContent;
    private SsoHandler mSsoHandler;
    private WbShareHandler handler;

    public SinaWeiboShareUtil() {
    }

    /**
     * The holder class is loaded on the first call, so INSTANCE is created lazily and exactly once
     * by the class loader.
     */
    public static SinaWeiboShareUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Blocking download, so it is only reached from the worker thread started in share; returns
     * null for a null URL, a null byte array, or bytes BitmapFactory cannot decode.
     */
    private Bitmap initBitMap(String albumPicUrl) {
        Bitmap bmp = null;
        if (albumPicUrl != null) {
            HttpRequest httpRequest = new HttpRequest();
            byte[] picBytes = httpRequest.getBytes(albumPicUrl);
            if (picBytes != null) {
                bmp = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
            }
        }
        return bmp;
    }


    public static void tipShareCancel() {
        ToastUtils.show("发送取消");
    }

    public static void tipShareFail() {
        ToastUtils.show("发送失败");
    }

    public static void tipShareSuccess() {
        ToastUtils.show("分享成功");
    }

    public void doShare(ShareMsgInfo info) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        // Runs before the dialog so the callback sees this call's message in msgInfo and
        // wbContent.
        initInfo(info);
        //限流
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                if (AccessTokenUtils.readAccessToken(activity).isSessionValid()) {
                    String weiboContent = wbContent + msgInfo.getShareUrl();
                    // The empty check is on wbContent alone, not on the concatenated text built
                    // above.
                    if ("".equals(wbContent)) {
                        ToastUtils.show("发送失败-分享内容不能为空");
                        return;
                    }
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    //设置文字
                    TextObject textObject = new TextObject();
                    textObject.text = weiboContent;
                    weiboMessage.textObject = textObject;
                    //设置图片
                    ImageObject imageObject = new ImageObject();
                    String path = msgInfo.getImagePath();
                    imageObject.imagePath = path;
                    weiboMessage.imageObject = imageObject;
                    handler.shareMessage(weiboMessage, false);
                } else {
                    if (mSsoHandler != null) {
                        // Without a valid token nothing is shared in this call; the user has to
                        // start the share again after authorizing.
                        mSsoHandler.authorize(new SinaOAuthUiListener(2, null));
                    }
                }
            }
        });

    }

    public WbShareHandler getHandler() {
        return this.handler;
    }

    /**
     * Must run before either share path, since both use activity, mSsoHandler and handler; any
     * exception is only printed, leaving later fields unset.
     */
    public void init(Activity activity) {
        try {
            this.activity = activity;
            mSsoHandler = SsoFactory.getSsoInstance(activity);
            handler = new WbShareHandler(activity);
            handler.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initInfo(ShareMsgInfo msgInfo) {
        this.msgInfo = msgInfo;

        // TextUtils.isEmpty treats null and "" alike, so the plain content is used whenever no
        // Weibo-specific text is set.
        if (!TextUtils.isEmpty(msgInfo.getWeiboText())) {
            wbContent = msgInfo.getWeiboText();
        } else {
            wbContent = msgInfo.getContent();
        }

    }

    public void release() {
        // Only the activity reference is dropped; the SSO and share handlers stay assigned.
        activity = null;
    }

    public void share(final ShareBean shareBean) {
        //限流
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // A new thread is used because shareWeibo4IxroVik downloads the image
                // synchronously through initBitMap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        shareWeibo4IxroVik(shareBean);
                    }
                }).start();
            }
        });

    }

    private void shareWeibo4IxroVik(ShareBean shareBean) {
        if (AccessTokenUtils.readAccessToken(activity).isSessionValid()) {
            String weiboContent = shareBean.description + shareBean.url + WB_KUWO;
            if ("".equals(shareBean.description)) {
                ToastUtils.show("发送失败-分享内容不能为空");
                return;
            }
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            //设置文字
            TextObject textObject = new TextObject();
            textObject.text = weiboContent;
            weiboMessage.textObject = textObject;
            //设置图片
            Bitmap bmp = initBitMap(shareBean.shareImgUrl);
            // Falls back to the bundled logo drawable when the download or decode yields null, so
            // a bitmap is always attached.
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.logo);
            }
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bmp);
            weiboMessage.imageObject = imageObject;
            handler.shareMessage(weiboMessage, false);

        } else {
            if (mSsoHandler != null) {
                mSsoHandler.authorize(new SinaOAuthUiListener(2, null));
            }
        }
    }

    private static class SingletonHolder {
        public static final SinaWeiboShareUtil INSTANCE = new SinaWeiboShareUtil();
    }

}
