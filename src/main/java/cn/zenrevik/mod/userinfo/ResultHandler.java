/*
 * Base for handlers that receive an HttpResult: subclasses override the empty parseResult and read
 * userInfo and actType.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public abstract class ResultHandler
{
	protected UserInfo userInfo;
	protected int actType;

	public ResultHandler(UserInfo userInfo, int actType)
	{
		this.userInfo = userInfo;
		this.actType = actType;
	}
	
	public void parseResult(HttpResult result)
	{
	}
}
