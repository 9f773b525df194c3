/*
 * Turns one AudioStreamInfo into share actions chosen by a platform code passed to share(). Codes
 * 5, 6 and 26 fill ShareData at once and hand it to the IShareHandler. Codes 1, 2 and 3 go through
 * loadBitmap, which shows a loading dialog, loads the cover image asynchronously and calls the
 * handler only from the loader callback. Codes 18, 17 and 16 do not share: they send an HTTP
 * submission, open a report dialog or pass the item to the download callback. The shareData field
 * is replaced on every share() call, and the loader callback reads it when it fires.
 */
package cn.zenrevik.ui.sharenew;

import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.AppLogger;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.barrage.KwReportUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.core.IShareHandler;
import cn.zenrevik.ui.sharenew.core.ISharePlug;
import cn.zenrevik.ui.sharenew.core.ShareData;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioStreamPlug implements ISharePlug {

    private Context context;
    private OnShareEventListener listener;
    private AudioStreamInfo info;
    /**
     * Link used for every share target, built once in the constructor from the item id.
     */
    private String targetUrl;
    /**
     * Recreated at the start of each share() call and read later by the image-loader callbacks.
     */
    private ShareData shareData;
    /**
     * Created lazily on first use and reused for every later image load.
     */
    private LoadingDialog mProgressDialog;
    private AudioStreamDownloadCallback mDownloadCallback;

    public AudioStreamPlug(Context context, AudioStreamInfo info) {
        this.context = context;
        this.info = info;
        BitmapChecker.check(this.context != null);
        BitmapChecker.check(this.info != null);
        // For example, an id of 123 yields a URL ending in "index.html?id=123".
        this.targetUrl = "https://h5app.example/m/videopage/index.html?id=" + info.getId();
    }

    /**
     * Only notifies the listener; no field is reset.
     */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setDownloadCallback(AudioStreamDownloadCallback downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }

    public void setOnShareEventListener(OnShareEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(int platform, @NonNull final IShareHandler handler) {
        // onFinish is reported before any work starts, so it fires for every code, including
        // unknown ones that fall to default and do nothing.
        if (listener != null) {
            listener.onFinish(platform);
        }
        shareData = new ShareData();
        switch (platform) {
            case 3:
                loadBitmap(3, handler);
                break;
            case 5:
                // The Qzone builder takes a list, so the single cover URL is wrapped in a
                // one-element list.
                ArrayList<String> images = new ArrayList<>();
                images.add(info.getImageUrl());
                shareData.buildQzoneTImage()
                        .title(info.getName())
                        .targetUrl(targetUrl)
                        .imageUrls(images)
                        .build();
                handler.share(shareData);
                break;
            case 6: {
                shareData.buildQQTImage()
                        .imageUri(info.getImageUrl())
                        .title(info.getName())
                        .summary(info.getDescription())
                        .targetUrl(targetUrl)
                        .build();
                handler.share(shareData);
                break;
            }
            case 1:
                loadBitmap(1, handler);
                break;
            case 2:
                loadBitmap(2, handler);
                break;
            case 18:
                if (context != null && info != null) {
                    gotoHot(info);
                }
                break;
            case 26: {
                shareData.setCopyUrl(targetUrl);
                handler.share(shareData);
                break;
            }
            case 17: {
                if (context != null && info != null) {
                    // The numeric id is turned into a String by concatenating it with an empty
                    // string.
                    KwReportUtils.showReportTypeDialog(context, "" + info.getId(), info.getDigest());
                }
                break;
            }
            case 16: {
                // Without a registered callback, code 16 does nothing.
                if (mDownloadCallback != null) {
                    mDownloadCallback.startDownload(info);
                }
                break;
            }
            default:
                break;
        }
    }

    private void gotoHot(AudioStreamInfo info) {
        if (info == null) {
            return;
        }
        HttpRequest request = new HttpRequest();
        String url = UrlManager.getAudioUrl(info.getId());
        // 10 * 1000L gives a 10000 ms timeout.
        request.setTimeout(10 * 1000L);
        request.asyncGet(url, new HttpNotifyListener() {

            @Override
            public void IHttpNotifyStart(HttpRequest httpRequest, int code, HttpResult httpResult) {

            }

            @Override
            public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult httpResult) {
                // The do/while(false) block runs once, and each failed check uses break to skip
                // the remaining parsing.
                do {
                    if (httpResult == null || !httpResult.isOk()) {
                        ToastUtils.show("投稿失败");
                        break;
                    }
                    String succ = httpResult.getDataString();
                    AppLogger.logToDebugFile("hot", "succ:" + succ);
                    if (TextUtils.isEmpty(succ)) {
                        ToastUtils.show("投稿失败");
                    } else {
                        try {
                            JSONObject object = new JSONObject(succ);
                            JSONObject data = object.optJSONObject("data");
                            if (data == null) {
                                ToastUtils.show("投稿失败");
                                break;
                            }
                            // optString returns an empty string for a missing key, so an absent
                            // result takes the failure-toast branch below.
                            String result = data.optString("result");
                            String reason = data.optString("reason");
                            if (TextUtils.isEmpty(result)) {
                                ToastUtils.show("投稿失败");
                                break;
                            }
                            // A result other than "failure" or "success" shows no toast, and a
                            // JSONException only prints a stack trace.
                            if (result.equals("failure")) {
                                if (!TextUtils.isEmpty(reason)) {
                                    ToastUtils.show(reason);
                                } else {
                                    ToastUtils.show("投稿失败");
                                }
                            } else if (result.equals("success")) {
                                ToastUtils.show("申请已提交，请耐心等待。");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } while (false);
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest httpRequest, int i, int i1, byte[] bytes, int i2) {

            }

            @Override
            public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResult httpResult) {
                // A network failure shows the same failure toast as a bad response.
                ToastUtils.show("投稿失败");
            }
        });
    }

    // flag 1 and 2 build WeChat data, flag 3 builds Sina Weibo data
    private void loadBitmap(final int flag, final IShareHandler shareHandler) {
        // The dialog is shown before the asynchronous load and is dismissed in both the success
        // and failure callbacks.
        showProgressDialog("正在加载资源...");
        ImageLoader.getInstance()
                .loadImage(info.getImageUrl(), new BitmapLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        dismissProgressDialog();
                        // A null bitmap is routed to onFailure, so the share still goes ahead
                        // without an image.
                        if (bitmap == null) {
                            onFailure(new RuntimeException(""));
                            return;
                        }
                        if (flag == 2 || flag == 1) {
                            // WeChat gets a 150x150 thumbnail as bytes rather than the full
                            // bitmap.
                            buildWXData(Utils.imgThumbFromBitmap(bitmap, 150, 150));
                        } else if (flag == 3) {
                            buildSinalData(bitmap);
                        }
                        // The handler is called only here and in onFailure, after shareData has
                        // been filled for the given flag.
                        shareHandler.share(shareData);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Failure still shares: WeChat data gets a null thumbnail, and Weibo data
                        // falls back to the app logo.
                        dismissProgressDialog();
                        if (flag == 2 || flag == 1) {
                            buildWXData(null);
                        } else if (flag == 3) {
                            buildSinalData(null);
                        }
                        shareHandler.share(shareData);
                    }

                    private void buildWXData(byte[] bytes) {
                        shareData.buildWx()
                                .typeWeb()
                                .title(info.getName())
                                .description(info.getDescription())
                                .webpageUrl(targetUrl)
                                .thumb(bytes)
                                .build();
                    }

                    private void buildSinalData(Bitmap bitmap) {
                        if (bitmap == null) {
                            // Weibo needs a bitmap, so the bundled logo resource stands in when
                            // the load failed.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                        }
                        String announcer = info.getAnnouncer();
                        if(TextUtils.isEmpty(announcer)){
                            announcer = "酷剧场";
                        }
                        // For example, name "A" with an empty announcer gives "分享酷剧场：A#酷剧场#"
                        // followed by targetUrl and " (来自@示例听书)".
                        String msg = "分享酷剧场：" + info.getName() + "#" + announcer + "#" + targetUrl + " (来自@示例听书)";
                        shareData.buildSinaWb()
                                .bitmap(bitmap)
                                .msg(msg)
                                .build();
                    }
                });
    }

    private void dismissProgressDialog() {
        // dismiss is called only on a dialog that exists and is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(context, 1);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        // A dialog that is already showing is dismissed first, then shown again with the new
        // message.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Code 16 only reaches the caller through this interface.
     */
    public interface AudioStreamDownloadCallback {
        void startDownload(AudioStreamInfo info);
    }
}
