/*
 * Empty ICmLoginObserver whose three callbacks ignore their arguments, usable wherever an observer
 * is required but no result is needed.
 */
package cn.zenrevik.mod.quicklogin;

public class CmLoginObserver implements ICmLoginObserver {

    @Override
    public void ICmLoginObserver_onGetPhoneInfo(boolean isSuccess, String securityPhone) {

    }

    @Override
    public void ICmLoginObserver_onGetToken(boolean isSuccess, String token) {
    }

    @Override
    public void ICmLoginObserver_onLoginAuth(int code, String token) {
    }

}
