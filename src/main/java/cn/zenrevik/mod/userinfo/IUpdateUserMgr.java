package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;

import app.core.mod.manager.UserInfoSource;

public interface IUpdateUserMgr extends UserInfoSource
{
	/**
	 * 自动登录
	 * */
	public void doAutoLogin();
	
	/**
	 * 登录接口，非自动登录
	 * */
	public void doLogin(UserInfo userInfo);
	
	/**
	 * 第三方登录
	 * @param type  登录渠道类型
	 * */
	public void do3rdPartyLogin(UserInfo userInfo, int type);
	
	/**
	 * 注销接口
	 * */
	public void doLogout(int uid);
	
	/**
	 * 签到
	 * @param signType	签到方式
	 * */
	public void doSignCheck(UserInfo userInfo, int signType);
	
	/**
	 * 是否自动登录
	 * */
	public int getIsAutoLogin();
	
	/**
	 * 返回用户登录状态
	 * */
	public int getLoginStatus();
	
	/**
	 * 获取该用户id标示
	 * */
	public int getCurrentUserId();
	
	/**
	 * 更新或新设置用户info
	 * */
	void updateUserInfo(UserInfo info);
	
	/**
	 * 获取用户信息
	 * */
	UserInfo getUserInfo();
	
	/**
	 * 获取VIP信息
	 * */
	VipInfo getVipInfo();
	
	/**
	 * 设置VIP信息
	 * */
	void setVipInfo(VipInfo vipInfo);
	
	/**
	 * 设置是否自动登录
	 * */
	void setAutoLogin(int isAutoLogin);
	
	/**
	 * 发送验证码
	 * */
	public void sendSignSMS(String mobileNum);
	
	/**
	 * 手机验证方式
	 * @param userInfo 设置用户的验证码，和手机号码等
	 */
	void signByMobile(UserInfo userInfo);
	
	/**
	 * 用户名密码方式
	 */
	void signByUnamePass(UserInfo userInfo);
	
	/**
	 * 邮箱验证
	 * */
	void signByEmail(UserInfo userInfo);
}
