/*
 * Abstract player contract for list-style live views: a managed ShowKwPlayerBase that takes a
 * Singer and renders into a supplied SurfaceView or ViewGroup.
 */
package cn.zenrevik.show.mod.liveplay;

import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.player.ShowKwPlayerBase;
import cn.zenrevik.core.modulemgr.IModuleBase;

public abstract class ILivePlayList extends ShowKwPlayerBase implements
		IModuleBase {
	public abstract void asynGetLiveSigPlayer( Singer singer, SurfaceView context);

	public abstract void asynEnterLivePlayer(Singer singer, String roomId, ViewGroup context);
}
