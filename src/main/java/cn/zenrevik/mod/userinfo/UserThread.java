package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import cn.zenrevik.core.messages.ObserverCenter;

public class UserThread extends ObserverCenter.Task2
{
	private String url;
	private HttpRequest session;
	private ResultHandler handler;
	private static volatile boolean isLocking;
	
	public UserThread(HttpRequest session, String url, ResultHandler handler)
	{
		super();
		this.url = url;
		this.session = session;
		this.handler = handler;
	}

	@Override
	public void call()
	{
		if(TextUtils.isEmpty(url)) return;
		if(isLocking) return;
		// A sign-out takes no lock, so a sign-in right after it is sent, not dropped while the
		// sign-out's request is out.
		final boolean lock = !(handler instanceof LogoutResultHandler);
		isLocking = lock;
		// The caller's session sends the request; without one, a new session does.
		if(session==null) session = new HttpRequest();
		final HttpResult result = session.get(url);
		
		ObserverCenter.getInstance().post(new ObserverCenter.Task2()
		{
			@Override
			public void call()
			{
				handler.parseResult(result);
			}
		});
		session = null;
		if(lock) isLocking = false;
	}

}
