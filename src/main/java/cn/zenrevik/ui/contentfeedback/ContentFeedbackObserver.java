/*
 * Implements the three content-feedback callbacks with empty bodies, so an instance can be
 * registered as an observer while ignoring every result it receives.
 */
package cn.zenrevik.ui.contentfeedback;

import cn.zenrevik.core.observers.IContentFeedbackObserver;

public class ContentFeedbackObserver implements IContentFeedbackObserver {

	@Override
	public void IContentFeedbackObserver_getResultFinish(boolean flag) {
		
	}

	@Override
	public void IContentFeedbackObserver_sendContentFinish(boolean flag,
			int error, int flagInt) {

	}

	@Override
	public void IContentFeedbackObserver_weakPushMsgFinish() {
		
	}

}
