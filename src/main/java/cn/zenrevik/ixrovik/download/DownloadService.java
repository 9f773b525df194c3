/*
 * Runs downloads in a background service. onCreate marks the service as running, registers one
 * receiver for the start, stop, start-all, stop-all and exit actions, and builds a DownloadManager
 * that reports through serviceCallback. Clients that bind get a DownloadBinder holding this
 * service. onDestroy undoes that setup in reverse order and then ends the process.
 */
package cn.zenrevik.ixrovik.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import cn.zenrevik.ixrovik.download.DownloadApi.DownloadCallback;

/**
 * 类描述：下载业务服务
 */
public class DownloadService extends Service {
	DownloadCallback downloadCallback;
	/**
	 * Built with a reference to this service and handed to the DownloadManager in onCreate, so
	 * manager events reach the service.
	 */
	private DownloadCallback serviceCallback = new ServiceCallback(this);

	/**
	 * 下载命令接收器
	 */
	private BroadcastReceiver commandReceiver = new DownloadCommandReceiver(this);

	/**
	 * 下载管理类
	 */
	DownloadManager downloadManager;

	/**
	 * 标识当前Service是否在运行
	 */
	public static boolean is_service_on = false;

	@Override
	public IBinder onBind(Intent intent) {
		IBinder localBinder = null;
		if (localBinder == null) {
			localBinder = new DownloadBinder(this);
		}
		return localBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		is_service_on = true;
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("kw.ixrovik.download.start");
		localIntentFilter.addAction("kw.ixrovik.download.stop");
		localIntentFilter.addAction("kw.ixrovik.download.start.all");
		localIntentFilter.addAction("kw.ixrovik.download.stop.all");
		localIntentFilter.addAction("kw.ixrovik.download.exit");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must declare whether it is exported. Not exported
			// keeps these download commands to broadcasts sent from within this app.
			registerReceiver(this.commandReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.commandReceiver, localIntentFilter);
		}
		this.downloadManager = new DownloadManager(getApplicationContext());
		this.downloadManager.setCallback(this.serviceCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		is_service_on = false;
		unregisterReceiver(this.commandReceiver);

		if (this.downloadManager != null) {
			this.downloadManager.shutdown();
		}

		// Ends the whole process, not just this service, so every other thread in it stops as
		// well.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
