/*
 * Turns one ShareMsgInfo into a share request for the chosen share type and passes it to an
 * IShareHandler. share() checks the message and the network, notifies the listeners, and for
 * message type 124 may first swap in a URL from the server; shareMsgInfo() then dispatches by
 * share type. Paths that need a picture first load it from cached bytes, an HTTP GET or
 * ImageLoader. They then fill the single mShareData through its builders and end in doShare(). The
 * progress dialog, the cancel flag and mShareData are shared by these async callbacks, and share()
 * must run first because it sets mContext and mShareHandler.
 */
package cn.zenrevik.ui.sharenew;

import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.ISharePlug;
import cn.zenrevik.ui.sharenew.core.ShareData;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.core.kit.image.callback.ImageCallback;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.utils.UriUtils;

import app.log.AppLogger;

import java.net.Proxy;

public class ShareMsgInfoPlug implements ISharePlug {
    private static final String TAG = "ShareMsgInfoPlug";
    private Context mContext;
    private OnRebuildBeforeShare mRebuildListener;
    private OnShareEventListener mListener;
    private IShareHandler mShareHandler;
    private ShareMsgInfo mMsgInfo;
    /**
     * When true, each HTTP request built here (the playlist URL lookup and the thumbnail download)
     * is sent with Proxy.NO_PROXY.
     */
    private boolean isNoProxy = false;

    private ProgressDialog mProgressDialog = null;

    /**
     * Set by cancel() and never cleared in this class, so after one cancel this instance drops
     * every later doShare(), including those from loads still in flight.
     */
    private boolean isCancelShare = false;

    /**
     * Created once per plug and reused; each builder call writes into it before doShare() hands it
     * to the handler.
     */
    private ShareData mShareData = new ShareData();

    public ShareMsgInfoPlug(@NonNull ShareMsgInfo msgInfo, boolean isNoProxy) {
        this.mMsgInfo = msgInfo;
        this.isNoProxy = isNoProxy;
    }

