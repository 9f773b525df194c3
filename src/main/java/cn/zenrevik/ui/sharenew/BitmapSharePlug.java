/*
 * Shares a caller-supplied bitmap together with ShareMsgInfo text by building platform-specific
 * data in share() and passing it to the IShareHandler synchronously. One ShareData instance is
 * created with the object and reused by every share() call. Each call copies in the Activity and
 * SSO handler set through the setters, so those setters must run first or the copied values are
 * null. The listener gets onCancel when the handler reports no support. It gets onFinish only
 * after the handler was actually called.
 */
package cn.zenrevik.ui.sharenew;

import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.AppLogger;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.ISharePlug;
import cn.zenrevik.ui.sharenew.core.ShareData;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

public class BitmapSharePlug implements ISharePlug {
    private static final String TAG = "BitmapSharePlug";
    private Bitmap mBitmap;
    private ShareMsgInfo mMsgInfo;
    private OnShareEventListener mListener;
    /**
     * Created once and reused across share() calls rather than rebuilt per call.
     */
    private ShareData mShareData = new ShareData();
    private int mType;
    private Activity mContext;
    private SsoHandler mSinaSsoHandler;

    public BitmapSharePlug(@NonNull Bitmap bitmap, @NonNull ShareMsgInfo msgInfo) {
        mBitmap = bitmap;
        mMsgInfo = msgInfo;
    }

    @Override
    public void cancel() {
        // Dropping the bitmap means any later share() builds its data with a null bitmap.
        mBitmap = null;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public void setActivity(Activity context) {
        mContext = context;
    }

    public void setOnShareEventListener(OnShareEventListener listener) {
        mListener = listener;
    }

    public void setSinaSsoHandler(SsoHandler sinaSsoHandler){
        mSinaSsoHandler = sinaSsoHandler;
    }

    @Override
    public void share(int type, @NonNull IShareHandler shareHandler) {
        String msg1;
        // An unsupported handler ends the call before any data is built.
        if(!shareHandler.isSupport()){
            if (mListener != null) {
                mListener.onCancel();
            }
            return;
        }
        mShareData.setCompelContext(mContext);
        mShareData.setSinaWbSsoHandler(mSinaSsoHandler);
        switch (type) {
            case 3:
                msg1 = mMsgInfo.getWeiboMsg();
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = mMsgInfo.getTitle();
                }
                String url = mMsgInfo.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    msg1 += url;
                }
                mShareData.buildSinaWb()
                        .bitmap(mBitmap)
                        .msg(msg1)
                        .build();
                break;
            case 5:
                // Prefers the remote image URL; otherwise the bitmap is saved locally and the
                // returned path is used. If both are empty, the list stays empty.
                msg1 = mMsgInfo.getImageUrl();
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = DensityUtils.saveBitmap(mBitmap);
                }
                ArrayList<String> imgUrls = new ArrayList<String>();
                if (!TextUtils.isEmpty(msg1)) {
                    imgUrls.add(msg1);
                }
                mShareData.buildQzoneTImage()
                        .title(mMsgInfo.getTitle())
                        .site("示例音乐")
                        .targetUrl(mMsgInfo.getUrl())
                        .imageUrls(imgUrls)
                        .build();
                break;
            case 6:
                msg1 = mMsgInfo.getImageUrl();
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = DensityUtils.saveBitmap(mBitmap);
                }
                // A fixed default image URL is the last fallback for QQ.
                if (TextUtils.isEmpty(msg1)) {
                    msg1 = "http://image.example/mac/2013/default-play.jpg";
                }

                if (TextUtils.isEmpty(msg1)) {
                    ToastUtils.show("QQ好友分享失败");
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    return;
                }
                mShareData.buildQQImage().appName("示例音乐").imageLocalUri(msg1).build();
                break;
            case 1:
            case 2:
                // WeChat receives the full bitmap plus a 150x150 thumbnail.
                byte[] thumb = Utils.imgThumbFromBitmap(mBitmap, 150, 150);
                mShareData.buildWx().typeImage().bitmap(mBitmap).thumb(thumb).build();
                break;
            case 26:
                mShareData.setCopyUrl(mMsgInfo.getUrl());
                break;
            case 10:
                // Code 10 copies the download URL, while code 26 copies the page URL.
                mShareData.setCopyDownUrl(mMsgInfo.getDownUrl());
                break;
        }

        // When ShareData reports itself empty, only a log entry is written and the listener
        // receives neither onFinish nor onCancel.
        if (!mShareData.isEmpty()) {
            shareHandler.share(mShareData);
            if (mListener != null) {
                mListener.onFinish(type);
            }
        }else{
            AppLogger.logMessage(TAG,"share data is empty!");
        }
    }

}
