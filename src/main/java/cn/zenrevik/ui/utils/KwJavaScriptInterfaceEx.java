/*
 * Bridges web pages and the native player: a page calls jsCallNative with a JSON string, which is
 * parsed and handed to processJsonOnUIThread to be dispatched on the main thread by its "action"
 * field. The handlers cover playback, downloads, sharing, payment, login, subscriptions, location,
 * dialogs and navigation. Actions this chain does not match go to the overridable otherAction
 * hook. Results go back through nativeCallJavascript, either to a callback name the page sent or
 * to a fixed feedback_* function. Several flows span calls: a callback name stored by one action
 * is answered later by an observer, a login refresh or a pay step. The nine observers attached in
 * the constructors must be detached through Releace.
 */
package cn.zenrevik.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AssertUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ResourceReleaser;
import cn.zenrevik.base.utils.RingUtils;
import cn.zenrevik.base.utils.ShortcutUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.codec.StringDigest;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.fiil.FiilEarphoneManager;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.mobilead.AdJumpUtils;
import cn.zenrevik.mod.mobilead.loginwechat.WxLoginHelper;
import cn.zenrevik.mod.playcontrol.HeadsetReceiver;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.cdmusic.DownloadCDManager;
import cn.zenrevik.ui.child.utils.ChildCommonUtils;
import cn.zenrevik.ui.child.utils.UpLoadIcon;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.OnlineMusicMenuController;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.settings.FeedbackFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SimpleShareUtils;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.web.ShowLoadObserver;
import cn.zenrevik.ui.web.WebFragment;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.PlayStopLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import lib.app.vip.pay.PayStepLogger;
import app.vip.charge.PayTrackLogger;
import app.cost.deduct.PayManager;
import app.cost.deduct.WxPayCallback;
import app.vip.bind.TempUserPayMgr;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.CommentListener;
import core.app.mod.observer.ICDDownloadObserver;
import core.app.mod.observer.IChildPicMgrObserver;
import app.core.mod.observers.IDownloadObserver;
import core.app.mod.observer.IPicObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import core.app.mod.observer.IWebJsCallBackObserver;
import app.core.mod.observer.KwPayObserver;
import core.app.mod.observer.PlayMusicListener;
import app.core.mod.observer.ShareCallback;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import core.app.mod.observer.adapter.ICloseWebSlideExitObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.user.social.SocialUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.xc.bean.UserPageInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a WxPayCallback, this instance is handed to PayManager.startPay for client pay actions.
 * Through that interface it answers getWXCallBack with the URL stored by pay_start_wxclient, and
 * onNotifySuccess fires the pay-finished notification.
 */
