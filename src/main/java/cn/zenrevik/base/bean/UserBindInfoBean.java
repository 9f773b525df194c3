package cn.zenrevik.base.bean;

/**
 * Phone, e-mail and password binding state of the logged-in account. One instance,
 * cleared on logout.
 */
public class UserBindInfoBean {

    private static final UserBindInfoBean INSTANCE = new UserBindInfoBean();

    private String email;
    /** "1" when the e-mail is verified. */
    private String emailStatus;
    private String emailTm;
    private String mobile;
    /** "1" when the phone may be unbound by SMS. */
    private String mobileStatus;
    private String bindTime;
    /** 1 when the account has a phone or e-mail bound. */
    private int hasBind;
    /** 0 while the account has no password set. */
    private int pwdState;
    /** Non-zero once a third-party account has set its own password. */
    private int thirdPwdModify;

    private UserBindInfoBean() {
    }

    public static UserBindInfoBean getInstance() {
        return INSTANCE;
    }

    /** Forgets the binding state (logout). */
    public synchronized void clear() {
        email = null;
        emailStatus = null;
        emailTm = null;
        mobile = null;
        mobileStatus = null;
        bindTime = null;
        hasBind = 0;
        pwdState = 0;
        thirdPwdModify = 0;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    /** The e-mail verify flag ("0" not verified). */
    public String getBindFlag() {
        return getEmailStatus();
    }

    public String getEmailTm() {
        return emailTm;
    }

    public void setEmailTm(String emailTm) {
        this.emailTm = emailTm;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return getMobile();
    }

    public String getPhoneNum() {
        return getMobile();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public String getPhoneUnbindFlag() {
        return getMobileStatus();
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public int getBindState() {
        return hasBind;
    }

    public void setHasBind(int hasBind) {
        this.hasBind = hasBind;
    }

    public int getPwdState() {
        return pwdState;
    }

    public void setPwdState(int pwdState) {
        this.pwdState = pwdState;
    }

    public int getThirdPwdModify() {
        return thirdPwdModify;
    }

    public void setThirdPwdModify(int thirdPwdModify) {
        this.thirdPwdModify = thirdPwdModify;
    }
}
