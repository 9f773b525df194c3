/*
 * Builds request URLs for account endpoints on the login service: registration, SMS and email
 * codes, password reset and change, phone and email binding, bind info and logout. Each builder
 * writes its own query fields into a StringBuilder, appendRequestOtherUrl adds the shared client
 * and device fields, and KsingUrls.buildEncodedUrl combines the endpoint with the bytes of that
 * query. Passwords go through PasswordUtils.encrypt and then URLEncoder before being appended, and
 * nicknames are URL-encoded as UTF-8. ExitLoginUrl is the only builder that returns the bare query
 * with no endpoint.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.base.utils.security.PasswordUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.ksing.url.KsingUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserInfoUrlConstants {

	/**
	 * Every endpoint below is this base plus a path ending in "?f=ar&q=", and each builder passes
	 * it to buildEncodedUrl together with its query bytes.
	 */
	private static final String LOGIN_HOST= UrlConfig.UrlKeys.LOGIN_BASE_URL.getUrl() + "US_NEW";

	public static final String REGISTER_MOBILE_CODE = LOGIN_HOST + "/kuwo/send_sms?f=ar&q=";

	public static final String REGISTER_MOBILE_REGISTER_FINISH = LOGIN_HOST + "/kuwo/register_mobile?f=ar&q=";

	public static final String REGISTER_EMAIL_REGISTER_FINISH = LOGIN_HOST + "/kuwo/register_email?f=ar&q=";

	//手机找回密码
	public static final String RESET_PHONE_UPDATE_PWD = LOGIN_HOST + "/kuwo/find_pwd_mobile?f=ar&q=";

	//邮箱找回密码
	public static final String RESET_EMAIL_UPDATE_PWD = LOGIN_HOST + "/kuwo/find_pwd_email?f=ar&q=";
	//绑定邮箱，发送激活邮箱
	public static final String ACTIVE_EMAIL_UPDATE_PWD = LOGIN_HOST + "/kuwo/send_active_bind_email?f=ar&q=";
	//获取用户绑定信息
	public static final String GET_USER_BINDINFO = LOGIN_HOST + "/kuwo/login/getBindInfo?f=ar&q=";
	//更新密码
	public static final String CHANGE_UPDATE_PWD = LOGIN_HOST + "/kuwo/login/change_password?f=ar&q=";

	public static final String CHANGE_UPDATE_PWD_THIRD =  LOGIN_HOST + "/kuwo/login/change_password_third?f=ar&q=";

	public static final String  BIND_PHONE_INFO =  LOGIN_HOST + "/kuwo/login/bind_mobile?f=ar&q=";

	/**
	 * Same path as ACTIVE_EMAIL_UPDATE_PWD; bindEmailForNotLoginUlr uses this one.
	 */
	public static final String NOTLOGIN_BIND_EMAIL = LOGIN_HOST + "/kuwo/send_active_bind_email?f=ar&q=";

	/**
	 * Values 2 and 3 equal SEND_TYPE_BIND and SEND_TYPE_UNBIND.
	 */
	public static final int BIND_USER_TYPE = 2;
	public static final int UNBIND_USER_TYPE = 3;

	public static final String BIND_EMAIL_INFO = LOGIN_HOST + "/kuwo/login/bind_email?f=ar&q=";

	public static final String EXIT_LOGIN_INFO = LOGIN_HOST + "/kuwo/login/logout?f=ar&q=";

    //手机号登陆
    public static final String LOGIN_PHONE = LOGIN_HOST + "/kuwo/login_sms?f=ar&q=";

	public static final String SEND_UPDATE_PWD_EMAIL = LOGIN_HOST + "/kuwo/send_verify_email?f=ar&q=";

	//验证码校验
	public static final String VERIFY_SMS = LOGIN_HOST + "/kuwo/verify/verify-sms-code?f=ar&q=";
	//邮箱验证
	public static final String VERIFY_EMAIL = LOGIN_HOST + "/kuwo/verify/verify-mail?f=ar&q=";

	public static final String LOGIN_CM_ONE_CLICK_NEW = LOGIN_HOST + "/kuwo/login_oneClickTS?f=ar&q=";

	/**
	 * Type codes numbered 0 to 5, sent as the type= field by the builders that take an int type.
	 */
	public static final int SEND_TYPE_REGISTER =0 ;

	public static final int SEND_TYPE_RESET = 1;

	public static final int SEND_TYPE_BIND =2 ;

	public static final int SEND_TYPE_UNBIND = 3;

    public static final int SEND_TYPE_MOBILE_LOGIN = 4;

    public static final int SEND_TYPE_RESET_PWD = 5;


	/**
	 * Used only to derive the secret= field in SendPhoneCodeUrl.
	 */
	public static final String EMIAL_SECRET_KEY = "YOUR_SMS_SECRET_KEY";

	public static String SendPhoneCodeUrl(String number, int type) {
		StringBuilder argb = new StringBuilder();
		argb.append("mobile=").append(number);
		argb.append("&type=").append(type).append("&tm=");
		// The time is read once, so the tm field and the signature are built from the same value.
		long timeMills = System.currentTimeMillis();
		argb.append(timeMills).append("&secret=");
		// Each of the three digests is uppercased: the digest of the key, the digest of number +
		// type + tm joined as text, and then the digest of those two strings concatenated. For
		// number "100", type 1 and tm 5000, the inner input is "10015000", because the int and
		// long are appended as decimal text.
		argb.append(DigestUtils
				.digest(DigestUtils.digest(EMIAL_SECRET_KEY).toUpperCase()
						+ DigestUtils.digest(number + type + timeMills).toUpperCase())
				.toUpperCase());
		return KsingUrls.buildEncodedUrl(REGISTER_MOBILE_CODE,appendRequestOtherUrl(argb).getBytes());
	}

	/**手机验证码登陆*/
	public static String SendPhoneLogin(String mobile ,String codestr ,String tm){
		StringBuilder argb = new StringBuilder();
		argb.append("mobile=").append(mobile);
		argb.append("&code=").append(codestr);
		argb.append("&tm=").append(tm);
		return KsingUrls.buildEncodedUrl(LOGIN_PHONE,appendRequestOtherUrl(argb).getBytes());
	}

	public static String verifyPhoneCodeUrl(String mobile, String code,
			String tm, int type) {
		StringBuilder argb = new StringBuilder();
		argb.append("mobile=").append(mobile);
		argb.append("&code=").append(code);
		argb.append("&type=").append(type).append("&tm=");
		argb.append(tm);
		return KsingUrls.buildEncodedUrl(VERIFY_SMS,appendRequestOtherUrl(argb).getBytes());
	}

	public static String SendPhoneRegisterFinish(String mobile, String password,
			String code, String tm, String nick) {
		StringBuilder argb = new StringBuilder();
		String nickTmp = null, passwordTmp = null;
		// If encoding the nickname throws, the catch leaves both values null, and
		// StringBuilder.append writes each of them as the text "null".
		try {
			nickTmp = StringUtils.urlEncode(nick, "utf-8");
			// The one-argument URLEncoder.encode uses the platform default charset; it escapes the
			// encrypted password so that characters such as '&' or '=' cannot split the query.
			passwordTmp = URLEncoder.encode(PasswordUtils.encrypt(password));
		} catch (UnsupportedEncodingException e) {
		}
		argb.append("mobile=").append(mobile).append("&password=");
		argb.append(passwordTmp);
		argb.append("&code=").append(code).append("&tm=");
		argb.append(tm).append("&nick=");
		argb.append(nickTmp);
		return KsingUrls.buildEncodedUrl(REGISTER_MOBILE_REGISTER_FINISH,appendRequestOtherUrl(argb).getBytes());
	}

	public static String SendEmailCodeUrl(String email,
			String password, String nick) {
		StringBuilder argb = new StringBuilder();
		String nickTmp = null, passwordTmp = null;
		try {
			nickTmp = StringUtils.urlEncode(nick, "utf-8");
			passwordTmp = URLEncoder.encode(PasswordUtils.encrypt(password));
		} catch (UnsupportedEncodingException e) {
		}
		argb.append("email=").append(email).append("&password=");
		argb.append(passwordTmp);
		argb.append("&nick=");
		argb.append(nickTmp);
		return KsingUrls.buildEncodedUrl(REGISTER_EMAIL_REGISTER_FINISH,appendRequestOtherUrl(argb).getBytes());
	}

	public static String SendEmailResetPwd(String email){
		StringBuilder argb = new StringBuilder();
		argb.append("email=").append(email);
		return KsingUrls.buildEncodedUrl(RESET_EMAIL_UPDATE_PWD,appendRequestOtherUrl(argb).getBytes());
	}

	public static String sendUpdatePwdEmailUrl(String email,int Type){
		StringBuilder argb = new StringBuilder();
		argb.append("email=").append(email).append("&type=").append(Type);
		return KsingUrls.buildEncodedUrl(SEND_UPDATE_PWD_EMAIL,appendRequestOtherUrl(argb).getBytes());
	}

	/**
	 * Same fields as sendUpdatePwdEmailUrl, but sent to VERIFY_EMAIL.
	 */
	public static String verifyEmailUrl(String email,int Type){
		StringBuilder argb = new StringBuilder();
		argb.append("email=").append(email).append("&type=").append(Type);
		return KsingUrls.buildEncodedUrl(VERIFY_EMAIL,appendRequestOtherUrl(argb).getBytes());
	}
	public static String SendPhoneResetPwd(String mobile, String password,
			String code, String tm) {
		StringBuilder argb = new StringBuilder();
		argb.append("mobile=").append(mobile).append("&password=");
		argb.append(URLEncoder.encode(PasswordUtils.encrypt(password)));
		argb.append("&code=").append(code).append("&tm=");
		argb.append(tm);
		return KsingUrls.buildEncodedUrl(RESET_PHONE_UPDATE_PWD,appendRequestOtherUrl(argb).getBytes());
	}

	/**修改密码*/
	public static String ChangeUpdatePwd(String uid, String sid, String oldpwd, String newpwd, String secretKey ,int isThirdAcc){
		StringBuilder argb = new StringBuilder();
		argb.append("uid=").append(uid);
		argb.append("&sid=").append(sid);
		argb.append("&oldpwd=");
		argb.append(URLEncoder.encode(PasswordUtils.encrypt(oldpwd)));
		argb.append("&isThirdAcc=").append(isThirdAcc);
		argb.append("&newpwd=");
		argb.append(URLEncoder.encode(PasswordUtils.encrypt(newpwd)));
		argb.append("&mdkey=").append(secretKey);
		return KsingUrls.buildEncodedUrl(CHANGE_UPDATE_PWD,appendRequestOtherUrl(argb).getBytes());
	}

	/**第三方账号更新密码*/
	public static String ChangeUpdatePwd_third(String uid, String sid, String newpwd, String secretKey){
		StringBuilder argb = new StringBuilder();
		argb.append("uid=").append(uid);
		argb.append("&sid=").append(sid);
		argb.append("&newpwd=");
		argb.append(URLEncoder.encode(PasswordUtils.encrypt(newpwd)));
		argb.append("&mdkey=").append(secretKey);
		return KsingUrls.buildEncodedUrl(CHANGE_UPDATE_PWD_THIRD,appendRequestOtherUrl(argb).getBytes());
	}

	/**发送邮箱验证码绑定邮箱*/
	public  static String bindEmailCodeUrl(String email, String code, String nick ,String uid, String sid,String method) {
		StringBuilder argb = new StringBuilder();
		// Starts empty here, so a failed encoding sends an empty nick rather than "null". Note
		// that the code argument is written to the type= field.
		String nickTmp = "";
		try {
			nickTmp = StringUtils.urlEncode(nick, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		argb.append("email=").append(email).append("&type=").append(code);
		argb.append("&nick=").append(nickTmp);
		argb.append("&uid=").append(uid);
		argb.append("&sid=").append(sid);
		argb.append("&method=").append(method);
		return KsingUrls.buildEncodedUrl(BIND_EMAIL_INFO,appendRequestOtherUrl(argb).getBytes());
	}

	/**
	 * 绑定手机
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param tm 时间戳
	 * @param bind 绑定类型
	 */
	public static String bindPhoneUrl(String mobile,String code,String tm,String bind,String uid,String sid ,String method){
		// The bind argument fills the type= field; all values are appended as given, without
		// escaping.
		StringBuilder argb = new StringBuilder();
		argb.append("mobile=").append(mobile).append("&code=");
		argb.append(code).append("&tm=").append(tm).append("&type=");
		argb.append(bind).append("&uid=")
		.append(uid).append("&sid=").append(sid).append("&method=")
		.append(method);
		return KsingUrls.buildEncodedUrl(BIND_PHONE_INFO,appendRequestOtherUrl(argb).getBytes());
	}

	/**发送验证激活绑定邮箱*/
	public  static String bindEmailForNotLoginUlr(String email){
		StringBuilder argb = new StringBuilder();
		argb.append("email=").append(email);
		return KsingUrls.buildEncodedUrl(NOTLOGIN_BIND_EMAIL,appendRequestOtherUrl(argb).getBytes());
	}

	/**获取用户绑定信息接口*/
	public static String getUserBindInfo(String uid ,String sid ,String callback){
		StringBuilder argb = new StringBuilder();
        argb.append("uid=").append(uid);
        argb.append("&sid=").append(sid);
        argb.append("&callback=").append(callback);
        return KsingUrls.buildEncodedUrl(GET_USER_BINDINFO,appendRequestOtherUrl(argb).getBytes());
	}
	public static String SendEmailActivatePwd(String email) {
		StringBuilder argb = new StringBuilder();
		argb.append("email=").append(email);
		return KsingUrls.buildEncodedUrl(ACTIVE_EMAIL_UPDATE_PWD,appendRequestOtherUrl(argb).getBytes());
	}

	/**ts退出登陆*/
	public static String ExitLoginUrl(String uid ,String sid){
		StringBuilder argb = new StringBuilder();
		argb.append("uid=").append(uid);
		argb.append("&sid=").append(sid);
		// Returns only the query string, without EXIT_LOGIN_INFO and without the buildEncodedUrl
		// step used by the other builders.
		return appendRequestOtherUrl(argb);
	}

	/**
	 * Appends the shared fields to the caller's builder and returns its full text. Each field
	 * begins with "&", so the caller must have written at least one field first.
	 */
	public static String appendRequestOtherUrl(StringBuilder argb) {
		argb.append("&src=" + AppInfo2.apkName);
		argb.append("&version=" + AppInfo2.versionName);
		argb.append("&dev_id=");
		String dev_id = AppInfo2.getAppUid();
		// An empty app uid becomes "0", and "_ts" is always added after it, giving for example
		// "dev_id=0_ts".
		argb.append(TextUtils.isEmpty(dev_id) ? "0" : dev_id);
		argb.append("_ts");
		argb.append("&dev_name=" + AppInfo2.playerApkPrefix);
		argb.append("&devType=");
		if (DeviceInfoMonitor.getModel().contains(" ")) { // 防止型号中包含空格产生问题
			// Spaces are removed rather than encoded, so a model "AB 12" is sent as "AB12".
			String newDevName = DeviceInfoMonitor.getModel().replaceAll(" ", "")
					.trim();
			argb.append(newDevName);
		} else {
			argb.append(DeviceInfoMonitor.getModel());
		}
		argb.append("&sx=");
		argb.append(AppInfo2.getUid());
		argb.append("&from=android");
		argb.append("&devResolution=");
		// Sent as width*height from the static sizes in DisplayUtils, for example "1080*1920".
		argb.append(DisplayUtils.screenWidth + "*" + DisplayUtils.screenHeight);
		return argb.toString();
	}
}
