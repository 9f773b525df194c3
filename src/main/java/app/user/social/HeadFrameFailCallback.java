/*
 * Delivers a failed head-frame change to a HeadFrameObserver, passing the task's user id and frame
 * URL with the error text, which is empty when no server message was read.
 */
package app.user.social;

import cn.zenrevik.core.messages.ObserverCenter;
import app.main.core.observers.HeadFrameObserver;

class HeadFrameFailCallback extends ObserverCenter.ObserverCallback<HeadFrameObserver> {
	final HeadFrameSetTask task;
	final String message;

	HeadFrameFailCallback(HeadFrameSetTask pTask, String pMsg) {
		task = pTask;
		message = pMsg;
	}

	@Override
	public void call() {
		ob.ISetHeadFrameObserver_onSetFail(task.userId, task.frameUrl, message);
	}
}
