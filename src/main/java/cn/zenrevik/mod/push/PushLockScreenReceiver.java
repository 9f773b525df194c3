/*
 * Registers a single receiver for screen-off and screen-on broadcasts, tracked by the static
 * isRegist flag. On screen off, if the lock screen feature is enabled, it broadcasts
 * ACTION_LOCK_CENTER through the push context. On screen on, it removes the message of any
 * PushWindowActivity still held. Nothing happens while the custom lock screen check is true, and
 * register refuses on ROMs that the compatibility check flags.
 */
package cn.zenrevik.mod.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.zenrevik.mod.lockscreen.LockScreenCompatibilityUtil;
import cn.zenrevik.service.milock.MiLockUtils;

import app.core.base.config.SampleSizeCalculator;
import internal.app.api.feature.FeatureType;

public class PushLockScreenReceiver {
	
	private static boolean isRegist = false;
	
	public static boolean register(Context context) {
		// Returns false for flagged ROMs and when already registered; true means this call did the
		// registration.
		if (LockScreenCompatibilityUtil.isBadSysRom(context)) return false;
		if(!isRegist) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.setPriority(Integer.MAX_VALUE);
			try {
				context.registerReceiver(mScreenOffReceiver, filter);
			} catch (Throwable e) {
			}
			
			// Set after the try whatever its outcome, and unregister also swallows errors, so the
			// flag and the calls stay paired.
			isRegist = true;
			return true;
		}else {
			return false;
		}
	}
	
	public static void unregister(Context context) {
		if(isRegist) {
			try {
				context.unregisterReceiver(mScreenOffReceiver);
			} catch (Throwable e) {
			}
			isRegist = false;
		}
	}
	

	/**
	 * Static so that register and unregister pass the same instance, which unregisterReceiver
	 * needs in order to match it.
	 */
	private static BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			if(MiLockUtils.isUseXiaoMiLockScreen()){//xiao mi custom lock screen
				return;
			}else{
				  String action = intent.getAction();
				  try{
					  if (Intent.ACTION_SCREEN_OFF.equals(action) ) {				
						  if (SampleSizeCalculator.isEnabled(FeatureType.LOCK_SCREEN)) {
							  Intent _intent = new Intent(
								  	PushDefine.ACTION_LOCK_CENTER);
							  Bundle bundle = new Bundle();
							  _intent.putExtras(bundle);
							  PushManager.getPushManager().getPushContext().sendBroadcast(_intent);
						  }
					  }
					  //msg center is on the top,screen on remove the msg center		  
					  else if(Intent.ACTION_SCREEN_ON.equals(action)){
						  // Acts only when a window activity is held; its pushId picks the message
						  // removed with REMOVE_CENTER_MSG.
						  if(PushWindowActivity.holderActivity!=null){
								PushCenterUtils.removeMsg(PushWindowActivity.holderActivity.pushId,
										PushManager.getPushManager().getPushContext(), PushCenterUtils.REMOVE_CENTER_MSG);								  
						  }
					  }
				  } catch (Exception e) {
				  }
			}	
		}
	};
	

}
