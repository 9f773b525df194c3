/*
 * Sends one ShareMsgInfo, or a bitmap, to a chosen share target: WX timeline or session through
 * the IWXAPI, SinaWeiboShareUtil, TencentFriendEntry or a TencentQzoneEntryFragment. Each WX entry
 * method re-creates the shared static api, records its version and sets the wxScene field. It
 * returns silently when the app is missing or reports an API level below
 * TIMELINE_SUPPORTED_VERSION. For webpage shares, prepareMsgInfo picks a thumbnail source: none, a
 * cached file, or an async download. The download's HttpNotifyListener callbacks show and cancel a
 * progress dialog and then build the message. Every WX message goes out through api.sendReq with
 * the scene stored on the instance.
 */
package cn.zenrevik.ui.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.AppLogger;
import cn.zenrevik.ixrovik.db.CacheManager;

import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceShareUtils implements HttpNotifyListener {
	private static final String TAG = "ServiceShareUtils";
	/**
	 * Scene chosen by the latest share call. The async download path reads it later in
	 * sendMsgInfo, so it must be set before prepareMsgInfo runs.
	 */
	private int wxScene;
	/**
	 * Static, so all instances share the client last created by initWXAPI; the static sendMessage
	 * reads it too.
	 */
	private static IWXAPI api;
	private static final int THUMB_SIZE = 150;
	/**
	 * Thumbnail byte cap of 32 * 1024 = 32768 bytes, enforced by the quality loops in sendShareImg
	 * and sendMsgInfo(byte[]).
	 */
	private static final int MAX_THUMBDATA_SIZE = 32 * 1024;
	/**
	 * Static flag written by the constructor and cleared by the next initWXAPI, so it affects only
	 * one WX init.
	 */
	public static boolean isStartPic = false;
	/**
	 * 新浪微博分享发起后置为 true
	 */
	public static boolean isTopic;
	/**
	 * 标识是否是 微信分享图片
	 */
	private boolean isWxPic = false;

	/**
	 * API level reported by the installed app at the last initWXAPI; each WX share compares it
	 * with TIMELINE_SUPPORTED_VERSION before sending.
	 */
	private static int mWxSdkVersion;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final int SESSION_SUPPORTED_VERSION = 0x21010001;

	/**
	 * When true, the image download uses Proxy.NO_PROXY.
	 */
	private boolean isNoProxy = false;
	/**
	 * Taken from MainActivity.getInstance() at construction. It hosts the progress dialog and
	 * supplies resources for the default thumbnail.
	 */
	private Context pContext;
	private ProgressDialog progressDialog = null;
	/**
	 * Message being shared. WX webpage and QZone shares first pass it to
	 * ShareUtils.replaceTargetUrl; shareSinaWeiboPic writes a local image path into it.
	 */
	private ShareMsgInfo curInfo = null;

	/**
	 * Only its type is read, as the argument to ShareUtils.replaceTargetUrl.
	 */
	private ShareAppAdapter.ShareProvider shareProvider;

	public ServiceShareUtils(boolean isStartPic, boolean isNoProxy,
			ShareMsgInfo msgInfo, ShareAppAdapter.ShareProvider shareProvider) {
		ServiceShareUtils.isStartPic = isStartPic;
		pContext = MainActivity.getInstance();
		this.isNoProxy = isNoProxy;
		curInfo = msgInfo;
		this.shareProvider = shareProvider;
	}

	/**
	 * Moves the one-shot static isStartPic into the per-instance isWxPic and resets the static. It
	 * then builds and registers a fresh client and caches its supported API level; every WX share
	 * calls this first.
	 */
	private void initWXAPI(Context mContext) {

		if (isStartPic) {// 分享图片
			isWxPic = true;
			isStartPic = false;
		} else {
			isWxPic = false;
		}
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		mWxSdkVersion = api.getWXAppSupportAPI();
	}

	public void shareWXMoments() {
		// 分享到微信朋友圈
		initWXAPI(pContext);
		wxScene = SendMessageToWX.Req.WXSceneTimeline;
		// Returns without feedback when the app is missing: nothing is sent and no listener is
		// told.
		if (!api.isWXAppInstalled()) {
			return;
		}
		int wxSdkVersion = mWxSdkVersion;
		// Below the version threshold the call also ends silently.
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			ShareUtils.replaceTargetUrl(curInfo, shareProvider.type);
			prepareMsgInfo(curInfo, isNoProxy);
		}
	}

	public void shareWXFriends() {
		// 分享到微信好友
		initWXAPI(pContext);
		wxScene = SendMessageToWX.Req.WXSceneSession;
		if (!api.isWXAppInstalled()) {
			return;
		}
		int wxSdkVersion = mWxSdkVersion;
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			ShareUtils.replaceTargetUrl(curInfo, shareProvider.type);
			prepareMsgInfo(curInfo, isNoProxy);
		}
	}

	/**
	 * Sends the bitmap itself as an image message, with no target URL rewrite. sendShareImg
	 * recycles the bitmap, so the caller must not use it afterwards.
	 */
	public void shareWXMomentsPic(Bitmap bmp) {
		initWXAPI(pContext);
		wxScene = SendMessageToWX.Req.WXSceneTimeline;
		if (!api.isWXAppInstalled()) {
			return;
		}
		int wxSdkVersion = mWxSdkVersion;
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			sendShareImg(bmp, wxScene);
		}
	}

	public void shareWXFriendsPic(Bitmap bmp) {
		initWXAPI(pContext);
		wxScene = SendMessageToWX.Req.WXSceneSession;
		if (!api.isWXAppInstalled()) {
			return;
		}
		int wxSdkVersion = mWxSdkVersion;
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			sendShareImg(bmp, wxScene);
		}
	}

	public void shareSinaWeiboPic(Bitmap bmp) {

		// The bitmap is first written to a temp file, because this share passes curInfo with that
		// local image path to doShare. isTopic is set only after doShare returns.
		curInfo.setLocalImagePath(ImageUtils.saveBitmapToTempFile(bmp));
		SinaWeiboShareUtil.getInstance().doShare(curInfo);
		isTopic = true;
	}

	/**
	 * 分享图片到qq好友
	 */
	public void shareQQFriends(Bitmap bm) {
		// A non-empty image URL in curInfo wins; the bitmap is saved to a file only when that URL
		// is empty.
		String path = curInfo.getImageUrl();
		if (TextUtils.isEmpty(path)) {
			path = DensityUtils.saveBitmapToFile(bm);
		}
		TencentFriendEntry dialog = new TencentFriendEntry(curInfo.getTitle(), null,
				null, null, 2);
		dialog.shareMyCodePic(path);
	}

	public void shareQQZone() {
		// Reuses a fragment already registered under this name, or makes a new one, then hands it
		// curInfo after the URL rewrite.
		TencentQzoneEntryFragment fragment = (TencentQzoneEntryFragment) FragmentNavigator
				.getInstance().findFragment("TencentQzoneEntryFragment");
		if (fragment == null) {
			fragment = new TencentQzoneEntryFragment();
		}
		ShareUtils.replaceTargetUrl(curInfo, shareProvider.type);
		fragment.msgInfo = curInfo;
		FragmentNavigator.getInstance().showFragment(fragment,
				new FragmentOptions.FragmentOptionsBuilder().build());
	}

	/**
	 * Has three outcomes. No info or no image URL sends a text-only webpage message at once. A
	 * cached small-picture file is sent as the thumbnail. Otherwise an async GET with a 10 s
	 * timeout fetches the image and IHttpNotifyFinish continues the share.
	 */
	private void prepareMsgInfo(ShareMsgInfo msgInfo, boolean isNoProxy) {
		if (msgInfo == null
				|| TextUtils.isEmpty(msgInfo.getImageUrl())) {
			sendMsgInfo();
			return;
		}
		String url = msgInfo.getImageUrl();
		String fileName = CacheManager.getInstance().getCacheFilePath("SMALLPIC_CACHE", url);
		// A null or blank cache path means the image is not cached yet.
		if (fileName == null || fileName.trim().length() <= 0) {
			HttpRequest request = new HttpRequest();
			request.setTimeout(10000L);// 10秒超时
			if (isNoProxy) {
				request.setProxy(Proxy.NO_PROXY);
			}
			// Passing this as the listener routes the reply to IHttpNotifyStart, then to
			// IHttpNotifyFinish or IHttpNotifyFailed.
			request.asyncGet(msgInfo.getImageUrl(), this);
		} else {
			sendMsgInfo(fileName);
		}
	}

	@Override
	public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		String url = null;
		if (result.isOk() && result.getDataString() != null) {
			if (result.getDataString() == null
					|| result.getDataString().startsWith("{")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.getDataString());
				} catch (JSONException e) {
					AppLogger.logThrowable(TAG, e);
				}
				if (jsonObj != null) {
					String aacbase = jsonObj.optString("aacbase");
					String aacurl = jsonObj.optString("aacurl");
					String mp3base = jsonObj.optString("mp3base");
					String mp3url = jsonObj.optString("mp3url");
					// The aac pair wins over mp3. For example, aacbase "b" with aacurl "x.aac"
					// gives "b/resource/x.aac"; if neither pair is complete, url stays null.
					if (!TextUtils.isEmpty(aacbase)
							&& !TextUtils.isEmpty(aacurl))
						url = aacbase + "/resource/" + aacurl;
					else if (!TextUtils.isEmpty(mp3base)
							&& !TextUtils.isEmpty(mp3url))
						url = mp3base + "/resource/" + mp3url;
					sendMusic(url);
					return;
				}
			} else {
				// 直接获取pic的情况
				sendMsgInfo(result.data);
				return;
			}
		}
		ToastUtils.show("获取分享资源失败");

	}

	@Override
	public void IHttpNotifyProgress(HttpRequest request, int state, int totalsize,
			byte[] result, int length) {

	}

	// 分享歌曲
	private void sendMusic(String link) {
		// 还未启用
	}

	@Override
	public void IHttpNotifyStart(HttpRequest request, int state, HttpResult result) {
		// Creates a new dialog per request that touching outside does not cancel; the finish or
		// failed callback cancels it.
		progressDialog = new ProgressDialog(pContext);
		progressDialog.setMessage("正在获取分享资源...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		ToastUtils.show("获取分享资源超时");
	}

	/**
	 * Wraps the message in a request with a "webpage" transaction, sends it through the shared
	 * static api and logs only whether sendReq accepted it.
	 */
	private static void sendMessage(WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		boolean result = api.sendReq(req);
		AppLogger.printTagged("sendReq", "分享状态：" + result);
	}

	// 发送图片
	private void sendShareImg(Bitmap bmp, int scene) {
		// The thumbnail is a 150 x 150 scaled copy, re-encoded at falling quality. It starts at
		// 100 and each pass lowers quality by one until the bytes are no more than 32768.
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap bmpThumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		int quality = 100;
		msg.thumbData = ShareUtils.bmpToByteArray(bmpThumb, quality, false);
		while (msg.thumbData.length > MAX_THUMBDATA_SIZE) {
			quality--;
			msg.thumbData = ShareUtils.bmpToByteArray(bmpThumb, quality, false);
		}
		// Both the caller's bitmap and the thumbnail are recycled before sending, so bmp is
		// unusable after this method.
		try {
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
			if (bmpThumb != null && !bmpThumb.isRecycled())
				bmpThumb.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.buildTransaction("img");
		req.message = msg;
		req.scene = scene;
		req.openId = "YOUR_WX_APP_ID";
		api.sendReq(req);
	}

	/**
	 * Builds a webpage message whose thumbnail comes from downloaded bytes; empty bytes or a null
	 * curInfo abort without sending anything. Any failure while decoding, scaling or encoding is
	 * logged, and the message still goes out without thumbData.
	 */
	private void sendMsgInfo(byte[] byteArray) {
		if (byteArray == null || byteArray.length == 0)
			return;
		if (curInfo == null) {
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = curInfo.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = curInfo.getTitle();
		// The summary is preferred; the content is used only when the summary is empty. The other
		// two overloads apply the same rule.
		if (TextUtils.isEmpty(curInfo.getSummary()))
			msg.description = curInfo.getContent();
		else
			msg.description = curInfo.getSummary();
		Bitmap bitmap = null;
		Bitmap bmpThumb = null;
		try {
			if (byteArray != null && !TextUtils.isEmpty(new String(byteArray)))
				bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
			else
				bitmap = BitmapFactory.decodeResource(pContext.getResources(),
						R.drawable.wechat_default_icon);
			bmpThumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
					THUMB_SIZE, true);
			int quality = 100;
			msg.thumbData = ShareUtils.bmpToByteArray(bmpThumb, quality, false);
			// Here the loop stops only below 32768 bytes: a 33000-byte encode at 100 retries at
			// 99, 98 and so on.
			while (msg.thumbData.length >= MAX_THUMBDATA_SIZE) {
				quality--;
				msg.thumbData = ShareUtils.bmpToByteArray(bmpThumb, quality,
						false);
			}
		} catch (Throwable e) {
			AppLogger.logThrowable(TAG, e);
		} finally {
			// Recycling sits in finally, so the decoded and scaled bitmaps are released even after
			// a failure.
			try {
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
				if (bmpThumb != null && !bmpThumb.isRecycled())
					bmpThumb.recycle();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		sendMessage(msg, wxScene);
	}

	/**
	 * The argument is a local cache file path. Its bytes become thumbData as they are, without the
	 * scaling and quality loop of the byte[] overload, and a read failure leaves the thumbnail
	 * empty.
	 */
	private void sendMsgInfo(String url) {
		if (url == null || curInfo == null)
			return;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = curInfo.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = curInfo.getTitle();
		if (TextUtils.isEmpty(curInfo.getSummary()))
			msg.description = curInfo.getContent();
		else
			msg.description = curInfo.getSummary();
		try {
			msg.thumbData = ShareUtils.fileToByteArray(url);
		} catch (Throwable e) {
			AppLogger.logThrowable(TAG, e);
		}
		sendMessage(msg, wxScene);
	}

	/**
	 * Used when there is no image URL: sends only the title, description and target URL.
	 */
	private void sendMsgInfo() {
		if (curInfo == null)
			return;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = curInfo.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = curInfo.getTitle();
		if (TextUtils.isEmpty(curInfo.getSummary()))
			msg.description = curInfo.getContent();
		else
			msg.description = curInfo.getSummary();
		sendMessage(msg, wxScene);
	}

}
