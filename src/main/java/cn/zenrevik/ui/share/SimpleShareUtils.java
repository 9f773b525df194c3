/*
 * Static helpers that share from plain strings rather than a prepared message. share shows the
 * network prompt and then, on MainActivity, a provider grid. The picked provider sends WeChat
 * shares on a new thread through shareInWX, Weibo shares through setNetImageAndShare, and QQ
 * shares through the Tencent entry classes. shareInWX checks the installed WeChat's supported API
 * level and builds a music, video or webpage message. It also downloads, decodes and shrinks an
 * optional thumbnail before sending. The byte helpers turn bitmaps and HTTP responses into the
 * byte arrays that thumbnail needs.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds no instance state; every member is static.
 */
public class SimpleShareUtils {

	/**
	 * Provider codes matched against ShareAppAdapter item types in share; code 4 has no case
	 * there.
	 */
	public static final int SHARE_TYPE_WX_FRIEND = 1;
	public static final int SHARE_TYPE_WX_CYCLE = 2;
	public static final int SHARE_TYPE_SINA_WEIBO = 3;
	public static final int SHARE_TYPE_QQ_WEIBO = 4;
	public static final int SHARE_TYPE_QQ_ZONE = 5;
	public static final int SHARE_TYPE_QQ_FRIEND = 6;
	
	// 微信的url分享支持不同类型
    public static final int TYPE_WEBPAGE = 1;
    /**
     * Select the WeChat media object in shareInWX; any other value leaves the message without one.
     */
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VEDIO = 3;

    // 会话（聊天界面）和朋友圈
    private static final int SESSION_SUPPORTED_VERSION = 0x21010001;
    /**
     * Compared with getWXAppSupportAPI using strict greater-than; the timeline value applies when
     * share2TimeLine is true, the session value otherwise.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Both width and height in pixels, so the thumbnail is square and the source aspect ratio is
     * not kept.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 32 * 1024 = 32768 bytes; resize keeps lowering JPEG quality until the encoded thumbnail is
     * smaller than this.
     */
    private static final int MAX_THUMBDATA_SIZE = 32 * 1024;
	
