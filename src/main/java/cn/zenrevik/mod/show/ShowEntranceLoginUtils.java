/*
 * Builds the intent that opens the show MainActivity from a splash or desktop entrance, and
 * decodes the login state it carries. The entrance type waiting for login is stored in ConfigStore
 * under one key, where TYPE_NONE means nothing is waiting; getIntent sets or clears it. The static
 * sSinger keeps the last given singer across calls until a finished pass clears it. getLoginResult
 * reads the same navigation values back into a LOGIN_RESULT code.
 */
package cn.zenrevik.mod.show;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.a.c.ShowNavigation;
import cn.zenrevik.a.c.ShowNaviTarget;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.base.config.ConfigStore;
import app.core.mod.manager.UserManager;
import app.base.core.navi.NaviParams;

public class ShowEntranceLoginUtils {
	public static final int LOGIN_RESULT_LOGINING = 0;
	public static final int LOGIN_RESULT_OK = 1;
	public static final int LOGIN_RESULT_OFFLINE = 2;
	public static final int LOGIN_RESULT_NOTLOGIN = 3;
	public static final int LOGIN_RESULT_ERROR = 4;
	
	public static int TYPE_NONE = 0;
	public static int TYPE_KAIPING = 1;
	public static int TYPE_DESK = 2;

	/**
	 * Shared by all callers; it is replaced only by a non-null singer and cleared once getIntent
	 * no longer waits for login.
	 */
	private static Singer sSinger;

	public static boolean isShowWaitingForLogin() {
		return !isShowType(TYPE_NONE);
	}
	
	private static void cleanShowWaiting() {
		setShowWaiting(TYPE_NONE);
	}
	
	public static void setShowWaiting(int type) {
		ConfigStore.setInt("", "shortcut_show_entrance_login_type",
				type, false);
	}
	
	public static boolean isShowType(int type) {
		return ConfigStore.getInt("", "shortcut_show_entrance_login_type",
				TYPE_NONE) == type;
	}

	/**
	 * Treats the call as a login result and reuses the stored entrance type, so the intent resumes
	 * a waiting entrance.
	 */
	public static Intent getIntent(Context context, Singer singer) {
		return getIntent(context, true, singer, ConfigStore.getInt("", "shortcut_show_entrance_login_type",
				TYPE_NONE));
	}

	public static Intent getIntent(Context context, boolean isLoginResult,
			Singer singer, int type) {
		return getIntent(context, isLoginResult, singer, type, null, null);
	}

	public static Intent getIntent(Context context, boolean isLoginResult,
			Singer singer, int type, String channel,
			ShowTransferParams showTransferParams) {
		Intent i = new Intent(context, MainActivity.class);
		ShowNavigation naviParas = cn.zenrevik.a.c.ShowNavigator
				.newNavigation(MainActivity.class);
		// A null singer keeps the one remembered from an earlier call.
		if (singer != null) {
			sSinger = singer;
		}
		if (showTransferParams != null) {
			naviParas.put("show_is_sheetsong",
					showTransferParams);
		}
		if (sSinger != null) {
			naviParas.put("singer", sSinger);
		}
		int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
		naviParas.put("loginStatus", Integer.toString(loginStatus));
		naviParas.put("entranceType", Integer.toString(type));
		ShowNaviTarget navi = null;
		// TYPE_KAIPING targets the splash-entry room, while every other type, including TYPE_NONE,
		// targets the desk entry; each falls back to its own default channel when none is given.
		if (type == ShowEntranceLoginUtils.TYPE_KAIPING) {
			navi = ShowNaviTarget.NAVI_SHOW_ROOM_FROM_KAIPING;
			if (TextUtils.isEmpty(channel)) {
				naviParas.put("channel", cn.zenrevik.base.utils.AppSwitches.splashShowChannel);
			} else {
				naviParas.put("channel", channel);
			}
		} else {
			navi = ShowNaviTarget.NAVI_SHOW_ROOM_FROM_DESK;
			if (TextUtils.isEmpty(channel)) {
				naviParas.put("channel", cn.zenrevik.base.utils.AppSwitches.deskShowChannel);
			} else {
				naviParas.put("channel", channel);
			}
		}
		// The auto-login flag counts as logged in here even when loginStatus says otherwise.
		if (loginStatus == UserInfo.STATUS_LOGGED_IN
				|| ConfigStore.getBoolean("",
						"login_auto_login", false)) {//如果已经登录
			naviParas.put("login", "1");
			UserPageInfo myinfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
			if (myinfo == null) {
				myinfo = UserManager.getUserInfoMgr()
						.createXCUserPageInfo();
			}
			// Example: not a login result, auto-login on, status neither logged in nor offline,
			// type TYPE_DESK. The type is stored as waiting, isLoginResult is "0", and sSinger is
			// kept for the later call.
			if (!isLoginResult
					&& (myinfo == null
							|| (loginStatus != UserInfo.STATUS_LOGGED_IN && loginStatus != UserInfo.STATUS_OFFLINE))) {//没有缓存过userpageinfo或未登录或退出
				setShowWaiting(type);
				naviParas.put("isLoginResult", "0");
			} else {
				cleanShowWaiting();
				// myinfo is passed only when the status is logged in or offline, so a pass that
				// relies on auto-login alone sends none.
				if (myinfo != null
						&& (loginStatus == UserInfo.STATUS_LOGGED_IN || loginStatus == UserInfo.STATUS_OFFLINE)) {
					naviParas.put("myinfo", myinfo);
				}
				naviParas.put("isLoginResult", isLoginResult ? "1" : "0");
				sSinger = null;
			}
		} else {
			cleanShowWaiting();
			naviParas.put("login", "0");
			naviParas.put("isLoginResult", isLoginResult ? "1" : "0");
			sSinger = null;
		}
		naviParas.setTarget(navi);
		i.putExtra("__NAVIGATE_PARAS_KEY", naviParas.toParamMap());
		return i;
	}

	/**
	 * Checks run in this order: a null navigation is an error, and login other than "1" is not
	 * logged in. Offline status wins next. After that, a missing myinfo means still logging in,
	 * unless this was a login result, which makes it an error.
	 */
	public static int getLoginResult(NaviParams navi) {
		if (navi == null) {
			return LOGIN_RESULT_ERROR;
		}
		if (!"1".equals(navi.getString("login"))) {
			return LOGIN_RESULT_NOTLOGIN;
		}
		// Expects loginStatus to hold an integer string, as getIntent always writes.
		if (Integer.parseInt(navi.getString("loginStatus")) == UserInfo.STATUS_OFFLINE) {
			return LOGIN_RESULT_OFFLINE;
		}
		if (navi.get("myinfo") == null) {
			if ("1".equals(navi.getString("isLoginResult"))) {
				return LOGIN_RESULT_ERROR;
			}
		} else {
			String uid = ((UserPageInfo) navi.get("myinfo")).getUid();
			// A uid that is empty or not above zero is an error; a non-numeric uid makes parseLong
			// throw.
			if(TextUtils.isEmpty(uid) || Long.parseLong(uid, 10) <= 0)
				return LOGIN_RESULT_ERROR;

			return LOGIN_RESULT_OK;
		}
		return LOGIN_RESULT_LOGINING;
	}
}
