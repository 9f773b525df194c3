/*
 * Abstract contract for the live-play module: a ShowKwPlayerBase player that is also a managed
 * module. It declares entry into live, family-live and pre-entry rooms, fetching of the live
 * signal and shortcut creation, and leaves every implementation to subclasses.
 */
package cn.zenrevik.show.mod.liveplay;

import android.content.Context;

import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.player.ShowKwPlayerBase;
import cn.zenrevik.core.modulemgr.IModuleBase;

public abstract class ILivePlay  extends  ShowKwPlayerBase  implements
IModuleBase {
	public abstract void asynEnterLiveShowProgress(String mUid, String mSid, ShowTransferParams mParams);

	public abstract boolean asynEnterLive(Singer singer, String roomid);
	
	public abstract boolean asynEnterFamilyLive(Singer singer, String roomid);
	
	public abstract boolean asynPreEnterLive(String uid, String roomId);

	/**
	 * AudioLivePlayImpl calls this after co-hosting ends to fetch the live signal again.
	 */
	public abstract void asynGetLiveSig() ;

	public abstract void  shortCutCreate(Context context);
	
}
