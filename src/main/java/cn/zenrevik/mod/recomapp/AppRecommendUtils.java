/*
 * Helpers for the recommended-app screen that filter fetched lists, check installed packages and
 * downloaded apk files, and show dialogs to download, pause, install or launch an app. Download
 * state is read from UserManager.getAppRecomMgr() by package name, while installed state is
 * queried from PackageManager on each call. The dialog button actions check both states again when
 * clicked and either call back into the manager or hand off to the system installer or launcher.
 */
package cn.zenrevik.mod.recomapp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.mod.manager.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppRecommendUtils {

	public enum AppRecomError {
		WIFI_ONLY_ERROR, // 非wifi 错误
		HTTP_RESULT_ERROR, // http 请求返回错误数据
		OTHER_ERROR, // 其他错误
	}
	
	/**
	 * 过滤掉非应用、已安装或本渠道不显示的项，返回剩余的应用
	 */
	public static List<AppRecommendInfo> appFilter(List<BaseQukuItem> appList){
		// 由于 List.remove() 的时候会往前移动数据，如果正着删对于数组里剩下的元素会有影响
		// 所以这儿储存的从大入小，因为删除时要从数组最后往前删，就不会影响了
		List<Integer> remove = new LinkedList<Integer>();
		int len = appList.size();
		for (int i = 0; i < len; i++) {
			BaseQukuItem quku = appList.get(i);
			if (!"app".equalsIgnoreCase(quku.getQukuItemType())) {
				remove.add(0, i);
				continue;
			}
			AppRecommendInfo info = (AppRecommendInfo) quku;
			if (isAppInstalled(info.getPackageName()) || notShow(info)) {
				remove.add(0, i);
				continue;
			} else {
				// 扫描SD卡是否存在相应的文件
				if (isApkExist(info)) {
					// Apps that are kept and whose apk file already exists in the download
					// directory are passed to the manager through initAddData.
					UserManager.getAppRecomMgr().initAddData(info);
				}
			}
		}
		int removeLen = remove.size();
		for (int i = 0; i < removeLen; i++) {
			// The (int) cast selects List.remove(int index) rather than remove(Object); e.g.
			// queued indices [3, 1] remove position 3 first, so position 1 still points at the
			// right item.
			appList.remove((int) remove.get(i));
		}
		// After the removals only "app" items remain, so this pass only casts them into the typed
		// result list.
		List<AppRecommendInfo> returnList = new ArrayList<AppRecommendInfo>();
		for (BaseQukuItem baseQukuItem : appList) {
			if ("app"
					.equalsIgnoreCase(baseQukuItem.getQukuItemType())) {
				returnList.add((AppRecommendInfo) baseQukuItem);
			}
		}
		return returnList;
	}
	
	/**
	 * SD Apk 是否存在
	 */
	public static boolean isApkExist(AppRecommendInfo appInfo) {
		File file = new File(getAppPath(appInfo));
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据包名判断应用是否安装
	 */
	public static boolean isAppInstalled(String pkgName) {
		// Spaces are removed from the package name, and the comparison ignores case; if listing
		// packages throws or returns null, the app counts as not installed.
		String appPkgName = pkgName.replace(" ", "");
		PackageManager packageManager = App.getInstance().getApplicationContext()
				.getPackageManager();
		List<PackageInfo> packageInfos = null;
		try {
			// The full installed-package list is fetched on every call, so callers in loops repeat
			// the query each time.
			packageInfos = PackageUtils.getInstalledPackages(packageManager);
		} catch (Exception e) {
		}
		if (packageInfos == null)
			return false;
		int size = packageInfos.size();
		for (int i = 0; i < size; i++) {
			if (packageInfos.get(i).packageName.equalsIgnoreCase(appPkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据渠道判断是否不显示在推荐中
	 * 
	 * @param appInfo
	 */
	private static boolean notShow(AppRecommendInfo appInfo) {
		String notShowStr = appInfo.getNotShow();
		// notshow holds comma-separated vendor values; e.g. "a,b" hides the app when
		// AppInfo2.vendor equals "b" exactly.
		String[] notshows=notShowStr.split(",");
		for (String string : notshows) {
			if (string.equals(AppInfo2.vendor)) return true;
		}
		return false;
	}

	/**
	 * 获取相应应用的路径
	 * 
	 * @param appInfo
	 */
	public static String getAppPath(AppRecommendInfo appInfo) {
		// The file name is the app name with '/' and '\' replaced by '_', e.g. "A/B" becomes
		// "A_B.apk"; a null name yields "null.apk" through string concatenation.
		String appPath = AppPathProvider.getDir(17) + toFileName(appInfo.getName()) + ".apk";
		return appPath;
	}

	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * 安装 Apk
	 */
	public static void instalApp(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows starting the activity from this static helper, and the read grant lets
		// the installer open the content URI built by FileUtils.getUriForFile.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileUtils.getUriForFile(MainActivity.getInstance(), new File(path)),
				"application/vnd.android.package-archive");
		MainActivity.getInstance().startActivity(intent);
	}
	
	/**
	 * Confirming marks the app FAILED and then starts the download, first going through the
	 * Wi-Fi-only prompt when that limit is on.
	 */
	public static void showDownDialog(final AppRecommendInfo item){
		KwDialog dialog=new KwDialog(MainActivity.getInstance(), -1);
				dialog.setTitle(R.string.alert_title);
				dialog.setMessage(R.string.alert_reload_package);
				dialog.setOkBtn(R.string.alert_redown, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						item.setAppState(AppDownType.FAILED);
						if (NetworkStateUtil.isWifiOnlyLimited()) 
							showWifiOnly(item);
						else{
							UserManager.getAppRecomMgr().addDownload(item);
						}
					}
				});
				dialog.setCancelBtn(R.string.alert_cancel, null);
				dialog.setCloseBtnVisible(false);
				dialog.show();
	}

	public static void showAppDownDialog(final AppRecommendInfo item){
		// Without a MainActivity instance there is nothing to show the dialog on, so the call
		// returns silently.
		if (MainActivity.getInstance()==null)return;
		LinearLayout layout=(LinearLayout) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.dialog_appdown, null);
		SimpleDraweeView icon=(SimpleDraweeView) layout.findViewById(R.id.iv_dialog_appcom_icon);
		TextView tv_title=(TextView) layout.findViewById(R.id.tv_dialog_appcom_title);
		TextView tv_size=(TextView) layout.findViewById(R.id.tv_dialog_appcom_size);
		TextView tv_content=(TextView) layout.findViewById(R.id.tv_dialog_appcom_desc);
		ImageView iv_close=(ImageView) layout.findViewById(R.id.iv_dialog_appcom_cancel);
		tv_title.setText(item.getName());
		tv_size.setText(item.getAppSize());
		tv_content.setText(item.getDescription());
		ImageLoader.getInstance().loadImage(icon, item.getImageUrl());
		String btnText="";
		// The button label follows the install check first, then the manager state: install when
		// downloaded, pause while downloading or waiting, resume when paused, otherwise free
		// download.
		if (isAppInstalled(item.getPackageName())) {
			btnText = "启动";
		}else{
			AppDownType state = UserManager.getAppRecomMgr().getState(item.getPackageName());
			if (state.equals(AppDownType.DOWNLOADED))
				btnText = "安装";
			else if (state.equals(AppDownType.DOWNLOADING) || state.equals(AppDownType.WAITING))
				btnText = "暂停下载";
			else if (state.equals(AppDownType.PAUSE))
				btnText = "继续下载";
			else
				btnText = "免费下载";
		}
		final KwDialog dialog=new KwDialog(MainActivity.getInstance());
		dialog.setTitleBarVisibility(View.GONE);
		dialog.setContentView(layout);
		dialog.setOkBtn(btnText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read again at click time, so the action follows the current state
				// rather than the label shown when the dialog opened.
				AppDownType state = UserManager.getAppRecomMgr().getState(item.getPackageName());
				if (isAppInstalled(item.getPackageName())) { // 若已经安装了,启动应用
					startApp(item.getPackageName());
				} else { // 没有安装
					if (state.equals(AppDownType.DOWNLOADING)
							|| state.equals(AppDownType.WAITING)) {
						UserManager.getAppRecomMgr().pauseDownload(item);
					} else if (state.equals(AppDownType.INIT)
							|| state.equals(AppDownType.PAUSE)
							|| state.equals(AppDownType.FAILED)) {
						// Starting or resuming a download from INIT, PAUSE or FAILED requires a
						// network connection; other states need none, and any state not handled
						// below does nothing.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils.show("没有联网，暂时不能用哦");
							return;
						}
						if (NetworkStateUtil.isWifiOnlyLimited()){
							showWifiOnly(item);
						}else{
							UserManager.getAppRecomMgr().addDownload(item);
						}
					}else if (state.equals(AppDownType.DOWNLOADED)){
						instalApp(getAppPath(item));
					}
				}
			}
		});
		dialog.setCancelable(true);
		dialog.setCloseBtnVisible(false);
		dialog.show();
		
		// The layout's own close icon dismisses the dialog, since the dialog's built-in close
		// button is hidden.
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 启动 第三方应用
	 */
	public static void startApp(String pkgName) {
		if (pkgName == null || MainActivity.getInstance()==null) {
			ToastUtils.show("启动失败");
			return;
		}
		PackageManager manager = App.getInstance().getApplicationContext().getPackageManager();
		// A null launch intent, for example for a package without a launcher activity, shows the
		// same failure toast as a null name.
		Intent launchIntent = InstalledAppListMonitor.getLaunchIntentForPackage(manager, pkgName);
		if (launchIntent != null) {
			MainActivity.getInstance().startActivity(launchIntent);
		} else {
			ToastUtils.show("启动失败");
		}
	}
	/**
	 * 仅限 wifi 下载时弹出提示，确认后开始下载
	 */
	public static void showWifiOnly(final AppRecommendInfo item) {
			UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(),
					new UIUtils.WifiLimitDialogListener() {
						@Override
						public void WifiLimitDialogListener_OnClick(int which) {
							// Only which == 0 starts the download; any other button value leaves
							// the download unstarted.
							if (which == 0) {
								UserManager.getAppRecomMgr().addDownload(item);
							}
						}
					});
	}
}
