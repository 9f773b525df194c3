/*
 * Static helpers for the share screens. They tag target links per share channel, shrink bitmaps
 * into JPEG thumbnails under a byte limit, download a network image to a local file, rewrite play
 * and poster links, prepare QQ Zone image lists and append a date to links. The thumbnail helpers
 * form a chain: imgThumbFromSmallPic calls imgThumbFromCache, which reads cached bytes and passes
 * them to imgThumbFromByte. imgThumbFromByte falls back to a bundled default picture and calls
 * bmpToByteArray again at lower quality until the size fits. getNetPicLocalPath uses one static
 * progress dialog through createProgressIfNeed and dismissProgress, shown when a request starts
 * and dismissed when it finishes or fails.
 */
package cn.zenrevik.ui.sharenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLogger;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.lyrics.KwImage;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Utils {
    /**
     * Receives the local path from getNetPicLocalPath; an empty string means the input was empty
     * or the download failed.
     */
    public interface OnCallback {
        void onResult(String localPath);
    }

    /**
     * Shared by every getNetPicLocalPath request; dismissProgress sets it to null so the next
     * request builds a new one.
     */
    private static ProgressDialog mProgressDialog;
    private static final String TAG = "shareUtils";


    /**
     * Changes msgInfo only when it already has a URL and the rewrite returns a non-empty one.
     */
    public static void replaceTargetUrl(ShareMsgInfo msgInfo, int mType) {
        String targetUrl = msgInfo.getUrl();
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        targetUrl = replaceTargetUrl(targetUrl, mType);
        if (!TextUtils.isEmpty(targetUrl)) {
            msgInfo.setUrl(targetUrl);
        }
    }


    //适配各平台渠道
    public static String replaceTargetUrl(String targetUrl, int mType) {
        // Returns an empty string for null or empty input; otherwise String.replace swaps every
        // occurrence of the placeholder word for the channel name of types 1, 2, 3, 5 or 6, and
        // leaves other types unchanged. For example, a link ending in t=plantform becomes t=qqzone
        // for type 5.
        if (TextUtils.isEmpty(targetUrl)) {
            return "";
        }
        if (targetUrl.contains("plantform")) {
            switch (mType) {
                case 1:  //微信朋友
                    targetUrl = targetUrl.replace("plantform", "weixin");
                    break;
                case 2:  //微信朋友圈
                    targetUrl = targetUrl.replace("plantform", "wxcycle");
                    break;
                case 3://新浪微博
                    targetUrl = targetUrl.replace("plantform", "sinawb");
                    break;
                case 5:  //qq空间
                    targetUrl = targetUrl.replace("plantform", "qqzone");
                    break;
                case 6:
                    targetUrl = targetUrl.replace("plantform", "qqfriend");
                    break;
                default:
                    break;
            }
        }
        return targetUrl;
    }

    /**
     * Encodes as JPEG at the given quality (0–100 for Bitmap.compress); with needRecycled the
     * source is recycled after encoding, so callers must not use it again. A failure to close is
     * only printed, because the bytes have already been taken.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int quality, boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        if (needRecycled) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    public static byte[] imgThumbFromCache(Context context, String key1, String key2,String tag,int width,int height) {
        if(context == null){
            return null;
        }

        //如果读取缓存失败则使用默认图片
        byte[] data = null;
        if(key1 != null && !TextUtils.isEmpty(key1.trim())){
            data = CacheManager.getInstance().readBytes(tag, key1);
            if (data == null&&!TextUtils.isEmpty(key2)) {
                data = CacheManager.getInstance().readBytes(tag, key2);
            }
        }

        return imgThumbFromByte(context,data,width,height);
    }
    @Nullable
    public static byte[] imgThumbFromSmallPic(Context context, String key1, String key2,int width,int height) {
        // Same as imgThumbFromCache, using the small-picture cache tag.
        return imgThumbFromCache(context,key1,key2,"SMALLPIC_CACHE",width,height);
    }

    @Nullable
    public static byte[] imgThumbFromByte(Context context, byte[] data,int width,int height){
        // Uses a limit of 32768 bytes (32 KB).
        return imgThumbFromByte(context,data,width,height,32768);
    }

    @Nullable
    public static byte[] imgThumbFromByte(Context context, byte[] data,int width,int height,int threshold) {
        Bitmap bitmap = null;
        Bitmap thumb = null;
        byte[] targetData = null;
        try {
            //如果读取缓存失败则使用默认图片
            if(data != null&& !TextUtils.isEmpty(new String(data))){
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }else{
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_default_icon);
            }


            //为缩小体积，尝试使用jpg图片压缩
            thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
            int quality = 100;
            targetData = Utils.bmpToByteArray(thumb, quality, false);
            while (targetData.length>=threshold){
                quality--;
                targetData = Utils.bmpToByteArray(thumb, quality, false);
            }
        } catch (Throwable throwable) {
            AppLogger.logThrowable(TAG, throwable);
        }finally {
            // Both the decoded source and the scaled copy are created here, so both are recycled
            // whether or not encoding succeeded.
            try {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (null != thumb && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return targetData;
    }

    /**
     * 通过Music转换得到Bitmap(同步获取)
     */
    @Nullable
    public static Bitmap getSinaWbShareMusicPic(Music music ) {
        Bitmap bitmap = null;
        try {
            byte[] data = KwImage.readHeadPicFromLocalCache(music);
            if(data != null&& !TextUtils.isEmpty(new String(data))){
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            AppLogger.logThrowable(TAG,e);
            return null;
        }
        return bitmap;
    }


    /**
     * 缩放图片，再以jpg压缩至32KB以下
     */
    @Nullable
    public static byte[] imgThumbFromBitmap(@NonNull Bitmap bitmap, int width, int height ) {
        Bitmap thumb = null;
        byte[] thumbData = null;
        int size = 32768;
        try {
            thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
            int quality = 100;
            thumbData = Utils.bmpToByteArray(thumb, quality, false);
            while (thumbData.length >= size) {
                quality--;
                thumbData = Utils.bmpToByteArray(thumb, quality, false);
            }
        } catch (Throwable throwable) {
            AppLogger.logThrowable(TAG, throwable);
        } finally {
            try {
                if (null != thumb && thumb != bitmap && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return thumbData;
    }

    /**
     * 下载网络图片并保存到本地，通过回调返回本地路径，失败时返回空字符串
     */
    @Nullable
    public static HttpRequest getNetPicLocalPath(String path, final OnCallback call) {
        if (call == null) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            call.onResult("");
            return null;
        }

        if (!path.startsWith("http")) {
            call.onResult(path);
            return null;
        }
        final HttpRequest imageSession = new HttpRequest();
        imageSession.setTimeout(5000L);
        imageSession.asyncGet(path,new HttpNotifyListener() {

            @Override
            public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2, byte[] arg3, int arg4) {

            }

            @Override
            public void IHttpNotifyFinish(HttpRequest arg0, final HttpResult result) {
                // The shared dialog is dismissed before the cancel check, so a cancelled request
                // does not leave it showing.
                dismissProgress();
                // 如果是cancel退出的
                if (imageSession.isCancel()) {
                    return;
                }

                if (!result.isOk() || result.data == null) {
                    // Uses the failure path, so a non-OK result or missing data reports an empty
                    // string, just like a network failure.
                    IHttpNotifyFailed(null, null);
                    return;
                }

                // 后台线程保存图片
                ThreadUtils.runInBackground(new ObserverCenter.Task() {

                    @Override
                    public void call() {
                        // 将数据保存到本地文件中
                        final String resultFile = AppPathProvider.getDir(9)
                                + System.currentTimeMillis() + ".png";
                        FileUtils.writeBytes(resultFile,result.data);
                        // 如果是cancel退出的
                        if (imageSession.isCancel()) {
                            return;
                        }
                        ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task() {

                            @Override
                            public void call() {
                                call.onResult(resultFile);
                            }
                        });
                    }
                });
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest arg0, final HttpResult arg1) {
                dismissProgress();
                // 如果是cancel退出的
                if (imageSession.isCancel()) {
                    return;
                }
                call.onResult("");
            }

            @Override
            public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {
                createProgressIfNeed().show();
            }
        });
        return imageSession;
    }

    /**
     * Builds the dialog on first use against MainActivity's instance and keeps it until
     * dismissProgress runs.
     */
    private static ProgressDialog createProgressIfNeed() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(MainActivity.getInstance());
            mProgressDialog.setMessage("加载分享资源");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        return mProgressDialog;
    }

    private static void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private static final String startTag = ".musicapp.example/";
    private static final String endTag = "/resource/";

    // 去掉域名与资源路径之间的部分
    public static String getForeverPlayUrl(String playUrl) {
        int startIndex = -1;
        int endIndex = -1;
        if (playUrl != null && playUrl.toLowerCase().startsWith("http")) {
            startIndex = playUrl.indexOf(startTag) > 0 ? playUrl.indexOf(startTag) + startTag.length() : -1;
            endIndex = playUrl.indexOf(endTag) > 0 ? playUrl.indexOf(endTag) : -1;
        }
        if (startIndex > 0 && endIndex > 0 && startIndex < endIndex) {
            // Moves past the slash of endTag, so the kept tail starts at the word resource and the
            // slash after the host is not doubled.
            endIndex++;
            if (endIndex < playUrl.length()) {
                playUrl = playUrl.substring(0, startIndex) + playUrl.substring(endIndex, playUrl.length());
            }
        }
        return playUrl;
    }


    /**
     * Builds the poster link for rid with isstar set to 1 or 0, turning the placeholder word
     * platform into poster; an rid of 0 returns the bare mobile site instead.
     */
    public static String getPosterShareUrl(long rid, boolean isStar) {
        String url = String.format("https://m.musicapp.example/yinyue/%1s?f=arphone&t=platform&isstar=", rid);
        url += (isStar) ? "1" : "0";
        url = url.replace("platform", "poster");
        return  rid == 0 ? "http://mobile.musicapp.example" : url;
    }

    /**
     * 移除无效的图片路径，如果全部都是无效路径，则使用默认图片进行分享，避免分享失败
     */
    @NonNull
    public static ArrayList<String> checkQQZoneImageUrls(ArrayList<String> urls) {
        // 逻辑：遍历路径，如果路径无效，则移除
        if (urls != null) {
            // Edits the given list in place and walks it from the end, so removing an item does
            // not shift indices that have not been visited yet.
            for (int i = urls.size() - 1; i >= 0; i--) {
                String uri = urls.get(i);
                if (TextUtils.isEmpty(uri) || uri.equals("NO_PIC")) {
                    urls.remove(i);
                }
            }
        }
        // A null or emptied list is replaced by a new list holding only DEFAULT_SHARE_PIC_URL, so
        // the result always has at least one entry.
        if (urls == null || urls.size() == 0) {
            urls = new ArrayList<>();
            urls.add(DEFAULT_SHARE_PIC_URL);
        }
        return urls;
    }

    private static final String DEFAULT_SHARE_PIC_URL = "http://image.musicapp.example/mac/2013/default-play.jpg";

    /**
     * Wraps one usable URL in a new one-element list; null, empty or NO_PIC gives null instead of
     * an empty list, and the fragment's share relies on that null to fall back.
     */
    @Nullable
    public static ArrayList<String> getQQZoneImageUrls(String url){
        ArrayList<String> urls = null;
        if (url !=null && !url.isEmpty() && !url.equals("NO_PIC")) {
            urls = new ArrayList<>();
            urls.add(url);
        }

        return urls;
    }
    public static boolean isSupportSmallAppShare(){
        IWXAPI msgApi = ShareMgrImpl.getInstance().getWxApi();
        // True only when the WeChat API object exists and the installed app reports a supported
        // API level at or above the given constant.
        return  msgApi != null && msgApi.getWXAppSupportAPI() >= 0x25000001;
    }

    /**
     * Appends &time= with the current date as eight digits in yyyyMMdd form; a null or empty url
     * is returned unchanged.
     */
    public static String packKSingShareUrl(String url){
        if(TextUtils.isEmpty(url)){
            return url;
        }
        String format = "yyyyMMdd";
        long time = System.currentTimeMillis();
        String date = cn.zenrevik.base.utils.DateFormatter.format(format,time);
        url += "&time="+date;
        return url;
    }

    /**
     * Appends the same parameter to the given Appendable in place; a null target is ignored, and
     * an IOException is swallowed.
     */
    public static void packKSingShareUrl(Appendable url){
        if(url == null){
            return;
        }
        String format = "yyyyMMdd";
        long time = System.currentTimeMillis();
        String date = cn.zenrevik.base.utils.DateFormatter.format(format,time);
        try {
            url.append("&time=").append(date);
        } catch (IOException e) {
        }
    }

}