    /**
     * Builds the dialog lazily on mContext, so it must be called after share() has set a context;
     * outside touches cannot dismiss it, and any cancel of the dialog routes to cancel().
     */
    private ProgressDialog createProgressIfNeed() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载分享资源");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });
        }
        return mProgressDialog;
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The single exit to the handler; checking isCancelShare here means async paths that finish
     * after cancel() still build data but never send it.
     */
    private void doShare() {
        if (isCancelShare) {
            return;
        }
        mShareHandler.share(mShareData);
    }


    /**
     * Shows the progress dialog before the load starts, so every callback passed here must dismiss
     * it.
     */
    private void downloadSharePic(String picUrl, ImageCallback imageCallback) {
        createProgressIfNeed().show();
        Uri uri = UriUtils.parseUri(picUrl);
        ImageLoader.getInstance().loadBitmap(uri, 0, 0, imageCallback);
    }

    /**
     * Success and failure both end in a share: on failure the bundled logo drawable replaces the
     * downloaded picture, so a broken picture URL does not block the post.
     */
    private void downloadPicForSina(String picUrl, final String msg) {
        downloadSharePic(picUrl, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap icon) {
                dismissProgress();
                mShareData.buildSinaWb()
                        .bitmap(icon)
                        .msg(msg)
                        .build();
                doShare();
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgress();
                Bitmap icon = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.logo);
                mShareData.buildSinaWb()
                        .bitmap(icon)
                        .msg(msg)
                        .build();
                doShare();
            }
        });
    }


    /**
     * Gets the thumbnail for share types 1 and 2 in one of three ways: with no picture URL it
     * shares without a thumbnail, a cached SMALLPIC_CACHE file is read synchronously, and
     * otherwise an async GET with a 10000 ms timeout fetches it while HttpNotify carries the type
     * on to sendWx().
     */
    private void prepareWx(final int type) {
        String picUrl = mMsgInfo.getSharePicUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            String fpath = CacheManager.getInstance().getCacheFilePath("SMALLPIC_CACHE", picUrl);
            // A null or blank path counts as a cache miss.
            if (fpath == null || TextUtils.isEmpty(fpath.trim())) {
                HttpRequest mImageSession = new HttpRequest();
                mImageSession.setTimeout(10000L);
                if (isNoProxy) {
                    mImageSession.setProxy(Proxy.NO_PROXY);
                }
                mImageSession.asyncGet(picUrl, new HttpNotify(type));

            } else {
                byte[] byteArr = CacheManager.getInstance().readBytes("SMALLPIC_CACHE", picUrl);
                sendWx(byteArr, type);
            }
        } else {
            sendWx(null, type);
        }
    }

    /**
     * The text is the weibo text if present, else the description, with the URL appended directly
     * and no separator; for example, text "Listen now " and URL "u" give "Listen now u".
     */
    private void sendSinaWb() {
        String msg;
        if (TextUtils.isEmpty(mMsgInfo.getWeiboText())) {
            msg = mMsgInfo.getDescription() + mMsgInfo.getUrl();
        } else {
            msg = mMsgInfo.getWeiboText() + mMsgInfo.getUrl();
        }

        // Without a picture URL the logo drawable is shared at once with no dialog; otherwise the
        // picture is downloaded first.
        if (TextUtils.isEmpty(mMsgInfo.getSharePicUrl())) {
            Bitmap icon = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.logo);
            mShareData.buildSinaWb()
                    .bitmap(icon)
                    .msg(msg)
                    .build();
            doShare();
        } else {
            downloadPicForSina(mMsgInfo.getSharePicUrl(), msg);
        }

    }

    /**
     * Runs after share() has done its checks; type 5 skips mShareData and the handler and opens an
     * entry fragment with the message, and unknown types are only logged.
     */
    private void shareMsgInfo(int shareType) {
        switch (shareType) {
            case 1:
            case 2:
                prepareWx(shareType);
                break;
            case 3:
                sendSinaWb();
                break;
            case 5: {
                TencentQzoneEntryFragment fragment = new TencentQzoneEntryFragment();
                fragment.msgInfo = mMsgInfo;
                FragmentNavigator.getInstance().showFragment(fragment,
                        new FragmentOptions.FragmentOptionsBuilder()
                                .setEnterAnim(R.anim.slide_bottom_in).build());
            }
            break;
            case 10: {
                mShareData.setCopyDownUrl(mMsgInfo.getDownloadUrl());
                doShare();
            }
            break;
            case 6: {
                // Default picture, used when the message has no share picture URL.
                String share_pic_url = "http://img.melodybox.example/mac/2013/default-play.jpg";
                if (!TextUtils.isEmpty(mMsgInfo.getSharePicUrl())) {
                    share_pic_url = mMsgInfo.getSharePicUrl();
                }

                mShareData.buildQQTImage()
                        .title(mMsgInfo.getTitle())
                        .summary(mMsgInfo.getDescription())
                        .targetUrl(mMsgInfo.getUrl())
                        .imageUri(share_pic_url)
                        .build();
                doShare();
            }
            break;
            // Types 10 and 26 only set a URL to copy (the download URL or the message URL) and
            // hand it to the handler.
            case 26: {
                String text = mMsgInfo.getUrl();
                mShareData.setCopyUrl(text);
                doShare();
            }
            break;
            default:
                AppLogger.e(TAG, "ShareMsgInfoPlug is not support this share type :[ " + shareType + " ]!");
                break;
        }
    }

    /**
     * Marks the plug cancelled and tells the listener; requests already started still complete,
     * but doShare() drops their result.
     */
    @Override
    public void cancel() {
        isCancelShare = true;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void share(int shareType, @NonNull final IShareHandler handler) {
        if (mContext == null) {
            mContext = MainActivity.getInstance();
        }
        if (!handler.isSupport()) {
            return;
        }
        if (mMsgInfo == null) {
            return;
        }

        if (shareType != 3 && shareType != 10 && shareType != 26) {
            if (TextUtils.isEmpty(mMsgInfo.getTitle())) {
                return;
            }

        }

        if (TextUtils.isEmpty(mMsgInfo.getDescription()) && TextUtils.isEmpty(mMsgInfo.getWeiboText())
                && TextUtils.isEmpty(mMsgInfo.getWxDescription()) && TextUtils.isEmpty(mMsgInfo.getContent()))
            return;

        if (TextUtils.isEmpty(mMsgInfo.getUrl()))
            return;

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            if (mListener != null) {
                mListener.onCancel();
            }
            return;
        }

        mShareHandler = handler;

        // onFinish fires before the share is built or sent, and the listener is then cleared so it
        // fires once; after this, cancel() no longer reaches it.
        if (mListener != null) {
            mListener.onFinish(shareType);
            mListener = null;
        }

        // The rebuild hook may change mMsgInfo before the target URL is rewritten for this share
        // type.
        if (mRebuildListener != null) {
            mRebuildListener.rebuild(shareType, mMsgInfo);
        }

        Utils.replaceTargetUrl(mMsgInfo, shareType);

        // For type 124 the share URL is first fetched from the playlist share endpoint by message
        // id, and progress shows once the request starts.
        if (mMsgInfo.getType() == 124) {
            HttpRequest mWapShareSession = new HttpRequest();
            mWapShareSession.setTimeout(10000L);
            if (isNoProxy) {
                mWapShareSession.setProxy(Proxy.NO_PROXY);
            }
            mWapShareSession.asyncGet(UrlManager.getPlaylistShareUrl(mMsgInfo.getId()), new HttpNotifyListener() {
                @Override
                public void IHttpNotifyStart(HttpRequest httpRequest, int urlRet, HttpResult remark) {
                    createProgressIfNeed().show();
                }

                @Override
                public void IHttpNotifyProgress(HttpRequest httpRequest, int urlRet, int total,
                                                byte[] byteArr, int downloadsize) {
                }

                @Override
                public void IHttpNotifyFinish(HttpRequest httpReq, HttpResult httpResult) {
                    dismissProgress();
                    String result = httpResult.dataToString();
                    // An empty reply keeps the current URL; otherwise the reply plus
                    // "?t=plantform" becomes the URL, and replaceTargetUrl runs again because the
                    // URL it rewrote earlier has just been replaced.
                    if (TextUtils.isEmpty(result)) {
                        shareMsgInfo(shareType);
                    } else {
                        result += "?t=plantform";
                        mMsgInfo.setUrl(result);
                        Utils.replaceTargetUrl(mMsgInfo, shareType);
                        shareMsgInfo(shareType);
                    }
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest httpReq, HttpResult
                        error) {
                    // A failed lookup still shares, using the URL as it was before the request.
                    dismissProgress();
                    shareMsgInfo(shareType);
                }
            });
        } else {
            shareMsgInfo(shareType);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setOnEventListener(OnShareEventListener listener) {
        mListener = listener;
    }

    public void setOnRebuildBeforeShare(OnRebuildBeforeShare rebuildListener) {
        this.mRebuildListener = rebuildListener;
    }

    /**
     * Carries the share type from prepareWx() into the async download, since the callbacks receive
     * only the request and its result.
     */
    private class HttpNotify implements HttpNotifyListener {
        private int shareType;

        private HttpNotify(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void IHttpNotifyStart(HttpRequest httpRequest, int urlRet, HttpResult httpResult) {
            createProgressIfNeed().show();
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest httpRequest, int urlRet, int total,
                                        byte[] byteArr, int downloadsize) {
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest httpReq, HttpResult httpResult) {
            // The raw response bytes go to sendWx() unchecked; sendWx() ignores a null or empty
            // array and shares without a thumbnail.
            dismissProgress();
            byte[] data = httpResult.data;
            sendWx(data, shareType);
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest httpReq, HttpResult
                error) {
            // On failure only a timeout toast is shown and nothing is shared, whereas the
            // buildSinaWb path falls back to the logo.
            dismissProgress();
            ToastUtils.show("获取分享资源超时");
        }
    }

    /**
     * Builds the buildWx share data from the message and optional raw image bytes; the description
     * is the WX description if set, else the general description.
     */
    private void sendWx(byte[] byteArr, int shareType) {
        byte[] picData = null;
        String webpageUrl = mMsgInfo.getUrl();
        String description = TextUtils.isEmpty(mMsgInfo.getWxDescription()) ? mMsgInfo.getDescription() : mMsgInfo.getWxDescription();
        String title = mMsgInfo.getTitle();
        // The mini-program form needs both the "miniapp" type and Utils.isSupportSmallAppShare();
        // its thumbnail uses 500 by 500 bounds plus the extra 131072 argument, while the web form
        // uses 150 by 150.
        if ("miniapp".equals(mMsgInfo.getWxType()) && Utils.isSupportSmallAppShare()) {
            if (byteArr != null && byteArr.length > 0) {
                picData = Utils.imgThumbFromByte(mContext, byteArr, 500, 500, 131072);
            }
            mShareData.buildWx()
                    .typeSmallApp()
                    .path(mMsgInfo.getMiniAppPath())
                    .userName(mMsgInfo.getMiniAppUserName())
                    .webpageUrl(mMsgInfo.getUrl())
                    .thumb(picData)
                    .title(title)
                    .description(description)
                    .build();
        } else {
            if (byteArr != null && byteArr.length > 0) {
                picData = Utils.imgThumbFromByte(mContext, byteArr, 150, 150);
            }
            ShareData.WXBuilder.WebBuilder webBuilder = mShareData.buildWx()
                    .typeWeb()
                    .thumb(picData)
                    .webpageUrl(webpageUrl)
                    .description(description)
                    .title(title);
            // For message type 10003 on share type 2 the description also replaces the title, so
            // both fields carry the same text.
            if (10003 == mMsgInfo.getType() && 2 == shareType) {
                webBuilder.title(description);
            }
            webBuilder.build();
        }
        doShare();
    }

    /**
     * Called from share() before the URL is rewritten, which lets the caller adjust the message
     * for each share type.
     */
    public interface OnRebuildBeforeShare {
        void rebuild(int shareType, ShareMsgInfo msgInfo);
    }
}
