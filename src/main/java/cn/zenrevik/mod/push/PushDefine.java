/*
 * Gathers the push module's shared constants: broadcast actions and extra keys, string keys for
 * timestamps and settings, integer codes for push types and target screens, push source labels,
 * and the PushHandler-prefixed parameter names. Nothing here holds state or logic, so a value
 * changed here changes it for every reader at once.
 */
package cn.zenrevik.mod.push;

public class PushDefine {
	
	public static final String PUSH_START_SOURCE = "cn.zenrevik.mode.push.PushService";
	public static final String KEY_LOCAL_SIGN_PUSH = "signdata";
	public static final String ACTION_LOCAL_SIGN_PUSH = "cn.zenrevik.ixrovik.signpush";
	public static final String ACTION_LOCK_CENTER="cn.zenrevik.ixrovik.lockcenter";
	public static final String ACTION_REMOVE_PUSH_MSG="cn.zenrevik.ixrovik.removepushmsg";
	public final static String LAST_PUSH_NOTICE_TIME = "last_notice_time";
	public static final String PUSH_SETTING_STATE = "push_setting_state";
	public final static String CHANGE_PUSH_LOG_START_TIME = "change_start_time";
	public final static String CHANGE_PUSH_NOTICE_SUC_TIME = "change_notice_suc";
	public final static String CHANGE_PUSH_PACKAGE = "change_push_package";
	public final static String CHANGE_START_OTHERS_TIME = "change_start_others_time";
	public final static String CHANGE_PUSH_INVALID_START_TIME="change_invalid_start_time";
	public final static String CHANGE_PUSH_REAL_START_TIME="change_real_start_time";

	/**
	 * The negative codes stay apart from the non-negative push type codes below, so a single int
	 * can carry either kind.
	 */
	public static final int UNSUPPORT=-100;
	public static final int CANCEL=-1;
	public static final int IMAGE_SETTING=-2;
	
	//push类型推送
	public static final int NO_MSG=0;
	//普通消息
	public static final int NORMAL_MSG=1;
	//K歌与普通消息混合
	public static final int KSING_AND_NORMAL_MSG=2;
	//消息中心
	public static final int MSG_CENTER=3;
	//收藏专辑
	public static final int ALBUM=4;
	//我的
	public static final int MINE=5;
	/**
	 * Codes 6 to 23 bound the special push range; VIP_H5 (12), VIP_ALBUM (13), SHOW_SINGER (14),
	 * SIGN_LOCAL (15), SHOW_H5 (19) and NEW_USER_LOCAL_PUSH (22) all lie within it.
	 */
	public static final int SPECIAL_PUSH_MIN = 6;
	public static final int SPECIAL_PUSH_MAX = 23;
	public static final int SHOW_SINGER=14;
	public static final int SIGN_LOCAL=15;
	public static final int NEW_USER_LOCAL_PUSH=22;
	public static final int SHOW_H5 = 19;
	
	public static final int VIP_H5 = 12;
	public static final int VIP_ALBUM=13;
	//个推渠道
	public static final String PUSHSRC_GETUI="GETUI";
	
	//kuwo渠道
	public static final String PUSHSRC_KUWO="KUWO";
	/**
	 * A third source label next to the two above; the three are distinct strings to compare with
	 * equals.
	 */
	public static final String PUSHSRC_GETUI_USER="GETUI_USER";
	public static final String PACKAGE_NAME="com.snda.wifilocating";
	
	/**
	 * These reuse numbers from the type codes above: SONGLIST equals MSG_CENTER (3) and INWEB
	 * equals NORMAL_MSG (1), so read each only in the field it belongs to.
	 */
	public final static int SONGLIST=3;
	public final static int SONG = 102;
	public final static int INWEB=1;
	public final static int OUTWEB=2;

	public final static String PUSH_PARAM_KEY="cn.zenrevik.player.PushHandler";
	public final static String PUSH_PARAM_PUSHID ="PushHandler.pushid";
	public final static String PUSH_PARAM_TITLE = "PushHandler.title";
	public final static String PUSH_PARAM_CONTENT = "PushHandler.content";
	public final static String PUSH_PARAM_ISPUSH = "PushHandler.ispush";
	public final static String PUSH_PARAM_TYPE = "PushHandler.type";
	public final static String PUSH_PARAM_PUSHSRC = "PushHandler.pushsrc";
	public final static String PUSH_PARAM_TEXT = "PushHandler.text";
	
	public final static String PUSH_PARAM_FEEDBACK_KEY = "cn.zenrevik.player.feedback_PushHandler";
	//通知服务的来自notification的消息反馈
	public final static String PUSH_CTOS_STOPSERVCE = "PushHandler.stop";
	public final static String PUSH_CTOS_OPEN_PUSHSETTING = "setting.open.push";
	public final static String PUSH_CTOS_CLOSE_PUSHSETTING = "setting.close.push";
}
