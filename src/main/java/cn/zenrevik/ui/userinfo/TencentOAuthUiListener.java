/*
 * Handles the result of a QQ authorization. On success it stores the returned access token, openid
 * and expiry in the Qzone token store. It then either logs the user in through the user manager
 * (login source) or shows a success toast (share source). Afterwards it notifies OAuth observers
 * and requests the QQ profile, saving the nickname and notifying observers again when one comes
 * back.
 */
package cn.zenrevik.ui.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.share.QzoneOAuthV2;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.share.AccessTokenUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.IOAuthObserver;
import app.core.mod.manager.UserManager;

import org.json.JSONObject;

/**
 * 腾讯授权登录
 */

public class TencentOAuthUiListener implements IUiListener {

	private static final String TAG = "TencentOAuthUiListener";
	/**
	 * Defaults to login, so the from-string constructor always takes the login path; only the int
	 * constructor can select the share path.
	 */
	private int source = SOURCE_LOGIN;
	private String mFrom;
	public static final int SOURCE_LOGIN = 1;
	public static final int SOURCE_SHARE = 2;
	private PsrcInfo mPsrcInfo;

	public TencentOAuthUiListener(String from, PsrcInfo psrcInfo) {
		mFrom = from;
		mPsrcInfo = psrcInfo;
	}

	/**
	 * For callers that choose between login and share; the origin tag falls back to
	 * UserInfo.DEFAULT_FROM.
	 */
	public TencentOAuthUiListener(int source, PsrcInfo psrcInfo) {
		this.source = source;
		this.mFrom = UserInfo.DEFAULT_FROM;
		mPsrcInfo = psrcInfo;
	}

	@Override
	public void onError(UiError e) {
		ToastUtils.show("授权失败");
		AppLogger.printTagged("qauth", e.toString());
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Object response) {
		JSONObject openJSON = (JSONObject) response;
		try {
			// The value is unused; the call only makes a response without a numeric ret field
			// throw, which skips all saving and shows the failure toast.
			openJSON.getInt("ret");
			String accessToken = openJSON.optString("access_token", "");
			String openid = openJSON.optString("openid", "");
			ConfigStore.putString("", "login_qq_openid", openid, false);
			String expires = openJSON.optString("expires_in", "");


			// Loads the stored token object, updates its token, openid and expiry, then writes it
			// back through doSaveTencentQzoneToken.
			QzoneOAuthV2 oauthV2 = AccessTokenUtils.doReadTencentQzoneToken(App
					.getInstance().getApplicationContext());

			oauthV2.setAccessToken(accessToken);
			oauthV2.setOpenid(openid);
			oauthV2.setExpiresIn(expires);

			AccessTokenUtils.doSaveTencentQzoneToken(MainActivity.getCurrentActivity(), oauthV2);

			if (source == SOURCE_LOGIN) {
				AppLogger.logMessage(TAG, "loginType" + UserManager.getUserInfoMgr().getLoginType());
				UserInfo userInfo = new UserInfo();
				userInfo.setAccessToken(accessToken);
				userInfo.setExpiresIn(expires);
				userInfo.setFrom(mFrom);
				UserManager.getUserInfoMgr().do3rdPartyLogin(userInfo,
						UserInfo.LOGIN_TYPE_QZONE, mPsrcInfo);
			} else {
				ToastUtils.show("认证成功");
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("授权失败");
		}

		// Sent after the try block, so it runs on both the success path and the exception path.
		ObserverCenter.getInstance().notify(ObserverType.OBSERVER_OAUTH, new ObserverCenter.ObserverCallback<IOAuthObserver>() {
			@Override
			public void call() {
				ob.IOAuthObserver_OnSuccess("qzone");
			}
		});
		/*
		 * 获取当前用户的昵称
		 */
		Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", MainActivity.getCurrentActivity().getApplicationContext());

		// The profile lookup runs through its own listener, separate from the login started above;
		// failures and cancels are only logged.
		com.tencent.connect.UserInfo userInfoTencent = new com.tencent.connect.UserInfo(App.getInstance().getApplicationContext(), mTencent.getQQToken());
		userInfoTencent.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError uiError) {
				AppLogger.logInfo(TAG, "获取用户信息失败：" + uiError.toString());
			}

			@Override
			public void onCancel() {
				AppLogger.logInfo(TAG, "获取用户信息取消");
			}

			@Override
			public void onComplete(Object arg0) {
				JSONObject object = (JSONObject) arg0;
				String nickname = object.optString("nickname");
				// A missing or empty nickname ends the callback with no save and no observer call.
				if(!TextUtils.isEmpty(nickname)) {
					AccessTokenUtils.doSaveUserInfoByType(MainActivity.getCurrentActivity(),null,nickname,"qzone");

					ObserverCenter.getInstance().notify(ObserverType.OBSERVER_OAUTH, new ObserverCenter.ObserverCallback<IOAuthObserver>() {
						@Override
						public void call() {
							ob.IOAuthObserver_OnGetName("qzone");
						}
					});
					return;
				}
			}
		});
	}

}
