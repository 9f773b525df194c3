/*
 * Static helpers that pass chat and room events to registered observers. Each method wraps one
 * observer call in an ObserverCallback and gives it to ObserverCenter.syncNotify under the
 * observer type for that event. Public, private and system messages and signal updates go to
 * OBSERVER_CHAT_MGR, song status goes to OBSERVER_SELECT_SONG, and received Plumes go to two
 * observer types in turn. The argument is captured by the callback and passed on unchanged, so
 * every observer receives the same JSONObject or list reference.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.a.d.ISelectSongObserver;
import cn.zenrevik.a.d.IUserInfoObserver;
import cn.zenrevik.a.d.IChatMgrObserver;
import cn.zenrevik.base.bean.Plume.Plume;

import java.util.ArrayList;

import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

public final class SendNotice {
	
	/**
	* @Description: 公共消息
	 */
	public static void SendNotice_PubMsg(final JSONObject result) {
		// The observer type decides which group of registered observers has call() run; the
		// captured result reaches each of them.
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_CHAT_MGR,new ObserverCenter.ObserverCallback<IChatMgrObserver>() {
			
			@Override
			public void call() {
				ob.IChatMgrObserver_onPubMsg(result);
			}
		});
	}
	
	/**
	* @Description: Plume 接收完成通知
	 */
	public static void sendNotice_PlumesReceiveFinish(final ArrayList<Plume> plumes) {
		// Room-event observers are notified first and user-info observers second; both get the
		// same list instance, so a change one group makes to it is visible to the other.
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT,new ObserverCenter.ObserverCallback<IRoomEventObserver>() {

			@Override
			public void call() {
				ob.IRoomEventObserver_Plume(plumes);
			}
		});
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW,new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
			
			@Override
			public void call() {
				ob.IUserInfoObserver_Plume(plumes);
			}
		});
	}


	/**
	* @Description: 私聊消息
	 */
	public static void SendNotice_PriMsg(final JSONObject result) {
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_CHAT_MGR,new ObserverCenter.ObserverCallback<IChatMgrObserver>() {

			@Override
			public void call() {
				ob.IChatMgrObserver_onPriMsg(result);
			}
		});
	}

	/**
	* @Description: 系统消息
	 */
	public static void SendNotice_SysMsg(final JSONObject result) {
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_CHAT_MGR,new ObserverCenter.ObserverCallback<IChatMgrObserver>() {

			@Override
			public void call() {
				ob.IChatMgrObserver_onSysMsg(result);
			}
		});
	}
	
	/**
	 * 控制信令消息
	 */
	public static void SendNotice_onChatSigUpdated() {
		// Carries no payload; observers have to read the updated signal state themselves.
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_CHAT_MGR,new ObserverCenter.ObserverCallback<IChatMgrObserver>() {
			
			@Override
			public void call() {
				ob.IChatMgrObserver_onChatSigUpdated();
			}
		});
	}

	
	/**
	* @Description: 歌曲状态改变消息
	 */
	public static void  SendNotice_onSongStatusMsg(final JSONObject result) {
		
		ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_SELECT_SONG,new ObserverCenter.ObserverCallback<ISelectSongObserver>() {
			
			@Override
			public void call() {
				ob.ISelectSongObserver_onSongStatusMsg(result);
			}
		});
		
	}

}
