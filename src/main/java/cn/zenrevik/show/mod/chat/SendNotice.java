package cn.zenrevik.show.mod.chat;

import cn.zenrevik.a.a.b_2;
import cn.zenrevik.a.a.c_2;
import cn.zenrevik.a.d.bz;
import cn.zenrevik.a.d.cd;
import cn.zenrevik.a.d.cx;
import cn.zenrevik.a.d.q;
import cn.zenrevik.base.bean.Plume.Plume;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SendNotice {
	
	/**
	* @Description: 公共消息
	 */
	public static void SendNotice_PubMsg(final JSONObject result) {
		c_2.a().b(b_2.OBSERVER_CHAT_MGR,new c_2.a_2<q>() {
			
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
		c_2.a().b(b_2.OBSERVER_ROOM_INPUT_EVENT,new c_2.a_2<bz>() {

			@Override
			public void call() {
				ob.IRoomEventObserver_Plume(plumes);
			}
		});
		c_2.a().b(b_2.OBSERVER_USERINFOSHOW,new c_2.a_2<cx>() {
			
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
		c_2.a().b(b_2.OBSERVER_CHAT_MGR,new c_2.a_2<q>() {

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
		c_2.a().b(b_2.OBSERVER_CHAT_MGR,new c_2.a_2<q>() {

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
		c_2.a().b(b_2.OBSERVER_CHAT_MGR,new c_2.a_2<q>() {
			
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
		
		c_2.a().b(b_2.OBSERVER_SELECT_SONG,new c_2.a_2<cd>() {
			
			@Override
			public void call() {
				ob.ISelectSongObserver_onSongStatusMsg(result);
			}
		});
		
	}

}
