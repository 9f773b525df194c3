/*
 * Contract for one-tap phone-number login: a support check, a pre-login that fetches a masked
 * number, a token request and an auth call, each reporting through an ICmLoginObserver, plus
 * access to the last masked number and the carrier's terms name and link.
 */
package cn.zenrevik.mod.quicklogin;

import app.core.mod.manager.UserInfoSource;

public interface ICmLoginMgr extends UserInfoSource {

    /**
     * 是否支持
     */
    boolean isSupport();

    /**
     * 请求预登录,加速取号
     *
     * @param observer
     */
    void getPhoneInfo(ICmLoginObserver observer);

    /**
     * 获取上次取号成功的手机号码
     *
     * @return
     */
    String getLastSecurityPhone();

    String getContractName();

    String getContractUrl();

    /**
     * 获取Token(令牌)
     *
     * @param observer
     */
    void getToken(ICmLoginObserver observer);

    /**
     * 登录认证
     */
    void loginAuth(ICmLoginObserver observer, String card, boolean autoGotoLoginVerify, String authPageInNightMode);
}
