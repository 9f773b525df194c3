package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ChannelUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;

import java.io.File;
import java.util.Random;

public class PushInit {
	
	private static String TAG = "PushInit";
	public static String INSTALL_SOURCE = "";
	public static String INSTALL_CHANNEL;

	public static int INTERNAL_VERSION;
	
	public static String VERSION_CODE = "";
	public static String VERSION_NAME = "";
	
	public static String DEVICE_ID = "";
	
	/**
	 * VERSION_NAME is built from VERSION_CODE, and readMetaData then builds INSTALL_SOURCE from
	 * VERSION_NAME, so the order of these steps matters.
	 */
	public static void appInfoInit(Context _context) {
		VERSION_CODE = getVersionCode(_context);
		VERSION_NAME = "kwplayer_ar_" + VERSION_CODE;		
		// 解析MetaData
		readMetaData(_context);
	}
	
	private static String checkExceptionDeviceId(String devId){
		if(TextUtils.isEmpty(devId) || "012345678912345".equals(devId) || "111111111111111".equals(devId) 
				|| "00000000".equals(devId) || "000000000000000".equals(devId) || "0000000000000000".equals(devId) 
				|| "00:00:00:00:00:00".equals(devId) || "02:00:00:00:00:00".equals(devId) || "Unknown".equalsIgnoreCase(devId)){
			devId = readDeviceId();
		}
		return devId;
	}
	
	public static void deviceInfoInit(Context _context) {
		// Runs app info first if either string is still empty, so a direct call still gets
		// VERSION_NAME and INSTALL_SOURCE filled.
		if (TextUtils.isEmpty(VERSION_NAME) || TextUtils.isEmpty(INSTALL_SOURCE)){
			appInfoInit(_context);
		}
		
		// The device id is fetched once per process; later calls keep the first non-empty value.
		if (!TextUtils.isEmpty(DEVICE_ID)){
			return;
		}
		

		DEVICE_ID = DisplayUtils.getDeviceId();
		PushLog.iPrint(TAG, "DEVICE_ID = " + DEVICE_ID);

	}
	
	public static String getVersionCode(Context _context){
		if (!TextUtils.isEmpty(VERSION_CODE)&&
				!"0.0.0.0".equals(VERSION_CODE)) {
			return VERSION_CODE;
		} 
		ApplicationInfo application = null;
		try {
			application = _context.getPackageManager().getApplicationInfo(
					_context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			BitmapChecker.check(false);
		}
		String fakeVersionCode = null;
		if(application!=null){
			// A fakever metadata entry takes priority over the package versionName.
			Object obj = application.metaData.get("fakever");
			fakeVersionCode = obj!=null?obj.toString():null;
		}
		if(!TextUtils.isEmpty(fakeVersionCode)){
			return fakeVersionCode;
		}

		// 没有伪造版本号时读取安装包的versionName
		try {
			return _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			BitmapChecker.checkWithError(false,e);
		}
		// Reached only when the package info lookup throws.
		return  "0.0.0.0";
	}
	
	public static void init(Context _context) {
		appInfoInit(_context);
		deviceInfoInit(_context);
	}
	
	/**
	 * ran1 is 1 to 4 times 10^4 plus an offset below itself, and ran2 is 5 to 9 times 10^5 plus an
	 * offset below itself. nextInt(5) returning 0 is mapped to 1, so 1 is twice as likely. For
	 * example, ran1=2 gives 20000 to 39999 and ran2=7 gives 700000 to 1399999; the result always
	 * has 11 or 12 digits.
	 */
	public static String randDeviceId() {
		Random random = new Random(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		int ran1 = random.nextInt(5);
		if (ran1 == 0) {
			ran1 = 1;
		}
		ran1 = (int) (Math.pow(10, 4) * ran1);
		sb.append(ran1 + random.nextInt(ran1));
		int ran2 = random.nextInt(5);
		ran2 += 5;
		ran2 = (int) (Math.pow(10, 5) * ran2);
		sb.append(ran2 + random.nextInt(ran2));
		return sb.toString();
	}
	private static String readDeviceId() {
		String devId=ConfigStore.getStringValue("appconfig", "device_id",null);
		if (TextUtils.isEmpty(devId)) {
			String filePath = AppPathProvider.getDir(12)
					+ File.separator + "device_id.text";
			devId = FileUtils.readText(filePath);
			if (TextUtils.isEmpty(devId)) {
				devId = randDeviceId();
				FileUtils.writeText(filePath, devId);
			}
			ConfigStore.setStringValue("appconfig", "device_id",devId,false);
		}
		return devId;
	}
	
	private static void readMetaData(Context _context){
		// INSTALL_SOURCE serves as the done flag; if the metadata lookup fails it stays empty, and
		// the next call tries again.
		if (!TextUtils.isEmpty(INSTALL_SOURCE)) {
			return;
		}
		
		ApplicationInfo application = null;
		try {
			application = _context.getPackageManager().getApplicationInfo(
					_context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			BitmapChecker.check(false);
			return;
		}
		 
		INSTALL_CHANNEL = ChannelUtils.getChannel(_context);

		if (!TextUtils.isEmpty(INSTALL_CHANNEL)) {
			// For example, a VERSION_NAME of V with channel C gives V_C.apk, and with no channel
			// it gives V.apk.
			INSTALL_SOURCE = VERSION_NAME + "_" + INSTALL_CHANNEL;
		} else {
			INSTALL_SOURCE = VERSION_NAME;
		}
		
		INSTALL_SOURCE = INSTALL_SOURCE + ".apk";
		PushLog.iPrint(TAG, "INSTALL_SOURCE = " + INSTALL_SOURCE);
		INTERNAL_VERSION = application.metaData
				.getInt("internalver");
	}
}
