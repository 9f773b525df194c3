/*
 * Receives results of the three login steps: phone lookup and token arrive as a success flag plus
 * value, login auth as a raw SDK code to compare with the constants below, which are implicitly
 * public static final.
 */
package cn.zenrevik.mod.quicklogin;

public interface ICmLoginObserver {

    /**
     * 表示需要继续做后续操作
     */
    static int SDK_CODE_RUNNING = 6004;

    /**
     * 表示已获取Token，sdk认证成功
     */
    static int SDK_CODE_SUCCESS = 6000;

    /**
     * 表示用户取消了授权
     */
    static int SDK_CODE_CANCEL = 6002;

    void ICmLoginObserver_onGetPhoneInfo(boolean isSuccess, String securityPhone);

    void ICmLoginObserver_onGetToken(boolean isSuccess, String token);

    void ICmLoginObserver_onLoginAuth(int code, String token);

}
