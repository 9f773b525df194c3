// Stand-in for the GDT ad SDK (com.qq.e.comm.constants.LoadAdParams): extra facts sent with an ad request.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    private LoginType loginType = LoginType.Unknow;
    private String loginAppId;
    private String loginOpenid;
    private String wXAppId;
    private Map passThroughInfo;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public String getLoginOpenid() {
        return loginOpenid;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public String getwXAppId() {
        return wXAppId;
    }

    public void setwXAppId(String wXAppId) {
        this.wXAppId = wXAppId;
    }

    public Map getPassThroughInfo() {
        return passThroughInfo;
    }

    public void setPassThroughInfo(Map passThroughInfo) {
        this.passThroughInfo = passThroughInfo;
    }
}