    /**
     * Encodes as JPEG at the given quality. Recycling happens only after compress, so the bytes
     * are taken first, and the caller must not touch bmp afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final int quality, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Appends the current time in milliseconds to the prefix: "music" at time 1234 gives
     * "music1234", and a null prefix gives just "1234".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }
    
    /**
     * False when WeChat is not installed; otherwise the app's supported API level must exceed the
     * timeline threshold.
     */
    private static boolean canShareInCycle(IWXAPI api) {
        if (!api.isWXAppInstalled())
            return false;

        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion > TIMELINE_SUPPORTED_VERSION) {
            return true;
        } else {
            return false;
        }
    }
    
    private static boolean canShareInFriend(IWXAPI api) {
        if (!api.isWXAppInstalled())
            return false;

        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion > SESSION_SUPPORTED_VERSION) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Blocking HTTP fetch, so it must run off the main thread, where Android rejects network
     * calls. Only a 200 response yields a stream; any other status, a bad URL or an I/O error
     * leaves it null, and the result is then null.
     */
    public static byte[] getHtmlByteArray(final String url) {

        URL htmlUrl = null;

        InputStream inStream = null;

        try {

            htmlUrl = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) htmlUrl .openConnection();

            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
           }

        } catch (MalformedURLException e) {

            e.printStackTrace();

       } catch (IOException e) {

            e.printStackTrace();

       }

        return inputStreamToByte(inStream);

   }
    
    /**
     * The same app id is used to create the API object and to register it; registration is skipped
     * if creation returns null.
     */
    private static IWXAPI initWXShare(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api != null)
        	api.registerApp("YOUR_WECHAT_APP_ID");
        return api;
    }

    /**
     * Reads one byte at a time until -1. Any exception, including one from a null stream, makes
     * the result null.
     */
    public static byte[] inputStreamToByte(InputStream is) {

        try{

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            int ch;

            while ((ch = is.read()) != -1) {

                bytestream.write(ch);

            }

            byte imgdata[] = bytestream.toByteArray();

            bytestream.close();

            return imgdata;

       } catch (Exception e) {

            e.printStackTrace();

       }

        return null;

   }
   
    /**
     * Scales to a 150x150 thumbnail and encodes it at falling quality; the finally block recycles
     * the thumbnail even if encoding throws.
     */
    public static byte[] resize(Bitmap bmp) {
        Bitmap thumb = null;
        try {
            thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            int quality = 100;
            byte[] result = bmpToByteArray(thumb, quality, false);

            // If quality 100 gives 40,000 bytes, it tries 99, then 98, and so on, returning the
            // first result under 32,768 bytes.
            while (result.length >= MAX_THUMBDATA_SIZE) {
                quality--;
                result = bmpToByteArray(thumb, quality, false);
            }

            return result;
        } finally {
            if (thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
        }
    }

    /**
     * Loads the image URL asynchronously; only on success is the bitmap saved to a temp file, its
     * path stored on info, and the Weibo share started.
     */
    static void setNetImageAndShare(final ShareMsgInfo info) {
        ImageLoader.getInstance().loadBitmap(info.getImageUrl(), new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String saveBitmapToTempFile = ImageUtils.saveBitmapToTempFile(bitmap);
                info.setImagePath(saveBitmapToTempFile);
                SinaWeiboShareUtil.getInstance().doShare(info);
            }
        });
    }


	/**
	 * Sends one WeChat message to the timeline or a chat session; it downloads the thumbnail
	 * synchronously, so callers run it on a worker thread.
	 */
	static void shareInWX(Context context, String url, String dataUrl, String title, String content, String picUrl, int type, boolean share2TimeLine){
        IWXAPI api = initWXShare(context);
        boolean bAllow = false;
        if (share2TimeLine) {
        	bAllow = canShareInCycle(api);
        } else {
        	bAllow = canShareInFriend(api);
        }
        // Tells an installed but too-old WeChat (update prompt) apart from a missing one (install
        // prompt), then sends nothing.
        if (!bAllow) {
            if (api.isWXAppInstalled()) {
            	UIUtils.showWechatDialog(context, "update");
            } else {
            	UIUtils.showWechatDialog(context, "install");
            }
            return ;
        }

        // Stays null when type is none of TYPE_MUSIC, TYPE_VEDIO or TYPE_WEBPAGE.
        WXMediaMessage.IMediaObject mediaObject = null;
        if (type == TYPE_MUSIC) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = url;
            music.musicDataUrl = dataUrl;
            mediaObject = music;
        } else if (type == TYPE_VEDIO) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = url;
            mediaObject = video;
        } else if (type == TYPE_WEBPAGE) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            mediaObject = webpage;
        }
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.title = title;
        msg.description = content;
        
        // The thumbnail is optional: a failed download or undecodable data leaves thumbData unset,
        // and the message is still sent.
        if (!TextUtils.isEmpty(picUrl)) {
        	byte[] picByte = getHtmlByteArray(picUrl);
        	if (picByte != null && picByte.length != 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
                if (bmp != null) {
                    msg.thumbData = resize(bmp);
                }
        		// When the source is already 150x150, createScaledBitmap returns the same object,
        		// which resize has already recycled; the isRecycled check keeps it from being
        		// recycled twice.
        		if (bmp != null && !bmp.isRecycled()) {
        			bmp.recycle();
        		}
        	}
        	
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the "music" prefix for every media type.
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = share2TimeLine?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


	/**
	 * Opens the share flow; the strings are captured by the callbacks and read only after the user
	 * agrees to connect and picks a provider.
	 */
	public static void share(final String url, final String dataUrl, final String title, final String description, final String videoUrl, final String zone, final String thumb, final int type){
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				// Needs a live MainActivity to host the dialog; without one the flow ends
				// silently.
				final MainActivity activity = MainActivity.getInstance();
				if (activity == null) {
					return;
				}
				
				final KwInfinityGridView view = new KwInfinityGridView(activity);
				view.setCacheColorHint(0);
				view.setSelector(new ColorDrawable(0));
				view.setAdapter(new ShareAppAdapter(activity, 0));
				view.setNumColumns(4);

				final KwDialog dialog = new KwDialog(activity);
				dialog.setContentView(view);
				dialog.setCancelable(true);
				dialog.setCancelBtnVisible(true);
				dialog.setTitle(R.string.music_share_chooser_title);
				dialog.setTitleDividerVisible();
				// Cancel here only closes the dialog; this path has no listener to notify.
				dialog.setCancelBtn("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();

				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {					
						if (null != dialog) {
							dialog.dismiss();
						}
						// Checked after the dialog closes, so with no network the flow ends with
						// just a toast.
						if(!NetworkStateUtil.isAvailable()){
							ToastUtils.showToast("网络连接不可用");				
							return;
						}
						ShareAppAdapter.ShareProvider item = ((ShareAppAdapter)view.getAdapter()).getItem(i);
						switch(item.type) {
							case SHARE_TYPE_WX_CYCLE:
								// WeChat shares run on new threads because shareInWX downloads the
								// thumbnail over the network.
								new Thread(new Runnable() {
									@Override
									public void run() {

                                        shareInWX(activity, url, dataUrl, title, description, thumb, type, true);
									}
								}).start();
								break;
							case SHARE_TYPE_WX_FRIEND:
								new Thread(new Runnable() {
									@Override
									public void run() {

                                        shareInWX(activity, url, dataUrl, title, description, thumb, type, false);
									}
								}).start();
								break;
							case SHARE_TYPE_SINA_WEIBO:
								// The thumb URL goes in as the fourth constructor argument for
								// setNetImageAndShare to load.
								setNetImageAndShare(new ShareMsgInfo(title, description, url, thumb));
								break;
							case SHARE_TYPE_QQ_ZONE:

								// Qzone receives the zone text rather than title and description.
								TencentQzoneEntry tencentQzoneEntry = new TencentQzoneEntry(
										zone, url, thumb, true);
								tencentQzoneEntry.preparToShare();

								break;
							case SHARE_TYPE_QQ_FRIEND:
								// Content type 1 (TYPE_WEBPAGE) maps to QQ type 1; every other
								// content type maps to 2.
								int qqType = 2;
								if (type == 1)
									qqType = 1;

								TencentFriendEntry entry = new TencentFriendEntry(
										title, description, url,dataUrl, thumb, qqType,true);
								entry.preShareToQq();
								break;
						}
					}
				});
			}
		});
	}
	
}