public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface implements WxPayCallback
{
	/**
	 * Log tag for every AppLogger call in this class.
	 */
	private static final String TAG = "KwJavaScriptInterfaceEx";
	/**
	 * Pay type for getJsonForPay that makes it return the full object with action, songs and
	 * albums.
	 */
	private static final String PAY_TYPE_SONG = "song";
	/**
	 * Pay type for getJsonForPay that makes it return only the songs array; getVipUserInfo wraps
	 * that array into its own object.
	 */
	private static final String PAY_TYPE_VIP = "vip";
	/**
	 * Passed through to IKwPay_BuyMusics_Success in sendNotifyPayFinish, so observers can tell an
	 * album purchase from a song purchase.
	 */
	private boolean isAlbumBuy;
	/**
	 * Set by setLsrc. playMusic hands it to TemporaryPlayListManager just before starting
	 * playback.
	 */
	private String mLsrc;
	
	/**
	 * True while the page reports its CD album tag dialog as open (kw_albumcd_listQueue with
	 * albumcd_TagStatus "1"). onPressCloseWebFragment reads and clears it.
	 */
	private boolean albumcdDialogShow;
	
	/**
	 * JS function name stored by upload_child_icon. mChildObserver answers it with the upload
	 * result.
	 */
	private String childIconCallback;

    /**
     * Request codes used with startActivityForResult here. OPEN_GPS is used for the location
     * settings screens; CROP is used for both the camera and the gallery pick.
     */
    public static final int OPEN_GPS = 29;
    public static final int CROP = 30;
    public static final int CROP_PICTURE = 31;
	/**
	 * JS function called with {"result":"success"} when a share succeeds. The fs_* actions set it.
	 * control_showPhotoAlbum and showPhotoAlbum_tag_define also write this field, so those actions
	 * replace any pending share callback.
	 */
	String shareCallBack;
	/**
	 * Reset to null at the start of the Alipay-channel and WEXINPAY-channel client pay actions;
	 * getWeixinSignBackUrl returns it.
	 */
	private String mWeixinSignBackUrl = null;
	/**
	 * JS function for the renewal-signing result. pay_start_wxclient_renewal sets it from
	 * callback_function, the other client pay actions clear it, and checkWXSignSatae calls it.
	 */
	private String mWeixinSingBackFunction = null;
	/**
	 * Bottom dialog opened by showPhotoEntrance. dismissDialog closes it and sets this back to
	 * null.
	 */
	private KwDialog dialog;
	public static final String JSInterface = "KuwoInterface";
	/**
	 * Holds the off-screen WebView made by control_loadnewpage. Each new request replaces it, and
	 * it is never attached to a layout here.
	 */
	WebView web;
	/**
	 * Static, so every instance shares it: the last ring URL that control_playring started. A
	 * repeat of the same URL is treated as a resume rather than a new ring.
	 */
	static String ourl = "";
	/**
	 * Rid of the song whose download should end in setting a ring; -1 means none is pending.
	 * downloadObserver compares finished tasks against it.
	 */
	private long rid = -1;
	/**
	 * Ring types ticked in the ring-type dialog. RingUtils fills it, RingUtils.setRing reads it,
	 * and it is cleared once a ring is set.
	 */
	private List<Integer> selectedList = new ArrayList<Integer>();
	/**
	 * JS function registered by control_getnotifyinfo; sendSystemMsgToH5 does nothing while it is
	 * empty.
	 */
	private String systemMsgCallBack;
	/**
	 * Allowed cmd values split from control_getnotifyinfo's notify field. Null means every cmd
	 * passes.
	 */
	private String[] systemMsgNotifyFilter;
	/**
	 * Source path prefix that many actions prepend to what they log or play, joined with "->". For
	 * example, psrc "A" with libpath "B" gives "A->B".
	 */
	protected String psrc;

	/**
	 * Observer fields are assigned by instance initializers, which run after super() and before
	 * this body. That order is why they are non-null here even though they are declared further
	 * down.
	 */
	public KwJavaScriptInterfaceEx()
	{
		super();
		albumcdDialogShow = false;
		// Each attach here has a matching detach in Releace. An instance that is never released
		// keeps receiving these events.
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, picObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_SHARE_CALLBACK, shareCallBackObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CHILD_HEADER, mChildObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_APP, appObserver);
	}

	/**
	 * Same nine registrations as the no-argument constructor; the WebWindow only goes to the base
	 * class.
	 */
	public KwJavaScriptInterfaceEx(WebWindow web)
	{
		super(web);
		albumcdDialogShow = false;
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, picObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_SHARE_CALLBACK, shareCallBackObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CHILD_HEADER, mChildObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_APP, appObserver);
	}

	@Override
	public void Releace()
	{
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, picObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_SHARE_CALLBACK, shareCallBackObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_WEB_JS_CALLBACK, jsCallBackObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CHILD_HEADER, mChildObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_APP, appObserver);
		super.Releace();
	}

	/** Hands a system message of the room to the page, when it asked for it (control_getnotifyinfo) and its cmd passes the page's filter. */
	public void sendSystemMsgToH5(JSONObject msg)
	{
		if (msg == null || TextUtils.isEmpty(systemMsgCallBack))
			return;
		// With filter "play|pause", a msg whose cmd is "stop" is dropped. A msg with no cmd yields
		// "" from optString, which passes only if the filter holds an empty entry.
		if (systemMsgNotifyFilter != null && !Arrays.asList(systemMsgNotifyFilter).contains(msg.optString("cmd")))
			return;
		nativeCallJavascript(systemMsgCallBack, msg.toString());
	}

	/**
	 * Maps a download state to the three strings the page expects. Finished gives
	 * "has_downloaded"; Downloading or Waiting gives "is_downloading"; anything else, null
	 * included, gives "not_download".
	 */
	private String getDownloadState(DownloadState state){
		if (state == DownloadState.Finished){
			return "has_downloaded";
		}
		if ((state == DownloadState.Downloading) || (state == DownloadState.Waiting)){
			return "is_downloading";
		}
		return "not_download";
	}

	/**
	 * Only the state callback does work. It finishes the ring flow that control_set_online_ring
	 * started when the song was not yet on disk.
	 */
	private IDownloadObserver downloadObserver = new IDownloadObserver()
	{
		@Override
		public void IDownloadObserver_OnProgressChanged(DownloadTask task)
		{
		}

		@Override
		public void IDownloadObserver_OnListChanged(int n)
		{

		}

		@Override
		public void IDownloadObserver_OnStateChanged(final DownloadTask task)
		{
			// Ignores every task while no ring is pending, and ignores tasks for other songs.
			if (rid == -1 || rid != task.music.rid)
				return;

			switch (task.state) {
			case Finished:
				// A return of 0 with at least one ring type chosen is logged as a successful ring
				// setting.
				int index = RingUtils.setRing(selectedList, task.music);
				if (index == 0 && selectedList.size() > 0) {
					AppLogger.logInfo(TAG, task.music.name + " set ring success");
				}
				// Clearing rid and the selection stops a later download of the same song from
				// setting the ring again. States other than Finished leave both untouched, so the
				// request stays pending.
				rid = -1;
				selectedList.clear();
				break;
			}
		}
	};

	/**
	 * List and state changes both resend the full CD state map through getCdStateCallback;
	 * progress ticks are ignored.
	 */
	private ICDDownloadObserver mDownloadCDObserver = new ICDDownloadObserver()
	{
		@Override
		public void IDownloadObserver_OnListChanged(int n)
		{
			getCdStateCallback();
		}

		@Override
		public void IDownloadObserver_OnStateChanged(CDAlbumTask task)
		{
			getCdStateCallback();
		}

		@Override
		public void IDownloadObserver_OnProgressChanged(CDAlbumTask task)
		{
		}
	};

	/**
	 * Success answers the stored shareCallBack; failure sends nothing. The field is not cleared
	 * after success, so a later share success calls the same function again.
	 */
	private ShareCallback shareCallBackObserver = new ShareCallback()
	{
		@Override
		public void onShareSuccess()
		{
			if (shareCallBack != null) {
				try {
					JSONObject jsoObj = new JSONObject();
					jsoObj.put("result", "success");
					nativeCallJavascript(shareCallBack, jsoObj.toString());
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onShareFail()
		{
		}
	};

	/**
	 * Lets other parts of the app call any function on this page: the method name and params are
	 * forwarded unchanged.
	 */
	private IWebJsCallBackObserver jsCallBackObserver = new IWebJsCallBackObserver()
	{
		@Override
		public void onJSCallBack(String method, String params)
		{
			nativeCallJavascript(method, params);
		}
	};

	/**
	 * Only a successful upload is passed to the page, through updateChildIcon; a failure produces
	 * no reply.
	 */
	private IChildPicMgrObserver mChildObserver = new IChildPicMgrObserver()
	{
		@Override
		public void IChildPicMgrObserver_Completed(boolean bSucc, String result)
		{
			if (bSucc) {
				updateChildIcon(result);
			}
		}
	};

	/**
	 * Pushes each network change to the fixed function netWorkStateChange as
	 * {"state":…,"isWifi":…}.
	 */
	private AppObserver appObserver = new AppObserver()
	{
		@Override
		public final void IAppObserver_NetworkStateChanged(boolean state, boolean isWifi)
		{
			String json = buildNetChangeJson(state, isWifi);
			nativeCallJavascript("netWorkStateChange", json);
		}
	};

	/**
	 * Both outcomes answer the given callback with the device info string. Success queues the
	 * reply through asyncRun; failure replies on the listener's calling thread.
	 */
	private TempUserPayMgr.TempUserInfoListener callBackTempUserInfoListener = new TempUserPayMgr.TempUserInfoListener()
	{
		@Override
		public void onFail(String callback)
		{
			String info = get_dev_info();
			nativeCallJavascript(callback, info);
		}

		@Override
		public void onSuccess(final String callback)
		{
			ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
				@Override
				public void call() {
					String info = get_dev_info();
					nativeCallJavascript(callback, info);
				}
			});
		}
	};

	/**
	 * Launches the camera with an output Uri for a jpg named by the current time in milliseconds.
	 * The file name is saved under pic_temp_web_h5 before launch, because the intent carries only
	 * the Uri.
	 */
	View.OnClickListener toCamaro = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			Uri uri = FileUtils.getUriForFile(App.getInstance(), new File(DirUtils.getDir(9), fileName));
			ConfigStore.setString("", "pic_temp_web_h5", fileName, false);
			intent.putExtra("output", uri);
			// Starting an intent that no activity resolves would throw ActivityNotFoundException.
			// The check turns that case into a toast and closes the dialog.
			if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, 65536) == null) {
				ToastUtils.show("请先安装相机");
				dismissDialog();
				return;
			}
			// Without a main activity nothing is launched, but the dialog is still dismissed
			// below.
			FragmentActivity activity = MainActivity.getInstance();
			if (activity != null) {
				activity.startActivityForResult(intent, CROP);
			}
			dismissDialog();
		}
	};

	/**
	 * Opens an image picker for the gallery choice, guarded by the same resolve check as the
	 * camera and using the same request code.
	 */
	View.OnClickListener toLocal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, 65536) == null) {
				ToastUtils.show("请先安装相册");
				dismissDialog();
				return;
			}
			FragmentActivity activity = MainActivity.getInstance();
			if (activity != null) {
				activity.startActivityForResult(intent, CROP);
			}
			dismissDialog();
		}
	};

	/**
	 * Reads the field once and sets it to null after dismissing, so a second call is a no-op.
	 */
	private void dismissDialog() {
		KwDialog d = this.dialog;
		if (d != null) {
			d.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * Titles and listeners are index-aligned: the first button starts toCamaro and the second
	 * starts toLocal. Without a main activity it only logs.
	 */
	public void showPhotoEntrance() {
		Context context = MainActivity.getInstance();
		if (context != null) {
			dialog = new KwDialog(context);
			dialog.setTitleBarVisibility(View.GONE);
			String[] titles = {context.getString(R.string.alert_take_photo), context.getString(R.string.alert_photo_album)};
			View.OnClickListener[] listeners = {toCamaro, toLocal};
			dialog.setCanceledOnTouchOutside(true);
			dialog.setupBottomVerticalButtons(titles, listeners);
			dialog.show();
		} else {
			AppLogger.logToDebugFile(TAG, "getActivity error!");
		}
	}

	/**
	 * Gates playControlObserver. control_get_deviceinfo sets it from notify_play_state, which is
	 * false when absent; setNotifyPlayState also sets it.
	 */
	protected boolean isNotifyPlayState = false;
	/**
	 * On each play event, when enabled, sends {"musicid":rid} to selectPlayListSong. The rid is 0
	 * when nothing is playing.
	 */
	protected PlayControlObserver playControlObserver = new PlayControlObserver(){
		@Override
		public void IPlayControlObserver_Play() {
			if(!isNotifyPlayState){
				return;
			}
			Music music = UserManager.getPlayControl().getNowPlayingMusic();
			long rid = 0;
			if(music!=null){
				rid = music.rid;
			}
			try {
				JSONObject root = new JSONObject();
				root.put("musicid", rid);
				String info = root.toString();
				nativeCallJavascript("selectPlayListSong", info);
			} catch (JSONException e) {
			}
		}
	};

	protected Music parseMusic(JSONObject objson)
	{
		// musicrid and name are both required. Without them null is returned, and the array
		// parsers skip the entry.
		if (objson == null || !objson.has("musicrid") || !objson.has("name"))
			return null;

		Music music = new Music();
		music.rid = objson.optLong("musicrid");
		if (objson.has("psrc")) {
			music.psrc = objson.optString("psrc");
		}
		music.name = objson.optString("name");
		music.album = objson.optString("album");
		music.artist = objson.optString("artist");
		music.formats = objson.optString("formats");
		music.audioId = objson.optString("audio_id");
		music.floatAdId = objson.optString("float_adid");
		// A song is disabled only when "online" is present and not 1. With no "online" key the
		// song stays enabled; "online":0 disables it.
		music.disable = objson.has("online") && objson.optInt("online",0) != 1;
		music.kmark = objson.optInt("kmark");
		music.hasMv =  objson.optInt("hasmv",0) == 1;
		music.psrc = objson.optString("psrc");

		// optString gives "" for a missing key, so toUpperCase never sees null. A token counts
		// only with a '|' before it and either a '|' after it or the end of the string. So
		// "MP3|MP4|MP4HV" gives "MP4;MP4HV", while a leading "MP4L|…" with no pipe in front is not
		// matched.
		String formats = music.formats.toUpperCase();
		StringBuilder quality = new StringBuilder();
		// The result lists found tokens in the fixed order MP4L, MP4, MP4HV, MP4UL, MP4BD, joined
		// by ';', whatever their order in the input.
		if (formats.contains("|MP4L|") || formats.endsWith("|MP4L")) {
			quality.append("MP4L");
		}
		if (formats.contains("|MP4|") || formats.endsWith("|MP4")) {
			if (quality.length() > 0) {
				quality.append(";");
			}
			quality.append("MP4");
		}
		if (formats.contains("|MP4HV|") || formats.endsWith("|MP4HV")) {
			if (quality.length() > 0) {
				quality.append(";");
			}
			quality.append("MP4HV");
		}
		if (formats.contains("|MP4UL|") || formats.endsWith("|MP4UL")) {
			if (quality.length() > 0) {
				quality.append(";");
			}
			quality.append("MP4UL");
		}
		if (formats.contains("|MP4BD|") || formats.endsWith("|MP4BD")) {
			if (quality.length() > 0) {
				quality.append(";");
			}
			quality.append("MP4BD");
		}
		music.mvQuality = quality.toString();
		// An empty audio id is stored as "-1".
		if (TextUtils.isEmpty(music.audioId))
		{
			music.audioId = "-1";
		}

		// pay
		int pay = 0;
		// The pay flag is parsed as a long and narrowed to int, so "12" gives 12. Text that fails
		// to parse gives 0, and values beyond the int range keep only their low 32 bits.
		String spay = objson.optString("pay");
		try {
			if (!TextUtils.isEmpty(spay))
			{
				pay = (int) Long.parseLong(spay);
			}
		} catch (Exception e) {
			pay = 0;
		}
		music.payFlag = pay;
		// isNewPay changes only when fpay is present; otherwise the Music default stays.
		if (objson.has("fpay")) {
			music.isNewPay = objson.optInt("fpay") == 1;
		}

		return music;
	}

	private List<Music> parseMusicArray(JSONObject musicInfo)
	{
		// Returns null when musiclist is missing or is not an array. Otherwise it returns a list
		// that may be empty when no entry parses.
		if (!musicInfo.has("musiclist"))
			return null;

		List<Music> list = new ArrayList<Music>();
		JSONArray jsonArray = musicInfo.optJSONArray("musiclist");

		if (jsonArray == null)
			return null;

		for (int i = 0; i != jsonArray.length(); ++i) {
			Object obj = jsonArray.opt(i);
			// Elements that are not exactly a JSONObject (strings, numbers, nested arrays, JSON
			// nulls) are skipped rather than failing the whole list.
			if (obj == null || !obj.getClass().getName().equals(JSONObject.class.getName()))
				continue;

			JSONObject objson = (JSONObject) jsonArray.opt(i);
			if (objson != null) {
				Music music = parseMusic(objson);
				if (music != null)
					list.add(music);
			}
		}

		return list;
	}

	/**
	 * Builds share info from a page object. title becomes the first text, text fills the
	 * description slots, url fills the link, and pic becomes the image. Null is returned only if
	 * construction throws.
	 */
	private ShareMsgInfo getShareMsgInfo(JSONObject music) {
		try {
			String wxmsg = music.optString("title");
			String imgurl = music.optString("pic");
			String wxdes = music.optString("text");
			String qqspace = music.optString("url");
			String miniPath = music.optString("miniPath");
			String miniId = music.optString("miniId");
			ShareMsgInfo shareInfo = new ShareMsgInfo(wxmsg, wxdes, qqspace, "", wxdes, wxdes, wxdes);
			shareInfo.setImageUrl(imgurl);
			shareInfo.setMiniId(TextUtils.isEmpty(miniId) ? "" : miniId);
			shareInfo.setMiniPath(TextUtils.isEmpty(miniPath) ? "" : miniPath);
			return shareInfo;
		} catch (Exception exception) {
		}
		return null;
	}

	@Override
	@JavascriptInterface
	public void jsCallNative(final String jsonString)
	{
		// WebView runs JavascriptInterface methods on its own background thread, not the UI
		// thread. This method therefore only parses, and leaves the real work to
		// processJsonOnUIThread.
		AppLogger.logToDebugFile(TAG, "jsCallNative: " + jsonString);
		JSONObject objson = null;
		try {
			objson = new JSONObject(jsonString);
		} catch (JSONException e1) {
			// Malformed JSON is logged and dropped; the page gets no reply.
			AppLogger.logToDebugFile(TAG, "jsCallNative Json格式错误 : " + e1.getMessage());
			e1.printStackTrace();
			objson = null;
		} catch (Exception e) {
			objson = null;
		}

		if (objson != null){
			processJsonOnUIThread(objson);
		}
	}

	protected void processJsonOnUIThread(final JSONObject objson) {
		// All handling runs inside one main-thread task, so UI work in the branches is allowed.
		// The chain is tested top to bottom and the first match wins. Most names compare exactly;
		// a few use equalsIgnoreCase or endsWith.
		ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
			@Override
			public void call() {

				String action = objson.optString("action");

				if ("control_all_play_song_index".equals(action)) {
					allPlaySongIndex(objson);
				}else if ("control_batch_operation_song".equals(action)) {
					batchOperationSong(objson);
				}else if ("kw_albumcd_listQueue".equals(action)) {
					recordH5DialogState(objson);
				}else if ("control_song_more_operation".equals(action)) {
					showMusicOptMenu(objson);
				}else if ("goto_client_comment".equals(action)) {
					jumpToComment(objson);
				}else if ("reply_comment".equals(action)) {
					jumpToReplyComment(objson);
				} else if ("set_web_pay_type".equals(action)){
					// Only stores the page's pay type name in the public field payTypeName.
					payTypeName = objson.optString("type_name");
				}
				// 播放音乐
				else if ("control_playselect".equals(action)) {
					playMusic(objson);
				} else if ("control_play_song_status".equals(action)) {
					playSong(objson);
				} else if ("control_stop_song_status".equals(action)) {
					stopMusic(objson);
				}

				// 下载音乐
				else if ("control_downloadselect".equals(action)) {
					downMusic(objson);
				}

				// 录音
				else if ("control_Recorder".equals(action)) {
					// Recording starts on a NET task thread. Stopping and playback of the
					// recording run right here on the main thread.
					ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
						@Override
						public void run() {
							StartRecorder();
						}
					});
				} else if ("control_StopRecorder".equals(action)) {
					StopRecorder();
				}

				// 播放录音文件
				else if ("control_StartMediaPlayer".equals(action)) {
					StartMediaPlayer();
				}

				// 上传录音文件
				else if ("control_UploadFile".equals(action)) {
					// Upload of the recording runs on a plain new thread, not a ThreadUtils task.
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadFile();
						}
					}).start();
				}

				// 分享音乐
				else if ("control_shareselect".equals(action)) {
					shareMusic(objson);
				}else if ("control_share_webpage".equals(action)) {
					shareMusic(objson);
				}else if ("control_share_imgurl".equals(action)) {
					preDownloadShareImg(objson);
				}

				// 控制铃声播放器销毁与播放
				else if ("control_stopringplayer".equals(action)) {
					String alarmType = objson.optString("from");
					// The assignment stores the "from" value in the base field fromsource and
					// passes it in one step, before the ring player is released.
					sendmessage(fromsource = alarmType);
					ReleacePlayer();

				} else if ("control_playring".equals(action)) {

					String urlStr = objson.optString("url");
					RingId = objson.optString("ringid");
					ringwebplayerid = RingId;
                    // Same URL with resetplay false means resume: mIsNew and replay become false.
                    // A new URL, or resetplay set, marks a new ring, remembers the URL and clears
                    // resetplay. For example, "a" then "a" gives new, then resume.
                    if (ourl.equals(urlStr) && !resetplay) {

                        mIsNew = false;
                        replay = false;
                    } else {
                        mIsNew = true;
                        ourl = urlStr;
                        resetplay = false;
					}
                    StartRingplayer(urlStr);
				}
				else if ("control_get_deviceinfo".equals(action)) {
					String infoStr = get_dev_info();
					try {
						// Besides returning device info to the fixed feedback_ardeviceinfo, this
						// records whether the page wants play-state pushes.
						isNotifyPlayState = objson.optBoolean("notify_play_state");
						nativeCallJavascript("feedback_ardeviceinfo", infoStr);
					} catch (Exception e1) {
						AppLogger.logException(e1);
					}
				}

				// 打开指定url
				else if ("control_inapp_url".equals(action)) {
					openNewWebPage(objson);
				}

				// 在系统浏览器打开指定的url
				else if ("control_outapp_url".equals(action)) {
					final String url = objson.optString("url");
					if(url!=null&&getWebWindow()!=null) {
						// The browser opens only after WifiLimitHelper's network check calls back.
						WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
							@Override
							public void onClickConnnet() {
								JumperUtils.JumpToDefaultWeb(getWebWindow().getActivity_WebWindow(),url);
								}
							});
						}
				}

				// 调用第3方软件
				else if ("control_run_app".equals(action)) {
					runApp(objson);
				}

				// 订阅音乐的动作
				else if ("control_subscribe".equals(action)) {
					// When the quku_subscribe_on flag is off, the request is dropped and the page
					// receives no feedback_subscribe reply.
					if(ConfigStore.getBoolean("quku", "quku_subscribe_on", false)){
						subscribe(objson);
					}
				}

				// 获取订阅的状态
				else if ("control_get_subscribe_status".equals(action)) {
					if(ConfigStore.getBoolean("quku", "quku_subscribe_on", false)){
						getSubscribeStatus(objson);
					}
				}

				// 设定铃声
				else if ("control_set_online_ring".equals(action)) {
					// The ring flow needs a main activity for its dialog; without one the action
					// returns without reply.
					MainActivity topActivity = MainActivity.getInstance();
					if (topActivity == null) {
						return;
					}

					// The selection is emptied before the dialog so ticks from an earlier ring
					// request do not carry over.
					selectedList.clear();
					RingUtils.showRingTypeDialog(topActivity, selectedList, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<Music> list = parseMusicArray(objson);
							if (list == null || list.isEmpty())
								return;

							if (selectedList.isEmpty()) {
								ToastUtils.show("未选择设置铃声类型");
								return;
							}
							
							// Only the last song of the list is used; with three songs, index 2.
							Music music = list.get(list.size()-1);

							// addTask returns 0 when a download starts. The rid is then kept so
							// downloadObserver sets the ring when the task finishes.
							int rc = UserManager.getDownloadMgr().addTask(music, music.downQuality, true);
							if (rc == 0) {
								ToastUtils.show("开始下载");
								rid = music.rid;
							} else if (-2 == rc) {
								ToastUtils.show("歌曲文件已下载");
								MusicList listDown = UserManager.getListMgr().getList("download.finish");
								int index = listDown.findRid(music.rid);
								if (-1 != index)
								{
									int ret = RingUtils.setRing(selectedList, listDown.get(index));
									if (ret == 0 && selectedList.size() > 0) {
										AppLogger.logInfo(TAG, music.name + " set ring success");
									}
									rid = -1;
									selectedList.clear();
								}
							} else {
								ToastUtils.show("下载任务已存在,请稍后重试");
							}
						}
					}, null);
				}

				else if ("data_keyvalue".endsWith(action)) {
					// Stores the pair in AppConfigStore and answers feedback_keyvalue with code 0
					// and the key. Code 1 is sent only if building or sending that reply throws.
					String key = objson.optString("key");
					String value = objson.optString("value");
					AppConfigStore.setString(App.getInstance().getApplicationContext(), key, value);
					try {
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("code", 0);
						jsoObj.put("key", key);
						nativeCallJavascript("feedback_keyvalue", jsoObj.toString());
					} catch (Exception e) {
						AppLogger.logException(e);
						try {
							JSONObject jsoObj = new JSONObject();
							jsoObj.put("code", 1);
							nativeCallJavascript("feedback_keyvalue", jsoObj.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}

				else if ("data_getkeyvalue".endsWith(action)) {
					// A missing key reads back as "" in the feedback_getkeyvalue reply.
					String key = objson.optString("key");
					String value = "";
					value = AppConfigStore.getString(App.getInstance().getApplicationContext(), key, value);
					try {
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("code", 0);
						jsoObj.put("key", key);
						jsoObj.put("value", value);
						nativeCallJavascript("feedback_getkeyvalue", jsoObj.toString());
					} catch (Exception e) {
						AppLogger.logException(e);
						try {
							JSONObject jsoObj = new JSONObject();
							jsoObj.put("code", 1);
							nativeCallJavascript("feedback_getkeyvalue", jsoObj.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}

				else if ("control_playlocalmusic".equals(action))
				{
					playLocalMusic();
				} else if ("control_playdt".equals(action))
				{
					playRadio(objson);
				}

				else if ("control_playmv".equals(action))
				{
					playMV(objson);
				}

				else if ("control_takephoto".equals(action)) {
				} else if ("sys_favor_song".equals(action))
				{
					setFavorite(objson);
				}

				// 获取定位信息
				else if ("control_getlocation".equals(action)) {
					getLocation();
				}

				// 显示弹窗
				else if ("control_popupview".equals(action)) {
					showPopupView(objson);
				}

				// 刷新流量状态
				else if ("control_refresh_flowstate".equals(action)) {
					refreshFlowstate();
				}

				// 收藏歌单
				else if ("control_collectsonglist".equals(action))
				{
					doCollectSongList(objson);
				}

				// 打开充值界面
				else if ("pay_fragment".equals(action))
				{
					JumperUtils.jumpToPayFragment();
				}

				else if ("control_login".equals(action))
				{
					// Login opens only when AppInfo2.enabled, but the callback is stored either
					// way. refreshWebLoginMsg later answers it with the login result.
					if (AppInfo2.enabled) {
						LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_WEB, PsrcUtils.create(psrc,-1));
					}
					if (objson.has("callback"))
					{
						mLoginCallBack = objson.optString("callback");
					}
				}

				else if ("control_loadnewpage".equals(action))
				{
					String url = objson.optString("url");
					if (!TextUtils.isEmpty(url))
					{
						// The page is loaded in a fresh JavaScript-enabled WebView that is kept
						// only in the web field.
						web = new WebView(MainActivity.getInstance());
						web.getSettings().setJavaScriptEnabled(true);
						web.loadUrl(url);
					}
				}

				else if ("pay_finish".equals(action) || "pay_vip_finish".equals(action))
				{
					// Logs the mall click, then asks the user info manager to refresh the user's
					// data.
					LogUploader.sendClickLog(FeeSettings.ActionKind.OPEN_MALL_VIP.name(), "");
					UserManager.getUserInfoMgr().getUserInfoMusic();
				}

				else if ("pay_car_finish".equals(action))
				{
					UserManager.getUserInfoMgr().getUserInfoMusic();
					UserManager.getUserInfoMgr().getMyProps();
				}

				// 获取用户信息
				else if ("pay_getuesrinfo".equals(action))
				{
					try {
						String callbackfunc = objson.optString("callback");
						// Replies with getUserInfo, which is "" when there is no user info.
						nativeCallJavascript(callbackfunc, getUserInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 提供给H5会员的信息
				else if ("pay_getvipinfo".equals(action))
				{
					try {
						String callbackfunc = objson.optString("callback");
						nativeCallJavascript(callbackfunc, getVipUserInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 获取购买信息
				else if ("pay_getbuyproducts".equals(action))
				{
					try {
						String callbackfunc = objson.optString("callback");
						// The page receives the pay data first; only then are KwPay observers told
						// that a payment started.
						nativeCallJavascript(callbackfunc, getPayMusicInfo());
						sendNotifyPayStart();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if ("pay_result".equals(action))
				{
					doAcitionForPayResult();
				} else if ("pay_finished".equals(action))
				{
					// Marks the payment finished, notifies KwPay observers, then schedules the
					// delayed VIP refresh.
					setVipPayFinished(true);

					sendNotifyPayFinish();
					updateVipLevel();
				} else if ("pay_start_aliclient".equals(action)) // 支付宝支付接口
				{
					// Clears the renewal-signing state before a one-off pay. startPay runs only
					// with non-empty msginfo, but the pay step log is written either way.
					mWeixinSignBackUrl = null;
					mWeixinSingBackFunction = null;
					String msgInfo = objson.optString("pay_aliclient_msginfo");
					String callbackUrl = objson.optString("callback_url");
					String extra = objson.optString("extra");

					if (!TextUtils.isEmpty(msgInfo))
					{
						PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.ALIPAY, callbackUrl, KwJavaScriptInterfaceEx.this, "pay_start_aliclient",extra);
					}
					PayStepLogger.log("pay_start_aliclient",extra,"payStep4","");
				} else if ("pay_start_wxclient".equals(action)) // 微信支付接口
				{
					mWeixinSignBackUrl = null;
					mWeixinSingBackFunction = null;
					String msgInfo = objson.optString("pay_wxclient_msginfo");
					String callbackUrl = objson.optString("callback_url");
					// The callback URL is kept so getWXCallBack can return it to PayManager while
					// the payment is running.
					mWxCallBackUrl = callbackUrl;
					String extra = objson.optString("extra");

					if (!TextUtils.isEmpty(msgInfo))
					{
						PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.WEXINPAY, callbackUrl, KwJavaScriptInterfaceEx.this, "pay_start_wxclient",extra);
					}
					PayStepLogger.log("pay_start_wxclient",extra,"payStep4","");

				} else if ("start_load_dialog".equals(action))
				{
					// Both load-dialog actions do nothing until setLoadObserver has been called.
					if (loadObserver != null)
						loadObserver.showLoad();
				} else if ("cancel_load_dialog".equals(action))
				{
					if (loadObserver != null)
						loadObserver.cancelLoad();
				} else if ("is_compatible_client_pay".equals(action)) // 是否兼容客户端的支付接口
				{
					try {
						String callbackfunc = objson.optString("callback");
						// Always answers "1", telling the page the client pay interface is
						// available.
						nativeCallJavascript(callbackfunc, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// ksing 弹窗
				else if ("control_ksing_popwindow".equals(action))
				{
					showMiddlePopwindow(objson);
				}

				// 去首页
				else if ("control_gohome".equals(action))
				{
					JumperUtils.JumpToMainTab(2);
				}

				// 记录rcm日志
				else if ("rcmlog".equals(action))
				{
					sendRcmLog(objson);
				}
				// 关闭rcm窗口
				else if ("closercmwindow".equals(action))
				{
					FragmentNavigator.getInstance().navigateBack();
				}

				// 支付宝续费支付接口
				else if ("pay_start_aliclient_renewal".equals(action))
				{
					// Renewal uses startOrderPay, which takes no WxPayCallback, so getWXCallBack
					// and onNotifySuccess are not involved in this path.
					mWeixinSignBackUrl = null;
					mWeixinSingBackFunction = null;
					String msgInfo = objson.optString("pay_aliclient_msginfo");
					String callbackUrl = objson.optString("callback_url");
					String extra = objson.optString("extra");

					if (!TextUtils.isEmpty(msgInfo))
					{
						PayManager.getInstance().startOrderPay(msgInfo,callbackUrl, PayManager.PayChannel.ALIPAY,"pay_start_aliclient_renewal",extra);
					}
					PayStepLogger.log("pay_start_aliclient_renewal",extra,"payStep4","");
				}
				// 微信续费支付接口
				else if ("pay_start_wxclient_renewal".equals(action))
				{
					// Stores callback_function so checkWXSignSatae can answer the page after
					// signing. An empty value leaves it null. mWeixinSignBackUrl is not touched
					// here.
					String msgInfo = objson.optString("pay_wxclient_msginfo");
					String callbackUrl = objson.optString("callback_url");
					String callbackFunction = objson.optString("callback_function");
					mWeixinSingBackFunction = null;
					if (!TextUtils.isEmpty(callbackFunction))
					{
						mWeixinSingBackFunction = callbackFunction;
					}
					String extra = objson.optString("extra");
					if (!TextUtils.isEmpty(msgInfo))
					{
						PayManager.getInstance().startOrderPay(msgInfo, callbackUrl, PayManager.PayChannel.WEXINPAY,"pay_start_wxclient_renewal",extra);
					}
					PayStepLogger.log("pay_start_wxclient_renewal",extra,"payStep4","");
				}
				else if ("pay_tag_define".equals(action))
				{
					try {
						String callbackfunc = objson.optString("callback");
						nativeCallJavascript(callbackfunc, builderPayTag());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 转区页面
				else if ("sys_goto_zhuanqu".equals(action))
				{
					jumpToZhuanQu(objson);
				}

				// 进入购买歌曲列表页面
				else if ("pay_goto_songs_purchased".equals(action))
				{
					jumpToMyBuyInfo(objson);
				}

				// 歌手的信息
				else if ("goto_artist_page".equals(action))
				{
					jumpToArtistPage(objson);
				}

				// 歌单的信息
				else if ("goto_playlist_page".equals(action))
				{
					jumpToPlayListPage(objson);
				}

				// 专辑的信息
				else if ("goto_album_page".equals(action))
				{
					jumpToAlbumPage(objson);
				}

				// 用户的主页
				else if ("goto_user_main_page".equals(action))
				{
					jumpToUserInfo(objson);
				}

				// 登录的接口
				else if ("goto_login_page".equals(action))
				{
					// Unlike control_login, this opens login without checking AppInfo2.enabled.
					// Its callback goes to mBangLoginCallBack, which refreshWebLoginMsg answers
					// with full user data.
					LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_WEB, PsrcUtils.create(psrc,-1));
					if (objson.has("callback"))
					{
						mBangLoginCallBack = objson.optString("callback");
					}
				} else if ("goto_sign_login_page".equals(action))
				{
					// The callback is stored before the dialog appears, so a login started from
					// the dialog can still answer it.
					if (objson.has("callback"))
					{
						mBangLoginCallBack = objson.optString("callback");
					}
					showSignLoginDialog(objson.optString("pop_up_title"));
				} else if ("child_goto_login".equals(action))
				{
					// Child login callback; refreshWebLoginMsg answers it after a one-second
					// delay.
					LoginHelper.jumpToLogin("", PsrcUtils.create(psrc,-1));
					if (objson.has("callback"))
					{
						mChildLoginCallBack = objson.optString("callback");
					}
				}

				// 分享到微信
				else if ("fs_weixinhy".equals(action))
				{
					// The callback is stored before sharing so shareCallBackObserver has a target
					// when success arrives. The other fs_* branches follow the same pattern with
					// different targets.
					shareCallBack = objson.optString("callback");

					ShareMsgInfo shareInfo = getShareMsgInfo(objson);
					if (shareInfo != null)
					{
						try {

							ShareUtils.getInstance().shareWXFriend(shareInfo, false);

						}
						catch (Exception e) {
						}
					}
				} else if ("fs_weixin".equals(action))
				{
					shareCallBack = objson.optString("callback");
					ShareMsgInfo shareInfo = getShareMsgInfo(objson);
					if (shareInfo != null)
					{
						ShareUtils.getInstance().shareMsgInfoToWxCircle(shareInfo, false);
					}
				} else if ("fs_qqhy".equals(action))
				{
					shareCallBack = objson.optString("callback");
					ShareMsgInfo shareInfo = getShareMsgInfo(objson);
					if (shareInfo != null)
					{
						ShareUtils.getInstance().shareMsgInfoToQQFriend(shareInfo);
					}
				} else if ("fs_qzone".equals(action))
				{
					shareCallBack = objson.optString("callback");
					ShareMsgInfo shareInfo = getShareMsgInfo(objson);
					if (shareInfo != null)
					{
						ShareUtils.getInstance().shareMsgInfoToQQZone(shareInfo);
					}
				} else if ("fs_sina".equals(action))
				{
					shareCallBack = objson.optString("callback");
					ShareMsgInfo shareInfo = getShareMsgInfo(objson);
					if (shareInfo != null)
					{
						ShareUtils.getInstance().shareMsgInfoToSinaWeibo(shareInfo);
					}
				}
				// 图片浏览器
				else if ("control_showPhotoAlbum".equalsIgnoreCase(action))
				{
					// "photos" must be a JSON array of URL strings, and index picks the starting
					// picture. Any parse failure ends the action silently. The string is kept in
					// shareCallBack, replacing a pending share callback.
					shareCallBack = objson.optString("photos");
					int index = objson.optInt("index");

					try {

						JSONArray photoArr = new JSONArray(shareCallBack);
						List<PicInfo> list = new ArrayList<PicInfo>();
						for (int i = 0, len = photoArr.length(); i < len; i++) {
							PicInfo picInfo = new PicInfo();
							picInfo.setPicUrl(photoArr.getString(i));
							list.add(picInfo);
						}
						JumperUtils.JumpToPictureBrowse(list, 2, index);
					} catch (Exception e) {
					}
				} else if ("showPhotoAlbum_tag_define".equalsIgnoreCase(action))
				{
					try {
						shareCallBack = objson.optString("callback");
						// Replies with {"showPhotoAlbum":"1"}, which is "" only if building it
						// fails.
						nativeCallJavascript(shareCallBack, buildAlbumTag());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 获取FIIL信息
				else if ("fiil_get_info".equalsIgnoreCase(action))
				{
					// userId carries the session id, not the uid, and only when the uid is
					// positive; otherwise it is "".
					try {
						String callbackfunc = objson.optString("callback");
						UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
						String uid = "";
						if (userInfo != null && userInfo.getUid() > 0)
						{
							uid = userInfo.getSessionId();
						}
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("userId", uid);
						jsonObj.put("version", AppInfo2.versionName);
						jsonObj.put("source", AppInfo2.apkName);
						jsonObj.put("fiilUId", FiilEarphoneManager.getInstance().getFiilAddress());
						String jsonVal = jsonObj.toString();
						nativeCallJavascript(callbackfunc, jsonVal);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("fiil_sucess".equalsIgnoreCase(action))
				{
					// Runs the same steps as pay_finished, and also marks the user in the earphone
					// manager.
					setVipPayFinished(true);
					sendNotifyPayFinish();
					updateVipLevel();
					FiilEarphoneManager.getInstance().setFiilUser(true);
				}

				// 登录并获取用户信息
				else if ("control_login_getmyinfo".equals(action))
				{
					// Stores the callback; refreshMyInfoMsg answers it once, after a login that
					// reports "1".
					mConLoginMyinfoCallBack = objson.optString("callback");
					showLoginDialog();
				}

				// 获取用户信息
				else if ("control_getmyinfo".equals(action))
				{
					String callbackfunc = objson.optString("callback");
					// Answers at once; controlGetMyInfo gives "" when the user is not logged in or
					// the login type is not one of its four.
					nativeCallJavascript(callbackfunc, controlGetMyInfo());
				} 
				else if ("control_getmyinfoobj".equals(action)) {
					
				}
				else if ("control_getenterinfo".equals(action)) {
					
				}
				
				// 获取版本号
				else if ("control_getversion".equals(action))
				{
					try {
						String callbackfunc = objson.optString("callback");
						JSONObject jsonObj = new JSONObject();
						// Fixed source tag plus app version, apk name and mac id.
						jsonObj.put("src", "android_mbox");
						jsonObj.put("version", AppInfo2.versionName);
						jsonObj.put("from", AppInfo2.apkName);
						jsonObj.put("macid", AppInfo2.getMacId());
						String jsonVal = jsonObj.toString();
						nativeCallJavascript(callbackfunc, jsonVal);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("goto_call_qq".equals(action))
				{
					gotoCallQQ(objson);
				}

				// CD专辑下载
				else if ("kw_albumcd_download".equals(action))
				{
					// Builds the album from the page's fields and leaves the entitlement check and
					// the download start to DownloadCDManager.
					CDAlbum album = new CDAlbum();
					album.setId(objson.optString("albumid"));
					album.setName(objson.optString("albumName"));
					album.setDownNo(objson.optString("down_no"));
					album.setArtist(objson.optString("albumArtist"));
					String price = objson.optString("pay_price");
					album.setPayPrice(price);
					album.setImg(objson.optString("img"));
					DownloadCDManager.getInstance().checkUserCanDownload(album);
				}
				// CD专辑播放
				else if ("kw_albumcd_PlayingMusic".equals(action))
				{
					String albumId = objson.optString("albumId");
					String discNumber = objson.optString("discNumber");
					String cdListNumber = objson.optString("cdListNumber");

					// Disc and track numbers arrive as 1-based strings; albumCDPlayMusic converts
					// them.
					albumCDPlayMusic(albumId, discNumber, cdListNumber);
				}
				// CD专辑卡片
				else if ("kw_albumcd_showcard".equals(action))
				{
					albumCDShowCard(objson);
				}
				// 发送cd下载状态
				else if ("kw_albumcd_get_downloadstate".equals(action))
				{
					getCdStateCallback();
				}
				// web控制mini控件显示和隐藏
				else if ("web_control_showMiniPlayer".equals(action))
				{
					// "0" hides the mini player and "1" shows it; any other value, or a top
					// fragment that is not a WebFragment, changes nothing.
					String isShowMiniPlayer = objson.optString("isShowMiniPlayer");

					Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
					if (topFragment != null && topFragment instanceof WebFragment)
					{
						if ("0".equals(isShowMiniPlayer))
						{
							((WebFragment) topFragment).controlMiniControlVisible(false, false);
						} else if ("1".equals(isShowMiniPlayer))
						{
							((WebFragment) topFragment).controlMiniControlVisible(true, true);
						}
					}
				}
				// 延时打开URL
				else if ("delay_control_inapp_url".equals(action)) {
					// Opens the page after a 500 ms delay through the same path as
					// control_inapp_url.
					ObserverCenter.getInstance().asyncRunDelayed(500, new ObserverCenter.Task2() {
						@Override
						public void call() {
							openNewWebPage(objson);
						}
					});
				}
				// 只有按钮的底部 dialog
				else if ("button_dialog".equals(action)) {
					showKwBottomDialog(objson);
				} else if ("user_get_vip".equals(action)) {
				} else if ("play_select_radio".equals(action)) {
					playRadioWithPsrc(objson);
				}else if ("close_cur_webfragment".equals(action)) {
					FragmentNavigator.getInstance().navigateBack();
				}else if ("external_get_userInfo".equals(action)) {
					// Logged-in users have their nickname and picture sent to the page; otherwise
					// the login flow in WxLoginHelper starts.
					final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
					if (userInfo.getLoginStatus() == UserInfo.LOGIN_STATUS_LOGINED) {
						WxLoginHelper.sendUserInfoToWeb(userInfo.getNickName(),userInfo.getPicUrl(), "1",KwJavaScriptInterfaceEx.this);
					} else {
						WxLoginHelper.doWxLogin(PsrcUtils.create(psrc,-1));
					}
				}else if ("control_play_child_list".equals(action)) {
					// The callback gets "" right after playback is requested, not when playback
					// starts.
					ChildPlayListManagerImpl.getInstance().playByChildJSON(objson,psrc);
					String callbackfunc = objson.optString("callback");
					nativeCallJavascript(callbackfunc, "");
				}else if ("control_play_pre".equals(action)) {
					UserManager.getPlayControl().publicPlayPre();
					String callbackfunc = objson.optString("callback");
					nativeCallJavascript(callbackfunc, "");
				}else if ("control_play_next".equals(action)) {
					UserManager.getPlayControl().publicPlayNext();
					String callbackfunc = objson.optString("callback");
					nativeCallJavascript(callbackfunc, "");
				}else if ("control_play_or_pause".equals(action)) {
					// PLAYING pauses and logs the stop; STOP or PAUSE resumes. Other states change
					// nothing, but the callback is still answered with "".
					switch (UserManager.getPlayControl().getStatus()) {
					case PLAYING:
						PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "JS"));
						UserManager.getPlayControl().pause("ZT");
						break;
					case STOP:
					case PAUSE:
						UserManager.getPlayControl().continuePlay();
						break;
					default:
						break;
					}
					String callbackfunc = objson.optString("callback");
					nativeCallJavascript(callbackfunc, "");
				}else if ("get_now_play_info".equals(action)) {
					String callbackfunc = objson.optString("callback");
					// Reply text comes straight from the child play list manager.
					nativeCallJavascript(callbackfunc, ChildPlayListManagerImpl.getInstance().getNowPlayInfo());
				}else if ("get_phone_scale".equals(action)) {
					String callbackfunc = objson.optString("callback");
					final String jsonVal = buildScaleJson();
					nativeCallJavascript(callbackfunc, jsonVal);
				}else if ("show_child_toast".equals(action)) {
					String text = objson.optString("str");
					ToastUtils.show(text);
				}else if ("jump2child_play".equals(action)) {
					int select = objson.optInt("num");
					JumperUtils.jumpChildPlayFragment("wangye",select);
				}else if ("upload_child_icon".equals(action)) {
					// The result arrives later through mChildObserver, which passes it to the
					// callback stored here.
					UpLoadIcon mUpLoadIcon = new UpLoadIcon();
					mUpLoadIcon.showUpdateHeaderDialog(2); 
					childIconCallback = objson.optString("callback");
				}else if ("set_child_birthday".equals(action)) {
					String callbackfunc = objson.optString("callback");
					// The birthday helper gets the callback name and this instance and answers the
					// page itself.
					ChildCommonUtils.getBirthDay(objson.optInt("day"), objson.optInt("month"), objson.optInt("year"), callbackfunc,KwJavaScriptInterfaceEx.this);
				}else if ("open_child_movie".equals(action)) {
					JumperUtils.jumpChildVideoFragment();
				}else if ("child_reset_data".equals(action)) {
					ChildPlayListManagerImpl.getInstance().resetMusic();
				}else if ("music_get_net".equals(action)) {
					String callbackfunc = objson.optString("callback");
					final String jsonVal = buildNetJson();
					nativeCallJavascript(callbackfunc, jsonVal);
				}else if ("open_child_feed_back".equals(action)) {
					JumperUtils.JumpToFeedbackSetting(FeedbackFragment.FEEDBACK_CHILD);
				}else if ("control_toast".equals(action)) {
					ToastUtils.show(objson.optString("text"));
				}else if ("goto_newuser_page".equals(action)) {
					// Opens the page full screen with a fixed background drawable.
					String url = objson.optString("url");
					//直接打开用户礼包页面
					JumperUtils.JumpToWebFullFragment(url, "", false, R.drawable.new_user_web_bg, "");
				}else if ("get_psrc".equals(action)) {
					String callbackfunc = objson.optString("callback");
					final String jsonVal = buildPsrcJson();
					nativeCallJavascript(callbackfunc, jsonVal);
				}else if ("goto_showhall".equals(action)) {
					String channel = objson.optString("channel");
					AdJumpUtils.jumpToShowFragment(channel, AppInfo2.apkName);
				}else if ("goto_showroom".equals(action)) {
				}else if ("get_app_installinfo".equals(action)) {
					String packagename = objson.optString("packageName");
					Context context = App.getInstance().getApplicationContext();
					// Answers the literal "true" or "false".
					boolean isInstall = PackageUtils.isAppInstalled(context, packagename);
					String callbackfunc = objson.optString("callback");
					nativeCallJavascript(callbackfunc, ""+isInstall);
				}else if ("get_temporary_userinfo".equals(action)) {
					String callbackfunc = objson.optString("callback");
					// callBackTempUserInfoListener answers with device info whether the fetch
					// succeeds or fails.
					TempUserPayMgr.getInstance().fetchTempUserInfo(callBackTempUserInfoListener, callbackfunc);
				}else if ("control_closesmallpage".equals(action)) {
				}else if ("control_closebigpage".equals(action)) {
				}else if ("control_getnotifyinfo".equals(action)) {
					// The callback is always replaced. The filter is replaced only when notify is
					// non-empty, so a filter from an earlier call survives a later call without
					// one. "a|b" becomes ["a","b"].
					systemMsgCallBack = objson.optString("callback");
					String notifyKey = objson.optString("notify");
					if (StringUtils.isNotEmpty(notifyKey)) {
						systemMsgNotifyFilter = notifyKey.split("\\|");
					}
				}else if ("control_openbigh5".equals(action)) {
				}else if ("control_pushpage".equals(action)) {
				}else if ("control_get_appconfig".equals(action)) {
					String section = objson.optString("section");
					String key = objson.optString("key");
					String defValue = objson.optString("defvalue");
					String callbackfunc = objson.optString("callback");
					// Answers with the raw config value, or the page's default when the key is
					// absent.
					String value = ConfigStore.getString(section, key, defValue);
					nativeCallJavascript(callbackfunc, value);
				}else if ("start_burnin_info".equals(action)) {
				}else if ("set_title".equals(action)) {
					String title = objson.optString("name");
					Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
					if (topFragment != null && topFragment instanceof WebFragment) {
						((WebFragment)topFragment).setTitle_WebWindow(title);
					}
				}else if ("head_set_connected".equals(action)) {
					try {
						// Echoes jumptype back with connected as 1 or 0 to the fixed
						// feedback_HeadSetConnected.
						int jumptype = objson.optInt("jumptype");
						int isconnected = isHeadsetConnected();
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("jumptype", jumptype);
						jsoObj.put("connected", isconnected);
						nativeCallJavascript("feedback_HeadSetConnected", jsoObj.toString());
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}else if ("close_slide_exit".equals(action)) {
					// Observers of OBSERVER_CLOSE_WEB_SLIDE_EXIT get closeSlideExit(true)
					// asynchronously.
					ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, new ObserverCenter.ObserverCallback<ICloseWebSlideExitObserver>() {
						@Override
						public void call() {
							ob.closeSlideExit(true);
						}
					});
				}else if ("jump2child".equals(action)) {
					// Leaves the web page first, then opens the template area 100 ms later. The
					// psrc becomes "<psrc>->" plus a fixed suffix, or the suffix alone when psrc
					// is empty.
					FragmentNavigator.getInstance().navigateBack();
					ObserverCenter.getInstance().asyncRunDelayed(100, new ObserverCenter.Task2() {
						@Override
						public void call() {
							String templateId = "3";
							String title = "儿歌";
							String digest = "43";
							String qwPsrc = !TextUtils.isEmpty(psrc)?psrc + "->" + "早教": "早教";
							AdJumpUtils.jumpToTemplateArea(templateId, title, digest, qwPsrc);
						}
					});
				}else if ("set_audioQuality".equalsIgnoreCase(action)) {
					JumperUtils.JumpToChooseMusicQuality();
				}else if ("goto_newuser_playlist".equals(action)) {
					final String url = UrlManager.getNewUserSonglistUrl(1);
					JumperUtils.JumpToWebFullFragment(url, "", false, R.color.kw_common_cl_black_alpha_80, "");
				}else if ("check_song_list".equals(action)) {
					// Clears the new_user_song_list flag under NEW_USER.
					ConfigStore.setBoolean("NEW_USER", "new_user_song_list", false, false);
				}else if ("create_child_icon".equals(action)) {
					try {
						String title = objson.optString("title");
						ShortcutUtil.createShortcut(title, 88L);
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}else if ("import_song_list".equalsIgnoreCase(action)) {
					// Import needs a logged-in user; otherwise the login page opens with a toast
					// and the import is dropped.
					if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGINED) {
						LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_opt, PsrcUtils.create(psrc,-1));
						return;
					}
					parseImportSongList(objson);
				}else if ("get_clipboard_content".equalsIgnoreCase(action)) {
					// The page is answered only when a callback name is given and the clipboard
					// holds text; otherwise it gets no reply.
					String callBackName = objson.optString("callback");
					if (!TextUtils.isEmpty(callBackName)) {
						Context context = MainActivity.getInstance();
						ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						CharSequence sequence = ClipboardMonitor.getText(clipboardManager);
						if (!TextUtils.isEmpty(sequence)) {
							nativeCallJavascript(callBackName, sequence.toString());
						}
					}
				}else {
					// Anything not matched above goes to the subclass hook with the raw action
					// string.
					otherAction(action, objson);
				}
			}
		});
	}
	
	/**
	 * Default hook ignores the action; subclasses override it for extra actions.
	 */
	protected void otherAction(String actionValue, JSONObject json){}

	/**
	 * Runs only with the VIP switch on. After 1.5 s it fetches package info; a non-empty result is
	 * stored and OBSERVER_VIP observers are told it loaded. Failure and an empty result do
	 * nothing.
	 */
	private void updateVipLevel()
	{
		if (MusicChargeUtils.isVipSwitchOn())
		{
			ObserverCenter.getInstance().asyncRunDelayed(1500, new ObserverCenter.Task2() {
				@Override
				public void call() {
					new AlbumPayAccessor(new AccessMusicPayListener() {
						@Override
						public void onSuccess(final List<VipUserInfo> vipUserInfos, final List<Music> musics, final List<AlbumInfo> albums) {
							ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
								@Override
								public void call() {
									if(vipUserInfos != null && vipUserInfos.size() > 0) {

										UserManager.getUserInfoMgr().setAllUserPackageInfo(vipUserInfos);
										ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverCallback<IVipMgrObserver>() {
											@Override
											public void call() {
												ob.IVipMgrObserver_OnLoaded();
											}
										});

									}

								}
							});
						}

						@Override
						public void onFail() {
						}
					}).request(null);

				}
			});

		}

	}

	// 回传CD下载状态
	public void getCdStateCallback()
	{
		try {
			List<CDAlbumTask> tasks = UserManager.getCDDownloadMgr().getAllTasks();
			JSONObject jsonObj = new JSONObject();
			for (CDAlbumTask task : tasks) {
				jsonObj.put("AlbumId_" + task.getAlbum().getId(), getDownloadState(task.state));
			}

			String info = jsonObj.toString();
			nativeCallJavascript("getCdStateCallback", info);

		} catch (Exception e) {
		}
	}

	/**
	 * Plays only albums whose download finished; others show a toast.
	 */
	private void albumCDPlayMusic(String albumId, String discNumber, String cdListNumber)
	{
		try {
			CDAlbumTask cdAlbumTask = UserManager.getCDDownloadMgr().getCDAlbumTask(albumId);
			if (cdAlbumTask != null && cdAlbumTask.state == DownloadState.Finished) {
				CDAlbum album = cdAlbumTask.getAlbum();
				// discNumber "2" and cdListNumber "3" select disc index 1, track index 2.
				// Non-numeric or out-of-range values throw and are swallowed, so nothing plays.
				CDMusicInfo info = album.getCDInfos().get(Integer.valueOf(discNumber).intValue() - 1).getMusics()
						.get(Integer.valueOf(cdListNumber).intValue() - 1);
				UserManager.getPlayControl().play(album, info);
			} else {
				ToastUtils.show("HiFi不支持在线试听，请下载完成再播放");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the CD card screen from the page's album fields. uploader_name is added only when
	 * pay_price is exactly "0".
	 */
	private void albumCDShowCard(JSONObject json)
	{
		Bundle bundle = new Bundle();
		bundle.putString("big_pic_url", json.optString("img"));
		bundle.putString("name", json.optString("albumName"));
		bundle.putString("artist", json.optString("albumArtist"));
		bundle.putString("desc", json.optString("des"));
		bundle.putString("sampling_type", json.optString("sampling_type"));
		if (json.optString("pay_price").equals("0")) {
			bundle.putString("uploader_name", json.optString("uploader_name"));
		}
		try {
			// The id is parsed as int then stored as long. An id that does not parse leaves "id"
			// out of the bundle.
			bundle.putLong("id", Integer.valueOf(json.optString("albumid")).intValue());
		} catch (Exception e) {
		}
		// Tags split on '|', with empty pieces dropped; "a||b|" gives [a, b].
		String[] tags = json.optString("tags").split("\\|");
		ArrayList<String> tagList = new ArrayList<String>();
		for (String tag : tags) {
			if (!TextUtils.isEmpty(tag)) {
				tagList.add(tag);
			}
		}
		bundle.putStringArrayList("tags", tagList);
		bundle.putString("from", "CD");
		Intent intent = new Intent(MainActivity.getInstance(), SonglistCardShareActivity.class);
		intent.putExtras(bundle);
		MainActivity.getInstance().startActivity(intent);
	}

	private void recordH5DialogState(JSONObject json)
	{
		albumcdDialogShow = "1".equals(json.optString("albumcd_TagStatus"));
	}

	/**
	 * If the page's CD dialog is open, tells the page through albumcd_TagEventCallback, clears the
	 * flag and returns true. Otherwise it returns false without calling the page.
	 */
	public boolean onPressCloseWebFragment()
	{
		boolean showing = this.albumcdDialogShow;
		if (showing) {
			nativeCallJavascript("albumcd_TagEventCallback", null);
			this.albumcdDialogShow = false;
			showing = true;
		}
		return showing;
	}

	/*
	 * 底部只有按钮的 dialog
	 */
	private void showKwBottomDialog(final JSONObject json) {
		Context context = MainActivity.getInstance();
		KwDialog dialog = new KwDialog(context);
		dialog.setTitleBarVisibility(View.GONE);
		// Without an item array, a toast names the action and no dialog is shown.
		JSONArray jsonArray = json.optJSONArray("item");
		if(jsonArray == null){
			ToastUtils.show("action = "+json.optString("action")+" illegal json!");
			return;
		}
		int size = jsonArray.length();
		List<DialogButtonInfo> buttons = new ArrayList<DialogButtonInfo>();
		// Each non-null item becomes one button whose click sends that item's JSON to jscallback.
		// Skipped items still use up their index, so a button's index equals its position in the
		// array.
		for (int i = 0; i <size ; i++) {
			JSONObject button = jsonArray.optJSONObject(i);
			if(button == null){
				continue;
			}
			BottomDialogClickListener listener =  new BottomDialogClickListener(dialog);
			listener.setJsMethod(json.optString("jscallback"));
			listener.setParams(button.toString());
			buttons.add(new DialogButtonInfo(button.optString("text"), listener, i));

		}
		dialog.setupBottomVerticalButtons(buttons);
		dialog.show();
	}
	
	/**
	 * Button listener for showKwBottomDialog: calls the page function with the button's own JSON,
	 * then closes the dialog if it is still showing.
	 */
	class BottomDialogClickListener implements View.OnClickListener{
		private String jsMethod;
		private KwDialog dialog;

		BottomDialogClickListener(KwDialog dialog){
			this.dialog = dialog;
		}
		private String params;
		@Override
		public void onClick(View v) {
			nativeCallJavascript(jsMethod, params);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		void setJsMethod(String jsMethod){
			this.jsMethod = jsMethod;
		}
		public void setParams(String params) {
			this.params = params;
		}
	}


	/**
	 * Maps a comment source code to its display label; unknown codes give null.
	 */
	private static String getFrome(String frome){

		String source = null;
		if("z1".equals(frome)){
			source="专栏";
		}
		else if("8".equals(frome)){
			source="歌单";
		} 
		else if("15".equals(frome)){
			source="单曲";
		} 
		else if("cd".equals(frome)){
			source="CD";
		} 
		return source;
	}


	private void jumpToComment(JSONObject objson){
		try {
			// getString throws on a missing source, sourceid or title, and sourceid must parse as
			// a long. Either failure ends in the error toast.
			String frome = objson.getString("source");
			String source = objson.getString("sourceid");
			String title = objson.getString("title");
			// popup 0 and any other value open the comment list in two different modes; a missing
			// popup counts as 1.
			int popup = objson.optInt("popup", 1); //默认为显示
			long sId = Long.parseLong(source);
			String fromestr = getFrome(frome);
			if(popup == 0){
				JumperUtils.jumpToCommentListFragment(102,title,sId,frome,fromestr,-1,psrc);
			}else{
				JumperUtils.jumpToCommentListFragment(101,title,sId,frome,fromestr,-1,psrc);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("参数错误, 不能跳转回复评论.");
		}
	}

	private void jumpToReplyComment(JSONObject objson){
		try {
			// cid and uname are also required here. The reply target is a CommentInfo carrying the
			// comment id and user name, and psrc gets the title appended.
			String frome = objson.getString("source");
			String source = objson.getString("sourceid");
			String title = objson.getString("title");
			String cid = objson.getString("cid");
			String uname = objson.getString("uname");	    		    
			long sId = Long.parseLong(source);
			long commentId = Long.parseLong(cid);

			CommentInfo commentInfo = new CommentInfo();	    		
			commentInfo.setId(commentId);
			commentInfo.setU_name(uname);
			String content = title;
			String sourceStr = getFrome(frome);
			JumperUtils.jumpToCommentListFragment(commentInfo,title,sId,frome,sourceStr,getPsrc() + "->" + content);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("参数错误, 不能跳转回复评论.");
		}
	}

	/**
	 * Comment send, delete and like successes all ask the page to reload, by sending {"status":1}
	 * to feedback_refresh.
	 */
	private CommentListener commentObserver = new CommentListenerAdapter() {

		@Override
		public void onSendCommentSuccess(String paramString, final long paramLong1, long paramLong2, final CommentInfo commentInfo) {
			try {
				refreshWeb();
			} catch (JSONException e) {
			}
		}

		@Override
		public void onDeleteCommentSuccess(long cid, long sourceId, String source, final long rownumber) {
			try 
			{
				refreshWeb();
			}
			catch (JSONException e) 
			{
			}
		}

		@Override
		public void onLikeClickSuccess(final long result, int likeStatus, boolean isUp) {
			try
			{
				refreshWeb();
			}
			catch (JSONException e)
			{

			}
		};

		private void refreshWeb() throws JSONException {
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("status", 1);// 1 刷新
			nativeCallJavascript("feedback_refresh", jsoObj.toString());
		}

	};


	/**
	 * Reports subscriptions to feedback_subscribe_status. A false return from getSubscribeUpdate
	 * means the request was not taken, and "param error" is sent at once; otherwise the reply
	 * comes from the callback.
	 */
	public void getSubscribeStatus(JSONObject json){
		AppLogger.logToDebugFile(TAG, "subscribe : act=getStatus");
		boolean synced = UserManager.getSubscribeMgr().getSubscribeUpdate(new SubscribeCallback() {
			@Override
			public void onSubscribeReturn(boolean success, String act, List<SubscribeInfo> list) {
				// JSON is assembled by hand, with each item serialized by JSONObject. Success
				// gives {"ret":"ok","subscribe":[…]}; failure gives ret "fail" with err "network
				// error".
				StringBuilder buf = new StringBuilder();
				buf.append("{");
				if (success && list != null){
					buf.append("\"ret\":\"ok\"");
					buf.append(",\"subscribe\":[");

					boolean first = true;
					for (SubscribeInfo info : list){
						// Items with an empty type or value are skipped from the reply, but the
						// stored count below still uses the full list size.
						if (!TextUtils.isEmpty(info.getType()) && !TextUtils.isEmpty(info.getValue())){
							Map<String, String> item = new HashMap<String, String>();
							item.put("type",  info.getType());
							final String value = info.getValue();
							// A zhuanti entry sends its value as url with an empty id; other types
							// send it as id with an empty url.
							if (info.getType().equals("zhuanti")){
								item.put("id", "");
								item.put("url", value);
							}else{
								item.put("id", value);
								item.put("url", "");
							}
							if (!first){
								buf.append(",");
							}
							buf.append(new JSONObject(item).toString());
							first = false;
						}
					}
					buf.append("]");

					ConfigStore.setInt("", "quku_subscribe_count", list.size(), false);

				}else{
					buf.append("\"ret\":\"fail\"");
					buf.append(",\"err\":\"network error\"");
				}
				buf.append("}");

				try {
					nativeCallJavascript("feedback_subscribe_status", buf.toString());
					AppLogger.logToDebugFile(TAG, "subscribe:" + buf);
				} catch (Exception e) {
					AppLogger.logException(e);
				}
			}
		});
		if (!synced){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ret", "fail");
			map.put("err", "param error");
			try {
				nativeCallJavascript("feedback_subscribe_status", new JSONObject(map).toString());
				AppLogger.logToDebugFile(TAG, "subscribe:" + new JSONObject(map).toString());
			} catch (Exception e) {
				AppLogger.logException(e);
			}
		}
	}

	/**
	 * Result of a subscription request or status fetch: success flag, the act string and the
	 * resulting list.
	 */
	public interface SubscribeCallback {
		void onSubscribeReturn(boolean success, String act, List<SubscribeInfo> list);
	}

	/**
	 * Holds one subscription request; onOKClick performs it and replies to feedback_subscribe.
	 * changePref turns push on first, and fromDialog chooses which ActivityHelper hook runs after
	 * a successful add.
	 */
	class SubscribeClick implements UIUtils.SimpleDialogListener {
		public String act;
		public String type;
		public String id;
		public String url;
		public boolean changePref = false;
		public boolean fromDialog = false;
		@Override
		public void onOKClick() {
			// Sets need_push_msg true in AppConfigStore and writes a row for the same key with
			// value 0 through saveInt.
			if (changePref){
				AppConfigStore.setBoolean(App.getInstance().getApplicationContext(), "need_push_msg", true);
				saveInt("need_push_msg", 0);
			}
			// A false return means the request was rejected up front, and "param error" is sent
			// with the request fields. Otherwise the callback below sends the result.
			if (!UserManager.getSubscribeMgr().subscribe(act, type, id, new SubscribeCallback() {
				@Override
				public void onSubscribeReturn(boolean success, String action, List<SubscribeInfo> subscribeInfos) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ret", success ? "ok" : "fail");
					if (!success){
						map.put("err", "network error");
						ToastUtils.show(action.equals("del") ? "取消订阅失败" : "订阅失败");
					}else{
						ToastUtils.show(action.equals("del") ? "取消订阅成功" : "订阅成功");

						if (!action.equals("del")) {
							if (fromDialog){
								ActivityHelper.onSubscribeFromDialog(App.getInstance().getApplicationContext(), SubscribeClick.this.url);
							}else{
								ActivityHelper.onSubscribe(App.getInstance().getApplicationContext(), SubscribeClick.this.url);
							}
						}
						// The local count is adjusted by one per successful add or delete, not
						// re-read from the server.
						if (action.equals("del")){
							ConfigStore.setInt("", "quku_subscribe_count", ConfigStore.getInt("", "quku_subscribe_count", 0) - 1, false);
						}else{
							ConfigStore.setInt("", "quku_subscribe_count", ConfigStore.getInt("", "quku_subscribe_count", 0) + 1, false);
						}
					}
					map.put("act", action);
					map.put("type", type);
					map.put("id", id);
					map.put("url", url);

					try {
						nativeCallJavascript("feedback_subscribe", new JSONObject(map).toString());
						AppLogger.logToDebugFile(TAG, "subscribe:" + new JSONObject(map).toString());
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			})){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ret",   "fail");
				map.put("err",   "param error");

				map.put("act",   act);
				map.put("type",  type);
				map.put("id",    id);
				map.put("url",   url);

				try {
					nativeCallJavascript("feedback_subscribe", new JSONObject(map).toString());
					AppLogger.logToDebugFile(TAG, "subscribe:" + new JSONObject(map).toString());
				} catch (Exception e) {
					AppLogger.logException(e);
				}
			}
		}
	}

	/**
	 * Normalizes the page's request and runs it through SubscribeClick. Which path runs depends on
	 * the act, on showdialog and on whether push is enabled.
	 */
	public void subscribe(JSONObject json){
		String act = json.optString("act");
		String type = json.optString("type");
		String url = json.optString("url");
		String idstr = json.optString("id");
		String showDialog = json.optString("showdialog");
		AppLogger.logToDebugFile(TAG, "subscribe : act=" + act
				+ " typeStr=" + type
				+ " url=" + url
				+ " idstr=" + idstr
				+ " showDialog=" + showDialog);

		final SubscribeClick act_subscribe = new SubscribeClick();
		// "choice" is handled as "zhuanti". For zhuanti the id is replaced by a digest of the url,
		// so the same url always gives the same id.
		if (type.equals("choice")) {
			type = "zhuanti";
		}
		if (type.equals("zhuanti")){
			idstr = new String(StringDigest.digest(url));
		}

		// Any showdialog value other than "true" or "false" is treated as "false".
		if (!showDialog.equals("true") && !showDialog.equals("false")){
			showDialog = "false";
		}

		act_subscribe.act = act;
		act_subscribe.type = type;
		act_subscribe.id = idstr;
		act_subscribe.url = url;

		if (act.equals("add")){
			boolean needPushMsg = AppConfigStore.getBoolean(App.getInstance().getApplicationContext(), "need_push_msg", true);

			boolean show = Boolean.parseBoolean(showDialog);
			// Without showdialog and with push off, the user is asked to enable push first, and
			// the subscription runs only on confirm. With push on it runs at once.
			if (!show) {
				if (!needPushMsg){
					final String type_temp = type;
					final String idstr_temp = idstr;
					UIUtils.showSimpleDialog("订阅需要开启推送设置，是否开启?", "开启", new UIUtils.SimpleDialogListener(){
						@Override
						public void onOKClick() {
							act_subscribe.changePref = true;
							act_subscribe.fromDialog = false;
							act_subscribe.onOKClick();

							String showed = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
							// Marks the item as shown by appending "(type:id)" to
							// quku_subscribe_has_show_dialog, for example "(zhuanti:abc)". The
							// indexOf check keeps duplicates out.
							String newItem = "(" + type_temp + ":" + idstr_temp + ")";
							if (showed.indexOf(newItem) < 0){
								ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", showed + newItem, false);
							}
						}
					});
				}else{
					act_subscribe.changePref = false;
					act_subscribe.fromDialog = false;
					act_subscribe.onOKClick();

					String showed = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
					String newItem = "(" + type + ":" + idstr + ")";
					if (showed.indexOf(newItem) < 0){
						ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", showed + newItem, false);
					}
				}
			}
			else {
				// With showdialog true there is no prompt. changePref follows the push setting,
				// and fromDialog is true only the first time this item is seen.
				String showed = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
				String newItem = "(" + type + ":" + idstr + ")";
				boolean hasShow = showed.indexOf(newItem)>=0;
				if (!needPushMsg) {
					act_subscribe.changePref = true;
					if (!hasShow){
						act_subscribe.fromDialog = true;
						ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", showed + newItem, false);
					}
				}
				else {
					act_subscribe.changePref = false;
					if (!hasShow){
						act_subscribe.fromDialog = true;
						ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", showed + newItem, false);
					}
				}
				act_subscribe.onOKClick();

			}
		}else{
			// Acts other than add run directly without touching push settings.
			act_subscribe.changePref = false;
			act_subscribe.onOKClick();
		}
	}

	/**
	 * Replaces the row for key in the push provider table: delete first, then insert. Each step
	 * logs its own failure, so a failed delete does not stop the insert.
	 */
	private void saveInt(String key, int value)
	{
		ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
		try {
			contentResolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= ?", new String[] {key});
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("intvalue", Integer.valueOf(value));
		try {
			AppLogger.logInfo("PushHandler", "kwJavaScriptInterface Save " + key + " uri ="
					+ contentResolver.insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values).toString());
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
	}

	/**
	 * 播放本地全部歌曲
	 */
	private void playLocalMusic() {
		// Merges every non-empty local list into one song list.
		List<Music> musicList = new ArrayList<Music>();
		List<MusicList> listDownLoader = UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL);
		for (MusicList list : listDownLoader) {
			if (!list.isEmpty()) {
				musicList.addAll(list.toList());
			}
		}

		if (musicList.size() == 0) {
			ToastUtils.show("您本地还木有歌曲哦！");
			return;
		}

		// The merged songs go into the default list. The returned index is where playback starts,
		// after the play mode is switched.
		int index = UserManager.getListMgr().insertMusic("默认列表", musicList);
		MusicList list = UserManager.getListMgr().getList("默认列表");
		UserManager.getPlayControl().setPlayMode(2);
		UserManager.getPlayControl().play(list, index);
	}

	/**
	 * 回调微信续费签约的js函数
	 */
	public void checkWXSignSatae() {
		if (TextUtils.isEmpty(mWeixinSingBackFunction)) {
			return;
		}
		try {
			this.nativeCallJavascript(mWeixinSingBackFunction, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getWeixinSignBackUrl() {
		return mWeixinSignBackUrl;
	}

	@Override
	public String getWXCallBack() {
		if(TextUtils.isEmpty(mWxCallBackUrl)){
			return null;
		}else{
			return mWxCallBackUrl;
		}
	}

	/**
	 * Resumes when the first song is already the current one; otherwise it plays that song with
	 * the whole list through MusicChargeManager.
	 */
	private void playSong(JSONObject objson) {
		List<Music> arrMusic = parseMusicArray(objson);

		if (arrMusic == null || arrMusic.isEmpty()) {
			return;
		}

		Music music = arrMusic.get(0);
		Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
		if(nowPlayingMusic != null && music.rid == nowPlayingMusic.rid){
			UserManager.getPlayControl().continuePlay();
		} else {
			MusicChargeManager.getInstance().playSingle(music, arrMusic);
		}
	}

	/**
	 * 停止播放
	 *
	 * @param objson
	 */
	private void stopMusic(JSONObject objson) {
		List<Music> arrMusic = parseMusicArray(objson);
		if (arrMusic == null || arrMusic.isEmpty()) {
			SocialUtils.pauseOrStopPlayback();
			return;
		}

		Music music = arrMusic.get(0);

		Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
		if(nowPlayingMusic != null && music.rid == nowPlayingMusic.rid){
			PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "JS"));
			UserManager.getPlayControl().pause("ZT");
		}
	}

	/**
	 * Opens the song menu for the first song only.
	 */
	private void showMusicOptMenu(JSONObject json)
	{
		List<Music> arrMusic = parseMusicArray(json);
		if (arrMusic == null || arrMusic.isEmpty()) {
			return;
		}
		Music music = arrMusic.get(0);
		// The menu's online extra uses the song's own psrc and a fixed source code.
		OnlineExtra extra = OnlineExtra.createOnlineExtra(music.rid, "8", OnlineType.LIBRARY_SUBLIST);
		extra.setPsrc(music.psrc);
		extra.setFrom(124);
		new MusicOptionHelper(music, new OnlineMusicMenuController(false, extra, -1)).showMenu(null, false);
	}

	/**
	 * The pay lists and action types set below are read in priority order by getPayMusicInfo,
	 * getVipUserInfo, sendNotifyPayStart and sendNotifyPayFinish. Callers set them before the page
	 * asks for pay data.
	 */
	public List<Music> getPayDownloadMusics()
	{
		return payDownloadMusics;
	}

	public void setPayDownloadMusics(List<Music> payDownloadMusics)
	{
		this.payDownloadMusics = payDownloadMusics;
	}

	public List<Music> getPayPlayMusics()
	{
		return payPlayMusics;
	}

	public void setPayPlayMusics(List<Music> payPlayMusics)
	{
		this.payPlayMusics = payPlayMusics;
	}

	public void setDownloadActionType(PayConstants.PayAction downloadActionType)
	{
		this.downloadActionType = downloadActionType;
	}

	public void setPlayActionType(PayConstants.PayAction playActionType)
	{
		this.playActionType = playActionType;
	}

	public void setVipPayPlayMusics(List<Music> payPlayMusics)
	{
		this.payVipPlayMusics = payPlayMusics;
	}

	public void setVipPayDownloadMusics(List<Music> payDownloadMusics)
	{
		this.payVipDownloadMusics = payDownloadMusics;
	}

	public List<AlbumInfo> getAlbumInfos()
	{
		return albumInfos;
	}

	public void setAlbumInfos(List<AlbumInfo> albumInfos)
	{
		this.albumInfos = albumInfos;
	}

	public void setIsAlbumBuy(boolean isAlbumBuy)
	{
		this.isAlbumBuy = isAlbumBuy;
	}

	public void setLoadObserver(ShowLoadObserver loadObserver)
	{
		this.loadObserver = loadObserver;
	}

	public void setLsrc(String mLsrc)
	{
		this.mLsrc = mLsrc;
	}

	public void setNotifyPlayState(boolean isNotifyPlayState)
	{
		this.isNotifyPlayState = isNotifyPlayState;
	}

	public String getPsrc()
	{
		return psrc;
	}

	public void setPsrc(String psrc)
	{
		this.psrc = psrc;
	}

	public void setBangLoginCallBack(String mBangLoginCallBack)
	{
		this.mBangLoginCallBack = mBangLoginCallBack;
	}

	/**
	 * Song lists awaiting a per-song purchase, for download and for play.
	 */
	private List<Music> payDownloadMusics;
	private List<Music> payPlayMusics;
	public List<AlbumInfo> albumInfos;

	/**
	 * Song lists for the VIP pay flow; getVipUserInfo reads them together with the matching action
	 * type.
	 */
	private List<Music> payVipDownloadMusics;
	private List<Music> payVipPlayMusics;
	public PayConstants.PayAction downloadActionType;
	public PayConstants.PayAction playActionType;
	public String payTypeName;

	/**
	 * Shows and hides the loading view for start_load_dialog and cancel_load_dialog; null until
	 * setLoadObserver.
	 */
	private ShowLoadObserver loadObserver;
	/**
	 * A completed upload with a non-empty path is sent to feedback_takephoto with code 0 and the
	 * URL, whatever bSucc says. An empty path sends nothing.
	 */
	private IPicObserver picObserver = new IPicObserver()
	{
		@Override
		public void IUserPicMgrObserver_Changed(String picParth) {
		}

		@Override
		public void IUserPicMgrObserver_Completed(boolean bSucc, String picParth) {
			if (!TextUtils.isEmpty(picParth))
			{
				try {
					JSONObject jsoObj = new JSONObject();
					jsoObj.put("code", 0);
					jsoObj.put("url", picParth);
					nativeCallJavascript("feedback_takephoto", jsoObj.toString());
				} catch (Exception e) {
					AppLogger.logException(e);
					try {
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("code", 1);
						nativeCallJavascript("feedback_takephoto", jsoObj.toString());
					} catch (JSONException e1) {
						AppLogger.logException(e1);
					}
				}
			}
		}

		@Override
		public void IUserPicMgrObserver_ChangedXC(boolean bSucc, Bitmap bitmap) {
		}
	};
	
	/**
	 * JS callback names stored by the login actions and answered by refreshWebLoginMsg and
	 * refreshMyInfoMsg.
	 */
	private String mLoginCallBack;
	private String mConLoginMyinfoCallBack;
	private String mChildLoginCallBack;
	private String mBangLoginCallBack;
	private String mWxCallBackUrl;

	/**
	 * Answers control_login_getmyinfo once. Only ret "1" with a stored callback sends data, and
	 * the callback is cleared afterwards.
	 */
	public void refreshMyInfoMsg(String ret){

		if ("1".equals(ret) && !TextUtils.isEmpty(mConLoginMyinfoCallBack)) {
			nativeCallJavascript(mConLoginMyinfoCallBack, controlGetMyInfo());
			mConLoginMyinfoCallBack = null;
		}
	}

	/**
	 * Answers each stored login callback. None of these fields is cleared, so a later refresh
	 * answers the same functions again.
	 */
	public void refreshWebLoginMsg(final String ret) {
		if (!TextUtils.isEmpty(mLoginCallBack)) {
			try {
				// The plain login callback gets the raw ret string.
				nativeCallJavascript(mLoginCallBack, ret);
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(mChildLoginCallBack)) {
			try {
				final JSONObject userInfo = new JSONObject();
				userInfo.put("result", ret);
				// The child callback gets {"result":ret}, plus uid and uname only when ret is "1".
				// It is sent one second later, and the field is read at that time.
				if ("1".equals(ret)) {
					userInfo.put("uid", String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()));
					userInfo.put("uname", UserManager.getUserInfoMgr().getUserInfo().getUserName());
				}
				ObserverCenter.getInstance().asyncRunDelayed(1000, new ObserverCenter.Task2() {

					@Override
					public void call()
					{
						nativeCallJavascript(mChildLoginCallBack, userInfo.toString());

					}
				});
			} catch (Exception e) {
			}
		}
		// This callback always reports "success" with uid, name, picture, device id and session
		// id, whatever ret is.
		if (!TextUtils.isEmpty(mBangLoginCallBack)) {
			try {
				JSONObject userInfo = new JSONObject();
				userInfo.put("result", "success");
				userInfo.put("uid", String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()));
				userInfo.put("uname", UserManager.getUserInfoMgr().getUserInfo().getUserName());
				userInfo.put("pic", UserManager.getUserInfoMgr().getUserInfo().getHeadPicUrl());
				userInfo.put("devid", DisplayUtils.getDeviceId());
				userInfo.put("sid",  UserManager.getUserInfoMgr().getUserInfo().getSessionId());
				nativeCallJavascript(mBangLoginCallBack, userInfo.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates a user list only when the name is valid and not the default list's name. On failure
	 * it shows the matching error toast and returns false.
	 */
	private boolean checkAndCreateList(String name)
	{
		IListMgr.NameErrorType type = UserManager.getListMgr().vaildListName(name);
		if (type == IListMgr.NameErrorType.OK && checkIsEqualDefault(name)) {
			UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, name);
			return true;
		}
		MineUtility.showNameErrorToast(type, name);
		return false;
	}

	private boolean checkIsEqualDefault(String name)
	{
		if (ListType.LIST_DEFAULT.getName().equals(name)) {
			ToastUtils.show("请换一个名字吧~");
			return false;
		}
		return true;
	}

	private void parseImportSongList(JSONObject obj)
	{
		// Needs a sheet object; the songs are parsed before the name is checked. getJSONObject
		// throws on a non-object element, and that aborts the whole import.
		if (!obj.has("sheet"))
		{
			return;
		}
		try {
			JSONObject sheet = obj.getJSONObject("sheet");
			String sheetname = sheet.optString("sheetname");
			JSONArray arr = sheet.getJSONArray("sheetarr");
			if (arr == null || arr.length() <= 0)
			{
				return;
			}
			List<Music> arrMusic = new ArrayList<Music>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject one = arr.getJSONObject(i);
				MusicInfo music = new MusicInfo();
				music.setRid(one.optLong("id"));
				music.setName(one.optString("name"));
				music.setAlbum(one.optString("album"));
				music.setArtist(one.optString("artist"));
				music.setFormat(one.optString("formats"));
				music.setMinfo(one.optString("minfo"));
				arrMusic.add(music.getMusic());
			}
			// A null or blank name ends the import; the name is trimmed before use.
			if (sheetname == null || (sheetname=sheetname.trim()).isEmpty()) {
				return;
			}
			if (checkAndCreateList(sheetname)) {
				MusicChargeManager.getInstance().addToList(sheetname, arrMusic, new MineUtility.AddToListListener() {
					@Override
					public void onAddToList(String listName) {
						FragmentNavigator.getInstance().navigateBack();
						ToastUtils.showRes(R.string.import_success);
						AppLogger.checkWithCode(FeeSettings.FeeKind.OTHER_O_LOG.name(), "PSRC:" + "我的" + "->" + "导入外部歌单" + "->" + "成功", 0);
					}
				});
				// Cloud sync is started right after addToList is called, not from its listener.
				CloudMgrImpl.getInstance().synchronize(); // 同步到服务器
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载歌曲
	 *
	 * @param json
	 */
	protected void downMusic(final JSONObject json) {
		// Songs are handled only when SdcardUtil reports storage available; the unavailable case
		// does nothing.
		SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
			@Override
			public void onSdcardAvailable() {
				List<Music> arrMusic = parseMusicArray(json);
				if (arrMusic == null || arrMusic.isEmpty()) {
					return;
				}
				// One song is downloaded directly and logged. PayTrackLogger gets "1" when the VIP
				// switch is on and the song is not free to download, otherwise "0". Several songs
				// go to MusicChargeManager.isListVip.
				if (arrMusic.size() == 1) {
					Music music = arrMusic.get(0);
					MineUtility.downloadMusic(music);
					if (music != null){
						BehaviorLogger.logBehavior("DOWNLOAD", 2, music.psrc + "->" + music.name, music.rid, music.name, "");
					}
					PayTrackLogger.logMusicPay(music, "网页音乐包", "DOWNLOAD_CLICK", "SINGLE_DOWNLOAD", MusicChargeUtils.isVipSwitchOn() && !music.isDownloadFree() ? "1" : "0");
				}
				else {
					MusicChargeManager.getInstance().isListVip(arrMusic, -1);
				}
			}

			@Override
			public void onSdcardUnavailable(String errString) {
			}
		});
	}

	/**
	 * 播放mv
	 * @param objson
	 */
	private void playMV(JSONObject objson)
	{
		// The activity is read before the network dialog, and each MV's psrc is replaced by this
		// page's psrc.
		final Context act = MainActivity.getInstance();
		final List<Music> arrMV = parseMVArray(objson);
		if (arrMV == null || arrMV.isEmpty())
			return;

		for (Music mv : arrMV) {
			mv.psrc = this.psrc;
		}
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
				// One MV plays without a play list. Several MVs play from the first one, with all
				// of them as the list.
				if (arrMV.size() == 1) {
					Music mv = arrMV.get(0);
					if (act != null)
						MVController.startPlayMv(act, mv , null, false);
				} else {
					Music mv = arrMV.get(0);
					MusicListInner playList = new MusicListInner(ListType.LIST_DEFAULT);
					playList.addAll(arrMV);
					if (act != null)
						MVController.startPlayMv(act, mv , playList, false);
				}
            }
        });
	}

	/**
	 * 分享
	 * @param tempjson
	 */
	void shareMusic(JSONObject tempjson)
	{
		final JSONObject json = tempjson;
		// needconfirm "1" asks the user first; any other value shares at once.
		String callback = tempjson.optString("needconfirm");
		if("1".equals(callback)){
			UIUtils.showSimpleDialog("酷我音乐", "让朋友第一时间听到来自现场的声音", "好，分享", "取消", new UIUtils.SimpleDialogListener() {
				@Override
				public void onOKClick() {
					doShare(json);
				}
			}, null);
		} else{
			doShare(json);
		}
	}

	void doShare(JSONObject tempjson)
	{
		final JSONObject json = tempjson;

		// The simple path reads imageurl, while the full path reads imgurl.
		String shareUrl = json.optString("url");
		String sinaContent = "分享网页：" + json.optString("weibo") + "(@酷我畅听)";
		String qzoneContent = json.optString("qqspace");
		String wxContent = json.optString("wxmsg");
		String descontent = json.optString("wxdes");
		String imgurl = json.optString("imgurl");

		String useSimple = tempjson.optString("useSimple");
		if(!TextUtils.isEmpty(useSimple) && "1".equals(useSimple)){

			//MP3下载地址
			String dataUrl = tempjson.optString("dataUrl");
			String imageUrl = tempjson.optString("imageurl");
			String type = tempjson.optString("type");

			// type "music" maps to 2 and "vedio" to 3, both case-insensitive; anything else stays
			// 1.
			int iType = 1;
			if ("music".equalsIgnoreCase(type)) {
				iType = 2;
			}else if ("vedio".equalsIgnoreCase(type)) {
				iType = 3;
			}

			SimpleShareUtils.share(shareUrl, dataUrl, wxContent, descontent, sinaContent,
					qzoneContent, imageUrl, iType);

		}else{
			// Full share info is built from the page's texts, with a fixed source code and the
			// image URL.
			ShareMsgInfo shareMsgInfo = new ShareMsgInfo(wxContent, sinaContent, shareUrl, "", sinaContent, descontent, qzoneContent);

			shareMsgInfo.setFrom(145);
			shareMsgInfo.setImageUrl(imgurl);
			ShareUtils.getInstance().shareMsgInfo(shareMsgInfo, false);
		}

		BehaviorLogger.logBehavior("SHARE", 15, psrc + "->" + wxContent, -1, wxContent, shareUrl);
	}

	/**
	 * Prefetches a share image into SMALLPIC_CACHE so a later share can use it. It returns early
	 * when the URL is blank, the image is already cached, isOnlyWifiConnect is true or no network
	 * is available.
	 */
	private void preDownloadShareImg(JSONObject tempjson){
		if (tempjson == null)
			return;

		final JSONObject json = tempjson;
		final String imgUrl = json.optString("imgurl");

		if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim())) {
			AppLogger.logToDebugFile(TAG, "没有获取到图片链接");
			return;
		}

		String content = null;
		content = CacheManager.getInstance().read("SMALLPIC_CACHE", imgUrl);
		if (content != null && !TextUtils.isEmpty(content.trim())) {
			AppLogger.logToDebugFile(TAG, "has exist the pic");
			return;
		}

		if (NetworkStateUtil.isOnlyWifiConnect()) {
			return;
		}

		if (!NetworkStateUtil.isAvailable()) {
			return;
		}

		ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
			@Override
			public void run() {
				// Fetches with an 8 s timeout on a NET thread; a failed or non-OK response caches
				// nothing.
				HttpRequest httpReq = new HttpRequest();
				httpReq.setTimeout(8000L);
				HttpResult httpResult = httpReq.get(imgUrl);
				if (httpResult == null || !httpResult.isOk()) {
					return;
				}

				CacheManager.getInstance().cache("SMALLPIC_CACHE", 3600, 24 * 7, imgUrl, httpResult.data);
			}
		});

	}

	/**
	 * 打开新的网页
	 * @param objson
	 */
	void openNewWebPage(JSONObject objson)
	{
		// pagetype picks the page kind: "special" opens a web fragment variant, "cd" the CD
		// fragment, "no_title" a full-screen page using page_function, and anything else a normal
		// web page. All of them wait for the network dialog.
		final String url = objson.optString("url");
		final String title = objson.optString("title");
		final String openpagetype = objson.optString("pagetype");
		String openpage_function = "";
		if(objson.has("page_function")){
			openpage_function = objson.optString("page_function");
		}
		final String finalPage_function = openpage_function;
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				if (null != openpagetype && openpagetype.equals("special")) {
					JumperUtils.JumpToWebFragment(url, title, psrc, false);
				} else if (null != openpagetype && openpagetype.equals("cd")) {
					JumperUtils.JumpToCDFragment(url, title);
				} else if (null != openpagetype && openpagetype.equals("no_title")) {
					JumperUtils.JumpToWebFullFragment(url, finalPage_function, true, -1, psrc);
				} else {
					JumperUtils.JumpToWebFragment(url, title, psrc);
				}
			}
		});
	}

	/**
	 * 打开第3方应用, 参数 "package" 为应用包名
	 */
	void runApp(JSONObject tempjson)
	{
		// The package name goes to JumperUtils unchanged; an empty value is passed as "".
		String packageName = tempjson.optString("package");
		JumperUtils.JumpToApp(packageName);
	}

	/***
	 * 播放电台音乐 必须包含dtname , dtid
	 *
	 * @param obj
	 */
	private void playRadio(JSONObject obj)
	{
		// Needs dtid and dtname. The radio plays after the network dialog with psrc
		// "<psrc>-><radio name>".
		final RadioInfo radio = parseRadio(obj);
		if (radio == null) {
			return;
		}
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				String psrc = KwJavaScriptInterfaceEx.this.psrc + "->" + radio.getName();
				UserManager.getRadioMgr().playRadio(radio.getId(), radio.getName(), psrc);
			}
		});
	}

	/***
	 * 播放电台音乐, 同时包含psrc
	 *
	 * @param objson
	 */
	private void playRadioWithPsrc(final JSONObject objson)
	{
		// libpath is URL-decoded, so psrc "A" and libpath "B%2FC" give "A->B/C". A decode error
		// drops the libpath. A path containing the fixed marker text also stores the current time
		// under new_user_test.
		String psrcLibPathNew = "";
		if (objson.has("libpath"))
		{
			psrcLibPathNew = objson.optString("libpath");
			if (psrcLibPathNew != null)
			{
				try {
					psrcLibPathNew = URLDecoder.decode(psrcLibPathNew, "utf-8");
					if (psrcLibPathNew.contains("新用户")){
						ConfigStore.setLong("quku", "new_user_test", System.currentTimeMillis(), false);
					}
				} catch (Exception e) {
					psrcLibPathNew = "";
				}
			}
		}

		String temppsrcToUse = !TextUtils.isEmpty(this.psrc) ? this.psrc : "";
		if (!TextUtils.isEmpty(psrcLibPathNew))
			temppsrcToUse += (!TextUtils.isEmpty(temppsrcToUse) ? "->" : "") + psrcLibPathNew;

		final String tempPsrc = temppsrcToUse;
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				// Unlike playRadio, this reads id and name rather than dtid and dtname.
				UserManager.getRadioMgr().playRadio(objson.optInt("id"), objson.optString("name"), tempPsrc);
			}
		});
	}

	/**
	 * Returns null unless both dtid and dtname are present.
	 */
	private RadioInfo parseRadio(JSONObject obj)
	{
		if (obj == null || !obj.has("dtid") || !obj.has("dtname"))
			return null;

		RadioInfo radioInfo = new RadioInfo();
		radioInfo.setId(obj.optInt("dtid"));
		radioInfo.setName(obj.optString("dtname"));
		radioInfo.setImageUrl(obj.optString("dtpic"));

		return radioInfo;
	}

	private Music parseMV(JSONObject obj)
	{
		// Needs mvid, mvname and mvquality; the mvid is read as an int into rid.
		if (obj == null || !obj.has("mvid") || !obj.has("mvname") || !obj.has("mvquality"))
			return null;

		Music mv = new Music();
		mv.rid = obj.optInt("mvid");
		mv.name = obj.optString("mvname");
		mv.mvQuality = obj.optString("mvquality");
		mv.artist = obj.optString("artist");
		mv.imageUrl = obj.optString("img");
		mv.hasMv = true;

		return mv;
	}


	/**
	 * Same filtering as parseMusicArray, but entries go through parseMV and a null input also
	 * gives null.
	 */
	private List<Music> parseMVArray(JSONObject musicInfo)
	{
		if (musicInfo == null || !musicInfo.has("musiclist"))
			return null;

		List<Music> list = new ArrayList<Music>();
		JSONArray jsonArray = musicInfo.optJSONArray("musiclist");

		if (jsonArray == null)
			return null;

		for (int i = 0; i != jsonArray.length(); ++i) {
			Object obj = jsonArray.opt(i);
			if (obj == null || !obj.getClass().getName().equals(JSONObject.class.getName()))
				continue;

			JSONObject objson = (JSONObject) jsonArray.opt(i);
			if (objson != null) {
				Music mv = parseMV(objson);
				if (mv != null)
				{
					list.add(mv);
				}
			}
		}

		return list;
	}

	@Override
	public void onNotifySuccess() {
		sendNotifyPayFinish();
	}
	
	protected void allPlaySongIndex(JSONObject json) {
		List<Music> arrMusic = parseMusicArray(json);
		Music music = null;
		// An index outside the list leaves music null, and the whole list is still passed to
		// playOnlineMusic. The psrc comes from this page, else from the chosen song, else "".
		if (arrMusic != null && !arrMusic.isEmpty()) {
			int temp = json.optInt("index", 0);
			if (temp >= 0 && temp < arrMusic.size()) {
				music = arrMusic.get(temp);
			}
			String mPsrc = "";
			if(!TextUtils.isEmpty(psrc)){
				mPsrc = psrc;
			}else{
				mPsrc = null==music?"":music.psrc;
			}
			TemporaryPlayUtils.playOnlineMusic(MainActivity.getInstance(),music,arrMusic, mPsrc, "", null);
		}
	}

	private void batchOperationSong(JSONObject json) {
		List<Music> arrMusic = parseMusicArray(json);
		if (arrMusic == null || arrMusic.isEmpty()) {
			return;
		}
		// Songs go into a temporary in-memory list for the batch screen, titled by listtitle or a
		// fixed default.
		MusicListMem musicList = new MusicListMem(ListType.LIST_TEMP);
		String title = json.optString("listtitle");
		if(TextUtils.isEmpty(title)){
			title = "批量操作";
		}
		musicList.setName(title);
		musicList.setShowName(title);
		musicList.addAll(arrMusic);
		JumperUtils.JumpToBatch(musicList, true, false, false, false, null);
	}

	private void playMusic(JSONObject objson) {

		// libpath is decoded and joined to psrc the same way as in playRadioWithPsrc. The result
		// then overwrites psrc on every parsed song.
		String psrcLibPathNew = "";
		if (objson.has("libpath"))
		{
			psrcLibPathNew = objson.optString("libpath");
			if (psrcLibPathNew != null)
			{
				try {
					psrcLibPathNew = URLDecoder.decode(psrcLibPathNew, "utf-8");
					if (psrcLibPathNew.contains("新用户")){
						ConfigStore.setLong("quku", "new_user_test", System.currentTimeMillis(), false);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					psrcLibPathNew = "";
				}
			}
		}

		final List<Music> arrMusic = parseMusicArray(objson);

		if (arrMusic == null || arrMusic.isEmpty()) {
			return;
		}

		String  temppsrcToUse = "";
		if (!TextUtils.isEmpty(this.psrc))
		{
			temppsrcToUse = this.psrc;
		}
		if (!TextUtils.isEmpty(psrcLibPathNew))
		{
			temppsrcToUse += (TextUtils.isEmpty(temppsrcToUse) ? "" : "->") + psrcLibPathNew;
		}
		for (Music music : arrMusic) {
			if (music != null) {
				music.psrc = temppsrcToUse;
			}
		}
		// After the network dialog, one song goes to playSingle and several songs to
		// MusicChargeManager.downloadList. mLsrc is handed over first.
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {
				TemporaryPlayListManager.getInstance().setPlayListLsrc(mLsrc);
				if (arrMusic.size() == 1) {
					Music music = arrMusic.get(0);
					MusicChargeManager.getInstance().playSingle(music, arrMusic);
				}else{
					MusicChargeManager.getInstance().downloadList(arrMusic);
				}
			}
		});
		// The listeners are notified and the play is logged at once, before the user answers the
		// network dialog.
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LISTEN_SONGLIST, new ObserverCenter.ObserverCallback<PlayMusicListener>() {
			@Override
			public void call() {
				ob.playMusic();
			}
		});
		String miscName = arrMusic.get(0).name;
		BehaviorLogger.logBehavior("PLAY", 2, temppsrcToUse + "->" + miscName, arrMusic.get(0).rid, miscName, "");

	}

	/**
	 * Asks ResourceReleaser for a location; the answer comes back through mLocationListener.
	 */
	public void getGPSLocation() {
		AppLogger.logToDebugFile(TAG, "getGPSLocation()");
		ResourceReleaser.requestLocation(MainActivity.getInstance(), mLocationListener);
	}

	/**
	 * A null location is answered with {"code":1} to feedback_location; otherwise feedBackLocation
	 * sends the coordinates.
	 */
	private ResourceReleaser.LocationListener mLocationListener = new ResourceReleaser.LocationListener() {

		@Override
		public void onLocationChanged(ResourceReleaser.KwLocation location) {
			if (location != null) {
				feedBackLocation(location);
			} else {
				AppLogger.logToDebugFile(TAG, "getGPSLocation()::::::::::location null");
				try {
					JSONObject jsoObj = new JSONObject();
					jsoObj.put("code", 1);
					nativeCallJavascript("feedback_location", jsoObj.toString());
				} catch (JSONException e1) {
					AppLogger.logException(e1);
				}
			}
		}
	};

	private void feedBackLocation(ResourceReleaser.KwLocation location) {
		if (location != null) {
			double latitude = location.latitude;
			double longitude = location.longitude;
			try {
				JSONObject jsoObject = new JSONObject();
				// Coordinates are sent as strings under latitude and longtitude, inside
				// {"code":0,"location":…}. The page reads these exact key names.
				jsoObject.put("latitude", String.valueOf(location.latitude));
				jsoObject.put("longtitude", String.valueOf(location.longitude));
				JSONObject jsoObj = new JSONObject();
				jsoObj.put("code", 0);
				jsoObj.put("location", jsoObject);
				nativeCallJavascript("feedback_location", jsoObj.toString());

			} catch (Exception e) {
				AppLogger.logException(e);
				try {
					JSONObject jsoObj = new JSONObject();
					jsoObj.put("code", 1);
					nativeCallJavascript("feedback_location", jsoObj.toString());
				} catch (JSONException e1) {
					AppLogger.logException(e1);
				}
			}
			AppLogger.logToDebugFile(TAG, "Latitude:" + latitude + " Longitude:" + longitude);
		} else {
			AppLogger.logToDebugFile(TAG, "can not get location");
		}
	}

	private void getLocation() {
		// Falls back to the application context when there is no main activity.
		Context applicationContext = MainActivity.getInstance();
		if (applicationContext == null) {
			applicationContext = App.getInstance().getApplicationContext();
		}

		try {
			AppLogger.logToDebugFile(TAG, "get location");
			LocationManager locationManager = (LocationManager) applicationContext
					.getSystemService(Context.LOCATION_SERVICE);
			// With the gps provider on, the location is requested. With it off, a dialog offers
			// the settings screen instead.
			if (locationManager.isProviderEnabled("gps")) {
				AppLogger.logToDebugFile(TAG, "locationEnabled");
				getGPSLocation();
			} else {
				AppLogger.logToDebugFile(TAG, "locationDisabled");
				createGPSclosedDialog(applicationContext);
			}
		} catch (Exception e) {
			AppLogger.logToDebugFile(TAG, "get location error");
		}
	}

	private void createGPSclosedDialog(Context applicationContext) {
		KwDialog d = new KwDialog(applicationContext);
		d.setTitle(R.string.alert_warm_prompt);
		d.setMessage(R.string.alert_open_gps);
		d.setOkBtn(R.string.alert_go_open, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGPSSettings();
			}
		});
		d.setCancelBtn(R.string.alert_no_thanks, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining still requests a location, so the page is answered even without gps.
				ResourceReleaser.requestLocation(MainActivity.getInstance(), mLocationListener);
			}
		});
		d.setCloseBtnVisible(false);
		d.show();
	}

	private void openGPSSettings() {
		FragmentActivity activity = MainActivity.getInstance();
		if (activity == null) {
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			try {
				// Opens location settings; if that screen is missing, it retries with the general
				// settings screen and ignores a second failure.
				activity.startActivityForResult(intent, OPEN_GPS);
			} catch (ActivityNotFoundException e) {
				// 找不到定位设置页时打开系统设置
				intent.setAction(Settings.ACTION_SETTINGS);
				try {
					activity.startActivityForResult(intent, OPEN_GPS);
				} catch (Exception ex) {
				}
			}
		}
	}

	private void showPopupView(JSONObject json) {
		// title, message, leftbutton and tag are required, or nothing is shown. The left button
		// answers buttonindex 0, and the optional right button answers 1, both with the tag to
		// feedback_popupview.
		if (json!=null&&json.has("title")&&json.has("message")
				&&json.has("leftbutton")&&json.has("tag") ) {

			String title =json.optString("title");
			String message= json.optString("message");
			String leftbutton = json.optString("leftbutton");
			final String  tag = json.optString("tag");
			String rightbutton = json.optString("rightbutton");

			MainActivity context = MainActivity.getInstance();
			if (context == null) {
				return;
			}
			KwDialog d = new KwDialog(context);
			d.setTitle(title);
			d.setMessage(message);

			d.setOkBtn(leftbutton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("tag", tag);
						jsoObj.put("buttonindex", 0);
						nativeCallJavascript("feedback_popupview", jsoObj.toString());
					} catch (JSONException e1) {
						AppLogger.logException(e1);
					}
				}
			});
			if (! TextUtils.isEmpty(rightbutton)) {
				d.setMidBtn(rightbutton,new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							JSONObject jsoObj = new JSONObject();
							jsoObj.put("tag", tag);
							jsoObj.put("buttonindex", 1);
							nativeCallJavascript("feedback_popupview", jsoObj.toString());
						} catch (JSONException e1) {
							AppLogger.logException(e1);
						}
					}
				});
			}

			d.setCloseBtnVisible(false);
			d.show();
		}
	}

	private void showMiddlePopwindow(JSONObject json) {
		String message = json.optString("message");
		String leftbutton = json.optString("leftbutton");
		final String tag = json.optString("tag");
		String rightbutton = json.optString("rightbutton");
		// Message-only dialog. The left button sends index 0 and the right sends index 1, each
		// with the tag, and each closes the dialog. Touching outside does not close it.
		final KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), 0);
		kwDialog.setOnlyTitle(message);
		kwDialog.setCancelBtn(leftbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject jsoObj = new JSONObject();
					jsoObj.put("tag", tag);
					jsoObj.put("buttonindex", 0);
					nativeCallJavascript("feedback_popupview", jsoObj.toString());
				} catch (JSONException e1) {
					AppLogger.logException(e1);
				}
				kwDialog.dismiss();
			}
		});
		if (!TextUtils.isEmpty(rightbutton)) {
			kwDialog.setOkBtn(rightbutton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsoObj = new JSONObject();
						jsoObj.put("tag", tag);
						jsoObj.put("buttonindex", 1);
						nativeCallJavascript("feedback_popupview", jsoObj.toString());
					} catch (JSONException e1) {
						AppLogger.logException(e1);
					}
					kwDialog.dismiss();
				}
			});
		}
		kwDialog.setCanceledOnTouchOutside(false);
		kwDialog.show();
	}

	private void showSignLoginDialog(String message) {
		// The sign-in dialog cannot be cancelled; only its two buttons close it.
		KwDialog d = new KwDialog(MainActivity.getInstance(), -1);
		d.setOnlyMessage(message);
		d.setOkBtn(R.string.login_prompt_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_SIGN, PsrcUtils.create(psrc, -1));
			}
		});
		d.setCancelBtn("白给都不要", null);
		d.setCancelable(false);
		d.show();
	}

	public void showLoginDialog() {
		// Login opens only when AppInfo2.enabled.
		if (AppInfo2.enabled) {
			LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_MYINFO, PsrcUtils.create(psrc, -1));
		}
	}

	private void updateChildIcon(String result) {
		// Sends the upload result to the callback stored by upload_child_icon.
		nativeCallJavascript(childIconCallback, result);
	}

	private void refreshFlowstate() {
		KwFlowManager.getInstance(App.getInstance()).startProxy();
	}

	/**
	 * 收藏歌单
	 */
	private void doCollectSongList(JSONObject json)
	{
		// Null input is ignored. libpath is decoded and appended to this page's psrc; when
		// this.psrc is null, string concatenation gives "null->…".
		if (json != null) {
			String psrc = null;
			String listtitle = "";
			String imgurl = "";
			if (json.has("libpath")) {
				psrc = json.optString("libpath");
			}
			if (psrc != null) {
				try {
					psrc = URLDecoder.decode(psrc, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					psrc = null;
				}
			}
			if (json.has("listtitle")) {
				listtitle = json.optString("listtitle");
			}
			if(json.has("listpic")){
				imgurl = json.optString("listpic");
			}
			
			AppLogger.logToDebugFile("xsp", "psrc:"+psrc);
			AppLogger.logToDebugFile("xsp", "title:"+listtitle);

			final List<Music> musics = parseMusicArray(json);
			String psrcTemp = this.psrc;
			if (!TextUtils.isEmpty(psrc)) {
				psrcTemp += "->" + psrc;
			}

			if (musics != null && musics.size() > 0) {

				for (Music music : musics) {
					if (music != null) {
						music.psrc = psrcTemp;
					}
				}

				// Without listtitle the user names a new list first and the songs are collected
				// into it. With a title they are collected directly and the collect is logged.
				if (TextUtils.isEmpty(listtitle)) {
					final String imgurl2 = imgurl; 
					MineUtility.createList(new MineUtility.CreateListListener() {

						@Override
						public void onCreateList(String listName) {
							MineUtility.collectSongList(listName, musics, MainActivity.getInstance(),false,imgurl2);
						}
					});
				} else {
					MineUtility.collectSongList(listtitle, musics, MainActivity.getInstance(),false,imgurl);
					BehaviorLogger.logBehavior("COLLECT", 1, psrcTemp + "->" + listtitle, -1, listtitle, "");
				}

			}
		}
	}

	/**
	 * Fixed {"showPhotoAlbum":"1"} reply telling the page the photo browser is supported.
	 */
	private String buildAlbumTag() {
		try {
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("showPhotoAlbum", "1");
			return jsoObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Builds {"state":…,"isWifi":…} for netWorkStateChange.
	 */
	private String buildNetChangeJson(boolean state, boolean isWifi) {
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("state", state);
			jsoObj.put("isWifi", isWifi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsoObj.toString();
	}

	/**
	 * netState is 1 when a network is available, else 0.
	 */
	private String buildNetJson() {
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("netState", NetworkStateUtil.isAvailable() ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsoObj.toString();
	}

	private String buildPsrcJson() {
		JSONObject jsoObj = new JSONObject();
		try {
			// psrc is URL-encoded; a null psrc makes encode throw, and the reply is then {}.
			jsoObj.put("psrc", URLEncoder.encode(psrc, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsoObj.toString();
	}

	/**
	 * Sends the display scale and the title bar height in dp.
	 */
	protected String buildScaleJson() {
		float scale = DisplayUtils.SCALE;
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("scale", scale);
			jsoObj.put("title_dp", BaseFragment.TITLE_BAR_DP);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsoObj.toString();
	}

	/**
	 * 支付能力标签
	 * @return
	 */
	private String builderPayTag(){
		// Fixed flags telling the page which pay features this client supports; "" only if
		// building fails.
		String payTag = "";
		try {
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("renewal", "1");
			jsoObj.put("gotoZqAndBuy", "1");
			jsoObj.put("renewalwx", "1");
			jsoObj.put("webPagePay", "1");
			jsoObj.put("zfbMonPay", "1");
			payTag = jsoObj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return payTag;
	}

	/**
	 * pay_result only closes the current page.
	 */
	private void doAcitionForPayResult() {
		FragmentNavigator.getInstance().navigateBack();
	}

	/**
	 * 转区页面
	 * @param obj
	 */
	private void jumpToZhuanQu(JSONObject obj){
		// closeCurPage defaults to "1", which closes the web page before the template area opens.
		// Without persistentId nothing happens.
		String title = "";
		String persistentId = "";
		String closeCurPage = "1";
		try{
			persistentId = obj.optString("persistentId");
			title = obj.optString("title");
			//是否需要关闭当前页面
			if(obj.has("closeCurPage")){
				closeCurPage = obj.optString("closeCurPage");
			}
		}catch(Exception e){
			closeCurPage = "1";
		}
		if(!TextUtils.isEmpty(persistentId)){
			if ("1".equals(closeCurPage)) {
				FragmentNavigator.getInstance().navigateBack();
			}
			TemplateAreaInfo templateInfo = new TemplateAreaInfo();
			templateInfo.setId(persistentId);		
			templateInfo.setName(title);
			// The template area gets a fixed digest together with the page's id and title.
			templateInfo.setDigest("43");
			LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance(psrc, templateInfo, false);
			FragmentNavigator.getInstance().showFragment(fragment);
			BehaviorLogger.logBehavior("CLICK", 9, this.psrc + "->" + templateInfo.getName(), templateInfo.getLongId(), templateInfo.getName(), "");
		}
	}

	private void jumpToMyBuyInfo(JSONObject obj){
		// Closes the current page unless closeCurPage is something other than "1", then opens the
		// purchased-songs screen.
		String closeCurPage = "1";
		try{
			//是否需要关闭当前页面
			if(obj.has("closeCurPage")){
				closeCurPage = obj.optString("closeCurPage");
			}
		}catch(Exception e){
		}
		if ("1".equals(closeCurPage)) {
			FragmentNavigator.getInstance().navigateBack();
		}
		JumperUtils.JumpToVipBuyedMusic();
	}

	private void jumpToArtistPage(JSONObject objson) {
		try {
			// The id must parse as a long or the jump is skipped silently. Without psrc a fixed
			// label is used. The playlist, album and user jumps below follow the same rules.
			String id = objson.optString("artistid");
			String title = objson.optString("artistname");
			if (objson.has("psrc")) {
				JumpUtilsV3.jumpLibraryArtistFragment(Long.valueOf(id), title, "", objson.optString("psrc"));
			} else {
				JumpUtilsV3.jumpLibraryArtistFragment(Long.valueOf(id), title, "", "打榜");
			}
		} catch (Exception e) {
		}
	}

	private void jumpToPlayListPage(JSONObject objson) {
		try {
			String id = objson.optString("pid");
			String title = objson.optString("name");
			if (objson.has("psrc")) {
				JumpUtilsV3.jumpLibrarySonglistFragment(Long.valueOf(id), title, "", objson.optString("psrc"));
			} else {
				JumpUtilsV3.jumpLibrarySonglistFragment(Long.valueOf(id), title, "", "打榜");
			}
		} catch (Exception e) {
		}
	}

	private void jumpToAlbumPage(JSONObject objson) {
		try {
			String id = objson.optString("albumid");
			String title = objson.optString("name");
			// Any non-empty pay other than "0" passes 0xff as the price argument; otherwise 0 is
			// passed.
			String pay = objson.optString("pay");
			int price = 0;
			if (!TextUtils.isEmpty(pay) &&  !"0".equals(pay)) {
				price = 0xff;
			}
			if (objson.has("psrc")) {
				JumpUtilsV3.jumpLibraryAlbumFragment(Long.valueOf(id), title, "", objson.optString("psrc"),price);
			} else {
				JumpUtilsV3.jumpLibraryAlbumFragment(Long.valueOf(id), title, "", "打榜",price);
			}
		} catch (Exception e) {
		}
	}

	private void jumpToUserInfo(JSONObject objson) {
		try {
			String uid = objson.optString("uid");
			String uname = objson.optString("uname");
			if (objson.has("psrc")) {
				JumperUtils.JumpToUserCardTabFragment(objson.optString("psrc"), uname, Long.valueOf(uid));
			} else {
				JumperUtils.JumpToUserCardTabFragment("打榜", uname, Long.valueOf(uid));
			}
		} catch (Exception e) {
		}
	}

	private void sendRcmLog(JSONObject json)
	{
		try {
			// Sends one log per element's rid. A missing list, or an element without rid, stops
			// the loop there.
			JSONArray jsonArray = json.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				String rid = ((JSONObject) jsonArray.get(i)).getString("rid");
				LogUploader.sendLog(FeeSettings.FeeKind.RD_FAVOR_MUSIC.name(), "RID:" + rid, 0);
			}
		} catch (Exception e) {
		}
	}

	private void setFavorite(JSONObject json)
	{
		// Toggles the song in the favourites list: present means remove, absent means add. The
		// individual log is sent only when isIndividualLogShow is on and the rid is positive.
		Music music = parseMusic(json);
		if (music == null)
			return;

		music.psrc = psrc;

		MusicList favoritesList = UserManager.getListMgr().getList("我喜欢听");
		if (favoritesList == null)
			return;

		int index = favoritesList.indexOfEx(music);
		if (index != -1) {
			if(ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true))
			{
				if (music != null && music.rid > 0)
				{
					LogUploader.sendLog(FeeSettings.FeeKind.RD_UNFAVOR_MUSIC.name(), "RID:" + music.rid + "|NA:" + music.name + "|AR:" + music.artist+ "|AL:" + music.album, 0);
				}
			}
			UserManager.getListMgr().deleteMusic("我喜欢听", index);
			ToastUtils.show("取消歌曲喜欢成功");
		} else {
			if(ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true))
			{
				if (music != null && music.rid > 0)
				{
					LogUploader.sendLog(FeeSettings.FeeKind.RD_FAVOR_MUSIC.name(), "RID:" + music.rid + "|NA:" + music.name + "|AR:" + music.artist+ "|AL:" + music.album, 0);
				}
			}
			UserManager.getListMgr().insertMusic("我喜欢听", music);
			ToastUtils.show("添加歌曲喜欢成功");
		}
	}

	private void gotoCallQQ(JSONObject json){
		// The key is appended to a fixed URI. Starting it fails with a toast when no app can
		// handle the URI.
		String key = json.optString("key");
		Intent intent = new Intent();
		intent.setData(   
				Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));   
		try {  
			MainActivity.getInstance().startActivity(intent);  
		} catch (Exception e) {   
			ToastUtils.show("未安装手Q或安装的版本不支持");
		}
	}

	/**
	 * Returns null for a key that is missing or JSON null, where optString would give "".
	 */
	private String optString(JSONObject json, String key)
	{
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * 获取用户信息并返回
	 */
	private String getUserInfo()
	{
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userInfo == null)
			return "";

		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("username", userInfo.getUserName());
			String userName = userInfo.getNickName();
			if(null != userName){
				userName = userName.replace("\"", "\\\"");
			}
			jsoObj.put("nikename", userName);
			jsoObj.put("pic", userInfo.getPicUrl());
			jsoObj.put("uid", userInfo.getUid());
			jsoObj.put("sid", userInfo.getSessionId());
			jsoObj.put("platform", "ar");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsoObj.toString();
	}

	/**
	 * A download action takes priority over a play action. The songs array comes from
	 * getJsonForPay in VIP mode. The VIP data prefers the download VIP info and falls back to the
	 * general one.
	 */
	private String getVipUserInfo()
	{
		JSONObject jsoObj = new JSONObject();
		try {
			if (downloadActionType != null) {
				jsoObj.put("action", "download");
				jsoObj.put("action_vip", downloadActionType.toString());
				String jsonForPay = getJsonForPay(payVipDownloadMusics, "download", PAY_TYPE_VIP);
				// An empty VIP list makes getJsonForPay return "", which new JSONArray cannot
				// parse, so the whole reply becomes "".
				jsoObj.put("songs", new JSONArray(jsonForPay));
			} else if (playActionType != null) {
				jsoObj.put("action", "play");
				jsoObj.put("action_vip", playActionType.toString());
				String jsonForPay = getJsonForPay(payVipPlayMusics, "play", PAY_TYPE_VIP);
				jsoObj.put("songs", new JSONArray(jsonForPay));
			}
			VipUserInfo vipUserInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
			if (vipUserInfo == null) {
				vipUserInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
			}
			if (vipUserInfo != null) {
				jsoObj.put("vipType", vipUserInfo.vipType);
				jsoObj.put("expireDate", vipUserInfo.expireDate);
				jsoObj.put("downCnt", vipUserInfo.downCount);
				jsoObj.put("downUpper", vipUserInfo.downUpper);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsoObj.toString();
	}

	private String getPayMusicInfo()
	{
		// Priority order: download songs, play songs, download VIP action, play VIP action,
		// albums. The first non-empty one wins, and "" means none is set. The two notify methods
		// follow the same order.
		if (payDownloadMusics != null && payDownloadMusics.size() > 0) {
			return getJsonForPayDownload(payDownloadMusics);
		}
		if (payPlayMusics != null && payPlayMusics.size() > 0) {
			return getJsonForPayPlay(payPlayMusics);
		}
		if (downloadActionType != null) {
			return getJsonForVipAction(downloadActionType, "download");
		}
		if (playActionType != null) {
			return getJsonForVipAction(playActionType, "play");
		}
		if (albumInfos != null && albumInfos.size() > 0) {
			return getJsonForPayAlbum(albumInfos);
		}
		return "";
	}

	private String getJsonForPayDownload(List<Music> musics)
	{
		return getJsonForPay(musics, "download", PAY_TYPE_SONG);
	}

	private String getJsonForPayPlay(List<Music> musics)
	{
		return getJsonForPay(musics, "play", PAY_TYPE_SONG);
	}

	/**
	 * Only the action and the VIP action name are sent; there is no song list.
	 */
	private String getJsonForVipAction(PayConstants.PayAction payAction, String action)
	{
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("action", action);
			jsoObj.put("action_vip", payAction.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsoObj.toString();
	}

	private String getJsonForPay(List<Music> musics, String action, String payType)
	{
		if (musics == null || musics.size() <= 0) {
			return "";
		}
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("action", action);
			JSONArray songs = new JSONArray();
			JSONArray albums = new JSONArray();
			List<Long> albumIds = new ArrayList<Long>();
			// Each song's auth is read at the play quality or at the low download quality. Songs
			// without auth info are skipped, and an action other than play or download returns "".
			for (int i = 0; i < musics.size(); i++) {
				Music music = musics.get(i);
				if (music == null || music.authInfo == null) {
					continue;
				}
				MusicAuthResult result;
				if ("play".equalsIgnoreCase(action)) {
					result = music.authInfo.getPlayAuth(QualityUtils.getPlayQuality());
				} else {
					if (!"download".equalsIgnoreCase(action)) {
						AssertUtils.check(false, "KwJavaScriptInterfaceEx [getJsonForPay] action is error");
						return "";
					}
					result = music.authInfo.getDownloadAuth(DownloadProxy.Quality.Q_LOW);
				}
				// Per-song charge types add the song when its price is above zero. Album charge
				// types add the album once per album id. For example, two songs from album 7 with
				// price 3 give one album entry.
				switch (result.chargeType) {
				case SONG:
				case SONG_VIP:
				case VIP_BUY:
					if (result.price > 0.0) {
						JSONObject song = new JSONObject();
						song.put("id", String.valueOf(music.rid));
						song.put("bitrate", String.valueOf(result.bitrate));
						song.put("pid", result.pid);
						song.put("price", String.valueOf(result.price));
						songs.put(song);
					}
					break;
				case ALBUM:
				case ALBUM_VIP:
					if (result.albumPrice > 0.0 && result.albumId > 0L && !albumIds.contains(result.albumId)) {
						albumIds.add(Long.valueOf(result.albumId));
						JSONObject album = new JSONObject();
						album.put("id", String.valueOf(result.albumId));
						album.put("bitrate", String.valueOf(result.albumBitrate));
						album.put("pid", result.albumPid);
						album.put("price", String.valueOf(result.albumPrice));
						albums.put(album);
					}
					break;
				default:
					break;
				}
			}
			// VIP mode returns just the songs array, for example
			// [{"id":"1","bitrate":…,"pid":…,"price":…}].
			if (PAY_TYPE_VIP.equals(payType)) {
				return songs.toString();
			}
			jsoObj.put("songs", songs);
			jsoObj.put("albums", albums);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsoObj.toString();
	}

	private String getJsonForPayAlbum(List<AlbumInfo> albumList)
	{
		if (albumList == null || albumList.size() <= 0) {
			return "";
		}
		JSONObject jsoObj = new JSONObject();
		try {
			jsoObj.put("action", "play");
			jsoObj.put("songs", new JSONArray());
			JSONArray albums = new JSONArray();
			for (int i = 0; i < albumList.size(); i++) {
				AlbumInfo info = albumList.get(i);
				// Albums without a price are left out. The pid comes from the first package's
				// productId, else from the first price's pid, and the price is always the first
				// price.
				if (info != null && info.payInfo != null && info.payInfo.prices != null && info.payInfo.prices.size() > 0) {
					JSONObject album = new JSONObject();
					album.put("id", String.valueOf(info.payInfo.albumId));
					String pid;
					if (info.payInfo.packages != null && info.payInfo.packages.size() > 0 && info.payInfo.packages.get(0) != null) {
						pid = info.payInfo.packages.get(0).productId;
					} else {
						pid = "";
					}
					if (TextUtils.isEmpty(pid) && info.payInfo.prices != null && info.payInfo.prices.size() > 0 && info.payInfo.prices.get(0) != null) {
						pid = info.payInfo.prices.get(0).pid;
					}
					album.put("pid", pid);
					album.put("price", String.valueOf(info.payInfo.prices.get(0).price));
					albums.put(album);
				}
			}
			jsoObj.put("albums", albums);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsoObj.toString();
	}

	/**
	 * Notifies synchronously for the first pay data set, in the same priority as getPayMusicInfo.
	 * The VIP cases carry no data, and with none set nothing is sent.
	 */
	private void sendNotifyPayFinish()
	{
		if (payDownloadMusics != null && payDownloadMusics.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_BuyMusics_Success(payDownloadMusics, null, PayConstants.UsageKind.DOWNLOAD, isAlbumBuy);
				}
			});
			return;
		}
		if (payPlayMusics != null && payPlayMusics.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_BuyMusics_Success(payPlayMusics, null, PayConstants.UsageKind.PLAY, isAlbumBuy);
				}
			});
			return;
		}
		if (downloadActionType != null) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_BuyVip_Success(null);
				}
			});
			return;
		}
		if (playActionType != null) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_BuyVip_Success(null);
				}
			});
			return;
		}
		if (albumInfos != null && albumInfos.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_BuyAlbums_Success(albumInfos, null);
				}
			});
		}
	}

	/**
	 * Same priority as the finish notification. Only the song cases pass their list and usage
	 * kind; the others pass nulls.
	 */
	private void sendNotifyPayStart()
	{
		if (payDownloadMusics != null && payDownloadMusics.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_Start(payDownloadMusics, PayConstants.UsageKind.DOWNLOAD);
				}
			});
			return;
		}
		if (payPlayMusics != null && payPlayMusics.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_Start(payPlayMusics, PayConstants.UsageKind.PLAY);
				}
			});
			return;
		}
		if (downloadActionType != null) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_Start(null, null);
				}
			});
			return;
		}
		if (playActionType != null) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_Start(null, null);
				}
			});
			return;
		}
		if (albumInfos != null && albumInfos.size() > 0) {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
				@Override
				public void call() {
					ob.IKwPay_Start(null, null);
				}
			});
		}
	}

	/**
	 * 1 when HeadsetReceiver reports a headset, else 0.
	 */
	private int isHeadsetConnected()
	{
		if (HeadsetReceiver.isHeadsetOn()) {
			return 1;
		}
		return 0;
	}

	public String controlGetMyInfo()
	{
		// Returns "" when the feature is disabled, the user is not logged in, no page info exists,
		// or the login type is not one of the four handled ones.
		if (!AppInfo2.enabled) {
			return "";
		}
		if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGINED) {
			return "";
		}
		UserPageInfo record = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
		if (record == null) {
			return "";
		}
		String secrectname = "";
		String logintype = "";
		// Account login maps to "1", and the three third-party logins map to "5", "6" and "7".
		if (UserPageInfo.LoginType.ACCOUNT == record.getLoginType())
			logintype = "1";
		else if (UserPageInfo.LoginType.THIRD_QQ == record.getLoginType())
			logintype = "5";
		else if (UserPageInfo.LoginType.THIRD_SINA == record.getLoginType())
			logintype = "6";
		else if (UserPageInfo.LoginType.THIRD_WX == record.getLoginType())
			logintype = "7";
		else
			return "";
		try {
			String nickName = record.getNickName();
			String accountName = record.getAccountName();
			// The nickname is preferred over the account name, and is sent URL-encoded as
			// secrectname; with neither, it is "".
			if (!TextUtils.isEmpty(nickName)) {
				secrectname = StringUtils.encode(nickName, "UTF-8");
			} else if (!TextUtils.isEmpty(accountName)) {
				secrectname = StringUtils.encode(accountName, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("secrectname", secrectname);
			jsonObj.put("logintype", logintype);
			jsonObj.put("uid", record.getUid());
			jsonObj.put("sid", record.getSid());
			jsonObj.put("coin", record.getCoin());
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
		AppLogger.logMessage(TAG, "jsonObj.toString():" + jsonObj.toString());
		return jsonObj.toString();
	}

}
