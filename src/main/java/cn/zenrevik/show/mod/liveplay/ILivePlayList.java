package cn.zenrevik.show.mod.liveplay;

import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.a.b.a_2;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.player.ShowKwPlayerBase;

public abstract class ILivePlayList extends ShowKwPlayerBase implements
		a_2 {
	public abstract void asynGetLiveSigPlayer( Singer singer, SurfaceView context);

	public abstract void asynEnterLivePlayer(Singer singer, String roomId, ViewGroup context);
}
