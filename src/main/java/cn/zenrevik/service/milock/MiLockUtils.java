/*
 * Decides whether the device-specific lock-screen service should be used and starts or stops
 * MiLockService. Use requires the device brand to equal "Xiaomi" ignoring case, isNewThanV5 to
 * return true and the stored lock_screen setting to be on.
 */
package cn.zenrevik.service.milock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.ServiceUtils;

import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.ixrovik.util.FeatureSwitch;

public class MiLockUtils {

	// 获得系统API
	public static int getAndroidSDKVersion() {
		// Stays 0 when the SDK string cannot be parsed as an integer.
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	private static boolean isNewThanV5() {
		return false;
	}

	public static boolean isSupportXiaoMiLockScreen() {
    	return "Xiaomi".equalsIgnoreCase(Build.BRAND) && isNewThanV5();
    }

    public static boolean isUseXiaoMiLockScreen() {
    	// The config lookup happens only when the device check passes, because && short-circuits;
    	// its default comes from the LOCK_SCREEN feature switch.
    	return isSupportXiaoMiLockScreen() && ConfigStore.getBoolean("", "lock_screen", SampleSizeCalculator.getDefaultValue(FeatureSwitch.LOCK_SCREEN));
    }

	public static void startMiLockService(Context context) {
		// A null context is ignored rather than raising an exception.
		if (context != null) {
			ServiceUtils.startService(context,
					new Intent(context, MiLockService.class));
		}
	}

	public static void stopMiLockService(Context context) {
		if (context != null) {
			context.stopService(new Intent(context, MiLockService.class));
		}
	}

}
