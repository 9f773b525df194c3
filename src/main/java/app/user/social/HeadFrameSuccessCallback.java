/*
 * Delivers a successful head-frame change to a HeadFrameObserver, passing back the user id and
 * frame URL the task was created with.
 */
package app.user.social;

import cn.zenrevik.core.messages.ObserverCenter;
import app.main.core.observers.HeadFrameObserver;

class HeadFrameSuccessCallback extends ObserverCenter.ObserverCallback<HeadFrameObserver> {
	final HeadFrameSetTask task;

	HeadFrameSuccessCallback(HeadFrameSetTask pTask) {
		task = pTask;
	}

	@Override
	public void call() {
		ob.ISetHeadFrameObserver_onSetSuccess(task.userId, task.frameUrl);
	}
}
