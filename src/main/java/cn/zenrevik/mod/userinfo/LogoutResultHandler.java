/*
 * Handles the server reply to a logout request. On a successful reply whose body contains
 * result=ok, it clears the shared current user, marks the handler's own UserInfo as logged out and
 * resets the stored login type and token. For a forced logout it also shows a dialog that offers a
 * re-login.
 */
package cn.zenrevik.mod.userinfo;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

import app.core.mod.manager.UserManager;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class LogoutResultHandler extends ResultHandler
{
	private static final String TAG = "LogoutResultHandler";

	public LogoutResultHandler(UserInfo userInfo, int actType)
	{
		super(userInfo, actType);
	}

	@Override
	public void parseResult(HttpResult result)
	{
		// A null result, a failed request or a null body leaves all user state untouched.
		if(result != null && result.isSuccess() && result.getContent() != null) // 接口调用成功
		{
			String res= result.getContent();
			if(res.contains("result=ok"))
			{
				// The manager's shared UserInfo is cleared in place, while this.userInfo, which
				// came from the constructor, only gets its state set.
				UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
				userInfo.setUserId(0);
				userInfo.setSessionId("");
				userInfo.reset();
				userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGOUT);
				this.userInfo.setState(UserInfo.STATE_LOGOUT);
				ConfigStore.setString("", "login_type", "kong", false);
				ConfigStore.setString("", "login_access_token", "", false);
				if(actType == UserInfo.LOGOUT_TYPE_FORCE) // 强制注销
				{
					MainActivity ctx = MainActivity.getInstance();
					if(ctx != null)
					{
						KwDialog dlg = new KwDialog(ctx, -1);
						dlg.setTitle(R.string.alert_kuwo_tip);
						dlg.setMessage(R.string.alert_force_loginout);
						dlg.setOkBtn(R.string.alert_iknow, null);
						dlg.setCancelBtn(R.string.alert_relogin, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Choosing re-login also empties the saved password before the
								// login screen opens.
								ConfigStore.setString("", "login_password", "", false);
								LoginHelper.showLogin(UserInfo.LOGIN_MODE_DEFAULT, PsrcUtils.create("", -1));
							}
						});
						dlg.setCloseBtnVisible(false);
						dlg.show();
					}
				}
			}
		}
	}
}
