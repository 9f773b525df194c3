/*
 * Turns widget button broadcasts into playback commands on the player control. If the play service
 * is not connected, it starts initialization in the background and saves the action. It then
 * carries out that saved action when an INIT_FINISHED broadcast arrives. If the service is
 * connected, it handles the action at once. The saved action and type are static, so they outlast
 * the receiver instance that stored them.
 */
package cn.zenrevik.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.AppInitializer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;

import app.database.DatabaseCenter;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

public class WidgetReceiver extends BroadcastReceiver {
	private static String TAG = "WidgetReceiver";
	/**
	 * Set when a widget action arrived before the service was connected and is waiting for
	 * INIT_FINISHED.
	 */
	private static boolean isInitFromWidget;
	private static String initAction;
	private static String type;
	private IPlayControl playctrl;
	public static final String INIT_FINISHED = "cn.zenrevik.player.INIT_FINISHED";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
		// When not connected, SDK and display setup run here; a background task then connects the
		// service and runs launch initialization through ObserverCenter. The action is stored, not
		// performed.
		if (!ServiceMgr.isConnected()) {
			App.getInstance().initSdk(null, true, TAG, null);
			DisplayUtils.init(context);
			ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
				@Override
				public void run() {
                    DatabaseCenter.getInstance();
					ObserverCenter.getInstance().post(new ObserverCenter.Task() {
						@Override
						public void call() {
                            ServiceMgr.connect(null);
                            AppInitializer.initOnLaunch(null);
						}
					});
				}
			});
			initAction = intent.getAction();
			type = intent.getStringExtra("widget_type");
			isInitFromWidget = true;
		} else {
			String action = intent.getAction();
			// Runs the saved action once; an INIT_FINISHED with nothing pending is ignored.
			if (action.equals(INIT_FINISHED) && isInitFromWidget) {
				doAction(initAction, type);
				isInitFromWidget = false;
			} else if (!action.equals(INIT_FINISHED)) {
				String type = intent.getStringExtra("widget_type");
				doAction(action, type);
			}
		}
	}

	private void doAction(String action, String type) {
		playctrl = UserManager.getPlayControl();
		// Widget actions are ignored while the current content is one of these three types.
		if (playctrl.getContentType() == PlayDelegate.PlayContent.KSING
				|| playctrl.getContentType() == PlayDelegate.PlayContent.CD
				|| playctrl.getContentType() == PlayDelegate.PlayContent.IXROVIK)
			return;
		if (action.equals("cn.zenrevik.ixrovik.CHANGE_MODE")) {
			// Cycles through modes 0 to 3: from mode 3 the next value, 4, wraps to 0.
			int nextMode = UserManager.getPlayControl().getPlayMode() + 1;
			int mode = nextMode < 4 ? nextMode : 0;
			playctrl.setPlayMode(mode);
		} else {
			// With no current list, every action except CHANGE_MODE starts all stored music from
			// the first track and then returns.
			if (playctrl.getNowPlayingList() == null) {
				MusicList list = UserManager.getMusicStore().getAllMusics();
				if (list != null && list.size() > 0) {
					playctrl.play(list, 0);
				}
				return;
			}
			// Toggle pauses when playing and resumes otherwise; other actions do nothing.
			if (action.equals("cn.zenrevik.ixrovik.TOGGLE_PAUSE")) {
				if (playctrl.getStatus() == PlayProxy.Status.PLAYING)
					playctrl.pause("ZT");
				else
					playctrl.continuePlay();
			} else if (action.equals("cn.zenrevik.ixrovik.NEXT")) {
				playctrl.playNext();
			} else if (action.equals("cn.zenrevik.ixrovik.PREV")) {
				playctrl.playPre();
			}
		}
	}

	public static boolean isInitFromWidget() {
		return isInitFromWidget;
	}
}
