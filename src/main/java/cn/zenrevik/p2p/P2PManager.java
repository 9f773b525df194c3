/*
 * Process-wide singleton that initializes P2pEnvironment once, when the class loads, and creates
 * download tasks. Each task's thread is started before the task is returned. createTask returns
 * null when sign or rid is null.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.base.bean.DownloadTask;

public class P2PManager
{
	private static final P2PManager INSTANCE = new P2PManager();
	
	private P2PManager()
	{
		P2pEnvironment.init();
	}
	
	public static synchronized P2PManager getInstance()
	{
		return INSTANCE;
	}
	
	public synchronized P2PTask createTask(Sign sign, String rid, DownloadProxy.DownType from, 
		int location, int requestrang, DownloadTask origin, P2PListener listener)
	{
		if(null == sign || null == rid)
		{
			return null;
		}
		
		P2PTask task = new P2pDownloadTask(sign, rid, from, location, requestrang, origin, listener);
		((P2pDownloadTask)task).startThread();
		return task;
	}
}
