/*
 * Shares a fixed set of strings given to the constructor (URL, data URL, title, description, weibo
 * text, zone text and thumbnail URL) as web page, music or video content, chosen by mType. share()
 * makes a fresh ShareData, requires a context and the network, and dispatches by share type. Types
 * 1 and 2 fetch the thumbnail over HTTP, type 3 loads it through ImageLoader, and types 5 and 6
 * pass thumbnail URLs straight to the builders. Every path ends in doShare(), which drops the
 * share once cancel() has set the flag.
 */
package cn.zenrevik.ui.sharenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.ISharePlug;
import cn.zenrevik.ui.sharenew.core.ShareData;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SimpleSharePlug implements ISharePlug {

    /**
     * Values for mType: sendWx() picks its builder by them, and the type 6 path treats any value
     * other than TYPE_WEBPAGE as audio.
     */
    public static final int TYPE_WEBPAGE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VEDIO = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }


    private Context mContext;
    private ShareData mShareData;
    private IShareHandler mShareHandler;
    /**
     * Never reset, so one cancel stops this instance from sharing again.
     */
    private boolean isCancelShare = false;
    private ProgressDialog mProgressDialog = null;
    /**
     * Kept so that cancel() can stop the thumbnail download started by prepareWx().
     */
    private HttpRequest mImageSession;

    private String mUrl;
    private String mDataUrl;
    private String mTitle;
    private String mDescription;
    private String mThumb;
    private String mWeibo;
    private String mZone;
    private int mType;

    public SimpleSharePlug(String url, String dataUrl, String title, String description,
                           String weibo, String zone, String thumb, int type) {
        mUrl = url;
        mDataUrl = dataUrl;
        mTitle = title;
        mDescription = description;
        mWeibo = weibo;
        mZone = zone;
        mThumb = thumb;
        mType = type;
    }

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

    private void doShare() {
        if (isCancelShare) {
            return;
        }
        mShareHandler.share(mShareData);
    }

    /**
     * Also cancels a running thumbnail request; the ImageLoader load in sendSina() keeps running,
     * but the flag drops its share.
     */
    @Override
    public void cancel() {
        isCancelShare = true;
        if (mImageSession != null) {
            mImageSession.cancel();
        }
    }

    @Override
    public void share(int shareType, @NonNull IShareHandler handler) {
        if (!handler.isSupport()) {
            return;
        }
        mShareHandler = handler;
        mShareData = new ShareData();

        if (mContext == null) {
            mContext = MainActivity.getInstance();
        }
        if (mContext == null) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        switch (shareType) {
            case 1:
            case 2:
                prepareWx();
                break;
            case 3:
                sendSina();
                break;
            case 5:
                // Uses the zone text, not the title, as the title, and Utils.getQQZoneImageUrls
                // turns the thumbnail URL into the image URL list.
                mShareData.buildQzoneTImage()
                        .site("悦声")
                        .title(mZone)
                        .targetUrl(mUrl)
                        .imageUrls(Utils.getQQZoneImageUrls(mThumb))
                        .build();
                doShare();
                break;
            case 6:
                String share_pic_url = "http://img.melodybox.example/mac/2013/default-play.jpg";
                if (!TextUtils.isEmpty(mThumb)) {
                    share_pic_url = mThumb;
                }
                // Only TYPE_WEBPAGE shares as text with an image; music, video and any other mType
                // try the audio form.
                if (mType == TYPE_WEBPAGE) {
                    sendQQTextImage(share_pic_url);
                } else {
                    sendQQAudio(share_pic_url);
                }
                break;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private void prepareWx() {
        if (!TextUtils.isEmpty(mThumb)) {
            mImageSession = new HttpRequest();
            mImageSession.setTimeout(10000L);
            // Progress is shown when the request starts, not before it is sent.
            mImageSession.asyncGet(mThumb, new HttpNotifyListener() {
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
                    // A result that is not OK or has no data is handled by calling
                    // IHttpNotifyFailed directly, so both outcomes dismiss the dialog and still
                    // share, without a thumbnail on failure.
                    if (httpResult.isOk() && httpResult.data != null) {
                        byte[] thumb = Utils.imgThumbFromByte(mContext, httpResult.data, 150, 150);
                        sendWx(thumb);
                    } else {
                        IHttpNotifyFailed(null, null);
                    }
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest httpReq, HttpResult
                        error) {
                    dismissProgress();
                    sendWx(null);
                }
            });
        } else {
            // no thumbnail to fetch, share without one
            sendWx(null);
        }
    }

    private void sendWx(byte[] thumb) {
        // An mType that matches none of the three constants builds nothing, yet doShare() still
        // sends the fresh, unfilled ShareData.
        if (mType == TYPE_MUSIC) {
            mShareData.buildWx()
                    .typeMusic()
                    .musicUrl(mUrl)
                    .musicDataUrl(mDataUrl)
                    .title(mTitle)
                    .description(mDescription)
                    .thumb(thumb)
                    .build();
        } else if (mType == TYPE_VEDIO) {
            mShareData.buildWx()
                    .typeVideo()
                    .videoUrl(mUrl)
                    .title(mTitle)
                    .thumb(thumb)
                    .description(mDescription)
                    .build();
        } else if (mType == TYPE_WEBPAGE) {
            mShareData.buildWx()
                    .typeWeb()
                    .webpageUrl(mUrl)
                    .title(mTitle)
                    .thumb(thumb)
                    .description(mDescription)
                    .build();
        }
        doShare();
    }

    private void sendQQAudio(String thumb) {
        // The audio form needs a data URL starting with "http", which also matches "https";
        // otherwise it falls back to the text-and-image form with the same thumbnail.
        if (!TextUtils.isEmpty(mDataUrl) && mDataUrl.startsWith("http")) {
            mShareData.buildQQAudio()
                    .imageUri(thumb)
                    .title(mTitle)
                    .summary(mDescription)
                    .appName("悦声")
                    .targetUrl(mUrl)
                    .audioUrl(mDataUrl)
                    .build();
            doShare();
        } else {
            sendQQTextImage(thumb);
        }
    }

    private void sendQQTextImage(String thumb) {
        mShareData.buildQQTImage()
                .title(mTitle)
                .summary(mDescription)
                .appName("悦声")
                .imageUri(thumb)
                .targetUrl(mUrl)
                .build();
        doShare();
    }

    /**
     * Shows the dialog before loading mThumb; in both outcomes the message is the description with
     * the URL appended directly and no separator.
     */
    private void sendSina() {
        createProgressIfNeed().show();
        ImageLoader.getInstance().loadBitmapByUrl(mThumb, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                dismissProgress();
                mShareData.buildSinaWb()
                        .bitmap(bitmap)
                        .msg(mDescription + mUrl)
                        .build();
                doShare();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the logo is saved to a temp file and passed by path instead of as a
                // bitmap, so the post still carries a picture.
                dismissProgress();
                Bitmap icon = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.logo);
                mShareData.buildSinaWb()
                        .imagePath(ImageUtils.saveBitmapToTempFile(icon))
                        .msg(mDescription + mUrl)
                        .build();
                doShare();
            }
        });
    }

}
